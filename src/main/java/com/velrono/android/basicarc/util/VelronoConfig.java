/*
 * Holds the app's build settings, service roots and endpoint addresses as static fields of one
 * class that other code reads directly. Final String fields are assembled by concatenating a few
 * scheme and host roots, so changing a root changes every endpoint built on it. Non-final fields
 * such as isDebug or the cache and database names can be reassigned at runtime and are shared
 * across the whole process. Static fields are initialized top to bottom when the class is first
 * used, so each derived value sees the fields above it as they were at that moment. The two
 * methods at the end pick a go-shop or go-url address, and the first of them reads the runtime
 * configuration held by VelronoApplication.
 */
package com.velrono.android.basicarc.util;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;

public class VelronoConfig {

    public static final String ADS_SDK_PLACE_ID = "<ADS_PLACE_ID>";
    public static final String ADS_SDK_APP_SID = "";
    public static final String ALIPAY_APP_ID = "";

    /**
     * Scheme-only prefix with no host or path; anything appended to it forms the rest of the
     * callback address.
     */
    public static final String TAOBAO_CALLBACK = "fanliapp://";

    // 版本号
    public static final int vercode = 1000;
    // 版本名称
    public static String APP_VERSION_CODE = "3.5.0.0";
    /**
     * Market id is kept as a string, not a number, and like the name below it is non-final and may
     * be replaced at runtime.
     */
    public static String APP_MARKET_ID = "1";
    public static String APP_MARKET_NAME = "";
    public static final String CODE_KEY = "";
    public static final String H5_CODE_KEY = "";
    public static final String DES_MONITOR_KEY = "";
    
	public static final int DEFAULT_STYLE = 2;
	
    /**
     * Mutable static starting at 0; a write is visible process-wide, but because the field is
     * neither volatile nor guarded, another thread is not guaranteed to see it at once.
     */
    public static int FIX_EXE_TYPE = 0;

    // 验证码有效期（14天）
    public static final long MILLISECONDS_VERIFY_CODE_EXPIRING = 1209600000L;

    /**
     * Android's FileProvider looks up providers by authority, so this string has to match the
     * authority declared for the provider in the manifest.
     */
    public static final String FILE_PROVIDER = "com.shenqicard.android.fileprovider";

    // 接口
    private static final String VELRONO_SHOP_API_ROOT = "http://portal.shopsite.example/fn/api/shop"; // 返利接口
    /**
     * Both roots are private, so only code inside this class can use them.
     */
    private static final String VELRONO_USER_API_ROOT = "http://portal.shopsite.example/fn/api/user"; // 返利接口

    public static final String VELRONO_HOST = "";
    /**
     * Bare host name with no scheme or path, unlike the *_ROOT fields built below.
     */
    public static final String VELRONO_HOST1 = "shopsite.example";
    public static final String STPETROL_HOST = "";
    /**
     * The two scheme prefixes that the roots below are built from; each root picks one explicitly
     * rather than inheriting a global choice.
     */
    public static final String API_SCHEME_HTTP = "http://";
    public static final String API_SCHEME_HTTPS = "https://";

