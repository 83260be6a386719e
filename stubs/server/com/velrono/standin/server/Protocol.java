// 替身后端（stand-in backend）：请求协议——签名、内容加解密、表单解析，与应用的 CommonDecryptUtil 约定一致，只用 JDK 实现。
package com.velrono.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Protocol {

    /** 阅读、验证、奖励上传的内容密钥与签名盐 */
    static final String NEWS_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    static final String NEWS_SIGN_SALT = "YOUR_SIGN_SALT";
    /** 视频流上报：查询签名盐、内容密钥、内容签名盐 */
    static final String REPORT_QUERY_SALT = "SN_MD5_KEY_PLACEHOLDER";
    static final String REPORT_ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    static final String REPORT_SIGN_SALT = "SIGN_KEY_PLACEHOLDER";
    static final int SIGN_MAX_LENGTH = 120;

    private static final Gson GSON = new Gson();

    private Protocol() {
    }

    /**
     * 按顺序拼 k=v（值为 null 视为空串，截到 maxLength），用 & 连接，接盐后取 MD5 小写十六进制
     */
    static String sign(Map<String, String> params, int maxLength, String salt, boolean excludeEmpty) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (excludeEmpty && value.isEmpty()) {
                continue;
            }
            if (value.length() > maxLength) {
                value = value.substring(0, maxLength);
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        sb.append(salt);
        return hex(digest("MD5", sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 校验 sn：签名覆盖 sn 之前的全部参数（sn 之后追加的公共参数不算）
     */
    static boolean checkSn(Map<String, String> params, String salt, boolean excludeEmpty) {
        if (params == null || !params.containsKey("sn")) {
            return false;
        }
        Map<String, String> signed = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("sn".equals(entry.getKey())) {
                break;
            }
            signed.put(entry.getKey(), entry.getValue());
        }
        return sign(signed, SIGN_MAX_LENGTH, salt, excludeEmpty).equals(params.get("sn"));
    }

    /**
     * 参数按顺序转成 JSON 对象，以 MD5(key) 为密钥 AES/ECB/PKCS5Padding 加密，Base64 不换行
     */
    static String encrypt(String key, Map<String, String> params) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] data = cipher.doFinal(GSON.toJson(params).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * encrypt 的逆过程，得到 JSON 文本；无法解密时返回 null
     */
    static String decrypt(String key, String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解出 content 里的参数表（保持顺序，值一律为字符串）；解不开或不是 JSON 对象时返回 null
     */
    static Map<String, String> decodeContent(String key, String content) {
        String json = decrypt(key, content);
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return null;
            }
            Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value == null || value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 新闻服务签名：[secureKey, timestamp, nonce] 自然排序后拼接，取 SHA-1 小写十六进制
     */
    static String ttSignature(String secureKey, String timestamp, String nonce) {
        List<String> list = new ArrayList<>();
        list.add(secureKey);
        list.add(timestamp);
        list.add(nonce);
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s);
        }
        return hex(digest("SHA-1", sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 解析 application/x-www-form-urlencoded 文本，保持参数顺序；同名参数取第一个
     */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
            if (!map.containsKey(name)) {
                map.put(name, value);
            }
        }
        return map;
    }

    static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static SecretKeySpec aesKey(String key) {
        return new SecretKeySpec(digest("MD5", key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
