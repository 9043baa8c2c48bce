/*
 * Holds one user record that Jackson reads from server JSON and ORMLite stores in the t_user
 * table. Jackson creates instances through factory, which looks up the DAO's object cache by
 * pk_i_id and reuses a cached instance if one exists. The remaining JSON properties are then set
 * on that instance, so repeated JSON for the same id updates one shared object. The DAO is created
 * lazily by getDaoInstance and shared by factory and getUser. The class also turns
 * dt_last_activity_date into presence text through TimeAgo and turns stored image names into URLs
 * through ConversationIdHelper; equality and hashing use pk_i_id alone.
 */
package cc.bridenex.pregnancycalc.db.tables;

import helpers.ConversationIdHelper;

import database.DatabaseManager;

import android.content.Context;
import android.text.TextUtils;

import cc.bridenex.pregnancycalc.utils.TimeAgo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Unknown JSON keys are skipped, so server fields this class does not declare do not fail
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName="t_user")
public class TUser extends BaseTable<TUser,Integer> implements Serializable{
    private static final String TAG = TUser.class.getSimpleName();
    public static final String CACHE_NAME = TUser.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getDaoInstance hands other threads a fully
     * created DAO.
     */
    @JsonIgnore
    private static volatile Dao<TUser, Integer> sDao;

    /**
     * Primary key of t_user; factory and the object cache also key instances on this value.
     */
    @JsonProperty("pk_i_id")
    @DatabaseField(id = true, columnName = COLUMN_PK_I_ID)
    private Integer pk_i_id;

