/*
 * Background thread that loads the promotion page state: image URLs, promotion counts, reward
 * flags and reward levels. It fills a PromotionData and posts it as message 1000 for
 * PromoterUiHandler to lay out. A non-success code posts 1006 instead.
 */
package com.lormebex.promoter.activity;

import android.os.Message;
import android.util.Log;

import com.lormebex.promoter.config.Config;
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
			// When the response has no JSON object, nothing at all is posted and the screen keeps
			// its initial state.
			if (Config.successCode == code) {
				data = new PromotionData();
				
				jsonObject.optString("downloadUrl");
				data.progress = jsonObject.optInt("expandCount");
				jsonObject.optInt("isExpand");
				data.rewardAvailable = jsonObject.optInt("isHadReward");
				// The handler reads these flags together. claimable 1 with rewardClaimed 1
				// disables the confirm button, claimable 1 alone shows "claim", and any other
				// claimable value shows "verify".
				data.claimable = jsonObject.optInt("isToExpand");
				data.rewardClaimed = jsonObject.optInt("isToExpandReward");
				// total is the denominator for both the progress bar maximum and each level
				// marker's position.
				data.total = jsonObject.optInt("maxExpandCount");
				data.rightDownImageUrl = jsonObject.optString("pageDown");
				data.leftImageUrl = jsonObject.optString("pageLeft");
				data.rightTopImageUrl = jsonObject.optString("pageTop");
				JSONArray jsonList = jsonObject.optJSONArray("rewardLevel");

				// If rewardLevel is absent, levels stays null and the handler draws no level
				// markers.
				if (jsonList != null) {
					data.levels = new ArrayList<PromotionStats>();
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonItem = jsonList.optJSONObject(i);
						PromotionStats item = new PromotionStats();
						// Each level's count becomes its amount. The handler places a marker at
						// amount/total of the progress bar's width, so a count of 5 with
						// maxExpandCount 20 sits a quarter of the way along.
						item.amount = jsonItem.optInt("count");
						jsonItem.optInt("level");
						data.levels.add(item);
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
