/*
 * Pauses the image loader during drags and/or flings as flagged, and always resumes it when
 * scrolling stops. Separately, each downward scroll that leaves the last item visible calls the
 * listener for the next page.
 */
package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while the list is dragged and/or flung (as flagged), and asks for the
 * next page once the last item comes into view on a downward scroll.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final LoadMoreListener listener;

    public LoadMoreScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, LoadMoreListener listener) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Resume runs on every stop, even when pausing was off, which has no effect if
                // nothing was paused.
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // dy <= 0 means an upward scroll or no vertical movement. Only a LinearLayoutManager, or a
        // subclass, offers findLastVisibleItemPosition.
        if (dy <= 0 || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // For example, with 20 items and last visible index 19, 19 >= 19 triggers a load. An empty
        // list gives NO_POSITION and is skipped. The call repeats on each downward scroll event
        // while the last item is visible, so the listener must tolerate repeated calls.
        if (last != RecyclerView.NO_POSITION && last >= layoutManager.getItemCount() - 1) {
            listener.onLoadMore();
        }
    }
}
