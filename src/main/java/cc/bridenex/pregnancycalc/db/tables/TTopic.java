/*
 * Maps a forum-style topic to a local ORMLite table and to server JSON through Jackson, so one
 * class serves both storage and parsing. Jackson builds each instance through factory, which hands
 * back the DAO's cached object for that primary key, so the remaining JSON properties land on one
 * shared instance per id. The static query methods return paged, prepared QueryBuilders that
 * callers run themselves, and all of them depend on getDaoInstance reaching the database helper.
 * Equality and hashing look only at the primary key, while follow and favorite state is kept as
 * nullable dates on the row.
 */
package cc.bridenex.pregnancycalc.db.tables;

import text.StringBuilderHelper;

import database.DatabaseManager;
import data.DataSaveable;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import cc.bridenex.pregnancycalc.utils.TimeAgo;

/**
 * Unknown JSON keys are ignored, so new server fields do not break parsing of older clients.
 */
@DatabaseTable(tableName = "t_topic")
@JsonIgnoreProperties(ignoreUnknown = true)
public class TTopic extends BaseTable<TTopic, Integer> implements Serializable, DataSaveable {

	private static final String TAG = TTopic.class.getSimpleName();
	public static final String COLUMN_PK_I_ID = "pk_i_id";
	public static final String COLUMN_FK_I_USER_ID = "fk_i_user_id";
	public static final String COLUMN_dt_created_date = "dt_created_date";
	public static final String COLUMN_dt_modified_date = "dt_modified_date";
	public static final String COLUMN_dt_deleted_date = "dt_deleted_date";
	public static final String COLUMN_i_women_age = "i_women_age";
	public static final String COLUMN_i_baby_age = "i_baby_age";
	public static final String COLUMN_b_enabled = "b_enabled";
	public static final String COLUMN_b_spam = "b_spam";
	public static final String COLUMN_dt_close_date = "dt_close_date";
	public static final String COLUMN_e_women_age_range_type = "e_women_age_range_type";
    public static final String COLUMN_i_comment_count = "i_comment_count";
	public static final String COLUMN_S_TITLE = "s_title";
	public static final String COLUMN_S_DETAILS = "s_details";
    public static final String COLUMN_dt_following_date = "dt_following_date";
    public static final String COLUMN_s_tags = "s_tags";
    public static final String COLUMN_dt_favorite = "dt_favorite";
    public static final String COLUMN_i_view_count = "i_view_count";

	/**
	 * Most JSON keys match the column names, but the user, comment count, favorite date and view
	 * count keys differ ("user", "i_comments_count", "dt_favorite_date", "i_views_count"), so
	 * renaming one side needs checking against the other.
	 */
	public static final String JSON_PK_I_ID = "pk_i_id";
	public static final String JSON_FK_I_USER_ID = "user";
	public static final String JSON_FK_I_USER_ID_NATIVE = "fk_i_user_id";
	public static final String JSON_dt_created_date = "dt_created_date";
	public static final String JSON_dt_modified_date = "dt_modified_date";
	public static final String JSON_dt_deleted_date = "dt_deleted_date";
	public static final String JSON_i_women_age = "i_women_age";
	public static final String JSON_i_baby_age = "i_baby_age";
	public static final String JSON_b_enabled = "b_enabled";
	public static final String JSON_b_spam = "b_spam";
	public static final String JSON_dt_close_date = "dt_close_date";
	public static final String JSON_e_women_age_range_type = "e_women_age_range_type";
    public static final String JSON_i_comment_count = "i_comments_count";
	public static final String JSON_S_TITLE = "s_title";
	public static final String JSON_S_DETAILS = "s_details";
	public static final String JSON_s_tags = "s_tags";
    public static final String JSON_dt_following_date = "dt_following_date";
    public static final String JSON_dt_favorite = "dt_favorite_date";
    public static final String JSON_i_view_count = "i_views_count";

    /**
	 * Dao for Table
	 */
	@JsonIgnore
	private static volatile Dao<TTopic, Integer> sDao = null;
	public static final String CACHE_NAME = TTopic.class.getSimpleName();

	@DatabaseField(id = true, columnName = COLUMN_PK_I_ID)
	@JsonProperty(JSON_PK_I_ID)
	private Integer pk_i_id;

