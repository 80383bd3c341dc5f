/*
 * Forwards to MainActivity unless a system navigation setting and the default-home status say
 * otherwise. openMainScreen runs from both onCreate and onNewIntent. When
 * isGestureNavigationEnabled is false, it starts MainActivity in a new or reset task and then
 * fires a back press into the BackCallback registered in onCreate. When the check is true,
 * onPostResume instead posts a StartupTask on the content layout. Every lifecycle callback logs
 * under the PopupLauncher tag.
 */
package com.ss.popuplauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackCallback;

import app.popup.StartupTask;

import platform.DefaultHomeChecker;

public class LaunchActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public FrameLayout contentLayout;
    /**
     * True only when the secure setting navigation_mode reads 2 (a missing value counts as 0) and
     * this app is the default home.
     */
    public static boolean isGestureNavigationEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2
                && DefaultHomeChecker.isDefaultHome(context);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("PopupLauncher", "LaunchActivity.onCreate");
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
        // Touches outside this window's bounds pass through to the windows behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        // Registered before openMainScreen runs, so the back press that method dispatches reaches
        // this callback.
        BackCallback callback = new BackCallback(this, true, 1);
        dispatcher.addCallback(callback);
        openMainScreen();
    }
    @Override
    public final void onDestroy() {
        Log.d("PopupLauncher", "LaunchActivity.onDestroy");
        super.onDestroy();
    }
    @Override
    public final void onNewIntent(Intent intent) {
        Log.d("PopupLauncher", "LaunchActivity.onNewIntent");
        super.onNewIntent(intent);
        openMainScreen();
    }
    @Override
    public final void onPause() {
        Log.d("PopupLauncher", "LaunchActivity.onPause");
        super.onPause();
    }
    @Override
    public final void onPostResume() {
        Log.d("PopupLauncher", "LaunchActivity.onPostResume");
        super.onPostResume();
        if (isGestureNavigationEnabled(this)) {
            // A zero delay still defers StartupTask to a later pass of the message queue, after
            // the current resume work has finished.
            contentLayout.postDelayed(new StartupTask(this, 0), 0L);
        }
    }
    @Override
    public final void onStart() {
        Log.d("PopupLauncher", "LaunchActivity.onStart");
        super.onStart();
    }
    @Override
    public final void onStop() {
        Log.d("PopupLauncher", "LaunchActivity.onStop");
        super.onStop();
    }
    public final void openMainScreen() {
        if (!isGestureNavigationEnabled(this)) {
            if (MainActivity.getInstance() != null) {
                MainActivity activity = MainActivity.getInstance();
                // Records whether MainActivity had window focus just before it is started again.
                activity.skipNextHome = activity.hasWindowFocus();
            }
            startMainActivity();
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
    public final void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent , null );
    }
}