    /**
     * Every part of these roots is a final String literal or constant, so they are compile-time
     * constants; javac copies their values into the classes that read them, so after changing a
     * root those readers must be recompiled too.
     */
    public static final String VELRONO_M_ROOT = VelronoConfig.API_SCHEME_HTTP + "portal.shopsite.example";
    public static final String VELRONO_FUN_API_ROOT = VelronoConfig.API_SCHEME_HTTP + "portal.shopsite.example" + "/fn";
    public static final String VELRONO_FUN_API_ROOT_WITH_HTTPS = VelronoConfig.API_SCHEME_HTTPS + "portal.shopsite.example" + "/fn";
    public static final String VELRONO_MAPI_API_ROOT = VelronoConfig.API_SCHEME_HTTP + "api.shopsite.example";
    /**
     * Plain-HTTP gateway root; its HTTPS twin follows, and getGoShopUrl chooses between the two
     * from a runtime switch.
     */
    public static final String VELRONO_GW_API = VelronoConfig.API_SCHEME_HTTP + "gw.cardsite.example" + "/gateway";
    public static final String VELRONO_GW_API_WITH_HTTPS = VelronoConfig.API_SCHEME_HTTPS + "gw.cardsite.example" + "/gateway";
    /**
     * Host plus path with no scheme, so anything built on it, such as API_ACCOUNT_LOGIN, needs a
     * scheme added before it can be used as an absolute URL.
     */
    public static final String VELRONO_PASSPORT_API_HOST = "portal.shopsite.example" + "/pt";
    public static final String VELRONO_PASSPORT_API_ROOT = VelronoConfig.API_SCHEME_HTTPS + "gw.cardsite.example" + "/passport";
    /**
     * Yields an empty string when VELRONO_HOST is the empty literal; otherwise it prefixes the
     * HTTPS scheme to that host.
     */
    public static final String VELRONO_GW_HTTPS_API = VelronoConfig.VELRONO_HOST == ""? "" :VelronoConfig.API_SCHEME_HTTPS + VELRONO_HOST;
    /**
     * Runtime flags start false and are plain mutable statics, so any code can flip them for the
     * whole process.
     */
    public static boolean isDebug = false;
    public static boolean removeAdwall = false;
    public static String VELRONO_SCHEME = "shenqitequan";
    public static String VELRONO_SCHEME1 = "stpetrol";
    public static String VELRONO_CACHE_NAME = "com.shenqicard.android";
    /**
     * Computed once during class initialization, giving "/com.shenqicard.android/"; reassigning
     * VELRONO_CACHE_NAME later does not update this value.
     */
    public static String VELRONO_CACHE_DIR = "/" + VELRONO_CACHE_NAME + "/";
    public static String VELRONO_IMAGE_CACHE_DIR = "/" + "images";
    public static String VELRONO_PACKAGE_NAME = "com.shenqicard.android";
    public static String VELRONO_DB_NAME = "velrono.db";
    public static String VELRONO_DB_PASS = "velrono";
    /**
     * Ends with an underscore, so it reads as a name prefix rather than a complete database file
     * name.
     */
    public static String VELRONO_MONITOR_DB_NAME = "fanlidb_";
    public static String VELRONO_LC = "and";
    /**
     * Evaluated once from VELRONO_LC, giving "and_fav_all_tao"; a later change to VELRONO_LC
     * leaves this string as it was.
     */
    public static String TRACK_CODE_ANDROID_FAV = VelronoConfig.VELRONO_LC
            + "_fav_all_tao";
    public static boolean NEED_SHOW_GUIDE = false;
    public static String CERT_NAME = "c_card";
    /**
     * Built once from CERT_NAME as "/Android/data/c_card"; like the cache directory, it does not
     * follow later changes to CERT_NAME.
     */
    public static String CERT_FILE_PATH = "/Android/data/" + CERT_NAME;
    public static final String API_ACCOUNT_LOGIN = VELRONO_PASSPORT_API_HOST
                                                     + "/mobileapi/v1/applogin/login"; // 登录接口
    public static final String API_LOGIN_FORGET_PASSWORD = VELRONO_M_ROOT
                                                     + "/loginreg/forgetpwdphone"; // 忘记密码接口
    public static final String API_FORCE_REGISTER_ROOT = VELRONO_PASSPORT_API_ROOT + "/mobileapi/i";
    public static final String API_FORCE_REGISTER_GET_COUNTRY = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/account/getConfig";
    public static final String API_FORCE_REGISTER_VERIFY = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/register";
    public static final String API_FORCE_REGISTER_GET_SMS_VERIFY_CODE = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/sendVerifyCode";
    /**
     * These hang off API_FORCE_REGISTER_ROOT, so changing that root moves all of them together,
     * while the v1 applogin endpoints nearby are tied to VELRONO_PASSPORT_API_ROOT directly.
     */
    public static final String API_FORCE_REGISTER_CHECK_BIND = API_FORCE_REGISTER_ROOT + "/user/checkMobileAccount";
    public static final String API_FORCE_REGISTER_LOGIN_BY_PHONE_NUM = API_FORCE_REGISTER_ROOT + "/user/mobileLogin";
    public static final String API_FORCE_REGISTER_SET_PWD_BY_PHONE = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/loginReg";
    public static final String API_FORCE_REGISTER_BY_PHONE = API_FORCE_REGISTER_ROOT + "/user/mobileFastReg";
    public static final String API_FORCE_REGISTER_SEND_VERIFY_CODE = API_FORCE_REGISTER_ROOT + "/mobile/sendVerifyMessage";
    /**
     * Written in full with a capital-M "/Mobileapi/i" segment instead of using
     * API_FORCE_REGISTER_ROOT; URL paths can be case-sensitive on a server, so the two spellings
     * are not interchangeable.
     */
    public static final String API_GET_VERIFY_CODE = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/mobile/sendVerifyMessage";
    public static final String API_SEND_VERIFY_CODE = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/mobile/checkVerifyMessage";

