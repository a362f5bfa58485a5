/*
 * Starts the configured SDKs when the app starts and relays activity lifecycle events to them.
 * onCreate first loads the whole settings file into the static sConfig. It then creates each SDK
 * named by a top-level key and calls its onCreate, and only after that registers itself for
 * lifecycle callbacks. Those callbacks go to every SDK in mSDKs, in creation order. GetConfigData
 * reads the same static settings, so it answers only after onCreate has run.
 */
package com.gallaria.cisframework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * Reads CONFIG_FILE from the assets: one object per SDK, keyed by the SDK class's full name and
 * holding its settings. Each listed SDK is created and started in the file's order, and every
 * activity's lifecycle is forwarded to it.
 */
public class CISApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String CONFIG_FILE = "CISConfig.json";
    private static final String TAG = "CISApplication";
    /**
     * Starts empty so that, when the file is missing or unreadable, GetConfigData returns null and
     * the SDK loop creates nothing.
     */
    private static JSONObject sConfig = new JSONObject();
    private final List<ICIScustomSDK> mSDKs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open(CONFIG_FILE)) {
            // The \A delimiter makes next() return the whole stream as one token; an empty file or
            // invalid JSON throws, and the catch logs it like any other read failure.
            sConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + CONFIG_FILE, e);
        }
        for (Iterator<String> it = sConfig.keys(); it.hasNext(); ) {
            String className = it.next();
            try {
                // Each SDK needs a no-argument constructor; a missing class or constructor is
                // logged, that key is skipped and the remaining SDKs still start.
                ICIScustomSDK sdk = (ICIScustomSDK) Class.forName(className).getDeclaredConstructor().newInstance();
                mSDKs.add(sdk);
                sdk.onCreate(this);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + className, e);
            }
        }
        // Registered last, so no lifecycle event reaches an SDK before every listed SDK has had
        // onCreate.
        registerActivityLifecycleCallbacks(this);
    }

    /** The setting key of the SDK class sdkClassName, or null when the settings file lacks it. */
    public static String GetConfigData(String sdkClassName, String key) {
        JSONObject sdkConfig = sConfig.optJSONObject(sdkClassName);
        // A missing key gives the null fallback; a present non-string value, such as a number,
        // comes back as its text.
        return sdkConfig == null ? null : sdkConfig.optString(key, null);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ICIScustomSDK sdk : mSDKs) sdk.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ICIScustomSDK sdk : mSDKs) sdk.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ICIScustomSDK sdk : mSDKs) sdk.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ICIScustomSDK sdk : mSDKs) sdk.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ICIScustomSDK sdk : mSDKs) sdk.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ICIScustomSDK sdk : mSDKs) sdk.onActivityDestroyed(activity);
    }
}
