/*
 * Binds the ForgotPasswordDialog to its layout and views through AndroidAnnotations view
 * notification. onCreate registers this fragment with a notifier while the superclass is created.
 * onCreateView inflates layout_description_dialog when the superclass returns no view.
 * onViewCreated then triggers onViewChanged, which binds emailField and wires the continue view's
 * click to submitForgotPassword. The builder creates instances of this class with its arguments
 * and types them as ForgotPasswordDialog.
 */
package cc.bridenex.pregnancycalc.modules.user;

import cc.bridenex.pregnancycalc.R;

public final class TextInputDialogFragment extends ForgotPasswordDialog
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener, org.androidannotations.api.bean.BeanHolder
{

    public static final int defaultFlag = 0;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * A bean registry keyed by class; getBean casts without checking, so a wrong type fails only
     * where the caller uses it.
     */
    private final java.util.Map<java.lang.Class<?> , java.lang.Object> beanMap_ = new java.util.HashMap<java.lang.Class<?> , java.lang.Object>();
    private android.view.View contentView_;

    public<T extends java.lang.Object>T getBean(java.lang.Class<T> beanName) {
        return ((T) beanMap_.get(beanName));
    }

    public<T extends java.lang.Object> void putBean(java.lang.Class<T> beanName, T bean) {
        beanMap_.put(beanName, bean);
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is set
        // only in between.
        return (T)(contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public void onCreate(final android.os.Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so the registration covers only
        // this fragment's creation.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, final android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_description_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references releases the destroyed hierarchy; emailField is bound again
        // on the next onViewChanged.
        contentView_ = null;
        emailField = null;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        emailField = hasViews.internalFindViewById(R.id.email);
        // The continue view is looked up by a numeric id; if it is absent, no click handler is
        // set.
        android.view.View view_continue = hasViews.internalFindViewById(2131361800);
        if (view_continue!= null) {
            view_continue.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TextInputDialogFragment.this.submitForgotPassword();
                }

            }
            );
        }
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so onViewChanged sees the finished content view.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static class TextInputDialogBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<TextInputDialogBuilder, ForgotPasswordDialog >
    {


        @Override
        public ForgotPasswordDialog build() {
            // Arguments set on the builder are copied onto the new fragment here.
            ForgotPasswordDialog fragment_ = new TextInputDialogFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