    /**
     * Account, payout and identity-binding endpoints, all under the lowercase "/mobileapi/i"
     * prefix of API_FORCE_REGISTER_ROOT.
     */
    public static final String API_LOGOUT = API_FORCE_REGISTER_ROOT + "/user/logout";
    public static final String API_BIND_ACCOUNT = API_FORCE_REGISTER_ROOT + "/payaccount/bindPayaccount";
    public static final String API_CHECK_BIND_ACCOUNT = API_FORCE_REGISTER_ROOT + "/user/getUserBanks";
    public static final String API_CASH_DUIXIAN = API_FORCE_REGISTER_ROOT + "/payaccount/autoCashDuixian";
    public static final String API_FB_DUIXIAN = API_FORCE_REGISTER_ROOT + "/payaccount/autoCashAlipayJifen";
    public static final String API_CHECK_BIND_PHONE = API_FORCE_REGISTER_ROOT + "/mobile/bindPhone";
    public static final String API_BIND_ID = API_FORCE_REGISTER_ROOT + "/user/bindUserIdentify";
    public static final String API_BIND_NAME = API_FORCE_REGISTER_ROOT + "/user/bindRealname";

    public static final String API_WITHDRAW_CHECK_PASSCODE = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/payaccount/prepareCash";
    public static final String API_QUICK_LOGIN = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/quickLogin";// 智能注册
    public static final String API_LOGIN = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/un";
    public static final String API_USER_INFO_LIST = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v4/user/getUserInfo";// 个人信息列表
    public static final String API_USER_CASH_LIST = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/user/getUserTakeCashList";// 个人信息列表--提现明细列表
    public static final String API_USER_VELRONO_LIST = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/user/getUserVelronoList";
    public static final String API_REFUND_EXPIRE_ACCOUNT = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/payaccount/refundExpireAccount";
    public static final String API_FB_VELRONO_LIST = VELRONO_PASSPORT_API_ROOT + "/Mobileapi/i/user/getUserFbiList";// 个人信息列表--返利币明细
    /**
     * Mixes both roots: this one and the e-mail reset use API_FORCE_REGISTER_ROOT, while the phone
     * reset uses a "/mobileapi/v2" path on the passport root.
     */
    public static final String API_TAOTAL_COUNT_DRAW = API_FORCE_REGISTER_ROOT + "/payaccount/getDuixianCountByUserid";
    public static final String API_MAIL_RETRIEVE_PWD = API_FORCE_REGISTER_ROOT + "/email/sendVerifyCodeForReset";//邮箱找回密码
    public static final String API_PHONE_RETRIEVE_PWD = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v2/mobile/sendVerifyCodeForReset";//手机找回密码
    public static final String API_BIOMETRY_AUTH = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/biometryAuth";//指纹验证接口
    public static final String API_BIND_UNION = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/applogin/bindMobile";//绑定手机号码
    public static final String API_GET_EXPIRE_ACCOUNT_DESC = VELRONO_PASSPORT_API_ROOT + "/client/tip/getExpireAccountDesc";//获取返利过期某天提示

    /**
     * Like API_ACCOUNT_LOGIN, this is built on the scheme-less passport host and has no scheme of
     * its own.
     */
    public static final String API_GET_DYNAMIC_KEY_PATH = VELRONO_PASSPORT_API_HOST + "/client/user/getDynamicKey"; // 获取动态key
    /**
     * A marker string, not an address; its text cannot clash with a real URL path defined in this
     * class.
     */
    public static final String EMPTY_DYNAMIC_VERSION = "empty_version";

    public static final String API_SYNC_USER = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/sync/userData";
    public static final String API_UPLOAD_ID = VELRONO_GW_API + "/public/uploadDevInfo.htm";
    public static final String API_UPLOAD_DEVICE_INFO = "";
    public static final String API_IMAGE_UPLOAD = "";
    public static final String API_MAIN_VERSION_UPLOAD = "";
    public static final String API_FETCH_PAY_SIGNATURE = VELRONO_MAPI_API_ROOT + "/app/v1/ps.htm";
    public static final String API_PUSH_MESSAGE = VELRONO_PASSPORT_API_ROOT + "/public/regToken";

    /**
     * The two feedback endpoints differ in path: one is under "/app/v1/product" and the other
     * under "/public/img".
     */
    public static final String API_FEEDBACK = VELRONO_GW_API + "/app/v1/product/feedback.htm";
    public static final String API_POST_FEEDBACK = VELRONO_GW_API + "/public/img/feedback.htm";
    public static final String API_COMMON_FAV = VELRONO_GW_API + "/app/v1/collection/do.htm";
    public static final String API_FAV = "";

