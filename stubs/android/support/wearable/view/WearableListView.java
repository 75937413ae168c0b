/*
 * Stand-in for the Wear support library's WearableListView, which no registry here serves: a
 * vertical RecyclerView list. A tapped row goes to the ClickListener; scrolling goes to the
 * OnScrollListeners with the total scroll; rows that are OnCenterProximityListeners are told when
 * they are, or stop being, the row nearest the list's centre.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WearableListView extends RecyclerView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private ClickListener clickListener;
    private int absoluteScroll;
    private int centralPosition = NO_POSITION;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain LinearLayoutManager here means rows never snap to the centre after a scroll,
        // unlike the library's list, which settles the nearest row there.
        setLayoutManager(new LinearLayoutManager(context));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(row -> {
                    if (clickListener != null) {
                        clickListener.onClick((ViewHolder) getChildViewHolder(row));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                child.setOnClickListener(null);
            }
        });
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                absoluteScroll += dy;
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScroll(dy);
                    listener.onAbsoluteScrollChange(absoluteScroll);
                }
                updateCenter(true);
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centralPosition = NO_POSITION;
        updateCenter(false);
    }

    /** Finds the row nearest the centre and, when it changed, tells the listeners and the rows. */
    private void updateCenter(boolean animate) {
        View central = null;
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - getHeight() / 2);
            if (distance < nearest) {
                nearest = distance;
                central = child;
            }
        }
        int position = central == null ? NO_POSITION : getChildAdapterPosition(central);
        if (position == centralPosition) {
            return;
        }
        centralPosition = position;
        for (OnScrollListener listener : scrollListeners) {
            listener.onCentralPositionChanged(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnCenterProximityListener) {
                if (child == central) {
                    ((OnCenterProximityListener) child).onCenterPosition(animate);
                } else {
                    ((OnCenterProximityListener) child).onNonCenterPosition(animate);
                }
            }
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        /**
         * Nothing in this stub ever calls this; the library's list calls it when the empty area
         * above the first row is tapped.
         */
        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
