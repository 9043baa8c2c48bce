package app.screens;

import android.os.Bundle;
import android.view.View;

import app.events.LogoutEvent;
import app.events.PlaceholderModel;
import app.events.PregnancyApp;
import app.events.ReloadEvent;
import app.session.UserSession;

import base.BaseFragment;

import cc.bridenex.pregnancycalc.R;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The notifications tab (the annotated base of NotificationFragment): a paged list of the user's
 * activity notifications, first from the local cache, then from the server. Guests see the login
 * prompt (contentView) instead of the list.
 */
@EFragment(R.layout.fragment_notifications)
public class ScreenTab extends BaseFragment {

    View progressView;
    View contentView;
    WebRecyclerView recyclerView;

    @Override
    protected void setupViews() {
        if (!UserSession.isLoggedIn()) {
            progressView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            return;
        }
        contentView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setItemLayout(R.layout.row_notification_cell);
        recyclerView.setRequestHandler(new NotificationLoader(this, recyclerView));
        recyclerView.loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Logging in (ReloadEvent) or out shows the list or the login prompt again.
    @Subscribe
    public void onEventMainThread(PlaceholderModel event) {
        refresh();
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        refresh();
    }

    @Subscribe
    public void onEventMainThread(ReloadEvent event) {
        refresh();
    }

    private void refresh() {
        if (recyclerView != null) {
            setupViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // rows created after this moment are highlighted on the next visit
        PregnancyApp.prefs.lastNotificationsSeenTime().put(System.currentTimeMillis());
    }
}
