/*
 * Shows a single text message in a dialog with a transparent window background and a close button
 * that dismisses it. MessageDialogBuilder stores the text under the "content" argument, and
 * onCreate reads it back. onViewCreated fires the view-changed notifier, whose onViewChanged
 * callback binds the message view, wires the close button and sets the text. Lookups through
 * internalFindViewById use the view kept by onCreateView, which onDestroyView clears.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import app.ui.BaseFragment;
import cc.bridenex.pregnancycalc.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDialogFragment extends BaseFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int ZERO_VALUE = 0;
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Beans stored by putBean and read by getBean, keyed by class; an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        // Returns null before onCreateView and after onDestroyView, because contentView is null
        // then.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This fragment's notifier is installed while onCreate runs, so listener registration
        // targets it. The previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // The argument is read before super.onCreate, so content is already set by then. Without a
        // "content" key, content keeps its current value.
        if (arguments != null && arguments.containsKey("content")) {
            content = arguments.getString("content");
        }
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Uses the superclass view if it returns one, otherwise inflates the message layout
        // without attaching it to the parent.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.fragment_message_dialog, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references after destroy keeps lookups returning null until a new view
        // exists.
        contentView = null;
        contentText = null;
    }

    @Override
    public void onViewChanged(HasViews views) {
        contentText = (TextView) views.internalFindViewById(R.id.message_text);
        View closeButton = views.internalFindViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialogFragment.this.dismiss();
                }
            });
        }
        // Color 0 is fully transparent, so only the inflated layout is visible. getDialog() must
        // be non-null here, so the fragment has to be shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        contentText.setText(content);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged with this fragment as the view source.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    public static class MessageDialogBuilder extends FragmentBuilder {
        /**
         * create and build both return a new MessageDialogFragment carrying the builder's
         * arguments. create types the result as BaseFragment so the caller can call show().
         */
        public BaseFragment create() {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.setArguments(args);
            return dialog;
        }

        public MessageDialogBuilder setContent(String content) {
            args.putString("content", content);
            return this;
        }

        @Override
        public Object build() {
            Fragment fragment = new MessageDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
