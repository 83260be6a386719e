// 替身后端（stand-in backend）：新闻服务（主机 open.snssdk.com）——发放令牌、按令牌分页的频道信息流、视频播放地址。
package com.velrono.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ret：0 成功，1 令牌无效或过期（应用会重新取令牌），2 合作方或签名错误，3 未知频道，4 未知视频。
 * 签名 = SHA-1(自然排序后拼接的 [secureKey, timestamp, nonce])。
 */
final class ToutiaoService {

    /** 数据文件里只给服务端用的键，不出现在信息流条目里 */
    private static final Set<String> SERVER_ONLY_KEYS = new HashSet<>(Arrays.asList(
            "age_minutes", "paragraphs", "poster_url", "main_url"));

    private final StandInData data;
    private final StandInState state;

    ToutiaoService(StandInData data, StandInState state) {
        this.data = data;
        this.state = state;
    }

    /** GET /access_token/register/device/v1/ (partner, timestamp, nonce, signature, udid) */
    Response register(Request req) {
        String partner = partnerOf(req);
        if (!signatureValid(req, partner)) {
            return result(2, "invalid partner or signature", null);
        }
        int expiresIn = data.rule("token", "expiresIn");
        JsonObject token = new JsonObject();
        token.addProperty("access_token", state.issueToken(partner, expiresIn));
        token.addProperty("expires_in", expiresIn);
        return result(0, "", token);
    }

    /** GET /data/stream/v3/ (access_token, signature, timestamp, nonce, partner, category)：每个令牌在各频道里依次翻页 */
    Response feed(Request req) {
        String partner = partnerOf(req);
        if (!signatureValid(req, partner)) {
            return result(2, "invalid partner or signature", null);
        }
        String token = req.query("access_token");
        int tokenState = state.tokenState(token, partner);
        if (tokenState != StandInState.TOKEN_VALID) {
            return result(1, tokenState == StandInState.TOKEN_STALE ? "access_token expired" : "access_token invalid", null);
        }
        String category = req.query("category");
        List<JsonObject> items = category == null ? null : data.channels.get(category);
        if (items == null) {
            return result(3, "unknown category: " + category, null);
        }
        int pageSize = data.rule("feed", "pageSize");
        int start = state.nextPageStart(token, category, items.size(), pageSize);
        int end = Math.min(start + pageSize, items.size());
        long now = System.currentTimeMillis() / 1000L;
        JsonArray page = new JsonArray();
        for (JsonObject item : items.subList(start, end)) {
            page.add(feedItem(item, now));
        }
        JsonObject out = new JsonObject();
        out.addProperty("ret", 0);
        out.addProperty("msg", "");
        out.addProperty("has_more", end < items.size());
        out.add("data", page);
        return Response.json(out);
    }

    /** GET /data/video/url/v1/ (access_token, signature, timestamp, nonce, partner, video_id) */
    Response videoUrl(Request req) {
        String partner = partnerOf(req);
        if (!signatureValid(req, partner)) {
            return result(2, "invalid partner or signature", null);
        }
        int tokenState = state.tokenState(req.query("access_token"), partner);
        if (tokenState != StandInState.TOKEN_VALID) {
            return result(1, tokenState == StandInState.TOKEN_STALE ? "access_token expired" : "access_token invalid", null);
        }
        JsonObject video = data.video(req.query("video_id"));
        if (video == null) {
            return result(4, "video not found: " + req.query("video_id"), null);
        }
        JsonObject main = new JsonObject();
        main.addProperty("main_url", video.get("main_url").getAsString());
        JsonArray list = new JsonArray();
        list.add(main);
        JsonObject detail = new JsonObject();
        detail.addProperty("poster_url", video.get("poster_url").getAsString());
        detail.add("video_list", list);
        return result(0, "", detail);
    }

    /** 信息流条目：去掉服务端专用键，发布时间按请求时刻算 */
    private static JsonObject feedItem(JsonObject item, long nowSeconds) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
            if (!SERVER_ONLY_KEYS.contains(entry.getKey())) {
                out.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        out.addProperty("publish_time", nowSeconds - item.get("age_minutes").getAsLong() * 60L);
        return out;
    }

    private static String partnerOf(Request req) {
        String partner = req.query("partner");
        return partner == null ? "" : partner;
    }

    private boolean signatureValid(Request req, String partner) {
        String secureKey = data.secureKey(partner);
        String timestamp = req.query("timestamp");
        String nonce = req.query("nonce");
        String signature = req.query("signature");
        return secureKey != null && timestamp != null && nonce != null && signature != null
                && Protocol.ttSignature(secureKey, timestamp, nonce).equals(signature);
    }

    private static Response result(int ret, String msg, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("ret", ret);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return Response.json(out);
    }
}
