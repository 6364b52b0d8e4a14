/*
 * Fills audit fields on FieldSetEntity records from the user returned by
 * SpringMVCContextHolder.getCurrentUser. A record is treated as new when its "uuid" is empty or
 * its "~action~" is "add". New records get org_level_uuid, created_by and created_utc_datetime,
 * and every record gets updated_by and updated_utc_datetime. The time is a UTC "yyyy-MM-dd
 * HH:mm:ss" string that is taken now, passed in as a string, or built from a Long via
 * ValueUtil.getZonedDateTime. The varargs overloads stamp a whole batch with one shared time, and
 * the setOrgLevleUUID overloads set only org_level_uuid.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

public class PaddingUtil {
    /**
     * 填充参数，添加或修改更新信息
     * @param fse 要填充的字段集
     */
    @SuppressWarnings("Duplicates")
    public static void setAddOrUpdateMessage(FieldSetEntity fse) throws BaseException {
        SystemUser user = SpringMVCContextHolder.getCurrentUser();
        // 24-hour UTC time with no zone suffix.
        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // A record with uuid "abc" and ~action~ "update" gets only the updated fields. The same
        // uuid with ~action~ "add" also has its created fields overwritten.
        if(StringUtils.isEmpty(fse.getString("uuid")) || "add".equals(fse.getString("~action~"))){
            fse.setValue("org_level_uuid",user.getOrg_level_uuid());
            fse.setValue("created_by",user.getUser_id());
            fse.setValue("created_utc_datetime",now);
        }
        // Set on every record, so a new record's updated values equal its created ones.
        fse.setValue("updated_by",user.getUser_id());
        fse.setValue("updated_utc_datetime",now);
    }
    /**
     * 填充参数，添加或修改更新信息
     * @param fse 要填充的字段集
     */
    @SuppressWarnings("Duplicates")
    public static void setAddOrUpdateMessage(String now,FieldSetEntity fse) throws BaseException {
        SystemUser user =SpringMVCContextHolder.getCurrentUser();
        if(StringUtils.isEmpty(fse.getString("uuid")) || "add".equals(fse.getString("~action~"))){
            fse.setValue("org_level_uuid",user.getOrg_level_uuid());
            fse.setValue("created_by",user.getUser_id());
            // The given string is stored as passed, without parsing or reformatting.
            fse.setValue("created_utc_datetime",now);
        }
        fse.setValue("updated_by",user.getUser_id());
        fse.setValue("updated_utc_datetime",now);
    }
    /**
     * 填充参数，添加或修改更新信息
     * @param fse 要填充的字段集
     */
    @SuppressWarnings("Duplicates")
    public static void setAddOrUpdateMessage(Long now,FieldSetEntity fse) throws BaseException {
        SystemUser user =SpringMVCContextHolder.getCurrentUser();
        if(StringUtils.isEmpty(fse.getString("uuid")) || "add".equals(fse.getString("~action~"))){
            fse.setValue("org_level_uuid",user.getOrg_level_uuid());
            fse.setValue("created_by",user.getUser_id());
            // The Long is converted separately for each field, using the same pattern as the other
            // overloads.
            fse.setValue("created_utc_datetime", ValueUtil.getZonedDateTime(now).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        fse.setValue("updated_by",user.getUser_id());
        fse.setValue("updated_utc_datetime", ValueUtil.getZonedDateTime(now).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * 填充参数，添加或修改更新信息
     * @param fses 要填充的字段集合
     */
    public static void setAddOrUpdateMessage(FieldSetEntity... fses) throws BaseException {
        // The time is taken once before the loop, so every record in the batch carries the same
        // value.
        String now = ZonedDateTime.now(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        if(fses == null || fses.length == 0){
            return;
        }
        for (FieldSetEntity fse : fses) {
            // Resolves to the single-record String overload, which looks up the user again for
            // each record.
            setAddOrUpdateMessage(now,fse);
        }
    }

    /**
     * 填充参数，添加或修改更新信息
     * @param fses 要填充的字段集合
     */
    public static void setAddOrUpdateMessage(String now,FieldSetEntity... fses) throws BaseException {
        // A null or empty array returns before anything is looked up.
        if(fses == null || fses.length == 0){
            return;
        }
        for (FieldSetEntity fse : fses) {
            setAddOrUpdateMessage(now,fse);
        }
    }
    /**
     * 填充参数，添加或修改更新信息
     * @param fses 要填充的字段集合
     */
    public static void setAddOrUpdateMessage(Long now,FieldSetEntity... fses) throws BaseException {
        if(fses == null || fses.length == 0){
            return;
        }
        for (FieldSetEntity fse : fses) {
            // Resolves to the single-record Long overload.
            setAddOrUpdateMessage(now,fse);
        }
    }

    /**
     * 设置机构级别UUID
     * @param fse
     */
    public static void setOrgLevleUUID(FieldSetEntity fse) throws BaseException {
        // Records that CheckUtil.isEmpty treats as empty are left untouched, and for them the user
        // is never looked up.
        if(!CheckUtil.isEmpty(fse)){
            SystemUser user =SpringMVCContextHolder.getCurrentUser();
            fse.setValue("org_level_uuid",user.getOrg_level_uuid());
        }
    }

    /**
     *
     * 设置机构代码
     * @param fses
     */
    public static void setOrgLevleUUID(FieldSetEntity... fses) throws BaseException {
        if(fses == null || fses.length == 0){
            return;
        }
        for (FieldSetEntity fse : fses) {
            setOrgLevleUUID(fse);
        }
    }

    /**
     *
     * 设置机构代码
     * @param dt
     */
    public static void setOrgLevleUUID(DataTableEntity dt) throws BaseException {
        SystemUser user =SpringMVCContextHolder.getCurrentUser();
        // Each row of dt.getData() goes through the single-record overload, which repeats the
        // emptiness check and user lookup per row.
        if(!CheckUtil.isEmpty(dt)){
            for (FieldSetEntity item : dt.getData()) {
                PaddingUtil.setOrgLevleUUID(item);
            }
        }
    }

}
