/*
 * Prepares and launches a TikTok authorization request. login stores the result callback and
 * resolves the client key from remote config, using a placeholder when that is empty. It then
 * generates a random state string and builds the auth client and request. authorize sends that
 * request through the TikTok app, so it must be called after login, because before that client and
 * authRequest are null. The generated state stays in a public field until the next login call.
 */
package app.login;

import android.text.TextUtils;

import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;

import com.blankj.utilcode.util.ActivityUtils;
import com.tiktok.open.sdk.auth.AuthRequest;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.CharRange;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import auth.AuthCallbackData;
import tiktok.TikTokAuthClient;

public class TikTokLoginManager {
    private static TikTokLoginManager instance;
    /**
     * Built by login and sent by authorize. Each login call replaces it along with client and
     * state.
     */
    AuthRequest authRequest;
    public TikTokAuthClient client;
    public TikTokLoginListener callback;
    public String state;

    private TikTokLoginManager() {
    }

    public static TikTokLoginManager getInstance() {
        if (instance == null) {
            instance = new TikTokLoginManager();
        }
        return instance;
    }

    public void login(TikTokLoginListener callback) {
        this.callback = callback;
        String clientKey = RemoteConfig.getInstance().getTiktokKey();
        if (TextUtils.isEmpty(clientKey)){
            clientKey = "YOUR_TIKTOK_CLIENT_KEY";
        }

        // random 32-character alphanumeric state for the auth request
        List source = CollectionsKt.plus(CollectionsKt.plus(new CharRange('a', 'z'), new CharRange('A', 'Z')), new CharRange('0', '9'));
        SecureRandom random = new SecureRandom();
        IntProgression range = new IntRange(1, 32);
        // collectionSizeOrDefault returns the range's size, giving the list an initial capacity of
        // 32.
        ArrayList tempList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        IntIterator iterator = range.iterator();
        while (iterator.hasNext()) {
            // The index is discarded; the loop only needs to run 32 times.
            iterator.nextInt();
            tempList.add(source.get(random.nextInt(source.size())));
        }
        // Empty separator, prefix and postfix with a limit of -1 concatenate all 32 characters
        // without truncation.
        state = CollectionsKt.joinToString(tempList, "", "", "", -1, "...", null);

        // Binds the client to whichever activity is on top when login is called.
        client = new TikTokAuthClient(ActivityUtils.getTopActivity());
        authRequest = new AuthRequest(clientKey, "user.info.basic", "cc.bridenex.pregnancycalc://pregnancycalc", state, null, null);
    }

    public void authorize() {
        client.authorize(authRequest, TikTokAuthClient.AuthMode.TikTokApp);
    }

    public interface TikTokLoginListener {
        void onResult(AuthCallbackData data);
    }
}
