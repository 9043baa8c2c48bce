/*
 * Builds TopicsListFragment instances: builder() returns a fresh builder, each setter puts one
 * value into the builder's argument bundle under a fixed key and returns the builder so calls
 * chain, and build() creates the fragment and hands it that bundle. Setting the same value twice
 * keeps the last one, since a Bundle put replaces the key.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builder of the topics list fragment under its generated name. The fragment itself is the
 * generated TopicsListFragment; the argument keys are the ones its onCreate reads.
 */
public final class TopicsListFragment_ {

    private TopicsListFragment_() {
    }

    public static TopicsListFragmentBuilder_ builder() {
        // Each call starts a new builder, so arguments from one build never leak into another.
        return new TopicsListFragmentBuilder_();
    }

    public static class TopicsListFragmentBuilder_ extends FragmentBuilder<TopicsListFragmentBuilder_, TopicsListFragment> {

        @Override
        public TopicsListFragment build() {
            TopicsListFragment fragment = new TopicsListFragment();
            // Arguments go in before the fragment is returned, so they are there when it attaches
            // and when it is recreated.
            fragment.setArguments(args);
            return fragment;
        }

        public TopicsListFragmentBuilder_ context(String context) {
            // The key strings here must match exactly the ones the fragment reads in onCreate; a
            // mismatch leaves that argument unset.
            args.putString("mContext", context);
            return this;
        }

        public TopicsListFragmentBuilder_ withContext(String context) {
            // The with* methods only delegate, writing the same key as the plain setter.
            return context(context);
        }

        public TopicsListFragmentBuilder_ categoryId(int categoryId) {
            args.putInt("fk_cat_id", categoryId);
            return this;
        }

        public TopicsListFragmentBuilder_ withCategoryId(int categoryId) {
            return categoryId(categoryId);
        }

        public TopicsListFragmentBuilder_ itemType(TopicConstants.TopicListType itemType) {
            // The enum is stored as a Serializable, so the reader casts it back to TopicListType.
            args.putSerializable("mItemType", itemType);
            return this;
        }

        public TopicsListFragmentBuilder_ withItemType(TopicConstants.TopicListType itemType) {
            return itemType(itemType);
        }

        public TopicsListFragmentBuilder_ searchKeyWord(String searchKeyWord) {
            args.putString("mSearchKeyWord", searchKeyWord);
            return this;
        }

        public TopicsListFragmentBuilder_ userId(long userId) {
            // The key is spelled "mUSerID" as written; the value is stored as a long.
            args.putLong("mUSerID", userId);
            return this;
        }
    }
}