    public static final String API_PROMOTION = VELRONO_MAPI_API_ROOT + "/app/v1/promotion.htm";
    public static final String API_V1_HOME = VELRONO_MAPI_API_ROOT + "/app/v1/home/activity.htm";
    public static final String API_DEVICE_REGIEST = VELRONO_PASSPORT_API_ROOT + "/service/regDev";
    public static final String API_DEVICE_UPDATE = VELRONO_PASSPORT_API_ROOT + "/service/updateDev";
    /**
     * Upgrade, device registration and session lookups sit on the HTTPS passport root, not the
     * gateway root used by resources around them.
     */
    public static final String API_GET_UPDATE = VELRONO_PASSPORT_API_ROOT + "/public/upgrade";
    public static final String API_GET_RESOURCES = VELRONO_GW_API + "/public/resource.htm";
    public static final String API_RESOURCE2 = VELRONO_GW_API + "/app/v1/resource/bussiness.htm";
    public static final String API_GET_SESSION_ID = VELRONO_PASSPORT_API_ROOT + "/client/user/session";
    /**
     * A literal with no scheme that is not built from VELRONO_GW_API, so changing the gateway root
     * does not change this address.
     */
    public static final String API_GET_MAIN_LAYOUT = "gw.cardsite.example/gateway/public/main/layout.htm";
    public static final String API_GET_MAIN_SEARCH_ITEM_RECOMMEND = VELRONO_GW_API + "/public/search/recommend.htm";
    public static final String API_GET_DEBUG_JS = VELRONO_GW_API + "/app/v1/js/debug.htm";

    public static final String API_DISPATCH = VELRONO_MAPI_API_ROOT + "/app/v1/dispatch.htm";//主通道接口
    /**
     * The "msf" family shares the mapi root; list, detail and recommendation are separate paths
     * rather than one endpoint with a parameter.
     */
    public static final String API_MIXED_SF = VELRONO_MAPI_API_ROOT + "/app/v1/sf/msf.htm"; //sfsg；去哪；品奇会
    public static final String API_MIXED_SF_DETAIL = VELRONO_MAPI_API_ROOT + "/app/v1/sf/msfDetail.htm"; //sfsg；品奇会去哪详情
    public static final String API_MIXED_SF_LIMITED_RECOM = VELRONO_MAPI_API_ROOT + "/app/v1/sf/msfRecom.htm"; //sfsg；品奇会限量推荐
    public static final String API_MIXED_BRICK_MAIN = VELRONO_MAPI_API_ROOT + "/app/v1/mapp.htm"; //main & brick；品牌主页
    public static final String API_MIXED_BRICK_MAIN_DETAIL = VELRONO_MAPI_API_ROOT + "/app/v1/mappDetail.htm"; //main & brick；品牌主页详情
    public static final String API_MIXED_BRICK_MAIN_RECOM = VELRONO_MAPI_API_ROOT + "/app/v1/mappRecom.htm"; //main & brick；品牌主页推荐
    public static final String API_NEXT_PAGE_PRODUCTS_BRICK_MAIN = VELRONO_MAPI_API_ROOT + "/app/v1/mappProducts.htm"; //main & brick；下一页商品列表
    public static final String API_SUPER_CHANNEL = VELRONO_GW_API + "/app/v1/main/entry.htm";
    public static final String API_OVERSEA = VELRONO_GW_API + "/app/v1/overseas/velrono.htm"; //海淘
    public static final String API_OVERSEA_CARTINFO = VELRONO_GW_API + "/app/v1/overseas/cartinfo.htm"; //购物车返利
    /**
     * Contains a literal "{?}" token in its query string; nothing in this class replaces it, so
     * the item URL has to be substituted before the request is sent.
     */
    public static final String API_BIG_CUSTOM_SERVICE_URL = VELRONO_GW_API + "/app/v1/overseas/service.htm?item_url={?}";
    public static final String API_CART_TIPS = VELRONO_GW_API + "/app/v1/cart/tips.htm";
    /**
     * Hard-coded absolute URL on a separate host; it does not follow any root constant in this
     * class.
     */
    public static final String API_SHOPPING_CART = "http://cart.rebatesite.example/shoppingcart/appapi/pd/";
    public static final String API_GET_SHOP_INFO = VelronoConfig.VELRONO_GW_API + "/public/shopDetail.htm"; //获取店铺信息

