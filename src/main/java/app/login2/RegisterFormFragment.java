/*
 * Binds the registration form's views to the fields of its RegisterFragment parent and wires its
 * buttons, following the AndroidAnnotations pattern. onCreate loads the picker option labels and
 * registers this fragment with its own view notifier; onViewCreated fires the notifier, and
 * onViewChanged looks up the fields and attaches click handlers before calling afterViews. Tapping
 * the avatar opens a list dialog whose choice is handled by AvatarPickerListener, the submit
 * button runs submitRegistration, and the other buttons go back or finish the activity with a
 * result code.
 */
package app.login2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.pregnancycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment that represents the form to register a new user into the system.
 */
public final class RegisterFormFragment extends RegisterFragment implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int NONE = 0;

    /**
     * Null outside the span from onCreateView to onDestroyView, so internalFindViewById returns
     * null there.
     */
    private View contentView;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Class-keyed bean store for BeanHolder; getBean casts without checking and yields null for an
     * absent key.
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
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Needs an attached activity; getActivity would return null before attachment.
        Resources res = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Retrieve resources
        pickerOptions = res.getStringArray(R.array.customPickerOptions);
        // pickerOptions is filled before super.onCreate, so it is ready by the time views are
        // bound and the avatar dialog reads it.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was active before, so only this fragment's registration goes
        // to its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_register_form only when the parent returns no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_register_form, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Drops the widgets bound in onViewChanged along with the view; the next onViewChanged
        // binds them again.
        avatarView = null;
        nicknameField = null;
        emailField = null;
        passwordField = null;
        confirmPasswordField = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // Looks up the fields by the same view IDs the parent declares with ViewById; any ID
        // missing from the layout leaves its field null.
        avatarView = (SimpleDraweeView) hasViews.internalFindViewById(2131361819);
        nicknameField = (EditText) hasViews.internalFindViewById(2131361807);
        emailField = (EditText) hasViews.internalFindViewById(2131361806);
        passwordField = (EditText) hasViews.internalFindViewById(2131361808);
        confirmPasswordField = (EditText) hasViews.internalFindViewById(2131361811);
        View submit = hasViews.internalFindViewById(R.id.submitButton);
        View back = hasViews.internalFindViewById(R.id.back);
        View done = hasViews.internalFindViewById(R.id.done);
        View cancel = hasViews.internalFindViewById(R.id.cancel);

        // Each handler is attached only when its view exists in the layout, so a layout without a
        // given button still works.
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterFormFragment.this.submitRegistration();
                }
            });
        }

        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list order of pickerOptions is the which index AvatarPickerListener
                    // gets: 0 camera, 1 gallery, 2 default image.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, pickerOptions);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.choose_picture));
                    // Passing this fragment lets the listener store the image file and start
                    // activities whose results come back to this fragment.
                    builder.setAdapter(adapter, new AvatarPickerListener(RegisterFormFragment.this));

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }


        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hands the back tap to the activity's own back handling.
                    getActivity().onBackPressed();
                }
            });
        }

        if (done != null) {
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Result codes 9901 for done and 9902 for cancel are reported to whatever
                    // started this activity.
                    getActivity().setResult(9901);
                    getActivity().finish();
                }
            });
        }

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getActivity().setResult(9902);
                    getActivity().finish();
                }
            });
        }


        // Called after all views are bound and the handlers attached, so afterViews can use the
        // fields.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and with it the view binding, once the view has been created.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    /**
     * Builds the concrete subclass but returns it as RegisterFragment; the arguments collected by
     * the builder are set on the new fragment.
     */
    public static class Builder extends FragmentBuilder<Builder, RegisterFragment> {
        @Override
        public RegisterFragment build() {
            RegisterFormFragment fragment = new RegisterFormFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
