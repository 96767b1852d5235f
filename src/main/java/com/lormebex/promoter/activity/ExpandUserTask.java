/*
 * Background thread that submits the promotion code typed into the activity's input field, along
 * with the device id. It reports the outcome by setting actionState and then posting message 1001,
 * whose handler reads that field.
 */
package com.lormebex.promoter.activity;

import android.os.Message;
import android.util.Log;

import com.lormebex.promoter.config.Config;
import com.lormebex.promoter.http.ApiResponse;
import com.lormebex.promoter.http.JsonRequestBuilder;
import com.lormebex.promoter.util.DeviceUtil;

import org.json.JSONObject;

final class ExpandUserTask extends Thread {

	private PromoterActivity activity;

	ExpandUserTask(PromoterActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void run() {
		JsonRequestBuilder builder = JsonRequestBuilder.create();
		String deviceId = DeviceUtil.getDeviceId(activity);
		// The code is read straight from the input field at the moment the thread runs, not passed
		// in.
		String expandCode = activity.inputEdit.getText().toString();
		
		Log.d("PromoterActivity", "expandCode=" + expandCode);
		
		ApiResponse response = builder.path("/v1/expand/expand_user.do")
				.addHeader("userId", activity.userId)
				.addHeader("appId", activity.appId)
				.addHeader("isAndroid", 1)
				.addHeader("deviceId", deviceId)
				.addHeader("expandCode", expandCode)
				.execute();
		Log.d(getName(), "response:" + response.getText());

		JSONObject jsonObject = (JSONObject) response.getData();
		
		if(jsonObject != null){
			int code = jsonObject.optInt("code");
			// Message 1001 is sent for success and failure alike. The result travels in
			// actionState, which is set before sending so the handler sees it: 1 relabels the
			// confirm button "claim", and 0 shows the invalid-request toast.
			Message message = new Message();
			message.what = 1001;
			if(Config.successCode == code) {
				activity.actionState = 1;
			}else{
				activity.actionState = 0;
			}
			activity.handler.sendMessage(message);
		}
	}
}
