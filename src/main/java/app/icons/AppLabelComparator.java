/*
 * Orders PackageInfo objects with this app's own package first and the rest by application label
 * under the given Collator, so sorting follows its locale rules rather than raw character codes.
 */
package app.icons;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.util.Comparator;

public final class AppLabelComparator implements Comparator
{
	public final Collator collator;
	public final PackageManager packageManager;
	public final String selfPackageName;

	public AppLabelComparator(String selfPackageName, Collator collator, PackageManager packageManager)
	{
		this.selfPackageName = selfPackageName;
		this.collator = collator;
		this.packageManager = packageManager;
	}

	@Override
    public final int compare(Object p1, Object p2)
    {
        PackageInfo first = (PackageInfo) p1;
        PackageInfo second = (PackageInfo) p2;

        // A match on the own package short-circuits before any label is loaded.
        if (first.packageName.equals(selfPackageName))
		{
            return -1;
		}
        if (second.packageName.equals(selfPackageName))
		{
            return 1;
		}
        // Labels are loaded through PackageManager on every comparison, so a sort repeats this for
        // each pair it compares.
        CharSequence label1 = first.applicationInfo.loadLabel(packageManager);
        CharSequence label2 = second.applicationInfo.loadLabel(packageManager);
        return collator.compare(label1, label2);
    }
}
