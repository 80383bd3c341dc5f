/*
 * Holds an icon pack's appfilter data and turns app icons into themed ones. load parses the
 * appfilter into component-to-drawable maps, calendar prefixes, background and foreground image
 * lists, a mask name and a scale, then prunes names with no drawable. composeIcon prefers a
 * pack-supplied icon, falls back to the handler's or the activity's own icon, and when the pack
 * asks for it redraws that icon into a bitmap with background, scaling, mask and foreground.
 */
package app.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import app.util.DataUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

import backend.TaskHandler;

public final class IconThemeInfo {
    public final String packageName;

    /**
     * Names from iconback img* attributes; one is chosen per component.
     */
    public final ArrayList<String> backgroundNames = new ArrayList<>();

    /**
     * Names from iconupon img* attributes, drawn over the finished icon.
     */
    public final ArrayList<String> foregroundNames = new ArrayList<>();

    /**
     * From iconmask img1; null when absent or pruned.
     */
    public String maskName;

    /**
     * -1 means no scale element was read; 1 also leaves the icon unscaled.
     */
    public float scale = -1;

  public final HashMap<ComponentName, String> iconNames = new HashMap<>();

  /**
   * Component to calendar drawable-name prefix; the day of month is appended when loading.
   */
  public final HashMap<ComponentName, String> calendarIconNames =
            new HashMap<>(50);

    public IconThemeInfo(String str) {
        packageName = str;
    }

