/*
 * Maps a notification row of t_notificatio to an object that Jackson fills from server JSON and
 * ORMLite persists, with the recipient and actor as TUser and the topic as TTopic foreign objects.
 * Deserialization goes through factory, which reuses the object cached for the same id in the
 * shared DAO obtained from getDaoInstance. getNotification builds a paged, newest-first query
 * limited to rows whose recipient is the signed-in user from UserSession. The remaining methods
 * turn stored fields into display text: relative times through TimeAgo, owner name and image from
 * the loaded recipient, and the icon URL through ConversationIdHelper.
 */
package cc.bridenex.pregnancycalc.db.tables;

import text.StringBuilderHelper;

import database.DatabaseManager;

import helpers.ConversationIdHelper;

import android.content.Context;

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

import app.session.UserSession;

import cc.bridenex.pregnancycalc.utils.TimeAgo;

@DatabaseTable(tableName = "t_notificatio")
@JsonIgnoreProperties(ignoreUnknown = true)
public class TNotification extends BaseTable<TNotification, Integer> implements Serializable {
    public final static String COLUMN_PK_I_ID = "pk_i_id";
    public final static String COLUMN_i_type = "i_type";

    /**
     * Column names and JSON keys are kept as separate constants because they do not always match:
     * the message is stored in s_message but arrives under s_text, and the icon column constant is
     * named for an avatar but holds s_icon.
     */
    public final static String COLUMN_dt_created_date = "dt_created_date";
    public final static String COLUMN_b_pushed = "b_pushed";
    public final static String COLUMN_b_enabled = "b_enabled";

    public final static String COLUMN_FK_I_USER_ID = "fk_i_user_id";
    public final static String COLUMN_fk_i_sender_user_id = "fk_i_sender_user_id";

    public final static String COLUMN_FK_topic_id = "fk_i_topic_id";
    public final static String COLUMN_fk_i_comment_id = "fk_i_comment_id";

    public final static String COLUMN_i_target_id = "i_target_id";

    public final static String COLUMN_s_message = "s_message";
    public final static String COLUMN_s_avatar = "s_icon";
    public final static String COLUMN_s_object_ids = "s_object_ids";

    public final static String JSON_PK_I_ID = "pk_i_id";
    public final static String JSON_i_type = "i_type";

    public final static String JSON_dt_created_date = "dt_created_date";
    public final static String JSON_b_pushed = "b_pushed";
    public final static String JSON_b_enabled = "b_enabled";

    public final static String JSON_FK_I_USER_ID = "fk_i_user_id";
    public final static String JSON_fk_i_sender_user_id = "fk_i_sender_user_id";

    public final static String JSON_FK_I_topic_id = "fk_i_topic_id";
    public final static String JSON_fk_i_comment_id = "fk_i_comment_id";

    public final static String JSON_i_target_id = "i_target_id";

    public final static String JSON_s_message = "s_text";
    public final static String JSON_s_avatar = "s_icon";
    public final static String JSON_s_object_ids = "s_object_ids";

    public final static String CACHE_NAME = TNotification.class.getSimpleName();

    private static final String TAG = TNotification.class.getSimpleName();

    @JsonProperty(TNotification.JSON_PK_I_ID)
    @DatabaseField(columnName = TNotification.COLUMN_PK_I_ID, id = true)
    private Integer pk_i_id;

    @JsonProperty(TNotification.JSON_i_type)
    @DatabaseField(columnName = TNotification.COLUMN_i_type)
    private int i_type;

