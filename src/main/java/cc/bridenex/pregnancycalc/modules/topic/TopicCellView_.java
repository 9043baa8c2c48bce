/*
 * Binds the child views of a topic list cell to fields of the superclass and attaches their click
 * handlers through the AndroidAnnotations view-change mechanism. Each constructor registers the
 * cell with its own OnViewChangedNotifier. The first onFinishInflate fires that notifier, which
 * calls onViewChanged to look up each view by id and attach listeners. The blocked view opens an
 * options dialog for the cell's item. The edit and favorite icons each open a confirmation dialog
 * whose buttons hand the cell to separate listener classes.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;
import app.login2.OptionsDialog;
import options.OptionsDialog_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({"all", "lint"})
public final class TopicCellView_
    extends TopicCellView
    implements HasViews, OnViewChangedListener
{

    // Keeps binding to the first onFinishInflate call. It is set before notifying, so a repeated
    // or re-entrant call skips the lookups and does not attach the listeners a second time.
    private boolean inflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public TopicCellView_(Context context) {
        super(context);
        registerViewListener();
    }

    public TopicCellView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        registerViewListener();
    }

    public TopicCellView_(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        registerViewListener();
    }

    // Registration goes through a static current notifier, so this swaps in the per-instance
    // notifier, registers the cell on it, then puts the previous one back. Without the restore,
    // registrations made later elsewhere would land on this cell's notifier.
    private void registerViewListener() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Runs before super.onFinishInflate, so the bound fields and listeners are already in
            // place when the superclass call runs.
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the inflated layout leaves its field null. The listener blocks below
        // each check for null, so only views that exist get click handlers.
        avatar = hasViews.internalFindViewById(2131361819);
        contentView = hasViews.internalFindViewById(2131362231);
        adContainer = hasViews.internalFindViewById(2131361919);
        imagesContainer = hasViews.internalFindViewById(2131362272);
        ownerNameView = hasViews.internalFindViewById(2131361846);
        titleView = hasViews.internalFindViewById(2131361848);
        detailsView = hasViews.internalFindViewById(2131361847);
        timeView = hasViews.internalFindViewById(2131361844);
        commentCountView = hasViews.internalFindViewById(2131361843);
        viewCountView = hasViews.internalFindViewById(2131361849);
        trustedIcon = hasViews.internalFindViewById(2131362846);
        editIcon = hasViews.internalFindViewById(2131362201);
        favoriteIcon = hasViews.internalFindViewById(2131362177);
        blockedView = hasViews.internalFindViewById(2131362832);
        if (blockedView != null) {
            blockedView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicCellView_ cellView = TopicCellView_.this;
                    int noneState = OptionsDialog_.NONE_STATE;
                    OptionsDialog_.OptionsDialogBuilder builder = new OptionsDialog_.OptionsDialogBuilder();
                    builder.item(cellView.item);
                    OptionsDialog dialog = builder.build();
                    // The cell's context must be a BaseActivity, or this cast throws
                    // ClassCastException. That activity supplies both the dialog's spice manager
                    // and the fragment manager used to show it, with an empty tag.
                    dialog.spiceManager = ((BaseActivity) cellView.getContext()).getSpiceManager();
                    dialog.show(((BaseActivity) cellView.getContext()).getFragmentManager(), "");
                }

            }
            );
        }
        if (editIcon != null) {
            editIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicCellView_ cellView = TopicCellView_.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(cellView.getContext());
                    builder.setTitle("\u0633\u064a\u062a\u0645 \u0627\u0644\u063a\u0627\u0621 \u0645\u062a\u0627\u0628\u0639\u0629 \u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0636\u0648\u0639\u061f");
                    // The title is a fixed string, while the message comes from the cell's
                    // unfollowMessage field. Confirming hands the cell to
                    // DeleteFollowClickListener, and the negative button hands it to
                    // DismissDialogOkListener.
                    builder.setMessage(cellView.unfollowMessage);
                    builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DeleteFollowClickListener(cellView))
                            .setNegativeButton("\u0627\u0644\u063a\u0627\u0621", new DismissDialogOkListener(cellView));
                    builder.create().show();
                }

            }
            );
        }
        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicCellView_ cellView = TopicCellView_.this;
                    AlertDialog.Builder builder = new AlertDialog.Builder(cellView.getContext());
                    builder.setTitle("\u0633\u064a\u062a\u0645 \u062d\u0630\u0641 \u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0636\u0648\u0639 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629 \u061f");
                    // Same dialog shape as the edit icon, but the message comes from
                    // unfavoriteMessage and the buttons use DeleteFavoriteClickListener and
                    // DismissDialogListener.
                    builder.setMessage(cellView.unfavoriteMessage);
                    builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DeleteFavoriteClickListener(cellView))
                            .setNegativeButton("\u0627\u0644\u063a\u0627\u0621", new DismissDialogListener(cellView));
                    builder.create().show();
                }

            }
            );
        }
    }

}