    /**
     * Resolution order: calendar entry, mapped pack drawable, handler.loadIcon, activity icon;
     * null if all fail. Only the last two are processed with the pack's background, scale, mask
     * and foreground, and a null ti or unreadable pack skips every pack lookup.
     */
    public static Drawable composeIcon(
        IconThemeInfo ti, Context ctx, TaskHandler handler, ComponentName cn) {
        Bitmap mask = null;
        // True only when this method created the mask bitmap; a bitmap taken from a BitmapDrawable
        // is left alone in finally.
        boolean recycleMask = false;
        try {
            Resources res;
            if (ti != null) {
                try {
                    res = ctx.getPackageManager().getResourcesForApplication(ti.packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    res = null;
                }
            } else {
                res = null;
            }

            // Calendar components get a DatedComponentIcon, which picks its day drawable itself.
            if (cn != null && res != null && ti.calendarIconNames.containsKey(cn)) {
                return new DatedComponentIcon(ctx, cn);
            }
            if (cn != null && res != null && ti.iconNames.containsKey(cn)) {
                String str = ti.iconNames.get(cn);

                int resId =
                        res.getIdentifier(str, "drawable", ti.packageName);

                if (resId > 0) {
                    Drawable drawable = DataUtils.loadDrawable(ctx, res, resId);
                    if (drawable != null) {
                        return drawable;
                    }
                }
            }

            Drawable icon = handler.loadIcon(ctx);
        if (icon == null) {
            if (cn != null) {
                try {
                    PackageManager pm = ctx.getPackageManager();
                    icon = pm.getActivityIcon(cn);
                } catch (Exception e) {
                }
            }
        }

            if (icon == null) {
                return null;
            }

            if (ti != null) {
                // Processing is needed when a scale other than 1 is set (not the -1 default), or
                // there is a mask, background or foreground.
                final boolean needProcess =
                        ti.scale >= 0 && ti.scale != 1
                                || ti.maskName != null
                                || ti.backgroundNames.size() > 0
                                || ti.foregroundNames.size() > 0;

                if (needProcess) {
                    // A null component hashes to 0, so it always takes the first background and
                    // foreground.
                    final int hash = cn == null ? 0 : cn.hashCode();

                    try {
                    final Canvas cv = new Canvas();

                    if (ti != null && ti.maskName != null) {
                        int mi = res.getIdentifier(ti.maskName, "drawable", ti.packageName);
                        Drawable maskDrawable = DataUtils.loadDrawable(ctx, res, mi);
                        // A bitmap mask is used as is; any other drawable is rasterised into an
                        // ALPHA_8 square of DataUtils.iconSize, which keeps only alpha.
                        if (maskDrawable instanceof BitmapDrawable) {
                            mask = ((BitmapDrawable) maskDrawable).getBitmap();
                        } else if (maskDrawable != null) {
                            mask =
                                    Bitmap.createBitmap(
                                            DataUtils.iconSize, DataUtils.iconSize, Bitmap.Config.ALPHA_8);
                            cv.setBitmap(mask);
                            maskDrawable.setBounds(0, 0, DataUtils.iconSize, DataUtils.iconSize);
                            maskDrawable.draw(cv);
                            recycleMask = true;
                        }
                    }

                    int iconSize;
                    // Size is the icon's width capped at DataUtils.iconSize, raised to the mask
                    // width if wider, still capped: cap 192, icon 144, mask 192 gives 192.
                    iconSize = Math.min(DataUtils.iconSize, icon.getIntrinsicWidth());

                    if (mask != null) {
                        if (mask.getWidth() > iconSize) {
                            iconSize = Math.min(DataUtils.iconSize, mask.getWidth());
                        }
                    }

                    Bitmap bm = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

                    cv.setBitmap(bm);

                    if (ti != null && ti.backgroundNames.size() > 0) {
                        // Index from the component hash: hash 7 with 3 backgrounds picks index 1,
                        // so a given component always gets the same background.
                        int i = Math.abs(hash) % ti.backgroundNames.size();

                        String name = ti.backgroundNames.get(i);

                        Drawable d =
                                DataUtils.loadDrawable(
                                        ctx, res, res.getIdentifier(name, "drawable", ti.packageName));
                        d.setBounds(0, 0, iconSize, iconSize);
                        d.draw(cv);
                    }

                    // With a mask, icon and mask go into a separate layer that restoreToCount
                    // merges back, so the mask paint acts on the icon only, not on the background
                    // below.
                    int index = -1;
                    if (mask != null) {
                        index = cv.saveLayer(0, 0, iconSize, iconSize, null, Canvas.ALL_SAVE_FLAG);
                    }

                    float scale = 1;

                    if (ti != null) {
                        scale = scale * ti.scale;
                    }

                    int offX = 0, offY = 0;

                    // Negative scale (the -1 default) draws the icon full size; otherwise it is
                    // centred: scale 0.8 on 100 px gives offset 10 and bounds 10 to 90, while a
                    // scale above 1 gives negative offsets and the icon overflows.
                    if (scale < 0) {
                        offX = offY = 0;
                    } else {
                        float scaleF = scale;
                        float scaleI = 1.0f - scaleF;
                        offX = (int) (0.0f * iconSize + scaleI * iconSize / 2);
                        offY = (int) (0.0f * iconSize + scaleI * iconSize / 2);
                    }

                    icon.setBounds(offX, offY, iconSize - offX, iconSize - offY);
                    icon.draw(cv);
                    // Bounds are reset to the intrinsic size after drawing, so later users of the
                    // same drawable are not left with the offset bounds.
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                    if (mask != null) {
                        Paint paint = DataUtils.createPaint();
                        cv.drawBitmap(
                                mask,
                                new Rect(0, 0, mask.getWidth(), mask.getHeight()),
                                new Rect(0, 0, iconSize, iconSize),
                                paint);
                        cv.restoreToCount(index);
                    }

                    // The foreground is drawn after the masked layer is merged, so it is not
                    // masked.
                    if (ti != null && ti.foregroundNames.size() > 0) {
                        int i = Math.abs(hash) % ti.foregroundNames.size();

                        String name = ti.foregroundNames.get(i);

                        Drawable d =
                                DataUtils.loadDrawable(
                                        ctx, res, res.getIdentifier(name, "drawable", ti.packageName));
                        if (d != null) {
                            d.setBounds(0, 0, iconSize, iconSize);
                            d.draw(cv);
                        }
                    }

                    return new BitmapDrawable(ctx.getResources(), bm);
                    } catch (Exception e) {
                        // Fall back to the unprocessed icon.
                    }
                }
            }

            return icon;
        } finally {
            // Only a mask bitmap created here is recycled.
            if (recycleMask && mask != null) {
                mask.recycle();
            }
        }
    }

    /**
     * Drops any background, foreground or mask name with no drawable in the pack (getIdentifier
     * returns 0), walking lists backwards so removals don't shift unvisited items.
     */
    public final void pruneMissingDrawables(Resources res) {
        for (int i = backgroundNames.size() - 1; i >= 0; i--) {
            if (res.getIdentifier(backgroundNames.get(i), "drawable", packageName) == 0) {
                backgroundNames.remove(i);
            }
        }
        for (int i = foregroundNames.size() - 1; i >= 0; i--) {
            if (res.getIdentifier(foregroundNames.get(i), "drawable", packageName) == 0) {
                foregroundNames.remove(i);
            }
        }
        if (maskName != null && res.getIdentifier(maskName, "drawable", packageName) == 0) {
            maskName = null;
        }
    }

    /**
     * Reads the appfilter of icon pack pkg (res/xml/appfilter, else assets/appfilter.xml): item
     * component to drawable, calendar component to day-drawable prefix, iconback/iconupon img*,
     * iconmask and scale factor. Null when the pack or its appfilter cannot be read.
     */
    public static IconThemeInfo load(Context ctx, String pkg) {
        XmlPullParser parser = null;
        java.io.InputStream in = null;
        try {
            Resources res = ctx.getPackageManager().getResourcesForApplication(pkg);
            int id = res.getIdentifier("appfilter", "xml", pkg);
            if (id > 0) {
                parser = res.getXml(id);
            } else {
                in = res.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                parser.setInput(in, null);
            }
            IconThemeInfo ti = new IconThemeInfo(pkg);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // item maps a component through its drawable attribute, calendar through its
                // prefix attribute; entries missing either value are skipped, and a repeated
                // component keeps the last one.
                if (tag.equals("item") || tag.equals("calendar")) {
                    ComponentName cn = parseComponent(parser.getAttributeValue(null, "component"));
                    String name = parser.getAttributeValue(null, tag.equals("item") ? "drawable" : "prefix");
                    if (cn != null && name != null) {
                        (tag.equals("item") ? ti.iconNames : ti.calendarIconNames).put(cn, name);
                    }
                } else if (tag.equals("iconback") || tag.equals("iconupon")) {
                    // Every attribute whose name starts with img is added, in attribute order.
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).startsWith("img")) {
                            (tag.equals("iconback") ? ti.backgroundNames : ti.foregroundNames).add(parser.getAttributeValue(i));
                        }
                    }
                } else if (tag.equals("iconmask")) {
                    ti.maskName = parser.getAttributeValue(null, "img1");
                } else if (tag.equals("scale")) {
                    // A missing or non-numeric factor throws, and the catch below then makes the
                    // whole load return null.
                    ti.scale = Float.parseFloat(parser.getAttributeValue(null, "factor"));
                }
            }
            // Pruning runs after parsing so composeIcon sees only names that resolved at load
            // time.
            ti.pruneMissingDrawables(res);
            return ti;
        } catch (Exception e) {
            return null;
        } finally {
            // Only a resource XML parser is closed here; the asset stream is closed separately.
            if (parser instanceof android.content.res.XmlResourceParser) {
                ((android.content.res.XmlResourceParser) parser).close();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    // "ComponentInfo{pkg/cls}" to a ComponentName, or null.
    private static ComponentName parseComponent(String value) {
        if (value == null || !value.startsWith("ComponentInfo{") || !value.endsWith("}")) {
            return null;
        }
        // 14 is the length of ComponentInfo{: ComponentInfo{com.a/com.a.Main} yields
        // com.a/com.a.Main, which unflattens to package com.a and class com.a.Main.
        return ComponentName.unflattenFromString(value.substring(14, value.length() - 1));
    }
}
