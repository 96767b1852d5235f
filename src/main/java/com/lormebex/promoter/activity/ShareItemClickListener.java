/*
 * Handles a tap on a share target: it copies the share text to the clipboard, then sends the same
 * text as plain text directly to the chosen app's activity.
 */
package com.lormebex.promoter.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lormebex.promoter.share.ShareAdapter;
import com.lormebex.promoter.share.ShareTarget;

final class ShareItemClickListener implements OnItemClickListener {
    private final String      shareText;
    private final ShareAdapter shareAdapter;
    private PromoterActivity     activity;

    ShareItemClickListener(PromoterActivity _activity,String _shareString,ShareAdapter _adapter) {
        this.activity = _activity;
        this.shareText = _shareString;
        this.shareAdapter = _adapter;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClipboardManager clipboardManager = (ClipboardManager) activity
                .getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The copy happens before the send, so the text can still be pasted in apps that ignore
        // EXTRA_TEXT.
        clipboardManager.setText(shareText);
        Intent intent = new Intent(Intent.ACTION_SEND);
        ShareTarget target = shareAdapter.getTarget(position);
        // An explicit component opens exactly this activity, with no chooser.
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // FLAG_ACTIVITY_NEW_TASK starts the target in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
