package cc.bridenex.pregnancycalc.modules.comments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builder of the comments list fragment under its generated name. The fragment itself is the
 * generated CommentsListFragment; the argument keys are the ones its onCreate reads.
 */
public final class CommentsListFragment_ {

    private CommentsListFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CommentsListFragment> {

        @Override
        public CommentsListFragment build() {
            CommentsListFragment fragment = new CommentsListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ context(String context) {
            args.putString("mContext", context);
            return this;
        }

        public FragmentBuilder_ orderAsync(boolean orderAsync) {
            args.putBoolean("mOrderAsync", orderAsync);
            return this;
        }

        public FragmentBuilder_ userId(long userId) {
            args.putLong("mFkUserID", userId);
            return this;
        }
    }
}
