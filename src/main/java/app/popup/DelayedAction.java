package app.popup;

import android.content.Context;

import ui.BackgroundTask;

public final class DelayedAction extends BackgroundTask {
    public final Context context;
    public final AppInfo item;
    public final Runnable action;
    public final int kind;

    public DelayedAction(AppInfo item, Context context, Runnable postAction, int kind) {
        super();

        this.kind = kind;
        this.item = item;
        this.context = context;
        this.action = postAction;
    }

    @Override
    public final void execute() {
        // Kind 0 handles a CustomItem; any other kind a HiddenItem. Outdated data is refreshed
        // before loading.
        switch (kind) {
            default: {

                HiddenItem hiddenItem = (HiddenItem) item;
                if (hiddenItem.isOutdated(context)) {
                    hiddenItem.refresh(context);
                }
                hiddenItem.load(context);
                break;
            }
            case 0: {

                CustomItem customItem = (CustomItem) item;
                if (customItem.isOutdated(context)) {
                    customItem.refresh(context);
                }
                customItem.load(context);
                break;
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The action runs only if the item reports it loaded, so a failed load skips it.
                if (((CustomItem) item).loaded && action != null) {
                    action.run();
                }
                break;
            }
            default: {
                if (((HiddenItem) item).loaded && action != null) {
                    action.run();
                }
                break;
            }
        }
    }
}
