package app.ui;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Dialog showing one text message; the annotated base of MessageDialogFragment, which binds the
 * layout and sets the text.
 */
@EFragment
public class BaseFragment extends DialogFragment {

    @FragmentArg
    protected String content;

    @ViewById
    protected TextView contentText;
}
