/*
 * Maps a resource row with a name, request id, size, enabled flag and dates, tied to a topic by a
 * plain fk_i_topic_id value and filled from JSON whose keys equal the column names. All database
 * access goes through the DAO built lazily by getDaoInstance. getImage turns the stored name into
 * a URL usable for display, and delImgesOfTopics removes every resource row belonging to one topic
 * in a single delete statement. No foreign object is loaded for the topic, so lookups and deletes
 * work on the numeric id alone.
 */
package cc.bridenex.pregnancycalc.db.tables;

import helpers.ConversationIdHelper;

import database.DatabaseManager;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.Serializable;
import java.util.Date;

public class TResource extends BaseTable<TTopic, Integer> implements Serializable
{
    /**
     * These constants mirror names that the field annotations below also write out literally, so a
     * rename has to change both places.
     */
    public final static String COLUMN_dt_created_date = "dt_created_date";
    public final static String COLUMN_dt_modified_date = "dt_modified_date";

    public final static String COLUMN_PK_I_ID = "pk_i_id";
    public final static String JSON_PK_I_ID = "pk_i_id";
    public final static String JSON_dt_created_date = "dt_created_date";
    public final static String JSON_dt_modified_date = "dt_modified_date";

    @JsonProperty("pk_i_id")
    @DatabaseField(columnName = "pk_i_id", id = true)
    private Integer pk_i_id;

    @JsonProperty("b_enabled")
    @DatabaseField(columnName = "b_enabled")
    private boolean b_enabled;

    /**
     * Dates are parsed from text in this pattern with a US locale and stored as a long epoch
     * value, for example 2020-01-31 14:05:09 becoming its millisecond count.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING,
            pattern = "yyyy-MM-dd HH:mm:ss",
            locale = "US")
    @JsonProperty("dt_created_date")
    @DatabaseField(columnName = "dt_created_date", dataType = DataType.DATE_LONG)
    private Date dt_created_date;

    @JsonFormat(shape = JsonFormat.Shape.STRING,
            pattern = "yyyy-MM-dd HH:mm:ss",
            locale = "US")
    @JsonProperty("dt_modified_date")
    @DatabaseField(columnName = "dt_modified_date", dataType = DataType.DATE_LONG)
    private Date dt_modified_date;

    /**
     * Stored as a bare id rather than a foreign TTopic, so reading a resource never loads the
     * topic and delImgesOfTopics can match it directly.
     */
    @JsonProperty("fk_i_topic_id")
    @DatabaseField(columnName = "fk_i_topic_id")
    private Long fk_i_topic_id;

    @JsonProperty("s_name")
    @DatabaseField(columnName = "s_name")
    private String s_name;

    @JsonProperty("s_request_id")
    @DatabaseField(columnName = "s_request_id")
    private String s_request_id;

    /**
     * Width and height are kept as doubles straight from the JSON; a missing key leaves them at
     * 0.0.
     */
    @JsonProperty("d_height")
    @DatabaseField(columnName = "d_height")
    private double d_height;

    @JsonProperty("d_width")
    @DatabaseField(columnName = "d_width")
    private double d_width;

    /**
     * Shared DAO created once by getDaoInstance; volatile so a thread skipping the lock still sees
     * a fully assigned value.
     */
    @JsonIgnore
    private static volatile Dao<TResource, Integer> sDao;

    @JsonIgnore
    public static Dao<TResource, Integer> getDaoInstance() throws Exception
    {
        // Double-checked locking keeps DAO creation to one time even under concurrent first calls.
        if (TResource.sDao == null)
        {
            synchronized (TResource.class)
            {
                if (TResource.sDao == null)
                {
                    Dao<TResource,Integer> daoTImage = DatabaseManager.getInstance().getDao(TResource.class);
                    TResource.sDao = daoTImage;

                }
            }
        }
        return TResource.sDao;
    }


    @Override
    public Integer getPk_i_id()
    {
        return pk_i_id;
    }

    public boolean isB_enabled()
    {
        return b_enabled;
    }

    public Date getDt_created_date()
    {
        return dt_created_date;
    }

    public Date getDt_modified_date()
    {
        return dt_modified_date;
    }

    public Long getFk_i_topic_id()
    {
        return fk_i_topic_id;
    }

    public String getS_name()
    {
        return s_name;
    }

    public String getS_request_id()
    {
        return s_request_id;
    }

    public double getD_height()
    {
        return d_height;
    }

    public double getD_width()
    {
        return d_width;
    }

    public void setPk_i_id(Integer pk_i_id)
    {
        this.pk_i_id = pk_i_id;
    }

    public void setB_enabled(boolean b_enabled)
    {
        this.b_enabled = b_enabled;
    }

    public void setDt_created_date(Date dt_created_date)
    {
        this.dt_created_date = dt_created_date;
    }

    public void setDt_modified_date(Date dt_modified_date)
    {
        this.dt_modified_date = dt_modified_date;
    }

    public void setFk_i_topic_id(Long fk_i_topic_id)
    {
        this.fk_i_topic_id = fk_i_topic_id;
    }

    public void setS_name(String s_name)
    {
        this.s_name = s_name;
    }

    public void setS_request_id(String s_request_id)
    {
        this.s_request_id = s_request_id;
    }

    public void setD_height(double d_height)
    {
        this.d_height = d_height;
    }

    public void setD_width(double d_width)
    {
        this.d_width = d_width;
    }

    public String getImage()
    {
        String imgStr = s_name;

        // absolute links are used as they are
        if (!TextUtils.isEmpty(s_name) && (s_name.startsWith("http://") || s_name.startsWith("https://")))
            return imgStr;

        return ConversationIdHelper.getImageUrl(s_name);
    }

    /**
     * Deletes every resource whose fk_i_topic_id equals the given id in one statement; failures
     * are printed and swallowed, so the caller cannot tell whether rows were removed.
     */
    public static void delImgesOfTopics(long fk_i_topic_id)
    {
        try {
            DeleteBuilder<TResource, Integer> deleteBuilder = getDaoInstance().deleteBuilder();
            // The column is matched by its literal name, which must stay equal to the name in the
            // fk_i_topic_id field annotation.
            deleteBuilder.where().eq("fk_i_topic_id", fk_i_topic_id);
            deleteBuilder.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
