package formatting;

import android.text.TextUtils;

/**
 * The name shown for a user: the nickname, or the user name when no nickname is set.
 */
public class NameFormatter {

    public static CharSequence formatName(String nickname, String username) {
        return TextUtils.isEmpty(nickname) ? (username == null ? "" : username) : nickname;
    }

    public static CharSequence format(String nickname, String username) {
        return formatName(nickname, username);
    }
}
