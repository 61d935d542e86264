/*
 * Rows are reordered by touch. onInterceptTouchEvent claims a down that lands inside the row's dnd
 * view while dragging is on, and onTouchEvent then follows the moves and the lift. mFrom and mTo
 * carry the drag between the two methods. The listeners only receive positions; the view never
 * changes the adapter's data itself.
 */
package Shared.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered by dragging. With dragging on, pressing a row's dnd view
 * and moving reports drag(from, to) each time the finger reaches another row (that row is
 * highlighted, the dragged one dimmed), and lifting reports drop(from, to).
 */
public class DndListView extends ListView {
	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private DragListener mDragListener;
	private DropListener mDropListener;
	private int mDndViewId;
	private boolean mDragging;
	/**
	 * INVALID_POSITION means no drag is running, and onTouchEvent then hands every event to the
	 * ListView.
	 */
	private int mFrom = INVALID_POSITION;
	/**
	 * The row the finger last reached; it equals mFrom until another row is reached.
	 */
	private int mTo;

	public DndListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setDndView(int viewId) {
		mDndViewId = viewId;
	}

	public void SetDarging(boolean dragging) {
		mDragging = dragging;
	}

	/**
	 * Every attached child row gets full opacity and no background again, which undoes both the
	 * dim on the dragged row and the gray on the target.
	 */
	public void InitExpandedView() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(1f);
			getChildAt(i).setBackground(null);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down can start a drag, and only after SetDarging(true).
		if (mDragging && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				// pointToPosition gives an adapter position, and subtracting the first visible one
				// makes it a child index: position 12 with 10 first visible is child 2.
				View row = getChildAt(pos - getFirstVisiblePosition());
				View dnd = row.findViewById(mDndViewId);
				// The rect stays empty when the row has no dnd view, so contains fails and the
				// touch is not taken.
				Rect r = new Rect();
				if (dnd != null) {
					dnd.getDrawingRect(r);
					// This moves the rect from the dnd view's own coordinates into the list's,
					// where x and y are.
					offsetDescendantRectToMyCoords(dnd, r);
				}
				if (r.contains(x, y)) {
					mFrom = mTo = pos;
					row.setAlpha(0.5f);
					// Returning true takes the gesture from the ListView, so the rest of it
					// arrives in onTouchEvent.
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Only a change of row counts, so drag fires once per row reached and not on every
			// move.
			if (pos != INVALID_POSITION && pos != mTo) {
				if (mTo != mFrom)
					getChildAt(mTo - getFirstVisiblePosition()).setBackground(null);
				mTo = pos;
				if (mTo != mFrom)
					getChildAt(mTo - getFirstVisiblePosition()).setBackgroundColor(Color.LTGRAY);
				if (mDragListener != null)
					mDragListener.drag(mFrom, mTo);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mFrom is copied and cleared before the listener runs, so the drag is already over
			// when drop is called.
			int from = mFrom;
			mFrom = INVALID_POSITION;
			InitExpandedView();
			// A cancel ends the drag without reporting a drop.
			if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null)
				mDropListener.drop(from, mTo);
			break;
		}
		// While a drag runs, every event is consumed, so the list neither scrolls nor clicks.
		return true;
	}
}
