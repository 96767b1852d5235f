/*
 * Entry point for the host app: opens the promotion screen for one user, app, server and role,
 * reports the SDK version string and switches between the two server addresses kept in Config.
 */
package com.lormebex.promoter;

import android.content.Context;
import android.content.Intent;

import com.lormebex.promoter.config.Config;
import com.lormebex.promoter.activity.PromoterActivity;
import com.lormebex.promoter.http.JsonRequestBuilder;

public class Entrance {
	/**
	 * 打开推广界面
	 */
	public static void DoPromoter(String userId, String appId, String serverId,
			String roleId, Context context) {
		// The base URL is copied into the shared request builder each time the screen opens, so a
		// call to enableDebug only takes effect on the next DoPromoter call.
		JsonRequestBuilder.baseUrl = Config.getBaseUrl();

		Intent intent = new Intent(context, PromoterActivity.class);
		intent.putExtra("uId", userId);
		intent.putExtra("appId", appId);
		intent.putExtra("serverId", serverId);
		intent.putExtra("ruleId", roleId);

		context.startActivity(intent);
	}

	/**
	 * 获取SDK版本号
	 */
	public static String getVersion() {
		return "1.0.3";
	}

	/**
	 * 切换到调试服务器
	 * 
	 * @param enabled
	 */
	public static void enableDebug(boolean enabled) {
		Config.debugEnabled = enabled;
	}
}
