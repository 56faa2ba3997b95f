/*
 * Stand-in for the support library's RecyclerView: a small working grid that creates and binds a
 * holder per item, lays the items out in rows of the layout manager's span count with each item's
 * span size and the decorations' offsets, and scrolls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support library's RecyclerView, which extends ViewGroup directly, this extends
 * ScrollView and puts all items in one inner Grid, so item views are grandchildren.
 */
public class RecyclerView extends ScrollView {
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Grid grid;
    private GridLayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new Grid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        grid.requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        grid.requestLayout();
    }

    /** The adapter position of a child item view, or -1. */
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        grid.removeAllViews();
        holders.clear();
        // Every item is created and bound at once; the real RecyclerView binds only the items that
        // fit on screen and recycles their holders.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(position));
            holder.position = position;
            holders.add(holder);
            adapter.onBindViewHolder(holder, position);
            grid.addView(holder.itemView);
        }
    }

    private class Grid extends ViewGroup {
        private final List<Rect> frames = new ArrayList<>();

        Grid(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int spanCount = layoutManager == null ? 1 : layoutManager.spanCount;
            int column = 0, rowTop = 0, rowHeight = 0;
            frames.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int span = Math.min(spanCount, layoutManager == null ? 1 : layoutManager.spanSize(i));
                if (column + span > spanCount) {
                    column = 0;
                    rowTop += rowHeight;
                    rowHeight = 0;
                }
                Rect offsets = new Rect();
                for (ItemDecoration decoration : decorations) {
                    Rect outRect = new Rect();
                    decoration.getItemOffsets(outRect, child, RecyclerView.this, new State());
                    offsets.left += outRect.left;
                    offsets.top += outRect.top;
                    offsets.right += outRect.right;
                    offsets.bottom += outRect.bottom;
                }
                int cellWidth = width * span / spanCount;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - offsets.left - offsets.right), MeasureSpec.EXACTLY),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().height));
                int left = width * column / spanCount + offsets.left, top = rowTop + offsets.top;
                frames.add(new Rect(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight()));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offsets.top + offsets.bottom);
                column += span;
            }
            setMeasuredDimension(width, resolveSize(rowTop + rowHeight, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < frames.size() && i < getChildCount(); i++) {
                Rect frame = frames.get(i);
                getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** The data changed: every item is created and bound again. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position of this holder. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class ItemDecoration {
        public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state);
    }

    public static class State {
    }
}