    public static final String API_GOSHOP_INFO = VELRONO_GW_API + "/public/shopRule.htm"; //获取goshop域名
    public static final String API_SUPERFAN_RECOMMENDED_GOODS = VELRONO_MAPI_API_ROOT + "/app/v1/sf/productRecommends.htm"; //品奇会;限时单品推荐
    public static final String API_SUPERFAN_RECOMMENDED_BRAND = VELRONO_MAPI_API_ROOT + "/app/v3/sf/brandRecommends.htm"; //品奇会：限时品牌新
    public static final String API_SUPERFAN_CATS = VELRONO_MAPI_API_ROOT + "/app/v3/sf/cats.htm";//品奇会：分类
    /**
     * The API version is written into each path (v1 to v4 here), so bumping one endpoint's version
     * does not affect its neighbours.
     */
    public static final String API_SUPERFAN_LIMITED_PRODUCTS_V4 = VELRONO_MAPI_API_ROOT + "/app/v4/sf/limitedProducts.htm";
    public static final String API_SUPERFAN_BRAND_SHOP = VELRONO_MAPI_API_ROOT + "/app/v2/sf/brandshops.htm";
    public static final String API_SUPERFAN_NEXTDAYSBRANDS = VELRONO_MAPI_API_ROOT + "/app/v1/sf/nextDaysBrands.htm"; // 下期预告
    public static final String API_SUPERFAN_LASTDAYBRANDS = VELRONO_MAPI_API_ROOT + "/app/v1/sf/lastdayBrands.htm"; // 昨日品牌
    public static final String API_NEW_SUPERFAN_BRANDS = VELRONO_MAPI_API_ROOT + "/app/v3/sf/brands.htm";
    /**
     * Short-link service on the mapi root, reached over plain HTTP.
     */
    public static final String API_SHORLINK = VELRONO_MAPI_API_ROOT + "/app/public/shortLink.htm";

