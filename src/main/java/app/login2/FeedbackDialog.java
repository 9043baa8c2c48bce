/*
 * Feedback dialog whose layout and views are bound by Android Annotations: a comment field, a
 * rating bar, rating and description labels, and a button bound to the btn_close id. It also keeps
 * a submitted flag.
 */
package app.login2;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cc.bridenex.pregnancycalc.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_content_feedback)
public class FeedbackDialog extends DialogFragment {
  @ViewById(R.id.commentField)
  EditText commentField;
  @ViewById(R.id.ratingBar)
  RatingBar ratingBar;
  @ViewById(R.id.ratingLabel)
  TextView ratingLabel;
  @ViewById(R.id.descriptionView)
  TextView descriptionView;
  @ViewById(R.id.btn_close)
  Button submitButton;
  boolean submitted;
}
