// Stand-in for the platform class com.jaldelor.base.core.entity.FieldSetEntity (the platform cannot be had):
// one record (a row or a bag of values) with typed getters that parse the stored values.
package com.jaldelor.base.core.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldSetEntity {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private Object tableName;

    private Map<Object, Object> values = new LinkedHashMap<>();

    private Map<String, DataTableEntity> subData;

    private FieldMetaEntity meta;

    private Map<Object, Object> uuids;

    private String oper;

    private String language_code;

    public Object getTableName() {
        return tableName;
    }

    public void setTableName(Object tableName) {
        this.tableName = tableName;
    }

    public Map<Object, Object> getValues() {
        return values;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public String getUUID() {
        return getString("uuid");
    }

    public String getString(String key) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_TIME).format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    private BigDecimal getNumber(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = getString(key);
        return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
    }

    public Integer getInteger(String key) {
        BigDecimal number = getNumber(key);
        return number == null ? null : number.intValue();
    }

    public Long getLong(String key) {
        BigDecimal number = getNumber(key);
        return number == null ? null : number.longValue();
    }

    public Double getDouble(String key) {
        BigDecimal number = getNumber(key);
        return number == null ? null : number.doubleValue();
    }

    public Boolean getBoolean(String key) {
        Object value = values.get(key);
        if (value == null || value instanceof Boolean) {
            return Boolean.TRUE.equals(value);
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public Date getDate(String key) {
        Object value = values.get(key);
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = value == null ? "" : value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? DATE_TIME : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(key + " is not a date: " + text, e);
        }
    }

    public String getDate(String key, String pattern) {
        Date date = getDate(key);
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public DataTableEntity getSubDataTable(String table) {
        return subData == null ? null : subData.get(table);
    }

    public Map<String, DataTableEntity> getSubData() {
        return subData;
    }

    public void setSubData(Map<String, DataTableEntity> subData) {
        this.subData = subData;
    }

    /**
     * Keeps the child rows under the table name of their rows.
     */
    public void addSubDataTable(DataTableEntity table) {
        if (subData == null) {
            subData = new LinkedHashMap<>();
        }
        Object name = table.getData().isEmpty() ? null : table.getFieldSetEntity(0).getTableName();
        subData.put(String.valueOf(name), table);
    }

    public void setMeta(FieldMetaEntity meta) {
        this.meta = meta;
    }

    public void setUuids(Map<Object, Object> uuids) {
        this.uuids = uuids;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }
}