    public static final String API_SF_LIMITED_PRODUCTS_DETAIL = VELRONO_MAPI_API_ROOT + "/app/v2/sf/limitedProductsDetail.htm";
    public static final String API_SF_SEARCH = VELRONO_MAPI_API_ROOT + "/app/v2/sf/search.htm"; //品质会搜索
    public static final String API_SF_SEARCH_BRANDS = VELRONO_MAPI_API_ROOT + "/app/v1/sf/allBrands.htm"; //品质会搜索-品牌搜索
    public static final String API_SF_SUBSCRIBE = VELRONO_MAPI_API_ROOT + "/app/v1/sub.htm"; //品质会订阅
    public static final String API_SF_UNSUBSCRIBE = VELRONO_MAPI_API_ROOT + "/app/v1/unsub.htm";//品质会取消订阅
    public static final String API_SF_SEARCH_CATS = VELRONO_MAPI_API_ROOT + "/app/v1/sf/searchCat.htm";//品质会搜索-分类搜索
    public static final String API_SF_CLOCK_SET = VELRONO_MAPI_API_ROOT + "/app/v1/sf/clockSet.htm";//品质会时间选择
    public static final String API_SF_USERDATA = VELRONO_MAPI_API_ROOT + "/app/v3/sf/userdata.htm";
    public static final String API_SF_QCODE_USE = VELRONO_MAPI_API_ROOT + "/app/v1/sf/useQcode.htm"; //品质会提示使用优惠券
    public static final String API_SF_BRAND = VELRONO_MAPI_API_ROOT + "/app/v2/sf/brandDetail.htm"; //品质会品牌详情页
    public static final String API_SF_RESOURCE = VELRONO_MAPI_API_ROOT + "/app/v1/sf/resource.htm"; //品芽会资源位
    public static final String API_SF_LIMIT_REC = VELRONO_MAPI_API_ROOT + "/app/v2/sf/limitRec.htm"; //品质会限时推荐
    /**
     * Share feedback and URL-tracking uploads use the plain-HTTP "/fn" root on the portal host.
     */
    public static final String API_SHARE_FEEDBACK = VELRONO_FUN_API_ROOT + "/public/shareFeedback"; //品质会分享返利
    public static final String API_SEND_MONITOR_DATA = VELRONO_FUN_API_ROOT + "/mobileapi/i/upload/urlTracking";
    public static final String API_SEND_ACCESS_LOG = VELRONO_MAPI_API_ROOT + "/app/s/log.htm";
    /**
     * HTTP and HTTPS variants of the same goUrl path; getGoUrl below returns only the HTTP one.
     */
    public static final String API_GO_URL_API_PATH = VELRONO_GW_API + "/common/goUrl.htm";
    public static final String API_GO_URL_API_PATH_WITH_HTTPS = VELRONO_GW_API_WITH_HTTPS + "/common/goUrl.htm";
    /**
     * Login, init and registration use the HTTPS "/fn" root, while the order-info, jump-record and
     * hot-search endpoints below use its HTTP twin.
     */
    public static final String API_LOGIN_API_PATH = VELRONO_FUN_API_ROOT_WITH_HTTPS + "/api/user/userLogin";
    public static final String API_INTI_API_PATH = VELRONO_FUN_API_ROOT_WITH_HTTPS + "/api/other/init";
    public static final String API_REG_API_PATH = VELRONO_FUN_API_ROOT_WITH_HTTPS + "/api/user/userReg";
    public static final String API_WEB_MIRROR_UD = "";
    public static final String API_USER_ORDER_INFO_API_PATH = VELRONO_FUN_API_ROOT + "/api/user/userOrdersInfo";
    public static final String API_JUMP_RECORD = VELRONO_FUN_API_ROOT + "/api/user/userShopTrackNotice";
    public static final String APT_VELRONO_RECHECK = VELRONO_FUN_API_ROOT + "/api/shop/invalidOrderRecheck";
    public static final String API_HOT_API_PATH = VELRONO_FUN_API_ROOT + "/api/other/searchTop";
    public static final String API_IFANLI_MAPPING = VELRONO_MAPI_API_ROOT + "/app/v1/protocol/ifanlimapping.htm";
    /**
     * OAuth login, authorize, registration and bind endpoints, all on the HTTPS passport root.
     */
    public static final String API_LOGIN_UNION_API_PATH = VELRONO_PASSPORT_API_ROOT + "/client/oauth/unionLogin";
    public static final String API_LOGIN_UNION_NOMAIL_API_PATH = VELRONO_PASSPORT_API_ROOT + "/client/oauth/authorize";
    public static final String API_REG_UNION_API_PATH = VELRONO_PASSPORT_API_ROOT + "/client/oauth/unionreg";
    public static final String API_BIND_UNION_API_PATH = VELRONO_PASSPORT_API_ROOT + "/client/oauth/unionbind";
    public static final String API_RENEW_VERIFY_API_PATH = VELRONO_GW_API + "/common/user/renewal.htm";
    public static final String API_SUPERFAN_TODAY_NEW = VELRONO_MAPI_API_ROOT + "/app/v2/sf/todayNew.htm";
    /**
     * Server time comes from the mapi root, separate from the subscription-reminder endpoints
     * around it.
     */
    public static final String API_SUPERFAN_SERVER_TIME = VELRONO_MAPI_API_ROOT + "/app/v1/systemTime.htm";
    public static final String API_SUPERFAN_REMIND = VELRONO_MAPI_API_ROOT + "/app/v1/subInfo.htm";
    public static final String API_SUPERFAN_REMIND_DETAIL = VELRONO_MAPI_API_ROOT + "/app/v1/subInfoDetail.htm";
    public static final String API_VELRONO_NOTES_API_PATH = VELRONO_FUN_API_ROOT + "/api/shop/getRullVelrono";
    public static final String API_GET_VELRONO_INFO = VELRONO_FUN_API_ROOT + "/api/taobao/getItemPoint";
    public static final String API_RESET_PWD = API_FORCE_REGISTER_ROOT + "/user/resetPassword";//重置密码
    /**
     * The list and detail of the same feed live under "/app/v1/toutiao", while its layout, read,
     * header and validate calls use "/public/v1/toutiao".
     */
    public static final String API_FROG_LIST = VELRONO_GW_API + "/app/v1/toutiao/list.htm";
    public static final String API_FROG_DETAIL = VELRONO_GW_API + "/app/v1/toutiao/detail.htm";
    public static final String API_TB_HISTORY = VELRONO_FUN_API_ROOT + "/mobileapi/i/item/userItemHistory";
    public static final String API_NEWS_LAYOUT = VELRONO_GW_API + "/public/v1/toutiao/layout.htm"; //资讯feeds流
    public static final String API_VIDEO_FEED_LAYOUT = VELRONO_GW_API + "/public/v1/visual/layout.htm";
    public static final String API_VIDEO_FEED_REPORT = VELRONO_GW_API + "/public/v1/visual/report.htm";
    public static final String API_REWARD = VELRONO_GW_API + "/public/v1/award.htm";
    public static final String API_NEWS_READ = VELRONO_GW_API + "/public/v1/toutiao/read.htm";
    public static final String API_NEWS_HEADER = VELRONO_GW_API + "/public/v1/toutiao/header.htm";
    public static final String API_NEWS_VALIDATE = VELRONO_GW_API + "/public/v1/toutiao/validate.htm";
    /**
     * Three versions of the activity endpoint exist side by side (v1, v5, v6), and each is a
     * separate constant.
     */
    public static final String API_ACTIVITY = VELRONO_MAPI_API_ROOT + "/app/v1/activity.htm"; //活动推送接口
    public static final String API_V5_ACTIVITY = VELRONO_MAPI_API_ROOT + "/app/v5/activity.htm";
    public static final String API_V6_ACTIVITY = VELRONO_MAPI_API_ROOT + "/app/v6/activity.htm";
    public static final String API_APP_VELRONO_UPLOAD = VELRONO_MAPI_API_ROOT + "/app/v1/lockScreen/pd.htm";
    public static final String API_UPLOAD = VELRONO_MAPI_API_ROOT + "/app/v1/pd.htm";
    /**
     * Order upload on the mapi root takes the short path "/app/zd.htm" without a version segment.
     */
    public static final String API_TAOBAO_ORDER_UPLOAD = VELRONO_MAPI_API_ROOT + "/app/zd.htm";
    /**
     * Splash and search endpoints all use the plain-HTTP gateway root.
     */
    public static final String API_SPLASH = VELRONO_GW_API + "/public/promtRes.htm"; // 开机图新接口
    public static final String API_MAIN_SEARCH_PROMOTION_SUG = VELRONO_GW_API + "/public/search/promt.htm"; // 首页搜索接口
    public static final String API_MAIN_SEARCH_SUG = VELRONO_GW_API + "/public/search/suggestions.htm";
    public static final String API_MAIN_SEARCH_LAYOUT = VELRONO_GW_API + "/public/search/inputLayout.htm";
    /**
     * Like API_BIG_CUSTOM_SERVICE_URL, the keyword slot is a literal "{?}" that this class does
     * not fill in.
     */
    public static final String API_MAIN_SEARCH_URL = VELRONO_GW_API + "/public/search.htm?keyword={?}";
    public static final String API_HOME_SEARCH_HOT_WORDS = VELRONO_GW_API + "/public/search/hotwords.htm";
    public static final String API_MALL_SEARCH = VELRONO_MAPI_API_ROOT + "/app/v1/mall/search.htm"; // 全网搜索搜索接口
    /**
     * Settings and clipboard parsing live on the gateway's public paths, reached over plain HTTP.
     */
    public static final String API_SETTINGS = VELRONO_GW_API + "/public/settings.htm"; // 获取域名
    public static final String API_CLIPBOARD_PARSE = VELRONO_GW_API + "/public/clipboard.htm";
    public static final String API_CAPTURE_INFO = VELRONO_GW_API + "/public/ud.htm";
    public static final String API_NEW_ORDER_NOTIFY = VELRONO_GW_API + "/public/notify.htm";
    public static final String API_REPORT_POPUP = VELRONO_GW_API + "/public/report/popup.htm";
    public static final String API_REQUEST_NEXT_POPUP = VELRONO_GW_API + "/public/call/popup.htm";
    public static final String API_UPDATE_USHOPS = VELRONO_GW_API + "/app/v1/ushops/update.htm";
    public static final String API_BANNER_V2 = VELRONO_MAPI_API_ROOT + "/app/v2/banner.htm";
    public static final String API_DYS_V2 = VELRONO_MAPI_API_ROOT + "/app/v2/protocol/dys.htm";  // 商品支持scheme支持点点赏接口
    public static final String API_GET_SF_LAYOUT = "";
    public static final String API_GET_CGL = "";
    /**
     * The client-info path sits under the passport root with a lowercase "/mobileapi/v1" segment.
     */
    public static final String API_GET_CI = VelronoConfig.VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/payaccount/gtci"; //sdk获取clientinfo
    public static final String API_GUESS_LIKE = VELRONO_MAPI_API_ROOT+"/app/v1/gyl.htm";
    public static final String API_SFSEARCH_ASSOCIATION = VELRONO_MAPI_API_ROOT+"/app/v1/sf/automated.htm"; //品质会关联搜索
    public static final String API_SFSEARCH_HOTWORDS = VELRONO_MAPI_API_ROOT+"/app/v1/sf/searchHotWord.htm"; //品质会热词搜索
    public static final String API_TAOBAO_GOSHOP = VELRONO_MAPI_API_ROOT + "/app/v1/taobao/goshop.htm";
    /**
     * Red-packet strategy shares the passport root and "/mobileapi/v1/user" prefix.
     */
    public static final String API_RED_PACKET_STRATEGY = VELRONO_PASSPORT_API_ROOT + "/mobileapi/v1/user/activity";

    
    // 微博
    /**
     * 微博授权时，当用户点击授权页面上的“确定”按钮后，微博会自动将用户转向到此地址，并在 Url 中带上 Code 参数
     */
    public static final String WEIBO_REDIRECT_URL = "http://portal.shopsite.example/passport/Oauth/callback/type/sina";
    // sina
    public static final String WERBO_APP_SECRET = "";
    // secure
    public final static String TT_SECURE_KEY = DES.decodeValue(
            "",
            "");
    /**
     * Each of these values comes from calling DES.decodeValue during class initialization; if any
     * of those calls throws, VelronoConfig fails to initialize and every later use of the class
     * fails as well.
     */
    public final static String TT_PARTNER = DES.decodeValue("",
            "");
    /**
     * Plain string value, not a URL; it is kept next to the go-shop path below.
     */
    public static final String API_GO_SHOP_KEY = "android";
    // url 加密
    public static final String API_GO_SHOP_SECURE = "";
    /**
     * A path only, with no host; getGoShopUrl appends it to one of the two gateway roots.
     */
    public static final String API_GO_SHOP = "/public/goshop.htm";
    /**
     * Taoke authorization sits under "/app/v1/auth", while the logged-out feedback uses the public
     * path "/public/auth.htm".
     */
    public static final String API_AUTH_TAOKE = VELRONO_GW_API + "/app/v1/auth/taoke.htm";// 授权返利
    public static final String API_AUTH_FEEDBACK = VELRONO_GW_API + "/public/auth.htm"; // 淘宝掉登录状态反馈

