/*
 * Shows a star rating dialog that acts on the rating in two steps. A rating of four or more stores
 * a preference value and opens the app's store page. A lower rating turns the dialog into a
 * comment form; a second tap posts the comment and the whole-number rating through
 * AdminController.postContact. The view members follow the AndroidAnnotations pattern: onCreate
 * registers this dialog with its own notifier, onViewCreated fires it, and onViewChanged binds the
 * views and wires both buttons. The other button closes the dialog and stores a time five minutes
 * ahead in the nextRatePrompt preference.
 */
package app.login2;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.AdminController;

import app.config.ApiClient;
import app.events.PregnancyApp;
import util.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Declared final and built through Builder, which returns it typed as the FeedbackDialog parent
 * whose fields it binds.
 */
public final class RatingDialog extends FeedbackDialog implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int NONE = 0;

    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, so view
     * lookups return null then.
     */
    private View contentView;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Beans stored by putBean keyed by class; getBean casts the stored value without checking and
     * returns null for a missing key.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this dialog's notifier so the registration below is added to it; the previous
        // notifier comes back after super.onCreate, so any other fragment's notifier is left
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class may supply a view; the dialog_rating layout is inflated only when it
        // returns null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_rating, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view and the bound widgets when the view is destroyed so they are not held on
        // to afterwards; onViewChanged binds them again for a new view.
        contentView = null;
        ratingBar = null;
        commentField = null;
        ratingLabel = null;
        descriptionView = null;
        submitButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated; the widgets are looked up by fixed view IDs in the inflated
        // layout.
        TextView titleView = (TextView) hasViews.internalFindViewById(2131362408);
        this.ratingBar = (RatingBar) hasViews.internalFindViewById(2131362550);
        this.commentField = (EditText) hasViews.internalFindViewById(2131362477);
        this.ratingLabel = (TextView) hasViews.internalFindViewById(2131362486);
        this.descriptionView = (TextView) hasViews.internalFindViewById(2131362468);
        this.submitButton = (Button) hasViews.internalFindViewById(2131361995);

        if (this.ratingLabel != null) {
            this.ratingLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The submitted flag marks the second step. It is set only by a first tap with
                    // a rating below four, and then this button sends the comment.
                    if (RatingDialog.this.submitted) {
                        String message = RatingDialog.this.commentField.getText().toString().trim();
                        // An empty or blank comment shows an error on the field and keeps the
                        // dialog open.
                        if (TextUtils.isEmpty(message)) {
                            RatingDialog.this.commentField.setError("الحقل مطلوب");
                            return;
                        }
                        HashMap<String, String> params = MapBuilder.of("s_details", message, "s_title", "vote");
                        // The float rating is cut to an int, so a rating of 3.5 is sent as "3".
                        params.put("i_rate", String.valueOf((int) RatingDialog.this.ratingBar.getRating()));
                        // The request runs through the application's spice manager, not this
                        // dialog's, so it is not tied to the dialog after dismiss below.
                        ApiClient.getService(AdminController.class).postContact(((PregnancyApp) PregnancyApp.appContext).getSpiceManager(), params, new SendSuccessCallback(RatingDialog.this));
                        RatingDialog.this.dismiss();
                    } else {
                        // First tap with fewer than four stars: hide the stars and description,
                        // show the comment field, and rename both buttons for the send step.
                        if (RatingDialog.this.ratingBar.getRating() < 4) {
                            RatingDialog.this.submitted = true;

                            RatingDialog.this.ratingBar.setVisibility(View.GONE);
                            RatingDialog.this.commentField.setVisibility(View.VISIBLE);
                            RatingDialog.this.descriptionView.setVisibility(View.GONE);

                            // Stores 0 here and 1 on the high-rating path; these values are
                            // written as they stand.
                            PregnancyApp.prefs.nextRatePrompt().put(0L);

                            RatingDialog.this.submitButton.setText("الغاء");
                            RatingDialog.this.ratingLabel.setText("ارسال");

                            return;
                        }

                        PregnancyApp.prefs.nextRatePrompt().put(1L);
                        Toast.makeText(getContext(), "اضف تقييمك لصفحة التطبيق على متجر جوجل لاستكمال التصويت", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                        // Opens the store in its own task without keeping it in the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            // Used when no app handles the market scheme; the web page shows the
                            // same app ID.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                        }

                        RatingDialog.this.dismiss();
                    }

                }
            });
        }

        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingDialog.this.dismiss();
                    // INTERVAL_HOUR is 3,600,000 ms, so a twelfth of it is 300,000 ms: the stored
                    // time is five minutes after the tap. The comment step keeps this same
                    // handler, so it also dismisses without sending.
                    PregnancyApp.prefs.nextRatePrompt().put(System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR / 12);
                }
            });
        }

        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this dialog as the view source, after the view exists, so the
        // lookups can find the widgets.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        this.beans.put(key, value);
    }

    public static class Builder extends FragmentBuilder<Builder, FeedbackDialog> {
        @Override
        public FeedbackDialog build() {
            RatingDialog fragment = new RatingDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
