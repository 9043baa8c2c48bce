/*
 * Binds a comment cell's child views by id once its layout is inflated, then attaches click and
 * long-click handlers that call the parent CommentCellView's methods, open a profile screen or
 * open dialogs. Both constructors call init_, which registers this view with its own private
 * notifier. On the first onFinishInflate that notifier calls onViewChanged, which fills the
 * parent's view fields and wires the listeners. Only after that does the parent's onFinishInflate
 * run, so the parent already sees bound fields. Fields such as ownerUserId, commentId and
 * powerMenu come from the parent and are read only when a handler fires.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity_;
import app.login2.OptionsDialog;
import options.OptionsDialog_;

import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.ui.AutoMentionsEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentCellView_
  extends CommentCellView
  implements HasViews, OnViewChangedListener
{

  /**
   * Makes binding and listener setup happen once, even if onFinishInflate is called again on the
   * same instance.
   */
  private boolean alreadyInflated_ = false;

  /**
   * This view is registered with this instance's own notifier in init_, and the notifier is fired
   * once from onFinishInflate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CommentCellView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public CommentCellView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  private void init_() {
    // registerOnViewChangedListener adds to whichever notifier is current, so this view's notifier
    // is made current for that one call. The previous notifier is then put back, so other views
    // being built still register with theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches this view's own subtree, so the binding in onViewChanged only finds children of
    // this cell.
    return findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    // The flag is set before notifying, so a nested onFinishInflate during binding cannot bind a
    // second time.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Fields are bound and listeners attached before the parent's onFinishInflate runs below.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's declared type, so a layout child of another type throws
    // ClassCastException, while an absent id leaves the field null.
    bodyText = ((TextView) hasViews.internalFindViewById(R.id.bodyText));
    createdDateText = ((TextView) hasViews.internalFindViewById(R.id.createdDateText));
    nameText = ((TextView) hasViews.internalFindViewById(R.id.nameText));
    deletedText = ((TextView) hasViews.internalFindViewById(R.id.deletedText));
    avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.avatarView));
    replyContainer = ((View) hasViews.internalFindViewById(R.id.replyContainer));
    quoteContainer = ((View) hasViews.internalFindViewById(R.id.quoteContainer));
    quoteNameText = ((TextView) hasViews.internalFindViewById(R.id.quoteNameText));
    blockedContainer = ((View) hasViews.internalFindViewById(R.id.blockedContainer));
    quoteBodyText = ((TextView) hasViews.internalFindViewById(R.id.quoteBodyText));
    statusText = ((TextView) hasViews.internalFindViewById(R.id.statusText));
    menuIcon = ((ImageView) hasViews.internalFindViewById(R.id.menuIcon));
    attachedImage = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.attachedImage));
    ProgressBar attachedImageProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.attachedImageProgress));
    profileContainer = ((View) hasViews.internalFindViewById(R.id.profileContainer));
    detailsContainer = ((View) hasViews.internalFindViewById(R.id.detailsContainer));
    trustedContainer = ((View) hasViews.internalFindViewById(R.id.trustedContainer));
    ownerAvatar = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.ownerAvatar));
    replyActions = ((View) hasViews.internalFindViewById(R.id.replyActions));
    replyPanel = ((View) hasViews.internalFindViewById(R.id.replyPanel));
    // The actionBar field is bound to the replyBar id.
    actionBar = ((View) hasViews.internalFindViewById(R.id.replyBar));
    quoteButton = ((View) hasViews.internalFindViewById(R.id.quoteButton));
    actionsContainer = ((View) hasViews.internalFindViewById(R.id.actionsContainer));
    detailsGroupText = ((TextView) hasViews.internalFindViewById(R.id.detailsGroupText));
    dateText = ((TextView) hasViews.internalFindViewById(R.id.dateText));
    authorNameText = ((TextView) hasViews.internalFindViewById(R.id.authorNameText));
    sendButton = ((View) hasViews.internalFindViewById(R.id.sendButton));
    cancelButton = ((View) hasViews.internalFindViewById(R.id.cancelButton));
    replyInput = ((AutoMentionsEditText) hasViews.internalFindViewById(R.id.replyInput));
    trustedBadge = ((ImageView) hasViews.internalFindViewById(R.id.trustedBadge));
    connectionText = ((TextView) hasViews.internalFindViewById(R.id.connectionText));
    // Listeners are attached only to views present in the layout; a null field is skipped rather
    // than failing.
    View view_quoteContainer = quoteContainer;
    if (view_quoteContainer != null) {
      view_quoteContainer.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // A tap lets the quoted text grow to 100 lines; this handler never shrinks it back.
          quoteBodyText.setMaxLines(100);
        }

      });
    }
    View view_cancelButton = cancelButton;
    if (view_cancelButton != null) {
      view_cancelButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onCancelClicked();
        }

      });
    }
    TextView view_bodyText = bodyText;
    if (view_bodyText != null) {
      // The cell itself is the long-click listener, so its own onLongClick handles long presses on
      // the body text.
      view_bodyText.setOnLongClickListener(this);
    }
    ImageView view_avatarView = avatarView;
    if (view_avatarView != null) {
      view_avatarView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // When the cell is already shown inside a ProfileActivity, tapping the avatar does
          // nothing; otherwise a profile screen for ownerUserId opens.
          if (!(getContext() instanceof ProfileActivity)) {
            new ProfileActivity_.IntentBuilder_(getContext())
                    .withUserId(ownerUserId)
                    .start();
          }
        }

      });
    }
    View view_quoteButton = quoteButton;
    if (view_quoteButton != null) {
      view_quoteButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onQuoteClicked();
        }

      });
    }
    View view_sendButton = sendButton;
    if (view_sendButton != null) {
      view_sendButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onSendClicked();
        }

      });
    }
    View view_actionsContainer = actionsContainer;
    if (view_actionsContainer != null) {
      // Deletion from this container goes through DeleteReplyListener, so the item removed is the
      // cell's childCommentId, not commentId.
      view_actionsContainer.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
              // Asks for confirmation first. Confirming runs DeleteReplyListener; cancelling
              // only closes the dialog.
              AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
              alertDialogBuilder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u062a\u0639\u0644\u064a\u0642!");
              alertDialogBuilder
                      .setMessage("\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0630\u0641 \u0647\u0630\u0627 \u0627\u0644\u062a\u0639\u0644\u064a\u0642 \u061f\u061f")
                      .setPositiveButton("\u0645\u0648\u0627\u0641\u0642",new DeleteReplyListener(CommentCellView_.this))
                      .setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new DismissDialogListener(CommentCellView_.this));
              AlertDialog alertDialog = alertDialogBuilder.create();
              alertDialog.show();
          }

      });
    }
    View view_blockedContainer = blockedContainer;
    if (view_blockedContainer != null) {
      view_blockedContainer.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Opens the options dialog for the comment owner. The host context must be a
          // BaseActivity, or the casts below throw. The activity's SpiceManager is set on the
          // dialog before show().
          OptionsDialog_.OptionsDialogBuilder reportDialogBuilder = new OptionsDialog_.OptionsDialogBuilder().userId(ownerUserId);
          OptionsDialog optionsDialog = reportDialogBuilder.build();
          optionsDialog.spiceManager = ((BaseActivity) getContext()).getSpiceManager();
          optionsDialog.show(((BaseActivity) getContext()).getFragmentManager(),"");
        }

      });
    }
    ImageView view_menuIcon = menuIcon;
    if (view_menuIcon != null) {
      view_menuIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // The parent's popup menu opens as a drop-down anchored under the menu icon.
          powerMenu.showAsDropDown(menuIcon);
        }

      });
    }
  }

}
