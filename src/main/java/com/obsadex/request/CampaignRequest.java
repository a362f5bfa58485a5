/*
 * Builds the request URL for a campaign lookup. loadCampaigns stores the id list and hands
 * loadListener to the task manager; its a() turns the ids into a JSON array, passes the text
 * through b.b into the clever parameter, adds the fixed fields from fillParams, encodes the
 * parameters and sets requestUrl to Config.CAMPAIGN_URL with them as the p query value. When the
 * task manager reports status a_2.e, the handler receives campaignMessage. cleverType and
 * cleverUpdateValue are read when a() and fillParams build the parameters, not when they are set.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.Config;
import com.obsadex.core.ParamEncoder;
import com.obsadex.manager.RequestManager;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.common.net.l;
import com.mintegral.msdk.base.utils.i;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clever相关的请求，不解析数据
 *
 */
public final class CampaignRequest extends BaseRequest {
    private String                        logTag          = "ReqCampaignManager";
    /**
     * Defaults to "1"; only the value "2" changes behaviour, by recording the first campaign id
     * and adding pkg_source in fillParams.
     */
    private String                        cleverType      = "1";
    private int                           cleverUpdateValue = 0;
    private List<String>                  campaignIds;
    private String                        campaignKey;
    /**
     * Set only in a() and only for type "2"; fillParams reads it for pkg_source, so it holds the
     * first id of the most recent list.
     */
    private String                        firstCampaignId;
    /*
     * 编码，加密拼接数据
     */
    private com.mintegral.msdk.base.common.e.a loadListener       = new com.mintegral.msdk.base.common.e.a() {

                                                                      @Override
                                                                      public final void a() {
                                                                          // Copies the fields into locals once, so every later
                                                                          // step of a() sees the same list and key.
                                                                          List<String> campaignIds = CampaignRequest.this.campaignIds;
                                                                          String thisCampaignKey = CampaignRequest.this.campaignKey;
                                                                          String encodeParams = "";
                                                                          try {
                                                                              // A null or empty list skips the clever and
                                                                              // fillParams steps, but the later steps still run on
                                                                              // requestParams as it stands.
                                                                              if (campaignIds != null && campaignIds.size() != 0) {
                                                                                  if (!TextUtils.isEmpty(thisCampaignKey)) {

                                                                                  }
                                                                                  JSONArray jsonArray = new JSONArray();
                                                                                  int camIdSize = campaignIds.size();
                                                                                  if (CampaignRequest.this.cleverType.equals("2")) {
                                                                                      CampaignRequest.this.firstCampaignId = campaignIds.get(0);
                                                                                  }
                                                                                  // Example: ids [x, y] give
                                                                                  // [{"p":"x","v":""},{"p":"y","v":""}], in list
                                                                                  // order.
                                                                                  for (int i = 0; i < camIdSize; i++) {
                                                                                      JSONObject jsonObject = new JSONObject();
                                                                                      jsonObject.put("p", campaignIds.get(i));
                                                                                      jsonObject.put("v", "");
                                                                                      jsonArray.put(jsonObject);
                                                                                  }
                                                                                  String appinstallData = jsonArray.toString();
                                                                                  String dppf = com.mintegral.msdk.base.utils.b.b(appinstallData);
                                                                                  // fillParams is applied only here, so the fixed
                                                                                  // fields are added only when at least one id was
                                                                                  // given and requestParams and context are non-null.
                                                                                  if (CampaignRequest.this.requestParams != null && CampaignRequest.this.context != null) {
                                                                                      CampaignRequest.this.requestParams.a("clever", dppf);
                                                                                      fillParams(CampaignRequest.this.requestParams);
                                                                                  }
                                                                              }

                                                                          } catch (Throwable e) {
                                                                              if (MIntegralConstans.DEBUG) {
                                                                                  e.printStackTrace();
                                                                              }
                                                                          }
                                                                          // Kept in its own try so an exception here, logged
                                                                          // with its message under logTag, does not stop the
                                                                          // URL step below.
                                                                          try {
                                                                              com.mintegral.msdk.base.common.net.a.d.d(CampaignRequest.this.requestParams);
                                                                          } catch (Exception e) {
                                                                              i.a(CampaignRequest.this.logTag, e.getMessage());

                                                                          }

                                                                          if (CampaignRequest.this.requestParams != null) {
                                                                              encodeParams = ParamEncoder.encode(CampaignRequest.this.requestParams.b());
                                                                          }
                                                                          // requestUrl keeps its previous value when encoding
                                                                          // yields an empty string or requestParams is null.
                                                                          if (!TextUtils.isEmpty(encodeParams)) {
                                                                              CampaignRequest.this.requestUrl = Config.CAMPAIGN_URL + "?p=" + encodeParams;
                                                                          }
                                                                      }

                                                                      @Override
                                                                      public final void b() {
                                                                      }

                                                                  };

    /**
     * requestParams is created once here and shared by every later load on this object.
     */
    public CampaignRequest(Context context) {
        super(context);
        this.requestParams = new l();
    }

    /**
     * 设置参数
     * clever的类型
     * 
     * @param cleverType
     */
    public final void setCleverType(String cleverType) {
        this.cleverType = cleverType;
    }

    /**
     * 设置clever_update参数的值
     * 
     * @param cleverUpdateValue
     */
    public final void setCleverUpdateValue(int cleverUpdateValue) {
        this.cleverUpdateValue = cleverUpdateValue;
    }

    /**
     * A null list returns without scheduling anything; otherwise campaignKey is reset to null on
     * each call, and nothing is scheduled if loadListener is null.
     */
    public final void loadCampaigns(List<String> campaigns) {

        if (campaigns == null) {
            return;
        }
        this.campaignIds = campaigns;
        this.campaignKey = null;
        if (this.loadListener != null) {
            RequestManager.getInstance(this.context).getTaskManager().a(this.loadListener, new com.mintegral.msdk.base.common.e.a.b() {

                @Override
                public final void a(int status) {
                    // Only status a_2.e with a non-null context and handler sends campaignMessage;
                    // other statuses send nothing.
                    if (status == com.mintegral.msdk.base.common.e.a.a_2.e && CampaignRequest.this.context != null
                                    && CampaignRequest.this.handler != null) {
                        CampaignRequest.this.handler.sendEmptyMessage(CampaignRequest.this.campaignMessage);
                    }

                }
            });
        }
    }

    /**
     * Runs the base fill first, then adds fixed values (ad_num 1, tnum and offset 0,
     * only_impression and ping_mode 1) plus the current cleverType and cleverUpdateValue. For type
     * "2" it adds pkg_source from d.a on the first campaign id and the context.
     */
    @Override
    protected final void fillParams(l thisParams) {
        super.fillParams(thisParams);
        thisParams.a("clever_type", cleverType);
        thisParams.a("ad_num", "1");
        thisParams.a("tnum", "0");
        thisParams.a("only_impression", "1");
        thisParams.a("ping_mode", "1");
        thisParams.a("offset", "0");
        i.a(this.logTag, "cleverTypeUpValue:" + cleverUpdateValue);
        thisParams.a("clever_update", "" + cleverUpdateValue);
        if (this.cleverType.equals("2")) {
            thisParams.a("pkg_source", com.mintegral.msdk.base.utils.d.a(this.firstCampaignId, this.context));
        }

    }

}
