/*
 * Asks PackageManager for the activities that resolve a plain-text ACTION_SEND. It copies each
 * match's package, class name, label and icon into a new ShareTarget, which ShareAdapter then
 * shows. When no app takes such sends, the result is an empty list, not null.
 */
package com.lormebex.promoter.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class ShareAppLoader {

    /**
     * The activities that take ACTION_SEND with text/plain, in the order PackageManager gives.
     */
    public static List<ShareTarget> loadShareTargets(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ShareTarget> targets = new ArrayList<ShareTarget>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            ShareTarget target = new ShareTarget();
            target.packageName = info.activityInfo.packageName;
            target.activityName = info.activityInfo.name;
            // The label and icon are loaded here, once per target, so the adapter only reads
            // fields.
            target.label = info.loadLabel(packageManager);
            target.icon = info.loadIcon(packageManager);
            targets.add(target);
        }
        return targets;
    }
}
