/*
 * Fixed launch action that opens WallpaperActivity, shown with the app's launcher icon and the
 * show-wallpaper label. It holds no state, so save, restore and unpin do nothing. It always
 * reports itself available and belongs to no user profile.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.ss.popuplauncher.R;
import com.ss.popuplauncher.WallpaperActivity;

import org.json.JSONObject;

import action.LaunchAction;

/**
 * The app's own fixed action: shows the wallpaper (WallpaperActivity), so it serves as a home when
 * no system home is there. Kind 3. Nothing is persisted or unpinned.
 */
public final class WallpaperAction extends LaunchAction {
    @Override
    public final Drawable getIcon(Context context) {
        return ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme());
    }

    @Override
    public final String getLabel(Context context) {
        return context.getString(R.string.show_wallpaper);
    }

    @Override
    public final boolean launch(Context context, View view) {
        Intent intent = new Intent(context, WallpaperActivity.class);
        // NEW_TASK is needed because the context passed in may not be an activity.
        // RESET_TASK_IF_NEEDED asks that an existing task of the activity be reset when it is
        // brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Bundle extras = null;
        // With a view, the activity opens with a clip reveal that grows from the view's whole
        // area, 0,0 to its width and height. Without a view, the default animation is used.
        if (view != null)
            extras = ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
        try {
            context.startActivity(intent, extras);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final ComponentName getComponent(Context context) {
        return new ComponentName(context, WallpaperActivity.class);
    }

    @Override
    public final UserHandle getUser() {
        return null;
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public final void restore(Context context, JSONObject json) {
    }

    @Override
    public final void save(JSONObject json) {
    }

    @Override
    public final boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public final void unpin(Context context) {
    }
}