    /**
     * Dates arrive as "yyyy-MM-dd HH:mm:ss" strings parsed with the US locale and are stored as
     * epoch milliseconds (DATE_LONG); the other date fields below use the same pairing.
     */
    @JsonProperty("dt_blocking_date")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",
            locale = "US",
            shape = JsonFormat.Shape.STRING)
    @DatabaseField(columnName = "dt_blocking_date", dataType = DataType.DATE_LONG)
    private Date dt_blocking_date;

    @JsonProperty("dt_created_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale="US")
    @DatabaseField(columnName = "dt_created_date", dataType = DataType.DATE_LONG)
    private Date dt_created_date;

    @JsonProperty("dt_deleted_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale="US")
    @DatabaseField(columnName = "dt_deleted_date", dataType = DataType.DATE_LONG)
    private Date dt_deleted_date;

    /**
     * The JSON key (dt_verification_date) and the column (dt_verified_date) differ here, as
     * JSON_dt_verified_date and COLUMN_dt_verified_date below also show.
     */
    @JsonProperty("dt_verification_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale="US")
    @DatabaseField(columnName = "dt_verified_date", dataType = DataType.DATE_LONG)
    private Date dt_dt_verified_date;

    /**
     * isFollow returns true exactly when this date is non-null.
     */
    @JsonProperty("dt_following_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale="US")
    @DatabaseField(columnName = "dt_following_date", dataType = DataType.DATE_LONG)
    private Date dt_following_date;

    /**
     * The three getConnection methods build their presence text from this date.
     */
    @JsonProperty("dt_last_activity_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    @DatabaseField(columnName = "dt_last_activity_date", dataType = DataType.DATE_LONG)
    private Date dt_last_activity_date;

    @JsonProperty("dt_modified_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale="US")
    @DatabaseField(columnName = "dt_modified_date", dataType = DataType.DATE_LONG)
    private Date dt_modified_date;

    @JsonProperty("dt_notification_seen_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", locale="US")
    private Date dt_notification_seen_date;

    @JsonProperty("e_oauth_provider")
    @DatabaseField(columnName = "e_oauth_provider")
    private String e_oauth_provider;

    @JsonProperty("i_comments_count")
    @DatabaseField(columnName = "i_comments_count")
    private int i_comments_count;

    @JsonProperty("i_favorites_topics_count")
    @DatabaseField(columnName = "i_favorites_topics_count")
    private int i_favorites_topics_count;

    @JsonProperty("i_followers_users_count")
    @DatabaseField(columnName = "i_followers_users_count")
    private int i_followers_users_count;

    @JsonProperty("i_followings_topics_count")
    @DatabaseField(columnName = "i_followings_topics_count")
    private int i_followings_topics_count;

    @JsonProperty("i_followings_users_count")
    @DatabaseField(columnName = "i_followings_users_count")
    private int i_followings_users_count;

    /**
     * JSON only, like dt_notification_seen_date; this count is not a column.
     */
    @JsonProperty("i_notifications_count")
    private int i_notifications_count;
    /**
     * These name strings equal the column names of the four count fields declared above.
     */
    public static final String i_favorites_topics_count_ = "i_favorites_topics_count";
    public static final String i_followers_users_count_ = "i_followers_users_count";
    public static final String i_followings_users_count_ = "i_followings_users_count";
    public static final String i_followings_topics_count_ = "i_followings_topics_count";

    @JsonProperty("i_topics_count")
    @DatabaseField(columnName = "i_topics_count")
    private int i_topics_count;

    @JsonProperty("b_enabled")
    @DatabaseField(columnName = "b_enabled")
    private boolean b_enabled;

    @JsonProperty("b_admin")
    @DatabaseField(columnName = "b_admin")
    private boolean b_admin;

    @JsonProperty("b_trusted")
    @DatabaseField(columnName = "b_trusted")
    private boolean b_trusted;

    @JsonProperty("b_verified")
    @DatabaseField(columnName = "b_verified")    private boolean b_verified;

    @JsonProperty("s_access_token")
    @DatabaseField(columnName = "s_access_token")
    private String s_access_token;

    @JsonProperty("s_avatar")
    @DatabaseField(columnName = "s_avatar")
    private String s_avatar;

    @JsonProperty("s_cover_photo")
    @DatabaseField(columnName = "s_cover_photo")
    private String s_cover_photo;

    @JsonProperty("s_email")
    @DatabaseField(columnName = "s_email")
    private String s_email;

    @JsonProperty("s_firebase_auth_custom_token")
    @DatabaseField(columnName = "s_firebase_auth_custom_token")
    private String s_firebase_auth_custom_token;

    /**
     * JSON only; the mobile number is not stored in t_user.
     */
    @JsonProperty("s_mobile_number")
    private String s_mobile_number;

    @JsonProperty("s_nickname")
    @DatabaseField(columnName = "s_nickname")
    private String s_nickname;

    @JsonProperty("s_oauth_token")
    @DatabaseField(columnName = "s_oauth_token")
    private String s_oauth_token;

    @JsonProperty("s_passcode")
    @DatabaseField(columnName = "s_passcode")
    private String s_passcode;

    @JsonProperty("s_password")
    @DatabaseField(columnName = "s_password")
    private String s_password;

    @JsonProperty("s_username")
    @DatabaseField(columnName = "s_username")
    private String s_username;

    /**
     * Filled from JSON key i_role_id but stored in column fk_i_role_id; isAdmin decides from this
     * value.
     */
    @JsonProperty("i_role_id")
    @DatabaseField(columnName = "fk_i_role_id")
    long fk_i_role_id;

    /**
     * Device list taken from JSON only; it is not persisted with the user row.
     */
    @JsonProperty("user_device")
    private List<TDevice> user_device;

    /**
     * Paired column and JSON names; each pair has the same value except the verified-date pair.
     */
    public static final String COLUMN_PK_I_ID="pk_i_id";
    public static final String JSON_PK_I_ID="pk_i_id";

    public static final String COLUMN_dt_created_date="dt_created_date";
    public static final String JSON_dt_created_date="dt_created_date";

    public static final String COLUMN_dt_deleted_date="dt_deleted_date";
    public static final String JSON_dt_deleted_date="dt_deleted_date";

    public static final String COLUMN_dt_verified_date="dt_verified_date";
    public static final String JSON_dt_verified_date="dt_verification_date";

    public static final String COLUMN_dt_modified_date ="dt_modified_date";
    public static final String JSON_dt_modified_date ="dt_modified_date";

    public static final String COLUMN_dt_notification_seen_date="dt_notification_seen_date";
    public static final String JSON_dt_notification_seen_date="dt_notification_seen_date";

    public static final String COLUMN_e_oauth_provider="e_oauth_provider";
    public static final String JSON_e_oauth_provider="e_oauth_provider";

    public static final String COLUMN_i_comments_count="i_comments_count";
    public static final String JSON_i_comments_count="i_comments_count";

    public static final String COLUMN_i_notifications_count="i_notifications_count";
    public static final String JSON_i_notifications_count="i_notifications_count";

    public static final String COLUMN_i_topics_count="i_topics_count";
    public static final String JSON_i_topics_count="i_topics_count";

    public static final String COLUMN_b_enabled="b_enabled";
    public static final String JSON_b_enabled="b_enabled";

    public static final String COLUMN_b_admin="b_admin";
    public static final String JSON_b_admin="b_admin";

    public static final String COLUMN_b_trusted_="b_trusted";
    public static final String JSON_b_trusted_="b_trusted";

    public static final String COLUMN_b_verified="b_verified";
    public static final String JSON_b_verified="b_verified";

    public static final String COLUMN_s_access_token="s_access_token";
    public static final String JSON_s_access_token="s_access_token";

    public static final String COLUMN_s_avatar="s_avatar";
    public static final String JSON_s_avatar="s_avatar";

    public static final String COLUMN_s_email="s_email";
    public static final String JSON_s_email="s_email";

    public static final String COLUMN_s_nickname="s_nickname";
    public static final String JSON_s_nickname="s_nickname";

    public static final String COLUMN_s_passcode="s_passcode";
    public static final String JSON_s_passcode="s_passcode";

    public static final String COLUMN_s_password="s_password";
    public static final String JSON_s_password="s_password";

    public static final String COLUMN_s_username="s_username";
    public static final String JSON_s_username="s_username";

    public static final String COLUMN_s_oauth_token="s_oauth_token";
    public static final String JSON_s_oauth_token="s_oauth_token";

    /**
     * ORMLite needs this no-argument constructor to build objects for rows it reads from t_user.
     */
    public TUser() {
        super();
    }

    /**
     * Jackson passes only pk_i_id here and sets every other property on the returned object
     * afterwards. On a cache hit the existing instance comes back and its fields are overwritten
     * in place; on a miss a new user is created and cached. Any exception, including a DAO that
     * has no object cache (getObjectCache returns null), yields a fresh user that is not cached.
     */
    @JsonCreator
    public static TUser factory(
            @JsonProperty(JSON_PK_I_ID) Integer pk_i_id ) {
        try{
            Dao<TUser, Integer> mDao=TUser.getDaoInstance();

            TUser user=mDao.getObjectCache().get(TUser.class,pk_i_id);
            if(user==null){
                user=new TUser(pk_i_id);
                // Cached under the DAO's data class, which is TUser, so the lookup above finds
                // this instance the next time the same id arrives.
                mDao.getObjectCache().put(getDaoInstance().getDataClass(), pk_i_id, user);
            }

            return user;
        }catch (Exception ignored){
            return new TUser(pk_i_id);
        }
    }


    /**
     * Used by factory; all other fields keep their defaults until Jackson or a setter fills them.
     */
    public TUser(Integer pk_i_id) {
        super();
        this.pk_i_id=pk_i_id;
    }

    /**
     * The DAO is created once, on first use, from the helper exposed by DatabaseManager.
     * Failures propagate to the caller, and sDao stays null so the next call retries.
     */
    @JsonIgnore
    public static Dao<TUser,Integer> getDaoInstance() throws Exception{
        if(sDao==null){
            synchronized (TUser.class){
                if(sDao==null){
                    sDao=DatabaseManager.getHelper().getDao(TUser.class);
                }
            }
        }
        return sDao;
    }

    private static void filterAllowableUser(Where<TUser, Integer> where, boolean appendQueryWhere) {
    }

    /**
     * Builds the query for the row whose pk_i_id equals user_id but does not run it.
     * prepareStatementString assembles the SQL, and any SQLException it throws lands in the catch;
     * the resulting string is discarded. Returns null if getDaoInstance throws; a later failure
     * returns the partly built builder.
     */
    public static QueryBuilder getUser(int user_id) {
        QueryBuilder<TUser, Integer> queryBuilder = null;
        try {
            queryBuilder = getDaoInstance().queryBuilder();

            queryBuilder.where()
                    .eq(COLUMN_PK_I_ID, user_id);

            queryBuilder.prepareStatementString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }

    private static void filterAllowableItems(Where<TUser, Integer> where, boolean appendQueryWhere) {
    }

    /**
     * Compares pk_i_id only, matching hashCode, so two instances with the same id are equal
     * whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TUser)) return false;
        TUser tUser = (TUser) o;
        if (!pk_i_id.equals(tUser.pk_i_id)) return false;
        return true;
    }

    /**
     * With no activity date, returns the fallback text, which is also given to TimeAgo. Otherwise
     * it puts a fixed prefix before the TimeAgo text. The minutes field is read after
     * formatTimeAgo runs; when it is 5 or less, the whole result becomes a font-colored HTML
     * marker. For example, minutes 3 gives the marker and minutes 6 keeps the prefixed text.
     * Unlike the two methods below, there is no 60-day cutoff.
     */
    public String getConnection(Context context) {
        TimeAgo timeAgo = new TimeAgo(context);
        String mConnection = "منذ مدة طويلة ";
        timeAgo.setFallbackText("منذ مدة طويلة ");
        if (dt_last_activity_date != null) {
            mConnection = "آخر تواجد " + timeAgo.formatTimeAgo(dt_last_activity_date, 60, "yyyy-MM-dd hh:mm:ss");
            if (timeAgo.minutes <= 5) {
                mConnection = "<font color='#acd11a'>" + "متواجدة ●" + "</font>";
            }
        }
        return mConnection;
    }

    /**
     * Returns "" when there is no activity date or when timeAgo.days exceeds 60: 61 days gives "",
     * while 60 days still shows the TimeAgo text. The days check runs before the minutes check, so
     * a result of 5 minutes or less returns only a dot inside a font tag.
     */
    public String getConnectionComment(Context context) {
        TimeAgo timeAgo = new TimeAgo(context);
        String mConnection = "";
        timeAgo.setFallbackText("");
        if (dt_last_activity_date != null) {
            mConnection = timeAgo.formatTimeAgo(dt_last_activity_date, 60, "yyyy-MM-dd hh:mm:ss");
            if (timeAgo.days > 60)
                return "";
            if (timeAgo.minutes <= 5) {
                mConnection = "<font color='#acd11a'> ● " + "</font>";
            }
        }
        return mConnection;
    }

    /**
     * Uses the same empty-date and 60-day cutoffs as getConnectionComment. In the case of 5
     * minutes or less, it returns the same marker text as getConnection instead of the bare dot.
     */
    public String getConnectionProfile(Context context) {
        TimeAgo timeAgo = new TimeAgo(context);
        String mConnection = "";
        timeAgo.setFallbackText("");
        if (dt_last_activity_date != null) {
            mConnection = timeAgo.formatTimeAgo(dt_last_activity_date, 60, "yyyy-MM-dd hh:mm:ss");
            if (timeAgo.days > 60)
                return "";
            if (timeAgo.minutes <= 5) {
                mConnection = "<font color='#acd11a'>" + "متواجدة ●" + "</font>";
            }
        }
        return mConnection;
    }

    /**
     * Null or empty gives "". A value starting with "http" (so "https" too) is returned unchanged.
     * Any other value is passed to ConversationIdHelper.getImageUrl to form the link.
     */
    public String getCoverPhoto() {
        if (TextUtils.isEmpty(s_cover_photo)) {
            return "";
        } else {
            if (s_cover_photo.startsWith("http"))
                return s_cover_photo;
            else
                return ConversationIdHelper.getImageUrl(s_cover_photo);
        }
    }

    public Date getDt_blocking_date() {
        return dt_blocking_date;
    }

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public Date getDt_deleted_date() {
        return dt_deleted_date;
    }

    public Date getDt_dt_verified_date() {
        return dt_dt_verified_date;
    }

    public Date getDt_following_date() {
        return dt_following_date;
    }

    public Date getDt_last_activity_date() {
        return dt_last_activity_date;
    }

    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public Date getDt_notification_seen_date() {
        return dt_notification_seen_date;
    }

    public String getE_oauth_provider() {
        return e_oauth_provider;
    }

    public long getFk_i_role_id() {
        return fk_i_role_id;
    }

    public int getI_comments_count() {
        return i_comments_count;
    }

    public int getI_favorites_topics_count() {
        return i_favorites_topics_count;
    }

    public int getI_followers_users_count() {
        return i_followers_users_count;
    }

    public int getI_followings_topics_count() {
        return i_followings_topics_count;
    }
    public int getI_followings_users_count() {
        return i_followings_users_count;
    }

    public int getI_notifications_count() {
        return i_notifications_count;
    }

    public int getI_topics_count() {
        return i_topics_count;
    }

    /**
     * Applies the same three cases as getCoverPhoto, but to s_avatar.
     */
    public String getOwnerImageLink() {
        if (TextUtils.isEmpty(s_avatar)) {
            return "";
        } else {
            if (s_avatar.startsWith("http"))
                return s_avatar;
            else
                return ConversationIdHelper.getImageUrl(s_avatar);
        }
    }

    @Override
    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public String getS_access_token() {
        return s_access_token;
    }

    public String getS_avatar() {
        return s_avatar;
    }

    public String getS_cover_photo() {
        return s_cover_photo;
    }

    public String getS_email() {
        return s_email;
    }

    public String getS_firebase_auth_custom_token() {
        return s_firebase_auth_custom_token;
    }

    public String getS_mobile_number() {
        return s_mobile_number;
    }

    public String getS_nickname() {
        return s_nickname;
    }

    public String getS_oauth_token() {
        return s_oauth_token;
    }

    public String getS_passcode() {
        return s_passcode;
    }

    public String getS_password() {
        return s_password;
    }

    public String getS_username() {
        return s_username;
    }

    /**
     * Formats dt_created_date, not dt_modified_date, through the caller's TimeAgo with a leading
     * space; returns "" when the date is null. The context argument is not read.
     */
    @JsonIgnore
    public String getTimeModifiedTxt(Context context,TimeAgo timeAgo) {
        String mTime = "";

        long curDate = System.currentTimeMillis();

        if (this.dt_created_date != null) {
            mTime=" "+ timeAgo.formatTimeAgo(this.dt_created_date, 365, "yyyy-MM-dd");
        }
        long total = System.currentTimeMillis();

        return mTime;
    }

    public List<TDevice> getUser_device() {
        return user_device;
    }

    /**
     * Hashes pk_i_id alone so that equal users land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return pk_i_id.hashCode();
    }

    /**
     * Decided from fk_i_role_id alone, true only for 1 or 2; the b_admin field plays no part.
     */
    public boolean isAdmin() {
        return fk_i_role_id == 1 || fk_i_role_id == 2;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public boolean isB_trusted() {
        return b_trusted;
    }

    public boolean isB_verified() {
        return b_verified;
    }

    /**
     * Depends only on dt_following_date, so setting that date to null makes this false.
     */
    public boolean isFollow() {
        return dt_following_date!=null;
    }

    public void setB_admin(boolean b_admin) {
        this.b_admin = b_admin;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public void setB_trusted(boolean b_trusted) {
        this.b_trusted = b_trusted;
    }

    public void setB_verified(boolean b_verified) {
        this.b_verified = b_verified;
    }

    public void setDt_blocking_date(Date dt_blocking_date) {
        this.dt_blocking_date = dt_blocking_date;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public void setDt_deleted_date(Date dt_deleted_date) {
        this.dt_deleted_date = dt_deleted_date;
    }

    public void setDt_dt_verified_date(Date dt_dt_verified_date) {
        this.dt_dt_verified_date = dt_dt_verified_date;
    }

    public void setDt_following_date(Date dt_following_date) {
        this.dt_following_date = dt_following_date;
    }

    public void setDt_last_activity_date(Date dt_last_activity_date) {
        this.dt_last_activity_date = dt_last_activity_date;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public void setDt_notification_seen_date(Date dt_notification_seen_date) {
        this.dt_notification_seen_date = dt_notification_seen_date;
    }

    public void setE_oauth_provider(String e_oauth_provider) {
        this.e_oauth_provider = e_oauth_provider;
    }

    /**
     * Changes what isAdmin returns.
     */
    public void setFk_i_role_id(long fk_i_role_id) {
        this.fk_i_role_id = fk_i_role_id;
    }

    public void setI_comments_count(int i_comments_count) {
        this.i_comments_count = i_comments_count;
    }

    public void setI_favorites_topics_count(int i_favorites_topics_count) {
        this.i_favorites_topics_count = i_favorites_topics_count;
    }

    public void setI_followers_users_count(int i_followers_users_count) {
        this.i_followers_users_count = i_followers_users_count;
    }

    public void setI_followings_topics_count(int i_followings_topics_count) {
        this.i_followings_topics_count = i_followings_topics_count;
    }

    public void setI_followings_users_count(int i_followings_users_count) {
        this.i_followings_users_count = i_followings_users_count;
    }

    public void setI_notifications_count(int i_notifications_count) {
        this.i_notifications_count = i_notifications_count;
    }

    public void setI_topics_count(int i_topics_count) {
        this.i_topics_count = i_topics_count;
    }

    /**
     * Changing the id changes equals and hashCode. An instance already placed in a hash set or map
     * will no longer be found there, and the object cache still holds it under the old id.
     */
    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public void setS_access_token(String s_access_token) {
        this.s_access_token = s_access_token;
    }

    public void setS_avatar(String s_avatar) {
        this.s_avatar = s_avatar;
    }

    public void setS_cover_photo(String s_cover_photo) {
        this.s_cover_photo = s_cover_photo;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public void setS_firebase_auth_custom_token(String s_firebase_auth_custom_token) {
        this.s_firebase_auth_custom_token = s_firebase_auth_custom_token;
    }

    public void setS_mobile_number(String s_mobile_number) {
        this.s_mobile_number = s_mobile_number;
    }

    public void setS_nickname(String s_nickname) {
        this.s_nickname = s_nickname;
    }

    public void setS_oauth_token(String s_oauth_token) {
        this.s_oauth_token = s_oauth_token;
    }

    public void setS_passcode(String s_passcode) {
        this.s_passcode = s_passcode;
    }

    public void setS_password(String s_password) {
        this.s_password = s_password;
    }

    public void setS_username(String s_username) {
        this.s_username = s_username;
    }

    public void setUser_device(List<TDevice> user_device) {
        this.user_device = user_device;
    }
}
