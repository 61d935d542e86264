package Shared.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DndListView extends ListView {
	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public DndListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener listener) {
	}

	public void setDropListener(DropListener listener) {
	}

	public void setDndView(int viewId) {
	}

	public void SetDarging(boolean dragging) {
	}

	public void InitExpandedView() {
	}
}
