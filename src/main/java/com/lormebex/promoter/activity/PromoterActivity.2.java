package com.lormebex.promoter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormebex.promoter.share.ShareAppAdapter;
import com.lormebex.promoter.share.ShareAppHolder;
import com.lormebex.promoter.util.DeviceInfoUtil;
import com.lormebex.promoter.util.NetworkUtil;
import com.lormebex.promoter.util.ResourceUtil;

public class PromoterActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "PromoterActivity";
	
	/**
	 * 0待验证推广码
	 * 1可领取奖励
	 * 2已领取
	 */
	public int rewardState = 0;
	
	String userId;
	String appId;
	String serverId;
	String ruleId;
	
	Handler handler = new PromoterUiHandler(this);
	private ImageView closeImage;
	LinearLayout progressInstructions;
	ProgressBar progressBar;
	Button rewardButton;
	Button confirmButton;
	ImageView middleInstructions;
	ImageView leftImage;
	ImageView rightTopImage;
	ImageView rightDownImage;
	private Button promoterLinkedButton;

	
	private int spareInt1;
	private int spareInt2;
	private int spareInt3;
	private int spareInt4;
	private int spareInt5;
	private int spareInt6;
	private int spareInt7;
	EditText codeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
		View contentView = LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "activity_promoter"), null);
		
		String deviceId = DeviceInfoUtil.getDeviceUniqueId(this);
		Log.i(TAG, "deviceId=" + deviceId);
		
		userId = getIntent().getStringExtra("uId");
		Log.d(TAG, "uid=" + userId);
		appId = getIntent().getStringExtra("appId");
		Log.d(TAG, "appId=" + appId);
		serverId = getIntent().getStringExtra("serverId");
		Log.d(TAG, "serverId=" + serverId);
		ruleId = getIntent().getStringExtra("ruleId");
		Log.d(TAG, "ruleId=" + ruleId);
		
		bindViews(contentView);
		
		setContentView(contentView);
		
		if (NetworkUtil.isConnected(this)) {
			loadPageInfo();
		} else {
			Toast.makeText(this, "Network anomaly Please check your network settings",
					Toast.LENGTH_LONG).show();
		}
	}

	private void bindViews(View contentView) {
		leftImage = (ImageView) contentView
				.findViewById(ResourceUtil.getId(this, "left_imge"));
		rightTopImage = (ImageView) contentView
				.findViewById(ResourceUtil.getId(this, "right_top"));
		rightDownImage = (ImageView) contentView
				.findViewById(ResourceUtil.getId(this, "right_down"));
		promoterLinkedButton = (Button) contentView
				.findViewById(ResourceUtil.getId(this, "promoter_linked"));
		promoterLinkedButton.setOnClickListener(this);
		closeImage = (ImageView) contentView
				.findViewById(ResourceUtil.getId(this, "close_image"));
		closeImage.setOnClickListener(this);

		progressInstructions = (LinearLayout) contentView
				.findViewById(ResourceUtil.getId(this, "progress_instructions"));
		progressInstructions.removeAllViews();
		progressBar = (ProgressBar) contentView
				.findViewById(ResourceUtil.getId(this, "prgress_bar"));
		rewardButton = (Button) contentView
				.findViewById(ResourceUtil.getId(this, "reward"));
		rewardButton.setOnClickListener(this);
		middleInstructions = (ImageView) contentView
				.findViewById(ResourceUtil.getId(this, "middle_instructions"));
		codeEditText = (EditText) contentView.findViewById(ResourceUtil.getId(
				this, "edittext"));
		confirmButton = (Button) contentView
				.findViewById(ResourceUtil.getId(this, "confirm"));
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ResourceUtil.getId(this, "close_image")) {
			finish();
		} else if (id == ResourceUtil.getId(this, "reward")) {
			requestExpandReward();
		} else if (id == ResourceUtil.getId(this, "promoter_linked")) {
			requestExpandCode();
		} else if (id == ResourceUtil.getId(this, "confirm")) {
			if (rewardState == 0) {
				submitExpandCode();
			} else if (rewardState == 1) {
				requestToExpandReward();
			}
		}
	}

	private void loadPageInfo() {
		PageInfoTask infoTask = new PageInfoTask(this);
		infoTask.start();
	}

	private void requestExpandCode() {
		BecomeExpandTask task = new BecomeExpandTask(this);
		task.start();
	}

	private void requestExpandReward() {
		ExpandRewardTask task = new ExpandRewardTask(this);
		task.start();
	}

	private void requestToExpandReward() {
		ToExpandRewardTask task = new ToExpandRewardTask(this);
		task.start();
	}

	private void submitExpandCode() {
		ExpandUserTask task = new ExpandUserTask(this);
		task.start();
	}

	void showShareDialog(String shareText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = LayoutInflater
				.from(getApplicationContext());
		View datail = layoutInflater.inflate(
				ResourceUtil.getLayoutId(getApplicationContext(), "share_dialog"),
				null);

		GridView gridView = (GridView) datail.findViewById(ResourceUtil.getId(
				this, "app_list"));
		TextView introView = (TextView) datail.findViewById(ResourceUtil
				.getId(this, "intro"));
		introView.setText(shareText);

		ShareAppAdapter adapter = new ShareAppAdapter(this,
				ShareAppHolder.queryShareApps(getApplicationContext()));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ShareItemClickListener(this,
				shareText, adapter));

		builder.setView(datail).setTitle(
				ResourceUtil.getString(getApplicationContext(), "share_title"));
		builder.create().show();
		
		Toast.makeText(this, ResourceUtil.getString(getApplicationContext(), "copy_tip"), Toast.LENGTH_LONG).show();
	}
}
