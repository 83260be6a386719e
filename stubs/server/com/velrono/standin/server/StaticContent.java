// 替身后端（stand-in backend）：数据里提到的静态内容——文章页（HTML）、图片（按路径取色的纯色 PNG）、视频（小段字节，video/mp4）。
package com.velrono.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class StaticContent {

    private static final Pattern ARTICLE_PATH = Pattern.compile("/article/(\\d+)\\.html");
    private static final List<String> IMAGE_SUFFIXES = Arrays.asList(".png", ".jpg", ".jpeg", ".gif", ".webp");
    private static final int MAX_IMAGE_WIDTH = 320;

    private final StandInData data;
    /** 图片路径 -> {宽, 高}，取自数据里的封面尺寸 */
    private final Map<String, int[]> imageSizes = new HashMap<>();
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();

    StaticContent(StandInData data) {
        this.data = data;
        for (List<JsonObject> items : data.channels.values()) {
            for (JsonObject item : items) {
                JsonArray covers = item.getAsJsonArray("cover_image_list");
                int[] first = null;
                for (JsonElement element : covers) {
                    JsonObject cover = element.getAsJsonObject();
                    int[] size = {cover.get("width").getAsInt(), cover.get("height").getAsInt()};
                    imageSizes.put(pathOf(cover.get("url").getAsString()), size);
                    if (first == null) {
                        first = size;
                    }
                }
                if (item.has("poster_url") && first != null) {
                    imageSizes.put(pathOf(item.get("poster_url").getAsString()), first);
                }
            }
        }
    }

    /** 按路径应答，不认识的路径返回 null */
    Response serve(Request req) {
        String path = req.path;
        Matcher matcher = ARTICLE_PATH.matcher(path);
        if (matcher.matches()) {
            JsonObject item = data.item(Long.parseLong(matcher.group(1)));
            return item == null ? null : Response.html(articlePage(item));
        }
        String lower = path.toLowerCase();
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return new Response(200, "image/png", png(path));
            }
        }
        if (lower.endsWith(".mp4")) {
            return new Response(200, "video/mp4", media(path));
        }
        return null;
    }

    /** 文章页：标题、来源与时间、正文段落（视频条目放视频），末尾一个激励视频路由链接 */
    private String articlePage(JsonObject item) {
        long gid = item.get("group_id").getAsLong();
        String title = escape(item.get("title").getAsString());
        long published = System.currentTimeMillis() - item.get("age_minutes").getAsLong() * 60000L;
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<title>").append(title).append("</title>\n")
                .append("<script>\nfunction onRewardResult(r) {\n")
                .append("  var d = typeof r === 'string' ? JSON.parse(r) : r;\n")
                .append("  document.getElementById('reward-result').textContent = d.code == 1 ? '奖励已发放' : '奖励未发放：' + d.msg;\n")
                .append("}\n</script>\n</head>\n<body>\n")
                .append("<h1>").append(title).append("</h1>\n")
                .append("<p class=\"meta\">").append(escape(item.get("source").getAsString())).append(" · ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(published))).append("</p>\n");
        if (item.has("main_url")) {
            sb.append("<video src=\"").append(escape(item.get("main_url").getAsString()))
                    .append("\" poster=\"").append(escape(item.get("poster_url").getAsString()))
                    .append("\" controls></video>\n");
        }
        if (item.has("paragraphs")) {
            for (JsonElement paragraph : item.getAsJsonArray("paragraphs")) {
                sb.append("<p>").append(escape(paragraph.getAsString())).append("</p>\n");
            }
        }
        sb.append("<p><a id=\"reward\" href=\"").append(escape(data.routeLink("reward", null, null, "article_" + gid)))
                .append("\">看视频领额外金币</a></p>\n")
                .append("<p id=\"reward-result\"></p>\n</body>\n</html>\n");
        return sb.toString();
    }

    /** 纯色 PNG：颜色由路径决定，尺寸取数据里的封面尺寸（缩到最宽 320），头像和图标 64x64 */
    private byte[] png(String path) {
        byte[] cached = pngCache.get(path);
        if (cached != null) {
            return cached;
        }
        int[] size = imageSizes.get(path);
        int width;
        int height;
        if (size != null) {
            width = Math.min(size[0], MAX_IMAGE_WIDTH);
            height = Math.max(1, size[1] * width / size[0]);
        } else if (path.contains("/avatar/") || path.contains("/icon/")) {
            width = 64;
            height = 64;
        } else {
            width = MAX_IMAGE_WIDTH;
            height = 180;
        }
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        Arrays.fill(row, rgb);
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] bytes = out.toByteArray();
        pngCache.put(path, bytes);
        return bytes;
    }

    /** 视频内容不需要真实画面：一个 ftyp 盒子加一段由路径决定的填充字节 */
    private static byte[] media(String path) {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        int freeSize = 8 + 1024;
        byte[] bytes = new byte[ftyp.length + freeSize];
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        int p = ftyp.length;
        bytes[p] = (byte) (freeSize >>> 24);
        bytes[p + 1] = (byte) (freeSize >>> 16);
        bytes[p + 2] = (byte) (freeSize >>> 8);
        bytes[p + 3] = (byte) freeSize;
        bytes[p + 4] = 'f';
        bytes[p + 5] = 'r';
        bytes[p + 6] = 'e';
        bytes[p + 7] = 'e';
        for (int i = 0; i < 1024; i++) {
            bytes[p + 8 + i] = name[i % name.length];
        }
        return bytes;
    }

    private static String pathOf(String url) {
        return URI.create(url).getRawPath();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
