/*
 * Background thread that asks the server to make the current user a promoter. On a success code
 * with a non-empty expandCode it hands that code to the activity's handler as message 1002, and
 * the handler opens the share dialog with it.
 */
package com.lormebex.promoter.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormebex.promoter.config.Config;
import com.lormebex.promoter.http.ApiResponse;
import com.lormebex.promoter.http.JsonRequestBuilder;

import org.json.JSONObject;

final class BecomeExpandTask extends Thread {

	private PromoterActivity activity;

	BecomeExpandTask(PromoterActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void run() {
		JsonRequestBuilder builder = JsonRequestBuilder.create();
		ApiResponse response =  builder.path("/v1/expand/become_expand.do")
				.addHeader("userId", activity.userId)
				.addHeader("appId", activity.appId)
				.addHeader("isAndroid", 1).execute();
		Log.d(getName(), "response:" + response.getText());

		JSONObject jsonObject = (JSONObject) response.getData();
		
		// When the response holds no JSON object, or the code is not Config.successCode, nothing
		// is posted and the screen gets no feedback.
		if(jsonObject != null){
			int code = jsonObject.optInt("code");
			if(Config.successCode == code) {
				String expandCode = jsonObject.optString("expandCode");
				
				// An empty or missing expandCode is treated as failure, so the share dialog never
				// opens with a blank code.
				if(!TextUtils.isEmpty(expandCode)){
					Message message = new Message();
					message.what = 1002;
					message.obj = expandCode;
					activity.handler.sendMessage(message);
				}
			}
		}
	}

}
