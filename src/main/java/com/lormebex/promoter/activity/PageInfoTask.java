package com.lormebex.promoter.activity;

import android.os.Message;
import android.util.Log;

import com.lormebex.promoter.http.ApiResponse;
import com.lormebex.promoter.http.JsonRequestBuilder;
import com.lormebex.promoter.model.PromotionData;
import com.lormebex.promoter.model.PromotionStats;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class PageInfoTask extends Thread{

	private PromoterActivity activity;

	PageInfoTask(PromoterActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void run() {
		JsonRequestBuilder builder = JsonRequestBuilder.create();
		ApiResponse response = builder.path("/v1/expand/page_info.do").addHeader("userId", activity.userId)
				.addHeader("appId", activity.appId).addHeader("isAndroid", 1).execute();

		Log.d(getName(), "response:" + response.getText());

		PromotionData data = null;

		JSONObject jsonObject = (JSONObject) response.getData();

		if (jsonObject != null) {
			int code = jsonObject.optInt("code");
			if (100000 == code) {
				data = new PromotionData();
				
				jsonObject.optString("downloadUrl");
				data.pageCount = jsonObject.optInt("expandCount");
				jsonObject.optInt("isExpand");
				data.startOffset = jsonObject.optInt("isHadReward");
				data.currentPage = jsonObject.optInt("isToExpand");
				data.totalCount = jsonObject.optInt("isToExpandReward");
				data.endOffset = jsonObject.optInt("maxExpandCount");
				data.description = jsonObject.optString("pageDown");
				data.link = jsonObject.optString("pageLeft");
				data.imageUrl = jsonObject.optString("pageTop");
				JSONArray jsonList = jsonObject.optJSONArray("rewardLevel");

				if (jsonList != null) {
					data.items = new ArrayList<PromotionStats>();
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonItem = jsonList.optJSONObject(i);
						PromotionStats item = new PromotionStats();
						item.clicked = jsonItem.optInt("count");
						jsonItem.optInt("level");
						data.items.add(item);
					}
				}
					Message message = new Message();
					message.what = 1000;
					message.obj = data;
					activity.handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 1006;
				activity.handler.sendMessage(message);
			}
		}
	}

}
