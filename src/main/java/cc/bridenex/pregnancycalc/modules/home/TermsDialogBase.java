package cc.bridenex.pregnancycalc.modules.home;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The community terms dialog (the annotated base of TermsDialog, which fills it), shown on the
 * first open of the home screen: the community rules and the app version.
 */
@EFragment(R.layout.dialog_terms)
public class TermsDialogBase extends DialogFragment {

    @ViewById(R.id.body_text)
    TextView bodyText;

    @ViewById(R.id.version_text)
    TextView versionText;
}
