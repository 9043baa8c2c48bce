/*
 * Wires the side menu: once the menu has inflated, onViewChanged looks up the row views by id,
 * stores them in the ViewMenu fields and attaches a click listener to each row it finds. Most rows
 * open a screen through FragmentHolderActivity_ with a FragmentType; some first pass
 * UserSession.requireLogin. Share, rate and privacy build intents, feedback shows a rating dialog
 * and logout asks for confirmation. The constructors register this view on its own
 * OnViewChangedNotifier, and onFinishInflate fires it once. updateVisibility also makes the web
 * assistant row follow chatGptView's visibility.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsLogger;

import app.login2.RatingDialog;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.autopilot.ConversationAutoPilotActivity_;
import cc.bridenex.pregnancycalc.modules.common.ChatGptWeb_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;
import cc.bridenex.pregnancycalc.modules.topic.FavoriteNotifiyActivity_;
import cc.bridenex.pregnancycalc.modules.user.DisabledAccountActivity_;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity_;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the side menu's views and its rows: the user row (login for guests, my profile otherwise),
 * phone activation on my profile, the admins' user management, the pregnancy and account settings,
 * reminders, the doctor's due-date calculator, favourite and followed topics, account switch,
 * invite and share (the store link), rate (the store page), help (support tickets), privacy (the
 * policy page), feedback (the rating dialog), about, logout and the AI assistant (native and web).
 */
