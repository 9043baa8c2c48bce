/*
 * Keeps, per integer key, the highest comment number recorded, in one ORMLite row per key.
 * updateComment looks up the row for the key, creates it when missing or raises the stored value
 * when the new one is larger, then writes it back. The DAO is created lazily once and shared
 * through getDaoInstance.
 */
package cc.bridenex.pregnancycalc.db.tables;

import database.DatabaseManager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;

public class TLastComments extends BaseTable<TLastComments, Integer> implements Serializable {

    //PK
    @DatabaseField(columnName = "pk_i_id", id = true)
    private Integer pk_i_id;

    /**
     * Package-private. The value updateComment compares against and only ever raises for an
     * existing row.
     */
    @DatabaseField(columnName = "l_last_comment")
    int l_last_comment;

    /**
     * volatile so the DAO assigned under the lock is visible to threads that read it without
     * locking.
     */
    @JsonIgnore
    private static volatile Dao<TLastComments, Integer> sDao;

    public int getL_last_comment() {
        return l_last_comment;
    }
    public void setL_last_comment(int l_last_comment) {
        this.l_last_comment = l_last_comment;
    }


    // ---------------------------------------------------------------------------------------------
    // constructors
    // ---------------------------------------------------------------------------------------------
    public TLastComments() {

    }

    public TLastComments(Integer pk_i_id) {
        super();
        this.pk_i_id = pk_i_id;
    }

    // ---------------------------------------------------------------------------------------------
    // factories and daos
    // ---------------------------------------------------------------------------------------------
    @JsonIgnore
    public static Dao<TLastComments, Integer> getDaoInstance() throws Exception {
        // Double-checked: the inner check stops two threads that both saw null from each creating
        // a DAO.
        if (sDao == null) {
            synchronized (TLastComments.class) {
                if (sDao == null) {
                    sDao = DatabaseManager.getHelper().getDao(TLastComments.class);
                }
            }
        }
        return sDao;
    }

    /**
     * Example: with 5 stored, a call with 3 leaves 5, and a call with 8 stores 8. With no row for
     * the key, the given value is stored as is.
     */
    public static void updateComment(Integer key, int comment) {
        TLastComments lastCommentObj = null;
        try {
            QueryBuilder<TLastComments, Integer> qb = getDaoInstance().queryBuilder();
            qb.where().eq("pk_i_id", key);
            lastCommentObj = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastCommentObj == null) {
            lastCommentObj = new TLastComments();
            lastCommentObj.setPk_i_id(key);
            lastCommentObj.setL_last_comment(comment);
        } else if (lastCommentObj.getL_last_comment() < comment) {
            lastCommentObj.setL_last_comment(comment);
        }

        try {
            // createOrUpdate inserts or updates by id. It runs even when the value did not change.
            getDaoInstance().createOrUpdate(lastCommentObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // transient and computed
    // ---------------------------------------------------------------------------------------------
    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TLastComments)) return false;

        TLastComments other = (TLastComments) obj;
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
