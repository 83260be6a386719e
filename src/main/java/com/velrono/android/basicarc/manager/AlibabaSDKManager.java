/*
 * Connects web pages and native screens to the Baichuan trade SDK, which opens Taobao item, cart
 * and arbitrary pages in the Taobao app or in H5, with login and logout in the same flow. Each
 * public entry waits for Alibc.AlibcHelper.init and then runs its underscore twin, which reads its
 * inputs from the query string of a URL. The show-page and taoke-item paths build a BCParam, fetch
 * a union id through a goshop request when the URL lacks one, and may show a jump layer and a
 * login first. They then open the page and report through JS callbacks, a listener, a local
 * broadcast and logged events. The singleton's mJumpLayerManager is the only state these static
 * flows share.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.alipay.AliPayResult;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.config.AlibcConfigService;
import com.alibaba.baichuan.trade.biz.core.config.model.ActionDO;
import com.alibaba.baichuan.trade.biz.core.route.base.RequestBuilder;
import com.alibaba.baichuan.trade.biz.core.route.base.UrlRequest;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppRunningInfoStatus;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.model.bean.ConfigTaobao;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.TaobaoKey;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.addcart.Alibc;
import com.velrono.android.module.addcart.OnInitFinishListener;
import com.velrono.android.module.appstate.OpenThirdPartyManager;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.auth.TBAuthInfoManager;
import com.velrono.android.module.bc.BCEventRecorder;
import com.velrono.android.module.goshop.GoShopProcess;
import com.velrono.android.module.layer.jumplayer.JumpLayerManager;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;
import com.velrono.android.module.webview.interfaces.IThirdBrowser;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AlibabaSDKManager {

    /**
     * The viewType query value that BCParam.Builder maps to OpenType.Native; any other value,
     * absent included, gives OpenType.Auto.
     */
    private static final String TAOBAO_NATIVE_VIEW = "taobaoNative";
    private static final String BAICHUAN_H5_VIEW = "baichuanH5";
    public static final String SPLIT_TAB = "TAB";
    /**
     * Separator that buildTradeResultStr puts between order ids before it trims the trailing one.
     */
    public static final String SPLIT_DOT = ",";
    public static final String TAG = AlibabaSDKManager.class.getSimpleName();
    /**
     * Sent as the "type" tag of every track_event that tagPropertyEvent logs after a successful
     * goshop request.
     */
    private static final String TAG_ALI_PROPERTY_TYPE = "goshop";
    /**
     * Matches one identifier or a dot-joined chain whose parts start with a letter, underscore or
     * dollar and go on with word characters or dollars; for example "page.onOk" and "$cb" match,
     * while "a.b()", "1x" and "a..b" do not.
     */
    private static final Pattern JS_CALLBACK_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    // 定义登录的回调函数
    public static interface OnCheckLoginResultListener {
        /**
         * Receives the SDK's login state, read only after init has finished.
         */
        void onResult(boolean isLogin);
    }

    /**
     * Default pid values: BCParam.Builder uses the first when the URL has flag=budou and the
     * second otherwise, and only when the URL carries no pid of its own.
     */
    private static final String PID_BUDOU = "YOUR_BUDOU_PID";
    public static final String PID_VELRONO = "YOUR_VELRONO_PID";

    /**
     * Key that BCParam.Builder passes to DES.decodeValue for the pid, zoneId and appkey query
     * values; the defaults above are not decoded.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    /**
     * Application context taken in the constructor, so the long-lived singleton holds no activity.
     */
    private Context mContext;

    /**
     * Set by createInstance; goShop, showJumpLayer and cancelJumpLayer dereference it directly, so
     * createInstance must have run before any show call that reaches them.
     */
    private static AlibabaSDKManager instance;
    /**
     * Jump layer currently in progress; goShop or showJumpLayer create it, and its callbacks,
     * cancelJumpLayer and the finished branch of showJumpLayer set it back to null so a later
     * request can start a new one.
     */
    private JumpLayerManager mJumpLayerManager;

    // 收到登出广播时同步登出百川
    private BroadcastReceiver mLogoutReceiver = new BaseBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int resultCode, String nickname, String openSid) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    };

    /**
     * Values of the "type" query parameter read by _showCart: "1" forces OpenType.Native, and
     * every other value, "0" and absent included, falls to OpenType.Auto.
     */
    private static final String SHOW_CART_TYPE_AUTO = "0";
    private static final String SHOW_CART_TYPE_NATIVE = "1";

    public static final String CB = "cb";

    /**
     * Returns the shared instance and builds it on the first call; later calls ignore their
     * context argument, so the first caller's application context is the one kept.
     */
    public static AlibabaSDKManager createInstance(Context context) {
        if (instance == null) {
            synchronized (AlibabaSDKManager.class) {
                instance = new AlibabaSDKManager(context);
            }
        }
        return instance;
    }

    /**
     * Keeps only the application context and subscribes to logout broadcasts; since the
     * constructor runs once per instance, the receiver is registered once.
     */
    private AlibabaSDKManager(Context context) {
        mContext = context.getApplicationContext();
        registLogoutReceiver();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this process through the same
     * manager reach mLogoutReceiver.
     */
    private void registLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_LOGOUT_SUCCESS);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mLogoutReceiver, filter);
    }

    /**
     * Init is still started when the listener is null; the login state is only read and delivered
     * once init reports it has finished.
     */
    public static void checkLoginAsync(final OnCheckLoginResultListener listener) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                if (listener != null) {
                    boolean result = AlibcLogin.getInstance().isLogin();
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Reads the SDK state at once without waiting for init; invokeBCClient calls it only on paths
     * that already passed through init.
     */
    public static boolean checkLoginSync() {
        return AlibcLogin.getInstance().isLogin();
    }

    /**
     * Defers the whole login flow to _login until init finishes, so callers may call it before the
     * SDK is ready.
     */
    public static void showLogin(final AlibcLoginCallback callBack) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _login(callBack);
            }
        });
    }

    /**
     * Records the attempt and notes that the Taobao app is about to be opened before the SDK login
     * starts; the matching callbacks close that state in both outcomes.
     */
    private static void _login(final AlibcLoginCallback callBack) {
        BCEventRecorder.recordLogin();
        AppRunningInfoStatus.defaultStatusObj().beforeOpenTaoBao();
        OpenThirdPartyManager.getInstance().dispatchSDKCalled(SwitchType.TYPE_TB);
        // The SDK login is started from a fresh background thread, and the caller's callback is
        // run from inside the SDK callbacks after the bookkeeping there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The "jump_taobao_app" flag is saved before the login is shown and removed in
                // both the success and failure branches, so it stays set only while a login
                // attempt is pending.
                VelronoPreference.saveBoolean(VelronoApplication.instance, "jump_taobao_app", true);
                AppRunningInfoStatus.defaultStatusObj().afterOpenTaoBao(1);
                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int resultCode, String nickname, String openSid) {
                        BCEventRecorder.recordLoginSuccess(resultCode);
                        VelronoPreference.remove(VelronoApplication.instance, "jump_taobao_app");
                        // Both branches report the return with false as the last argument, unlike
                        // alibcTradeShow, which passes true when it opens the native app.
                        OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_TB, false);
                        // Auth bookkeeping runs before the caller's callback, so a callback that
                        // reads TBAuthInfoManager already sees the new result.
                        TBAuthInfoManager.getInstance().authSuccess();
                        if (callBack != null) {
                            callBack.onSuccess(resultCode, nickname, openSid);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        BCEventRecorder.recordLoginFail(errorCode, msg);
                        VelronoPreference.remove(VelronoApplication.instance, "jump_taobao_app");
                        OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_TB, false);
                        TBAuthInfoManager.getInstance().authFail(msg);
                        if (callBack != null) {
                            callBack.onFailure(errorCode, msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Waits for init and then hands the callback to the SDK logout unchanged; mLogoutReceiver
     * calls this with a callback that does nothing.
     */
    public static void logout(final AlibcLoginCallback callback) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _logout(callback);
            }
        });
    }

    private static void _logout(final AlibcLoginCallback callback) {
        AlibcLogin.getInstance().logout(callback);
    }

    /**
     * Opens the item detail page for the itemId query value with the "detail" biz code, setting
     * the title from the "title" query value; scb and fcb name page functions to call back.
     */
    public static void addItem2Cart(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _addItem2Cart(webview, webViewClient, webChromeClient, activity, url);
            }
        });
    }

    private static void _addItem2Cart(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        // An empty url returns at once, so the page gets neither its scb nor its fcb call.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Parameters param = UrlUtils.getParamsFromUrl(url);
        String title = param.getParameter("title");
        String itemIdStr = param.getParameter("itemId");
        // Names that jsCallbackName rejects become null, and the isEmpty checks in the callbacks
        // then skip the JS call entirely.
        final String scb = jsCallbackName(param.getParameter("scb"));
        final String fcb = jsCallbackName(param.getParameter("fcb"));

        AlibcDetailPage page = new AlibcDetailPage(itemIdStr);

        final AlibcShowParams showParams = new AlibcShowParams();
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        showParams.setBackUrl("alisdk://");

        showParams.setOpenType(OpenType.Auto);
        showParams.setTitle(title);

        AlibcTradeCallback callback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                // The callback is built as "javascript:(function() {NAME(JSON)})()"; for scb
                // "page.done" and one paid order 123 this runs
                // page.done({"paySuccessOrders":"123"}), and an empty result string gives
                // page.done().
                if (!TextUtils.isEmpty(scb)) {
                    String json = buildTradeResultStr(result);
                    String template = "javascript:(function() {";
                    template += scb;
                    template += "(";
                    template += json;
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Each failure is logged as bc_trade_fail before fcb is called with the numeric
                // code first and msg formatted by Utils.generateJsParamStr second, for example
                // fcb(-1, …).
                recordBaichuanFail(code, msg);
                if (!TextUtils.isEmpty(fcb)) {
                    String template = "javascript:(function() {";
                    template += fcb;
                    template += "(";
                    template += code + "," + Utils.generateJsParamStr(msg);
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }
        };
        //商详页面：taokeParam参数为空
        AlibcTrade.openByBizCode(activity, page, webview, webViewClient, webChromeClient, "detail", showParams, null, null, callback);
    }

    /**
     * Same flow as addItem2Cart, plus taoke parameters taken from the taokepid and taokeunionid
     * query values.
     */
    public static void addTaoKeItem2Cart(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _addTaoKeItem2Cart(webview, webViewClient, webChromeClient, activity, url);
            }
        });
    }

    private static void _addTaoKeItem2Cart(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Parameters param = UrlUtils.getParamsFromUrl(url);
        String title = param.getParameter("title");
        String itemIdStr = param.getParameter("itemId");
        final String scb = jsCallbackName(param.getParameter("scb"));
        final String fcb = jsCallbackName(param.getParameter("fcb"));

        AlibcDetailPage page = new AlibcDetailPage(itemIdStr);

        final AlibcShowParams showParams = new AlibcShowParams();
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        showParams.setBackUrl("alisdk://");

        showParams.setOpenType(OpenType.Auto);
        showParams.setTitle(title);

        // Either query value may be absent; it is then passed to AlibcTaokeParams as null, and
        // subPid is always null here.
        String taokePid = param.getParameter("taokepid");
        String unionId = param.getParameter("taokeunionid");
        //商详页面：taokePid，unionId，subPid为空
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(taokePid, unionId, null);

        AlibcTradeCallback callback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                if (!TextUtils.isEmpty(scb)) {
                    String json = buildTradeResultStr(result);
                    String template = "javascript:(function() {";
                    template += scb;
                    template += "(";
                    template += json;
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                recordBaichuanFail(code, msg);
                if (!TextUtils.isEmpty(fcb)) {
                    String template = "javascript:(function() {";
                    template += fcb;
                    template += "(";
                    template += code + "," + Utils.generateJsParamStr(msg);
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }
        };
        // Unlike _addItem2Cart, the taoke params are passed, while the extra-params map stays
        // null.
        AlibcTrade.openByBizCode(activity, page, webview, webViewClient, webChromeClient, "detail", showParams, taokeParams, null, callback);
    }

    /**
     * Opens the detail page for itemId with Auto open type and no title or taoke parameters; scb
     * and fcb work as in addItem2Cart.
     */
    public static void showItemDetail(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _showItemDetail(webview, webViewClient, webChromeClient, activity, url);
            }
        });
    }

    private static void _showItemDetail(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Parameters param = UrlUtils.getParamsFromUrl(url);
        String itemIdStr = param.getParameter("itemId");
        final String scb = jsCallbackName(param.getParameter("scb"));
        final String fcb = jsCallbackName(param.getParameter("fcb"));

        AlibcDetailPage page = new AlibcDetailPage(itemIdStr);

        final AlibcShowParams showParams = new AlibcShowParams();
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        showParams.setBackUrl("alisdk://");

        showParams.setOpenType(OpenType.Auto);

        AlibcTradeCallback callback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                if (!TextUtils.isEmpty(scb)) {
                    String json = buildTradeResultStr(result);
                    String template = "javascript:(function() {";
                    template += scb;
                    template += "(";
                    template += json;
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                recordBaichuanFail(code, msg);
                if (!TextUtils.isEmpty(fcb)) {
                    String template = "javascript:(function() {";
                    template += fcb;
                    template += "(";
                    template += code + "," + Utils.generateJsParamStr(msg);
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }
        };
        //商详页面：taokeParam参数为空
        AlibcTrade.openByBizCode(activity, page, webview, webViewClient, webChromeClient, "detail", showParams, null, null, callback);
    }

    //通过客户端启动
    public static void showTaokeItemDetailByItemId(final WebView webview, final WebViewClient webViewClient,
                                                   final WebChromeClient webChromeClient, final Activity activity, final String url, EVokeResultListener listener) {
        // Waits for init, then opens the detail page through the taoke flow; the listener later
        // gets RESULT_CODE_NATIVE or RESULT_CODE_H5 if the SDK is reached.
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _showTaokeItemDetailByItemId(webview, webViewClient, webChromeClient, activity, url, listener);
            }
        });
    }

    /**
     * Logs bc_show_detail with the full url, parses it into a BCParam, and opens directly when
     * unionId is present; otherwise it first asks goShop for the union id and other taoke values.
     */
    private static void _showTaokeItemDetailByItemId(final WebView webview, final WebViewClient webViewClient,
                                                     final WebChromeClient webChromeClient, final Activity activity, final String url, EVokeResultListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("url", url);
        UserActLogCenter.onEvent(activity, "bc_show_detail", eventParam);
        Parameters params = UrlUtils.getParamsFromUrl(url);
        final BCParam bcParam = new BCParam.Builder().build(params);
        // BCParam.Builder.build returns null only when the parsed parameters are null; in that
        // case nothing opens and the listener is not called.
        if (bcParam == null) {
            return;
        }
        bcParam.setResultListener(listener);
        if (TextUtils.isEmpty(bcParam.getUnid())) {
            // The null url makes goShop build a mobile H5 detail URL from the item id, and the
            // full original url travels as ifanli, from which nja, rf, ci and gso are read later.
            goShop(activity, null, bcParam.getItemId(), bcParam.getLc(), bcParam.getSid(), bcParam.getCi(), url, new InnerGoShopListener() {

                @Override
                public void onSuccess(String pageUrl, String unid, long itemId,
                                      String goshopUrl, String adId, String adzoneId, String appkey,
                                      String trackingid, int useTaoke, boolean sp,
                                      GoshopResponse response, String backupIfanli) {
                    // A goshop response without a union id is treated as a failure: onException
                    // cancels the jump layer, nothing opens, and the result listener is never
                    // called.
                    if (unid == null) {
                        onException(-1, "", sp);
                        return;
                    }
                    bcParam.setUnid(unid);
                    // Each non-empty goshop value replaces the value parsed from the URL, and an
                    // empty one keeps it; itemId is replaced only when positive.
                    if (!TextUtils.isEmpty(adId)) {
                        bcParam.setPid(adId);
                    }
                    if (!TextUtils.isEmpty(goshopUrl)) {
                        bcParam.setGoshop(goshopUrl);
                    }
                    if (itemId > 0) {
                        bcParam.setItemId(itemId);
                    }
                    if (!TextUtils.isEmpty(adzoneId)) {
                        bcParam.setZoneid(adzoneId);
                    }
                    if (!TextUtils.isEmpty(appkey)) {
                        bcParam.setAppkey(appkey);
                    }
                    if (!TextUtils.isEmpty(trackingid)) {
                        bcParam.setTrackingid(trackingid);
                    }
                    // A non-empty sdk page URL from goshop switches to the page flow, with taoke
                    // params when the server's sp value is non-zero; otherwise the item detail
                    // opens by id.
                    if (!TextUtils.isEmpty(pageUrl)) {
                        bcParam.setUrl(pageUrl);
                        internalShowPage(webview, webViewClient, webChromeClient, activity, bcParam,
                                useTaoke != 0,
                                sp,
                                backupIfanli);
                    } else {
                        internalShowTaokeItemDetailByItemId(webview, webViewClient, webChromeClient, activity, bcParam, sp, backupIfanli);
                    }
                }

                @Override
                public void onException(int code, String error, boolean sp) {
                    cancelJumpLayer();
                }

            });
        } else {
            // With a union id already in the URL no goshop request or jump layer starts here, and
            // the login gate depends only on the nja flag of the URL.
            boolean canCheckLogin = !isLoginForbidden(url);
            internalShowTaokeItemDetailByItemId(webview, webViewClient, webChromeClient, activity, bcParam, canCheckLogin, null);
        }
    }

    /**
     * Builds the taoke parameters for an item detail page and then either opens it at once or
     * first runs the jump layer, depending on whether a goshop URL is known.
     */
    private static void internalShowTaokeItemDetailByItemId(final WebView webview,
                                                            final WebViewClient webViewClient,
                                                            final WebChromeClient webChromeClient,
                                                            final Activity activity, @NonNull final BCParam param,
                                                            boolean sp,
                                                            String backupIfanli) {
        // subPid is always null; pid and union id come from the URL or the goshop response.
        AlibcTaokeParams taoKeParams = new AlibcTaokeParams(param.getPid(), param.getUnid(), null);
        String taokeAppkey = getTaokeKey();

        taoKeParams.extraParams = new HashMap<>();
        //设置 appkey
        //若通过后端获取Appkey，则使用后端获取的Appkey，若获取不到，则使用默认Taobao Appkey
        if (!TextUtils.isEmpty(param.getAppkey())) {
            taoKeParams.extraParams.put("taokeAppkey", param.getAppkey());
        } else {
            taoKeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }

        //设置 adzoneid
        if (!TextUtils.isEmpty(param.getZoneid())) {
            // A zone id from the URL or goshop wins; otherwise the fourth underscore-separated
            // part of pid is used, so "a_b_c_42" gives 42.
            taoKeParams.setAdzoneid(param.getZoneid());
        } else {
            String[] ads = param.getPid().split("_");
            // Fewer than four parts, or an empty fourth part, leaves the adzone id unset and only
            // logs an error; the open still goes ahead.
            if (ads.length >= 4 && !TextUtils.isEmpty(ads[3])) {
                taoKeParams.setAdzoneid(ads[3]);
            } else {
                VelronoLog.e(TAG, "Pid Is Error! Please check it!");
            }
        }

        HashMap<String, String> exParams = new HashMap<>();
        // The union id is also sent as the isv_code extra parameter, in both this path and
        // internalShowPage.
        exParams.put("isv_code", param.getUnid());

        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        showParams.setBackUrl("alisdk://");
        // Native only when the URL had viewType=taobaoNative, Auto otherwise; the failure mode set
        // next to it may still be changed by alibcTradeShow.
        showParams.setOpenType(param.getViewType());
        BCShowData showData = new BCShowData(new AlibcDetailPage(String.valueOf(param.getItemId())));

        // The logging below repeats the appkey and adzone choices made above but sets nothing;
        // changing one without the other makes the logs disagree with what is sent.
        VelronoLog.d("BCSDK", "Pid: " + param.getPid());
        VelronoLog.d("BCSDK", "UnionId:" + param.getUnid());
        VelronoLog.d("BCSDK", "SubPid: " + null);

        if (!TextUtils.isEmpty(param.getAppkey())) {
            VelronoLog.d("BCSDK", "taokeAppkey:" + param.getAppkey());
        } else {
            VelronoLog.d("BCSDK", "taokeAppkey:" + taokeAppkey);
        }

        if (!TextUtils.isEmpty(param.getZoneid())) {
            VelronoLog.d("BCSDK", "adzoneid:" + param.getZoneid());
        } else {
            String[] ads = param.getPid().split("_");
            if (ads.length >= 4 && !TextUtils.isEmpty(ads[3])) {
                VelronoLog.d("BCSDK", "adzoneid:" + ads[3]);
            } else {
                VelronoLog.e(TAG, "Pid Is Error! Please check it!");
            }
        }

        VelronoLog.d("BCSDK", "isv_code:" + exParams.toString());
        VelronoLog.d("BCSDK", "AlibcBasePage ItemId:" + param.getItemId());

        // An empty goshop (none in the URL and none returned by goshop) opens right away;
        // otherwise the jump layer runs first and opens the page when it finishes.
        if (TextUtils.isEmpty(param.getGoshop())) {
            invokeBCClient(webview, webViewClient, webChromeClient, activity, showParams,
                    taoKeParams, showData, exParams, param, TYPE_SHOW_ITEM, sp, backupIfanli);
        } else {
            showJumpLayer(webview, webViewClient, webChromeClient, activity, param,
                    showParams, taoKeParams, exParams, showData, TYPE_SHOW_ITEM, sp, backupIfanli);
        }
    }

    /**
     * Turns the target into a goshop URL, starts the pre-layer, and runs GoShopProcess; results
     * reach the listener with the taoke values taken out of the response.
     */
    private static void goShop(final Context context, String url, long itemId, String lc, int sid,
                               final String ci, final String ifanli, final InnerGoShopListener listener) {
        if (TextUtils.isEmpty(url)) {
            // For itemId 42 this builds a mobile detail URL ending in id=42; _showPage passes
            // itemId 0, so an empty page url there gives id=0.
            url = "http://h5.m.taobao.com/awp/core/detail.htm?id=" + itemId;
        }
        UrlBean urlBean = new UrlBean();
        urlBean.setId("712");
        urlBean.setUrl(url);
        urlBean.setPid(itemId);
        urlBean.setLcOutside(lc);
        // The user id is added only when OAuth is valid, and the page uuid only when the context
        // is a BaseSherlockActivity.
        if (Utils.isUserOAuthValid()) {
            urlBean.setUid(VelronoApplication.userAuthdata.id + "");
        }
        if (context instanceof BaseSherlockActivity) {
            urlBean.setGuid(((BaseSherlockActivity) context).pageProperty.getUuid());
        }
        // A new layer starts only when none exists or the last one finished; while one is running
        // this returns without calling the listener, so the second request is dropped.
        if (instance.mJumpLayerManager == null || instance.mJumpLayerManager.isFinished()) {
            instance.mJumpLayerManager = new JumpLayerManager(context);
            instance.mJumpLayerManager.startPreLayer(String.valueOf(sid));
        } else {
            return;
        }

        String goShopUrl;
        if (WebUtils.isGoshop(urlBean.getUrl())) {
            goShopUrl = UrlBusiness.completeGoshop(urlBean);
        } else {
            // A non-goshop URL is wrapped by buildGoshop, and a positive item id is appended, so
            // itemId 42 adds "&pid=42".
            goShopUrl = UrlBusiness.buildGoshop(urlBean) + (itemId > 0 ? "&pid=" + itemId : "");
        }
        GoShopProcess process = new GoShopProcess();
        Map<String, String> headers = null;
        // The ci header is sent only when ci is non-empty; otherwise headers stays null.
        if (!TextUtils.isEmpty(ci)) {
            headers = new HashMap<>();
            headers.put("ci", ci);
        }
        process.start(context, goShopUrl, ifanli, true, headers, new GoShopProcess.OnGoShopListener() {

            @Override
            public void onGoShopSuccess(@NonNull GoshopResponse gos, boolean sp) {
                String trackingId = gos.getTrackingId();
                if (context instanceof BaseSherlockActivity) {
                    // The tracking event needs a page property, so it is logged only for
                    // BaseSherlockActivity contexts, with an empty tracking id sent as absent.
                    tagPropertyEvent(context, ((BaseSherlockActivity) context).pageProperty, TextUtils.isEmpty(trackingId) ? null : trackingId);
                }
                if (listener != null) {
                    String outcode = gos.getOutcode();
                    String adzoneId = gos.getZoneId();
                    String appKey = gos.getAppKey();
                    String trackingid = gos.getTrackingId();
                    long pid = Utils.getSafeLong(gos.getPid());
                    String pageurl = gos.getSdk();
                    // When the response has no outcode, the unid query value of its location URL
                    // is used, and it stays empty or null when neither is present.
                    if (TextUtils.isEmpty(outcode)) {
                        String location = gos.getLocation();
                        if (!TextUtils.isEmpty(location)) {
                            // 从跳转地址的 unid 参数中取 outcode
                            Parameters params = UrlUtils.getParamsFromUrl(location);
                            if (params != null) {
                                outcode = params.getParameter("unid");
                            }
                        }
                    }
                    // The server's sp string decides taoke use; empty or non-numeric values leave
                    // 0, which callers treat as no taoke params.
                    int useTaoke = 0;
                    try {
                        String useTaokeStr = gos.getSp();
                        if (!TextUtils.isEmpty(useTaokeStr)) {
                            useTaoke = Integer.parseInt(useTaokeStr);
                        }
                    } catch (Exception e) {
                    }
                    boolean newSp = sp;
                    // The nja flag of the original URL overrides the server's sp and turns the
                    // later login gate off.
                    if (isLoginForbidden(ifanli)) {
                        newSp = false;
                    }
                    // Built on every success, this URL is opened only by alibcTradeShow when the
                    // Taobao app cannot open and tbOpenType is 2.
                    String backupIfanli = buildBackupIfanli(trackingid);
                    listener.onSuccess(pageurl, outcode, pid, goShopUrl, gos.getAdId(), adzoneId, appKey, trackingid, useTaoke, newSp, gos, backupIfanli);
                }
            }

            // Rebuilds a goshop URL from the same UrlBean and adds rf, ci and gso from the
            // original URL, the new tracking id, and the bean's lc, each through addOrIgnoreQuery.
            private String buildBackupIfanli(String trackingId) {
                Parameters params = UrlUtils.getParamsFromUrl(ifanli);
                String gso = params.getParameter("gso");
                String lc = urlBean.getLc();
                String ci = params.getParameter("ci");
                String rf = params.getParameter("rf");
                String newUrl = UrlBusiness.buildGoshop(urlBean);
                VelronoUrl velronoUrl = new VelronoUrl(newUrl);
                velronoUrl.addOrIgnoreQuery("rf", rf);
                velronoUrl.addOrIgnoreQuery("ci", ci);
                velronoUrl.addOrIgnoreQuery("gso", gso);
                velronoUrl.addOrIgnoreQuery("tracking_id", trackingId);
                velronoUrl.addOrIgnoreQuery("lc", lc);
                return velronoUrl.getUrl();
            }

            @Override
            public void onGoShopFail(@NonNull GoShopProcess.Error goshopError, boolean sp) {
                // The same nja rule applies on failure, so onException always gets false for sp
                // when login is forbidden.
                if (isLoginForbidden(ifanli)) {
                    sp = false;
                }
                if (listener != null) {
                    listener.onException(goshopError.getCode(), goshopError.getMsg(), sp);
                }
            }
        });
    }

    /**
     * Logs a track_event with the page uuid and goshop type; the trackingid tag is added only when
     * non-null.
     */
    private static void tagPropertyEvent(Context context, PageProperty property, String trackingId) {
        HashMap<String, String> tags = new HashMap<>();
        tags.put("uuid", property.getUuid());
        tags.put("type", TAG_ALI_PROPERTY_TYPE);
        if (trackingId != null) {
            tags.put("trackingid", trackingId);
        }
        UserActLogCenter.onEvent(context, "track_event", tags);
    }

    /**
     * Opens the user's Taobao cart after init with the "cart" biz code; type=1 forces native, and
     * scb and fcb work as in addItem2Cart.
     */
    public static void showCart(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _showCart(webview, webViewClient, webChromeClient, activity, url);
            }
        });
    }

    private static void _showCart(final WebView webview, final WebViewClient webViewClient, final WebChromeClient webChromeClient, final Activity activity, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Parameters param = UrlUtils.getParamsFromUrl(url);
        final String scb = jsCallbackName(param.getParameter("scb"));
        final String fcb = jsCallbackName(param.getParameter("fcb"));
        final String type = param.getParameter("type");

        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        showParams.setBackUrl("alisdk://");
        if (SHOW_CART_TYPE_NATIVE.equals(type)) {
            showParams.setOpenType(OpenType.Native);
        } else {
            showParams.setOpenType(OpenType.Auto);
        }

        AlibcTradeCallback callback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                if (!TextUtils.isEmpty(scb)) {
                    String json = buildTradeResultStr(result);
                    String template = "javascript:(function() {";
                    template += scb;
                    template += "(";
                    template += json;
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                recordBaichuanFail(code, msg);
                if (!TextUtils.isEmpty(fcb)) {
                    String template = "javascript:(function() {";
                    template += fcb;
                    template += "(";
                    template += code + "," + Utils.generateJsParamStr(msg);
                    template += ")})()";
                    if (webview != null) {
                        WebUtils.loadJs(webview, template);
                    }
                }
            }
        };
        // The cart page takes no item or taoke parameters, and the extra-params map is null.
        AlibcMyCartsPage page = new AlibcMyCartsPage();
        AlibcTrade.openByBizCode(activity, page, webview, webViewClient, webChromeClient, "cart", showParams, null, null, callback);
        // Logged as "suc" right after the open call returns, before any SDK result, so it records
        // the launch rather than the outcome.
        recordShowCartState(type, "suc", null);
    }

    /**
     * errMsg is added only when non-empty; the only caller here passes null.
     */
    private static void recordShowCartState(String type, String state, String errMsg) {
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("type", type);
        eventParam.put("state", state);
        if (!TextUtils.isEmpty(errMsg)) {
            eventParam.put("errMsg", errMsg);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "show_tb_cart", eventParam);
    }

    /**
     * Waits for init, then opens an arbitrary page from the url query value through the taoke
     * flow, reporting to the listener as showTaokeItemDetailByItemId does.
     */
    public static void showPage(final WebView webview, final WebViewClient webViewClient,
                                final WebChromeClient webChromeClient, final Activity activity, final String url, EVokeResultListener listener) {
        Alibc.AlibcHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                _showPage(webview, webViewClient, webChromeClient, activity, url, listener);
            }
        });
    }

    private static void _showPage(final WebView webview, final WebViewClient webViewClient,
                                  final WebChromeClient webChromeClient, final Activity activity, final String url, EVokeResultListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Parameters params = UrlUtils.getParamsFromUrl(url);
        final BCParam bcParam = new BCParam.Builder().build(params);
        if (bcParam == null) {
            return;
        }
        bcParam.setResultListener(listener);
        if (TextUtils.isEmpty(bcParam.getUnid())) {
            // Logs the start of the goshop lookup with the page url and ci before the request
            // runs.
            recordShowPageGoShopStart(bcParam.getUrl(), bcParam.getCi());
            // itemId 0 means no pid is appended, and the page url itself becomes the goshop
            // target; an empty page url makes goShop fall back to a detail URL with id=0.
            goShop(activity, bcParam.getUrl(), 0, bcParam.getLc(), bcParam.getSid(), bcParam.getCi(), url, new InnerGoShopListener() {
                @Override
                public void onSuccess(String pageUrl, String unid, long itemId,
                                      String goshopUrl, String adId,
                                      String adzoneId, String appkey, String trackingid, int useTaoke, boolean sp, GoshopResponse response, String backupIfanli) {
                    // The response is logged before the union id check, so a response without one
                    // is still recorded.
                    recordShowPageGoShopResult(response);
                    if (unid == null) {
                        onException(-1, "", sp);
                        return;
                    }
                    bcParam.setUnid(unid);
                    if (!TextUtils.isEmpty(adId)) {
                        bcParam.setPid(adId);
                    }
                    if (!TextUtils.isEmpty(goshopUrl)) {
                        bcParam.setGoshop(goshopUrl);
                    }
                    if (itemId > 0) {
                        bcParam.setItemId(itemId);
                    }
                    if (!TextUtils.isEmpty(adzoneId)) {
                        bcParam.setZoneid(adzoneId);
                    }
                    if (!TextUtils.isEmpty(appkey)) {
                        bcParam.setAppkey(appkey);
                    }
                    if (!TextUtils.isEmpty(trackingid)) {
                        bcParam.setTrackingid(trackingid);
                    }
                    if (!TextUtils.isEmpty(pageUrl)) {
                        bcParam.setUrl(pageUrl);
                        internalShowPage(webview, webViewClient, webChromeClient, activity, bcParam,
                                useTaoke != 0,
                                sp,
                                backupIfanli);
                    } else {
                        internalShowTaokeItemDetailByItemId(webview, webViewClient, webChromeClient, activity, bcParam, sp, backupIfanli);
                    }
                }

                @Override
                public void onException(int code, String error, boolean sp) {
                    // The layer is cancelled before the failure is logged with the error message;
                    // the listener is not called on this path.
                    cancelJumpLayer();
                    recordShowPageGoShopFail(bcParam.getUrl(), bcParam.getCi(), error);
                }

            });
        } else {
            // Without goshop the URL's sp value decides taoke use: absent or non-numeric keeps
            // true, and only a value that parses to 0 turns it off, so sp=2 keeps it.
            String useTaokeStr = params.getParameter("sp");
            boolean useTaoke = true;
            if (!TextUtils.isEmpty(useTaokeStr)) {
                try {
                    useTaoke = Integer.parseInt(useTaokeStr) != 0;
                } catch (Exception e) {
                }
            }
            boolean canCheckLogin = !isLoginForbidden(url);
            internalShowPage(webview, webViewClient, webChromeClient, activity, bcParam, useTaoke, canCheckLogin, null);
        }
    }

    // nja 参数的第 1 位为 1 时禁止百川登录
    private static boolean isLoginForbidden(String ifanli) {
        // Reads nja from the given URL with 0 as the parse fallback and checks bit 1 through
        // Utils.getBinaryValue, so a URL without nja never forbids login.
        Parameters params = UrlUtils.getParamsFromUrl(ifanli);
        String nja = params.getParameter("nja");
        int flags = Utils.parseInt(nja, 0);
        int value = Utils.getBinaryValue(flags, 1);
        return value == 1;
    }

    // 回调名须为 JS 标识符（可用点号连接），否则不回调
    private static String jsCallbackName(String name) {
        // Returns the name unchanged when the whole string matches the pattern, and null for null
        // or any other input.
        if (name != null && JS_CALLBACK_NAME.matcher(name).matches()) {
            return name;
        }
        return null;
    }

    /**
     * Logs sp_goshop_start with the page url and ci; null values are stored as they are.
     */
    private static void recordShowPageGoShopStart(String url, String ci) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("url", url);
        eventParam.put("ci", ci);
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_goshop_start", eventParam);
    }

    /**
     * Logs the raw goshop response fields; the item id is the response's pid, as a string.
     */
    private static void recordShowPageGoShopResult(GoshopResponse response) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("location", response.getLocation());
        eventParam.put("outCode", response.getOutcode());
        eventParam.put("shopId", response.getShopId());
        eventParam.put("itemId", response.getPid());
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_goshop_result", eventParam);
    }

    /**
     * Logs sp_goshop_fail with the page url, ci and the error text from GoShopProcess.
     */
    private static void recordShowPageGoShopFail(String url, String ci, String reason) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("url", url);
        eventParam.put("ci", ci);
        eventParam.put("reason", reason);
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_goshop_fail", eventParam);
    }

    /**
     * Opens a page by URL; with useTaoke the taoke params are filled as in the item path, without
     * it they keep empty strings and carry no appkey or adzone id.
     */
    private static void internalShowPage(final WebView webview, final WebViewClient webViewClient,
                                         final WebChromeClient webChromeClient, final Activity activity, @NonNull final BCParam param, boolean useTaoke, boolean sp, String backupIfanli) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        showParams.setBackUrl("alisdk://");

        // Empty strings rather than null are the no-taoke defaults; the setters below replace them
        // only when useTaoke is true.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        String taokeAppkey = getTaokeKey();

        if (useTaoke) {
            taokeParams.setPid(param.getPid());
            taokeParams.setUnionId(param.getUnid());
            taokeParams.setSubPid(null);
            taokeParams.extraParams = new HashMap<>();
            //设置 appkey
            if (!TextUtils.isEmpty(param.getAppkey())) {//若通过后端获取Appkey，则使用后端获取的Appkey，若获取不到，则使用默认Taobao Appkey
                taokeParams.extraParams.put("taokeAppkey", param.getAppkey());
            } else {
                taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
            }
            //设置 adzoneid
            if (!TextUtils.isEmpty(param.getZoneid())) {
                taokeParams.setAdzoneid(param.getZoneid());
            } else {
                String[] ads = param.getPid().split("_");
                if (ads.length >= 4 && !TextUtils.isEmpty(ads[3])) {
                    taokeParams.setAdzoneid(ads[3]);
                } else {
                    VelronoLog.e(TAG, "Pid Is Error! Please check it!");
                }
            }
        }
        HashMap<String, String> exParams = new HashMap<>();
        // isv_code is sent even when useTaoke is false, so the union id still reaches the SDK.
        exParams.put("isv_code", param.getUnid());

        // Only the url is set, so alibcTradeShow takes the openByUrl branch for this data.
        BCShowData showData = new BCShowData(param.getUrl());

        VelronoLog.d("BCSDK", "Pid: " + param.getPid());
        VelronoLog.d("BCSDK", "UnionId:" + param.getUnid());
        VelronoLog.d("BCSDK", "SubPid: " + null);

        if (!TextUtils.isEmpty(param.getAppkey())) {
            VelronoLog.d("BCSDK", "taokeAppkey:" + param.getAppkey());
        } else {
            VelronoLog.d("BCSDK", "taokeAppkey:" + taokeAppkey);
        }

        if (!TextUtils.isEmpty(param.getZoneid())) {
            VelronoLog.d("BCSDK", "adzoneid:" + param.getZoneid());
        } else {
            String[] ads = param.getPid().split("_");
            if (ads.length >= 4 && !TextUtils.isEmpty(ads[3])) {
                VelronoLog.d("BCSDK", "adzoneid:" + ads[3]);
            } else {
                VelronoLog.e(TAG, "Pid Is Error! Please check it!");
            }
        }

        VelronoLog.d("BCSDK", "isv_code:" + exParams.toString());
        VelronoLog.d("BCSDK", "ViewType:" + param.getViewType());
        VelronoLog.d("BCSDK", "AlibcBasePage url:" + param.getUrl());

        // The type picks which analytics event alibcTradeShow logs; it is fixed here and carried
        // through the layer and login callbacks.
        final int useTaokeType = useTaoke ? TYPE_SHOW_PAGE : TYPE_SHOW_PAGE_WITH_NO_TAOKE_PARAM;

        if (TextUtils.isEmpty(param.getGoshop())) {
            invokeBCClient(webview, webViewClient, webChromeClient, activity,
                    showParams, taokeParams, showData, exParams, param, useTaokeType, sp, backupIfanli);
        } else {
            showJumpLayer(webview, webViewClient, webChromeClient, activity, param, showParams,
                    taokeParams, exParams, showData, useTaokeType, sp, backupIfanli);
        }
    }

    /**
     * Makes sure the jump layer belongs to this activity, then runs it and opens the page when it
     * finishes; a cancel may close the activity instead.
     */
    private static void showJumpLayer(final WebView webview, final WebViewClient webViewClient,
                                      final WebChromeClient webChromeClient, final Activity activity, @NonNull final BCParam param,
                                      final AlibcShowParams showParams, final AlibcTaokeParams taokeParams,
                                      final HashMap<String, String> exParams, final BCShowData showData, final int useTaokeType,
                                      final boolean sp, final String backupIfanli) {
        // A layer from another source is cancelled and replaced, while one from the same source,
        // such as the pre-layer goShop started, is reused.
        if (instance.mJumpLayerManager == null) {
            instance.mJumpLayerManager = new JumpLayerManager(activity);
        } else if (!instance.mJumpLayerManager.isSameSource(activity)) {
            instance.mJumpLayerManager.cancel();
            instance.mJumpLayerManager = new JumpLayerManager(activity);
        }
        // When the layer has already finished, it is dropped and nothing is opened in this call.
        if (!instance.mJumpLayerManager.isFinished()) {
            JumpLayerManager.JumpLayerCallback callback = new JumpLayerManager.JumpLayerCallback() {

                @Override
                public void onFinish() {
                    // The field is cleared before the open so that a request made during the open
                    // can create a fresh layer.
                    instance.mJumpLayerManager = null;
                    invokeBCClient(webview, webViewClient, webChromeClient, activity,
                            showParams, taokeParams, showData, exParams, param, useTaokeType, sp, backupIfanli);
                }

                @Override
                public void onCancel() {
                    instance.mJumpLayerManager = null;
                    // Only activities implementing IThirdBrowser are closed on cancel; others stay
                    // open with nothing shown.
                    if (activity instanceof IThirdBrowser) {
                        activity.finish();
                    }
                }
            };
            instance.mJumpLayerManager.setCallback(callback);
            // The sid defaults to 712 through getSid when the URL had none.
            instance.mJumpLayerManager.startLayer(String.valueOf(param.getSid()), param.getGoshop(), param.getCi());
        } else {
            instance.mJumpLayerManager = null;
        }
    }

    /**
     * Used on goshop failure; it cancels any running layer and clears the field so goShop can
     * start again.
     */
    private static void cancelJumpLayer() {
        if (instance.mJumpLayerManager != null) {
            instance.mJumpLayerManager.cancel();
            instance.mJumpLayerManager = null;
        }
    }

    /**
     * Decides whether a login comes before the open: the bcLogin switch must be 1, sp must be true
     * and the SDK must report no user.
     */
    private static void invokeBCClient(final WebView webview, final WebViewClient webViewClient,
                                       final WebChromeClient webChromeClient, final Activity activity, AlibcShowParams showParams,
                                       AlibcTaokeParams taokeParams, BCShowData showData, HashMap<String, String> exParams,
                                       @NonNull final BCParam param, final int useTaokeType, boolean sp, String backupIfanli) {
        // 控制是否先登录后展示
        boolean isBC2Login = (VelronoApplication.configResource.getSwitchs().getBcLogin() == 1);
        if (isBC2Login && sp && !checkLoginSync()) {
            // BCLoginCallback opens the page after the login whether it succeeds or fails, so the
            // login gate never blocks the open.
            AlibcLoginCallback loginCallback = new BCLoginCallback(webview, webViewClient, webChromeClient, activity, showParams, taokeParams, showData, exParams, param, useTaokeType, backupIfanli);
            AlibabaSDKManager.showLogin(loginCallback);
        } else {
            alibcTradeShow(webview, webViewClient, webChromeClient, activity, showParams, taokeParams, showData, exParams, param, useTaokeType, backupIfanli);
        }
    }

    private static void alibcTradeShow(final WebView webview, final WebViewClient webViewClient,
                                       final WebChromeClient webChromeClient, final Activity activity,
                                       final AlibcShowParams showParams, final AlibcTaokeParams taokeParams,
                                       final BCShowData showData, HashMap<String, String> exParams,
                                       @NonNull final BCParam param,
                                       final int useTaokeType,
                                       String backupIfanli) {
        // Decides how to open when the Taobao app is unavailable, opens the page, and then reports
        // the assumed result to the listener, a broadcast and the event log.
        boolean canOpenTaobao = Utils.canOpenTaobao(activity);
        // Stays 0 when no Taobao config is loaded, which selects the H5 fallback.
        int tbOpenType = 0;
        ConfigTaobao config = VelronoApplication.configResource.getTaobao();
        if (config != null) {
            tbOpenType = config.getTbOpenType();
        }
        VelronoLog.d(TAG, "alibcTradeShow: tbOpenType = " + tbOpenType);
        // 无法打开手淘时按 tbOpenType 处理：0 跳 H5，1 跳下载，2 优先打开备用 ifanli
        boolean canOpen = true;
        if (!canOpenTaobao) {
            if (tbOpenType == 0) {
                VelronoLog.d(TAG, "alibcTradeShow: set mode to AlibcNativeFailModeJumpH5");
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
            } else if (tbOpenType == 1) {
                VelronoLog.d(TAG, "alibcTradeShow: set mode to AlibcNativeFailModeJumpDOWNLOAD");
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
            } else if (tbOpenType == 2) {
                // With tbOpenType 2 and a backup URL the app's own scheme opens instead and the
                // method returns, so no listener call, broadcast or bc_show event follows.
                if (!TextUtils.isEmpty(backupIfanli)) {
                    Utils.openVelronoScheme(activity, backupIfanli);
                    canOpen = false;
                } else {
                    VelronoLog.d(TAG, "alibcTradeShow: set mode to AlibcNativeFailModeJumpH5");
                    showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
                }
            }
        }
        if (!canOpen) {
            return;
        }
        // Starts as H5 whenever the app cannot open; tbOpenType values other than 0, 1 and 2 keep
        // whatever failure mode the caller set.
        boolean isH5 = !canOpenTaobao;
        AppRunningInfoStatus.defaultStatusObj().beforeOpenTaoBao();
        OpenThirdPartyManager.getInstance().dispatchSDKCalled(SwitchType.TYPE_TB);

        // A page object opens with the "detail" biz code, and a URL opens with "trade" through
        // openByUrl.
        if (showData.page != null) {
            AlibcTrade.openByBizCode(activity, showData.page, webview, webViewClient, webChromeClient, "detail", showParams, taokeParams, exParams,
                    new BCTradeCallback(webview, webViewClient, webChromeClient, activity, showParams, taokeParams, showData, exParams, param, useTaokeType));
        } else {
            if (canOpenTaobao) {
                // 百川配置中该链接只允许 H5 打开时，视为未跳转手淘
                try {
                    // Only a single-action list whose action is h5 marks the open as H5; any
                    // exception leaves isH5 unchanged.
                    List<ActionDO> actionList = RequestBuilder.buildRequest(AlibcConfigService.getInstance().getConfig(),
                            null, new UrlRequest(showData.url), null).getActionPriorityList();
                    if (actionList != null && actionList.size() == 1 && "h5".equals(actionList.get(0).getOpenType())) {
                        isH5 = true;
                    }
                } catch (Exception e) {
                }
            }
            AlibcTrade.openByUrl(activity, "trade", showData.url, webview, webViewClient, webChromeClient, showParams, taokeParams, exParams,
                    new BCTradeCallback(webview, webViewClient, webChromeClient, activity, showParams, taokeParams, showData, exParams, param, useTaokeType));
        }

        // The native branch sets the "jump_taobao_app" flag and reports 1 and true, and the H5
        // branch reports 2 and false; both log sp_openApp.
        if (!isH5) {
            VelronoPreference.saveBoolean(VelronoApplication.instance, "jump_taobao_app", true);
            AppRunningInfoStatus.defaultStatusObj().afterOpenTaoBao(1);
            OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_TB, true);
            recordShowPageOpenApp("712", param.getUrl(), true);
        } else {
            AppRunningInfoStatus.defaultStatusObj().afterOpenTaoBao(2);
            OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_TB, false);
            recordShowPageOpenApp("712", param.getUrl(), false);
        }
        // The result comes from the checks above, not from the SDK callback, so it is sent even
        // when the SDK later reports a failure.
        int openResult = isH5 ? EVokeResultListener.RESULT_CODE_H5 : EVokeResultListener.RESULT_CODE_NATIVE;
        if (param.getResultListener() != null) {
            param.getResultListener().onResult(openResult);
        }
        // Announces the open with sid 712 and msg "open"; BCTradeCallback sends the same intent
        // with msg "trade" after a successful trade.
        Intent intent = new Intent(Const.ACTION_CALL_THRID_APP);
        intent.putExtra("sid", 712);
        intent.putExtra("msg", "open");
        LocalBroadcastManager.getInstance(VelronoApplication.instance.getApplicationContext()).sendBroadcast(intent);
        // TYPE_SHOW_ITEM logs with the item id, and the two page types log with the page URL, with
        // taoke fields only for TYPE_SHOW_PAGE.
        switch (useTaokeType) {
            case TYPE_SHOW_ITEM:
                eventDataShowItem(param, openResult, activity);
                break;
            case TYPE_SHOW_PAGE:
                eventDataShowPage(param, openResult, activity, true);
                break;
            case TYPE_SHOW_PAGE_WITH_NO_TAOKE_PARAM:
                eventDataShowPage(param, openResult, activity, false);
                break;
            default:
                break;
        }
    }

    /**
     * success is stored as "1" or "0".
     */
    private static void recordShowPageOpenApp(String shopId, String url, boolean success) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("shopId", shopId);
        eventParam.put("url", url);
        eventParam.put("success", success ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_openApp", eventParam);
    }

    private static void recordBaichuanFail(int code, String msg) {
        HashMap<String, String> param = new HashMap<>();
        param.put("code", String.valueOf(code));
        param.put("message", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "bc_trade_fail", param);
    }

    /**
     * trackingId is always put and may be null; goshop, sid, lc and source are added only when
     * set, and sid only when positive.
     */
    private static Map<String, String> buildEventData(BCParam param, int openResult, boolean useTaoke) {
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("open_result", String.valueOf(openResult));
        eventParam.put("trackingId", param.getTrackingid());
        if (!TextUtils.isEmpty(param.goshop)) {
            eventParam.put("goshop", param.goshop);
        }
        if (param.sid > 0) {
            eventParam.put("sid", String.valueOf(param.sid));
        }
        if (!TextUtils.isEmpty(param.lc)) {
            eventParam.put("lc", param.lc);
        }
        if (!TextUtils.isEmpty(param.source)) {
            eventParam.put("source", param.source);
        }
        // The taoke fields follow the same appkey and adzone choices as the taoke params, so the
        // logged values match what was sent.
        if (useTaoke) {
            eventParam.put("unid", param.unid);
            eventParam.put("pid", param.pid);
            if (!TextUtils.isEmpty(param.getZoneid())) {
                eventParam.put("adzoneid", param.getZoneid());
            } else {
                String[] ads = param.getPid().split("_");
                if (ads.length >= 4 && !TextUtils.isEmpty(ads[3])) {
                    eventParam.put("adzoneid", ads[3]);
                }
            }
            if (!TextUtils.isEmpty(param.getAppkey())) {
                eventParam.put("appkey", param.getAppkey());
            } else {
                eventParam.put("appkey", getTaokeKey());
            }
        }
        return eventParam;
    }

    private static void eventDataShowPage(BCParam param, int openResult, Activity activity, boolean useTaoke) {
        Map<String, String> eventParam = buildEventData(param, openResult, useTaoke);
        eventParam.put("su", param.getUrl());
        UserActLogCenter.onEvent(activity, "bc_show", eventParam);//行为埋点数据
    }

    private static void eventDataShowItem(BCParam param, int openResult, Activity activity) {
        Map<String, String> eventParam = buildEventData(param, openResult, true);
        eventParam.put("id", String.valueOf(param.getItemId()));
        UserActLogCenter.onEvent(activity, "bc_show", eventParam);//行为埋点数据
    }

    /**
     * Uses the stored primary key when one with a non-empty key exists, and the configured app id
     * otherwise.
     */
    private static String getTaokeKey() {
        String taokeKey;
        TaobaoKey taobaoKey = VelronoPerference.getTaobaoPrimaryKey(VelronoApplication.instance);
        if (taobaoKey != null && !TextUtils.isEmpty(taobaoKey.key)) {
            taokeKey = taobaoKey.key;
        } else {
            taokeKey = VelronoConfig.TAOBAO_APP_ID;
        }
        return taokeKey;
    }

    /**
     * Type codes passed from the show paths through the callbacks to alibcTradeShow's event
     * switch.
     */
    private static final int TYPE_SHOW_PAGE = 1;
    private static final int TYPE_SHOW_ITEM = 2;
    private static final int TYPE_SHOW_PAGE_WITH_NO_TAOKE_PARAM = 3;

    /**
     * Returns "" for a null result or payResult; otherwise each order list becomes one
     * comma-joined string, so orders a and b give "a,b", and an empty list adds no key.
     */
    private static String buildTradeResultStr(AlibcTradeResult result) {
        if (result == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        AliPayResult payResult = result.payResult;
        if (payResult == null) {
            return "";
        }
        List<String> payFailedOrders = payResult.payFailedOrders;
        if (payFailedOrders != null && payFailedOrders.size() > 0) {
            String str = "";
            for (int i = 0; i < payFailedOrders.size(); i++) {
                str += payFailedOrders.get(i) + SPLIT_DOT;
            }
            try {
                // The substring drops the trailing separator added in the loop; the list is
                // non-empty here, so str ends with one and the length is at least one.
                jsonObject.putOpt("payFailedOrders", str.substring(0, str.length() - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<String> paySuccessOrders = payResult.paySuccessOrders;
        if (paySuccessOrders != null && paySuccessOrders.size() > 0) {
            String str = "";
            for (int i = 0; i < paySuccessOrders.size(); i++) {
                str += paySuccessOrders.get(i) + SPLIT_DOT;
            }
            try {
                jsonObject.putOpt("paySuccessOrders", str.substring(0, str.length() - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
    }

    /**
     * Each constructor sets exactly one field, and alibcTradeShow opens by page when page is
     * non-null and by url otherwise.
     */
    private static class BCShowData {
        String url;
        AlibcBasePage page;

        BCShowData(String url) {
            this.url = url;
        }

        BCShowData(AlibcBasePage page) {
            this.page = page;
        }
    }

    /**
     * Within this class only RESULT_CODE_H5 and RESULT_CODE_NATIVE are sent, once for each
     * alibcTradeShow call that reaches the SDK.
     */
    public interface EVokeResultListener {
        int RESULT_CODE_ERROR = -1;
        int RESULT_CODE_H5 = 1;
        int RESULT_CODE_NATIVE = 0;
        int RESULT_CODE_NATIVE_CANCEL = 10004;
        int RESULT_CODE_NATIVE_FAILURE = 10005;

        void onResult(int resultCode);
    }

    /**
     * SDK trade callback for the taoke paths; views and activity are held weakly, so a pending
     * callback does not keep them alive, and the JS call is skipped once the WebView is gone.
     */
    private static class BCTradeCallback implements AlibcTradeCallback {
        private WeakReference<WebView> mWebViewRef;
        private WeakReference<WebViewClient> mWebViewClientRef;
        private WeakReference<WebChromeClient> mWebChromeClientRef;
        private WeakReference<Activity> mActivityRef;
        private AlibcShowParams mShowParams;
        private AlibcTaokeParams mTaokeParams;
        private BCShowData mData;
        private HashMap<String, String> mMap;
        @NonNull
        private BCParam mParam;
        private int mType;

        public BCTradeCallback(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                               Activity activity, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                               BCShowData data, HashMap<String, String> map, @NonNull BCParam param, int type) {
            mWebViewRef = new WeakReference<>(webView);
            mWebViewClientRef = new WeakReference<>(webViewClient);
            mWebChromeClientRef = new WeakReference<>(webChromeClient);
            mActivityRef = new WeakReference<>(activity);
            mShowParams = showParams;
            mTaokeParams = taokeParams;
            mData = data;
            mMap = map;
            mParam = param;
            mType = type;
        }

        @Override
        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            Intent intent = new Intent(Const.ACTION_CALL_THRID_APP);
            intent.putExtra("sid", 712);
            intent.putExtra("msg", "trade");
            LocalBroadcastManager.getInstance(VelronoApplication.instance.getApplicationContext()).sendBroadcast(intent);
            // scb and fcb were already filtered by jsCallbackName in BCParam.Builder, so a name
            // that failed the check is null and skipped here.
            if (!TextUtils.isEmpty(mParam.getScb())) {
                String json = buildTradeResultStr(alibcTradeResult);
                String template = "javascript:(function() {";
                template += mParam.getScb();
                template += "(";
                template += json;
                template += ")})()";
                WebView webView = mWebViewRef.get();
                if (webView != null) {
                    WebUtils.loadJs(webView, template);
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            String fcb = mParam.getFcb();
            if (!TextUtils.isEmpty(fcb)) {
                String template = "javascript:(function() {";
                template += fcb;
                template += "(";
                template += code + "," + Utils.generateJsParamStr(msg);
                template += ")})()";
                WebView webView = mWebViewRef.get();
                if (webView != null) {
                    WebUtils.loadJs(webView, template);
                }
            }
            // Unlike the inline callbacks above, the failure is logged after fcb runs.
            recordBaichuanFail(code, msg);
        }
    }

    /**
     * Login callback used by invokeBCClient; both outcomes go on to alibcTradeShow with the stored
     * arguments, and a failure first calls fcb.
     */
    private static class BCLoginCallback implements AlibcLoginCallback {
        private WeakReference<WebView> mWebViewRef;
        private WeakReference<WebViewClient> mWebViewClientRef;
        private WeakReference<WebChromeClient> mWebChromeClientRef;
        private WeakReference<Activity> mActivityRef;
        private AlibcShowParams mShowParams;
        private AlibcTaokeParams mTaokeParams;
        private BCShowData mData;
        private HashMap<String, String> mMap;
        @NonNull
        private BCParam mParam;
        private int mType;
        private String mBackupIfanli;

        public BCLoginCallback(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                               Activity activity, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                               BCShowData data, HashMap<String, String> map, @NonNull BCParam param, int type, String backupIfanli) {
            mWebViewRef = new WeakReference<>(webView);
            mWebViewClientRef = new WeakReference<>(webViewClient);
            mWebChromeClientRef = new WeakReference<>(webChromeClient);
            mActivityRef = new WeakReference<>(activity);
            mShowParams = showParams;
            mTaokeParams = taokeParams;
            mData = data;
            mMap = map;
            mParam = param;
            mType = type;
            mBackupIfanli = backupIfanli;
        }

        @Override
        public void onSuccess(int resultCode, String nickname, String openSid) {
            WebView webView = mWebViewRef.get();
            WebViewClient webViewClient = mWebViewClientRef.get();
            WebChromeClient webChromeClient = mWebChromeClientRef.get();
            Activity activity = mActivityRef.get();
            // When the activity has been collected nothing opens, and no result reaches the
            // listener.
            if (activity == null) {
                return;
            }
            alibcTradeShow(webView, webViewClient, webChromeClient, activity, mShowParams, mTaokeParams, mData, mMap, mParam, mType, mBackupIfanli);
        }

        @Override
        public void onFailure(int code, String msg) {
            String fcb = mParam.getFcb();
            WebView webView = mWebViewRef.get();
            WebViewClient webViewClient = mWebViewClientRef.get();
            WebChromeClient webChromeClient = mWebChromeClientRef.get();
            Activity activity = mActivityRef.get();
            if (!TextUtils.isEmpty(fcb)) {
                String template = "javascript:(function() {";
                template += fcb;
                template += "(";
                template += code + "," + Utils.generateJsParamStr(msg);
                template += ")})()";
                if (webView != null) {
                    WebUtils.loadJs(webView, template);
                }
            }
            // 登录失败仍继续打开
            if (activity != null) {
                alibcTradeShow(webView, webViewClient, webChromeClient, activity, mShowParams, mTaokeParams, mData, mMap, mParam, mType, mBackupIfanli);
            }
        }
    }

    /**
     * Results of goShop: sdk is the page URL from the response, unid may be null, and sp already
     * has the nja rule applied.
     */
    private interface InnerGoShopListener {
        void onSuccess(
                String sdk, String unid, long itemId, String goshopUrl, String adId,
                String adzoneId, String appkey, String trackingid, int useTaoke, boolean sp, GoshopResponse response, String backupIfanli);

        void onException(int code, String error, boolean sp);
    }

    /**
     * Show request parsed from a URL query; goshop results may later replace unid, pid, goshop,
     * itemId, zoneid, appkey, trackingid and url.
     */
    private static class BCParam {
        private String originUrl;
        private String url;//replace url with sdk
        private String appkey;//ali
        private String zoneid;//ali
        private String pid;
        private String lc;
        private String unid;
        private String scb;
        private String fcb;
        private String source;
        private String ci;
        private String goshop;
        private String trackingid;
        private long itemId;
        private String itemType;
        private OpenType viewType;//view type

        private EVokeResultListener resultListener;

        private int sid;

        public void setZoneid(String zoneid) {
            this.zoneid = zoneid;
        }

        public String getZoneid() {
            return zoneid;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setTrackingid(String trackingid) {
            this.trackingid = trackingid;
        }

        public String getTrackingid() {
            return trackingid;
        }

        public EVokeResultListener getResultListener() {
            return resultListener;
        }

        public void setResultListener(EVokeResultListener resultListener) {
            this.resultListener = resultListener;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public void setUnid(String unid) {
            this.unid = unid;
        }

        public String getSource() {
            return source;
        }

        public String getItemType() {
            return itemType;
        }

        public long getItemId() {
            return itemId;
        }

        public String getUnid() {
            return unid;
        }

        public OpenType getViewType() {
            return viewType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getLc() {
            return lc;
        }

        public String getCi() {
            return ci;
        }

        public String getScb() {
            return scb;
        }

        public String getFcb() {
            return fcb;
        }

        /**
         * The parse leaves sid at 0 when it is missing or not a number; this getter then stores
         * and returns 712.
         */
        public int getSid() {
            if (sid == 0) {
                sid = 712;
            }
            return sid;
        }

        public void setGoshop(String goshop) {
            this.goshop = goshop;
        }

        public String getGoshop() {
            return goshop;
        }

        public static class Builder {
            BCParam param;

            public Builder() {
                param = new BCParam();
            }

            /**
             * Fills a new BCParam from the query and returns null only when params is null; a
             * Builder holds a single BCParam, so each build call on it fills the same object.
             */
            public BCParam build(Parameters params) {
                if (params == null) {
                    return null;
                }
                param.itemType = params.getParameter("itemType");
                param.goshop = params.getParameter("goshop");
                // itemId comes from the itemId query value, or else from the pid value inside the
                // goshop URL; unparsable values leave 0.
                String itemIdStr = params.getParameter("itemId");
                if (!TextUtils.isEmpty(itemIdStr)) {
                    try {
                        param.itemId = Long.parseLong(itemIdStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(param.goshop)) {
                        Parameters goshopParams = UrlUtils.getParamsFromUrl(param.goshop);
                        String pid = goshopParams.getParameter("pid");
                        if (!TextUtils.isEmpty(pid)) {
                            try {
                                param.itemId = Long.parseLong(pid);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                // originUrl keeps the URL as first given, while url may later be replaced by the
                // goshop sdk page.
                param.originUrl = param.url = params.getParameter("url");
                String flag = params.getParameter("flag");
                boolean isBudou = "budou".equals(flag);
                param.scb = jsCallbackName(params.getParameter("scb"));
                param.fcb = jsCallbackName(params.getParameter("fcb"));
                try {
                    // A missing or non-numeric sid throws and is ignored, so sid stays 0.
                    param.sid = Integer.parseInt(params.getParameter("sid"));
                } catch (Exception e) {
                }
                String pid = params.getParameter("pid");
                String zoneId = params.getParameter("zoneId");
                String appKey = params.getParameter("appkey");

                //容错处理：规范viewType的传值处理，默认为auto。
                if (TAOBAO_NATIVE_VIEW.equals(params.getParameter("viewType"))) {
                    param.viewType = OpenType.Native;
                } else {
                    param.viewType = OpenType.Auto;
                }
                // A missing pid takes one of the default pids, while a given pid, zoneId or appkey
                // is run through DES.decodeValue with DES_KEY.
                if (TextUtils.isEmpty(pid)) {
                    if (isBudou) {
                        pid = PID_BUDOU;
                    } else {
                        pid = PID_VELRONO;
                    }
                } else {
                    pid = DES.decodeValue(DES_KEY, pid);
                }
                param.pid = pid;
                if (!TextUtils.isEmpty(zoneId)) {
                    zoneId = DES.decodeValue(DES_KEY, zoneId);
                    param.zoneid = zoneId;
                }
                if (!TextUtils.isEmpty(appKey)) {
                    appKey = DES.decodeValue(DES_KEY, appKey);
                    param.appkey = appKey;
                }

                // An empty unionId makes both show paths call goShop before opening.
                param.unid = params.getParameter("unionId");
                param.lc = params.getParameter("lc");
                param.ci = params.getParameter("ci");

                param.source = params.getParameter("sourceinner");
                return param;
            }
        }
    }
}
