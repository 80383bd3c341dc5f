/*
 * One Runnable whose taskId picks a step of ItemManager's app loading. Step 1 registers every user
 * profile in owner.pending, puts each activity entry into the owner and posts step 3 on
 * owner.handler; step 3 stamps the load time, marks the owner loaded and enqueues a BackgroundTask
 * carrying step 4, and any id above 3 calls finishLoading. Step 0 does the same enqueue with step
 * 2, which clears the cache and reposts the owner's callbacks.
 */
package app.popup;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.LinkedList;
import java.util.List;

import compat.IntentLauncher;
import compat.LauncherEntry;

// ItemManager의 로딩 콜백
public final class LoadTask implements Runnable {

    public final int taskId;
    public final ItemManager owner;

    public LoadTask(ItemManager owner, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch(taskId) {
            case 0: {
                final LoadTask next = new LoadTask(owner,2);
                // Nothing is enqueued unless the owner is already marked loaded.
                if (owner.loaded)
                    owner.executor.enqueue(new BackgroundTask(owner, 1, next));
                break;
            }
            case 1: {
                Context appContext = owner.appContext;
                UserManager userManager = (UserManager)appContext.getSystemService(Context.USER_SERVICE);
                List<UserHandle> profiles = userManager.getUserProfiles();
                // Without a profile list, one null user is used so the loop still asks for the
                // activity list once.
                if (profiles==null) {
                	profiles = new LinkedList<>();
                	profiles.add(null);
				}
				owner.pending.addAll(profiles);
                for(UserHandle user : profiles) {
                	for(LauncherEntry target : IntentLauncher.getInstance().getActivityList(appContext,null,user))
						owner.putItem(target);
				}
				owner.handler.post(new LoadTask(owner,3));
				break;
            }
            case 2: {
                ItemManager.clearCache();
                for (Runnable runnable : owner.callbacks) {
                    if (runnable != null) {
                        Handler handler = owner.handler;
                        // Removing first keeps a callback that is still queued from running twice.
                        handler.removeCallbacks(runnable);
                        handler.post(runnable);
                    }
                }
                break;
            }
            case 3: {
                // lastLoadTime is set before loaded, so a reader that sees loaded also sees the time.
                owner.lastLoadTime = System.currentTimeMillis();
                owner.loaded = true;
                final LoadTask next = new LoadTask(owner,4);
                owner.executor.enqueue(new BackgroundTask(owner, 1, next));
                break;
            }
            default:
                this.owner.finishLoading();
                break;
        }
    }
}
