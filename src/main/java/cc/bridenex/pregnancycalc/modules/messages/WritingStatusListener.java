/*
 * Watches the peer's typing node and restarts the typing indicator's countdown on each change
 * after the first, using initialLoaded to skip the opening snapshot.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class WritingStatusListener implements ValueEventListener {

    final ConversationActivity activity;

    WritingStatusListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // The first callback only delivers the current value
        if (!activity.initialLoaded) {
            activity.initialLoaded = true;
            return;
        }
        // Each later write by the peer refills the countdown to 3000 ms, so the indicator stays
        // visible while timestamps keep arriving.
        ConversationActivity.resetCountdown(activity);
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
