/*
 * Resolves a user id to a nickname by loading the user row through the TUser DAO, for Mention's
 * name lookup.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.utils.Mention;

class MentionNicknameProvider implements Mention.NameResolver {
    final TopicCellView topicCellView;

    MentionNicknameProvider(TopicCellView topicCellView) {
        this.topicCellView = topicCellView;
    }

    @Override
    public String getName(int userId) {
        String ns = "";
        // Ids of zero or below skip the lookup; a missing row or a failing query also yields the
        // empty string.
        if (userId > 0) {
            try {
                TUser user = (TUser) TUser.getDaoInstance().queryForId(userId);
                if (user != null) {
                    ns = user.getS_nickname();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return ns;
    }
}
