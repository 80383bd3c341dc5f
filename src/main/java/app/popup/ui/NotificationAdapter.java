/*
 * Backs two kinds of list: kind 0 shows a NotiList's notifications with row 0 as a header that
 * launches the app, and kind 1 shows a ListPreference's entries in switch-style rows. The drawable
 * and title fields change meaning by kind: for kind 0 they hold the header icon and label; for
 * kind 1 drawable holds the entryValues array, whose strings become the row text, and title is
 * null. For kind 0, built row content is kept in the NotiList's headerViews map by notification
 * key, so scrolling reuses those views instead of rebuilding them.
 */
package app.popup.ui;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.popuplauncher.R;
import com.ss.preferencex.ListPreference;

import java.util.ArrayList;

import app.widget.SwitchView;

public final class NotificationAdapter extends ArrayAdapter {
    /**
     * Chooses the behaviour of getItemId and getView; set only by the constructors.
     */
    public final int kind;
    public final Object owner;
    public final Object drawable;
    public final Object title;

    public NotificationAdapter(NotiList owner, ContextThemeWrapper context, ArrayList notifications, Drawable drawable, String title) {
        super(context, 0, notifications);
        this.kind = 0;
        this.owner = owner;
        this.drawable = drawable;
        this.title = title;
    }

    public NotificationAdapter(ListPreference owner, Context context, CharSequence[] entries, CharSequence[] entryValues) {
        super(context, 0, entries);
        this.kind = 1;
        this.owner = owner;
        this.drawable = entryValues;
        this.title = null;
    }

    @Override
    public long getItemId(int position) {
        switch (kind) {
            case 0:
                // Notification rows use the hash of their key, so an id stays with its
                // notification rather than its position when rows are added or removed; row 0
                // always gets the same fixed id.
                return position == 0 ? 1013018485 : ((StatusBarNotification) getItem(position)).getKey().hashCode();
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (kind) {
            case 1:
                // The icon is hidden only when the SwitchView is created; a recycled view keeps it
                // hidden.
                if (convertView == null) {
                    convertView = new SwitchView(getContext());
                    convertView.findViewById(R.id.icon).setVisibility(View.GONE);
                }
                ((TextView) convertView.findViewById(R.id.text)).setText(((CharSequence[]) drawable)[position]);
                CharSequence[] entryDescs = (CharSequence[]) title;
                // When a descriptions array is present, an empty entry hides the description line
                // and a non-empty one shows it.
                if (entryDescs != null) {
                    TextView textDesc = (TextView) convertView.findViewById(R.id.textDesc);
                    if (TextUtils.isEmpty(((CharSequence[]) title)[position])) textDesc.setVisibility(View.GONE);
                    else {
                        textDesc.setVisibility(View.VISIBLE);
                        textDesc.setText(((CharSequence[]) title)[position]);
                    }
                }
                return convertView;
            default:
                // A new row gets a NotiItemHolder as its tag; recycled rows reuse that holder.
                if (convertView == null) {
                    convertView = View.inflate(((NotiList)owner).context, R.layout.l_lk_item_noti, null);
                    NotiItemHolder holder = new NotiItemHolder((NotiList)owner);
                    holder.content = (FrameLayout) convertView.findViewById(R.id.frameContent);
                    holder.actions = (LinearLayout) convertView.findViewById(R.id.layoutActions);
                    convertView.setTag(holder);
                }
                final NotiItemHolder holder = (NotiItemHolder) convertView.getTag();
                Notification notification = null;
                if (position == 0) {
                    View container = ((NotiList)owner).headerViews.get("__launch_app");
                    // The cached header is rebuilt when it is missing or when it sits in a parent
                    // other than this holder's frame, since a view cannot be in two rows; if it is
                    // already this row's child, it is reused.
                    if (container == null || container.getParent() != null && container != (holder.content.getChildCount() > 0 ? holder.content.getChildAt(0) : null)) {
                        container = View.inflate(((NotiList)owner).context, R.layout.l_lk_item_noti_header, null);
                        ImageView icon = (ImageView) container.findViewById(R.id.icon);
                        icon.setBackgroundResource(R.drawable.bg_lk_circle);
                        // Doubles the left padding and applies it on every side to inset the icon
                        // within its circle background; for example, a left padding of 8 becomes
                        // 16 on all sides.
                        int padding = icon.getPaddingLeft() * 2;
                        icon.setPadding(padding, padding, padding, padding);
                        icon.setImageDrawable((Drawable) drawable);
                        ((TextView) container.findViewById(R.id.text)).setText((CharSequence) title);
                        ((NotiList)owner).headerViews.put("__launch_app", container);
                    }
                    holder.setContent(container, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    StatusBarNotification sbn = (StatusBarNotification) getItem(position);
                    notification = sbn.getNotification();
                    View container = (ViewGroup) ((NotiList)owner).headerViews.get(sbn.getKey());
                    // Same reuse rule as for the launch row; a rebuilt view comes from
                    // createContentView.
                    if (container == null || container.getParent() != null && container != (holder.content.getChildCount() > 0 ? holder.content.getChildAt(0) : null)) {
                        container = ((NotiList)owner).createContentView(sbn);
                    }
                    if (container != null) {
                        // On API levels above 33 the content gets a fixed height, the sum of the
                        // text and padding dimensions; on lower levels it wraps its content.
                        if (Build.VERSION.SDK_INT > 33) { // UPSIDE_DOWN_CAKE
                            holder.setContent(container, getContext().getResources().getDimensionPixelSize(R.dimen.l_lk_noti_content_height_texts) + getContext().getResources().getDimensionPixelSize(R.dimen.l_lk_noti_content_height_paddings));
                        } else {
                            holder.setContent(container, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        // A notification without content gets an empty row, and clearing
                        // notification makes bindActions hide every button.
                        holder.setContent(null, -1);
                        notification = null;
                    }
                }
                // Row 0 passes null here, so the launch header never shows action buttons.
                holder.bindActions(notification);
                return convertView;
        }
    }
}
