/*
 * Builds request signatures and encrypts or decrypts parameter maps. Both signing entry points
 * feed one sign routine that joins entries in the map's own iteration order, so a stable signature
 * needs an ordered map. encrypt and decrypt derive the same 16-byte AES key from the MD5 of the
 * key string, so output of encrypt decrypts with that same key. decrypt returns JSON text, not a
 * map.
 */
package com.velrono.android.basicarc.util;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与内容加密。
 * <p>
 * 签名：按参数顺序拼成 k1=v1&k2=v2，每个值最多取 maxLength 个字符，末尾接上盐，取 MD5（小写十六进制）。
 * 加密：参数转成 JSON 对象（保持顺序），以 MD5(key) 为密钥做 AES/ECB/PKCS5Padding，结果 Base64。
 */
public class CommonDecryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    public static String signWithMD5(Map<String, String> params, int maxLength, String salt) {
        return sign(params, maxLength, salt, false);
    }

    /**
     * 与 signWithMD5 相同，但跳过空值参数
     */
    public static String signWithMD5ExcludeEmptyParam(Map<String, String> params, int maxLength, String salt) {
        return sign(params, maxLength, salt, true);
    }

    private static String sign(Map<String, String> params, int maxLength, String salt, boolean excludeEmpty) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is signed as empty. With excludeEmpty it is skipped; otherwise it
            // contributes "k=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (excludeEmpty && value.isEmpty()) {
                continue;
            }
            // Truncates by UTF-16 chars, so with maxLength 3 the value "abcdef" is signed as
            // "abc". maxLength must be zero or more.
            if (value.length() > maxLength) {
                value = value.substring(0, maxLength);
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        // The salt follows the last value with no separator, so {a:1, b:2} with salt "s" hashes
        // "a=1&b=2s".
        sb.append(salt);
        return toHex(md5(sb.toString().getBytes(UTF_8)));
    }

    public static String encrypt(String key, Map<String, String> params) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key
            // string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key.getBytes(UTF_8)), "AES"));
            byte[] encrypted = cipher.doFinal(GSON.toJson(params).getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * 解密 encrypt 的结果，得到 JSON 文本；无法解密时返回 null
     */
    public static String decrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key.getBytes(UTF_8)), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            // Any exception, such as bad Base64, a null content or a padding failure, yields null
            // instead of propagating.
            return null;
        }
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits before the leading 1 is dropped, which keeps
            // the zero pad: byte 0x0a gives "10a", then "0a".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
