/*
 * Applies background results to PromoterActivity on the thread that created it, keyed by message
 * code. Code 1000 carries a PromotionData and sets the images, button states and progress bar, with
 * one marker per reward level. Code 1001 reports a failed request, 1002 carries share text and
 * opens the share dialog, and 1003 and 1004 confirm a received reward and a claim. It reads and
 * writes the activity's package-private views and its actionState directly, so onCreate must bind
 * those views before any message arrives. Unknown codes are ignored.
 */
package com.lormebex.promoter.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormebex.promoter.model.PromotionData;
import com.lormebex.promoter.model.PromotionStats;
import com.lormebex.promoter.util.ResourceUtil;
import com.squareup.picasso.Picasso;

final class PromoterHandler extends Handler {
    private static final String TAG = "PromoterActivity";

    private PromoterActivity activity;

    PromoterHandler(PromoterActivity _activity) {
        super();
        this.activity = _activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: { // promoter info loaded
                // Shifts middleImage so it starts 6dp before the right edge of leftImage and
                // overlaps it slightly. For example, a 300px-wide leftImage at density 2 gives
                // leftMargin 300 - 12 = 288. If no layout pass has run yet, getWidth() is 0 and
                // the margin becomes negative.
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) activity.middleImage
                        .getLayoutParams();
                int leftMove = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6, activity.getResources()
                                .getDisplayMetrics());
                para.leftMargin = activity.leftImage.getWidth() - leftMove;
                activity.middleImage.setLayoutParams(para);
                // msg.obj may be null; the margin shift above still applies, but everything below
                // is skipped.
                PromotionData info = (PromotionData) msg.obj;

