// 替身后端（stand-in backend）：网关接口——资讯主页布局与头部、阅读验证与阅读奖励、视频流布局与轮次上报、激励视频奖励上传。
package com.velrono.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GatewayApi {

    private static final Pattern ARTICLE_PATH = Pattern.compile("/article/(\\d+)\\.html");

    private final StandInData data;
    private final StandInState state;

    GatewayApi(StandInData data, StandInState state) {
        this.data = data;
        this.state = state;
    }

    /** 有 uid 和 token 才算登录用户，否则记在 "0" 名下 */
    static String userOf(String uid, String token) {
        return isEmpty(uid) || isEmpty(token) ? "0" : uid;
    }

    // ---------------- 资讯主页 ----------------

    /** GET /gw/public/v1/toutiao/layout.htm (uid, token, mtc, codeId) */
    Response newsLayout(Request req) {
        Map<String, String> values = values(userOf(req.query("uid"), req.query("token")));
        String mtc = req.query("mtc");
        String codeId = req.query("codeId");
        JsonObject main = data.newsMain;

        JsonArray cats = new JsonArray();
        JsonArray confs = new JsonArray();
        for (JsonElement element : main.getAsJsonArray("categories")) {
            JsonObject c = element.getAsJsonObject();
            JsonObject cat = new JsonObject();
            cat.addProperty("id", c.get("id").getAsInt());
            cat.addProperty("type", c.get("cat_type").getAsInt());
            cat.addProperty("selected", c.get("selected").getAsInt());
            cat.addProperty("title", c.get("title").getAsString());
            cat.add("action", action(data.config.get("routeBase").getAsString() + "newsFeed"
                    + "?cat=" + Protocol.urlEncode(c.get("cat").getAsString())
                    + "&cat_type=" + c.get("cat_type").getAsInt()
                    + "&magic=" + Protocol.urlEncode(c.get("magic").getAsString())
                    + "&lc=" + Protocol.urlEncode(c.get("lc").getAsString())));
            cats.add(cat);

            JsonObject conf = new JsonObject();
            conf.addProperty("catId", c.get("id").getAsInt());
            conf.addProperty("customTitle", c.get("customTitle").getAsString());
            conf.add("insertRule", c.get("insertRule").deepCopy());
            confs.add(conf);
        }

        JsonObject out = new JsonObject();
        out.add("layout", main.get("layout").deepCopy());
        out.add("cats", list(cats));
        out.add("catsSubConf", list(confs));
        out.add("layoutTemplates", data.templates.deepCopy());
        out.add("header", header(values, mtc, codeId));
        out.add("tip", tip(main.getAsJsonObject("tip"), values));
        out.addProperty("refreshDelay", main.get("refreshDelay").getAsFloat());
        out.addProperty("adLimit", main.get("adLimit").getAsInt());
        JsonObject floatConf = main.getAsJsonObject("suspended");
        JsonObject suspended = new JsonObject();
        suspended.addProperty("text", floatConf.get("text").getAsString());
        suspended.addProperty("img", floatConf.get("img").getAsString());
        suspended.add("action", action(resolveAction(floatConf.get("action").getAsString(), mtc, codeId)));
        out.add("suspended", suspended);
        return Response.json(out);
    }

    /** GET /gw/public/v1/toutiao/header.htm (uid, token, tpl, mtc, codeId) */
    Response newsHeader(Request req) {
        Map<String, String> values = values(userOf(req.query("uid"), req.query("token")));
        Set<Integer> known = new HashSet<>();
        String tpl = req.query("tpl");
        if (!isEmpty(tpl)) {
            for (String id : tpl.split(",")) {
                try {
                    known.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("header", header(values, req.query("mtc"), req.query("codeId")));
        // 只带应用还没有的头部模板
        JsonArray templates = new JsonArray();
        int headerTemplate = data.newsMain.getAsJsonObject("header").get("template").getAsInt();
        if (!known.contains(headerTemplate)) {
            templates.add(data.template(headerTemplate).deepCopy());
        }
        out.add("layoutTemplates", templates);
        if (!"0".equals(values.get("reads"))) {
            out.add("tip", tip(data.newsMain.getAsJsonObject("headerTip"), values));
        }
        return Response.json(out);
    }

    /** 头部：槽位文本填入用户当天的计数，点击动作为标签或路由链接 */
    private JsonObject header(Map<String, String> values, String mtc, String codeId) {
        JsonObject conf = data.newsMain.getAsJsonObject("header");
        JsonArray dlData = new JsonArray();
        JsonArray dlActions = new JsonArray();
        for (JsonElement element : conf.getAsJsonArray("slots")) {
            JsonObject slot = element.getAsJsonObject();
            String name = slot.get("name").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            if (slot.has("text")) {
                item.addProperty("text", fill(slot.get("text").getAsString(), values));
            }
            if (slot.has("image")) {
                JsonObject image = new JsonObject();
                image.addProperty("url", slot.get("image").getAsString());
                image.addProperty("width", slot.get("width").getAsInt());
                image.addProperty("height", slot.get("height").getAsInt());
                item.add("imageInfo", image);
            }
            dlData.add(item);
            if (slot.has("action")) {
                JsonObject event = new JsonObject();
                event.addProperty("event", "click");
                event.addProperty("action", resolveAction(slot.get("action").getAsString(), mtc, codeId));
                JsonArray events = new JsonArray();
                events.add(event);
                JsonObject action = new JsonObject();
                action.addProperty("name", name);
                action.add("eventList", events);
                dlActions.add(action);
            }
        }
        JsonObject templateMap = new JsonObject();
        templateMap.addProperty("normal", conf.get("template").getAsInt());
        JsonObject header = new JsonObject();
        header.add("dlData", dlData);
        header.add("dlActions", dlActions);
        header.add("templateMap", templateMap);
        return header;
    }

    // ---------------- 阅读验证与奖励 ----------------

    /** POST /gw/public/v1/toutiao/validate.htm，form content */
    Response validate(Request req) {
        Map<String, String> m = Protocol.decodeContent(Protocol.NEWS_ENCRYPT_KEY, req.form("content"));
        JsonObject out = new JsonObject();
        out.addProperty("valid", 0);
        out.addProperty("timer", data.rule("newsReward", "roundSeconds"));
        out.addProperty("animateTimer", data.rule("newsReward", "animateTimer"));
        out.addProperty("remainTimes", 0);
        if (m == null || !Protocol.checkSn(m, Protocol.NEWS_SIGN_SALT, false)) {
            return Response.json(out);
        }
        JsonObject item = findItem(m.get("url"), m.get("id"), m.get("title"));
        if (item == null) {
            return Response.json(out);
        }
        int rewarded;
        synchronized (state) {
            Integer rounds = state.user(userOf(m.get("uid"), m.get("token"))).articleRounds.get(itemKey(item));
            rewarded = rounds == null ? 0 : rounds;
        }
        out.addProperty("valid", 1);
        out.addProperty("remainTimes", Math.max(0, data.rule("newsReward", "roundsPerArticle") - rewarded));
        out.add("action", action(data.routeLink("reward", m.get("mtc"), null, "read_timer")));
        return Response.json(out);
    }

    /**
     * POST /gw/public/v1/toutiao/read.htm，form content。
     * circle "n"：奖励轮，仍有轮数且 time 够一轮时加金币，条目的第一轮奖励计一篇阅读；circle "n+" 或没有 circle：只记录未奖励的阅读秒数
     */
    Response read(Request req) {
        Map<String, String> m = Protocol.decodeContent(Protocol.NEWS_ENCRYPT_KEY, req.form("content"));
        int rewards = 0;
        if (m != null && Protocol.checkSn(m, Protocol.NEWS_SIGN_SALT, false)) {
            String circle = m.get("circle");
            int time = parseInt(m.get("time"));
            JsonObject item = findItem(m.get("url"), m.get("id"), m.get("title"));
            synchronized (state) {
                StandInState.UserDay user = state.user(userOf(m.get("uid"), m.get("token")));
                if (circle != null && circle.matches("\\d+")) {
                    if (item != null && time >= data.rule("newsReward", "roundSeconds")) {
                        String key = itemKey(item);
                        Integer rounds = user.articleRounds.get(key);
                        int done = rounds == null ? 0 : rounds;
                        if (done < data.rule("newsReward", "roundsPerArticle")) {
                            rewards = data.rule("newsReward", "coinsPerRound");
                            user.articleRounds.put(key, done + 1);
                            if (done == 0) {
                                user.reads++;
                            }
                            user.readCoins += rewards;
                        }
                    }
                } else {
                    user.unrewardedSeconds += Math.max(0, time);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("rewards", rewards);
        return Response.json(out);
    }

    // ---------------- 视频流 ----------------

    /** GET /gw/public/v1/visual/layout.htm (uid, token, cd, codeId, mtc, pageType) */
    Response videoFeedLayout(Request req) {
        JsonObject conf = data.videoFeed;
        Map<String, String> rewards;
        synchronized (state) {
            rewards = videoRewards(state.user(userOf(req.query("uid"), req.query("token"))));
        }
        JsonObject out = new JsonObject();
        out.addProperty("adLimit", conf.get("adLimit").getAsInt());
        out.add("insertRule", conf.get("insertRule").deepCopy());
        out.add("action", action(data.routeLink(conf.get("action").getAsString(), req.query("mtc"), null,
                conf.get("cd").getAsString())));
        out.addProperty("content", Protocol.encrypt(Protocol.NEWS_ENCRYPT_KEY, rewards));
        return Response.json(out);
    }

    /**
     * POST /gw/public/v1/visual/report.htm：查询参数与 content 各带一个签名；仍有轮数时计一轮并加金币
     */
    Response videoFeedReport(Request req) {
        Map<String, String> m = Protocol.decodeContent(Protocol.REPORT_ENCRYPT_KEY, req.form("content"));
        JsonObject out = new JsonObject();
        if (!Protocol.checkSn(req.query, Protocol.REPORT_QUERY_SALT, true)
                || m == null || !Protocol.checkSn(m, Protocol.REPORT_SIGN_SALT, false)) {
            out.addProperty("result", 0);
            out.addProperty("msg", "签名错误");
            return Response.json(out);
        }
        String uid = userOf(m.get("uid"), m.get("token"));
        String type = m.get("type");
        String id = m.get("id");
        String error = null;
        if (!uid.equals(userOf(req.query("uid"), req.query("token")))) {
            error = "用户不一致";
        } else if ("1".equals(type)) {
            if (data.video(id) == null) {
                error = "未知视频";
            }
        } else if (!"2".equals(type)) {
            error = "类型错误";
        }
        Map<String, String> rewards;
        synchronized (state) {
            StandInState.UserDay user = state.user(uid);
            if (error == null && user.videoRounds >= data.rule("videoFeedReward", "roundsPerDay")) {
                error = "今日奖励已领完";
            }
            if (error == null) {
                user.videoRounds++;
                user.videoCoins += data.rule("videoFeedReward", "coinsPerRound");
            }
            rewards = videoRewards(user);
        }
        out.addProperty("result", error == null ? 1 : 0);
        out.addProperty("msg", error == null ? "ok" : error);
        out.addProperty("content", Protocol.encrypt(Protocol.NEWS_ENCRYPT_KEY, rewards));
        return Response.json(out);
    }

    /** 视频流奖励信息（值为字符串） */
    private Map<String, String> videoRewards(StandInState.UserDay user) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("rewardLimit", String.valueOf(Math.max(0, data.rule("videoFeedReward", "roundsPerDay") - user.videoRounds)));
        map.put("timer", String.valueOf(data.rule("videoFeedReward", "roundSeconds")));
        map.put("rewards", String.valueOf(data.rule("videoFeedReward", "coinsPerRound")));
        map.put("hasRewards", String.valueOf(user.videoCoins));
        return map;
    }

    // ---------------- 激励视频奖励上传 ----------------

    /** POST /gateway/public/v1/award.htm，form content */
    Response award(Request req) {
        Map<String, String> m = Protocol.decodeContent(Protocol.NEWS_ENCRYPT_KEY, req.form("content"));
        String error = null;
        if (m == null) {
            error = "内容无法解密";
        } else if (!Protocol.checkSn(m, Protocol.NEWS_SIGN_SALT, false)) {
            error = "签名错误";
        } else if (isEmpty(m.get("code"))) {
            error = "缺少 code";
        } else if (isEmpty(m.get("codeId"))) {
            error = "缺少 codeId";
        }
        if (error == null) {
            Map<String, String> record = new LinkedHashMap<>();
            for (String key : new String[]{"code", "msg", "codeId", "source", "cd", "mtc"}) {
                if (m.get(key) != null) {
                    record.put(key, m.get(key));
                }
            }
            synchronized (state) {
                state.user(userOf(m.get("uid"), m.get("token"))).awards.add(record);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", error == null ? 1 : 0);
        out.addProperty("msg", error == null ? "ok" : error);
        return Response.json(out);
    }

    // ---------------- 工具 ----------------

    /**
     * id 为视频号（或条目号）时按 id 找，否则按 url 里的 /article/<group_id>.html 找（不看主机）；
     * 都没有而带标题时（视频广告）以标题为条目
     */
    private JsonObject findItem(String url, String id, String title) {
        JsonObject item = data.video(id);
        if (item == null && id != null && id.matches("\\d{1,18}")) {
            item = data.item(Long.parseLong(id));
        }
        if (item == null && url != null) {
            Matcher matcher = ARTICLE_PATH.matcher(url);
            if (matcher.find()) {
                item = data.item(Long.parseLong(matcher.group(1)));
            }
        }
        if (item == null && (url == null || url.isEmpty()) && (id == null || id.isEmpty())
                && title != null && !title.isEmpty()) {
            item = new JsonObject();
            item.addProperty("title", title);
        }
        return item;
    }

    private static String itemKey(JsonObject item) {
        return item.has("group_id") ? "g" + item.get("group_id").getAsLong() : "t" + item.get("title").getAsString();
    }

    /** 文本占位符的取值：用户当天的计数与奖励规则 */
    private Map<String, String> values(String uid) {
        Map<String, String> values = new HashMap<>();
        int reads;
        int readCoins;
        int coins;
        synchronized (state) {
            StandInState.UserDay user = state.user(uid);
            reads = user.reads;
            readCoins = user.readCoins;
            coins = user.readCoins + user.videoCoins;
        }
        values.put("reads", String.valueOf(reads));
        values.put("readCoins", String.valueOf(readCoins));
        double cash = coins / (double) data.config.get("coinsPerYuan").getAsInt();
        values.put("cash", String.format(Locale.ROOT, "%.2f", cash));
        values.put("roundSeconds", String.valueOf(data.rule("newsReward", "roundSeconds")));
        values.put("coinsPerRound", String.valueOf(data.rule("newsReward", "coinsPerRound")));
        values.put("roundsPerArticle", String.valueOf(data.rule("newsReward", "roundsPerArticle")));
        return values;
    }

    private static String fill(String text, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return text;
    }

    private static JsonObject tip(JsonObject conf, Map<String, String> values) {
        JsonObject tip = new JsonObject();
        tip.addProperty("text", fill(conf.get("text").getAsString(), values));
        tip.addProperty("timer", conf.get("timer").getAsFloat());
        return tip;
    }

    /** 数据里的动作："videoFeed"/"reward" 为路由链接，其他（如 tag_nav_back）原样 */
    private String resolveAction(String action, String mtc, String codeId) {
        if ("videoFeed".equals(action) || "reward".equals(action)) {
            return data.routeLink(action, mtc, codeId, null);
        }
        return action;
    }

    private static JsonObject action(String link) {
        JsonObject action = new JsonObject();
        action.addProperty("link", link);
        return action;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject object = new JsonObject();
        object.add("list", items);
        return object;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
