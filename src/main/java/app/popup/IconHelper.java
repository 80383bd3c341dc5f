/*
 * Static helpers that build launcher icons and read item sources. Icons are wrapped by
 * LauncherUtils.createAdaptiveIcon over a solid color, and a grid icon draws up to four item icons
 * into the cellBounds cells. parseSource turns a stored string into a FileItem or AppCategory
 * store, or null.
 */
package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;

import app.util.DataUtils;
import util.LauncherUtils;

public abstract class IconHelper {

    // 각 칸: left/top은 시작 비율, right/bottom은 끝쪽 여백 비율
    public static final RectF[] cellBounds = {
        new RectF(0.06f, 0.06f, 0.53f, 0.53f),
        new RectF(0.53f, 0.06f, 0.06f, 0.53f),
        new RectF(0.06f, 0.53f, 0.53f, 0.06f),
        new RectF(0.53f, 0.53f, 0.06f, 0.06f)
    };

    /**
     * Created at 72dp on first use and then shared by every later call, whatever context or color
     * is passed.
     */
    public static Bitmap placeholderIcon;

    public static AdaptiveIconDrawable createPlaceholder(Context context, int color) {
        if (placeholderIcon==null) {
            int size = (int)DataUtils.dpToPixel(context,72f);
            placeholderIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), placeholderIcon);
        return LauncherUtils.createAdaptiveIcon(context,new ColorDrawable(color),drawable);
    }

    public static AdaptiveIconDrawable createGridIcon(Context context, ArrayList<AppInfo> items, int size, int color) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError e) {
            return null;
        }
        final Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // i walks the items while j counts filled cells; an item with no icon is skipped without
        // using a cell, so only the first four items that have icons are drawn.
        for(int i=0, j=0; i<items.size() && j<cellBounds.length; i++) {
            Drawable drawable = items.get(i).getIcon(context,false);
            if (drawable==null)
                continue;
            RectF bounds = cellBounds[j++];
            int left = (int)(size * bounds.left);
            int top = (int)(size * bounds.top);
            // With size 100, cell 0 spans 6 to 100-53=47 on both axes, a 41-pixel square, and cell
            // 1 spans 53 to 94 across, giving a 2x2 grid with a gap between cells.
            int right = size - (int)(size * bounds.right);
            int bottom = size - (int)(size * bounds.bottom);
            canvas.translate(left, top);
            drawable.setBounds(0, 0, right - left, bottom - top);
            drawable.draw(canvas);
            canvas.translate(-left, -top);
        }

        return LauncherUtils.createAdaptiveIcon(context,new ColorDrawable(color), new BitmapDrawable(context.getResources(), bitmap));
    }

    public static boolean isSystemItem(AppInfo item) {
        return item.getType()==-1 || item.getType()==1;
    }

    /**
     * "path:type" gives an AppCategory when the path exists, and the second field must parse as an
     * int. A plain path that exists gives a FileItem. Anything else gives null.
     */
    public static ItemStore parseSource(String str) {
        ItemStore source = null;
        // The path part cannot contain a colon and the number has at most nine digits, so parseInt
        // cannot overflow; "dir:-3" gives path "dir" and type -3.
        if (str !=null && str.matches("[^:]*:-?\\d{1,9}")) {
            String[] array = str.split(":");
            int type = Integer.parseInt(array[1]);
            FileItem file = null;
            if (array[0] !=null) {
                File sourceDir = new File(array[0]);
                if (sourceDir.exists())
                    file = new FileItem(sourceDir);
            }
            source = file != null ? new AppCategory(type,file) : null;
        }
        // Also reached when the pattern matched but its path did not exist; then the whole string,
        // colon included, is tried as a plain path.
        if (source==null && str !=null) {
            File file = new File(str);
            if (file.exists())
                source = new FileItem(file);
        }
        return source;
    }
}
