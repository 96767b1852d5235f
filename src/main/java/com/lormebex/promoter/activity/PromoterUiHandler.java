/*
 * Runs on the activity's looper and applies the results posted by the five worker threads to the
 * promotion screen. Message 1000 fills in the images, buttons, progress bar and level markers.
 * Messages 1001 to 1004 update buttons, actionState, the share dialog or toasts after the user's
 * actions. actionState is shared with ExpandUserTask, which writes it before posting 1001.
 */
package com.lormebex.promoter.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormebex.promoter.model.PromotionData;
import com.lormebex.promoter.model.PromotionStats;
import com.lormebex.promoter.util.ResourceUtil;
import com.squareup.picasso.Picasso;

final class PromoterUiHandler extends Handler {

	private PromoterActivity activity;

	PromoterUiHandler(PromoterActivity promoterActivity) {
		activity = promoterActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Page info from PageInfoTask. Layout runs even when data is null.
		case 1000:
			RelativeLayout.LayoutParams instructionsLayoutParams = (RelativeLayout.LayoutParams) activity.middleImage
					.getLayoutParams();
			// The middle image is pulled 6dp under the left image's right edge. For example, a
			// 200px-wide left image at density 2 gives a 12px margin and a leftMargin of 188px.
			// The left image's width is 0 if it has not been laid out yet.
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 6,
					activity.getResources().getDisplayMetrics());
			instructionsLayoutParams.leftMargin = activity.leftImage.getWidth()
					- margin;
			activity.middleImage
					.setLayoutParams(instructionsLayoutParams);

			PromotionData data = (PromotionData) message.obj;

