/*
 * Grid tile view for one launcher item. The constructor inflates one of three layouts and finds
 * the icon, dot, label and checkbox views, and then bind or setAppInfo fills them for an item.
 * Icon loading waits until the view has a non-zero size, so bind and onSizeChanged share the item
 * field and both call load with the view's single IconLoadTask. Checked state is handed entirely
 * to the embedded checkbox, which lets list containers treat the tile as Checkable.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.ss.popuplauncher.R;

import java.util.LinkedList;

import clipboard.ItemClipboard;
import app.popup.IconLoadTask;
import base.ListEntry;
import app.drawable.BlurShadowDrawable;
import app.util.DataUtils;

public final class AppItemView extends FrameLayout implements Checkable {
    public final TextView label;
    public final ImageView icon;
    public final ImageView dot;
    public final MaterialCheckBox checkBox;
    public final Animation fadeIn;

    public ListEntry item;
    /**
     * Created once per view and reused, so an item can recognise this view's callback by identity
     * when it is told to cancel a pending load.
     */
    public final IconLoadTask iconCallback;

    public AppItemView(Context context, int type) {
        super(context);

        fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fast_fade_in);
        iconCallback = new IconLoadTask(this);

        // Type 0 selects the small layout, 2 the large one, and any other value, such as 1, the
        // normal layout.
        switch (type) {
            case 0: inflate(context, R.layout.item_grid_small, this); break;
            case 2: inflate(context, R.layout.item_grid_large, this); break;
            default: inflate(context, R.layout.item_grid_normal, this); break;
        }

        icon = findViewById(R.id.icon);
        dot = findViewById(R.id.dot);
        label = findViewById(R.id.text);
        label.setVerticalScrollBarEnabled(false);
        checkBox = findViewById(R.id.checkbox);

        // Only light themes get the shadow background behind the icon; the radius is 2 dp rounded
        // down to whole pixels.
        if (!DataUtils.isDarkTheme(context)) {
            float radius = (int) DataUtils.dpToPixel(getContext(), 2);
            icon.setBackground(new BlurShadowDrawable(0x50000000, (int) radius, (int) (radius / 2)));
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Loads only on the first change from zero area to a laid-out size, which is when bind may
        // have skipped loading; later resizes do not reload.
        if (oldw * oldh == 0 && w > 0 && h > 0 && item instanceof AppInfo) {
            ((AppInfo) item).load(getContext(), iconCallback);
        }
    }

    private void setDotVisibility(boolean visible) {
        DataUtils.setVisibilityAnimated(getContext(), dot, visible ? View.VISIBLE : View.INVISIBLE, visible ? R.anim.dot_in : R.anim.dot_out);
    }

    public final void bind(Context context, ItemStore tag, AppInfo item, boolean showSummary) {
        // Rebinding the same item reloads its icon and, with showSummary, refreshes the label;
        // without it the label set earlier is kept.
        if (this.item == item) {
            if (item != null) {
                if (getWidth() * getHeight() > 0) {
                    item.load(context, iconCallback);
                }
                if (showSummary) {
                    setLabel(item.getDetailedLabel(context));
                }
            }
        } else {
            // Before switching, the old item gets this view's callback so it can cancel a queued
            // icon update that would otherwise land on the new item; icon and dot are cleared so
            // no stale image shows while loading.
            if (this.item instanceof AppInfo) {
                ((AppInfo) this.item).update(context, iconCallback);
            }
            icon.setImageDrawable(null);
            dot.setVisibility(INVISIBLE);
            this.item = item;

            if (item != null) {
                // A view that is not laid out yet skips loading here; onSizeChanged loads once it
                // has a size.
                if (getWidth() * getHeight() > 0) {
                    item.load(context, iconCallback);
                }
                setLabel(showSummary ? item.getDetailedLabel(context) : item.getLabel(context));
            }
        }

        ItemClipboard cache = ItemManager.getInstance(context).cache;
        // Dimmed to half alpha only when cache.copy is false, tag equals cache.source and the list
        // in cache.items holds the item. tag must not be null.
        setAlpha(cache.copy || !tag.equals(cache.source) || !cache.items.contains(item) ? 1f : 0.5f);
    }

    @Override
    public final boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public final void toggle() {
        checkBox.toggle();
    }

    private void setLabel(CharSequence label) {
        // The label is single-line unless it contains a space or newline, so one-word names stay
        // on one line while multi-word names may wrap; a null label counts as single-line.
        boolean singleLine = true;

        for (int i = 0; label != null && i < label.length(); i++) {
            if (label.charAt(i) == ' ' || label.charAt(i) == '\n') {
                singleLine = false;
                break;
            }
        }

        this.label.setSingleLine(singleLine);
        this.label.setText(label);
    }

    public void setAppInfo(AppEntry item) {
        this.item = item;

        Context context = getContext();
        // ItemManager.getIcon throws unless it runs on the main thread, so this must be called
        // there.
        Drawable icon = ItemManager.getInstance(context).getIcon(context, item.getComponentName());
        this.icon.setImageDrawable(icon);
        setLabel(item.getDefaultLabel());
        dot.setVisibility(INVISIBLE);
        // Hides the checkbox as well as the dot, unlike bind, which leaves the checkbox as it is.
        checkBox.setVisibility(INVISIBLE);
    }

    public void setIconScale(float value) {
        ImageView icon = this.icon;
        // Pivot at the icon's center so scaling grows or shrinks it in place; it uses the current
        // size, so call this after layout.
        icon.setPivotX(icon.getWidth() / 2f);
        icon.setPivotY(icon.getHeight() / 2f);
        icon.setScaleX(value);
        icon.setScaleY(value);
    }

    /**
     * Static entry point to the private animated dot toggle: visible animates in with dot_in,
     * hidden animates out with dot_out and leaves the dot INVISIBLE so the layout keeps its space.
     */
    public static void updateDotVisibility(AppItemView view, boolean visible) {
        view.setDotVisibility(visible);
    }
}
