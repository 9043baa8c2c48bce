/*
 * Base class for ORMLite-backed tables that also ignores unknown JSON keys. It keeps transient,
 * JSON-ignored slots for a map of original field values and an optional TableInfo. It looks up
 * field types through that TableInfo or the DAO's, and joins primary keys into comma-separated id
 * lists. getPk_i_id, getId and getInnerTables return null at this level.
 */
package cc.bridenex.pregnancycalc.db.tables;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.TableInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseTable<T,ID> extends BaseDaoEnabled<T, ID> {
    @JsonIgnore
    private transient HashMap<FieldType, Object> orginalValues;
    @JsonIgnore
    private transient TableInfo<T, ID> tableInfo;

    public static String cleanUpCommas(String ids) {
        // Drops one trailing comma only: "3,5," becomes "3,5" but "3,," becomes "3,". A null
        // argument throws.
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
    public static String getIdsFor(List<BaseTable> tables) {
        String ids="";
        if (tables!= null && !tables.isEmpty()) {
            // Tables 3 and 5 give "3,5," then "3,5". A null or empty list gives "", and a table
            // that keeps the null getPk_i_id contributes "null,".
            for (BaseTable table : tables) {
                ids += table.getPk_i_id()+",";
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = cleanUpCommas(ids);
        }
        return ids;
    }

    @JsonIgnore
    @Override
    public Dao<T, ID> getDao() {
        return super.getDao();
    }

    @JsonIgnore
    public FieldType getFieldByColumnName(String columnName) {
        return getTableInfo().getFieldTypeByColumnName(columnName);
    }

    @JsonIgnore
    public FieldType getFieldByFieldName(String fieldName) {
        // Linear scan by Java field name, returning null when no field matches.
        for (FieldType fieldType : getTableInfo().getFieldTypes()) {
            if (fieldType.getFieldName().equals(fieldName)) return fieldType;
        }
        return null;
    }

    @JsonIgnore
    public HashMap<FieldType, Object> getOrginalValues() {
        return orginalValues;
    }

    @JsonIgnore
    @Override
    public void setDao(Dao<T, ID> dao) {
        super.setDao(dao);
    }

    @JsonIgnore
    public void setOrginalValues(HashMap<FieldType, Object> orginalValues) {
        this.orginalValues = orginalValues;
    }

    @JsonIgnore
    public void setTableInfo(TableInfo<T, ID> tableInfo) {
        this.tableInfo = tableInfo;
    }

    /**
     * The table info given with setTableInfo, else the DAO's.
     */
    @JsonIgnore
    private TableInfo<T, ID> getTableInfo() {
        // Falls back to getDao(), so without setTableInfo a DAO must already be set.
        return tableInfo != null ? tableInfo : getDao().getTableInfo();
    }

    @JsonIgnore
    public ID getId() {
        return null;
    }
    public Integer getPk_i_id(){
        return null;}


    @JsonIgnore
    public Map<Class,List> getInnerTables() {
        return null;
    }

}
