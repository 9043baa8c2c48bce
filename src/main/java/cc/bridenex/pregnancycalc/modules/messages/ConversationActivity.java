/*
 * Runs a one-to-one chat screen. It resolves the conversation key from its extras, streams that
 * conversation's Firestore messages into a RecyclerView, and sends new messages only after
 * checking the peer's devices, login, mobile verification, posting rights and a local message
 * credit. The credit lives in app preferences and refills after a remotely configured wait; a
 * rewarded ad sets it to the ad's amount. A Realtime Database node per user under Message-Writting
 * carries typing timestamps. Lifecycle callbacks keep the static activeConversations set, the
 * unread counter, the saved last message and the database connection in step.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.events.PregnancyApp;
import app.session.UserSession;
import base.BaseActivity;
import codec.StringCodec;
import formatting.NameFormatter;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TDevice;
import cc.bridenex.pregnancycalc.db.tables.TLastMessage;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_conversation)
public class ConversationActivity extends BaseActivity {

    @ViewById(R.id.header_name)
    TextView headerName;

    @ViewById(R.id.header_avatar)
    SimpleDraweeView avatarView;

    @ViewById(R.id.message_list)
    RecyclerView messageList;

    @ViewById(R.id.input_field)
    EditText inputField;

    @ViewById(R.id.send_button)
    ImageView sendButton;

    @ViewById(R.id.countdown_view)
    TextView countdownView;
    @ViewById(R.id.placeholder)
    View placeholderView;
    @ViewById(R.id.empty_view)
    TextView emptyView;
    /**
     * Shown or hidden by updateCreditUI according to the remote showCredit flag.
     */
    @ViewById(R.id.creditText)
    TextView creditText;

    boolean isFirstLoad = true;
    /**
     * Guards the one-time profile sync and peer document write in sendMessage. It is cleared on
     * the first send that passes every check, so later sends skip that work.
     */
    private boolean firstSend = true;


    /**
     * May be empty at launch. initExtras then builds it from the receiver id, and
     * StringCodec.getOtherUserId reads the peer's id back out of it everywhere else.
     */
    @Extra
    public String conversationKey;

    /**
     * Takes precedence over user when it is positive.
     */
    @Extra
    public Integer userId;

    @Extra
    public TUser user;

    // Track other active chats
    public static Set<String> activeConversations = new HashSet<>();

    /**
     * The current user's own typing node, written by TypingTextWatcher. writingStatusRef is the
     * peer's node, observed through WritingStatusListener.
     */
    public DatabaseReference myWritingRef;
    public DatabaseReference writingStatusRef;

    /**
     * Seeded from the saved TLastMessage in initExtras, so updateLastMessage only keeps messages
     * newer than the one already stored. It stays 0 when nothing is saved.
     */
    private long lastMessageTime = 0;
    private String lastMessageText;

    /**
     * Holds milliseconds despite its name. resetCountdown sets it to 3000 and each tick lowers it
     * by 1000.
     */
    volatile Long countdownSeconds = 0L;

    boolean fromUser = false;
    /**
     * Set by loadRewardedAd's callback and null until an ad loads or after a load fails. When it
     * is set, sendMessage suppresses the wait toast.
     */
    RewardedAd rewardedAd;

    /**
     * Read by setupAdapter to decide whether to load the peer's user document.
     */
    boolean hasUser;
    List<String> userIds;
    FSUser fsUser;

    @Click(R.id.send_button)
    protected void sendMessage() {

        // Clears any earlier required-field error before validating again.
        inputField.setError(null);
        RemoteConfig.getInstance().mMessageConfig.isDisableIOS();
        boolean shouldBlock = false;
        // The block applies only when the remote switch is on and the peer has at least one
        // device, none of them reporting Android. A peer with a null or empty device list is not
        // blocked.
        if (user != null) {
            if (RemoteConfig.getInstance().mMessageConfig.isDisableIOS()) {
                if (user.getUser_device() != null && user.getUser_device().size() > 0) {
                    boolean hasAndroid = false;
                    for (TDevice device : user.getUser_device()) {
                        if (device.getS_client_platform_name().equalsIgnoreCase("android")) {
                            hasAndroid = true;
                            break;
                        }
                    }
                    if (!hasAndroid) {
                        shouldBlock = true;
                    }
                }
            }
        }

        if (shouldBlock) {
            new AlertDialog.Builder(this)
                    .setTitle("غير مدعوم")
                    .setMessage("عذرا , خاصية الرسائل غير مدعومة لهذه العضوة لحين  اصدار تحديث لجهاز ايفون")
                    .setPositiveButton("موافق", (dialog, which) -> {
                    })
                    .show();
            return;
        }

        // Whitespace-only input counts as empty. The same trimmed text is what gets sent.
        if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
            inputField.setError("الحقل مطلبوب");
            return;
        }

        // An empty peer id means the key holds no target, so nothing can be sent.
        String targetUserId = StringCodec.getOtherUserId(conversationKey);
        if (TextUtils.isEmpty(targetUserId)) {
            ToastUtils.showLong("لا يمكن اجراء هذه المحادثة");
            return;
        }
        
        // Order matters: login first, then mobile verification, then posting permission. Credit is
        // only touched after all three pass.
        if (UserSession.requireLogin(this)) {
            return;
        }
        if (!AccessChecker.requireMobileVerification(this)) {
            return;
        }
        if (!AccessChecker.hasPostingPermission()) {
            return;
        }
        
        boolean hasReward = rewardedAd != null;
        boolean canSend = true;
        // Credit is counted only when AccessChecker reports verification as not required.
        // Otherwise this block never limits sending.
        if (!AccessChecker.isVerificationRequired()) {
            int remaining = PregnancyApp.prefs.messageCredit().get();
            long lastTime = PregnancyApp.prefs.lastCreditTime().get();

            // Integer division truncates, so 119 999 ms gives 1 minute.
            long diff = new Date().getTime() - lastTime;
            long diffMinutes = diff / (60 * 1000);

            // Example with a wait of 30 and a balance of 10: credit 0 with a stamp 45 minutes old
            // gives 45 > 30, so credit becomes 10 and the stamp becomes now. This send then goes
            // through without spending from the new balance. At 20 minutes the next branch blocks
            // instead, and the toast reports 10 minutes left.
            if (remaining <= 0 && lastTime > 0 && diffMinutes > RemoteConfig.getInstance().mMessageConfig.getWaitMinute()) {
                PregnancyApp.prefs.messageCredit().put(RemoteConfig.getInstance().mMessageConfig.getMessageBalance());
                PregnancyApp.prefs.lastCreditTime().put(new Date().getTime());
            } else if (remaining <= 0) {
                // The toast is skipped when an ad is ready, but the ad dialog below still opens.
                if (!hasReward)
                    Toast.makeText(PregnancyApp.appContext, " لايوجد رصيد كافي للرسائل ,يرجى الانتظار " + (RemoteConfig.getInstance().mMessageConfig.getWaitMinute() - diffMinutes) + " دقيقة ", Toast.LENGTH_LONG).show();
                canSend = false;
            } else {
                // Spending the last unit stamps lastCreditTime so the wait starts now. For
                // example, credit 1 becomes 0 and the current time is saved.
                remaining--;
                if (remaining <= 0) {
                    PregnancyApp.prefs.lastCreditTime().put(new Date().getTime());
                    remaining = 0;
                }
                PregnancyApp.prefs.messageCredit().put(remaining);
            }
        }
        // Accepting calls showRewardedAd. If no ad is loaded yet, that only starts a load, so the
        // user must tap again later.
        if(!canSend)
        {
            new AlertDialog.Builder(this)
                    .setTitle("مشاهدة اعلان")
                    .setMessage("لزيادة رصيدك من الرسائل اضغط موافق لمشاهدة اعلان ")
                    .setPositiveButton("موافق", (dialog, which) -> {
                        showRewardedAd(ConversationActivity.this);
                    })
                    .setNegativeButton("الغاء الامر", null)
                    .show();
            return;
        }
        // Refreshes the label after the spend or refill above.
        updateCreditUI();
        if (firstSend) {
            firstSend = false;
            UserSessionManager.syncUserProfile(true);
            // Builds an FSUser for the peer from the user extra, or from the local TUser table
            // when the extra is absent. It merges the result into users/{pk_id}, so fields not set
            // here keep their stored values.
            if (fsUser == null) {
                TUser currentUser = user;
                if (currentUser == null) {
                    String pkValue = StringCodec.getOtherUserId(conversationKey);
                    if (!TextUtils.isEmpty(pkValue)) {
                        try {
                            currentUser = (TUser) TUser.getDaoInstance().queryForId(Integer.parseInt(pkValue));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                
                if (currentUser != null) {
                    FSUser fsUser = new FSUser();
                    fsUser.setPk_id(currentUser.getPk_i_id());
                    fsUser.setNickname(currentUser.getS_nickname());
                    fsUser.setS_avatar(currentUser.getOwnerImageLink());
                    // Tokens are deduplicated through the set. The first device with a non-empty
                    // token also supplies the single token, platform and version. With no devices,
                    // none of these fields are set.
                    Set<String> tokens = new HashSet<>();
                    TDevice primaryDevice = null;
                    if (currentUser.getUser_device() != null && currentUser.getUser_device().size() > 0) {
                        for (TDevice device : currentUser.getUser_device()) {
                            if (!TextUtils.isEmpty(device.getS_pns_token())) {
                                tokens.add(device.getS_pns_token());
                                if (primaryDevice == null) {
                                    primaryDevice = device;
                                }
                            }
                        }
                        if (primaryDevice != null) {
                            fsUser.setS_fcm_token(primaryDevice.getS_pns_token());
                            fsUser.setS_platform(primaryDevice.getS_client_platform_name());
                            fsUser.setS_version(primaryDevice.getS_client_version_code());
                        }
                        fsUser.setFcm_tokens(new ArrayList<>(tokens));
                    }
                    FirebaseFirestore.getInstance().collection("users")
                            .document("" + fsUser.getPk_id())
                            .set(fsUser, SetOptions.merge());
                }
            }
        }

        String conversationID = conversationKey;
        String text = inputField.getText().toString().trim();
        int receiverId = Integer.parseInt(StringCodec.getOtherUserId(conversationKey));
        // Any unsuccessful completion shows the no-permission-or-blocked toast.
        // FailureToastListener is attached to the same task as well.
        OnCompleteListener<DocumentReference> completeListener = new OnCompleteListener<DocumentReference>() {
            @Override
            public void onComplete(@NonNull Task<DocumentReference> task) {

                if (!task.isSuccessful()) {
                    Toast.makeText(PregnancyApp.appContext, "ليس لديك الصلاحية أو قامت العضوة بحظرك", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Adds the message as a new auto-id document. The input is cleared right after the call,
        // without waiting for the write to finish.
        FirebaseFirestore.getInstance()
                .collection("conversations")
                .document(conversationID)
                .collection("messages")
                .add(new FSMessage(text, "" + receiverId))
                .addOnFailureListener(new FailureToastListener())
                .addOnCompleteListener(completeListener);
        inputField.setText("");

        // Scroll to bottom after sending
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scroll waits 300 ms so the adapter can receive the new document.
                // getItemCount is one past the last index.
                if (adapter != null) {
                    messageList.smoothScrollToPosition(adapter.getItemCount());
                }
            }
        }, 300);
    }

    private void tickCountdown() {
        // A non-positive value ends the loop and hides the indicator, which marks the loop as
        // stopped for resetCountdown.
        if (countdownSeconds <= 0) {
            if (countdownView != null)
                countdownView.setVisibility(View.GONE);
            return;
        }

        if (countdownView != null)
            countdownView.setVisibility(View.VISIBLE);

        // Each tick checks the value before decrementing it. After a reset to 3000, the ticks see
        // 3000, 2000, 1000 and then 0, and only at 0 is the view hidden.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tickCountdown();
                countdownSeconds = countdownSeconds - 1000;
            }
        }, 1000);
    }

    // Shows the typing indicator for three seconds; starts the countdown only if it is not running
    static void resetCountdown(ConversationActivity activity) {
        // A loop still running while the view is visible only gets its value refilled, so no
        // second tick chain is started.
        activity.countdownSeconds = 3000L;
        if (activity.countdownView.getVisibility() == View.GONE) {
            activity.tickCountdown();
        }
    }

    // Keeps the newest message; it is saved to TLastMessage on destroy
    public void updateLastMessage(long time, String text) {
        // On equal times the earlier text is kept.
        if (time > lastMessageTime) {
            lastMessageText = text;
            lastMessageTime = time;
        }
    }

    boolean initialLoaded;
    private ValueEventListener writingListener;

    @Override
    protected void initExtras() {
        // The receiver id comes from a positive userId, otherwise from the user extra's pk,
        // otherwise it is null.
        String key = conversationKey;
        Integer receiverId;
        if (userId != null && userId.intValue() > 0) {
            receiverId = userId;
        } else {
            if (user != null) {
                receiverId = user.getPk_i_id();
            } else {
                receiverId = null;
            }
        }
        // A key is built only when none was passed and a positive receiver id exists. With
        // neither, the screen finishes below.
        if (TextUtils.isEmpty(key)) {
            if (receiverId != null && receiverId.intValue() > 0) {
                key = StringCodec.buildConversationKey(receiverId);
            } else {
                key = null;
            }
        }
        conversationKey = key;
        if (!TextUtils.isEmpty(key)) {
            // Registers the chat as active; onStop and onDestroy remove it again.
            activeConversations.add(conversationKey);
            loadRewardedAd();
            writingListener = new WritingStatusListener(this);
            try {
                // The null check stops a second listener from being attached to the same instance.
                // Any exception is printed, and the screen continues without the typing indicator.
                if (writingStatusRef == null) {
                    String otherId = StringCodec.getOtherUserId(conversationKey);
                    writingStatusRef = FirebaseDatabase.getInstance().getReference()
                            .child("Message-Writting")
                            .child("" + conversationKey)
                            .child(otherId);
                    writingStatusRef.addValueEventListener(writingListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The own node sits beside the peer's node, keyed by the current user id.
            if (myWritingRef == null) {
                myWritingRef = FirebaseDatabase.getInstance().getReference()
                        .child("Message-Writting")
                        .child("" + conversationKey)
                        .child("" + UserSession.getCurrentUserId());
            }
            try {
                // Rows are keyed by the key's hashCode. When no row exists, the null result
                // throws, the exception is caught, and lastMessageTime stays 0.
                lastMessageTime = ((TLastMessage) TLastMessage.getDaoInstance().queryForId(conversationKey.hashCode())).getDt_created();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a key there is no chat to open, so the screen closes.
            ToastUtils.showLong("لم يتم العثور على الشخص المطلوب");
            finish();
        }
        loadRewardedAd();
    }

    @Override
    protected void initData() {


        updateCreditUI();
        // Relies on the conversationKey resolved in initExtras. The header is filled from the
        // local TUser table when the peer is stored there.
        String sPkId = StringCodec.getOtherUserId(conversationKey);

        if (!TextUtils.isEmpty(sPkId)) {
            TUser tUser = null;
            try {
                tUser = (TUser) TUser.getDaoInstance().queryForId(Integer.parseInt(sPkId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tUser != null) {
                fromUser = true;
                String nickname = tUser.getS_nickname();
                tUser.getS_username();

                bindHeader(nickname, tUser.getOwnerImageLink());
            }
        }
        // Typing writes timestamps to myWritingRef, and focusing the field scrolls to the newest
        // message.
        inputField.addTextChangedListener(new TypingTextWatcher(this));
        inputField.setOnFocusChangeListener(new FocusScrollListener(this));

        String finalSPkId = conversationKey;
        ConversationLoadListener loadListener = new ConversationLoadListener(this);
        // The conversation document's fetch result is handled by ConversationLoadListener.
        if (!TextUtils.isEmpty(finalSPkId)) {
            FirebaseFirestore.getInstance()
                    .collection("conversations")
                    .document(finalSPkId)
                    .get()
                    .addOnCompleteListener(loadListener);
        }
    }

    // Builds the message list for the conversation and starts listening to it
    static void setupAdapter(ConversationActivity activity) {
        // With hasUser set, the peer document is loaded only when userIds is non-null. Without
        // hasUser, the placeholder is hidden at once.
        if (activity.hasUser) {
            if (activity.userIds != null) {
                UserSessionManager.loadUserDocument(StringCodec.getOtherUserId(activity.conversationKey), new UserLoadListener(activity));
            }
        } else {
            activity.placeholderView.setVisibility(View.GONE);
        }
        String key = activity.conversationKey;
        Date startDate = activity.lastDate;
        // Messages are ordered oldest first. When lastDate is set, startAfter skips every message
        // up to and including that date.
        Query query = FirebaseFirestore.getInstance()
                .collection("conversations")
                .document(key)
                .collection("messages")
                .orderBy("dt_created_date", Query.Direction.ASCENDING);
        FirestoreRecyclerOptions<FSMessage> options = new FirestoreRecyclerOptions.Builder<FSMessage>()
                .setQuery(startDate != null ? query.startAfter(startDate) : query, FSMessage.class)
                .build();
        activity.adapter = new MessagesAdapter(activity, options, options);
        // 1 is the vertical orientation, and false keeps the list unreversed, so the oldest
        // message is on top.
        activity.messageList.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        activity.messageList.setAdapter(activity.adapter);
        // The Firestore adapter receives no data until it starts listening. onDestroy stops it.
        activity.adapter.startListening();
        activity.messageList.addOnLayoutChangeListener(new MessagesLayoutListener(activity));
    }

    // Scrolls to the first message not older than the last saved one
    static void scrollToLastSeen(ConversationActivity activity) {
        TLastMessage message;
        try {
            message = (TLastMessage) TLastMessage.getDaoInstance().queryForId(activity.conversationKey.hashCode());
        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }
        if (message != null) {
            int position = 0;
            // Finds the first message not older than the saved time. With a saved time of 1000 and
            // messages at 500, 900 and 1200, the position is 2. If none match, it stays 0.
            for (int i = 0; i < activity.adapter.getItemCount(); i++) {
                FSMessage item = (FSMessage) activity.adapter.getItem(i);
                if (item.getDt_created_date() != null
                        && message.getDt_created() <= item.getDt_created_date().getTime()) {
                    position = i;
                    break;
                }
            }
            activity.messageList.postDelayed(new ScrollToBottomTask(activity, position), 300L);
        }
    }

    static void scrollToBottomIfNear(ConversationActivity activity) {
        // Example: with 20 items, a last visible position of 17 gives 3 and scrolls; a position of
        // 16 gives 4 and does not.
        int lastVisible = ((LinearLayoutManager) activity.messageList.getLayoutManager())
                .findLastVisibleItemPosition();
        if (activity.adapter.getItemCount() - lastVisible <= 3) {
            activity.messageList.postDelayed(new ScrollToLastRunnable(activity), 300L);
        }
    }

    /**
     * The username is accepted but not shown.
     */
    static void applyHeader(ConversationActivity activity, String name, String username, String imageUrl) {
        activity.bindHeader(name, imageUrl);
    }

    final void bindHeader(String name, String imageUrl) {
        // Empty values leave the current avatar and name unchanged.
        if (!TextUtils.isEmpty(imageUrl))
            avatarView.setImageURI(imageUrl);
        if (!TextUtils.isEmpty(name)) {
            headerName.setText(NameFormatter.format(name, ""));
        }
    }

    /**
     * Applies the same refill rule as sendMessage, so the label can show a refilled balance before
     * the user sends anything.
     */
    private void updateCreditUI() {
        int remaining = (int) PregnancyApp.prefs.messageCredit().get();
        long lastTime = PregnancyApp.prefs.lastCreditTime().get();

        long diff = new Date().getTime() - lastTime;
        long diffMinutes = diff / (60 * 1000);

        if (remaining <= 0 && lastTime > 0 && diffMinutes > RemoteConfig.getInstance().mMessageConfig.getWaitMinute()) {
            PregnancyApp.prefs.messageCredit().put(RemoteConfig.getInstance().mMessageConfig.getMessageBalance());
            PregnancyApp.prefs.lastCreditTime().put(new Date().getTime());
        }
        // Only the exact string "1" shows the label.
        if ("1".equals(RemoteConfig.getInstance().mMessageConfig.getShowCredit()))
            creditText.setVisibility(View.VISIBLE);
        else
            creditText.setVisibility(View.GONE);

        // Reads the preference again so a refill made above is shown.
        creditText.setText("رصيد الرسائل : " + PregnancyApp.prefs.messageCredit().get());
    }

    /**
     * The balance is replaced, not increased. With 2 credits left and a reward of 5, the balance
     * becomes 5.
     */
    public static void grantReward(ConversationActivity item, RewardItem rewardItem) {
        int coins = rewardItem.getAmount();
        PregnancyApp.prefs.messageCredit().put(coins);
        item.updateCreditUI();
    }

    /**
     * Without a loaded ad it only starts a load, so nothing is shown on this call.
     */
    static void showRewardedAd(ConversationActivity activity) {
        RewardedAd ad = activity.rewardedAd;
        if (ad != null) {
            ad.show(activity, rewardItem -> grantReward(activity, rewardItem));
        } else {
            activity.loadRewardedAd();
        }
    }

    void loadRewardedAd() {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdManagerAdRequest.Builder().build(), new AdHost(this) {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        // The dismiss callback receives the activity so it can act on this
                        // screen's ad.
                        rewardedAd.setFullScreenContentCallback(new InterstitialDismissCallback(ConversationActivity.this));

                    }


                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        loadAdError.getMessage();
                        // Clearing the ad makes sendMessage treat the reward as unavailable.
                        rewardedAd = null;
                    }
                });
    }


    /**
     * Message ids already marked seen by this screen instance. They are checked before each write
     * so each id is written at most once.
     */
    private List<String> seenIds = new ArrayList<>();


    static void markSeen(ConversationActivity item, String messageId) {
        if (item.seenIds.contains(messageId))
            return;
        // In the background the id is not recorded, so a later call for the same id still writes.
        // onResume refreshes the list when this flag is set.
        if (!AppUtils.isAppForeground()) {
            item.hasNewMessages = true;
            return;
        }
        item.seenIds.add(messageId);
        String finalSPkId = item.conversationKey;
        HashMap<String, Object> update = new HashMap<>();
        HashMap<String, Object> seenBy = new HashMap<>();
        // Merging a per-user map keeps other users' seenBy entries and the message's other fields.
        seenBy.put("user_" + UserSession.getCurrentUserId(), Boolean.TRUE);
        update.put("seenBy", seenBy);
        FirebaseFirestore.getInstance()
                .collection("conversations")
                .document(finalSPkId)
                .collection("messages")
                .document(messageId)
                .set(update, SetOptions.merge())
                .addOnCompleteListener(new EmptyCompleteListener());
    }

    private boolean hasNewMessages;
    boolean resetUnreadOnExit;

    @Override
    protected void onResume() {
        // Re-adds the key after onStop removed it.
        activeConversations.add(conversationKey);
        if (adapter != null && hasNewMessages) {
            adapter.notifyDataSetChanged();
            hasNewMessages = false;
        }

        // Reconnect Firebase
        if (writingStatusRef != null)
            DatabaseReference.goOnline();

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activeConversations.remove(conversationKey);
    }

    @Override
    protected void onDestroy() {
        activeConversations.remove(conversationKey);

        if (adapter != null) {
            // Stops the Firestore listener started in setupAdapter.
            adapter.stopListening();

            // Only update Firestore if reset flag is set
            if (resetUnreadOnExit) {
                String finalSPkId = conversationKey;
                HashMap<String, Object> counts = new HashMap<>();
                // Merging writes only this user's counter inside messageCount, setting it to 0.
                counts.put("user_" + UserSession.getCurrentUserId(), 0);
                HashMap<String, Object> update = new HashMap<>();
                update.put("messageCount", counts);
                FirebaseFirestore.getInstance()
                        .collection("conversations")
                        .document(finalSPkId)
                        .set(update, SetOptions.merge());
            }
        }

        // Save last message to TLastMessage
        if (!TextUtils.isEmpty(lastMessageText)) {
            // Saves the newest text and time gathered by updateLastMessage, under the same
            // hashCode key that initExtras reads.
            TLastMessage.updateMessage(conversationKey.hashCode(), lastMessageText, lastMessageTime);
        }

        if (writingStatusRef != null) {
            // The listener is removed before going offline, and the reference is cleared so no
            // other code path uses it again.
            writingStatusRef.removeEventListener(writingListener);

            // Disconnect Firebase
            DatabaseReference.goOffline();
        }
        writingStatusRef = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // goOffline is static and disconnects the app's default database client while the screen
        // is paused.
        if (writingStatusRef != null) {
            // Disconnect Firebase
            DatabaseReference.goOffline();
        }
        super.onPause();
    }

    /**
     * Null until setupAdapter runs, which is why the scroll runnables check it first.
     */
    FirestoreRecyclerAdapter adapter;
    /**
     * When set, setupAdapter loads only messages created after this date.
     */
    Date lastDate;


    /**
     * The rewarded-ad load callback; it carries the activity so the dismiss callback can clear its ad.
     */
    static class AdHost extends RewardedAdLoadCallback {
        final ConversationActivity activity;

        AdHost(ConversationActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Holds one message row's views. findViewById leaves a field null when the row layout lacks
     * that id.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;        // R.id.item_title
        public TextView subtitleView;     // R.id.item_subtitle
        public View dividerView;          // R.id.divider
        public TextView timeView;         // R.id.comment_received_time
        public TextView dateView;         // R.id.comment_date
        public View spacerView;           // R.id.spacer

        MessageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            dividerView = itemView.findViewById(R.id.divider);
            timeView = itemView.findViewById(R.id.comment_received_time);
            dateView = itemView.findViewById(R.id.comment_date);
            spacerView = itemView.findViewById(R.id.spacer);
        }
    }

}