	/**
	 * With foreignAutoRefresh the user row is loaded whenever a topic is read, and with
	 * foreignAutoCreate an unsaved user is inserted before the topic that points to it.
	 */
	@DatabaseField(columnName = COLUMN_FK_I_USER_ID, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
	@JsonProperty(JSON_FK_I_USER_ID)
	public TUser fk_i_user_id;
    /**
     * Carries the raw user id from JSON only; it has no DatabaseField, so it is never stored and
     * is null after a reload from the table.
     */
    @JsonProperty(JSON_FK_I_USER_ID_NATIVE)
    public Integer fk_i_user_id_native;

	/**
	 * DATE_LONG stores the date as epoch milliseconds, while JSON carries it as a "yyyy-MM-dd
	 * HH:mm:ss" string parsed with the US locale; the other date fields follow the same pair of
	 * rules.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_dt_created_date)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
	@JsonProperty(JSON_dt_created_date)
	private Date dt_created_date;

	@DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_dt_modified_date)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
	@JsonProperty(JSON_dt_modified_date)
	private Date dt_modified_date;

	@DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_dt_deleted_date)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
	@JsonProperty(JSON_dt_deleted_date)
	private Date dt_deleted_date;

	/**
	 * Primitive counters and ages default to 0 when the JSON omits them, and they cannot represent
	 * a missing value in the table.
	 */
	@DatabaseField(columnName = COLUMN_i_women_age)
	@JsonProperty(JSON_i_women_age)
	private int i_women_age;

	@DatabaseField(columnName = COLUMN_i_baby_age)
	@JsonProperty(JSON_i_baby_age)
	private int i_baby_age;

	@DatabaseField(columnName = COLUMN_b_enabled)
	@JsonProperty(JSON_b_enabled)
	private boolean b_enabled;

	@DatabaseField(columnName = COLUMN_b_spam)
	@JsonProperty(JSON_b_spam)
	private boolean b_spam;

	@DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_dt_close_date)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
	@JsonProperty(JSON_dt_close_date)
	private Date dt_close_date;

	@DatabaseField(columnName = COLUMN_e_women_age_range_type)
	@JsonProperty(JSON_e_women_age_range_type)
	private String e_women_age_range_type;

	@DatabaseField(columnName = COLUMN_S_TITLE)
	@JsonProperty(JSON_S_TITLE)
	private String s_title;

	@DatabaseField(columnName = COLUMN_S_DETAILS)
	@JsonProperty(JSON_S_DETAILS)
	private String s_details;

	@DatabaseField(columnName = COLUMN_s_tags)
	@JsonProperty(JSON_s_tags)
	private String s_tags;

    /**
     * A non-null date marks the topic as followed; getMyNotificate filters and sorts on it, and
     * resetFavorite clears it.
     */
    @DatabaseField(columnName = COLUMN_dt_following_date, dataType = DataType.DATE_LONG)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    @JsonProperty(JSON_dt_following_date)
    private Date dt_following_date;

    @DatabaseField(columnName = COLUMN_dt_favorite, dataType = DataType.DATE_LONG)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    @JsonProperty(JSON_dt_favorite)
    private Date dt_favorite;

    @DatabaseField(columnName = COLUMN_i_comment_count)
    @JsonProperty(JSON_i_comment_count)
    private int i_comment_count;

