/*
 * A scrolling list that loads pages from a RequestHandler and either appends each page or, in jump
 * mode, inserts a requested page at the top. setup wires swipe-to-refresh to onRefresh and
 * reaching the list end to loadPage(getNextPage()). loadPage sets isFirstPage, shows a progress or
 * load-more indicator and calls requestHandler.requestPage, so a handler must be set before any
 * load. The inner handler keeps the last response, and its reset() hides the indicators, picks the
 * page number, clears the list when needed, and adds the page's items. The view and the handler
 * share currentPage, isFirstPage, jumpMode and reloadPending.
 */
package newline.base.ReadyRecycle;

import scroll.LoadMoreListener;
import scroll.LoadMoreScrollListener;
import app.error.ErrorRequestListener;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import com.newline.recycleview.ReadyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

public class InversWebRecyclerView extends ReadyListView implements
        SwipeRefreshLayout.OnRefreshListener {

	
	/**
	 * Sent with every request, and with paging enabled only a page of exactly this many items
	 * advances currentPage.
	 */
	public int pageSize = 10;
	private boolean useResponseParser=false;
	private boolean pagingEnabled = false;
	private int currentPage = 1;
	private boolean reloadPending = false;
	protected RequestHandler requestHandler;
	/**
	 * Written by loadPage and read by reset to treat the result as page 1; reset clears it
	 * afterwards.
	 */
	private boolean isFirstPage;
	
	/**
	 * When true, swipe refresh reloads getNextPage() instead of restarting from page 1.
	 */
	boolean keepPageOnRefresh = false;
	LoadListener loadListener;
	
	public int getNextPage() {
		// With paging enabled the view's own counter decides the next page; otherwise the adapter
		// computes it from pageSize.
		return pagingEnabled ? currentPage : adapter.nextPage(pageSize);
	}
	
	public int getDataCount() {
		return getItems().size();
	}

	public InversWebRecyclerView(Context context) {
        super(context);
        setup();
	}

	public InversWebRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
	}

	public InversWebRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
	}

	public void setup() {
        initList();
        currentPage=1;
        swipeRefreshLayout.setOnRefreshListener(this);
        // Reaching the end of the list shows the load-more indicator, tells the listener, and
        // requests the next page.
        recyclerView.setOnScrollListener(
				new LoadMoreScrollListener(ImageLoader.getInstance(), false, true,
						new LoadMoreListener() {
							@Override
							public void onLoadMore() {
								showLoadMore();
								if (loadListener != null) loadListener.onLoadStarted();
								loadPage(getNextPage());
							}
						}));
	}
	
	public void forceReload() {
		reloadPending = true;
		// Page -1 is not 1, so loadPage treats it as a later page; reset then takes the total page
		// count from the response and clears the list because reloadPending is set.
		currentPage = -1;
		loadPage(-1);
    }

	@SuppressWarnings("unchecked")
    public void loadPage(Integer pageNumber) {
		// A jump never counts as the first page, even when it asks for page 1.
		if (pageNumber == 1 && !jumpMode)
			isFirstPage = true;
		else isFirstPage = false;

		prepareLoad();

		// The full progress view appears only while the list is empty; otherwise the load-more
		// indicator is used.
		if (getDataCount() <= 0) {
			showProgress();
		}

		if (requestHandler == null)
			throw new RuntimeException("Requset Handler not set yet");
		if (!isFirstPage) showLoadMore();
			
		requestHandler.requestPage(pageNumber, pageSize);
    }

	boolean jumpMode = false;
	int jumpPage = 0;
	/**
	 * Jump mode makes reset use jumpPage, put the items at the top without advancing currentPage,
	 * and then leave jump mode.
	 */
	public void jumpToPage(int pageNumber) {

		jumpMode = true;
		jumpPage = pageNumber;
		loadPage(pageNumber);
    }
	
	public void setCurrentPage(int currentPage) {
	    this.currentPage = currentPage;
    }
	
	public void setFixedSize(boolean fixedSize) {
		recyclerView.setHasFixedSize(fixedSize);
	}
	
	public void setUseResponseParser(boolean b) {
		useResponseParser = b;
	}
	
	public void setKeepPageOnRefresh(boolean v) {
		keepPageOnRefresh = v;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
	    this.pagingEnabled = pagingEnabled;
    }
	
	public void setRequestHandler(RequestHandler handler) {
		requestHandler = handler;
    }
	
	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
    }
	
	public void refresh() {
		prepareRefresh();
	    currentPage=1;
		onRefresh();
    }
	
    /**
     * reloadPending makes reset clear the existing items before it adds page p.
     */
    public void reloadFromPage(int p) {
	    currentPage=p;
	    reloadPending=true;
	    loadPage(p);
    }
	
	/**
	 * A non-static inner class, so reset reads and changes the enclosing view's paging state.
	 */
	public class RequestHandler extends ErrorRequestListener {
		// must be overridden by each handler
		public void requestPage(int pageNumber, int pageSize) {
			throw null;
		}
		public List fetchItems(int pageNumber, int pageSize) {
			throw null;
		}
		public List parseResponse(Object response) {
			throw null;
		}
		public void onPageShown(int pageNumber, int pageSize) {
			throw null;
		}
		
		
		/**
		 * Last successful response; it is null after a failure.
		 */
		Object response3;
		
		@Override
        public void reset() {
			Object response = response3;
			hideLoadMore();
			stopRefreshing();
			hideProgress();
			// Example: after forceReload currentPage is -1, and a BaseResponse whose pagination
			// has i_total_pages 5 sets currentPage to 5.
			if (pagingEnabled && getNextPage()==-1 && response != null) {

				if ((response instanceof BaseResponse) && (((BaseResponse)response).mPagination!=null))
					currentPage = ((BaseResponse)response).mPagination.i_total_pages;
			}
			int current_page = isFirstPage ? 1 : getNextPage();
			// A jump always uses and reports the page that was asked for.
			if (jumpMode) {
				current_page = jumpPage;
			}
			// Page 1 or below, or a pending reload, replaces the list instead of extending it.
			if (current_page <= 1 || reloadPending){
				setItems(null);
				reloadPending = false;
			}
			List list;
			// With no stored response, such as after a failure, items come from fetchItems.
			if(useResponseParser && response != null) list = parseResponse(response);
			else list = fetchItems(current_page, pageSize);
			getDataCount();
			if (list != null) {
				// With pageSize 10, a page of 10 items moves currentPage from 2 to 3. A page of 7
				// leaves it at 2, so the next load-more asks for page 2 again.
				if(pagingEnabled && list.size()==pageSize) {
				    if (!jumpMode) currentPage++;
				}
				if (jumpMode) {
					// The number of items inserted at the top is passed to onItemsAppended.
					int start = list.size();
					addItemsAtTop(list,true);
					if (loadListener != null) loadListener.onItemsAppended(start);
					jumpMode = false;
				}
				else
					addItems(list,true);
			}

			onPageShown(current_page, pageSize);
			// An empty or null result still refreshes the adapter, so a list cleared above is
			// redrawn.
			if (list == null || list.isEmpty())
				adapter.notifyDataSetChanged();

			isFirstPage = false;
        }

		@Override
        public void onRequestFailure(SpiceException spiceException) {
			// Clearing the response sends reset to fetchItems instead of parseResponse.
			response3 = null;
        }

		@Override
        public void onRequestSuccess(Object response) {
			response3 = response;
        }
	}

	@Override
    public void onRefresh() {
		if (loadListener != null) loadListener.onLoadStarted();
		if (keepPageOnRefresh)
			loadPage(getNextPage());
		else {
			currentPage = 1;
			loadPage(1);
		}
	}
	
	public interface LoadListener {
		void onLoadStarted();

		void onItemsAppended(int start);
	}
}
