/*
 * Builds the POST parameters for a clever request. loadClever stores the page key and value, user
 * tags, keyword and filter, then gives loadListener to the task manager; its a() copies those
 * fields and packs them into a one-element JSON array. It passes the text through b.b into a fresh
 * cleverParams under clever, applies fillParams, encodes the result and stores it in postParams
 * under p. When the task manager reports status a_2.e, the handler receives cleverMessage;
 * setListener stores its argument in the base class field.
 */
package com.obsadex.request;

import android.content.Context;
import android.text.TextUtils;

import com.obsadex.core.ParamEncoder;
import com.obsadex.manager.RequestManager;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.base.common.net.l;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CleverRequest extends BaseRequest {
    private String               pageKey;
    private String               pageValue;
    private List<String>         userTags;
    private String               keyword;
    private String               filter;
    /**
     * Replaced with a new object on every a() run, so parameters do not carry over between loads.
     */
    private l cleverParams = new l();

    private com.mintegral.msdk.base.common.e.a loadListener   = new com.mintegral.msdk.base.common.e.a() {

                                                                  @Override
                                                                  public final void a() {
                                                                      // Copies the fields into locals once, so every later
                                                                      // read in a() sees the same values.
                                                                      String pageKeyOnThread = CleverRequest.this.pageKey;
                                                                      String pageValueOnThread = CleverRequest.this.pageValue;
                                                                      List<String> userTagsOnThread = CleverRequest.this.userTags;
                                                                      String keywordOnThread = CleverRequest.this.keyword;
                                                                      String filterOnThread = CleverRequest.this.filter;
                                                                      String paramStr = "";
                                                                      try {
                                                                          // A null or empty page key or value becomes "", so p
                                                                          // and v are always present in the JSON.
                                                                          if (TextUtils.isEmpty(pageValueOnThread)) {
                                                                              pageValueOnThread = "";
                                                                          }
                                                                          if (TextUtils.isEmpty(pageKeyOnThread)) {
                                                                              pageKeyOnThread = "";
                                                                          }
                                                                          JSONArray jsonArray = new JSONArray();
                                                                          JSONObject jsonObject = new JSONObject();
                                                                          // Example: key "k", value "v1", tags [a, b], keyword
                                                                          // "w" and filter null give
                                                                          // [{"p":"k","v":"v1","ul":["a","b"],"kw":"w"}];
                                                                          // JSONObject.put drops a key whose value is null,
                                                                          // and a null tag list leaves ul as [].
                                                                          try {
                                                                              jsonObject.put("p", pageKeyOnThread);
                                                                              jsonObject.put("v", pageValueOnThread);
                                                                              JSONArray tagArray = new JSONArray();
                                                                              if (userTagsOnThread != null && userTagsOnThread.size() >= 0) {
                                                                                  int userSize = userTagsOnThread.size();
                                                                                  for (int i = 0; i < userSize; i++) {
                                                                                      tagArray.put(userTagsOnThread.get(i));
                                                                                  }
                                                                              }
                                                                              jsonObject.put("ul", tagArray);
                                                                              jsonObject.put("kw", keywordOnThread);
                                                                              jsonObject.put("fl", filterOnThread);
                                                                          } catch (Throwable e) {
                                                                              if (MIntegralConstans.DEBUG) {
                                                                                  e.printStackTrace();
                                                                              }
                                                                          }
                                                                          jsonArray.put(jsonObject);
                                                                          String appinstallData = jsonArray.toString();
                                                                          String dppf = com.mintegral.msdk.base.utils.b.b(appinstallData);
                                                                          // A fresh parameter object on each run; the clever
                                                                          // value is added only when context is non-null, but
                                                                          // fillParams runs either way.
                                                                          cleverParams = new l();
                                                                          if (cleverParams != null && context != null) {
                                                                              cleverParams.a("clever", dppf);
                                                                          }
                                                                          fillParams(cleverParams);
                                                                      } catch (Throwable e) {
                                                                          if (MIntegralConstans.DEBUG) {
                                                                              e.printStackTrace();
                                                                          }
                                                                      }
                                                                      if (cleverParams != null) {
                                                                          paramStr = ParamEncoder.encode(cleverParams.b());
                                                                      }
                                                                      // postParams is replaced on every run that reaches
                                                                      // this point, and p is set even when encoding
                                                                      // produced an empty string.
                                                                      postParams = new l();
                                                                      postParams.a("p", paramStr);

                                                                  }

                                                                  @Override
                                                                  public final void b() {
                                                                  }
                                                              };

    public CleverRequest(Context context) {
        super(context);
    }

    public final void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments are stored as given, with no null checks: a null key or value becomes "" in a(),
     * and null tags give an empty ul list.
     */
    public final void loadClever(String key, String value, List<String> userinfo, String keywordstr, String filterstr) {
        this.pageKey = key;
        this.pageValue = value;
        this.userTags = userinfo;
        this.keyword = keywordstr;
        this.filter = filterstr;
        RequestManager.getInstance(this.context).getTaskManager().a(this.loadListener, new com.mintegral.msdk.base.common.e.a.b() {

            @Override
            public final void a(int status) {
                // Only status a_2.e with a non-null context and handler sends cleverMessage; other
                // statuses send nothing.
                if (status == com.mintegral.msdk.base.common.e.a.a_2.e && CleverRequest.this.context != null && CleverRequest.this.handler != null) {
                    CleverRequest.this.handler.sendEmptyMessage(CleverRequest.this.cleverMessage);
                }

            }
        });
    }

    /**
     * Adds is_clever, taken from a_2.s, after the base parameters.
     */
    @Override
    protected final void fillParams(l thisParams) {
        super.fillParams(thisParams);

        thisParams.a("is_clever", com.mintegral.msdk.base.common.a_2.s);
    }

}
