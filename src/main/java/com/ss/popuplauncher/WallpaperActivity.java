/*
 * Shows an empty FrameLayout in a window that draws its own system bar backgrounds. The
 * translucent status and navigation flags are cleared and a fixed navigation bar color is set.
 * onCreate and onDestroy only log under the PopupLauncher tag beyond that setup.
 */
package com.ss.popuplauncher;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public class WallpaperActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("PopupLauncher", "WallpaperActivity.onCreate");
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(0x01000000);
    }
    @Override
    public final void onDestroy() {
        Log.d("PopupLauncher", "WallpaperActivity.onDestroy");
        super.onDestroy();
    }

}
