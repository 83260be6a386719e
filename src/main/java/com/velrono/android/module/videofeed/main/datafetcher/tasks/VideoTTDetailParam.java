/*
 * Builds the signed GET query that fetches a video's play address. The query holds a token, a
 * partner, a video id, a fresh timestamp and nonce, and a signature that getSign makes by sorting
 * and joining the secret key, timestamp and nonce and hashing the result with sha1. The common,
 * A/B test and POST hooks are left empty, so only the GET map carries parameters.
 */
package com.velrono.android.module.videofeed.main.datafetcher.tasks;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获得头条视频播放url 请求参数
 * 
 */
public class VideoTTDetailParam extends AbstractCommonServerParams {
	
	private static String API_URL = "https://open.snssdk.com/data/video/url/v1/";

	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	private String mToken;
	
	private String mPartner;
	
	private String mVideoId;
	
	/**
	 * Used only as input to the signature; it is never put into the query itself.
	 */
	private String mSecureKey;
	
	public VideoTTDetailParam(Context context, String token, String secureKey, String partner, String videoId) {
		super(context);
		mToken = token;
		mSecureKey = secureKey;
		mPartner = partner;
		mVideoId = videoId;
		setApi(API_URL);
	}
	
	@Override
	protected void fillCommonParams(Map<String, String> commonParams) {

	}

	@Override
	protected void fillAbtestparams(Map<String, String> abtestParams) {

	}

	@Override
	protected Bundle createPostRequestBundle() {
		return null;
	}

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// LinkedHashMap keeps the insertion order below when the map is iterated.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String timestamp =  String.valueOf(VelronoUtils.getCurrentTimeSeconds());
		// The nonce is 0 to 99999 with no zero padding, so it has one to five digits.
		String nonce = String.valueOf(NONCE_RANDOM.nextInt(100000));
		String sign = getSign(mSecureKey, timestamp, nonce);
		map.put("access_token", mToken);
		map.put("signature", sign);
		map.put("timestamp", timestamp);
		map.put("nonce", nonce);
		map.put("partner", mPartner);
		map.put("video_id", mVideoId);
		return map;
	}
	
	public static String getSign(String accessKey, String timestamp, String nonce) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(accessKey);
		list.add(timestamp);
		list.add(nonce);
		// Sorts in natural String order: key k, timestamp 1000 and nonce 25 sort to 1000, 25, k
		// and join to 100025k, because digits sort before letters.
		Collections.sort(list);
		String code = StringUtils.join(list.iterator(), "");
		String signature = null;
		
		// If hashing throws, the exception is dropped and null is returned as the signature.
		try {
			signature = sha1(code);
		} catch (Exception e) {
		}
		
		return signature;
	}
	
	 private static String sha1(String strSrc) throws NoSuchAlgorithmException {
		    MessageDigest md = MessageDigest.getInstance("SHA1");
		    byte[] bt = strSrc.getBytes();
		    md.update(bt);
		    byte[] bytes = md.digest();
		    StringBuffer result = new StringBuffer();
		    for (int i = 0; i < bytes.length; ++i) {
		        int val = bytes[i] & 0xff;
		        // Adding 0x100 forces three hex digits, and substring(1) drops the first one,
		        // leaving a zero-padded pair: byte 0x0a gives 266, then "10a", then "0a". A
		        // 20-byte digest therefore yields 40 hex characters.
		        result.append(Integer.toString(val + 0x100, 16).substring(1));
		    }
		    return result.toString();
	 }

}
