/*
 * Decorates another RecyclerView adapter with a trailing footer row. Creation and binding of every
 * other row go to the wrapped adapter with the same position. The footer's look follows
 * footerState, which setFooterState updates before a full refresh. In a grid the footer is made
 * full width once the adapter is attached. LoadMoreListener is a separate scroll listener the
 * caller adds and implements. It only signals that the end was reached and does not change the
 * footer state itself.
 */
package adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Wraps another RecyclerView adapter and appends one footer row at the end that shows load-more
 * state.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final int STATE_IDLE = 0;
    private final int STATE_LOADING = 1;
    /**
     * Starts as loading, so the footer shows its tips before any setFooterState call.
     */
    private int footerState = STATE_LOADING;

    /**
     * No observer is registered on it here, so its changes reach the screen only after a notify
     * call on this adapter, such as the one in setFooterState.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * TYPE_FOOTER is 1, so a wrapped adapter that also uses view type 1 would get footer holders
     * and be skipped at bind.
     */
    public final int TYPE_FOOTER = 1;
    /**
     * Footer states passed to setFooterState: 0 idle, 1 loading, 2 hidden, 3 collapsed, 4
     * expanded; idle matches no case, so its bind leaves the footer unchanged.
     */
    public final int STATE_HIDDEN = 2;
    public final int STATE_COLLAPSED = 3;
    public final int STATE_EXPANDED = 4;

    public LoadMoreAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; every wrapped row is reported as type 0,
        // whatever view type the wrapped adapter uses.
        return position + 1 == getItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_drop_down_refresh, viewGroup, false);
            return new FooterHolder(view);
        }
        // Wrapped holders are created with type 0, the type returned for every non-footer row.
        return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) viewHolder;
            // Loading and hidden toggle only the tip views' visibility, while collapsed and
            // expanded resize the whole row. A footer holder that was collapsed therefore stays
            // zero-sized through a later loading or hidden state until expanded is set.
            switch (footerState) {
                case STATE_LOADING:
                    footerHolder.tipsLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerHolder.tipsLayout, View.VISIBLE);
                    footerHolder.tipsText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(footerHolder.tipsText, View.VISIBLE);
                    break;
                case STATE_HIDDEN:
                    footerHolder.tipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerHolder.tipsLayout, View.GONE);
                    footerHolder.tipsText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(footerHolder.tipsText, View.GONE);
                    break;
                case STATE_COLLAPSED:
                    footerHolder.setExpanded(false);
                    break;
                case STATE_EXPANDED:
                    footerHolder.setExpanded(true);
                    break;
                default:
                    break;
            }
        } else
            wrappedAdapter.onBindViewHolder(viewHolder, position);
    }

    /**
     * With three wrapped rows the count is 4: positions 0 to 2 go to the wrapped adapter and
     * position 3 is the footer.
     */
    @Override
    public int getItemCount() {
        // One more than the wrapped count, for the footer, so an empty wrapped list still shows
        // the footer.
        return wrappedAdapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The manager is read once, at attach time. Other managers, linear ones included, keep
        // their default sizing.
        final RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) mgr;
            // In a grid the footer spans the full row width; other rows take one span.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3 the footer takes 3 spans and every other row takes 1,
                    // replacing any span sizes the wrapped rows would otherwise get.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });

        }
    }

    /**
     * Looks up the tip layout and tip text once, when the footer row is created.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        LinearLayout tipsLayout;
        TextView tipsText;

        FooterHolder(View footerView) {
            super(footerView);

            tipsLayout = footerView.findViewById(R.id.layoutTips);
            tipsText = footerView.findViewById(R.id.tips);
        }

        /**
         * Edits the row's existing layout params in place and sets them back so the row is laid
         * out again. The row must already have layout params, which it gets from being inflated
         * with a parent.
         */
        private void setExpanded(boolean expanded) {

            if (expanded) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Zero width and height hide the footer row without removing it from the count.
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setLayoutParams(layoutParams);
            }
        }


    }

    /**
     * Refreshes the whole list, not just the footer row.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }


    /**
     * Calls onLoadMore when scrolling stops with the last item fully visible and the latest scroll
     * was downward.
     */
    public static abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

        /**
         * Starts false, so a scroll that stops before any movement never triggers a load.
         */
        private boolean scrolledDown = false;


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Needs a LinearLayoutManager or subclass; any other manager throws
            // ClassCastException.
            final LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();

            // The layout manager's count includes the footer when the adapter is a
            // LoadMoreAdapter. With 10 wrapped rows the last index is 10, so loading starts only
            // once the footer is fully on screen.
            if ((newState == RecyclerView.SCROLL_STATE_IDLE
                    && mgr.findLastCompletelyVisibleItemPosition() == mgr.getItemCount() - 1)
                    && scrolledDown) {
                onLoadMore();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only the latest scroll delta counts, so an upward or zero scroll clears the flag.
            scrolledDown = dy > 0;
        }

        /**
         * Called every time the conditions hold, so each further downward scroll that stops at the
         * end calls it again.
         */
        public abstract void onLoadMore();

    }

}
