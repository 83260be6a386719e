/*
 * Opens the video feed screen from a route URL and sends users without a valid login through the
 * login screen first. handleInternal always reports the route as handled. handleLogin either lets
 * the route proceed or takes it over. startVideoFeedActivity reads the URL parameters, builds the
 * feed intent and hands the route callback to the new activity once it is created.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;

public class VideoFeedHandler extends IfanliBaseRouteHandler {

	@Override
	protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
		// 登录判断，未登录时由登录流程负责后续跳转
		boolean handled = handleLogin(context, uri, param, callback);
		// handled is true only when a login screen was opened; in that case the feed opens later,
		// if at all, from the login flow.
		if (!handled) {
			startVideoFeedActivity(context, uri, callback);
		}
		return true;
	}


	private void startVideoFeedActivity(Context context, Uri uri, RouteCallback callback) {
		Parameters paramsFromUrl = UrlUtils.getParamsFromUrl(uri.toString());
		String cb = paramsFromUrl.getParameter("cb");
		final String closeCb = paramsFromUrl.getParameter("closecb");
		final String cd = paramsFromUrl.getParameter("cd");

		final String codeId = getDefaultCodeIdIfNotSet(paramsFromUrl.getParameter("codeId"));
		final String mtc = paramsFromUrl.getParameter("mtc");
		// pageType stays 0 when the parameter is missing or not an integer, because the parse
		// exception is swallowed.
		int pageType = 0;
		try {
			String pageTypeStr = paramsFromUrl.getParameter("pageType");
			pageType = Integer.valueOf(pageTypeStr);
		} catch (Exception e) {}
		Intent intent = VideoFeedActivity.makeIntent(context, cb, closeCb, cd, codeId, mtc, pageType);
		// With no activity manager, nothing is started and no transition is applied.
		if (VelronoApplication.activityManager != null) {
			VelronoApplication.activityManager.startActivity(context, intent, new ActivityManager.ActivityLifeCycleEventListenerAdapter() {
                @Override
                public void onActivityCreated(Activity activity, String velronoPageId) {
                    super.onActivityCreated(activity, velronoPageId);
                    // The route callback reaches the feed only if the created activity implements
                    // RouterCallbackCaller.
                    if (activity instanceof RouterCallbackCaller) {
                        ((RouterCallbackCaller) activity).setCallback(callback);
                    }
                }
            });

            int[] animationResId = getAnimationResId(1);
            // The transition override applies to the calling activity, so it is skipped for
            // non-Activity contexts.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(animationResId[0], animationResId[1]);
            }
		}
	}


	private String getDefaultCodeIdIfNotSet(String codeId) {
	    // A null or empty codeId falls back to the fixed default string.
	    return TextUtils.isEmpty(codeId) ? "YOUR_CODE_ID" : codeId;
	}

	/**
	 * @return true, 代表不需要继续执行
	 */
	private boolean handleLogin(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
		String nologin = UrlUtils.getParamsFromUrl(uri.toString()).getParameter("nologin");
		// nologin=1 skips the login check entirely, so the feed opens even without a login.
		if ("1".equals(nologin)) {
			return false;
		}

		// 检查是否有当前用户的Oauth
		if (!Utils.isUserOAuthValid()) {
			// With no Activity to receive a result, the login intent is flagged to forward to this
			// URL after login; an Activity context waits for the result instead.
			boolean forwardAfterLogin = !(context instanceof Activity);
			Intent intent = IfanliRouteHelper.createLoginIntent(context, uri, forwardAfterLogin);
			if (forwardAfterLogin) {
				startActivity(context, intent, param.getFragment(), -1, null);
			} else {
				ActivityManager.OnActivityResultListener listener = new ActivityManager.OnActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode, Intent data) {
						// Resumes only if the login actually succeeded; a cancelled login leaves
						// the route finished without opening the feed.
						if (Utils.isUserOAuthValid()) {
							// 继续原流程
							startVideoFeedActivity(context, uri, callback);
						}
					}
				};
				VelronoApplication.activityManager.startActivityForResult((Activity) context, intent, null, listener);
			}

			return true;
		}
		return false;
	}
}
