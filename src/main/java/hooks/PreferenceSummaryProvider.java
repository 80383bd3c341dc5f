/*
 * Builds preference summaries on demand. The constructor captures the XML summary once.
 * provideSummary then either decodes the stored JSON action into its label or returns the list
 * entry, and falls back when there is nothing to show.
 */
package hooks;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import action.LaunchAction;

import com.ss.popuplauncher.preference.ActionPreference;

import org.json.JSONObject;

/**
 * Summary provider: kind 2 shows an action preference's stored action, kind 3 the entry of a list
 * preference's value.
 */
public final class PreferenceSummaryProvider implements Preference.SummaryProvider<Preference> {
    public final int kind;
    public final Context context;
    /** The summary given in the XML, shown when there is nothing better. */
    public final CharSequence initialSummary;

    public PreferenceSummaryProvider(Preference preference, int kind, Context context) {
        this.kind = kind;
        this.context = context;
        // Read before this provider is set on the preference, because once a provider is set
        // getSummary returns the provider's text.
        this.initialSummary = preference.getSummary();
    }

    @Override
    public final CharSequence provideSummary(Preference p) {
        switch (kind) {
            case 2: {
                // The label of the stored action; with none (or an unreadable one) the key's
                // explanation.
                String json = p.getSharedPreferences() == null ? null : p.getSharedPreferences().getString(p.getKey(), null);
                // A null or empty stored value skips parsing and goes straight to the fallback.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        LaunchAction item = LaunchAction.fromJson(context, new JSONObject(json));
                        // A null result from fromJson also falls through to the fallback.
                        if (item != null) return item.getLabel(context);
                    } catch (Exception e) {
                        // unreadable value: fall back to the explanation
                    }
                }
                // Kind 2 requires the preference to be an ActionPreference.
                return ((ActionPreference) p).getActionSummary();
            }
            default: {
                CharSequence entry = ((ListPreference) p).getEntry();
                // getEntry is null when no value is set or the value is not among the entries, so
                // the XML summary is shown instead.
                return entry != null ? entry : initialSummary;
            }
        }
    }
}
