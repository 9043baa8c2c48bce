/*
 * Maps a row of table t_comment for both ORMLite storage and Jackson JSON binding, with foreign
 * links to a topic and a user that ORMLite stores as ids and loads as full objects. Jackson builds
 * instances through the factory, which looks the id up in the DAO's object cache first, so
 * repeated JSON for one id reuses a single object. The DAO is made lazily once and shared by the
 * factory and the two static query methods. Those methods return unexecuted QueryBuilders, one for
 * a topic's enabled non-spam comments and one for a user's paged comments. Computed getters read
 * through the linked user and format dates for display.
 */
package cc.bridenex.pregnancycalc.db.tables;

import helpers.ConversationIdHelper;

import database.DatabaseManager;

import android.content.Context;
import android.text.TextUtils;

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

import cc.bridenex.pregnancycalc.utils.TimeAgo;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so payloads with extra fields
 * still parse.
 */
@DatabaseTable(tableName = "t_comment")
@JsonIgnoreProperties(ignoreUnknown = true)
public class TComment extends BaseTable<TComment, Integer> implements Serializable {

    private static final String TAG = TComment.class.getSimpleName();
    public static final String CACHE_NAME = TComment.class.getSimpleName();


    public static final String JSON_FK_I_USER_ID = "fk_i_user_id";
    public static final String JSON_FK_I_topic_id = "fk_i_topic_id";

    public static final String JSON_s_options_name = "s_options";
    /**
     * The JSON key here is s_images while the column name is s_image_name, so the same field goes
     * by two different names.
     */
    public static final String JSON_s_image_name = "s_images";

    public static final String JSON_PK_I_ID = "pk_i_id";
    public static final String JSON_S_DETAILS = "s_details";
    public static final String JSON_b_spam = "b_spam";
    public static final String JSON_b_enabled = "b_enabled";

    public static final String JSON_dt_created_date = "dt_created_date";
    public static final String JSON_dt_modified_date = "dt_modified_date";
    public static final String JSON_dt_deleted_date = "dt_deleted_date";

    public static final String COLUMN_FK_I_USER_ID = "fk_i_user_id";
    public static final String COLUMN_FK_topic_id = "fk_i_topic_id";

    public static final String COLUMN_s_options_name = "s_options";
    public static final String COLUMN_s_image_name = "s_image_name";

    public static final String COLUMN_PK_I_ID = "pk_i_id";
    public static final String COLUMN_S_DETAILS = "s_details";
    public static final String COLUMN_b_spam = "b_spam";
    public static final String COLUMN_b_enabled = "b_enabled";
    public static final String COLUMN_dt_created_date = "dt_created_date";
    public static final String COLUMN_dt_modified_date = "dt_modified_date";
    public static final String COLUMN_dt_deleted_date = "dt_deleted_date";

