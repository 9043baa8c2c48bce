/*
 * Forwards touch events to a list of child delegates. On a down event it asks each one in the
 * order added and remembers the first that accepts. Later move, up and cancel events go to that
 * delegate, and it is dropped after up or cancel. The base class gets empty bounds because this
 * override does all the routing. It starts disabled, so nothing is handled until setEnabled(true).
 */
package app.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ExpandableTouchDelegate extends TouchDelegate {

	private static final Rect emptyBounds = new Rect();

	private final ArrayList<TouchDelegate> delegates = new ArrayList<>();

	private TouchDelegate activeDelegate;
	private boolean enabled;

	public ExpandableTouchDelegate(View delegateView) {
		super(emptyBounds, delegateView);
	}

	public void addDelegate(@NonNull TouchDelegate delegate) {
		delegates.add(delegate);
	}

	public void clearDelegates() {
		delegates.clear();
		// Dropping the active delegate keeps later move or up events from reaching a delegate that
		// was removed.
		activeDelegate = null;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		if(!enabled) {
			return false;
		}

		TouchDelegate delegate = null;

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for(int i = 0; i < delegates.size(); i++) {
				TouchDelegate candidate = delegates.get(i);
				if(candidate.onTouchEvent(event)) {
					activeDelegate = candidate;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			delegate = activeDelegate;
			activeDelegate = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			delegate = activeDelegate;
			activeDelegate = null;
			break;
		case MotionEvent.ACTION_MOVE:
			delegate = activeDelegate;
			break;
		}

		// Other actions, and a down that no child accepted, leave delegate null, so they return
		// false.
		return delegate != null && delegate.onTouchEvent(event);
	}

}
