// Stand-in for the platform class com.jaldelor.base.core.entity.DataTableEntity (the platform cannot be had):
// the rows of a query, in query order.
package com.jaldelor.base.core.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataTableEntity {

    private String databaseType;

    private Boolean internationData;

    private List<FieldSetEntity> data = new ArrayList<>();

    private FieldMetaEntity meta = new FieldMetaEntity();

    private Integer rows;

    private SQLEntity sqle;

    private String language_code;

    private Map<Object, List<FieldSetEntity>> fieldSets;

    private Map<Object, List<Object>> uuids;

    public List<FieldSetEntity> getData() {
        return data;
    }

    public void setData(List<FieldSetEntity> data) {
        this.data = data;
    }

    public FieldSetEntity getFieldSetEntity(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    public void addFieldSetEntity(FieldSetEntity fse) {
        data.add(fse);
    }

    public FieldMetaEntity getMeta() {
        return meta;
    }

    public void setMeta(FieldMetaEntity meta) {
        this.meta = meta;
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
    }

    public void setInternationData(Boolean internationData) {
        this.internationData = internationData;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public void setSqle(SQLEntity sqle) {
        this.sqle = sqle;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public void setFieldSets(Map<Object, List<FieldSetEntity>> fieldSets) {
        this.fieldSets = fieldSets;
    }

    public void setUuids(Map<Object, List<Object>> uuids) {
        this.uuids = uuids;
    }
}
