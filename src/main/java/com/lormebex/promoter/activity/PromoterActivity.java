/*
 * Shows a landscape promotion screen. It reads user, app, server and role ids from the launching
 * Intent, looks up its views by resource name through ResourceUtil, and starts PageInfoTask only
 * when the network is up. Clicks are routed by view id to background tasks, and each task is given
 * this activity. PromoterHandler, created on the activity's thread, applies results to the views
 * and sets actionState, which decides what the confirm button does next. showShareDialog is the
 * screen side of the share flow and hands the chosen target to ShareItemClickListener.
 */
package com.lormebex.promoter.activity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lormebex.promoter.share.ShareAdapter;
import com.lormebex.promoter.share.ShareAppLoader;
import com.lormebex.promoter.util.DeviceUtil;
import com.lormebex.promoter.util.NetworkUtil;
import com.lormebex.promoter.util.ResourceUtil;

public class PromoterActivity extends Activity implements OnClickListener {
    private static final String TAG = "PromoterActivity";

    /**
     * Built during construction on the main thread with no explicit Looper, so messages posted to
     * it run handleMessage on that thread, where views may be touched.
     */
    Handler        handler  = new PromoterHandler(this);

    ImageView      leftImage;
    ImageView      rightTopImage;
    ImageView      rightDownImage;
    ProgressBar    progressBar;
    private Button promoterLinkedButton;

    EditText       inputEdit;
    Button         confirmButton;
    LinearLayout   progressContainer;
    private ImageView closeImage;
    Button         rewardButton;
    ImageView      middleImage;

    // 0: confirm verifies, 1: confirm claims the reward, 2: reward already claimed
    public int     actionState = 0;

    String         userId;
    String         appId;
    String         serverId;
    String         roleId;
    private int    screenWidth;
    private int    screenHeight;
    private int    screenCenterPointX;
    private int    screenCenterPointY;
    private int    marginLeft;
    private int    marginTop;
    private int    imageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first;
        // the screen is also locked to landscape.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The layout and ids are resolved by name at run time rather than through generated R
        // constants, so these strings must match the resource names exactly. The root is inflated
        // with no parent and attached later by setContentView.
        View root = mInflater.inflate(ResourceUtil.getLayout(this,
                "activity_promoter"), null);
        String deviceId = DeviceUtil.getDeviceId(this);
        Log.i(TAG, "deviceId=" + deviceId);

        // getStringExtra returns null for any extra the caller omits, and these fields store the
        // value as is.
        userId = getIntent().getStringExtra("uId");
        Log.d(TAG, "uid=" + userId);

        // get app id
        appId = getIntent().getStringExtra("appId");
        Log.d(TAG, "appId=" + appId);

        serverId = getIntent().getStringExtra("serverId");
        Log.d(TAG, "serverId=" + serverId);

        roleId = getIntent().getStringExtra("ruleId");
        Log.d(TAG, "ruleId=" + roleId);

        leftImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "left_imge"));
        rightTopImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "right_top"));
        rightDownImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "right_down"));
        promoterLinkedButton = (Button) root.findViewById(ResourceUtil.getId(this,
                "promoter_linked"));
        promoterLinkedButton.setOnClickListener(this);
        closeImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "close_image"));
        closeImage.setOnClickListener(this);
        progressContainer = (LinearLayout) root.findViewById(ResourceUtil.getId(this,
                "progress_instructions"));
        // The marker row is emptied here; PromoterHandler later adds one ImageView per reward
        // level to it.
        progressContainer.removeAllViews();

        progressBar = (ProgressBar) root.findViewById(ResourceUtil.getId(this,
                "prgress_bar"));
        rewardButton = (Button) root.findViewById(ResourceUtil.getId(this,
                "reward"));
        rewardButton.setOnClickListener(this);

        middleImage =  (ImageView) root.findViewById(ResourceUtil.getId(this,
                "middle_instructions"));
        inputEdit = (EditText) root.findViewById(ResourceUtil.getId(this,
                "edittext"));
        confirmButton = (Button) root.findViewById(ResourceUtil.getId(this,
                "confirm"));
        confirmButton.setOnClickListener(this);
        
        setContentView(root);

        // Without a connection the info load is skipped entirely. Only a toast appears, the
        // buttons keep their layout defaults, and actionState stays 0.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new PageInfoTask(this).start();
        } else {
            Toast.makeText(this, "Network anomaly Please check your network settings", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Repeats onCreate's id lookups and listener wiring against the given root, including emptying
     * the marker row.
     */
    private void bindViews(View root) {
        leftImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "left_imge"));
        rightTopImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "right_top"));
        rightDownImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "right_down"));
        promoterLinkedButton = (Button) root.findViewById(ResourceUtil.getId(this,
                "promoter_linked"));
        promoterLinkedButton.setOnClickListener(this);
        closeImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "close_image"));
        closeImage.setOnClickListener(this);
        progressContainer = (LinearLayout) root.findViewById(ResourceUtil.getId(this,
                "progress_instructions"));
        progressContainer.removeAllViews();
        progressBar = (ProgressBar) root.findViewById(ResourceUtil.getId(this,
                "prgress_bar"));
        rewardButton = (Button) root.findViewById(ResourceUtil.getId(this,
                "reward"));
        rewardButton.setOnClickListener(this);
        middleImage = (ImageView) root.findViewById(ResourceUtil.getId(this,
                "middle_instructions"));
        inputEdit = (EditText) root.findViewById(ResourceUtil.getId(this,
                "edittext"));
        confirmButton = (Button) root.findViewById(ResourceUtil.getId(this,
                "confirm"));
        confirmButton.setOnClickListener(this);
    }

    /**
     * Ids are compared against names resolved on each click. The confirm button acts on
     * actionState: 0 verifies and 1 claims. A value of 2, set by the handler once the reward is
     * claimed, matches neither branch, so the click does nothing.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtil.getId(this, "close_image")) {
            this.finish();
        } else if (viewId == ResourceUtil.getId(this, "reward")) {
            startRewardTask();
        } else if (viewId == ResourceUtil.getId(this, "promoter_linked")) {
            startLinkTask();
        } else if (viewId == ResourceUtil.getId(this, "confirm")) {
            if (actionState == 0) {
                startVerifyTask();
            } else if (actionState == 1) {
                startClaimTask();
            }
        }
    }

    /**
     * Starts a fresh PageInfoTask, the same load that onCreate starts when the network is
     * available.
     */
    private void loadPromoterInfo() {
        new PageInfoTask(this).start();
    }

    private void startLinkTask() {
        new BecomeExpandTask(this).start();
    }

    private void startRewardTask() {
        new ExpandRewardTask(this).start();
    }

    private void startClaimTask() {
        new ToExpandRewardTask(this).start();
    }

    private void startVerifyTask() {
        new ExpandUserTask(this).start();
    }

    /**
     * shareString is both the dialog's intro text and the text the grid's click listener copies
     * and sends. The grid lists targets from ShareAppLoader, and the same adapter is passed to the
     * listener so that a clicked position maps back to its target.
     */
    void showShareDialog(final String shareString) {
        Builder builder = new Builder(PromoterActivity.this);
        final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(ResourceUtil.getLayout(getApplicationContext(),"share_dialog"), null);
        GridView gridview = (GridView) view.findViewById(ResourceUtil.getId(
                this, "app_list"));
        TextView intro = (TextView) view.findViewById(ResourceUtil.getId(
                this, "intro"));
        intro.setText(shareString);
        ShareAdapter adapter = new ShareAdapter(this,
                ShareAppLoader.loadShareTargets(getApplicationContext()));
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new ShareItemClickListener(this, shareString, adapter));
        builder.setView(view).setTitle(
                ResourceUtil.getString(getApplicationContext(),
                "share_title"));
        builder.create().show();
        // The copy_tip toast appears as soon as the dialog shows, before any target is chosen; the
        // clipboard copy itself only happens on item click.
        Toast.makeText(PromoterActivity.this,
                ResourceUtil.getString(getApplicationContext(),
                        "copy_tip"),
                        Toast.LENGTH_LONG).show();
    }
    
}
