/*
 * Feeds a grid with share targets, one cell per position. The list passed in is kept as given, not
 * copied, and each call reads it as it is at that moment. getView turns a target into a centred
 * TextView with the icon drawn above the label, and reuses the recycled view when it is a
 * TextView.
 */
package com.lormebex.promoter.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The share grid's adapter: one cell per app, its icon above its label.
 */
public final class ShareAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ShareTarget> targets;

    public ShareAdapter(Activity activity, List<ShareTarget> targets) {
        this.activity = activity;
        this.targets = targets;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public final ShareTarget getTarget(int position) {
        return targets.get(position);
    }

    public final int getCount() {
        return targets.size();
    }

    public final Object getItem(int position) {
        return getTarget(position);
    }

    /**
     * The position serves as the id, so an id stays tied to the same target only while the list is
     * unchanged.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new TextView is made.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        ShareTarget target = getTarget(position);
        cell.setGravity(Gravity.CENTER);
        cell.setText(target.label);
        cell.setCompoundDrawablesWithIntrinsicBounds(null, target.icon, null, null);
        return cell;
    }
}
