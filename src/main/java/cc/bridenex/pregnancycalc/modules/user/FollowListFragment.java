/*
 * Dialog that lists the users a given user follows or is followed by. After views are injected,
 * setupList configures the list with FollowListCallback and loads page 1. While the fragment
 * exists it is registered on the app event bus, and each UserEvent refreshes the title and copies
 * follower and following counts into matching rows.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.AppEventBus;
import app.events.UserEvent;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.SpiceManager;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_follow_list)
public class FollowListFragment extends DialogFragment {

    /**
     * Arguments are the user whose list is shown, the count placed in the title, and whether the
     * list holds followed users (true) or followers (false).
     */
    @FragmentArg
    int userId;
    @FragmentArg
    int count;
    @FragmentArg
    boolean following;

    @ViewById(2131362557)
    WebRecyclerView recyclerView;
    @ViewById(2131362187)
    View emptyView;
    @ViewById(R.id.title)
    TextView titleText;

    /**
     * FollowListCallback reads this for every page request; this class never assigns it.
     */
    public SpiceManager spiceManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers itself for user events on creation, and unregisters on destroy.
        AppEventBus.register(FollowListFragment.this);
    }

    /**
     * Shows the title with the count it was opened with and loads the first page of the list.
     */
    @AfterViews
    void setupList() {
        // The label depends on following and the count goes in parentheses; for example, a count
        // of 12 gives the label followed by (12).
        titleText.setText((following ? " تتابع (" : " يتابعها (") + count + ")");
        recyclerView.setItemLayout(R.layout.row_follow_cell);
        recyclerView.setRequestHandler(new FollowListCallback(this, recyclerView));
        // Makes the list use the handler's parseResponse, which is why the handler's fetchItems
        // can return null.
        recyclerView.setUseResponseParser(true);
        recyclerView.loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // fragment.
        AppEventBus.unregister(FollowListFragment.this);
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(UserEvent event) {
        // The title is rebuilt from the count argument, not from the event, so it keeps the count
        // the dialog was opened with.
        if(event.user!=null) {
            if (event.user.getPk_i_id().equals(userId)) {
                titleText.setText((following ? " تتابع (" : " يتابعها (") + count + ")");
            }
        }
        if(recyclerView!=null) {
            // Rows are updated in place by user id, leaving other users and non-user items alone,
            // and then the whole adapter is redrawn.
            for (Object o : recyclerView.getItems()) {
                if (o instanceof TUser && event.user != null) {
                    TUser object = (TUser) o;
                    if (object.getPk_i_id() != null && object.getPk_i_id().equals(event.user.getPk_i_id())) {
                        object.setI_followings_users_count(event.user.getI_followings_users_count());
                        object.setI_followers_users_count(event.user.getI_followers_users_count());
                    }
                }
            }
            recyclerView.getItemAdapter().notifyDataSetChanged();
        }

    }
}
