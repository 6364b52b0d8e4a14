/*
 * Gathers a table name, field values, sub tables, metadata, uuids, an operation and a language
 * code through chained setters, then create copies whatever is set into a new FieldSetEntity.
 * getInstance hands out shallow clones of a private static prototype that is never changed, so
 * each builder starts with every field null. putValue and putSubData create their maps on demand,
 * and create, the last step, turns the entity's checked BaseException into a RuntimeException.
 */
package com.jaldelor.ess.service.util.model;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldMetaEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据集合entity
 */
public class FieldSetEntityBuilder implements Cloneable {
    private static FieldSetEntityBuilder instance = new FieldSetEntityBuilder();

    public static FieldSetEntityBuilder getInstance() {
        // Object.clone copies fields shallowly, which is harmless for the empty prototype, but
        // cloning a filled builder would share its maps.
        return (FieldSetEntityBuilder) instance.clone();
    }

    private Object tableName;


    private Map<Object, Object> values;

    private Map<String, DataTableEntity> subData;

    private FieldMetaEntity meta;

    /**
     * Unlike the other fields, uuids is public and can be assigned directly without setUuids.
     */
    public Map<Object, Object> uuids;
    /**
     * operation type
     */
    private String oper;

    private String language_code;

    public FieldSetEntityBuilder() {

    }
    public FieldSetEntityBuilder(Object tableName) {
        this.tableName = tableName;
    }

    public FieldSetEntityBuilder(Object tableName, Map<Object, Object> values,
                                 Map<String, DataTableEntity> subData, FieldMetaEntity meta, Map<Object, Object> uuids, String oper, String language_code) {
        this.tableName = tableName;
        this.values = values;
        this.subData = subData;
        this.meta = meta;
        this.uuids = uuids;
        this.oper = oper;
        this.language_code = language_code;
    }

    /**
     * When CheckUtil reports values empty, a new HashMap is created, so an empty map given to
     * setValues may be replaced rather than filled; a repeated key overwrites the earlier value.
     */
    public FieldSetEntityBuilder putValue(String key, Object value) {
        if (CheckUtil.isEmpty(values)) {
            values = new HashMap<>();
        }
        values.put(key, value);
        return this;
    }

    /**
     * Tables are stored by key but create passes on only the tables, so the key matters only in
     * that a repeated one drops the earlier table.
     */
    public FieldSetEntityBuilder putSubData(String key, DataTableEntity value) {
        if (CheckUtil.isEmpty(subData)) {
            subData = new HashMap<>();
        }
        subData.put(key, value);
        return this;
    }

    public Object getTableName() {
        return tableName;
    }

    public FieldSetEntityBuilder setTableName(Object tableName) {
        this.tableName = tableName;
        return this;
    }

    public Map<Object, Object> getValues() {
        return values;
    }

    public FieldSetEntityBuilder setValues(Map<Object, Object> values) {
        this.values = values;
        return this;
    }

    public Map<String, DataTableEntity> getSubData() {
        return subData;
    }

    public FieldSetEntityBuilder setSubData(Map<String, DataTableEntity> subData) {
        this.subData = subData;
        return this;
    }

    public FieldMetaEntity getMeta() {
        return meta;
    }

    public FieldSetEntityBuilder setMeta(FieldMetaEntity meta) {
        this.meta = meta;
        return this;
    }

    public Map<Object, Object> getUuids() {
        return uuids;
    }

    public FieldSetEntityBuilder setUuids(Map<Object, Object> uuids) {
        this.uuids = uuids;
        return this;
    }

    public String getOper() {
        return oper;
    }

    public FieldSetEntityBuilder setOper(String oper) {
        this.oper = oper;
        return this;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public FieldSetEntityBuilder setLanguage_code(String language_code) {
        this.language_code = language_code;
        return this;
    }

    /**
     * Copies only the fields that CheckUtil does not report empty, and falls back to the name "a"
     * when tableName is empty. Every value key must be non-null because each is turned into a
     * String with toString, and sub tables are added in the map's iteration order.
     */
    public FieldSetEntity create() {
        FieldSetEntity result = new FieldSetEntity();
        if(CheckUtil.isEmpty(tableName)) {
            result.setTableName("a");
        } else {
            result.setTableName(tableName);
        }
        if(!CheckUtil.isEmpty(meta)) {
            result.setMeta(meta);
        }
        if(!CheckUtil.isEmpty(uuids)) {
            result.setUuids(uuids);
        }
        if(!CheckUtil.isEmpty(oper)) {
            result.setOper(oper);
        }
        if(!CheckUtil.isEmpty(language_code)) {
            result.setLanguage_code(language_code);
        }
        try {
            if(!CheckUtil.isEmpty(values)) {
                for(Map.Entry<Object, Object> entry : values.entrySet()) {
                    result.setValue(entry.getKey().toString(), entry.getValue());
                }
            }
            if(!CheckUtil.isEmpty(subData)) {
                for(Map.Entry<String, DataTableEntity> entry : subData.entrySet()) {
                    result.addSubDataTable(entry.getValue());
                }
            }
            return result;
        } catch (BaseException e) {
            // Keeps the BaseException as the cause and copies its stack trace, so the trace points
            // at the failing entity call.
            RuntimeException exception = new RuntimeException(e);
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            RuntimeException exception = new RuntimeException();
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }
}
