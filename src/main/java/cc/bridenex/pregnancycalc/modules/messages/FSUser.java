/*
 * Firestore user profile model for messaging that holds display data, push tokens, app-open state,
 * platform and version, and a ban list of keys. getData builds a raw field map for writing a
 * profile directly, while the constructor and setters fill an object instance. getS_avatar
 * resolves the stored avatar into a link instead of returning it raw.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.google.firebase.firestore.FieldValue;

import helpers.ConversationIdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSUser {

    private String nickname;
    private String username;
    private String s_avatar;
    private int pk_id;
    private String s_fcm_token;
    /**
     * Both lists start empty, so adding and removing work on a new object; if a setter is given
     * null, addToBan and removeFromBan do nothing.
     */
    private List<String> fcm_tokens = new ArrayList<>();
    private boolean b_isOpenApp;
    private String s_platform;
    private String s_version;
    private List<String> banList = new ArrayList<>();

    /**
     * The token goes in through FieldValue.arrayUnion, so on write Firestore adds it to fcm_tokens
     * only if it is not already there, while s_fcm_token is replaced outright. This map always
     * resets banList to an empty list.
     */
    public static Map<String, Object> getData(Boolean b, int pkId, String nickname, String username, String avatar, String token, String platform, String version) {
        Map<String, Object> data = new HashMap<>();
        data.put("pk_id", pkId);
        data.put("banList", new ArrayList<>());
        data.put("nickname", nickname);
        data.put("username", username);
        data.put("s_avatar", avatar);
        data.put("fcm_tokens", FieldValue.arrayUnion(token));
        data.put("s_fcm_token", token);
        data.put("b_isOpenApp", b);
        data.put("s_platform", platform);
        data.put("s_version", version);
        return data;
    }

    public FSUser() {
    }

    /**
     * Empty avatar gives "", values starting with "http" pass through as full URLs, and anything
     * else goes through ConversationIdHelper.getImageUrl.
     */
    private String getOwnerImageLink(){
        if (TextUtils.isEmpty(s_avatar))
            return "";
        if (s_avatar.startsWith("http")) {
            return s_avatar;
        } else {
            return ConversationIdHelper.getImageUrl(s_avatar);
        }
    }

    /**
     * List.add keeps duplicates, so banning the same key twice stores it twice.
     */
    public void addToBan(String key){
        if (banList != null) {
            banList.add(key);
        }
    }

    public List<String> getBanList() {
        return banList;
    }

    public List<String> getFcm_tokens() {
        return fcm_tokens;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPk_id() {
        return pk_id;
    }

    /**
     * This returns the resolved link, not the stored value, so passing it back to setS_avatar
     * stores the resolved form.
     */
    public String getS_avatar() {
        return getOwnerImageLink();
    }

    public String getS_fcm_token() {
        return s_fcm_token;
    }

    public String getS_platform() {
        return s_platform;
    }

    public String getS_version() {
        return s_version;
    }

    public String getUsername() {
        return username;
    }

    public boolean isB_isOpenApp() {
        return b_isOpenApp;
    }

    /**
     * List.remove(Object) drops only the first match, so a key that was added twice needs two
     * calls to disappear.
     */
    public void removeFromBan(String key){
        if (banList != null) {
            banList.remove(key);
        }
    }

    public void setB_isOpenApp(boolean b_isOpenApp) {
        this.b_isOpenApp = b_isOpenApp;
    }

    public void setBanList(List<String> banList) {
        this.banList = banList;
    }

    public void setFcm_tokens(List<String> fcm_tokens) {
        this.fcm_tokens = fcm_tokens;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public void setS_avatar(String s_avatar) {
        this.s_avatar = s_avatar;
    }

    public void setS_fcm_token(String s_fcm_token) {
        this.s_fcm_token = s_fcm_token;
    }

    public void setS_platform(String s_platform) {
        this.s_platform = s_platform;
    }

    public void setS_version(String s_version) {
        this.s_version = s_version;
    }

    /**
     * The platform is fixed to "android" and the version is the app's version code as a string, so
     * code 42 becomes "42". The token goes only into s_fcm_token here, not into fcm_tokens.
     */
    public FSUser(int pkId, String nickname, String username, String avatar, String token) {
        this.nickname = nickname;
        this.username = username;
        this.s_avatar = avatar;
        this.pk_id = pkId;
        this.s_fcm_token = token;
        this.s_platform = "android";
        this.s_version = AppUtils.getAppVersionCode() + "";
    }
}
