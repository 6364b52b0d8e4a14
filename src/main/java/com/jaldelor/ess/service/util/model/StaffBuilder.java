/*
 * Turns staff records into compact JSON summaries with translated names, an avatar URL, and the
 * names of the linked job post and org level. Callers get a fresh builder from getInstance(),
 * which clones a shared prototype, then set the staff (as a record or by user id), the file token
 * and the language code through chained setters, and call create(). The static create overloads do
 * this for each id or record and collect the results into a JSONArray, resolving a missing file
 * token once. Data access goes through baseDao, reached via IBaseService, and a BaseException
 * inside create() is rethrown unchecked.
 */
package com.jaldelor.ess.service.util.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.util.Collection;

/**
 * 员工构造器
 */
public class StaffBuilder implements IBaseService, Cloneable {

    /**
     * Only getInstance reads this prototype, and only to clone it, so its fields stay null and
     * each clone starts empty.
     */
    private static StaffBuilder instance = new StaffBuilder();

    public static StaffBuilder getInstance() {
        StaffBuilder result = null;

        // Object.clone copies fields shallowly, and since the prototype's fields are null,
        // builders share no state with each other.
        result = (StaffBuilder) instance.clone();

        return result;
    }

    /**
     * The record being summarised; create() replaces it with its translated copy.
     */
    private FieldSetEntity staff = null;
    /**
     * Passed to ValueUtil.getFullURL to build the avatar link; create() fills it from
     * ValueUtil.getFileToken() when it is empty.
     */
    private String fileToken = null;
    private String languageCode = null;

    public StaffBuilder() {
    }

    public StaffBuilder(FieldSetEntity staff, String fileToken, String languageCode) {
        this.staff = staff;
        this.fileToken = fileToken;
        this.languageCode = languageCode;
    }

    /**
     * Performs the same mrbase_sys_staffs lookup by user_id as setStaff(String).
     */
    public StaffBuilder(String userId, String fileToken, String languageCode) throws BaseException {
        this.staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[] {userId}, false);
        this.fileToken = fileToken;
        this.languageCode = languageCode;
    }

    /**
     * Returns null, not an empty array, when userIds is null or empty. Each id costs one staff
     * query plus the queries in create(). If create() returns null for an id, that null is still
     * added, so the array keeps one entry per id in iteration order.
     */
    public static JSONArray create(Collection<String> userIds, String fileToken, String languageCode) throws BaseException {
        JSONArray result = null;

        if (CheckUtil.isEmpty(userIds)) {
            return result;
        }

        // The token is resolved once here so every element's avatar URL uses the same token,
        // instead of each create() fetching its own.
        if (CheckUtil.isEmpty(fileToken)) {
            fileToken = ValueUtil.getFileToken();
        }

        result = new JSONArray();

        for(String userId : userIds) {
            // A new clone per id keeps one staff's fields from carrying over into the next.
            StaffBuilder staffBuilder = StaffBuilder.getInstance();
            JSONObject staff = staffBuilder.setStaff(userId).setFileToken(fileToken).setLanguageCode(languageCode).create();

            result.add(staff);
        }

        return result;
    }

    /**
     * Follows the same flow as the id version but reuses records that are already loaded, which
     * skips the per-id staff query; a null or empty table returns null.
     */
    public static JSONArray create(DataTableEntity staffs, String fileToken, String languageCode) throws BaseException {
        JSONArray result = null;

        if (CheckUtil.isEmpty(staffs)) {
            return result;
        }

        if (CheckUtil.isEmpty(fileToken)) {
            fileToken = ValueUtil.getFileToken();
        }

        result = new JSONArray();

        for(FieldSetEntity staffRecord : staffs.getData()) {
            StaffBuilder staffBuilder = StaffBuilder.getInstance();
            JSONObject staff = staffBuilder.setStaff(staffRecord).setFileToken(fileToken).setLanguageCode(languageCode).create();

            result.add(staff);
        }

        return result;
    }

    public FieldSetEntity getStaff() {
        return staff;
    }

    public StaffBuilder setStaff(FieldSetEntity staff) {
        this.staff = staff;
        return this;
    }

    /**
     * Queries mrbase_sys_staffs by user_id, and the result replaces any staff set earlier.
     */
    public StaffBuilder setStaff(String userId) throws BaseException {
        this.staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[] {userId}, false);
        return this;
    }

    public String getFileToken() {
        return fileToken;
    }

    public StaffBuilder setFileToken(String fileToken) {
        this.fileToken = fileToken;
        return this;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public StaffBuilder setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    /**
     * Returns null without querying when no staff is set. Otherwise it translates the staff record
     * for languageCode and copies user_id (as an Integer), preferred name, full avatar URL and the
     * three uuids. It then looks up the job post and org level by uuid. When a lookup is empty,
     * its name keys are put with null so the keys still exist in the object.
     */
    public JSONObject create() {
        JSONObject result = null;

        if (CheckUtil.isEmpty(this.staff)) {
            return result;
        }

        try {
            if (CheckUtil.isEmpty(this.fileToken)) {
                this.fileToken = ValueUtil.getFileToken();
            }

            result = new JSONObject();

            // This overwrites this.staff, so a second create() on the same builder starts from the
            // already translated record.
            this.staff = baseDao.listInternationDataTable(this.staff, this.languageCode);

            result.put("staff_id", this.staff.getInteger("user_id"));
            result.put("preferred_name", this.staff.getValue("preferred_name"));
            result.put("staff_avatar", ValueUtil.getFullURL(this.staff.getString("staff_avatar"), this.fileToken));
            result.put("job_post_uuid", this.staff.getString("job_post_uuid"));
            result.put("dept_uuid", this.staff.getString("dept_uuid"));
            result.put("org_level_uuid", this.staff.getString("org_level_uuid"));

            FieldSetEntity jobPost = baseDao.getFieldSetEntityByFilter("mrbase_sys_job_posts", "uuid = ?", new Object[] {this.staff.getString("job_post_uuid")}, false);
            if (CheckUtil.isEmpty(jobPost)) {
                result.put("job_post_name", null);
            } else {
                jobPost = baseDao.listInternationDataTable(jobPost, this.languageCode);

                result.put("job_post_name", jobPost.getValue("job_post_name"));
            }

            FieldSetEntity org = baseDao.getFieldSetEntityByFilter("mrbase_sys_org_levels", "uuid = ?", new Object[] {this.staff.getString("org_level_uuid")}, false);
            if (CheckUtil.isEmpty(org)) {
                result.put("org_level_name", null);
                result.put("org_level_all", null);
            } else {
                org = baseDao.listInternationDataTable(org, this.languageCode);

                result.put("org_level_name", org.getValue("org_level_name"));
                result.put("org_level_all", org.getValue("org_level_all"));
            }

            return result;
        } catch (BaseException e) {

            // The new exception carries only the original stack trace; the BaseException message
            // is dropped and the exception is not attached as a cause.
            RuntimeException exception = new RuntimeException();
            exception.setStackTrace(e.getStackTrace());

            throw exception;
        }
    }

    @Override
    protected Object clone() {
        // Because the class implements Cloneable, super.clone() will not throw
        // CloneNotSupportedException. The catch only satisfies the checked signature and rethrows
        // unchecked, the same way create() does.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            RuntimeException exception = new RuntimeException();
            exception.setStackTrace(e.getStackTrace());

            throw exception;
        }
    }
}
