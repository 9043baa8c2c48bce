package cc.bridenex.pregnancycalc.modules.comments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builder of the comment form dialog under its generated name. The dialog itself is the generated
 * CommentFormFragment.
 */
public final class CommentDialogFragment_ {

    public static final int NONE_STATE = 0;

    private CommentDialogFragment_() {
    }

    public static class CommentDialogBuilder extends FragmentBuilder<CommentDialogBuilder, CommentDialogFragment> {

        @Override
        public CommentDialogFragment build() {
            CommentFormFragment fragment = new CommentFormFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
