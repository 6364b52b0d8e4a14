/*
 * Static helpers shared by services for date-time conversion, per-staff settings with fallbacks,
 * attachment URL building, and copying or merging FieldSetEntity records. Date strings use the
 * fixed form yyyy-MM-dd HH:mm:ss. Long values are epoch milliseconds read in UTC, while String and
 * Date values are read in the JVM default zone. Database reads go through baseDao and
 * fileManagerService from IBaseService, and settings come through PropertyUtil. Several methods
 * fill an empty staff, user or org argument from the current user in SpringMVCContextHolder, so
 * they need a request with a logged-in user. Time zone, currency and standard working minutes try
 * a staff-level property first and then fall back to company data.
 */
package com.jaldelor.ess.service.util.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * 变换方法工具类
 *
 */
public class ValueUtil implements IBaseService {


    /**
     * Splits on commas only and returns the fixed-size list that Arrays.asList puts over the split
     * array, so add and remove throw UnsupportedOperationException. String.split keeps inner empty
     * pieces and drops trailing ones: "a,,b," gives [a, , b]. Pieces are not trimmed, and a null
     * value throws NullPointerException.
     */
    public static List<String> getStringList(String value, String... params) throws BaseException {
        return Arrays.asList(value.split(","));
    }

    /**
     * 获取机构UUID
     * 如果没有，则取当前用户机构org_level_uuid
     *
     * @param fse
     * @return
     * @throws BaseException
     */
    public static String getOrgUUID(FieldSetEntity fse) throws BaseException {
        // The caller's own org_level_uuid wins. The current user's org is read only when that
        // field is null or empty.
        String uuid = fse.getString("org_level_uuid");
        if (StringUtils.isEmpty(uuid)) {
            SystemUser user = SpringMVCContextHolder.getCurrentUser();
            uuid = user.getOrg_level_uuid();
        }
        return uuid;
    }


    /**
     * 获取系统UTC时间
     *
     * @return
     */
    public static String getSystemUTCDateTime(){
        // Uses the current instant in UTC whatever the JVM default zone is. getExchangeRate passes
        // this string as both bounds of the effective-date window.
        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return now;
    }

    /**
     * 获取系统UTC时区当天开始日期
     *
     * @return
     */
    public static String getDateStartTimeOfNow() {
        // Digits and colons are not pattern letters, so "00:00:00" is printed literally and only
        // the date part is current. The result is midnight of today's UTC date, which can differ
        // from the server's local calendar day near midnight.
        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd 00:00:00"));
        return now;
    }

    /**
     * 获取当前Instant
     *
     * @return
     */
    public static Instant getNowInstant() {
        Instant instant = Instant.now();
        return instant;
    }

    /**
     * 获取当前Instant时间戳
     *
     * @return
     */
    public static Long getNowTimeStamp() {
        Instant instant = Instant.now();
        // Milliseconds since the epoch, the same scale that getZonedDateTime(Long), format and
        // getDate expect for Long input.
        return instant.toEpochMilli();
    }

    /**
     * 根据固定格式字符串转换成时间Instant
     * 固定格式: yyyy-MM-dd HH:mm:ss
     *
     * @param dateTime
     * @return
     */
    public static Instant getInstant(String dateTime) {
        // The string is read as wall-clock time in the JVM default zone, not UTC. With a default
        // zone of UTC+8, a value ending 08:00:00 maps to an instant at 00:00:00 UTC. A null string
        // gives a null zoned value, and toInstant then throws NullPointerException.
        Instant instant = getZonedDateTime(dateTime).toInstant();
        return instant;
    }

    /**
     * 根据java.util.Date转换成时间Instant
     *
     * @param date
     * @return
     */
    public static Instant getInstant(Date date) {
        // The instant of the Date is kept, so the default zone only affects the intermediate
        // ZonedDateTime and not the result. A null date likewise makes toInstant throw.
        Instant instant = getZonedDateTime(date).toInstant();
        return instant;
    }

    /**
     * 根据固定字符串转换成时间戳
     * 固定格式: yyyy-MM-dd HH:mm:ss
     *
     * @param dateTime
     * @return
     */
    public static Long getTimeStamp(String dateTime) {
        // Uses the same default-zone reading as getInstant(String), so the millisecond value
        // depends on the server zone. Under UTC+8 the same string gives a value 28,800,000 ms (8
        // h) smaller than under UTC.
        Instant instant = getZonedDateTime(dateTime).toInstant();
        return instant.toEpochMilli();
    }

