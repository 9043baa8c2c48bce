/*
 * Resolves mention names by index for a comment cell by asking the cell's hosting HostActivity or
 * ProfileActivity; any other context yields an empty string, and unlike the resolver in
 * CommentDialogFragment no separator is appended.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import cc.bridenex.pregnancycalc.modules.topic.HostActivity;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;
import cc.bridenex.pregnancycalc.utils.Mention;

class CommentMentionSource implements Mention.NameResolver{
    final CommentCellView view;

    CommentMentionSource(CommentCellView weakView) {
        this.view = weakView;
    }

    @Override
    public String getName(int index) {
        if (view.getContext() instanceof HostActivity) {
            return ((HostActivity) view.getContext()).getMentionName(index);
        }else if (view.getContext() instanceof ProfileActivity) {
            return ((ProfileActivity) view.getContext()).getMentionName(index);
        }else return "";
    }
}