    // 第三方授权使用
    // ===================================================================
    public final static String TAOBAO_APP_ID = DES.decodeValue("",
            "");
    public final static String TAOBAO_APP_ID_UNION_LOGIN = DES.decodeValue(
            "", "");
    public final static String TAOBAO_SECRET = DES.decodeValue("",
            "");
    public final static String DIDI_APP_ID = DES.decodeValue("",
            "");
    public final static String DIDI_SECRET = DES.decodeValue("",
            "");
    public final static String QQ_APP_ID = DES.decodeValue("", "");

    public final static String QQ_APP_KEY = DES.decodeValue("",
            "");

    public final static String WEIBO_APP_ID = DES.decodeValue("", "");

    public final static String WEIXIN_LOGIN_APPID = DES.decodeValue("", "");
    public final static String WEIXIN_LOGIN_SECRET = DES.decodeValue("",
            "");

    // 登录方式
    public static final String UNION_TYPE_VELRONO = "velrono";
    /**
     * Login-type tags; the Weibo tag's value is "sina" and the WeChat tag's is "wechat", so the
     * strings do not match the constant names.
     */
    public static final String UNION_TYPE_TAOBAO = "taobao";
    public static final String UNION_TYPE_QQ = "qq";
    public static final String UNION_TYPE_WEIBO = "sina";
    public static final String UNION_TYPE_WEIXIN = "wechat";
    public static final String LOGIN_CALLBACK = "";
    /**
     * A version string of its own, separate from both vercode and APP_VERSION_CODE.
     */
    public static final String CURRENT_VER_API = "1.0";

