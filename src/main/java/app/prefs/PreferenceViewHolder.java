/*
 * Caches a preference row's child views in a SparseArray keyed by view id, so repeated lookups
 * skip findViewById. The constructor seeds the cache with the title, summary, icon and two
 * icon-frame ids. It also saves the row's background and the title's text colors. findViewCached
 * serves later lookups and caches any hit.
 */
package app.prefs;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ss.popuplauncher.R;

import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceViewHolder extends RecyclerView.ViewHolder {
  public final SparseArray viewCache = new SparseArray(4);
  public final Drawable background;
  public ColorStateList titleColors;
  public boolean showIcon;
  public boolean showSummary;

  public PreferenceViewHolder(View itemView) {
    super(itemView);
    TextView title = (TextView) itemView.findViewById(android.R.id.title);
    this.viewCache.put(android.R.id.title, title);
    // A row without one of these views stores null under its id, and findViewCached then searches
    // again on each call.
    this.viewCache.put(android.R.id.summary, itemView.findViewById(android.R.id.summary));
    this.viewCache.put(android.R.id.icon, itemView.findViewById(android.R.id.icon));
    this.viewCache.put(R.id.icon_frame, itemView.findViewById(R.id.icon_frame));
    this.viewCache.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));
    this.background = itemView.getBackground();
    // titleColors stays null when the row has no title view.
    if(title != null) {
      this.titleColors = title.getTextColors();
    }
  }

  /**
   * Returns null when no view has the id; misses are never cached, so each later call searches the
   * row again.
   */
  public final View findViewCached(int viewId) {
    SparseArray cache = this.viewCache;
    View cached = (View) cache.get(viewId);
    if(cached != null) {
      return cached;
    } else {
      View foundView = this.itemView.findViewById(viewId);
      if(foundView != null) {
        cache.put(viewId, foundView);
      }
      return foundView;
    }
  }
}
