// 替身后端（stand-in backend）：运行状态——每个用户当天的阅读、金币、视频轮次与奖励记录，新闻服务的令牌与各令牌的分页位置。
package com.velrono.standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有方法在本对象上同步；需要“先查再改”的调用方也在本对象上同步。
 */
final class StandInState {

    static final int TOKEN_VALID = 0;
    static final int TOKEN_UNKNOWN = 1;
    static final int TOKEN_STALE = 2;

    /** 用户当天的计数，日期变化时清零 */
    static final class UserDay {
        int reads;
        int readCoins;
        int unrewardedSeconds;
        int videoRounds;
        int videoCoins;
        /** 条目键 -> 已奖励轮数 */
        final Map<String, Integer> articleRounds = new HashMap<>();
        final List<Map<String, String>> awards = new ArrayList<>();
    }

    private static final class Token {
        final String partner;
        final long expiresAtMillis;
        boolean stale;
        /** 频道 -> 下一页起点 */
        final Map<String, Integer> cursors = new HashMap<>();

        Token(String partner, long expiresAtMillis) {
            this.partner = partner;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, UserDay> users = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private LocalDate day = LocalDate.now();

    synchronized UserDay user(String uid) {
        LocalDate today = LocalDate.now();
        if (!today.equals(day)) {
            users.clear();
            day = today;
        }
        UserDay user = users.get(uid);
        if (user == null) {
            user = new UserDay();
            users.put(uid, user);
        }
        return user;
    }

    synchronized String issueToken(String partner, int expiresInSeconds) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        String token = sb.toString();
        tokens.put(token, new Token(partner, System.currentTimeMillis() + expiresInSeconds * 1000L));
        return token;
    }

    /** 令牌是否可用于该合作方：TOKEN_VALID / TOKEN_UNKNOWN / TOKEN_STALE */
    synchronized int tokenState(String token, String partner) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || !t.partner.equals(partner)) {
            return TOKEN_UNKNOWN;
        }
        return t.stale || System.currentTimeMillis() >= t.expiresAtMillis ? TOKEN_STALE : TOKEN_VALID;
    }

    synchronized void expireTokens() {
        for (Token t : tokens.values()) {
            t.stale = true;
        }
    }

    /**
     * 取该令牌在频道里的下一页起点并前移；上一页已到末尾时从头开始
     */
    synchronized int nextPageStart(String token, String category, int total, int pageSize) {
        Token t = tokens.get(token);
        Integer cursor = t.cursors.get(category);
        int start = cursor == null || cursor >= total ? 0 : cursor;
        t.cursors.put(category, Math.min(start + pageSize, total));
        return start;
    }
}
