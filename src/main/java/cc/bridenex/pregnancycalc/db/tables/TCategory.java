/*
 * Maps the t_category table and its JSON form onto one class, with a lazily created shared DAO.
 * The JSON factory looks categories up by id in the DAO's object cache, and creates and caches one
 * when it is missing, so repeated ids deserialize to one object. getAll builds a query ordered by
 * the i_order column. Equality and hashing rest on the primary key alone.
 */
package cc.bridenex.pregnancycalc.db.tables;

import database.DatabaseManager;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "t_category")
public class TCategory extends BaseTable<TTopic, Integer> implements Serializable {
    /**
     * Volatile so the double-checked locking in getDaoInstance publishes a fully set DAO to other
     * threads.
     */
    @JsonIgnore
    private static volatile Dao<TCategory, Integer> sDao;

    public TCategory() {

    }

    // Reuses the cached instance for this id so deserialized categories share one object
    @JsonCreator
    public static TCategory factory(@JsonProperty("pk_i_id") Integer key) {
        try {
            Dao<TCategory, Integer> dao = TCategory.getDaoInstance();
            // A cache miss creates the category with only its id set; Jackson then fills the other
            // properties on that instance.
            TCategory data = dao.getObjectCache().get(TCategory.class, key);
            if (data == null) {
                data = new TCategory(key);
                dao.getObjectCache().put(TCategory.getDaoInstance().getDataClass(), key, data);
            }
            return data;
        } catch (Exception ex) {
            // Any failure, including a DAO that cannot be built or has no object cache, falls back
            // to a new uncached instance, so ids seen then are not shared.
            return new TCategory(key);
        }
    }

    public static QueryBuilder getAll() {
        QueryBuilder queryBuilder = null;
        try {
            queryBuilder = TCategory.getDaoInstance().queryBuilder();
            // true means ascending, so lower i_order values come first.
            queryBuilder.orderBy("i_order", true);
            // Building the statement string here surfaces a bad query inside this try. The
            // exception is printed and the builder is still returned, while a failure to get the
            // DAO leaves null.
            queryBuilder.prepareStatementString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }

    @JsonIgnore
    public static Dao<TCategory, Integer> getDaoInstance() throws Exception {
        // The unsynchronized first check skips the lock once the DAO exists; the second check
        // inside the lock keeps two threads from both creating it.
        if (sDao == null) {
            synchronized (TCategory.class) {
                if (sDao == null) {
                    sDao = DatabaseManager.getHelper().getDao(TCategory.class);
                }
            }
        }
        return sDao;
    }

    private static void filterAllowableItems(Where<TTopic, Integer> dbData, boolean first) {
    }

    private static void filterAllowableUser(Where<TTopic, Integer> dbData, boolean first) {
    }

    @DatabaseField(columnName = "pk_i_id", id = true)
    @JsonProperty("pk_i_id")
    int pk_i_id;
    @DatabaseField(columnName = "fk_i_parent_id")
    @JsonProperty("fk_i_parent_id")
    int fk_i_parent_id;
    @DatabaseField(columnName = "s_name")
    @JsonProperty("s_name")
    String s_name;
    @DatabaseField(columnName = "s_tags")
    @JsonProperty("s_tags")
    String s_tags;
    @DatabaseField(columnName = "s_main_tag")
    @JsonProperty("s_main_tag")
    String s_main_tag;
    @DatabaseField(columnName = "b_enabled")
    @JsonProperty("b_enabled")
    boolean b_enabled;
    /**
     * Stored as column i_order but read from the JSON key i_sort.
     */
    @DatabaseField(columnName = "i_order")
    @JsonProperty("i_sort")
    int i_order;
    @DatabaseField(columnName = "i_topics_count")
    @JsonProperty("i_topics_count")
    int i_topics_count;
    @DatabaseField(columnName = "s_icon")
    @JsonProperty("s_icon")
    String s_icon;
    @JsonProperty("b_selectable")
    @DatabaseField(columnName = "b_selectable")
    boolean b_selectable;
    @DatabaseField(columnName = "s_path")
    @JsonProperty("s_path")
    String s_path;
    @DatabaseField(columnName = "s_url")
    @JsonProperty("s_url")
    String s_url;

    public int getFk_i_parent_id() {
        return fk_i_parent_id;
    }

    public int getIConTest() {
        // Parses s_icon as a decimal int, so "12" gives 12, while null or non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(s_icon);
    }

    public int getI_order() {
        return i_order;
    }

    public int getI_topics_count() {
        return i_topics_count;
    }

    @Override
    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public String getS_icon() {
        return s_icon;
    }

    public String getS_main_tag() {
        return s_main_tag;
    }

    public String getS_name() {
        return s_name;
    }

    public String getS_path() {
        return s_path;
    }

    public String getS_tags() {
        return s_tags;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }


    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public void setFk_i_parent_id(int fk_i_parent_id) {
        this.fk_i_parent_id = fk_i_parent_id;
    }

    public void setI_order(int i_order) {
        this.i_order = i_order;
    }

    public void setI_topics_count(int i_topics_count) {
        this.i_topics_count = i_topics_count;
    }

    public void setPk_i_id(int pk_i_id) {
        // Changing the id changes equals and hashCode, so do it only while the object is outside
        // hash-based collections.
        this.pk_i_id = pk_i_id;
    }

    public void setS_icon(String s_icon) {
        this.s_icon = s_icon;
    }

    public void setS_main_tag(String s_main_tag) {
        this.s_main_tag = s_main_tag;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setS_path(String s_path) {
        this.s_path = s_path;
    }

    public void setS_tags(String s_tags) {
        this.s_tags = s_tags;
    }

    public TCategory(Integer id) {
        // A null id is unboxed into the int field and throws NullPointerException.
        this.pk_i_id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TCategory)) return false;

        TCategory category = (TCategory) o;

        // Two categories with the same id are equal, whatever their other fields hold.
        return pk_i_id == category.pk_i_id;

    }

    @Override
    public int hashCode() {
        // The id itself is the hash, matching equals.
        int result = pk_i_id;
        return result;
    }

}