    /**
     * 
     * 根据时间戳返回标准UTC时间
     *
     * @param timestamp
     * @return
     */
    public static ZonedDateTime getZonedDateTime(Long timestamp) {
        // Always uses UTC, unlike the String and Date overloads. For example, 3600000 formatted
        // with HH:mm:ss gives 01:00:00. A null timestamp throws when it is unboxed.
        ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.of("UTC"));
        return zonedDateTime;
    }

    /**
     * 根据固定字符串转换成时区时间
     * 固定格式: yyyy-MM-dd HH:mm:ss
     *
     * @param dateTime
     * @return
     */
    public static ZonedDateTime getZonedDateTime(String dateTime) {
        ZonedDateTime zonedDateTime = null;
        if (dateTime != null) {
            // Input must match the pattern exactly, with two-digit fields and a single space, or
            // parse throws DateTimeParseException. The default zone is then attached without
            // shifting the wall-clock fields.
            zonedDateTime = LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(TimeZone.getDefault().toZoneId());
        }
        return zonedDateTime;
    }

    /**
     * 根据java.util.Date转换成时区时间
     *
     * @param date
     * @return
     */
    public static ZonedDateTime getZonedDateTime(Date date) {
        ZonedDateTime zonedDateTime = null;
        if (date != null) {
            // Keeps the instant and expresses it in the default zone, so the wall-clock fields
            // follow the server zone while the instant stays the same.
            zonedDateTime = ZonedDateTime.ofInstant(date.toInstant(), TimeZone.getDefault().toZoneId());
        }
        return zonedDateTime;
    }

    /**
     * 根据固定字符串转换成LocalDateTime
     * 固定格式: yyyy-MM-dd HH:mm:ss
     *
     * @param dateTime
     * @return
     */
    public static LocalDateTime getLocalDateTime(String dateTime) {
        // No zone is attached. Unlike getZonedDateTime(String), null is not checked here, so null
        // throws NullPointerException and a malformed string throws DateTimeParseException.
        LocalDateTime localDateTime = LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return localDateTime;
    }


    public static String format(Object date, String formatPattern) {
        // An empty pattern, as judged by CheckUtil.isEmpty, falls back to yyyy-MM-dd HH:mm:ss.
        if (CheckUtil.isEmpty(formatPattern)) {
            formatPattern = "yyyy-MM-dd HH:mm:ss";
        }
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(formatPattern);
        String dateStr = null;
        // LocalDateTime and ZonedDateTime are formatted with their own fields, and a Long is shown
        // in UTC. Every other input throws RuntimeException, including String and null. A pattern
        // with zone letters fails for LocalDateTime because it has no zone.
        if (date instanceof LocalDateTime) {
            dateStr = ((LocalDateTime) date).format(dateTimeFormatter);
        } else if (date instanceof ZonedDateTime) {
            dateStr = ((ZonedDateTime) date).format(dateTimeFormatter);
        } else if (date instanceof Long) {
            dateStr = getZonedDateTime((Long) date).format(dateTimeFormatter);
        } else {
            throw new RuntimeException("The date is not a dateobject");
        }
        return dateStr;
    }


    /**
     * 根据时区类型转换时间格式
     *
     * @param date
     * @param formatPattern 时间格式
     * @return
     */
    public static String getDate(Object date, String formatPattern) {
        // Behaves like format, except that String input is also accepted.
        if (CheckUtil.isEmpty(formatPattern)) {
            formatPattern = "yyyy-MM-dd HH:mm:ss";
        }
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(formatPattern);
        String dateStr = null;
        if (date instanceof LocalDateTime) {
            dateStr = ((LocalDateTime) date).format(dateTimeFormatter);
        } else if (date instanceof ZonedDateTime) {
            dateStr = ((ZonedDateTime) date).format(dateTimeFormatter);
        } else if (date instanceof Long) {
            dateStr = getZonedDateTime((Long) date).format(dateTimeFormatter);
        } else if (date instanceof String) {
            dateStr = getZonedDateTime((String) date).format(dateTimeFormatter);
        } else {
            throw new RuntimeException("The date is not a dateobject");
        }
        return dateStr;
    }

    /**
     * 获取公司时区
     *
     * @return
     */
    public static FieldSetEntity getCompanyTimeZone(String orgUuid) throws BaseException {
        FieldSetEntity result = null;
        StringBuilder sb = new StringBuilder();
        // The left join keeps the company row even when zone_uuid matches no common zone;
        // utc_time_zone is then null. Only utc_time_zone is selected, so the returned entity holds
        // that one field.
        sb.append("select b.utc_time_zone from mrbase_sys_company_time_zone a ");
        sb.append("left join mrbase_common_time_zone b ");
        sb.append("on a.zone_uuid = b.uuid ");
        sb.append("where a.org_level_uuid = ? ");
        // The org is resolved after the SQL text is built but before the query runs, so the
        // current user's org fills in when the caller passes none.
        if (StringUtils.isEmpty(orgUuid)){
            orgUuid = SpringMVCContextHolder.getCurrentUser().getOrg_level_uuid();
        }
        DataTableEntity dataTableEntity = baseDao.listTable(sb.toString(), new String[]{orgUuid});
        // Only the first row is used, even when the org has several time-zone rows.
        result = dataTableEntity.getFieldSetEntity(0);
        return result;
    }

    /**
     * 获取用户时区
     *
     * @param staffId
     * @return
     */
    public static FieldSetEntity getStaffTimeZone(String staffId) throws BaseException {
        if (StringUtils.isEmpty(staffId)){
            // Falls back to the current staff's user_id, which is the key PropertyUtil is queried
            // with, not the staff uuid.
            staffId = SpringMVCContextHolder.getCurrentUser().getCurrentStaff().getString("user_id");
        }
        FieldSetEntity result = null;
        FieldSetEntity property = PropertyUtil.getProperty(PropertyUtil.STAFF,"default_time_zone",staffId);
        //先从属性中找
        if (!CheckUtil.isEmpty(property)) {
            // The property value is the uuid of a mrbase_sys_company_time_zone row, not of a
            // common zone; getDefaultTimeZone follows that row's zone_uuid. The method returns
            // null when the property or the row is missing.
            FieldSetEntity companyTimeZone = baseDao.getFieldSetEntityByFilter("mrbase_sys_company_time_zone", "uuid = ?", new Object[]{property.getString("value")}, false);
            if (!CheckUtil.isEmpty(companyTimeZone)) {
                result = companyTimeZone;
            }
        }

        return result;
    }

    /**
     * 获取当前用户默认时区
     *
     * @param staffId
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getDefaultTimeZone(String staffId) throws BaseException {
        // Each fallback runs only while property is still empty. First the staff setting gives a
        // mrbase_common_time_zone row, then the staff's org gives getCompanyTimeZone, and last a
        // synthetic entity with utc_time_zone 0 is built. The three results have different shapes,
        // so callers should rely only on utc_time_zone.
        FieldSetEntity property = null;
        if (StringUtils.isEmpty(staffId)){
            staffId = SpringMVCContextHolder.getCurrentUser().getCurrentStaff().getString("user_id");
        }
        //先取员工时区
        FieldSetEntity staffTimeZone = getStaffTimeZone(staffId);
        if (!CheckUtil.isEmpty(staffTimeZone)) {
            property = baseDao.getFieldSetEntityByFilter("mrbase_common_time_zone", "uuid = ?", new Object[]{staffTimeZone.getString("zone_uuid")}, false);
        }
        //如果员工时区为空，获取机构时区
        if (CheckUtil.isEmpty(property)){
            // The staff is looked up by user_id, the same key the property uses. A missing staff
            // aborts with COMMON_DATA_MISSING instead of falling through to UTC.
            FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[]{staffId}, false);
            if (CheckUtil.isEmpty(staff)){
                ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
            }
            String orgId = staff.getString("org_level_uuid");
            property = getCompanyTimeZone(orgId);
        }
        //如果机构时区为空，获取UTC 时区
        if (CheckUtil.isEmpty(property)){
            // Offset 0 stands for UTC. The table name is set because helpers such as copyParams
            // return a tableless entity unchanged.
            property = new FieldSetEntity();
            property.setTableName("a");
            property.setValue("utc_time_zone",0);
        }
        return property;
    }

    /**
     * 获取公司币种
     *
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getCompanyCurrency() throws BaseException {
        FieldSetEntity result = null;
        // The company property value is a mrbase_common_currency uuid. The result is null when the
        // property or the currency row is absent.
        FieldSetEntity property = PropertyUtil.getProperty(PropertyUtil.COMPANY,"default_currency");
        if (!CheckUtil.isEmpty(property)) {
            result = baseDao.getFieldSetEntityByFilter("mrbase_common_currency","uuid = ?",new Object[]{property.getString("value")},false);
        }
        return result;
    }

    /**
     * 获取用户币种
     *
     * @param userId
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getStaffCurrency(String userId) throws BaseException {
        // An empty userId is replaced by the current staff's user_id. The property value is then
        // resolved to a currency row, as in getCompanyCurrency.
        if (CheckUtil.isEmpty(userId)){
            FieldSetEntity staff = SpringMVCContextHolder.getCurrentUser().getCurrentStaff();
            userId = staff.getString("user_id");
        }
        FieldSetEntity result = null;
        FieldSetEntity property = PropertyUtil.getProperty(PropertyUtil.STAFF,"default_currency",userId);
        if (!CheckUtil.isEmpty(property)) {
            result = baseDao.getFieldSetEntityByFilter("mrbase_common_currency","uuid = ?",new Object[]{property.getString("value")},false);
        }
        return result;
    }

    /**
     * 获取当前用户默认币种
     *
     * @param userId
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getDefaultCurrency(String userId) throws BaseException {
        FieldSetEntity result = null;
        // The staff preference wins, and the company currency is used only when the staff has
        // none. The result can still be null.
        result = getStaffCurrency(userId);
        if (CheckUtil.isEmpty(result)){
            result = getCompanyCurrency();
        }
        return result;
    }

    /**
     * 根据员工id获取员工数据
     *
     * @param userId
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getStaffByUserId(String userId) throws BaseException {
        // Matches on user_id, the key the staff property helpers use; getStaffByUUID matches the
        // row uuid instead.
        FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs","user_id = ?",new Object[]{userId},false);
        return staff;
    }

    /**
     * 根据员工uuid获取员工数据
     *
     * @param uuid
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getStaffByUUID(String uuid) throws BaseException {
        FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs","uuid = ?",new Object[]{uuid},false);
        return staff;
    }

    /**
     * 获取公司标准工作时长
     *
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getCompanySWM() throws BaseException {
        // Returns the raw property entity, not a number; the caller reads the minutes from it.
        FieldSetEntity property = PropertyUtil.getProperty(PropertyUtil.COMPANY,"standard_working_minutes");
        return property;
    }

    /**
     * 获取用户标准工作时长
     *
     * @param staffId
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getStaffSWM(String staffId) throws BaseException {
        if (StringUtils.isEmpty(staffId)){
            staffId = SpringMVCContextHolder.getCurrentUser().getCurrentStaff().getString("user_id");
        }
        FieldSetEntity property = PropertyUtil.getProperty(PropertyUtil.STAFF,"standard_working_minutes",staffId);
        return property;
    }

    /**
     * 获取当前用户标准工作时长
     *
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getStandardWorkingMinutes(String staffId) throws BaseException {
        if (StringUtils.isEmpty(staffId)){
            staffId = SpringMVCContextHolder.getCurrentUser().getCurrentStaff().getString("user_id");
        }
        FieldSetEntity property = null;
        // Tries the staff setting first and the company setting otherwise. The staff id is already
        // defaulted here, so getStaffSWM receives a filled value.
        property = getStaffSWM(staffId);
        if (CheckUtil.isEmpty(property)) {
            property = getCompanySWM();
        }
        return property;
    }

    /**
     * 根据语言类型获取国际化字符串值(str)
     *
     * @param value 数据值: 处理标题国际化，例：[{"de-CH":"S1","en-US":"Sample1"},{"de-CH":"S2","en-US":"Sample2"}] 为数组
     * @param languageCode 语言编号
     * @return
     */
    public static String getValueByLanguageCode(Object value, String languageCode) {
        // Returns "" instead of null for null input, for unsupported types and for missing keys.
        // In a JSONArray, the first Map element holding the code wins (fastjson JSONObject items
        // are Maps), so the documented sample with en-US gives "Sample1". A plain String comes
        // back unchanged whatever the code, and a key mapped to null gives the text "null" through
        // String.valueOf.
        String result = "";
        if (value == null) {
            return result;
        }

        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            if (jsonArray.size() > 0) {
                for (Object item : jsonArray) {
                    if (item instanceof Map) {
                        Map<Object, Object> valueMap = (Map<Object, Object>) item;
                        if (valueMap.containsKey(languageCode)) {
                            result = String.valueOf(valueMap.get(languageCode));
                            break;
                        }
                    }
                }
            }
        } else if (value instanceof Map) {
            Map<Object, Object> valueMap = (Map<Object, Object>) value;
            result = valueMap.containsKey(languageCode) ? String.valueOf(valueMap.get(languageCode)) : "";
        } else if (value instanceof String) {
            result = String.valueOf(value);
        }

        return result;
    }


    /**
     * 获取前端传参
     * 返回值可能返回String 也可能返回DataTableEntity
     *
     * @param fse
     * @param key
     * @return
     * @throws BaseException
     */
    public static Object getFrontEndParameters(FieldSetEntity fse, String key) throws BaseException{
        Object result = null;
        result = fse.getValue(key);
        // The key is read as a sub-table only when the scalar value is empty, so callers must
        // check which type they got back.
        if (CheckUtil.isEmpty(result)) {
            result = fse.getSubDataTable(key);
        }
        return result;
    }


    /**
     * 获取文件管理token
     *
     * @return
     * @throws BaseException
     */
    public static String getFileToken() throws BaseException {
        // A new entity that holds only a table name is passed as the request to getFileInfo.
        FieldSetEntity params = new FieldSetEntity();
        params.setTableName("a");
        Map<Object, Object> fileInfo = fileManagerService.getFileInfo(params);
        Object token = fileInfo.get("sastoken");
        // The token is read from the sastoken entry, and "" replaces a missing one, so callers
        // never receive null.
        return Objects.isNull(token)? "" : token.toString();
    }


    /**
     * 根据文件附件UUID和文件管理token获取文件完整路径
     *
     * @param fileUrlId
     * @param fileToken
     * @return
     * @throws BaseException
     */
    public static String getFullURL(String fileUrlId, String fileToken) throws BaseException {
        // Returns null for an empty id or token, and also for an unknown attachment.
        if (CheckUtil.isEmpty(fileUrlId) || CheckUtil.isEmpty(fileToken) ){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        FieldSetEntity attachment = baseDao.getFieldSetEntityByFilter("mrbase_sys_attachments", "uuid = ?", new Object[]{fileUrlId}, false);
        if (CheckUtil.isEmpty(attachment)){
            return null;
        }
        // The URL is domain/container/module_uuid/title, with the token appended directly and no
        // separator added. Parts d, c, m and f.pdf with token T give d/c/m/f.pdfT. A null column
        // is appended as the text "null".
        String url = sb.append(attachment.getObject("attachment_domain")).append("/").append(attachment.getObject("attachment_container")).append("/").append(attachment.getObject("module_uuid")).append("/").append(attachment.getObject("attachment_title")).append(fileToken).toString();
        return url;
    }

    /**
     * 文件映射
     * 根据数据库映射文件url
     *
     * @param fse
     * @param fileToken
     * @param columnNames 字段名
     * @throws BaseException
     */
    public static void fileURLMapping(@NotNull FieldSetEntity fse ,@NotNull String fileToken, @NotNull String... columnNames) throws BaseException {
        // Does nothing when fse, the token or the columns are empty.
        if (CheckUtil.isEmpty(fse) || CheckUtil.isEmpty(fileToken) || CheckUtil.isEmpty(columnNames)){
            return;
        }
        String newColumnName = "attachments";
        // The attachments key is reset to a new array before the loop, so any earlier value is
        // replaced. Files from all columns collect in this one array, in column order.
        fse.setValue(newColumnName,new JSONArray());
        for (String columnName : columnNames){
            String fileURLIds = fse.getString(columnName);
            // Each listed column is removed even when it is blank, so after the call only
            // attachments carries the files.
            fse.remove(columnName);
            SystemUser currentUser = SpringMVCContextHolder.getCurrentUser();

            //如果文件有多个则增加到 attachments 返回，各字段的附件都在其中
            if (!StringUtils.isBlank(fileURLIds)) {
                StringBuffer sb = new StringBuffer();
                JSONArray array = (JSONArray) fse.getValue(newColumnName);
                // Ids are split on bare commas without trimming, so a space after a comma becomes
                // part of the next id. Ids with no attachment row are skipped silently.
                for (String fileURLId : fileURLIds.split(",")) {
                    FieldSetEntity attachment = baseDao.getFieldSetEntityByFilter("mrbase_sys_attachments", "uuid = ?", new Object[]{fileURLId}, false);
                    if (!CheckUtil.isEmpty(attachment)) {
                        JSONObject obj = new JSONObject();
                        // The shared buffer is cleared for each attachment so it does not carry
                        // the previous URL.
                        sb.setLength(0);
                        // Uses the same URL shape as getFullURL; the object then copies the
                        // attachment's columns beside the uuid and url.
                        String url = sb.append(attachment.getObject("attachment_domain")).append("/").append(attachment.getObject("attachment_container")).append("/").append(attachment.getObject("module_uuid")).append("/").append(attachment.getObject("attachment_title")).append(fileToken).toString();
                        obj.put("uuid", fileURLId);
                        obj.put("url", url);
                        obj.put("file_name", attachment.getObject("file_name"));
                        obj.put("module_uuid", attachment.getObject("module_uuid"));
                        obj.put("function_uuid", attachment.getObject("function_uuid"));
                        obj.put("attachment_size", attachment.getObject("attachment_size"));
                        obj.put("attachment_domain", attachment.getObject("attachment_domain"));
                        obj.put("attachment_account", attachment.getObject("attachment_account"));
                        obj.put("attachment_container", attachment.getObject("attachment_container"));
                        obj.put("attachment_time_catalog", attachment.getObject("attachment_time_catalog"));
                        obj.put("attachment_type_uuid", attachment.getObject("attachment_type_uuid"));
                        obj.put("attachment_data_table", attachment.getObject("attachment_data_table"));
                        obj.put("attachment_data_field", attachment.getObject("attachment_data_field"));
                        obj.put("opt_flat", attachment.getObject("opt_flat"));
                        obj.put("staff_uuid", attachment.getObject("staff_uuid"));
                        obj.put("org_level_uuid", attachment.getObject("org_level_uuid"));

                        array.add(obj);
                    }
                }
                fse.setValue(newColumnName,array);
            }
        }
    }


    /**
     * 文件映射-返回字符窜
     * 根据数据库映射文件url 返回 多个url使用", "连接
     *
     * @param fse
     * @param fileToken
     * @param columnNames 字段名
     * @throws BaseException
     */
    public static void fileURLMapping2String(@NotNull FieldSetEntity fse ,@NotNull String fileToken, @NotNull String... columnNames) throws BaseException {
        // Unlike fileURLMapping, each column is rewritten in place. Empty columns become null, and
        // the others become their URLs joined by ", ".
        if (CheckUtil.isEmpty(fse) || CheckUtil.isEmpty(fileToken) || CheckUtil.isEmpty(columnNames)){
            return;
        }
        String url = "";
        for (String columnName : columnNames){
            String fileURLIds = fse.getString(columnName);
            if (CheckUtil.isEmpty(fileURLIds)){
                fse.setValue(columnName,null);
                continue;
            }
            SystemUser currentUser = SpringMVCContextHolder.getCurrentUser();
            StringBuffer sb = new StringBuffer();
            List<String> urlList = new ArrayList<>();
            for (String fileURLId : fileURLIds.split(",")) {
                FieldSetEntity attachment = baseDao.getFieldSetEntityByFilter("mrbase_sys_attachments", "uuid = ? ", new Object[]{fileURLId}, false);
                if (!CheckUtil.isEmpty(attachment)) {
                    sb.setLength(0);
                    url = sb.append(attachment.getObject("attachment_domain")).append("/").append(attachment.getObject("attachment_container")).append("/").append(attachment.getObject("module_uuid")).append("/").append(attachment.getObject("attachment_title")).append(fileToken).toString();
                    urlList.add(url);
                }
            }
            // StringUtils.join receives the whole list as a single vararg, so it returns the
            // list's toString, such as "[u1, u2]". The brackets are then stripped to give "u1,
            // u2". If no id resolves the result is "" rather than null, and any bracket inside a
            // URL is removed too.
            fse.setValue(columnName,StringUtils.join(urlList).replaceAll("\\[|\\]",""));
        }
    }


    /**
     * 文件映射-返回字符窜
     * 根据数据库映射文件url 返回 多个url使用", "连接
     *
     * @param dt
     * @param fileToken
     * @param columnNames 字段名
     * @throws BaseException
     */
    public static void fileURLMapping2String(@NotNull DataTableEntity dt ,@NotNull String fileToken, @NotNull String... columnNames) throws BaseException {
        // Runs the single-record version on every row, changing the rows in place.
        if (CheckUtil.isEmpty(dt) ||  CheckUtil.isEmpty(fileToken) || CheckUtil.isEmpty(columnNames)){
            return;
        }
        for (FieldSetEntity fse :dt.getData()){
            fileURLMapping2String(fse ,fileToken,columnNames);
        }
    }

    /**
     * 文件映射
     * 根据数据库映射文件url
     *
     * @param dt
     * @param fileToken
     * @param columnNames 字段名
     * @throws BaseException
     */
    public static void fileURLMapping(@NotNull DataTableEntity dt ,@NotNull String fileToken, @NotNull String... columnNames) throws BaseException {
        // Each row gets its own new attachments array and loses the listed columns.
        if (CheckUtil.isEmpty(dt) || CheckUtil.isEmpty(fileToken) || CheckUtil.isEmpty(columnNames)){
            return;
        }
        for (FieldSetEntity fse :dt.getData()){
            fileURLMapping(fse ,fileToken,columnNames);
        }
    }

    /**
     * 文件映射-返回字符窜
     * 根据数据库映射文件url 返回 多个url使用List<String>连接
     *
     * @param fileURLIds
     * @param fileToken
     * @throws BaseException
     */
    public static List<String> fileURLMapping2List(@NotNull String fileURLIds,@NotNull String fileToken) throws BaseException {
        // URLs follow the order of the ids. Missing attachments are skipped, so the list can be
        // shorter than the number of ids. Empty input returns a new, mutable empty list.
        if (CheckUtil.isEmpty(fileURLIds) || CheckUtil.isEmpty(fileToken)){
            return new ArrayList<>();
        }
        StringBuffer sb = new StringBuffer();
        List<String> urlList = new ArrayList<>();
        for (String fileURLId : fileURLIds.split(",")) {
            FieldSetEntity attachment = baseDao.getFieldSetEntityByFilter("mrbase_sys_attachments", "uuid = ? ", new Object[]{fileURLId}, false);
            if (!CheckUtil.isEmpty(attachment)) {
                sb.setLength(0);
                String url = sb.append(attachment.getObject("attachment_domain")).append("/").append(attachment.getObject("attachment_container")).append("/").append(attachment.getObject("module_uuid")).append("/").append(attachment.getObject("attachment_title")).append(fileToken).toString();
                urlList.add(url);
            }
        }
        return urlList;
    }

    /**
     * 文件映射
     * 根据数据库映射文件url 返回 多个url使用JSONArray
     *
     * @param fileURLIds
     * @param fileToken
     * @throws BaseException
     */
    public static JSONArray fileURLMapping2JSONArray(@NotNull String fileURLIds,@NotNull String fileToken) throws BaseException {
        if (CheckUtil.isEmpty(fileURLIds) || CheckUtil.isEmpty(fileToken)){
            return new JSONArray();
        }
        StringBuffer sb = new StringBuffer();
        JSONArray array = new JSONArray();

        // The isBlank check also skips an id string made only of whitespace. Each element has the
        // same fields as the entries fileURLMapping builds.
        if (!StringUtils.isBlank(fileURLIds)) {
            for (String fileURLId : fileURLIds.split(",")) {
                FieldSetEntity attachment = baseDao.getFieldSetEntityByFilter("mrbase_sys_attachments", "uuid = ?", new Object[]{fileURLId}, false);
                if (!CheckUtil.isEmpty(attachment)) {
                    JSONObject obj = new JSONObject();
                    sb.setLength(0);
                    String url = sb.append(attachment.getObject("attachment_domain")).append("/").append(attachment.getObject("attachment_container")).append("/").append(attachment.getObject("module_uuid")).append("/").append(attachment.getObject("attachment_title")).append(fileToken).toString();
                    obj.put("uuid", fileURLId);
                    obj.put("url", url);
                    obj.put("file_name", attachment.getObject("file_name"));
                    obj.put("module_uuid", attachment.getObject("module_uuid"));
                    obj.put("function_uuid", attachment.getObject("function_uuid"));
                    obj.put("attachment_size", attachment.getObject("attachment_size"));
                    obj.put("attachment_domain", attachment.getObject("attachment_domain"));
                    obj.put("attachment_account", attachment.getObject("attachment_account"));
                    obj.put("attachment_container", attachment.getObject("attachment_container"));
                    obj.put("attachment_time_catalog", attachment.getObject("attachment_time_catalog"));
                    obj.put("attachment_type_uuid", attachment.getObject("attachment_type_uuid"));
                    obj.put("attachment_data_table", attachment.getObject("attachment_data_table"));
                    obj.put("attachment_data_field", attachment.getObject("attachment_data_field"));
                    obj.put("opt_flat", attachment.getObject("opt_flat"));
                    obj.put("staff_uuid", attachment.getObject("staff_uuid"));
                    obj.put("org_level_uuid", attachment.getObject("org_level_uuid"));

                    array.add(obj);
                }
            }
        }
        return array;
    }


    /**
     * 判断是否为debug模式
     *
     * @return
     * @throws BaseException
     */
    public static Integer isDebug() throws BaseException {
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        // The current user's id is the property key. A blank value counts as 0 (off). Any other
        // value goes through Integer.valueOf, so a non-numeric setting throws
        // NumberFormatException instead of returning 0.
        FieldSetEntity is_debugProperty = PropertyUtil.getStaffProperty("is_debug",String.valueOf(user.getUser_id()));
        Integer is_debug = 0; //0关闭 1启用
        if (!CheckUtil.isEmpty(is_debugProperty)){
            is_debug = StringUtils.isBlank(is_debugProperty.getString("value")) ? 0 : Integer.valueOf(is_debugProperty.getString("value"));
        }
        return is_debug;
    }

    /**
     * 获取汇率
     * 公司内汇率优先
     * originalCurrencyId -> foreignCurrencyId
     *
     * @param originalCurrencyId 原始币种uuid
     * @param foreignCurrencyId 外币币种uuid
     * @return
     * @throws BaseException
     */
    public static Double getExchangeRate(String originalCurrencyId, String foreignCurrencyId) throws BaseException {
        FieldSetEntity defaultCurrency = null;
        // An empty currency on either side defaults to the company currency. That currency is
        // loaded at most once and shared by both checks, and if it cannot be found the call aborts
        // with CLAIM_CURRENCY_NOT_FOUND. When both sides are empty they become equal, which gives
        // 1.0.
        if (CheckUtil.isEmpty(originalCurrencyId)) {
            if (CheckUtil.isEmpty(defaultCurrency)){
                defaultCurrency = ValueUtil.getCompanyCurrency();
                if (CheckUtil.isEmpty(defaultCurrency)){
                    ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CURRENCY_NOT_FOUND);
                }
            }
            originalCurrencyId = defaultCurrency.getString("uuid");
        }
        if (CheckUtil.isEmpty(foreignCurrencyId)) {
            if (CheckUtil.isEmpty(defaultCurrency)){
                defaultCurrency = ValueUtil.getCompanyCurrency();
                if (CheckUtil.isEmpty(defaultCurrency)){
                    ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CURRENCY_NOT_FOUND);
                }
            }
            foreignCurrencyId = defaultCurrency.getString("uuid");
        }
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        Double exchangeRate = null;
        // Equal uuids return 1.0 without any database read.
        if (originalCurrencyId.equals(foreignCurrencyId)) {
            exchangeRate = 1.0;
        } else {
            String now = ValueUtil.getSystemUTCDateTime();
            // Company rates for the current staff's org come first and must be in force now. The
            // start must be on or before the current UTC time or null, and the end strictly after
            // it or null, which is a half-open window. Only the pair in the given direction is
            // queried; no inverse rate is computed.
            FieldSetEntity exchangeRateFSE = baseDao.getFieldSetEntityByFilter("mrbase_sys_company_exchange_rate", "original_currency_uuid = ? AND foreign_currency_uuid = ? AND org_level_uuid = ? AND (effective_start_date <= ? OR effective_start_date IS NULL) AND (effective_end_date > ? OR effective_end_date IS NULL)", new String[]{originalCurrencyId, foreignCurrencyId, user.getCurrentStaff().getString("org_level_uuid"), now, now}, false);
            if (CheckUtil.isEmpty(exchangeRateFSE)) {
                // The common table is matched on the currency pair alone, with no date or org
                // filter. If it has no rate either, the call aborts with
                // CLAIM_EXCHANGE_RATE_NOT_FOUND.
                exchangeRateFSE = baseDao.getFieldSetEntityByFilter("mrbase_common_foreign_exchange_rate", "original_currency_uuid = ? AND foreign_currency_uuid = ?", new String[]{originalCurrencyId, foreignCurrencyId}, false);
                if (CheckUtil.isEmpty(exchangeRateFSE)){
                    ExceptionUtil.throwBaseException(ClaimCode.CLAIM_EXCHANGE_RATE_NOT_FOUND);
                }
            }
            exchangeRate = exchangeRateFSE.getDouble("exchange_rate");
        }
        return exchangeRate;
    }

    /**
     * 拷贝参数: 拷贝固定请求参数内容
     *
     * @param origin 源数据
     * @param target 目标数据
     */
    public static void copyHeaderParam(FieldSetEntity origin, FieldSetEntity target) throws BaseException {
        // Copies a fixed set of twelve keys, including ~table~. Each target key is set whether or
        // not origin holds it, so target's existing values for these keys are overwritten. Both
        // entities must be non-null.
        target.setValue("system-language-code", origin.getValue("system-language-code"));
        target.setValue("system-client-type", origin.getValue("system-client-type"));
        target.setValue("system-client-version", origin.getValue("system-client-version"));
        target.setValue("system-version", origin.getValue("system-version"));
        target.setValue("device-type", origin.getValue("device-type"));
        target.setValue("client-type", origin.getValue("client-type"));
        target.setValue("client-version-name", origin.getValue("client-version-name"));
        target.setValue("current-utc-time", origin.getValue("current-utc-time"));
        target.setValue("client-version-code", origin.getValue("client-version-code"));
        target.setValue("time-zone-offset", origin.getValue("time-zone-offset"));
        target.setValue("theme-mode", origin.getValue("theme-mode"));
        target.setValue("~table~", origin.getValue("~table~"));
    }

    /**
     * 拷贝参数: 拷贝固定请求参数内容到新对象,返回新对象
     *
     * @param origin 源数据
     */
    public static FieldSetEntity copyHeaderParamToNewObject(FieldSetEntity origin) throws BaseException {
        FieldSetEntity result = new FieldSetEntity();
        // The table name keeps the new entity from being treated as tableless, which copyParams
        // would return unchanged. Header keys are copied only when origin is not empty.
        result.setTableName("a");

        if (!CheckUtil.isEmpty(origin)) {
            copyHeaderParam(origin, result);
        }

        return result;
    }


    /**
     * 拷贝数据对象中参数
     *
     * @param origin 源数据
     * @param target 目标数据
     * @param columnNames 需要拷贝的fse中属性名字段 例: "uuid","name_i18n"
     */
    public static FieldSetEntity copyParams(FieldSetEntity origin, FieldSetEntity target, String... columnNames) throws BaseException {
        // Returns origin itself, not target, when origin is empty or has no table name. The caller
        // can therefore get back a different object from the one it passed as target.
        if (CheckUtil.isEmpty(origin) || CheckUtil.isEmpty(origin.getTableName())) {
            return origin;
        }
        //判断传入的fieldSetEntity是否存在, 不存在则新建
        if (CheckUtil.isEmpty(target)) {
            // A new target takes origin's table name.
            target = new FieldSetEntity();
            target.setTableName(origin.getTableName());
        }

        //判断属性名是否为空, 为空时默认拷贝所有属性名
        if (CheckUtil.isEmpty(columnNames)) {
            // When no column names are given, every key in origin's values map is copied.
            columnNames = origin.getValues().keySet().toArray(new String[0]);
        }

        //循环每一个属性名, 取出相应参数, 拷贝到指定fieldSetEntity
        for (String columnName : columnNames) {
            // Listed names that origin lacks are still set on target, with whatever getObject
            // returns for them.
            target.setValue(columnName, origin.getObject(columnName));
        }
        return target;
    }

    /**
     * 如果知道儿子是谁，可以用儿子的表名去找父亲
     *
     * @param son         儿子
     * @param isTraceable 是否使用递归寻找血缘最远的一个
     * @return
     */
    public static FieldSetEntity getParentRecord(FieldSetEntity son, boolean isTraceable) throws BaseException {
        // Returns null for an empty son, and also when the son's table defines no parentuuid
        // field.
        if (CheckUtil.isEmpty(son)) {
            return null;
        }

        //首先确定有无亲缘关系
        FieldSetEntity bloodRelationship = baseDao.getFieldSetEntityByFilter("mrbase_sys_datamodel_field", "table_uuid = ? AND field_type = 'parentuuid' ORDER BY field_id ASC", new Object[]{son.getTableName()}, false);
        if (CheckUtil.isEmpty(bloodRelationship)) {
            return null;
        }

        //获取父亲的表名
        String parentName = bloodRelationship.getString("field_relation_table");
        if (CheckUtil.isEmpty(parentName)) {
            // An empty relation table or an empty parent uuid throws
            // COMMON_FAILED_TO_FIND_SUPERIOR_RECORD, which the recursion below reads as having
            // reached the top.
            ExceptionUtil.throwBaseException(CommonCode.COMMON_FAILED_TO_FIND_SUPERIOR_RECORD);
        }

        //获取父亲的uuid
        String parentId = son.getString(bloodRelationship.getString("field_name"));
        if (CheckUtil.isEmpty(parentId)) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_FAILED_TO_FIND_SUPERIOR_RECORD);
        }

        //获取父亲本人
        FieldSetEntity parent = baseDao.getFieldSetEntityByFilter(parentName, "uuid = ?", new Object[]{parentId}, false);

        //递归
        if (isTraceable) {
            //通过儿子的表按field_id排序的第一个 parentuuid 类型字段找对应的父表
            FieldSetEntity possibleParent = null;
            // Each call moves up one generation. Take C → B → A, where A's table has a parentuuid
            // field but A's value is empty. The call on A throws
            // COMMON_FAILED_TO_FIND_SUPERIOR_RECORD, the call made for B catches it and returns A,
            // and C's call receives A. Other BaseExceptions propagate. A null from deeper, because
            // no parentuuid field exists or the parent row is missing, keeps the current parent.
            try {
                possibleParent = getParentRecord(parent, isTraceable);
            } catch (BaseException e) {
                //父亲已没有上级记录，它就是最远的一个
                if (!CommonCode.COMMON_FAILED_TO_FIND_SUPERIOR_RECORD.getValue().equals(e.getCode())) {
                    throw e;
                }
            }
            if (!CheckUtil.isEmpty(possibleParent)) {
                parent = possibleParent;
            }
        }

        return parent;
    }

    /**
     * 给儿子uuid和儿子表名，找父亲!
     *
     * @param sonId
     * @param sonTableName
     * @param isTraceable  是否使用递归
     * @return
     * @throws BaseException
     */
    public static FieldSetEntity getParentRecord(String sonId, String sonTableName, boolean isTraceable) throws BaseException {
        // Returns null when either argument is empty. The son row is loaded by uuid from the given
        // table, and a missing row also ends in null because the other overload returns null for
        // an empty son.
        if (CheckUtil.isEmpty(sonId) || CheckUtil.isEmpty(sonTableName)) {
            return null;
        }

        //获取儿子本人
        FieldSetEntity son = baseDao.getFieldSetEntityByFilter(sonTableName, "uuid = ?", new Object[]{sonId}, false);

        //获取父亲
        FieldSetEntity parent = getParentRecord(son, isTraceable);
        return parent;
    }

    /**
     * 布尔值转为integer。把 true 变成 1;把false 变成0。如果empty，则变为null
     *
     * @param b
     * @return
     */
    public static Integer booleanToInteger(Boolean b) {
        Integer result = null;
        // An input that CheckUtil.isEmpty reports as empty returns null. Otherwise b is unboxed:
        // true gives 1 and false gives 0.
        if (CheckUtil.isEmpty(b)) {
            return result;
        } else {
            if (b) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 合并两个FSE
     *
     * @param origin   原始部分
     * @param target   覆盖部分
     * @param isAffect 是否影响原始fse
     * @return
     */
    public static FieldSetEntity cover(FieldSetEntity origin, FieldSetEntity target, boolean isAffect) {
        FieldSetEntity result = null;

        // With isAffect true, target's entries are written straight into origin and origin is
        // returned; an empty origin comes back unchanged. With isAffect false, an empty origin
        // returns target itself or null. Otherwise a copy of all of origin's keys receives
        // target's entries. Target wins on clashing keys.
        if (isAffect) {
            result = origin;
        } else {
            if (CheckUtil.isEmpty(origin)) {
                if (!CheckUtil.isEmpty(target)) {
                    result = target;
                }
                return result;
            } else {
                // A null names array is passed to copyParams. A separate copy is made only when
                // origin has a table name; otherwise copyParams returns origin itself, and
                // target's values land in origin.
                result = ValueUtil.copyParams(origin, null, (String[]) null);
            }
        }

        if (!CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(target)) {
            // Keys are turned into strings with toString because the values map is keyed by
            // Object.
            for (Map.Entry<Object, Object> entry : target.getValues().entrySet()) {
                result.setValue(entry.getKey().toString(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * 获取国际化value 或者普通value
     *
     * @param table
     * @param fieldName
     */
    public static Object getI18NValue(FieldSetEntity table, String fieldName) {
        Object result = null;

        // Reads the field with getValue and retries with getObject when that is empty. Returns
        // null when the entity itself is empty.
        if (!CheckUtil.isEmpty(table)) {
            result = table.getValue(fieldName);
            if (CheckUtil.isEmpty(result)) {
                result = table.getObject(fieldName);
            }
        }

        return result;
    }
}
