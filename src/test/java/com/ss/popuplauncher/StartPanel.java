/*
 * Starts the app the way a home screen would and prints what the first panel shows, rendering it
 * to target/panel.png. It installs four launcher apps through LauncherHost, builds LaunchActivity
 * with a MAIN/LAUNCHER intent, and then builds MainActivity from the intent LaunchActivity
 * started. After about two seconds of both real and looper time, it prints the title, each tile
 * label and whether the purchase notice anchor is attached. It then measures, lays out and draws
 * the decor view into a bitmap saved as PNG.
 */
package com.ss.popuplauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import app.popup.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would, doing the host's part only: `mvn test -Dtest=StartPanel`. It
 * installs a few launcher apps, sends the launcher's intent to LaunchActivity, follows the intent
 * it starts into MainActivity, prints the panel's title and tile labels, and saves target/panel.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPanel {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String label) {
        // The numeric arguments are passed as zero and the category as CATEGORY_UNDEFINED.
        LauncherHost.installApp(app, pkg, label, 0, ApplicationInfo.CATEGORY_UNDEFINED, 0, 0);
    }

    @Test
    public void start() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.camera", "Camera");
        install("com.example.maps", "Maps");
        install("com.example.music", "Music");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LaunchActivity.class.getName());
        LaunchActivity trampoline = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // LaunchActivity does not show the panel itself; the panel comes from the activity it
        // starts, so that intent is passed on to MainActivity.
        Intent started = shadowOf(trampoline).getNextStartedActivity();
        MainActivity panel = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Each of the 20 rounds sleeps 100 ms of wall time and advances the looper 100 ms, giving
        // work on other threads and delayed posts about 2 seconds to finish before the output is
        // read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = panel.getWindow().getDecorView();
        System.out.println("Title: " + ((TextView) root.findViewById(R.id.title)).getText());
        GridView grid = root.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            System.out.println("Tile: " + ((TextView) tile.findViewById(R.id.text)).getText());
        }
        // The notice counts as shown only if anchorView exists and is attached to a window.
        System.out.println("Purchase notice: " + (panel.anchorView != null && panel.anchorView.isAttachedToWindow() ? "shown" : "none"));

        int width = 720, height = 1280;
        // The width is fixed at 720, and the height may be anything up to 1280, so the content
        // decides the image height.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // createBitmap rejects a zero size, so each side is at least 1 even if measuring gives 0.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // A fixed opaque background fills the image, so transparent parts of the window do not
        // come out empty in the PNG.
        shot.eraseColor(0xFF2E4A62);
        root.draw(new Canvas(shot));
        // FileOutputStream needs the target directory to exist; try-with-resources closes the
        // stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/panel.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/panel.png");
    }
}
