package app.popup;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shortcut picker orders create-shortcut activities by their visible label. */
@RunWith(RobolectricTestRunner.class)
public class LabelComparatorTest {
    private static ResolveInfo entry(String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "pkg." + label;
        ri.activityInfo.name = "A";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.nonLocalizedLabel = label;
        return ri;
    }

    @Test
    public void sortsByLabelIgnoringCase() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> list = new ArrayList<>();
        list.add(entry("zebra"));
        list.add(entry("Apple"));
        list.add(entry("mango"));
        Collections.sort(list, new LabelComparator(pm));
        assertEquals("Apple", list.get(0).loadLabel(pm).toString());
        assertEquals("mango", list.get(1).loadLabel(pm).toString());
        assertEquals("zebra", list.get(2).loadLabel(pm).toString());
    }
}
