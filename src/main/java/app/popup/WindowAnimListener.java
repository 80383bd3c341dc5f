/*
 * Listener for the activity's window animations, with mode choosing what happens. Mode 0 shows the
 * background when the animation starts and, when it ends, puts back the activity's original window
 * background, clears the main layout's background and posts a PanelJob. Every other mode ends a
 * running reveal by hiding the background and sending the task to the back.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ss.popuplauncher.MainActivity;

import androidx.activity.PanelJob;

public final class WindowAnimListener extends AnimatorListenerAdapter {

    public final int mode;
    public final MainActivity activity;

    public WindowAnimListener(MainActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch(mode) {
            case 0:{
                super.onAnimationStart(animation);
                activity.setBackgroundVisibility(View.VISIBLE);
                break;
            }
            default:
                super.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch(mode) {
            case 0:{
                super.onAnimationEnd(animation);
                activity.getWindow().setBackgroundDrawable(activity.originalBackground);
                // 메인 레이아웃 배경 제거
                activity.binding.layoutMain.setBackground(null);
                activity.binding.layoutMain.post(new PanelJob(21,this));
                break;
            }
            default:{
                super.onAnimationEnd(animation);

                // Only a reveal still flagged as running is finished here, and clearing the flag
                // and animator makes a second end call do nothing.
                if (activity.revealRunning) {
                    activity.setBackgroundVisibility(View.INVISIBLE);
                    activity.moveTaskToBack(true);
                    activity.revealRunning = false;
                    activity.revealAnimator = null;
                }
            }
        }
    }
}
