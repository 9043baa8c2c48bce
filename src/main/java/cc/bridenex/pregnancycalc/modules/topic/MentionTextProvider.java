/*
 * Resolves mention ids to display text by asking the topic form activity for the nickname matching
 * each id.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.utils.Mention;

class MentionTextProvider implements Mention.NameResolver {
    final TopicFormActivity owner;

    MentionTextProvider(TopicFormActivity topicFormActivity) {
        owner = topicFormActivity;
    }

    @Override
    public String getName(int id) {
        // ends the name with an invisible separator
        return owner.getNicknameById(id) + "\u2063";
    }
}
