/*
 * Stand-in for the support library's GridLayoutManager: holds the span count and span size lookup
 * that the stand-in RecyclerView lays its grid out with.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    int spanSize(int position) {
        return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
