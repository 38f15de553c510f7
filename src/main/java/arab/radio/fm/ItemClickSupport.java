/*
 * Rather than setting listeners in each view holder, the support attaches the same two view
 * listeners to every child as it attaches to the window. Those listeners forward to whatever item
 * listeners are set at that moment, passing the child's adapter position. Changing a listener
 * through the setters takes effect on the next click without touching any view.
 */
package arab.radio.fm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click and long-click listeners for the items of a RecyclerView. One instance per view, kept in
 * the view's tag, so addTo on the same view hands back the same support.
 */
public class ItemClickSupport
{
    public interface ItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    /**
     * Shared by all children. Because clickListener is read at click time, a listener set later
     * still gets the clicks.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) for a view whose adapter
                // position is unknown, and it is passed on unchanged.
                clickListener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
            }
        }
    };

    private final View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Gives false when no long-click listener is set, so the press is reported as not
            // consumed.
            return longClickListener != null
                    && longClickListener.onItemLongClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // addTo looks up the tag stored under item_click_support, so constructing the support is
        // what registers it.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Runs on every attach, including recycled views coming back, so each shown item
                // carries the listeners.
                view.setOnClickListener(onClick);
                view.setOnLongClickListener(onLongClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        // Handing back the existing support keeps a second call from adding another attach
        // listener.
        return support != null ? support : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
        return this;
    }
}