			if (data != null) {
				if (data.leftImageUrl != null && !"".equals(data.leftImageUrl)) {
					Picasso.with(activity.getApplicationContext())
							.load(data.leftImageUrl).into(activity.leftImage);
				}

				if (data.rightTopImageUrl != null && !"".equals(data.rightTopImageUrl)) {
					Picasso.with(activity.getApplicationContext())
							.load(data.rightTopImageUrl).into(activity.rightTopImage);
				}

				if (data.rightDownImageUrl != null && !"".equals(data.rightDownImageUrl)) {
					Picasso.with(activity.getApplicationContext())
							.load(data.rightDownImageUrl)
							.into(activity.rightDownImage);
				}

				// Any nonzero rewardAvailable enables the reward button, not just 1.
				if (data.rewardAvailable == 0) {
					activity.rewardButton.setEnabled(false);
				} else {
					activity.rewardButton.setEnabled(true);
				}

				// actionState follows the label shown: 2 means already claimed and disabled, 1
				// means "claim", and 0 means "verify".
				if (data.claimable == 1) {
					if(data.rewardClaimed == 1){
						activity.confirmButton.setEnabled(false);
						activity.actionState = 2;
					}else{
						activity.confirmButton.setEnabled(true);
						activity.confirmButton.setText(ResourceUtil.getString(
								activity.getApplicationContext(), "claim"));
						activity.actionState = 1;
					}
				} else {
					activity.confirmButton.setEnabled(true);
					activity.confirmButton.setText(ResourceUtil.getString(
							activity.getApplicationContext(), "verify"));
					activity.actionState = 0;
				}

				activity.progressBar.setMax(data.total);
				activity.progressBar.setProgress(data.progress);

				// Old markers are cleared before the early returns below, so a reload with no
				// levels or a zero total leaves no stale markers.
				activity.progressContainer.removeAllViews();
				if (data.levels == null || data.levels.size() <= 0) {
					return;
				}

				// A zero total would make every ratio Infinity or NaN, so markers are skipped
				// entirely.
				if(data.total == 0) return;
				
				Log.d("PromoterActivity", "progress width=" + activity.progressBar.getWidth());
				// The progress bar's current width is used; before layout it is 0, and every
				// marker would then be offset only by half its own width.
				int proWidth = activity.progressBar.getWidth();
				
				// 上一个标记右边缘的位置，用于计算下一个标记的左边距
				int preLevel = 0;

				for (int i = 0; i < data.levels.size(); i++) {
					PromotionStats promotionStats = data.levels.get(i);
					if (promotionStats == null) {
						continue;
					}

					float ratio = (float) promotionStats.amount / data.total;
					Log.d("PromoterActivity", "ratio=" + ratio);
					// Null levels and levels with a non-positive amount are skipped, but preLevel
					// is unchanged, so the next marker still measures from the last one actually
					// drawn.
					if(promotionStats.amount <= 0){
						continue;
					}
					
					// The branch depends on the index, not on whether a marker was drawn. If level
					// 0 is skipped, the next marker takes the else branch with preLevel 0, which
					// gives the same result as this formula.
					if (i == 0) {
						ImageView dotImageView = new ImageView(activity);
						dotImageView.setImageResource(ResourceUtil.getDrawable(activity, "progress_instructions") );
						dotImageView.measure(View.MeasureSpec.makeMeasureSpec(
								0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

						int width = dotImageView.getMeasuredWidth();
						Log.i("PromoterActivity", "imageview width=" + width);
						LinearLayout.LayoutParams imageViewPara = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// This centres the marker on its point of the bar. With proWidth 600,
						// ratio 0.25 and width 20, leftMargin is 150 - 10 = 140, and preLevel
						// becomes 160, the marker's right edge.
						imageViewPara.leftMargin = (int) (proWidth * ratio - (double)width / 2);
						Log.d("PromoterActivity", "first image leftMargin=" + imageViewPara.leftMargin + ",left=" + dotImageView.getLeft());
						dotImageView.setLayoutParams(imageViewPara);
						activity.progressContainer.addView(dotImageView);
						
						preLevel = width + imageViewPara.leftMargin;
					} else {
						ImageView dotImageView = new ImageView(activity);
						dotImageView.setImageResource(ResourceUtil.getDrawable(activity, "progress_instructions") );
						dotImageView.measure(View.MeasureSpec.makeMeasureSpec(
								0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

						int width = dotImageView.getMeasuredWidth();
						LinearLayout.LayoutParams imageViewPara = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						
						Log.d("PromoterActivity", "preLevel right=" + preLevel);
						// The margin is measured from the previous marker's right edge (preLevel).
						// Continuing the example, ratio 0.5 gives 300 - 160 - 10 = 130, and
						// preLevel becomes 160 + 130 + 20 = 310, so the marker is centred at 300.
						imageViewPara.leftMargin = (int) (proWidth * ratio - preLevel - width / 2.0);
						Log.d("PromoterActivity", "imageViewPara.leftMargin=" + imageViewPara.leftMargin + ",left=" + dotImageView.getLeft());
						dotImageView.setLayoutParams(imageViewPara);
						activity.progressContainer.addView(dotImageView);
						preLevel += imageViewPara.leftMargin + width;
					}
				}
			}
			break;
		// ExpandUserTask set actionState just before posting this message, so it carries the
		// verification result.
		case 1001:
			if (activity.actionState == 1) {
				activity.confirmButton.setText(ResourceUtil.getString(
						activity.getApplicationContext(), "claim"));
			} else {
				Toast.makeText(activity, ResourceUtil.getString(activity.getApplicationContext(), "invalid_request"), Toast.LENGTH_LONG).show();
			}
			break;
		case 1002:
			String expandCode = (String) message.obj;

			activity.showShareDialog(expandCode);

			break;
		// Reward claimed by ExpandRewardTask. The button is disabled so the reward cannot be
		// requested twice from this screen.
		case 1003:
			activity.rewardButton.setEnabled(false);
			Toast.makeText(
					activity.getApplicationContext(),
					ResourceUtil.getString(activity.getApplicationContext(),
							"get_reward_succ"), Toast.LENGTH_SHORT).show();

			break;
		// Sets the same already-claimed state (disabled, actionState 2) that page info produces
		// when rewardClaimed is 1.
		case 1004:
			activity.confirmButton.setEnabled(false);
			activity.actionState = 2;
			Toast.makeText(
					activity.getApplicationContext(),
					ResourceUtil.getString(activity.getApplicationContext(),
							"get_reward_succ"), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