    /**
     * Starts as null, and nothing in this class assigns it.
     */
    public static String UA_DEFAULT;

    /**
     * Returns the server-configured go-shop address when one is set, otherwise builds one from the
     * gateway root; VelronoApplication.configResource and the objects returned by getGeneral() and
     * getSwitchs() are dereferenced without null checks, so they must be loaded before this is
     * called.
     */
    public static String getGoShopUrl(){
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls through to the
        // built address.
        if(!TextUtils.isEmpty(VelronoApplication.configResource.getGeneral().goshopUrl)){
            return VelronoApplication.configResource.getGeneral().goshopUrl;
        } else {
            // Only a switch value of exactly 1 selects HTTPS; 0, 2 or any other value keeps plain
            // HTTP.
            boolean isHttps = VelronoApplication.configResource.getSwitchs().getHttps() == 1? true :false;
            return (isHttps ? VelronoConfig.VELRONO_GW_API_WITH_HTTPS : VelronoConfig.VELRONO_GW_API) + VelronoConfig.API_GO_SHOP;
        }

    }
    
    /**
     * The result is always API_GO_URL_API_PATH, the plain-HTTP variant; itemUrl does not affect
     * it.
     */
    public static String getGoUrl(String itemUrl){
        return API_GO_URL_API_PATH;
    }

    /**
     * Non-final, so its value can be reassigned at runtime like the other mutable statics in this
     * class.
     */
    public static int FLAG_SRC_ANDROID = 28;

}
