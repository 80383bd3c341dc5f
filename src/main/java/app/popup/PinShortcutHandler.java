/*
 * Turns shortcut-creation results into LaunchActions handed to a ShortcutCallback. The constructor
 * registers two activity-result launchers, so it has to run while the activity may still register
 * them, that is, before it is started. handlePinIntent first tries a pin-item request, accepting
 * it and wrapping its ShortcutInfo. Otherwise it resolves the intent through IntentResolver,
 * passing useFallback. showShortcutMenu lists the activities that answer ACTION_CREATE_SHORTCUT,
 * plus optional caller items, in a popup.
 */
package app.popup;

import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;

import app.popupmenu.ListItem;
import app.popupmenu.PopupMenuHelper;
import app.popup.ui.ItemClickHandler;
import com.ss.popuplauncher.R;
import contract.PinRequestContract;
import action.LaunchAction;
import app.shortcut.PurchaseHolder;
import base.AppActivity;
import platform.DefaultHomeChecker;

import java.util.LinkedList;
import java.util.List;

public final class PinShortcutHandler {
    public final ActivityResultLauncher shortcutLauncher;
    public final ActivityResultLauncher pinLauncher;
    public final ShortcutCallback callback;
    public final boolean useFallback;

    public PinShortcutHandler(final AppActivity activity, boolean useFallback, ShortcutCallback callback) {
        this.useFallback = useFallback;
        this.callback = callback;

        PinRequestContract contract = new PinRequestContract();
        // Each launcher gets its own PinResultCallback, told apart by the trailing 0 or 1.
        pinLauncher = activity.registerForActivityResult(contract, new PinResultCallback(this, activity, 0));

        contract = new PinRequestContract();
        shortcutLauncher = activity.registerForActivityResult(contract, new PinResultCallback(this, activity, 1));
    }

    public final void handlePinIntent(AppActivity activity, Intent resultIntent) {
        LaunchAction result = null;
        try {
            // getParcelableExtra without a class argument is deprecated on newer APIs, hence the
            // suppression.
            @SuppressWarnings("deprecation") LauncherApps.PinItemRequest item = resultIntent.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
            if (item != null) {
                ShortcutInfo info = item.getShortcutInfo();
                item.accept();
                PinnedShortcutItem temp = new PinnedShortcutItem();
                temp.shortcut = new PurchaseHolder(info);
                result = temp;
            }
        } catch (SecurityException e) {
            if (!DefaultHomeChecker.isDefaultHome(activity)) {
                DialogFragment dlg = new SetDefaultHomeDialog();
                dlg.show(activity.getSupportFragmentManager(), "SetDefaultHomeDlgFragment");
            } else {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            callback.accept(null);
            return;
        }

        try {
            // A NullPointerException while resolving, or from the callback, falls back to
            // launching the intent with shortcutLauncher, whose result returns through the second
            // PinResultCallback.
            callback.accept(result != null ? result : IntentResolver.resolveIntent(activity, resultIntent, useFallback));
        } catch (NullPointerException ignored) {
            try {
                shortcutLauncher.launch(resultIntent);
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showShortcutMenu(AppActivity activity, CharSequence title, LinkedList<ListItem> items) {
        PackageManager manager = activity.getPackageManager();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
        List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
        // Resolved activities are sorted by label before the menu is built.
        list.sort(new LabelComparator(manager));
        LinkedList<ListItem> popupItems = new LinkedList<>();
        boolean hasWidget = false, hasPowerShortcuts = false;
        for(ResolveInfo info: list) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            // Records whether either of the two named packages offers shortcut activities; each
            // one that is absent gets an ActionShortcutItem appended at the end.
            if (packageName.equals("com.ss.popupWidget"))
                hasWidget = true;
            else if (packageName.equals("com.ss.powershortcuts"))
                hasPowerShortcuts = true;
            popupItems.add(new ActivityShortcutItem(this, info, info, activity));
        }
        if (items != null)
            popupItems.addAll(0, items);
        if (!hasWidget)
            popupItems.add(new ActionShortcutItem(this, "com.ss.popupWidget", activity, 1));
        if (!hasPowerShortcuts)
            popupItems.add(new ActionShortcutItem(this, "com.ss.powershortcuts", activity, 2));
        // Icons and labels are gathered in list order, so index j of each array matches the j-th
        // item that ItemClickHandler receives.
        final Object[] icons = new Object[popupItems.size()];
        final CharSequence[] labels = new CharSequence[popupItems.size()];
        int j = 0;
        for (ListItem i: popupItems) {
            icons[j] = i.getIcon(activity);
            labels[j++] = i.getLabel(activity);
        }
        // Padding is the popup icon shadow radius plus one pixel.
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.l_kit_popupmenu_icon_shadow_radius) + 1;
        PopupMenuHelper.showPopup(activity, activity, title, icons, labels, 0, 1, pad, ImageView.ScaleType.CENTER_INSIDE, new ItemClickHandler(5, popupItems));
    }
}