public final class ViewMenu_
    extends ViewMenu
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the notifier fires, and listeners are attached, at most once per
     * instance.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Kept as a field, unlike the other rows, so updateVisibility can reach it after binding.
     */
    private View chatGptWebRow;

    /**
     * Each instance has its own notifier, so notifyViewChanged reaches only the listeners
     * registered while it was installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMenu_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The per-instance notifier is installed as the current one only while init_ registers
        // this view on it. The previous notifier is then put back, so an enclosing view's
        // registrations are not lost or mixed in.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public ViewMenu_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        // Registers on whichever notifier is current, which is why the constructors swap the
        // notifier in around this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The caller's target type decides the class, and a mismatch fails
        // with ClassCastException at the assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate can run more than once; the flag keeps the binding and listener setup to
        // the first run.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Binding happens before super.onFinishInflate, so the fields are already set when
            // ViewMenu's own inflate handling runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /** The web assistant's row shows with the native one's (Remote Config b_chatgpt_enabled). */
    @Override
    public void updateVisibility() {
        // The parent sets chatGptView's visibility first, so the copy below picks up the new
        // value.
        super.updateVisibility();
        // Before onViewChanged, or when the layout has no such row, the field is null and nothing
        // is mirrored.
        if (chatGptWebRow != null) {
            chatGptWebRow.setVisibility(chatGptView.getVisibility());
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null, which is why every listener below is
        // attached only behind a null check.
        userInfoView = hasViews.internalFindViewById(R.id.user_info_view);
        avatar = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.avatar));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.name_text));
        vipBadge = hasViews.internalFindViewById(R.id.vip_badge);
        chatGptView = hasViews.internalFindViewById(R.id.chat_gpt_view);
        versionText = ((TextView) hasViews.internalFindViewById(R.id.version_text));
        inviteRow = hasViews.internalFindViewById(R.id.invite_row);
        shareRow = hasViews.internalFindViewById(R.id.share_row);
        rateRow = hasViews.internalFindViewById(R.id.rate_row);
        helpRow = hasViews.internalFindViewById(R.id.help_row);
        privacyRow = hasViews.internalFindViewById(R.id.privacy_row);
        feedbackRow = hasViews.internalFindViewById(R.id.feedback_row);
        aboutRow = hasViews.internalFindViewById(R.id.about_row);
        logoutRow = hasViews.internalFindViewById(R.id.logout_row);
        newLabelView = hasViews.internalFindViewById(R.id.new_label_view);
        // Captured once for all the listeners; every intent and dialog below is built on this
        // context.
        final Context context = getContext();
        if (nameText != null) {
            nameText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The profile opens only when requireLogin returns false; otherwise nothing
                    // more happens here.
                    if (!UserSession.requireLogin(context)) {
                        new ProfileActivity_.IntentBuilder_(context).withUserId(UserSession.getCurrentUserId()).start();
                    }
                }
            });
        }
        if (userInfoView != null) {
            userInfoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Unlike the name, this row opens the profile without a login check and adds
                    // the mShowActivation extra set to true.
                    new ProfileActivity_.IntentBuilder_(context).withUserId(UserSession.getCurrentUserId())
                            .extra("mShowActivation", true).start();
                }
            });
        }
        if (vipBadge != null) {
            vipBadge.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new DisabledAccountActivity_.IntentBuilder_(context).start();
                }
            });
        }
        // Maps each plain screen row to the FragmentType it opens, so one loop wires all of them.
        final HashMap<Integer, FragmentHolderBase.FragmentType> screenRows = new HashMap<>();
        screenRows.put(R.id.settings_row, FragmentHolderBase.FragmentType.SETTINGS);
        screenRows.put(R.id.account_settings_row, FragmentHolderBase.FragmentType.ACCOUNT_SETTINGS);
        screenRows.put(R.id.reminders_row, FragmentHolderBase.FragmentType.APPOINTMENT_FRAGMENT);
        screenRows.put(R.id.doctor_calc_row, FragmentHolderBase.FragmentType.DOCTOR_CALC);
        screenRows.put(R.id.switch_account_row, FragmentHolderBase.FragmentType.ALREADYLOGED);
        // Each iteration captures its own final rowId, so every row's listener looks up its own
        // type. HashMap order does not matter because the rows are independent.
        for (final Integer rowId : screenRows.keySet()) {
            View row = hasViews.internalFindViewById(rowId);
            if (row != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The type is read from the map at click time. A row id mapped to nothing
                        // would pass a null type.
                        new FragmentHolderActivity_.IntentBuilder_(context).fragmentType(screenRows.get(rowId)).start();
                    }
                });
            }
        }
        View favoriteRow = hasViews.internalFindViewById(R.id.favorite_row);
        if (favoriteRow != null) {
            favoriteRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The favourites screen opens only when requireLogin returns false.
                    if (!UserSession.requireLogin(context)) {
                        new FavoriteNotifiyActivity_.IntentBuilder_(context).start();
                    }
                }
            });
        }
        // One listener serves both rows. The clicked view is compared with inviteRow only to pick
        // the analytics event name, and the shared text is the same for both.
        View.OnClickListener shareListener = new View.OnClickListener() {
            public void onClick(View view) {
                AnalyticsLogger.logEvent(view == inviteRow ? "screen_main_menu_invite_click" : "screen_main_menu_share_click", new HashMap<>());
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The shared text ends with the app's own package name appended to the store
                // address, so it stays right for any build's package.
                send.putExtra(Intent.EXTRA_TEXT, "حاسبة الحمل http://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(send, "مشاركة"));
            }
        };
        if (inviteRow != null) {
            inviteRow.setOnClickListener(shareListener);
        }
        if (shareRow != null) {
            shareRow.setOnClickListener(shareListener);
        }
        if (rateRow != null) {
            rateRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Tries the store app first. Without an activity for that scheme,
                        // startActivity throws ActivityNotFoundException and the web store page
                        // opens instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                }
            });
        }
        if (helpRow != null) {
            helpRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Support tickets open only when requireLogin returns false.
                    if (!UserSession.requireLogin(context)) {
                        new FragmentHolderActivity_.IntentBuilder_(context).fragmentType(FragmentHolderBase.FragmentType.MYTICKETS).start();
                    }
                }
            });
        }
        if (privacyRow != null) {
            privacyRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The WEB fragment takes its page address from the "link" entry of params.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("link", "http://app.example/privacy-policy.html");
                    new FragmentHolderActivity_.IntentBuilder_(context).fragmentType(FragmentHolderBase.FragmentType.WEB).params(params).start();
                }
            });
        }
        if (feedbackRow != null) {
            feedbackRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Casts context to FragmentActivity to reach its fragment manager, so the menu
                    // must be inflated in a FragmentActivity; any other context throws
                    // ClassCastException on click.
                    new RatingDialog.Builder().build().show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            });
        }
        if (aboutRow != null) {
            aboutRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new FragmentHolderActivity_.IntentBuilder_(context).fragmentType(FragmentHolderBase.FragmentType.ABOUT_US).start();
                }
            });
        }
        if (logoutRow != null) {
            logoutRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Guests get no dialog; the click does nothing unless a user is logged in.
                    if (UserSession.isLoggedIn()) {
                        // Confirming hands this menu to LoginClickListener and cancelling to
                        // NoopClickListener.
                        new AlertDialog.Builder(context).setMessage("تسجيل الخروج")
                                .setPositiveButton(R.string.label_confirm, new LoginClickListener(ViewMenu_.this))
                                .setNegativeButton(R.string.label_cancel, new NoopClickListener(ViewMenu_.this)).show();
                    }
                }
            });
        }
        if (chatGptView != null) {
            chatGptView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new ConversationAutoPilotActivity_.IntentBuilder_(context).start();
                }
            });
        }
        // Stored in the field, not a local, so that later updateVisibility calls can set its
        // visibility from chatGptView.
        chatGptWebRow = hasViews.internalFindViewById(R.id.chat_gpt_web_row);
        if (chatGptWebRow != null) {
            chatGptWebRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new ChatGptWeb_.IntentBuilder_(context).start();
                }
            });
        }
    }
}
