/*
 * Gathers the parts of a DataTableEntity (FieldSetEntity rows, metadata, SQL, language code and
 * two keyed maps) through setters that each return the builder, so calls can be chained, and
 * create() then copies them into a new entity. getInstance() hands out a clone of a static
 * prototype that has its own two maps, so callers never write into the shared ones. Fields stay
 * null until set, and the getters for the boxed rows count and international flag read null as 0
 * and false. create() copies only values that CheckUtil does not judge empty, so unset parts leave
 * the entity's own defaults.
 */
package com.jaldelor.ess.service.util.model;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldMetaEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.entity.SQLEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataTableEntity构造器
 *
 * @Package: com.jaldelor.ess.service.util.model
 */
public class DataTableEntityBuilder implements Cloneable {

    /**
     * Prototype for getInstance(); it is only read there and only through clone(), so it keeps the
     * state of the no-argument constructor.
     */
    private static DataTableEntityBuilder instance = new DataTableEntityBuilder();

    /**
     * 数据库类型
     */
    private String databaseType;

    /**
     * 国际化数据
     */
    private Boolean internationData;

    /**
     * 储存字段,类型列表
     */
    private List<FieldSetEntity> data;

    private FieldMetaEntity meta;

    /**
     * 储存记录条数
     */
    private Integer rows;

    /**
     * 在数据库执行的SQL
     */
    private SQLEntity sqle;

    /**
     * language_code:语言编码
     */
    private String language_code;

    /**
     * fieldSets 国际化数据列表
     */
    private Map<Object, List<FieldSetEntity>> fieldSets = new HashMap<>();

    /**
     * uuids 表记录的uuid集合
     */
    private Map<Object, List<Object>> uuids = new HashMap<>();

    public static DataTableEntityBuilder getInstance(){
        // Object.clone makes a shallow field copy, so the clone would share the prototype's maps
        // until they are replaced just below; data, meta and sqle are null in the prototype, so
        // nothing else is shared.
        DataTableEntityBuilder result = (DataTableEntityBuilder) instance.clone();
        // 每个构造器使用自己的集合，不与共享实例共用
        result.setFieldSets(new HashMap<>(instance.fieldSets)).setUuids(new HashMap<>(instance.uuids));
        return result;
    }

    public DataTableEntityBuilder(){
    }

    public DataTableEntityBuilder(List<FieldSetEntity> data){
        this.data = data;
    }

    /**
     * rows and internationData arrive as primitives and are boxed, so after this constructor
     * getRows() and isInternationData() never meet null; a null map passed here replaces the
     * default empty map and is then skipped by create().
     */
    public DataTableEntityBuilder(String databaseType, boolean internationData, List<FieldSetEntity> data, FieldMetaEntity meta, int rows, SQLEntity sqle, String language_code, Map<Object, List<FieldSetEntity>> fieldSets, Map<Object, List<Object>> uuids) {
        this.databaseType = databaseType;
        this.internationData = internationData;
        this.data = data;
        this.meta = meta;
        this.rows = rows;
        this.sqle = sqle;
        this.language_code = language_code;
        this.fieldSets = fieldSets;
        this.uuids = uuids;
    }

    public DataTableEntityBuilder addFieldSetEntity(FieldSetEntity fse){
        // A null or empty entity, as CheckUtil judges it, is ignored rather than added.
        if(!CheckUtil.isEmpty(fse)){
            // The list is created on the first add, and an empty list passed to setData is also
            // replaced, so later additions no longer reach the caller's list.
            if(CheckUtil.isEmpty(data)){
                data = new ArrayList<>();
            }
            data.add(fse);
        }
        return this;
    }

    public String  getDatabaseType() {
        return databaseType;
    }

    public DataTableEntityBuilder setDatabaseType(String databaseType) {
        this.databaseType = databaseType;
        return this;
    }

    public boolean isInternationData() {
        // Null, meaning never set, reads as false.
        return Boolean.TRUE.equals(internationData);
    }

    public DataTableEntityBuilder setInternationData(boolean internationData) {
        this.internationData = internationData;
        return this;
    }

    public List<FieldSetEntity> getData() {
        return data;
    }

    public DataTableEntityBuilder setData(List<FieldSetEntity> data) {
        this.data = data;
        return this;
    }

    public FieldMetaEntity getMeta() {
        return meta;
    }

    public DataTableEntityBuilder setMeta(FieldMetaEntity meta) {
        this.meta = meta;
        return this;
    }

    public int getRows() {
        // Null, meaning never set, reads as 0.
        return rows == null ? 0 : rows;
    }

    public DataTableEntityBuilder setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public SQLEntity getSqle() {
        return sqle;
    }

    public DataTableEntityBuilder setSqle(SQLEntity sqle) {
        this.sqle = sqle;
        return this;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public DataTableEntityBuilder setLanguage_code(String language_code) {
        this.language_code = language_code;
        return this;
    }

    public Map<Object, List<FieldSetEntity>> getFieldSets() {
        return fieldSets;
    }

    public DataTableEntityBuilder setFieldSets(Map<Object, List<FieldSetEntity>> fieldSets) {
        this.fieldSets = fieldSets;
        return this;
    }

    public Map<Object, List<Object>> getUuids() {
        return uuids;
    }

    public DataTableEntityBuilder setUuids(Map<Object, List<Object>> uuids) {
        this.uuids = uuids;
        return this;
    }

    public DataTableEntity create(){
        DataTableEntity result = new DataTableEntity();
        try {
            // Rows are added in list order. DataTableEntity.addFieldSetEntity can throw the
            // checked BaseException, which is rethrown below as an unchecked exception with the
            // same stack trace, so create() declares no checked exception.
            if(!CheckUtil.isEmpty(data)){
                for (FieldSetEntity fse: data) {
                    result.addFieldSetEntity(fse);
                }
            }
        }catch (BaseException e){
            RuntimeException exception = new RuntimeException(e);
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }

        // Each remaining part is copied only when CheckUtil does not report it empty; for example,
        // a blank language code or an empty uuids map leaves the entity's own value in place.
        if(!CheckUtil.isEmpty(databaseType)){
            result.setDatabaseType(databaseType);
        }

        if(!CheckUtil.isEmpty(internationData)){
            result.setInternationData(internationData);
        }

        if(!CheckUtil.isEmpty(meta)){
            result.setMeta(meta);
        }

        if(!CheckUtil.isEmpty(rows)){
            result.setRows(rows);
        }

        if(!CheckUtil.isEmpty(sqle)){
            result.setSqle(sqle);
        }

        if(!CheckUtil.isEmpty(language_code)){
            result.setLanguage_code(language_code);
        }

        if(!CheckUtil.isEmpty(fieldSets)){
            result.setFieldSets(fieldSets);
        }

        if(!CheckUtil.isEmpty(uuids)){
            result.setUuids(uuids);
        }

        return result;
    }

    @Override
    protected Object clone(){
        try {
            // The class implements Cloneable, so super.clone() does not throw here; the catch only
            // satisfies the checked exception.
            return super.clone();
        }catch (CloneNotSupportedException e){
            RuntimeException exception = new RuntimeException();
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }

    }
}
