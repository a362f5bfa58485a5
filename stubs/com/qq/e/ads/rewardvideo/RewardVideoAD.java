// Stand-in for GDT's ad SDK (an ad service, not served). A load with a position id delivers an ad
// that expires EXPIRE_MILLIS later on SystemClock.elapsedRealtime; one without fails with
// NO_POSITION, and one with no network connection with NETWORK_ERROR. Showing plays the listener
// through show, reward, completion and close.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    public static final int NO_POSITION = 5004;
    public static final int NETWORK_ERROR = 3001;
    private final Context mContext;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private long mExpireTimestamp;
    private boolean mHasShown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mContext = context.getApplicationContext();
        mPosId = posId;
        mListener = listener;
    }

    /**
     * Both success and failure reach the listener before loadAD returns, whereas the real SDK
     * requests the ad over the network and calls back later.
     */
    public void loadAD() {
        if (TextUtils.isEmpty(mPosId)) {
            mListener.onError(new AdError(NO_POSITION, "no position id"));
            return;
        }
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            mListener.onError(new AdError(NETWORK_ERROR, "no network connection"));
            return;
        }
        mExpireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
        mListener.onADLoad();
        mListener.onVideoCached();
    }

    public void showAD() {
        mHasShown = true;
        mListener.onADShow();
        mListener.onADExpose();
        mListener.onReward();
        mListener.onVideoComplete();
        mListener.onADClose();
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    public boolean hasShown() {
        return mHasShown;
    }
}
