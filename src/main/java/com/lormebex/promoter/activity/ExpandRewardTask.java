/*
 * Background thread that claims the promoter's reward for the user's server and role. Only a
 * success code posts message 1003, after which the handler disables the reward button and shows a
 * success toast.
 */
package com.lormebex.promoter.activity;

import android.os.Message;
import android.util.Log;

import com.lormebex.promoter.config.Config;
import com.lormebex.promoter.http.ApiResponse;
import com.lormebex.promoter.http.JsonRequestBuilder;

import org.json.JSONObject;

final class ExpandRewardTask extends Thread {

	private PromoterActivity activity;

	ExpandRewardTask(PromoterActivity promoterActivity) {
		activity = promoterActivity;
	}
	
	@Override
	public final void run() {
		JsonRequestBuilder builder = JsonRequestBuilder.create();
		ApiResponse response = builder.path("/v1/expand/expand_reward.do")
				.addHeader("userId", activity.userId)
				.addHeader("appId", activity.appId)
				.addHeader("isAndroid", 1)
				.addHeader("serverId", activity.serverId)
				.addHeader("roleId", activity.roleId)
				.execute();
		Log.d(getName(), "response:" + response.getText());

		JSONObject jsonObject = (JSONObject) response.getData();
		
		if(jsonObject != null){
			int code = jsonObject.optInt("code");
			// A failed or missing response posts nothing, so the reward button stays enabled and
			// the user can retry.
			if(Config.successCode == code) {
				Message message = new Message();
				message.what = 1003;
				activity.handler.sendMessage(message);
			}
		}
	}

}
