/*
 * Writes the current time to the user's own typing node while text changes, and writes nothing for
 * empty text. The peer observes the same node layout through WritingStatusListener.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class TypingTextWatcher implements TextWatcher {

    final ConversationActivity activity;

    TypingTextWatcher(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        int length = s.length();
        // Throttles writes to lengths of 2 or multiples of 3. Typing "hello" writes at lengths 2
        // and 3, but not at 1, 4 or 5.
        if (length != 2 && length % 3 != 0) {
            return;
        }

        if (activity.myWritingRef != null) {
            activity.myWritingRef.setValue(System.currentTimeMillis());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