	/**
	 * The category link behaves like the user link: it is refreshed on read and auto-created on
	 * insert; fk_i_category_id_native below is JSON-only and not persisted.
	 */
	@DatabaseField(columnName = "fk_i_category_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@JsonProperty("category")
	public TCategory fk_i_category_id;
	@JsonProperty("fk_i_category_id")
	private Integer fk_i_category_id_native;

	@DatabaseField(columnName = "i_followers_count")
	@JsonProperty("i_followers_count")
	public int i_followers_count;

	@DatabaseField(columnName = "i_favorites_count")
	@JsonProperty("i_favorites_count")
	public int i_favorites_count;

	@DatabaseField(columnName = "i_spams_count")
	@JsonProperty("i_spams_count")
	public int i_spams_count;

	@DatabaseField(columnName = "i_status")
	@JsonProperty("i_status")
	public int i_status;

	@DatabaseField(columnName = "s_images")
	@JsonProperty("s_images")
	private String s_images;

    @DatabaseField(columnName = COLUMN_i_view_count)
    @JsonProperty(JSON_i_view_count)
    private int i_view_count;

	@DatabaseField(columnName = "s_slug")
	@JsonProperty("s_slug")
	private String s_slug;

	/**
	 * Not a database column, so its value comes only from JSON and is false on any topic loaded
	 * from the table.
	 */
	@JsonProperty("b_ticket")
	private boolean b_ticket;

	/**
	 * JSON-only list of resources; it is not stored and is null for topics read from the database.
	 */
	@JsonProperty("resource")
	public List<TResource> images;

	/**
	 * Lazy collection: ORMLite fills it for rows it loads and queries the comment table each time
	 * it is iterated, which requires TComment to hold a foreign field back to TTopic.
	 */
	@ForeignCollectionField(eager = false)
	@JsonProperty("comment")
	private Collection<TComment> topicomments;

	@JsonIgnore
	public static Dao<TTopic, Integer> getDaoInstance() throws Exception {
		if (sDao == null) {
			synchronized (TTopic.class) {
				if (sDao == null) {
					sDao = DatabaseManager.getHelper().getDao(TTopic.class);
				}
			}
		}
		return sDao;
	}

	public TTopic() {
		super();
	}

	public TTopic(Integer pkID) {
		super();
		this.pk_i_id = pkID;
	}

	@JsonCreator
	public static TTopic factory(@JsonProperty(value = JSON_PK_I_ID) Integer pkID) {
		try {
			Dao<TTopic, Integer> dao = getDaoInstance();
			TTopic o = dao.getObjectCache().get(TTopic.class, pkID);
			if (o == null) {
				o = new TTopic(pkID);
				// The new instance is cached under getDataClass(), which for this DAO is
				// TTopic.class, so the next lookup for the same key finds it.
				dao.getObjectCache().put(getDaoInstance().getDataClass(), pkID, o);
			}

			return o;
		} catch (Exception e) {
			return new TTopic(pkID);
		}
	}

	@Override
    public Integer getPk_i_id() {
		return pk_i_id;
	}

	public void setPk_i_id(Integer i) {
		this.pk_i_id = i;
	}

	/**
	 * Returns an empty string rather than null when the topic has no user, so callers can display
	 * it directly.
	 */
	public String getOwnerName() {
		if (fk_i_user_id != null) {
			return fk_i_user_id.getS_nickname();
		} else return "";
	}

    /**
     * Returns 0 when no user is attached.
     */
    public int getOwnerID() {
        if (fk_i_user_id != null) {
            return fk_i_user_id.getPk_i_id();
        } else return 0;
    }

    public String getUserImgPath() {
        if (fk_i_user_id != null) {
            return fk_i_user_id.getOwnerImageLink();
        } else return "";
    }

    /*
        DATA FETCHERS
     */

    public static QueryBuilder getMine(int userID, int delta, int offset) {
        // Joins the user table on the given user id with no spam or enabled filter, newest
        // modification first; if the DAO cannot be obtained the exception is printed and null is
        // returned.
        QueryBuilder<TTopic, Integer> qb = null;
        try {
            qb = getDaoInstance().queryBuilder();
            QueryBuilder<TUser, Integer> userQb = TUser.getDaoInstance().queryBuilder();
            userQb.where().eq("pk_i_id", userID);
            qb.join(userQb);
            // delta is a 1-based page number and offset the page size: delta 3 with offset 20
            // skips 40 rows and takes 20, and page 1 starts at row 0.
            qb.offset((long) ((delta - 1) * offset));
            qb.limit((long) offset);
            qb.orderBy(COLUMN_dt_modified_date, false);
            // Building the statement string here makes query-construction errors surface inside
            // this try block; the builder is still returned afterward.
            qb.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qb;
    }

    public static QueryBuilder queryForTopicsByCat(int catID, String querySearch, int delta, int offset) {
        QueryBuilder<TTopic, Integer> qb = null;
        try {
            qb = getDaoInstance().queryBuilder();
            // One Where for all filters: each qb.where() call starts a new, empty one.
            Where<TTopic, Integer> where = qb.where();
            where.eq(COLUMN_b_spam, Boolean.FALSE).and().eq(COLUMN_b_enabled, Boolean.TRUE);
            // A null search term skips the title filter; the term is bound through SelectArg and
            // wrapped in % so it matches anywhere in the title, e.g. "sleep" becomes "%sleep%".
            if (querySearch != null) {
                where.and().like(COLUMN_S_TITLE, new SelectArg("%" + querySearch + "%"));
            }
            // A category id of 0 or less means no category restriction.
            if (catID > 0) {
                where.and().eq("fk_i_category_id", catID);
            }
            qb.offset((long) ((delta - 1) * offset));
            qb.limit((long) offset);
            qb.orderBy(COLUMN_dt_modified_date, false);
            qb.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qb;
    }

    public static QueryBuilder queryForTopicsByUser(long userID, int delta, int offset) {
        // Same visible-topic filter as the category query, restricted by a join to the user whose
        // primary key equals userID.
        QueryBuilder<TTopic, Integer> qb = null;
        try {
            qb = getDaoInstance().queryBuilder();
            qb.where().eq(COLUMN_b_spam, Boolean.FALSE).and().eq(COLUMN_b_enabled, Boolean.TRUE);
            QueryBuilder<TUser, Integer> userQb = TUser.getDaoInstance().queryBuilder();
            userQb.where().eq("pk_i_id", userID);
            qb.join(userQb);
            qb.offset((long) ((delta - 1) * offset));
            qb.limit((long) offset);
            qb.orderBy(COLUMN_dt_modified_date, false);
            qb.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qb;
    }

    public static QueryBuilder getMyNotificate(int userID, int delta, int offset) {
        // Returns visible topics that carry a follow date, most recently followed first; the
        // follow state is read from the local topic rows.
        QueryBuilder<TTopic, Integer> qb = null;
        try {
            qb = getDaoInstance().queryBuilder();
            qb.where().eq(COLUMN_b_spam, Boolean.FALSE).and().eq(COLUMN_b_enabled, Boolean.TRUE).and()
                    .isNotNull(COLUMN_dt_following_date);
            qb.offset((long) ((delta - 1) * offset));
            qb.limit((long) offset);
            qb.orderBy(COLUMN_dt_following_date, false);
            qb.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qb;
    }

    public static QueryBuilder getMyFavorite(int userID, int delta, int offset) {
        // Returns visible topics that carry a favorite date, most recently favorited first.
        QueryBuilder<TTopic, Integer> qb = null;
        try {
            qb = getDaoInstance().queryBuilder();
            qb.where().eq(COLUMN_b_spam, Boolean.FALSE).and().eq(COLUMN_b_enabled, Boolean.TRUE).and()
                    .isNotNull(COLUMN_dt_favorite);
            qb.offset((long) ((delta - 1) * offset));
            qb.limit((long) offset);
            qb.orderBy(COLUMN_dt_favorite, false);
            qb.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qb;
    }

	@JsonIgnore
	public String getTimeModifiedTxt(Context context, TimeAgo timeAgo) {
		// The two timestamps taken around the formatting do not affect the returned text.
		long current = System.currentTimeMillis();
		String dateString;
		// An unedited topic, where created equals modified, shows its creation time with a leading
		// space; otherwise the modification time is shown. When dt_created_date is set,
		// dt_modified_date must also be non-null, since Date.compareTo throws on null.
		if (dt_created_date != null && dt_created_date.compareTo(dt_modified_date) == 0) {
			dateString = StringBuilderHelper.start(" ").append(timeAgo.formatTimeAgo(dt_created_date, 365, "yyyy-MM-dd")).toString();
		} else {
			dateString = timeAgo.formatTimeAgo(dt_modified_date, 365, "yyyy-MM-dd");
		}
		long end = System.currentTimeMillis();
		return dateString;
	}

	public String getFormatedCreatedDate(Context context, TimeAgo timeAgo) {
		return timeAgo.formatTimeAgo(getDt_created_date(), 365, "yyyy-MM-dd");
	}

	public String getFormatedDeletedDate(Context context, TimeAgo timeAgo) {
		return timeAgo.formatTimeAgo(getDt_deleted_date(), 365, "yyyy-MM-dd");
	}

	/**
	 * Returns an empty string when no user is attached, like getOwnerName.
	 */
	public String getUserName() {
		if (fk_i_user_id != null) {
			return fk_i_user_id.getS_username();
		} else return "";
	}

	public static void resetFavorite() {
		try {
			// The update has no where clause, so it clears the favorite and follow dates on every
			// topic row in the table.
			UpdateBuilder<TTopic, Integer> updateBuilder = TTopic.getDaoInstance().updateBuilder();
			updateBuilder.updateColumnValue(TTopic.COLUMN_dt_favorite, null)
					.updateColumnValue(TTopic.COLUMN_dt_following_date, null)
					.update();
			// update() has already run the statement; this call only builds the SQL string
			// afterward.
			updateBuilder.prepareStatementString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Followed state is derived from the presence of the follow date, not from a separate flag.
	 */
	public boolean hasFollow() {
		return dt_following_date != null;
	}

	public boolean hasFavorite() {
		return dt_favorite != null;
	}

	private static void filterAllowableItems(Where<TTopic, Integer> where, boolean followedOnly) {
	}

	private static void filterAllowableUser(Where<TTopic, Integer> where, boolean followedOnly) {
	}

	/*
        GETTERS, SETTERS
     */

	@Override
	public void onDataSaved() {

	}

	public String getS_images() {
		return s_images;
	}

	public void setS_images(String s_images) {
		this.s_images = s_images;
	}

	public String getS_slug() {
		return s_slug;
	}

	public void setS_slug(String s_slug) {
		this.s_slug = s_slug;
	}

	public int getI_followers_count() {
		return i_followers_count;
	}

	public void setI_followers_count(int i_followers_count) {
		this.i_followers_count = i_followers_count;
	}

	public int getI_favorites_count() {
		return i_favorites_count;
	}

	public void setI_favorites_count(int i_favorites_count) {
		this.i_favorites_count = i_favorites_count;
	}

	public int getI_spams_count() {
		return i_spams_count;
	}

	public void setI_spams_count(int i_spams_count) {
		this.i_spams_count = i_spams_count;
	}

	public int getI_status() {
		return i_status;
	}

	public void setI_status(int i_status) {
		this.i_status = i_status;
	}

	public Date getDt_created_date() {
		return dt_created_date;
	}

	public void setDt_created_date(Date dt_created_date) {
		this.dt_created_date = dt_created_date;
	}

	public Date getDt_modified_date() {
		return dt_modified_date;
	}

	public void setDt_modified_date(Date dt_modified_date) {
		this.dt_modified_date = dt_modified_date;
	}

	public Date getDt_deleted_date() {
		return dt_deleted_date;
	}

	public void setDt_deleted_date(Date dt_deleted_date) {
		this.dt_deleted_date = dt_deleted_date;
	}

	public int getI_women_age() {
		return i_women_age;
	}

	public void setI_women_age(int i_women_age) {
		this.i_women_age = i_women_age;
	}

	public int getI_baby_age() {
		return i_baby_age;
	}

	public void setI_baby_age(int i_baby_age) {
		this.i_baby_age = i_baby_age;
	}

	public boolean isB_enabled() {
		return b_enabled;
	}

	public void setB_enabled(boolean b_enabled) {
		this.b_enabled = b_enabled;
	}

	public boolean isB_spam() {
		return b_spam;
	}

	public void setB_spam(boolean b_spam) {
		this.b_spam = b_spam;
	}

	public Date getDt_close_date() {
		return dt_close_date;
	}

	public void setDt_close_date(Date dt_close_date) {
		this.dt_close_date = dt_close_date;
	}

	public String getE_women_age_range_type() {
		return e_women_age_range_type;
	}

	public void setE_women_age_range_type(String e_women_age_range_type) {
		this.e_women_age_range_type = e_women_age_range_type;
	}

    public int getI_comment_count() {
        return i_comment_count;
    }

    public void setI_comment_count(int i_comment_count) {
        this.i_comment_count = i_comment_count;
    }

    public int getI_view_count() {
        return i_view_count;
    }

    public void setI_view_count(int i_view_count) {
        this.i_view_count = i_view_count;
    }

    public String getS_title() {
		return s_title;
	}

	public void setS_title(String s_title) {
		this.s_title = s_title;
	}

	public String getS_details() {
		return s_details;
	}

	public void setS_details(String s_details) {
		this.s_details = s_details;
	}

	public String getS_tags() {
		return s_tags;
	}

	public void setS_tags(String s_tags) {
		this.s_tags = s_tags;
	}

	public TCategory getFk_i_category_id() {
		return fk_i_category_id;
	}

	public void setFk_i_category_id(TCategory fk_i_category_id) {
		this.fk_i_category_id = fk_i_category_id;
	}

	public boolean isB_ticket() {
		return b_ticket;
	}

	public void setB_ticket(boolean b_ticket) {
		this.b_ticket = b_ticket;
	}

	/**
	 * A topic without a user counts as not trusted.
	 */
	public boolean isTrustedOwner() {
		return fk_i_user_id != null ? fk_i_user_id.isB_trusted() : false;
	}

	/**
	 * Null for topics built by constructors or factory until JSON or an ORMLite read fills it.
	 */
	public Collection<TComment> getTopicomments() {
		return topicomments;
	}

	public void setTopicomments(Collection<TComment> topicomments) {
		this.topicomments = topicomments;
	}

	public Date getDt_favorite() {
		return dt_favorite;
	}

	public void setDt_favorite(Date dt_favorite) {
		this.dt_favorite = dt_favorite;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TTopic)) return false;

		TTopic tTopic = (TTopic) o;

		// Only the primary key decides equality; a topic whose pk_i_id is null throws here, while
		// a null key on the other topic simply yields false.
		if (!pk_i_id.equals(tTopic.pk_i_id)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, but it requires pk_i_id to be set before the topic is put into a
		// hash-based collection.
		return pk_i_id.hashCode();
	}
}
