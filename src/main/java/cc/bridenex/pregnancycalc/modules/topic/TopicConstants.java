package cc.bridenex.pregnancycalc.modules.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppEventBus;
import app.events.CodeHolder;
import app.events.DatedValue;
import app.events.IndexHolder;
import app.events.RefreshAllEvent;
import app.events.ReloadEvent;
import app.events.SyncEvent;
import app.events.TokenHolder;
import app.session.UserSession;
import base.BaseFragment;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.modules.comments.CheckedChangeDispatcher;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Topics list: the paged list of topic cells that TopicPager fills for the list type, category,
 * keyword or user given as arguments, with the admin switch that includes deleted topics. Keeps the
 * list in step with topic and user changes posted on the event bus.
 */
@EFragment(R.layout.fragment_activity_topics_list)
public class TopicConstants extends BaseFragment {

    public static final String TAG = "TopicConstants";
    public static final int UNUSED_FLAG = 0;
    static int requestCount;

    public enum TopicListType {
        TOPICS, FAVORITE, NOTIFICATE, BY_USER, USER_TICKET
    }

    // Arguments
    String context;
    String searchKeyWord;
    long userId;
    TopicListType itemType = TopicListType.TOPICS;
    int categoryId;

    // Paging state (TopicPager): the local ids of the requested page, and the include-deleted flag
    String cachedIds;
    Boolean flagValue;

    // Views
    View loadingView;
    View emptyView;
    View errorView;
    View filterView;
    View sortView;
    TextView titleView;
    View toggleContainer;
    SwitchMaterial nightSwitch;
    WebRecyclerView recyclerView;
    AppBarLayout appBarLayout;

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
     * Runs once the views are bound: the topic rows, the pager, the admin switch, then page 1.
     */
    @Override
    protected void loadData() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setItemLayout(R.layout.row_topic_cell);
        recyclerView.setRequestHandler(new TopicPager(this, recyclerView));
        // Search hits and tickets have no local query (TopicPager.fetchItems): they show the reply.
        recyclerView.setUseResponseParser(!TextUtils.isEmpty(searchKeyWord) || itemType == TopicListType.USER_TICKET);
        if (toggleContainer != null) {
            toggleContainer.setVisibility(UserSession.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
        }
        if (nightSwitch != null) {
            nightSwitch.setChecked(flagValue != null && flagValue);
            nightSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 2));
        }
        recyclerView.loadPage(1);
    }

    /**
     * The admin "include deleted" switch: reloads the list from page 1 with the new flag.
     */
    public static void handleCheckedChange(TopicConstants fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.flagValue = isChecked;
        fragment.reload();
    }

    /**
     * Re-tapping the tab brings the list back to its top.
     */
    public void onTabReselected() {
        if (recyclerView != null && recyclerView.getRecyclerView() != null) {
            recyclerView.getRecyclerView().smoothScrollToPosition(0);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    void reload() {
        if (recyclerView != null) {
            recyclerView.clearItems();
            recyclerView.refresh();
        }
    }

    /**
     * Drops the row of the topic with this id.
     */
    void removeTopic(int topicId) {
        if (recyclerView == null) {
            return;
        }
        List items = recyclerView.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof TTopic && ((TTopic) items.get(i)).getPk_i_id() == topicId) {
                items.remove(i);
                recyclerView.getAdapter().notifyItemRemoved(i);
                return;
            }
        }
    }

    void redrawRows() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshAllEvent event) {
        reload();
    }

    /** A user was blocked or unblocked: their rows are drawn again from the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DatedValue event) {
        reload();
    }

    /** The category picked in the home toolbar filters the main list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder event) {
        if (itemType == TopicListType.TOPICS && categoryId != event.index) {
            categoryId = event.index;
            reload();
        }
    }

    /** Signed in or out. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        reload();
    }

    /** A topic's status (open/closed) changed: its row shows the new value. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEventBus.ValueEvent event) {
        if (recyclerView == null) {
            return;
        }
        for (Object item : recyclerView.getItems()) {
            if (item instanceof TTopic && ((TTopic) item).getPk_i_id() == event.value) {
                ((TTopic) item).setI_status(event.extra);
            }
        }
        redrawRows();
    }

    /** A user's nickname changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenHolder event) {
        if (recyclerView == null) {
            return;
        }
        for (Object item : recyclerView.getItems()) {
            if (item instanceof TTopic && ((TTopic) item).getOwnerID() == event.status && ((TTopic) item).fk_i_user_id != null) {
                ((TTopic) item).fk_i_user_id.setS_nickname(event.token);
            }
        }
        redrawRows();
    }

    /** The local topic table changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncEvent event) {
        redrawRows();
    }

    /** A topic is being disabled by an admin. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeIndex(Integer topicId) {
        if (topicId != null) {
            removeTopic(topicId);
        }
    }

    /** A topic's local row was deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodeHolder event) {
        removeTopic(event.code);
    }
}
