/*
 * Keeps, per integer key, the creation time of the latest message and a message id, in one ORMLite
 * row per key. updateMessage reads the row for the key, fills a new row when none exists, and
 * raises the stored time when the new one is later; it then writes the row back. The DAO is
 * created lazily once and shared through getDaoInstance.
 */
package cc.bridenex.pregnancycalc.db.tables;

import database.DatabaseManager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;

public class TLastMessage extends BaseTable<TLastMessage, Integer> implements Serializable {

    //PK
    @DatabaseField(columnName = "pk_i_id", id = true)
    private Integer pk_i_id;

    /**
     * Plain long compared numerically in updateMessage. A new row takes whatever value the caller
     * passes.
     */
    @DatabaseField(columnName = "dt_created")
    long dt_created;

    @DatabaseField(columnName = "s_message_id")
    String s_message_id;

    /**
     * volatile so the DAO assigned under the lock is visible to threads that read it without
     * locking.
     */
    @JsonIgnore
    private static volatile Dao<TLastMessage, Integer> sDao;

    public long getDt_created() {
        return dt_created;
    }
    public String getS_message_id() {
        return s_message_id;
    }
    public void setDt_created(long dt_created) {
        this.dt_created = dt_created;
    }
    public void setS_message_id(String s_message_id) {
        this.s_message_id = s_message_id;
    }

    // ---------------------------------------------------------------------------------------------
    // factories and daos
    // ---------------------------------------------------------------------------------------------
    @JsonIgnore
    public static Dao<TLastMessage, Integer> getDaoInstance() throws Exception {
        // Double-checked: the inner check stops two threads that both saw null from each creating
        // a DAO.
        if (sDao == null) {
            synchronized (TLastMessage.class) {
                if (sDao == null) {
                    sDao = DatabaseManager.getHelper().getDao(TLastMessage.class);
                }
            }
        }
        return sDao;
    }

    /**
     * Example: with dt_created 1000 stored, a call with 900 changes nothing. A call with 1500
     * stores 1500 but keeps the stored s_message_id, because only the new-row branch sets the
     * message id.
     */
    public static void updateMessage(Integer key, String message, long dt_created) {
        TLastMessage lastMessageObj = null;
        try {
            QueryBuilder<TLastMessage, Integer> qb = getDaoInstance().queryBuilder();
            qb.where().eq("pk_i_id", key);
            lastMessageObj = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastMessageObj == null) {
            lastMessageObj = new TLastMessage();
            lastMessageObj.setPk_i_id(key);
            lastMessageObj.setS_message_id(message);
            lastMessageObj.setDt_created(dt_created);
        } else if (lastMessageObj.getDt_created() < dt_created) {
            lastMessageObj.setDt_created(dt_created);
        }

        try {
            // createOrUpdate inserts or updates by id. It runs even when nothing changed.
            getDaoInstance().createOrUpdate(lastMessageObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // transient and computed
    // ---------------------------------------------------------------------------------------------
    @Override
    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TLastMessage)) return false;

        TLastMessage other = (TLastMessage) obj;
        // Null-safe: two rows with null ids count as equal.
        return this.pk_i_id != null ? this.pk_i_id.equals(other.pk_i_id) : other.pk_i_id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        int hash = this.pk_i_id != null ? this.pk_i_id.hashCode() : 0;
        return hash;
    }
}
