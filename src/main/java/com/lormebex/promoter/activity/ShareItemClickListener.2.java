package com.lormebex.promoter.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import com.lormebex.promoter.share.ShareAppAdapter;
import com.lormebex.promoter.share.ShareAppInfo;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
	private PromoterActivity activity;
	private final String shareText;
	private final ShareAppAdapter adapter;

	ShareItemClickListener(PromoterActivity _activity, String _shareText, ShareAppAdapter _adapter) {
		activity = _activity;
		shareText = _shareText;
		adapter = _adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(shareText);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		ShareAppInfo appInfo = adapter.getShareAppInfo(position);
		ComponentName componentName = new ComponentName(appInfo.packageName, appInfo.activityName);
		intent.setComponent(componentName);
		intent.setType("text/plain");  
        intent.putExtra(Intent.EXTRA_TEXT, shareText);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        activity.startActivity(intent);  
	}
}
