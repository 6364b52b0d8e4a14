/*
 * Static checks shared across services: emptiness tests for platform entities, JSON values and
 * collections, a UTC validity-window test on records, strict later-than comparisons of times, and
 * reference lookups. The lookups query through the baseDao inherited from IBaseService and can
 * throw COMMON_DATA_REFERENCED through ExceptionUtil.
 */
package com.jaldelor.ess.service.util.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 校验相关工具类
 */
public class CheckUtil implements IBaseService {

    public static boolean isEmpty(FieldSetEntity fse) {
        return (fse == null || fse.getValues() == null || fse.getValues().isEmpty());
    }
    public static boolean isNotEmpty(FieldSetEntity fse) {
        return !isEmpty(fse);
    }

    public static boolean isEmpty(DataTableEntity dt) {
        return (dt == null || CollectionUtils.isEmpty(dt.getData()));
    }

    public static boolean isNotEmpty(DataTableEntity dt) {
        return !isEmpty(dt);
    }

    public static boolean isEmpty(String obj) {
        // Only null and the zero-length string count as empty; a string of spaces does not.
        return StringUtils.isEmpty(obj);
    }

    public static boolean isEmpty(JSONObject obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean isEmpty(JSONArray obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean isEmpty(Collection obj) {
        return obj == null || obj.size() == 0;
    }

    public static boolean isEmpty(Map obj) {
        return obj == null || obj.size() == 0;
    }

    /**
     * @param obj 任意值
     * @return 如果无Object为空则返回true
     */
    public static boolean isEmpty(Object obj) {
        // Picks the typed overload by runtime type; a Map, a JSONObject or any other type that
        // reaches here counts as empty only when it is null.
        if (obj instanceof String) {
            return isEmpty(obj.toString());
        } else if (obj instanceof Collection) {
            return isEmpty((Collection) obj);
        } else if (obj instanceof FieldSetEntity) {
            return isEmpty((FieldSetEntity) obj);
        } else if (obj instanceof DataTableEntity) {
            return isEmpty((DataTableEntity) obj);
        } else {
            return obj == null;
        }
    }

    public static boolean isEffective(FieldSetEntity fse) throws BaseException {
        boolean flag = true;
        // A record is effective when the current UTC time is neither before effective_utc_datetime
        // nor after expired_utc_datetime. A bound that converts to null leaves that side open, and
        // a time exactly equal to a bound still counts as effective.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime startDate = ValueUtil.getZonedDateTime(fse.getDate("effective_utc_datetime"));
        ZonedDateTime endDate = ValueUtil.getZonedDateTime(fse.getDate("expired_utc_datetime"));
        if (startDate != null && now.isBefore(startDate)) {
            flag = false;
        } else if (endDate != null && now.isAfter(endDate)) {
            flag = false;
        }
        return flag;
    }

    public static boolean isEffective(DataTableEntity dt) throws BaseException {
        // Every row must be effective: one failing row gives false, and a table with no rows gives
        // true.
        for (FieldSetEntity fse : dt.getData()) {
            if (!isEffective(fse)) {
                return false;
            }
        }
        return true;
    }

    public static boolean compareDateTime(Date datetime1, Date datetime2) {
        Instant instant1 = datetime1.toInstant();
        Instant instant2 = datetime2.toInstant();
        // The test is strictly later, so equal instants give false.
        boolean flag = instant1.isAfter(instant2);
        return flag;
    }

    public static boolean compareDateTime(long datetime1, long datetime2) {
        Instant instant1 = Instant.ofEpochMilli(datetime1);
        Instant instant2 = Instant.ofEpochMilli(datetime2);
        // For example, 1000 against 999 gives true, while 1000 against 1000 gives false.
        boolean flag = instant1.isAfter(instant2);
        return flag;
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss exactly, or parsing throws
     * DateTimeParseException; the result is true only when the first time is strictly later.
     */
    public static boolean compareDateTime(String datetime1, String datetime2) {
        // 格式中不含时区，按UTC解析
        ZonedDateTime zonedDateTime1 = ZonedDateTime.parse(datetime1, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC));
        ZonedDateTime zonedDateTime2 = ZonedDateTime.parse(datetime2, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC));
        boolean flag = zonedDateTime1.isAfter(zonedDateTime2);
        return flag;
    }

    public static boolean isReferences(String tableName, String columnName, String columnValue) throws BaseException {
        DataTableEntity object = null;
        // columnName is written into the filter text, while columnValue is passed as a bind
        // parameter; any matching row in tableName makes the value count as referenced.
        object = baseDao.listTable(tableName, columnName + " = ?", new Object[]{columnValue});
        if (!isEmpty(object)) {
            return true;
        }
        return false;
    }

    public static void throwExceptionIfReferences(String tableName, String columnName, String columnValue) throws BaseException {
        DataTableEntity object = null;
        object = baseDao.listTable(tableName, columnName + " = ?", new Object[]{columnValue});
        if (!isEmpty(object)) {
            // ExceptionUtil reads the frame two levels above its own entry, so the exception names
            // this method as its origin.
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_REFERENCED);
        }
    }

    public static void throwExceptionIfReferences(String tableName, String filter, Object[] columnValues) throws BaseException {
        DataTableEntity object = null;
        // The caller supplies the whole filter with ? placeholders, and columnValues must hold one
        // value per placeholder, in order.
        object = baseDao.listTable(tableName, filter, columnValues);
        if (!isEmpty(object)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_REFERENCED);
        }
    }

    /**
     * Plain Java arrays such as Object[] give false, and so does null, since neither is a
     * Collection, a DataTableEntity or a JSONArray.
     */
    public static boolean isArray(Object object){
        if (object instanceof Collection || object instanceof DataTableEntity || object instanceof JSONArray){
            return true;
        }
        return false;
    }
}
