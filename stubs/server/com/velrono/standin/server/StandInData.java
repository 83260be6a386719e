// 替身后端（stand-in backend）：读取 stubs/server/data 下的数据文件（JSON，允许注释），按频道、条目号、视频号建索引。
package com.velrono.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInData {

    /** 数据目录：工作目录下的 stubs/server/data */
    private static final String DEFAULT_DATA_DIR = "stubs/server/data";

    final JsonObject config;
    final JsonObject newsMain;
    final JsonObject videoFeed;
    final JsonArray templates;
    /** 频道 -> 条目（数据文件原样，含服务端专用键） */
    final Map<String, List<JsonObject>> channels = new LinkedHashMap<>();
    private final Map<Long, JsonObject> itemsByGroupId = new HashMap<>();
    private final Map<String, JsonObject> itemsByVideoId = new HashMap<>();

    private StandInData(File dir) throws IOException {
        config = read(new File(dir, "config.json")).getAsJsonObject();
        JsonObject layout = read(new File(dir, "layout.json")).getAsJsonObject();
        newsMain = layout.getAsJsonObject("newsMain");
        videoFeed = layout.getAsJsonObject("videoFeed");
        templates = read(new File(dir, "templates.json")).getAsJsonArray();
        JsonObject feed = read(new File(dir, "feed.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> channel : feed.entrySet()) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement element : channel.getValue().getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                items.add(item);
                itemsByGroupId.put(item.get("group_id").getAsLong(), item);
                if (item.has("video_id")) {
                    itemsByVideoId.put(item.get("video_id").getAsString(), item);
                }
            }
            channels.put(channel.getKey(), Collections.unmodifiableList(items));
        }
    }

    static StandInData load() {
        File file = new File(DEFAULT_DATA_DIR);
        try {
            return new StandInData(file);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("stand-in data not readable in " + file.getAbsolutePath(), e);
        }
    }

    /** config.json 里某一节的整数，例如 rule("newsReward", "roundSeconds") */
    int rule(String section, String key) {
        return config.getAsJsonObject(section).get(key).getAsInt();
    }

    JsonObject item(long groupId) {
        return itemsByGroupId.get(groupId);
    }

    JsonObject video(String videoId) {
        return videoId == null ? null : itemsByVideoId.get(videoId);
    }

    /** 合作方的 secureKey，未知合作方返回 null */
    String secureKey(String partner) {
        JsonElement key = config.getAsJsonObject("partners").get(partner == null ? "" : partner);
        return key == null ? null : key.getAsString();
    }

    /**
     * 应用内路由链接：参数取 config.json 的 links 默认值，codeId、mtc、cd 非空时替换（mtc 紧跟 codeId）
     */
    String routeLink(String route, String mtc, String codeId, String cd) {
        StringBuilder sb = new StringBuilder(config.get("routeBase").getAsString()).append(route);
        char separator = '?';
        for (Map.Entry<String, JsonElement> entry : config.getAsJsonObject("links").getAsJsonObject(route).entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue().getAsString();
            if ("codeId".equals(name) && codeId != null && !codeId.isEmpty()) {
                value = codeId;
            } else if ("cd".equals(name) && cd != null && !cd.isEmpty()) {
                value = cd;
            }
            sb.append(separator).append(name).append('=').append(Protocol.urlEncode(value));
            separator = '&';
            if ("codeId".equals(name) && mtc != null && !mtc.isEmpty()) {
                sb.append("&mtc=").append(Protocol.urlEncode(mtc));
            }
        }
        return sb.toString();
    }

    /** 按 id 取模板，找不到返回 null */
    JsonObject template(int id) {
        for (JsonElement element : templates) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            // parseReader 为宽松模式，允许文件开头的 // 注释
            return JsonParser.parseReader(reader);
        }
    }
}
