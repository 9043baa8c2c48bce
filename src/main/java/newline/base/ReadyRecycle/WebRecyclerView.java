/*
 * A scrolling list that loads pages through a RequestHandler and appends each page to its items.
 * Swipe refresh reloads page 1, and reaching the list end loads getNextPage(). loadPage records
 * whether the request is the first page, shows an indicator, and calls requestPage. The handler
 * stores the response, and its reset() hides the indicators, clears the list on a first page, adds
 * the items, and then passes any failed BaseResponse status to its ResultCode for handling.
 */
package newline.base.ReadyRecycle;

import scroll.LoadMoreListener;
import scroll.LoadMoreScrollListener;
import app.error.ErrorRequestListener;
import app.result.ResultCode;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;

import com.newline.recycleview.ReadyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

public class WebRecyclerView extends ReadyListView implements
        SwipeRefreshLayout.OnRefreshListener {

	
	public int pageSize = 10;
	private boolean useResponseParser=false;
	private boolean pagingEnabled = false;
	private int currentPage = 1;
	private boolean reloadPending = false;
	protected RequestHandler requestHandler;
	private boolean isFirstPage;
	
	public int getNextPage() {
		// With paging enabled the view's counter is used; otherwise the adapter computes the page
		// from pageSize.
		return pagingEnabled ? currentPage : adapter.nextPage(pageSize);
	}

	public WebRecyclerView(Context context) {
        super(context);
        setup();
	}

	public WebRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
	}

	public WebRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
	}

	public void setup() {
        initList();
        currentPage=1;
        swipeRefreshLayout.setOnRefreshListener(this);
        // Reaching the end of the list shows the load-more indicator and requests the next page.
        recyclerView.setOnScrollListener(
				new LoadMoreScrollListener(ImageLoader.getInstance(), false, true,
						new LoadMoreListener() {
							@Override
							public void onLoadMore() {
								showLoadMore();
								loadPage(getNextPage());
							}
						}));
	}

	@SuppressWarnings("unchecked")
    public void loadPage(Integer pageNumber) {
		// Any page at or below 1 counts as first. For example, loadPage(0) makes reset fetch page
		// 1 and replace the list.
		if (pageNumber <= 1)
			isFirstPage = true;
		else isFirstPage = false;
		
		prepareLoad();
		
		// The progress view is shown only while no items are present.
		if (getItems().size() <= 0) {
			showProgress();
		}
		
		if (requestHandler == null)
			throw new RuntimeException("Requset Handler not set yet");
		if (!isFirstPage) showLoadMore();
			
		requestHandler.requestPage(pageNumber, pageSize);
    }
	
	public void setFixedSize(boolean fixedSize) {
		recyclerView.setHasFixedSize(fixedSize);
	}
	
	public void setUseResponseParser(boolean b) {
		useResponseParser = b;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
	    this.pagingEnabled = pagingEnabled;
    }
	
	public void setRequestHandler(RequestHandler handler) {
		requestHandler = handler;
    }
	
	
	/**
	 * Shows the swipe spinner by hand; reset's stopRefreshing hides it again.
	 */
	public void showRefreshIndicator() {
		swipeRefreshLayout.setRefreshing(true);
    }
	
	public void refresh() {
		prepareRefresh();
	    currentPage=1;
		onRefresh();
    }
	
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
		 * Last successful response, cleared on failure; reset reads it for parsing and for the
		 * status check.
		 */
		Object response2;
		
		@Override
        public void reset() {
			Object response = response2;
			hideLoadMore();
			stopRefreshing();
			hideProgress();
			// The first page is always reported as 1; later pages use getNextPage().
			int current_page = isFirstPage ? 1 : getNextPage();
			if (current_page == 1 || reloadPending){
				setItems(null);
				reloadPending = false;
			}
			List list;
			if(useResponseParser && response != null) list = parseResponse(response);
			else list = fetchItems(current_page, pageSize);
			
			if (list != null) {
				addItems(list,true);
				// Any non-empty page advances the counter, so the next load-more asks for the
				// following page.
				if(pagingEnabled && !list.isEmpty())
				    currentPage++;
			}
			onPageShown(current_page, pageSize);
			if (list == null || list.isEmpty())
				adapter.notifyDataSetChanged();
			
			isFirstPage = false;
			
			// Runs after the items are shown. A response whose status is false has its message
			// handled by its ResultCode.
			if (response2 != null && response2 instanceof BaseResponse) {
				ResultCode c = ((BaseResponse) response2).mResponseStatus.getCode();
				if (!((BaseResponse) response2).mResponseStatus.getStatus()) {
					c.handle(getContext(), ((BaseResponse) response2).mResponseStatus.getMessage(), true);
				}
			}
        }

		@Override
        public void onRequestFailure(SpiceException spiceException) {
			// Shows the error and drops the response, so reset falls back to fetchItems.
			showError(spiceException, getContext());
			response2 = null;
        }

		@Override
        public void onRequestSuccess(Object response) {
			this.response2 = response;
        }
	}

	@Override
    public void onRefresh() {
		// Swipe refresh always restarts from page 1.
		currentPage=1;
		loadPage(1);
	}
}
