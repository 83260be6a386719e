/*
 * Sends every request through one path. Each typed method passes a parameter object to request,
 * which calls execute and parses the UTF-8 body with one shared Gson into the requested type.
 * execute opens an HttpURLConnection on the rewritten URL, posts a url-encoded form when the
 * parameters supply one, and returns the raw bytes of a 2xx response. Failures surface as
 * HttpException: I/O errors as ERROR_NETWORK, bad JSON or undecodable content as ERROR_PARSE, and
 * other statuses with the status as code. The two video-feed calls also decrypt an encoded content
 * field into VideoFeedRewards.
 */
package com.velrono.android.basicarc.network.io;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.toutiao.bean.TTFeedListBean;
import com.velrono.android.basicarc.toutiao.params.TTFeedParam;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.module.news.detail.model.bean.NewsReadBean;
import com.velrono.android.module.news.detail.model.bean.ValidationBean;
import com.velrono.android.module.news.detail.model.params.NewsReadParam;
import com.velrono.android.module.news.detail.model.params.ValidationParam;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderResponseBean;
import com.velrono.android.module.news.main.net.NewsMainHeaderParam;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedResultBean;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailParam;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedLayoutResponseBean;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedReportResponseBean;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedRewards;
import com.velrono.android.module.videofeed.main.net.VideoFeedReportParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有 HTTP 请求的唯一出口。
 * <p>
 * 设置了系统属性 velrono.api.base（如 http://127.0.0.1:8080）时，每个请求地址的协议与主机替换为它，路径与参数不变。
 */
public class VelronoApi {

    public static final String PROPERTY_API_BASE = "velrono.api.base";

    /**
     * 返回中加密内容（content）的密钥
     */
    private static final String CONTENT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Used both to decode response bodies and to encode the POST body.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Milliseconds, applied separately to the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;
    private static VelronoApi sInstance;

    /**
     * One Gson instance serves every call; Gson keeps no per-call state, so sharing it is fine.
     */
    private final Gson mGson = new Gson();

    private VelronoApi() {
    }

    /**
     * Lazy singleton created under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static synchronized VelronoApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VelronoApi();
        }
        return sInstance;
    }

    /**
     * 按设置替换协议与主机
     */
    public static String resolveUrl(String url) {
        String base = System.getProperty(PROPERTY_API_BASE);
        // The property is read on every call, so setting or clearing it affects the next request;
        // a URL without a scheme is returned as is.
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        // A URL with nothing after the host maps to the base plus a single slash.
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        // A trailing slash on base is trimmed so it does not double up with the leading slash of
        // rest.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }

    public NewsMainHeaderResponseBean getNewsMainHeader(NewsMainHeaderParam param) throws HttpException {
        return request(param, null, NewsMainHeaderResponseBean.class);
    }

    public ValidationBean validateNews(ValidationParam param) throws HttpException {
        return request(param, null, ValidationBean.class);
    }

    public NewsReadBean submitNewsRead(NewsReadParam param) throws HttpException {
        return request(param, null, NewsReadBean.class);
    }

    /**
     * 奖励信息在加密的 content 中，解出后设置到返回中
     */
    public VideoFeedLayoutResponseBean getVideoFeedLayout(CommonRequestServerParams param) throws HttpException {
        VideoFeedLayoutResponseBean bean = request(param, null, VideoFeedLayoutResponseBean.class);
        // request returns null for an empty body, and the rewards step is skipped in that case.
        if (bean != null) {
            bean.setRewards(decodeRewards(bean.getEncodedContent()));
        }
        return bean;
    }

    public VideoFeedReportResponseBean getVideoFeedReport(VideoFeedReportParam param) throws HttpException {
        VideoFeedReportResponseBean bean = request(param, null, VideoFeedReportResponseBean.class);
        if (bean != null) {
            bean.setRewards(decodeRewards(bean.getEncodedContent()));
        }
        return bean;
    }

    private VideoFeedRewards decodeRewards(String content) throws HttpException {
        // Missing or empty content means no rewards, so the method returns null instead of
        // throwing.
        if (content == null || content.isEmpty()) {
            return null;
        }
        String json = CommonDecryptUtil.decrypt(CONTENT_KEY, content);
        // A null result from the decrypt helper is treated as undecodable and reported as
        // ERROR_PARSE.
        if (json == null) {
            throw new HttpException(HttpException.ERROR_PARSE, "content cannot be decoded");
        }
        try {
            return mGson.fromJson(json, VideoFeedRewards.class);
        } catch (JsonParseException e) {
            throw new HttpException(HttpException.ERROR_PARSE, "parse error: " + e.getMessage(), e);
        }
    }

    public TTFeedListBean getTTFeed(TTFeedParam param, HashMap<String, String> headers) throws HttpException {
        return request(param, headers, TTFeedListBean.class);
    }

    public VideoTTFeedResultBean getTTFeedVideo(VideoTTDetailParam param, HashMap<String, String> headers) throws HttpException {
        return request(param, headers, VideoTTFeedResultBean.class);
    }

    /**
     * 发出请求并把返回的 JSON 解析为 type，空返回为 null
     */
    public <T> T request(AbstractCommonServerParams params, Map<String, String> headers, Type type) throws HttpException {
        // The params object builds the full URL with its query. A non-null post map from
        // getPostParams turns the call into a POST.
        String body = new String(execute(params.getRequestUrl(), params.getPostParams(), headers), UTF_8);
        // A whitespace-only body yields null without parsing, so callers must handle a null result
        // as well as exceptions.
        if (body.trim().isEmpty()) {
            return null;
        }
        try {
            // Gson also returns null for a body that is the JSON literal null.
            return mGson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new HttpException(HttpException.ERROR_PARSE, "parse error: " + e.getMessage(), e);
        }
    }

    /**
     * 取得地址的全部内容（图片、媒体等）
     */
    public byte[] getBytes(String url) throws HttpException {
        // No form and no headers, so this is a plain GET and the bytes come back undecoded.
        return execute(url, null, null);
    }

    private byte[] execute(String url, Map<String, String> form, Map<String, String> headers) throws HttpException {
        HttpURLConnection connection = null;
        try {
            // resolveUrl is applied here, so both request and getBytes follow the base property.
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Header entries with null values are skipped.
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Only a non-null form makes the request a POST; an empty form still posts, with an
            // empty body.
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    // The separator goes before every pair except the first, which gives
                    // k1=v1&k2=v2.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // getPostParams has already dropped null values, so encode never receives a
                    // null value from this path.
                    sb.append(AbstractCommonServerParams.encode(entry.getKey())).append('=')
                            .append(AbstractCommonServerParams.encode(entry.getValue()));
                }
                OutputStream out = connection.getOutputStream();
                out.write(sb.toString().getBytes(UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299 throws with that status as code; for example 404 gives
            // code 404 and message "http 404".
            if (status < 200 || status >= 300) {
                throw new HttpException(status, "http " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toByteArray(in);
            } finally {
                // The stream is closed even if reading fails, and the outer finally then
                // disconnects.
                IOUtils.closeQuietly(in);
            }
        } catch (IOException e) {
            // Any IOException, including timeouts, unknown hosts and malformed URLs, becomes
            // ERROR_NETWORK with the original as cause. The HttpException for a bad status is not
            // an IOException, so it passes through with its status code.
            throw new HttpException(HttpException.ERROR_NETWORK, "network error: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                // The connection is released on both success and failure.
                connection.disconnect();
            }
        }
    }
}
