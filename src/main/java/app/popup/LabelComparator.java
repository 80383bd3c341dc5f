/*
 * Orders ResolveInfo entries by their visible label. It uses a Collator for the default locale
 * captured at construction, so sorting follows that locale's rules instead of raw character codes.
 */
package app.popup;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class LabelComparator implements Comparator {

    public final PackageManager packageManager;
    public final Collator collator;

    public LabelComparator(PackageManager pm) {
        packageManager = pm;
        collator = Collator.getInstance(Locale.getDefault());
    }

    @Override
    public final int compare(Object a, Object b) {
        // Both labels are loaded from the package manager again on every comparison.
        return collator.compare(((ResolveInfo) a).loadLabel(packageManager).toString(), ((ResolveInfo) b).loadLabel(packageManager).toString());
    }
}
