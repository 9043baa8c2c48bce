/*
 * Holds a fixed table of which classes subscribe to which event types, so greenrobot EventBus can
 * find handler methods without scanning each class by reflection. The static block runs once at
 * class load and fills one shared HashMap through putIndex, and afterwards getSubscriberInfo only
 * reads it. When an object registers, EventBus asks this index for its class and, because every
 * entry here sets the superclass flag, then for each superclass in turn, collecting handlers from
 * every indexed level.
 */
package app.events;

import base.BaseActivity;
import app.config.AppEventBus;
import events.ImageUploadEvent;
import cc.bridenex.pregnancycalc.modules.comments.CommentCellView;
import cc.bridenex.pregnancycalc.modules.comments.CommentsBaseFragment;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity;
import cc.bridenex.pregnancycalc.modules.pregnancy.RemindersFragment;
import cc.bridenex.pregnancycalc.modules.topic.HostActivity;
import cc.bridenex.pregnancycalc.modules.topic.RowImageAddPost;
import cc.bridenex.pregnancycalc.modules.topic.TopicConstants;
import cc.bridenex.pregnancycalc.modules.user.FollowListFragment;
import cc.bridenex.pregnancycalc.modules.user.LoginFragment;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;
import cc.bridenex.pregnancycalc.modules.user.TopicListConfig;
import cc.bridenex.pregnancycalc.modules.user.UsersTabActivity;
import app.screens.ScreenTab;
import app.login2.AccountSwitchFragment;
import app.login2.GoogleSignInFragment;
import app.login2.OptionsDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class, so a second putIndex for the same class replaces the first entry
     * instead of merging the two method lists.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap();

    static {
        // Each SimpleSubscriberInfo takes the class, the superclass-check flag and its handlers. A
        // two-argument SubscriberMethodInfo means POSTING thread mode, priority 0 and not sticky.
        // At registration EventBus looks up each method by name and exact parameter type among the
        // class's declared methods, so renaming a handler or changing its parameter type has to be
        // mirrored in these entries.
        putIndex(new SimpleSubscriberInfo(TopicListConfig.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", EmptyEvent.class)}));
        putIndex(new SimpleSubscriberInfo(ProfileActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", UserEvent.class), new SubscriberMethodInfo("onEventMainThread", CodeHolder.class), new SubscriberMethodInfo("onEventMainThread", PageHolder.class), new SubscriberMethodInfo("onEventMainThread", UserModel.class)}));
        putIndex(new SimpleSubscriberInfo(UsersTabActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", NoopEvent.class)}));
        putIndex(new SimpleSubscriberInfo(OptionsDialog.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", IntegerEvent.class)}));
        putIndex(new SimpleSubscriberInfo(FollowListFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", UserEvent.class)}));
        // ClearEvent is listed here and for AccountSwitchFragment and LoginFragment, so one post
        // reaches every registered instance of all three classes.
        putIndex(new SimpleSubscriberInfo(GoogleSignInFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", ClearEvent.class)}));
        putIndex(new SimpleSubscriberInfo(RowImageAddPost.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", ImageUploadEvent.class)}));
        putIndex(new SimpleSubscriberInfo(CommentCellView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", CommentEvent.class), new SubscriberMethodInfo("onEventMainThread", DeleteEvent.class), new SubscriberMethodInfo("onEventMainThread", IdHolder.class), new SubscriberMethodInfo("onEventMainThread", ReplyPanelEvent.class)}));
        putIndex(new SimpleSubscriberInfo(HomeActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", LogoutEvent.class), new SubscriberMethodInfo("onEventMainThread", ServerResponse.class), new SubscriberMethodInfo("onEventMainThread", ResultModel.class), new SubscriberMethodInfo("onEventMainThread", ReloadEvent.class), new SubscriberMethodInfo("onEventMainThread", AppEventBus.UpdateEvent.class)}));
        // Because the superclass flag is set, a registered subclass of BaseActivity also gets this
        // RefreshEvent handler when EventBus walks up to this entry.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", AppEventBus.RefreshEvent.class)}));
        putIndex(new SimpleSubscriberInfo(AccountSwitchFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", ClearEvent.class)}));
        // removeIndex matches on event type alone, so any posted Integer reaches it and the
        // removeIndex entry for CommentsBaseFragment as well.
        putIndex(new SimpleSubscriberInfo(TopicConstants.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", RefreshAllEvent.class), new SubscriberMethodInfo("onEventMainThread", DatedValue.class), new SubscriberMethodInfo("onEventMainThread", IndexHolder.class), new SubscriberMethodInfo("onEventMainThread", ReloadEvent.class), new SubscriberMethodInfo("onEventMainThread", AppEventBus.ValueEvent.class), new SubscriberMethodInfo("onEventMainThread", TokenHolder.class), new SubscriberMethodInfo("onEventMainThread", SyncEvent.class), new SubscriberMethodInfo("removeIndex", Integer.class), new SubscriberMethodInfo("onEventMainThread", CodeHolder.class)}));
        putIndex(new SimpleSubscriberInfo(ScreenTab.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", PlaceholderModel.class), new SubscriberMethodInfo("onEventMainThread", LogoutEvent.class), new SubscriberMethodInfo("onEventMainThread", ReloadEvent.class)}));
        // HostActivity has the largest entry, with twelve handlers. Several of its event types,
        // such as PageHolder, UserDateEvent, TokenHolder, DatedValue and CommentEvent, are also
        // listed under other classes, so each of those posts fans out to several subscribers.
        putIndex(new SimpleSubscriberInfo(HostActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", PositionHolder.class), new SubscriberMethodInfo("onEventMainThread", ValueHolder.class), new SubscriberMethodInfo("onEventMainThread", ScrollEvent.class), new SubscriberMethodInfo("onEventMainThread", TopicEvent.class), new SubscriberMethodInfo("onEventMainThread", UserDateEvent.class), new SubscriberMethodInfo("onEventMainThread", LengthHolder.class), new SubscriberMethodInfo("onEventMainThread", PageHolder.class), new SubscriberMethodInfo("onEventMainThread", CommentEvent.class), new SubscriberMethodInfo("onEventMainThread", CommentEntry.class), new SubscriberMethodInfo("onEventMainThread", CountHolder.class), new SubscriberMethodInfo("onEventMainThread", TokenHolder.class), new SubscriberMethodInfo("onEventMainThread", DatedValue.class)}));
        putIndex(new SimpleSubscriberInfo(RemindersFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", CreateEvent.class)}));
        putIndex(new SimpleSubscriberInfo(CommentsBaseFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", TokenHolder.class), new SubscriberMethodInfo("removeIndex", Integer.class), new SubscriberMethodInfo("onEventMainThread", UserDateEvent.class), new SubscriberMethodInfo("onEventMainThread", PageHolder.class)}));
        putIndex(new SimpleSubscriberInfo(FragmentHolderBase.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", NoopEvent.class)}));
        putIndex(new SimpleSubscriberInfo(LoginFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", ClearEvent.class), new SubscriberMethodInfo("onEventMainThread", EmptyModel.class)}));
    }

    /**
     * Uses getSubscriberClass as the key, so the class passed to SimpleSubscriberInfo decides
     * which registered type the entry matches.
     */
    private static void putIndex(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> cls) {
        // A class left out of the static block yields null, and EventBus then scans that one class
        // by reflection.
        SubscriberInfo subscriberInfo = subscriberInfos.get(cls);
        return subscriberInfo != null ? subscriberInfo : null;
    }
}
