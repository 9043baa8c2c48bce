package cc.bridenex.pregnancycalc.modules.home;

import app.config.AppEventBus;
import app.events.PregnancyApp;

/**
 * Receives the user's unread-message count (UserSessionManager.requestUnreadCount), stores it and
 * posts an UpdateEvent, on which HomeActivity shows or hides the chat badge.
 */
public class UnreadBadgeListener {
    final HomeActivity activity;

    UnreadBadgeListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onUnreadCount(int count) {
        PregnancyApp.prefs.unreadMessagesCount().put(count);
        new AppEventBus.UpdateEvent().post();
    }
}