                if (info != null) {
                    // Each image is loaded only for a non-empty URL, so a missing URL leaves that
                    // view with whatever the layout gave it.
                    if (info.leftImageUrl != null
                            && !"".equals(info.leftImageUrl)) {
                        Picasso.with(activity.getApplicationContext())
                                .load(info.leftImageUrl)
                                .into(activity.leftImage);
                    }

                    if (info.rightTopImageUrl != null
                            && !"".equals(info.rightTopImageUrl)) {
                        Picasso.with(activity.getApplicationContext())
                                .load(info.rightTopImageUrl)
                                .into(activity.rightTopImage);
                    }

                    if (info.rightDownImageUrl != null
                            && !"".equals(info.rightDownImageUrl)) {
                        Picasso.with(activity.getApplicationContext())
                                .load(info.rightDownImageUrl)
                                .into(activity.rightDownImage);
                    }

                    // Any non-zero rewardAvailable enables the reward button; only 0 disables it.
                    if (info.rewardAvailable == 0) {
                        activity.rewardButton.setEnabled(false);
                    } else {
                        activity.rewardButton.setEnabled(true);
                    }

                    // The confirm button and actionState are set together because onClick reads
                    // actionState. Claimable and already claimed disables the button (state 2).
                    // Claimable but unclaimed shows claim (state 1). Any claimable value other
                    // than 1 shows verify (state 0).
                    if (info.claimable == 1) {
                        if (info.rewardClaimed == 1) {
                            activity.confirmButton.setEnabled(false);
                            activity.actionState = 2;
                        } else {
                            activity.confirmButton.setEnabled(true);
                            activity.confirmButton
                                    .setText(ResourceUtil.getString(
                                            activity.getApplicationContext(),
                                            "claim"));
                            activity.actionState = 1;
                        }
                    } else {
                        activity.confirmButton.setEnabled(true);
                        activity.confirmButton
                                .setText(ResourceUtil.getString(
                                        activity.getApplicationContext(),
                                        "verify"));
                        activity.actionState = 0;
                    }

                    // The bar runs from 0 to total, so progress is on the same scale as each
                    // level's amount.
                    activity.progressBar.setMax(info.total);
                    activity.progressBar.setProgress(info.progress);

                    // A later load replaces the markers of the one before.
                    activity.progressContainer.removeAllViews();
                    if (info.levels != null && info.levels.size() > 0) {
                        // The ratios below divide by total. With a total of 0, this break leaves
                        // the whole case, so no markers are drawn, though the bar and buttons are
                        // already set.
                        if(info.total == 0){
                            break;
                        }


                        Log.d(TAG, "progress width="
                                + activity.progressBar.getWidth());
                        // Marker positions are fractions of the bar's current pixel width. Before
                        // the bar is laid out that width is 0, so every marker ends up centered on
                        // the row's start.
                        int totalWidth = activity.progressBar.getWidth();
                        // right edge of the previously placed marker
                        int preLevel = 0;

                        // Null levels and levels with amount <= 0 are skipped and leave preLevel
                        // unchanged.
                        for (int i = 0; i < info.levels.size(); i++) {
                            PromotionStats level = info.levels.get(i);
                            if (level != null) {
                                // ratio is the level's share of total; for example, amount 25 of
                                // total 100 gives 0.25.
                                float ratio = (float) level.amount
                                        / info.total;
                                Log.d(TAG, "ratio=" + ratio);
                                if (level.amount > 0) {
                                    if (i == 0) {
                                        ImageView img = new ImageView(activity);
                                        img.setImageResource(ResourceUtil.getDrawable(activity,"progress_instructions"));
                                        // Measuring with UNSPECIFIED specs gives the drawable's
                                        // natural width before the view is attached, so the marker
                                        // can be centered without waiting for layout.
                                        img.measure(
                                                MeasureSpec.makeMeasureSpec(0,
                                                        MeasureSpec.UNSPECIFIED),
                                                MeasureSpec.makeMeasureSpec(0,
                                                        MeasureSpec.UNSPECIFIED));
                                        int width = img.getMeasuredWidth();
                                        Log.i(TAG,
                                                "imageview width="
                                                    + width);
                                        LayoutParams imageViewPara = new LayoutParams(
                                                LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT);

                                        // Centers the first marker on its ratio point. With a
                                        // 400px bar, ratio 0.25 and a 20px marker, leftMargin =
                                        // 100 - 10 = 90, and preLevel becomes 0 + 20 + 90 = 110,
                                        // the marker's right edge.
                                        imageViewPara.leftMargin = (int) (totalWidth
                                                * ratio - width / 2.0);
                                 
                                        Log.d(TAG,
                                                "first image leftMargin="
                                                        + imageViewPara.leftMargin
                                                        + ",left="
                                                        + img.getLeft());
                                        img.setLayoutParams(imageViewPara);
                                        activity.progressContainer.addView(img);
                                        preLevel = preLevel + width + imageViewPara.leftMargin;
                                    } else {
                                        ImageView img = new ImageView(activity);
                                        img.setImageResource(ResourceUtil.getDrawable(activity,"progress_instructions"));
                                        img.measure(
                                                MeasureSpec.makeMeasureSpec(0,
                                                MeasureSpec.UNSPECIFIED),
                                                MeasureSpec.makeMeasureSpec(0,
                                                MeasureSpec.UNSPECIFIED));
                                        
                                        int width = img.getMeasuredWidth();
                                        

                                        LayoutParams imageViewPara = new LayoutParams(
                                                LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT);
                                        Log.d(TAG, "preLevel right="
                                                + preLevel);
                                        // Each later marker follows the previous one in the row,
                                        // so its margin is measured from preLevel rather than from
                                        // the bar's start. Continuing the example, ratio 0.75
                                        // gives 300 - 110 - 10 = 180, which puts its center at 110
                                        // + 180 + 10 = 300. A point closer than half a marker
                                        // width to preLevel gives a negative margin.
                                        imageViewPara.leftMargin = (int) (totalWidth
                                                * ratio
                                                - preLevel - width / 2.0);
                                        
                                        Log.d(TAG,
                                                "imageViewPara.leftMargin="
                                                        + imageViewPara.leftMargin
                                                        + ",left="
                                                        + img.getLeft());
                                        img.setLayoutParams(imageViewPara);
                                        activity.progressContainer.addView(img);

                                        // preLevel moves to this marker's right edge so the next
                                        // margin is measured from it.
                                        preLevel = preLevel + width + imageViewPara.leftMargin;

                                    }

                                }

                            }
                        }
                    }
                }
                break;
            }
            case 1001: { // request failed
                // In claim state the confirm button's text is set back to claim and no toast
                // appears; any other state shows the invalid_request toast.
                if (activity.actionState == 1) {
                    activity.confirmButton.setText(ResourceUtil.getString(
                            activity.getApplicationContext(), "claim"));
                } else {
                    Toast.makeText(
                            activity,
                            ResourceUtil.getString(
                                    activity.getApplicationContext(),
                                    "invalid_request"),
                            Toast.LENGTH_LONG).show();

                }
                break;
            }
            case 1002: { // share text received
                // obj must be a String; any other type makes this cast throw ClassCastException.
                String shareString = (String) msg.obj;
                activity.showShareDialog(shareString);

                break;
            }
            case 1003: { // reward received
                // The reward button stays disabled until a later info load with a non-zero
                // rewardAvailable enables it again.
                activity.rewardButton.setEnabled(false);

                Toast.makeText(
                        activity.getApplicationContext(),
                        ResourceUtil.getString(activity.getApplicationContext(),
                                "get_reward_succ"), Toast.LENGTH_SHORT).show();
                break;
            }
            case 1004: { // reward claimed
                // With actionState 2, onClick ignores confirm clicks as well as the button being
                // disabled.
                activity.confirmButton.setEnabled(false);
                activity.actionState = 2;
                Toast.makeText(
                        activity.getApplicationContext(),
                        ResourceUtil.getString(activity.getApplicationContext(),
                                "get_reward_succ"), Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }

    }
}