    /**
     * Stored as the topic id in column fk_i_topic_id. foreignAutoRefresh loads the full topic when
     * a comment is read, and foreignAutoCreate inserts the topic if it has no row yet. In JSON
     * this binds from a nested topic object.
     */
    @DatabaseField(columnName = COLUMN_FK_topic_id, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    @JsonProperty("topic")
    public TTopic fk_i_topic_id;
    /**
     * Receives the flat topic id from JSON. It has no DatabaseField, so it is never stored; only
     * the linked TTopic column persists.
     */
    @JsonProperty(JSON_FK_I_topic_id)
    public Integer fk_i_topic_id_native;


    @DatabaseField(columnName = "s_options")
    @JsonProperty(JSON_s_options_name)
    private String s_options;

    //PK
    @DatabaseField(columnName = "pk_i_id", id = true)
    @JsonProperty(JSON_PK_I_ID)
    private Integer pk_i_id;

    @DatabaseField(columnName = "s_details")
    @JsonProperty(JSON_S_DETAILS)
    private String s_details;

    /**
     * Same scheme as the topic link: the user id is stored in fk_i_user_id, and ORMLite refreshes
     * or auto-creates the TUser. JSON supplies it as a nested user object.
     */
    @DatabaseField(columnName = COLUMN_FK_I_USER_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    @JsonProperty("user")
    public TUser fk_i_user_id;
    /**
     * Flat user id from JSON, held in memory only; getUserId reads the linked TUser, not this
     * field.
     */
    @JsonProperty(JSON_FK_I_USER_ID)
    private Integer fk_i_user_id_native;

    @DatabaseField(columnName = "i_likes_count")
    @JsonProperty("i_likes_count")
    private int i_likes_count;

    /**
     * DATE_LONG stores the date as a long number in the database. JSON carries it as text in
     * yyyy-MM-dd HH:mm:ss form, parsed with the US locale; the other three dates follow the same
     * pattern.
     */
    @DatabaseField(columnName = "dt_like_date", dataType = DataType.DATE_LONG)
    @JsonProperty("dt_like_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    private Date dt_like_date;

    //Date
    @DatabaseField(columnName = "dt_created_date", dataType = DataType.DATE_LONG)
    @JsonProperty(JSON_dt_created_date)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    private Date dt_created_date;

    @DatabaseField(columnName = "dt_modified_date", dataType = DataType.DATE_LONG)
    @JsonProperty(JSON_dt_modified_date)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    private Date dt_modified_date;

    @DatabaseField(columnName = "dt_deleted_date", dataType = DataType.DATE_LONG)
    @JsonProperty(JSON_dt_deleted_date)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    private Date dt_deleted_date;

    @DatabaseField(columnName = COLUMN_b_spam)
    @JsonProperty(JSON_b_spam)
    private boolean b_spam;

    /**
     * A primitive int, so a comment whose JSON has no parent id gets 0.
     */
    @DatabaseField(columnName = "fk_i_parent_id")
    @JsonProperty("fk_i_parent_id")
    private int fk_i_parent_id;

    // CHILDREN ************************************************************************************
    @JsonProperty("children")
    public List<TComment> children;

    @DatabaseField(columnName = COLUMN_b_enabled)
    @JsonProperty(JSON_b_enabled)
    private boolean b_enabled;

    @DatabaseField(columnName = COLUMN_s_image_name)
    @JsonProperty(JSON_s_image_name)
    private String s_image_name;

    /**
     * volatile makes the DAO reference written inside the lock visible to threads that read it
     * outside the lock in getDaoInstance.
     */
    @JsonIgnore
    private static volatile Dao<TComment, Integer> sDao;

    // ---------------------------------------------------------------------------------------------
    // constructors
    // ---------------------------------------------------------------------------------------------
    public TComment() {

    }

    /**
     * Sets only the id. Every other field keeps its default until Jackson or a setter fills it.
     */
    public TComment(Integer pk_i_id) {
        super();
        this.pk_i_id = pk_i_id;
    }

    // ---------------------------------------------------------------------------------------------
    // factories and daos
    // ---------------------------------------------------------------------------------------------
    @JsonCreator
    public static TComment factory(@JsonProperty(JSON_PK_I_ID) Integer pk_i_id) {
        // Jackson calls this with pk_i_id and then fills the remaining properties on whatever
        // object is returned. A cached instance for that id is therefore updated in place. If any
        // exception occurs, such as the DAO being unavailable, the method falls back to a fresh
        // object that is not cached.
        try {
            final Dao<TComment, Integer> dao = getDaoInstance();
            TComment result = dao.getObjectCache().get(TComment.class, pk_i_id);
            // create a new instance if one does not exist in the cache
            if (result == null) {
                result = new TComment(pk_i_id);
                // getDataClass() is TComment.class, so the put uses the same key type as the get
                // above.
                dao.getObjectCache().put(getDaoInstance().getDataClass(), pk_i_id, result);
            }
            return result;
        } catch (Exception e) {
            return new TComment(pk_i_id);
        }
    }

    @JsonIgnore
    public static Dao<TComment, Integer> getDaoInstance() throws Exception {
        // The first check skips locking once the DAO exists. The second check, inside the lock,
        // stops two threads that both saw null from each creating a DAO.
        if (sDao == null) {
            synchronized (TComment.class) {
                if (sDao == null) {
                    sDao = DatabaseManager.getHelper().getDao(TComment.class);
                }
            }
        }
        return sDao;
    }


    /**
     * Builds, but does not run, a query for comments of topicId that are enabled and not spam.
     * orderBy and orderByDateVsLike together decide the sort direction on the created date. If
     * getting the DAO throws, the method returns null.
     */
    public static QueryBuilder queryForComments(int topicId, boolean orderBy, int orderByDateVsLike, int objID) {
        QueryBuilder<TComment, Integer> queryBuilder = null;
        try {
            queryBuilder = getDaoInstance().queryBuilder();


            // The three conditions are ANDed and attached to queryBuilder, so running the builder
            // applies them.
            Where<TComment, Integer> where = queryBuilder.where().eq(COLUMN_FK_topic_id, topicId)
                    .and().eq(COLUMN_b_enabled, true)
                    .and().eq(COLUMN_b_spam, false);
            // Both branches sort by created date; only the direction differs. Example: orderBy
            // true with orderByDateVsLike 0 passes false, giving newest first. The same orderBy
            // with orderByDateVsLike 1 passes true, giving oldest first.
            if (orderByDateVsLike <= 0) {
                    queryBuilder.orderBy(COLUMN_dt_created_date, !orderBy);
            } else {
                queryBuilder.orderBy(COLUMN_dt_created_date, orderBy);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }


    /**
     * Builds an unexecuted query over all comments of one user, with no enabled or spam filter. It
     * returns null if the DAO cannot be obtained.
     */
    public static QueryBuilder queryForUserComments(long userIdLong, boolean orderBy, int page, int count) {
        QueryBuilder<TComment, Integer> queryBuilder = null;

        try {
            queryBuilder = getDaoInstance().queryBuilder();
            queryBuilder.where().eq(COLUMN_FK_I_USER_ID, userIdLong);

            // A page of zero or less takes the first count rows, with the sort direction opposite
            // to the paged branch. Pages are numbered from 1: page 3 with count 20 gives offset 40
            // and limit 20.
            if (page <= 0) {
                queryBuilder.limit((long) count);
                queryBuilder.orderBy(COLUMN_dt_created_date, !orderBy);
            } else {
                queryBuilder.offset((long) ((page - 1) * count));
                queryBuilder.limit((long) count);
                queryBuilder.orderBy(COLUMN_dt_created_date, orderBy);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }

    private static void filterAllowableItems(Where<TComment, Integer> where, boolean publishedTime) {
    }

    private static void filterAllowableUser(Where<TComment, Integer> where, boolean publishedTime) {
    }

    // ---------------------------------------------------------------------------------------------
    // transient and computed
    // ---------------------------------------------------------------------------------------------

    public Date getDt_created_date() {
        return dt_created_date;
    }

    public Date getDt_deleted_date() {
        return dt_deleted_date;
    }

    public Date getDt_like_date() {
        return dt_like_date;
    }

    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public String getFormatedCreatedDate(Context ctx) {
        // Creates a new TimeAgo on every call. The created date is passed 365 and a yyyy-MM-dd
        // pattern, whereas the deleted date below is passed 3.
        return (new TimeAgo(ctx)).formatTimeAgo(getDt_created_date(), 365, "yyyy-MM-dd");
    }

    public String getFormatedDeletedDate(Context ctx) {
        String formatedCreatedTime;
        // A comment with no deleted date yields an empty string instead of calling TimeAgo.
        if (getDt_deleted_date() != null) {
            formatedCreatedTime = (new TimeAgo(ctx)).formatTimeAgo(getDt_deleted_date(), 3, "yyyy-MM-dd");
        } else {
            formatedCreatedTime = "";
        }
        return formatedCreatedTime;
    }

    public int getI_likes_count() {
        return i_likes_count;
    }

    public String getImgIcon() {
        if (!TextUtils.isEmpty(s_image_name)) {
            if (s_image_name.startsWith("http://") || s_image_name.startsWith("https://")) {
                return s_image_name;
            }
        }

        return ConversationIdHelper.getImageUrl(s_image_name);
    }

    public String getOwnerImageLink() {
        // Returns "" when no user is linked. The same null check guards the other user-derived
        // getters below.
        return fk_i_user_id != null ? fk_i_user_id.getOwnerImageLink() : "";
    }

    public String getOwnerName() {
        return fk_i_user_id != null ? fk_i_user_id.getS_nickname() : "";
    }

    @Override
    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public String getS_details() {
        return s_details;
    }

    public String getS_image_name() {
        return s_image_name;
    }

    public String getS_options() {
        return s_options;
    }

    public int getUserId() {
        // Returns 0 when no user is linked.
        return this.fk_i_user_id != null ? fk_i_user_id.getPk_i_id() : 0;
    }

    public String getUserName() {
        return this.fk_i_user_id != null ? fk_i_user_id.getS_username() : "";
    }

    public boolean isB_spam() {
        return b_spam;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public boolean isTrustedOwner() {
        // Returns false when no user is linked.
        return this.fk_i_user_id != null ? fk_i_user_id.isB_trusted() : false;
    }

    public void setDt_created_date(Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public void setDt_deleted_date(Date dt_deleted_date) {
        this.dt_deleted_date = dt_deleted_date;
    }

    public void setDt_like_date(Date dt_like_date) {
        this.dt_like_date = dt_like_date;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public void setI_likes_count(int i_likes_count) {
        this.i_likes_count = i_likes_count;
    }

    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public void setS_details(String s_details) {
        this.s_details = s_details;
    }

    public void setS_image_name(String s_image_name) {
        this.s_image_name = s_image_name;
    }

    public void setB_spam(boolean b_spam) {
        this.b_spam = b_spam;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public void setS_options(String s_options) {
        this.s_options = s_options;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TComment)) return false;

        TComment other = (TComment) obj;
        // Two comments are equal when their ids are equal, whatever their other fields hold. This
        // matches the factory, which keys its cache by id alone.
        return this.pk_i_id.equals(other.pk_i_id);
    }

    @Override
    public int hashCode() {
        // Hashes the id only, so the hash stays consistent with equals.
        int hash = this.pk_i_id.hashCode();
        return hash;
    }
}
