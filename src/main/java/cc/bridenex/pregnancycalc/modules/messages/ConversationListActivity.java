/*
 * Shows the signed-in user's conversations as a live Firestore list and offers a user search for
 * opening new chats. setupViews first ensures a Firebase sign-in; on success,
 * CurrentUserLoadListener reads the user's own document into currentUser and then calls
 * loadConversations, which builds the adapter. Rows resolve the other participant through
 * findPeerUser, which fills userCache from the local database or from Firestore. A long press
 * stores the row's user id, ban flag, user and position as tags on optionsMenu, and
 * hideOptionsMenu clears the id and user tags when the menu closes.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiClient;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import codec.StringCodec;
import formatting.NameFormatter;
import app.session.UserSession;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.ui.firestore.ClassSnapshotParser;
import com.firebase.ui.firestore.FirestoreArray;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.mobisys.android.autocompleteview.AutoCompleteView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the conversations of the current user and lets her search for a user to start a conversation with.
 */
@EActivity(R.layout.activity_messages)
public class ConversationListActivity extends BaseActivity {
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.emptyView)
    View emptyView;
    @ViewById(R.id.titleView)
    View titleView;
    @ViewById(R.id.searchPanel)
    View searchPanel;
    @ViewById(R.id.searchTrigger)
    View searchTrigger;
    @ViewById(R.id.optionsMenu)
    View optionsMenu;
    /**
     * Search field for finding a user to start a chat with.
     */
    @ViewById(R.id.searchView)
    AutoCompleteView searchView;

    /**
     * The adapter showing the conversations list.
     */
    FirestoreRecyclerAdapter adapter;
    /**
     * Peer users keyed by their decimal id string. findPeerUser fills it from the local database,
     * and CachedUserLoadListener fills it from Firestore.
     */
    Map<String, FSUser> userCache = new HashMap<>();
    /**
     * The signed-in user's own Firestore profile, set by CurrentUserLoadListener before the
     * conversation list is built. It stays null if that read fails, and the list still loads.
     */
    FSUser currentUser = null;

    /**
     * Returns the other participant of a conversation, taken from the cache or the local database.
     * When neither has the user, the Firestore document is requested, the item at the given position
     * is refreshed once it arrives, and null is returned.
     */
    static FSUser findPeerUser(ConversationListActivity activity, List<String> userIds, int position) {
        // A null id list returns null without any lookup.
        if (userIds != null) {
            String peerId = null;
            // The peer is the first entry that parses to a positive int other than the current
            // user's id. For users ["12", "7"] with current user 7, the peer is "12". Blank or
            // non-numeric entries are skipped, because id stays 0 for them.
            Iterator it = userIds.iterator();
            while (it.hasNext()) {
                String entry = (String) it.next();
                if (!TextUtils.isEmpty(entry)) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(entry);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (id > 0 && id != UserSession.getCurrentUserId()) {
                        peerId = "" + id;
                        break;
                    }
                }
            }
            // When no peer is found, as when the list holds only the current user's id, null is
            // returned and no request is made.
            if (!TextUtils.isEmpty(peerId)) {
                if (activity.userCache.containsKey(peerId)) {
                    return activity.userCache.get(peerId);
                }
                TUser tUser = null;
                try {
                    tUser = (TUser) TUser.getDaoInstance().queryForId(Integer.parseInt(peerId));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (tUser != null) {
                    // A local database row becomes an FSUser with an empty last field and is
                    // cached, so later binds skip the database.
                    activity.userCache.put(peerId, new FSUser(tUser.getPk_i_id(), tUser.getS_nickname(), tUser.getS_username(), tUser.getOwnerImageLink(), ""));
                    return activity.userCache.get(peerId);
                }
                // The Firestore read is asynchronous, so this call returns null for now.
                // CachedUserLoadListener caches the result and refreshes the row at position.
                UserSessionManager.loadUserDocument(peerId, new CachedUserLoadListener(activity, peerId, position));
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the list adapter over conversations whose users array contains the current user's id,
     * ordered by dt_updated_date with the newest first. Metadata-only changes are excluded, so a
     * change in pending-write state alone does not refresh rows. The adapter is stored in
     * activity.adapter, which onStart and onStop then start and stop.
     */
    static void loadConversations(final ConversationListActivity activity) {
        FirestoreRecyclerOptions.Builder<FSConversation> builder = new FirestoreRecyclerOptions.Builder<>();
        builder.setSnapshotArray(new FirestoreArray<>(FirebaseFirestore.getInstance().collection("conversations")
                .whereArrayContains("users", "" + UserSession.getCurrentUserId()).orderBy("dt_updated_date", Query.Direction.DESCENDING),
                MetadataChanges.EXCLUDE, new ClassSnapshotParser<>(FSConversation.class)));
        FirestoreRecyclerOptions<FSConversation> build = builder.build();
        activity.adapter = new ConversationListAdapter(activity, build, build);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        activity.recyclerView.setAdapter(activity.adapter);
        // Listening starts here because onStart may already have run while adapter was still null.
        activity.adapter.startListening();
    }

    @Override
    protected void setupViews() {
        // A user who is not logged in gets a toast and the activity finishes without any Firebase
        // sign-in attempt.
        if (!UserSession.isLoggedIn()) {
            finish();
            ToastUtils.showLong("لم تقم بتسجيل الدخول");
            return;
        }

        // On success, the user's own document is read, and that read's listener builds the
        // conversation list. On failure, a long toast is shown and the activity finishes, so the
        // list is loaded only on the success path.
        UserSessionManager.AuthResultCallback authCallback = new UserSessionManager.AuthResultCallback() {
            @Override
            public void onResult(boolean authenticated) {
                if (authenticated) {
                    UserSessionManager.loadUserDocument("" + UserSession.getCurrentUserId(), new CurrentUserLoadListener(ConversationListActivity.this));
                    return;
                }
                ToastUtils.showLong("حدث خطأ أثناء الاتصال بخدمة الرسائل , تأكدي من جودة الاتصال بالنت او اعيدي تشغيل التطبيق");
                finish();
            }
        };

        UserSessionManager.ensureSignedIn(authCallback);

        this.searchView.setDropDownVerticalOffset(15);
        // The search view is set up at once, independent of sign-in. The suggestion URL asks the
        // users list endpoint for 30 results per page and ends at s_keyword=. Responses are parsed
        // by UserSearchParser and drawn by UserItemBinder.
        this.searchView.initialize("cc.bridenex.pregnancycalc.comunity.api.Response.BaseResponse", ApiClient.baseUrl("https://api.service.example/v4") + "/users/list?i_page_count=30&s_keyword=", R.layout.layout_search_suggestion_item, new UserSearchParser(this), new UserItemBinder(this));
        // Picking a suggestion goes to UserSelectListener, which loads that user's profile before
        // a chat is opened.
        this.searchView.setOnItemChosenListener(new UserSelectListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.adapter != null) {
            this.adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.adapter != null) {
            this.adapter.stopListening();
        }
    }

    @Click({R.id.backBtn})
    protected void onBackClicked() {
        super.onBackPressed();
    }

    @Click({R.id.overlayView})
    protected void hideOptionsMenu() {
        this.optionsMenu.setVisibility(View.GONE);
        this.optionsMenu.setTag(R.id.tag_key_userid, null);
        this.optionsMenu.setTag(R.id.tag_key_user, null);
    }

    @Click({R.id.searchTrigger})
    protected void showSearch() {
        this.searchPanel.setVisibility(View.VISIBLE);
        this.searchTrigger.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.searchPanel.getLayoutParams();
        layoutParams.gravity = 83;
        layoutParams.bottomMargin = ConvertUtils.dp2px(8.0f);
        this.searchPanel.setLayoutParams(layoutParams);
        if (this.searchTrigger != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchTrigger.getWindowToken(), 0);
        }
    }

    /**
     * Row holder for one conversation. The click handlers read the public fields user, userId and
     * position, so these must be set when the row is bound for clicks to act on the right
     * conversation.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View banBadge;
        public TextView countView;
        public FSUser user;
        public int position;
        public TextView lastMessageView;
        public String userId;
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView dateView;

        ConversationViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            this.avatarView = (SimpleDraweeView) view.findViewById(2131362274);
            this.nameView = (TextView) view.findViewById(2131362456);
            this.lastMessageView = (TextView) view.findViewById(2131362308);
            this.dateView = (TextView) view.findViewById(2131362084);
            this.countView = (TextView) view.findViewById(2131362075);
            this.banBadge = view.findViewById(2131361962);
        }

        /**
         * Returns true only when user has a non-empty banList that contains the encoded userId. A
         * null user, a null or empty list, or an empty encoding gives false. The list holds
         * encoded ids, matching what BanToggleListener writes.
         */
        public boolean isBanned() {
            if (this.user != null && this.user.getBanList() != null && this.user.getBanList().size() > 0) {
                String encode = StringCodec.encode(this.userId);
                if (!TextUtils.isEmpty(encode) && this.user.getBanList().contains(encode)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Opens ConversationActivity with this row's userId passed as its documentId.
         */
        public void onClick(View view) {
            new ConversationActivity_.IntentBuilder_(this.avatarView.getContext()).documentId(this.userId).start();
        }

        /**
         * Stores this row's id, ban state, user and position as tags on the shared optionsMenu and
         * then shows it. Returning true consumes the long press, so the ordinary click that opens
         * the chat does not also fire.
         */
        public boolean onLongClick(View view) {
            ConversationListActivity.this.optionsMenu.setTag(R.id.tag_key_userid, this.userId);
            ConversationListActivity.this.optionsMenu.setTag(R.id.tag_key_banned, Boolean.valueOf(isBanned()));
            ConversationListActivity.this.optionsMenu.setTag(R.id.tag_key_user, this.user);
            ConversationListActivity.this.optionsMenu.setTag(R.id.tag_key_position, Integer.valueOf(this.position));
            ConversationListActivity.this.optionsMenu.setVisibility(View.VISIBLE);
            return true;
        }
    }

}
