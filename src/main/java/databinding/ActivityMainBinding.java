/*
 * Plain holder of the panel layout's views, with one final field per view. The constructor copies
 * each view it receives and does nothing else.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.view.AnimateGridView;

/**
 * Views of the activity_main layout (the panel).
 */
public final class ActivityMainBinding {
    public final ImageView btnAppInfo;
    public final ImageView btnBack;
    public final ImageView btnCancel;
    public final ImageView btnCopyCut;
    public final ImageView btnMore;
    public final ImageView btnPaste;
    public final ImageView btnRemove;
    public final ImageView btnSearch;
    public final EditText editText;
    public final AnimateGridView gridView;
    public final LinearLayout layoutToolbar;
    public final ConstraintLayout layoutMain;
    public final ProgressBar progressBar;
    public final TextView textEmpty;
    public final TextView title;

    public ActivityMainBinding(ConstraintLayout rootView, ImageView btnAppInfo, ImageView btnBack, ImageView btnCancel,
            ImageView btnCopyCut, ImageView btnMore, ImageView btnPaste, ImageView btnRemove, ImageView btnSearch,
            EditText editText, AnimateGridView gridView, LinearLayout layoutToolbar, ConstraintLayout layoutMain,
            ProgressBar progressBar, TextView textEmpty, TextView title) {
        // Every field is final and assigned exactly once here, so a binding stays tied to the
        // views of a single inflated layout, and a new inflation needs a new binding.
        this.btnAppInfo = btnAppInfo;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnCopyCut = btnCopyCut;
        this.btnMore = btnMore;
        this.btnPaste = btnPaste;
        this.btnRemove = btnRemove;
        this.btnSearch = btnSearch;
        this.editText = editText;
        this.gridView = gridView;
        this.layoutToolbar = layoutToolbar;
        this.layoutMain = layoutMain;
        this.progressBar = progressBar;
        this.textEmpty = textEmpty;
        this.title = title;
    }
}
