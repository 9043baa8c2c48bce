/*
 * Pages notifications for a ScreenTab's list. requestPage asks the notification API for a page
 * through the tab's spice manager, with this object as listener. fetchItems reads the same page
 * from the local ORMLite table, and parseResponse caches the raw response and returns its item
 * list. When a page is shown, the first page resets the unread count and the tab's progress view
 * is hidden.
 */
package app.screens;

import android.view.View;

import app.config.ApiClient;
import app.config.AppEventBus;
import app.session.UserSession;

import analytics.AnalyticsLogger;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.NotificationController;
import cc.bridenex.pregnancycalc.db.tables.TNotification;

import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

import newline.base.ReadyRecycle.WebRecyclerView;

class NotificationLoader extends WebRecyclerView.RequestHandler {
    final ScreenTab screenTab;

    NotificationLoader(ScreenTab screenTab, WebRecyclerView recyclerView) {
        // recyclerView.super() makes the given list view the enclosing instance of this inner
        // handler.
        recyclerView.super();
        this.screenTab = screenTab;
    }

    @Override
    public void requestPage(int pageNumber, int range) {
        AnalyticsLogger.logPagingScroll("notification", pageNumber + "");
        ApiClient.getService(NotificationController.class).getNotifications("notification_screen_obtain_notification_list", this.screenTab.getSpiceManager(), pageNumber, range, this);
    }

    @Override
    public List fetchItems(int pageNumber, int range) {
        QueryBuilder<TNotification, Integer> queryBuilder = TNotification.getNotification(pageNumber, range);
        List<TNotification> list = null;
        try {
            queryBuilder.prepareStatementString();
            list = queryBuilder.query();
        } catch (Exception e) {
            // On any query failure the error is printed and null is returned.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List parseResponse(Object obj) {
        // The raw response is cached under a fixed key before the cast, so it is stored even when
        // it is not a BaseResponse.
        this.screenTab.getSpiceManager().putInCache("Topics", obj);
        return ((BaseResponse) obj).getRange();
    }

    @Override
    public void onPageShown(int pageNumber, int range) {
        if (pageNumber == 1) {
            // Showing page 1 clears the stored notification count and posts an update event.
            UserSession.setNotificationCount(0);
            new AppEventBus.UpdateEvent().post();
        }
        // The progress view is hidden once any page is shown.
        if (this.screenTab.progressView.getVisibility() == View.VISIBLE) {
            this.screenTab.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSuccess(Object response) {
        super.onRequestSuccess(response);
    }
}