    /**
     * Dates arrive as text such as 2020-01-31 14:05:09 in this pattern with a US locale, and are
     * stored as a long epoch value by DATE_LONG rather than as a database date string.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING,
            pattern = "yyyy-MM-dd HH:mm:ss",
            locale = "US")
    @JsonProperty(TNotification.JSON_dt_created_date)
    @DatabaseField(columnName = TNotification.COLUMN_dt_created_date, dataType = DataType.DATE_LONG)
    private Date dt_created_date;

    @JsonProperty(TNotification.JSON_b_pushed)
    @DatabaseField(columnName = TNotification.COLUMN_b_pushed)
    private boolean b_pushed;

    @JsonProperty(TNotification.JSON_b_enabled)
    @DatabaseField(columnName = TNotification.COLUMN_b_enabled)
    private boolean b_enabled;

    /**
     * The JSON carries the recipient both as a plain id and as a nested user object; the plain id
     * is kept only in memory, while the nested object is the one saved as the fk_i_user_id foreign
     * column.
     */
    @JsonProperty(TNotification.JSON_FK_I_USER_ID)
    private Integer fk_i_user_id_native;
    /**
     * foreignAutoRefresh loads the full TUser whenever a notification is read, and
     * foreignAutoCreate inserts the referenced user when it is saved without an id yet.
     */
    @JsonProperty("user")
    @DatabaseField(columnName = TNotification.COLUMN_FK_I_USER_ID, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    public TUser fk_i_user_id;

    /**
     * Same split as the recipient: the sender's plain id stays in memory and the actor_user object
     * is persisted.
     */
    @JsonProperty(TNotification.JSON_fk_i_sender_user_id)
    private Integer fk_i_sender_user_id_native;
    @JsonProperty("actor_user")
    @DatabaseField(columnName = TNotification.COLUMN_fk_i_sender_user_id, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    public TUser fk_i_sender_user_id;

    /**
     * The topic follows the same pattern, with the nested topic object saved under fk_i_topic_id
     * and the plain id only kept in memory.
     */
    @JsonProperty(TNotification.JSON_FK_I_topic_id)
    public Integer fk_i_topic_id_native;
    @JsonProperty("topic")
    @DatabaseField(columnName = TNotification.COLUMN_FK_topic_id, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    public TTopic fk_i_topic_id;

    /**
     * Unlike user and topic, the comment is stored as a bare integer id with no foreign object
     * loaded.
     */
    @JsonProperty(TNotification.JSON_fk_i_comment_id)
    @DatabaseField(columnName = COLUMN_fk_i_comment_id)
    private Integer fk_i_comment_id;

    @JsonProperty(TNotification.JSON_i_target_id)
    @DatabaseField(columnName = TNotification.COLUMN_i_target_id)
    private int i_target_id;

    @JsonProperty(TNotification.JSON_s_message)
    @DatabaseField(columnName = TNotification.COLUMN_s_message)
    private String s_message;

    @JsonProperty(TNotification.JSON_s_avatar)
    @DatabaseField(columnName = TNotification.COLUMN_s_avatar)
    private String s_icon;

    @JsonProperty(TNotification.JSON_s_object_ids)
    @DatabaseField(columnName = TNotification.COLUMN_s_object_ids)
    private String s_object_ids;


    /**
     * Created once by getDaoInstance and shared by factory and getNotification; volatile so the
     * unlocked null check sees a fully assigned value.
     */
    @JsonIgnore
    private static volatile Dao<TNotification, Integer> sDao;

    public TNotification() {
    }

    /**
     * Jackson calls this with the id only and then sets the other properties on the returned
     * object, so a cached notification is updated in place by newer JSON.
     */
    @JsonCreator
    public static TNotification factory(@JsonProperty(TNotification.JSON_PK_I_ID) Integer pk_i_id) {
        try {
            Dao<TNotification, Integer> dao = getDaoInstance();
            TNotification item = dao.getObjectCache().get(TNotification.class, pk_i_id);
            if (item == null) {
                item = new TNotification(pk_i_id);
                dao.getObjectCache().put(getDaoInstance().getDataClass(), pk_i_id, item);
            }
            return item;
        } catch (Exception e) {
            // Any failure getting the DAO or using its cache falls back to an uncached instance.
            return new TNotification(pk_i_id);
        }
    }

    public TNotification(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }


    @JsonIgnore
    public static Dao<TNotification, Integer> getDaoInstance() throws Exception {
        // Double-checked locking so the DAO is created once even when several threads ask first at
        // the same time.
        if (TNotification.sDao == null) {
            synchronized (TNotification.class) {
                if (TNotification.sDao == null) {
                    Dao<TNotification, Integer> daoTCard = DatabaseManager.getInstance().getDao(TNotification.class);
                    TNotification.sDao = daoTCard;

                }
            }
        }
        return TNotification.sDao;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with the same id counts as equal; both equals
        // and hashCode require a non-null pk_i_id.
        if (!(o instanceof TNotification)) return false;
        TNotification that = (TNotification) o;
        if (!this.pk_i_id.equals(that.pk_i_id)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.pk_i_id.hashCode();
    }

    @Override
    public Integer getPk_i_id() {
        return this.pk_i_id;
    }

    public int getI_type() {
        return this.i_type;
    }

    public Date getDt_created_date() {
        return this.dt_created_date;
    }

    public boolean isB_pushed() {
        return this.b_pushed;
    }

    public boolean isB_enabled() {
        return this.b_enabled;
    }

    public Integer getFk_i_comment_id() {
        return this.fk_i_comment_id;
    }

    public int getI_target_id() {
        return this.i_target_id;
    }

    public String getS_message() {
        return this.s_message;
    }

    public String getS_avatar() {
        return this.s_icon;
    }

    public String getS_object_ids() {
        return s_object_ids;
    }

    public void setI_type(final int i_type) {
        this.i_type = i_type;
    }

    public void setDt_created_date(final Date dt_created_date) {
        this.dt_created_date = dt_created_date;
    }

    public void setB_pushed(final boolean b_pushed) {
        this.b_pushed = b_pushed;
    }

    public void setB_enabled(final boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public void setFk_i_comment_id(final Integer fk_i_comment_id) {
        this.fk_i_comment_id = fk_i_comment_id;
    }

    public void setI_target_id(final int i_target_id) {
        this.i_target_id = i_target_id;
    }

    public void setS_message(final String s_message) {
        this.s_message = s_message;
    }

    public void setS_avatar(final String s_avatar) {
        this.s_icon = s_avatar;
    }

    public void setS_object_ids(String s_object_ids) {
        this.s_object_ids = s_object_ids;
    }

    /**
     * Relative creation time for display; the threshold 90 and the full timestamp pattern go
     * unchanged to TimeAgo, which chooses between relative and absolute text.
     */
    public String getFormatedCreatedDate(Context context) {
        TimeAgo ta = new TimeAgo(context);
        return ta.formatTimeAgo(getDt_created_date(), 90, "yyyy-MM-dd HH:mm:ss");
    }


    public void setPk_i_id(final Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }


    /**
     * Returns a query builder rather than results, so the caller runs it; page is 1-based. If any
     * step throws, the error is printed and the builder is returned as far as it was configured,
     * or null if the DAO itself could not be obtained.
     */
    public static QueryBuilder getNotification(final int page, int maxPageSize) {
        QueryBuilder<TNotification, Integer> qb = null;
        try {
            qb = getDaoInstance().queryBuilder();

            Dao<TUser, Integer> uDao = TUser.getDaoInstance();
            QueryBuilder<TUser, Integer> uqb = uDao.queryBuilder();
            // Restricts the joined user table to the signed-in user, so the join keeps only
            // notifications whose recipient has that id.
            uqb.where().eq("pk_i_id", UserSession.getCurrentUserId());

            // only the notifications addressed to the current user
            qb.join(TNotification.COLUMN_FK_I_USER_ID, "pk_i_id", uqb);

            // Page 1 with size 20 gives offset 0, page 3 gives (3 - 1) * 20 = 40, so rows 41 to 60
            // are returned.
            int offset = ((page - 1) * maxPageSize);
            qb.offset((long) offset);
            qb.limit((long) maxPageSize);
            // Descending creation date puts the newest notification on the first page.
            qb.orderBy(TNotification.COLUMN_dt_created_date, false);

            // Builds the SQL now, so a bad join or column name throws inside the try here rather
            // than later at the caller.
            qb.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qb;
    }

    private static void filterAllowableItems(Where<TNotification, Integer> where, boolean nullableMode) {
    }

    private static void filterAllowableUser(Where<TNotification, Integer> where, boolean b) {
    }

    @JsonIgnore
    public String getTimeModifiedPeriod(Context context, TimeAgo ta) {

        // Returns an empty string when no creation date is set, so callers can show the result
        // without a null check.
        String durationTxt = "";
        if (dt_created_date != null && dt_created_date.compareTo(dt_created_date) == 0) {
            durationTxt = ta.formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd");
        }


        return durationTxt;
    }

    @JsonIgnore
    public String getTimeModifiedTxt(Context context, TimeAgo ta) {

        String durationTxt = "";
        if (dt_created_date != null && dt_created_date.compareTo(dt_created_date) == 0) {
            // Same relative time as getTimeModifiedPeriod, with a fixed text label put in front of
            // it.
            durationTxt = StringBuilderHelper.newBuilder("\u0623\u064b\u064f\u0646\u0634\u0626 ")
                    .append(ta.formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd")).toString();
        }


        return durationTxt;
    }

    /**
     * Empty string when no recipient object was loaded or parsed; a loaded user with no nickname
     * yields null.
     */
    public String getOwnerName() {
        String owner = "";

        if (fk_i_user_id != null)
            owner = fk_i_user_id.getS_nickname();

        return owner;
    }

    /**
     * Delegates to the recipient's own image link, with an empty string when the recipient is
     * absent.
     */
    public String getOwnerImageLink() {
        String link = "";
        if (fk_i_user_id != null)
            link = fk_i_user_id.getOwnerImageLink();
        return link;
    }

    /**
     * Resolves the stored icon name through ConversationIdHelper.getImageUrl, unlike
     * TResource.getImage, which first checks for an absolute link.
     */
    public String getUserImgPath() {

        return ConversationIdHelper.getImageUrl(s_icon);
    }
}
