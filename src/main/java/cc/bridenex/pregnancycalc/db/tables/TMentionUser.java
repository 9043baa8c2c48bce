/*
 * Holds a mentioned user's id, avatar and nickname as a row of t_mention_user, read from JSON
 * whose keys equal the column names. Jackson creates instances through factory, which first asks
 * the ORMLite object cache of the shared DAO for an object with the same id, so repeated JSON for
 * one id fills one object. getDaoInstance builds that DAO lazily and is called by factory before
 * any cache access. Equality and hashing depend on the primary key alone, in line with that
 * identity-by-id model.
 */
package cc.bridenex.pregnancycalc.db.tables;

import database.DatabaseManager;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_mention_user")
@JsonIgnoreProperties(ignoreUnknown = true)
public class TMentionUser extends BaseTable<TMentionUser, Integer> implements Serializable
{
    /**
     * Column and JSON keys are separate constants even where the values match; the annotations
     * below read them, so changing one alters the stored or parsed name everywhere it is used.
     */
    public final static String COLUMN_PK_I_ID = "pk_i_id";
    public final static String COLUMN_s_avatar = "s_avatar";
    public final static String COLUMN_s_nickname = "s_nickname";

    public final static String JSON_PK_I_ID = "pk_i_id";
    public final static String JSON_s_avatar = "s_avatar";
    public final static String JSON_s_nickname = "s_nickname";

    @JsonProperty(TMentionUser.JSON_PK_I_ID)
    @DatabaseField(columnName = TMentionUser.COLUMN_PK_I_ID, id = true)
    private Integer pk_i_id;

    @JsonProperty(TMentionUser.JSON_s_avatar)
    @DatabaseField(columnName = TMentionUser.COLUMN_s_avatar)
    private String s_avatar;

    @JsonProperty(TMentionUser.JSON_s_nickname)
    @DatabaseField(columnName = TMentionUser.COLUMN_s_nickname)
    private String s_nickname;

    @JsonIgnore
    private static volatile Dao<TMentionUser, Integer> sDao;

    public TMentionUser()
    {
    }

    /**
     * Jackson passes only the id here and then sets the other properties on the returned object,
     * so a cached instance gets its avatar and nickname overwritten by the newest JSON.
     */
    @JsonCreator
    public static TMentionUser factory(@JsonProperty(TMentionUser.JSON_PK_I_ID) Integer pk_i_id)
    {
        try
        {
            Dao<TMentionUser, Integer> dao = getDaoInstance();
            // A hit means the same Java object is reused for this id across parses and database
            // reads that share the cache.
            TMentionUser item = dao.getObjectCache().get(TMentionUser.class, pk_i_id);
            if (item == null)
            {
                item = new TMentionUser(pk_i_id);
                // Registering the new instance makes later lookups for this id return it, so two
                // parses of id 7 yield the same object.
                dao.getObjectCache().put(getDaoInstance().getDataClass(), pk_i_id, item);
            }
            return item;
        }
        catch (Exception e)
        {
            // If getting the DAO or using its cache throws, a fresh instance is returned that is
            // not registered in any cache.
            return new TMentionUser(pk_i_id);
        }
    }

    public TMentionUser(Integer pk_i_id)
    {
        this.pk_i_id = pk_i_id;
    }

    @JsonIgnore
    public static Dao<TMentionUser, Integer> getDaoInstance() throws Exception
    {
        // Double-checked locking: the first check skips the lock once the DAO exists, the second
        // inside the lock stops two threads from both creating it.
        if (TMentionUser.sDao == null)
        {
            synchronized (TMentionUser.class)
            {
                if (TMentionUser.sDao == null)
                {
                    Dao<TMentionUser,Integer> daoTMentionUser = DatabaseManager.getInstance().getDao(TMentionUser.class);
                    TMentionUser.sDao = daoTMentionUser;

                }
            }
        }
        return TMentionUser.sDao;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TMentionUser that = (TMentionUser) o;
        // Assumes pk_i_id is set; a null id throws NullPointerException here and in hashCode.
        return this.pk_i_id.equals(that.pk_i_id);
    }

    @Override
    public int hashCode()
    {
        return this.pk_i_id.hashCode();
    }

    @Override
    public Integer getPk_i_id()
    {
        return pk_i_id;
    }

    public String getS_avatar()
    {
        return s_avatar;
    }

    public String getS_nickname()
    {
        return s_nickname;
    }

    public void setPk_i_id(Integer pk_i_id)
    {
        this.pk_i_id = pk_i_id;
    }

    public void setS_avatar(String s_avatar)
    {
        this.s_avatar = s_avatar;
    }

    public void setS_nickname(String s_nickname)
    {
        this.s_nickname = s_nickname;
    }
}
