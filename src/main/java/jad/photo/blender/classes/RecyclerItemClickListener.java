/*
 * Turns raw touches on a RecyclerView into row taps and long presses without taking the touches
 * away from it. onInterceptTouchEvent passes every event to a GestureDetector. The detector's
 * single-tap-up and long-press callbacks find the child view under the touch point, map it to an
 * adapter position, and pass both to the OnItemClickListener. Touches on empty space, or on a row
 * with no adapter position, are dropped.
 */
package jad.photo.blender.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on a RecyclerView's rows with the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Both callbacks receive the row view and a real adapter position, never NO_POSITION.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // NO_POSITION here means either no row lies under the touch point or the row's
                // adapter position is not known.
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                // A null listener turns taps into no-ops instead of failures.
                if (position != RecyclerView.NO_POSITION && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemClick(child, position);
                }
                // This value comes back from gestureDetector.onTouchEvent, whose result
                // onInterceptTouchEvent ignores, so it has no effect on the RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // GestureDetector passes the down event that started the press, so the row is
                // found where the finger first went down.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Every event goes to the detector, so a drag that turns into a scroll is not a tap. The
        // rows and the scrolling stay with the RecyclerView.
        gestureDetector.onTouchEvent(e);
        // Returning false keeps the RecyclerView handling the gesture itself, so scrolling and row
        // clicks still work.
        return false;
    }

    /**
     * Never called, because onInterceptTouchEvent never returns true.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
