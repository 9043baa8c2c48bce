/*
 * When a suggested topic is chosen, puts its title in the form's title field, drops focus from it,
 * and opens TopicDetailsActivity for that topic's id through the generated intent builder.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicSelectListener implements AutoCompleteView.OnItemChosenListener {
    final TopicFormActivity owner;

    TopicSelectListener(TopicFormActivity topicFormActivity) {
        owner = topicFormActivity;
    }

    @Override
    public void onItemChosen(Object item) {

        TTopic topic = (TTopic) item;

        owner.titleView.setText(topic.getS_title());

        owner.titleView.clearFocus();
        new TopicDetailsActivity_.IntentBuilder_(owner).itemId(topic.getPk_i_id()).start();


    }

}
