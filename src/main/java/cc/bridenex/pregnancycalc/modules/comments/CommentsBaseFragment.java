package cc.bridenex.pregnancycalc.modules.comments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.events.PageHolder;
import app.events.TokenHolder;
import app.events.UserDateEvent;
import app.session.UserSession;
import base.BaseFragment;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TComment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user's comments: the paged list of comment cells that CommentPageSource fills, with the admin
 * switch that includes deleted comments. Keeps the rows in step with comment and user changes
 * posted on the event bus.
 */
@EFragment(R.layout.fragment_comments_list)
public class CommentsBaseFragment extends BaseFragment {

    public enum ItemType {
        BY_USER
    }

    // Arguments
    String mContext;
    long mFkUserID;
    boolean mOrderAsync;
    ItemType mItemType;

    // Paging state (CommentPageSource)
    String oldIds;
    Boolean includeDeleted;

    // Views
    View loadingView;
    WebRecyclerView recyclerView;
    View includeDeletedContainer;
    SwitchMaterial includeDeletedSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs once the views are bound: the comment rows, the page source, the admin switch, then
     * page 1.
     */
    @Override
    protected void setupViews() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setItemLayout(R.layout.row_comment_cell);
        recyclerView.setRequestHandler(new CommentPageSource(this, recyclerView));
        if (includeDeletedContainer != null) {
            includeDeletedContainer.setVisibility(UserSession.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
        }
        if (includeDeletedSwitch != null) {
            includeDeletedSwitch.setChecked(includeDeleted != null && includeDeleted);
            includeDeletedSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 0));
        }
        recyclerView.loadPage(1);
    }

    void redrawRows() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** A user's nickname changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenHolder event) {
        redrawRows();
    }

    /** A topic was taken down: its comments go with it, so the list is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeIndex(Integer topicId) {
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    /** A user was blocked or unblocked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserDateEvent event) {
        redrawRows();
    }

    /** A comment was deleted: its row leaves the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageHolder event) {
        if (recyclerView == null) {
            return;
        }
        List items = recyclerView.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TComment && ((TComment) items.get(i)).getPk_i_id() == event.position) {
                items.remove(i);
                recyclerView.getAdapter().notifyItemRemoved(i);
                return;
            }
        }
    }
}
