/*
 * Fragment that shows the terms text and the app version. onCreate registers the instance with its
 * own notifier, and onCreateView keeps the content view. onViewCreated fires the notifier, and
 * onViewChanged then binds the text views and close button and runs afterViews to fill in the
 * text. onDestroyView drops the view references.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The type Terms dialog.
 * Shows the terms and conditions.
 */
public final class TermsDialog extends TermsDialogBase
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Per-instance notifier: it receives this fragment's registration in onCreate and fires it in
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    /**
     * Beans keyed by class. putBean replaces any earlier bean of the same class, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beanMap.get(beanClass);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, while contentView_ is null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is swapped in around super.onCreate so the registration reaches it,
        // then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; only when it returns null is dialog_terms
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_terms, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound fields after the view is destroyed stops the fragment from holding
        // views of a dead layout.
        this.versionText = null;
        this.bodyText = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beanMap.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.versionText = (TextView) hasViews.internalFindViewById(R.id.version_text);
        this.bodyText = (TextView) hasViews.internalFindViewById(R.id.body_text);
        // The close button is optional; when it is present, tapping it dismisses the dialog
        // returned by getDialog.
        View closeButton = (View) hasViews.internalFindViewById(R.id.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                }
            });
        }
        // Must run after both text views are bound, because afterViews writes to them.
        afterViews();
    }

    /**
     * Both create and build return a new TermsDialog carrying the collected args; they differ only
     * in declared return type.
     */
    public static class Builder extends FragmentBuilder {

        /**
         * Applies the same arguments as build(), but returns the TermsDialogBase type instead of
         * Object.
         */
        public TermsDialogBase create() {
            TermsDialogBase fragment_ = new TermsDialog();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public Object build() {
            Fragment fragment_ = new TermsDialog();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    private void afterViews() {
        PackageInfo pInfo = null;
        try {
            // A failed package lookup is caught and logged, leaving the version label unset while
            // the body text below is still filled.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            // Formats the fixed heading, then " v", then versionName; for example, versionName 2.1
            // gives the heading followed by " v2.1". Locale.US keeps the formatting independent of
            // the device locale.
            this.versionText.setText(String.format(Locale.US, "%s v%s", "الأحكام و الشروط", version));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bodyText.setText("\n" +
                "السلام عليكم ورحمة الله وبركاته\n" +
                "\n" +
                "مخالفة هذه الشروط تعرض حسابك للحظر وموضوعك للحذف.\n" +
                "\n" +
                "✔ منع مواضيع الثقافة الجنسية الغير لائقة.\n" +
                "✔ عدم نشر الإعلانات التجارية.\n" +
                "✔ يمنع نشر ارقام الجوالات وحسابات التواصل الاجتماعي ومجموعات الواتساب والتليجرام والخ.\n" +
                "✔ يمنع اشتراك الرجال.\n" +
                "✔ عدم مخالفة أحكام الشريعة الإسلامية والسنه النبوية الشريفة.\n" +
                "✔ الإحترام لجميع المستخدمات وعدم التعدي على اي منهن بأي نوع من الألفاظ او التجريح.\n" +
                "✔ عدم نشر المواضيع والعبارات والشعارات الطائفية\n" +
                "✔ عدم نشر المواضيع السياسية وأحداثها كالتفجيرات والقتال والحروب\n" +
                "✔ عدم نشر الشائعات.\n" +
                "✔يسمح بنشر المواضيع العامه النسائية.\n" +
                "✔ تمنع الصور الشخصيه المخله بالاخلاق والآداب الاسلاميه( صور الاحتضان، صور الرجال، صور فنانين، صور الإيحاء الغير اخلاقي، صور العشق، صور الممثلات والفنانات والخ...)\n" +
                "✔ تمنع أسماء العضويات بأسماء الرجال.");
        // LinkMovementMethod makes link spans in the body respond to taps and lets the text
        // scroll.
        this.bodyText.setMovementMethod(new LinkMovementMethod());
    }
}
