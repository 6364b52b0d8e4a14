/*
 * Loads an employee's staff record and the related user, job post, organisation and department
 * records on demand, caching each in a field so a record is only fetched while its field is empty.
 * getStaff is the root: it finds the staff row by userId, loads the matching user row, resolves
 * the language mode and, when translation is on, replaces both with their internationalised
 * versions; the other loaders build on the staff row. languageCode, languageModel and isLanguage
 * are shared state: languageCodeProcessing rewrites them, and getPosition, getOrg and getDept
 * reuse whatever an earlier call left. The name getters each read one field through
 * ValueUtil.getI18NValue and return null when the record is empty.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;

public class StaffInfo implements IBaseService {

    //region LanguageModelEnum
    public enum LanguageModelEnum {
        /**
         * Turns translation off: languageCodeProcessing sets isLanguage to false, and a null
         * languageModel is treated as this mode.
         */
        NO_LANGUAGE,

        /**
         * Keeps languageCode exactly as given and always translates, even when that code is empty.
         */
        DESIGNATE_LANGUAGE,
        /**
         * Replaces languageCode with the user's default_language whenever a user record is loaded,
         * even if that value is empty.
         */
        DEFAULT_LANGUAGE,

        /**
         * Keeps a non-empty languageCode; only an empty one falls back to the user's
         * default_language, and translation stays on either way.
         */
        DESIGNATE_OR_DEFAULT_LANGUAGE,
        /**
         * Same fallback as DESIGNATE_OR_DEFAULT_LANGUAGE, but if both sources are empty isLanguage
         * becomes false; e.g. a null code and a null default_language leave records untranslated.
         */
        DESIGNATE_OR_DEFAULT_LANGUAGE_NOT_NULL,

        /**
         * Prefers a non-empty default_language from the user and otherwise keeps languageCode;
         * translation stays on.
         */
        DEFAULT_OR_DESIGNATE_LANGUAGE,
        /**
         * Same preference as DEFAULT_OR_DESIGNATE_LANGUAGE, but an empty result turns translation
         * off.
         */
        DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL,

    }
    //endregion

    //region 字段
    //数据用属性
    private String languageCode;
    /**
     * Read through getDefaultLanguageModel, which stores NO_LANGUAGE here when it is null, so the
     * field changes on first use.
     */
    private StaffInfo.LanguageModelEnum languageModel;
    /**
     * Starts true and is rewritten only by languageCodeProcessing; getPosition, getOrg and getDept
     * read it without resolving the mode themselves.
     */
    private boolean isLanguage = true;

    //原始数据
    private Integer userId;

    //缓存结果
    private FieldSetEntity staff;
    /**
     * These caches are filled on the first successful lookup and never cleared; the setters below
     * do not reset them, so changing userId or staff after a load keeps the old related records.
     */
    private FieldSetEntity user;
    private FieldSetEntity position;
    private FieldSetEntity org;
    private FieldSetEntity dept;
    //endregion

    //region 辅助方法

    //region 方法 - 判空

    public boolean isEmpty() {
        // No query runs here, so a userId that matches no staff row still makes the result false.
        Boolean result = null;
        //staff与userId都为空时视为空
        if (CheckUtil.isEmpty(this.staff)
                && CheckUtil.isEmpty(this.userId)
        ) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    //endregion

    //region 方法 - 缓存 - 获取

    public FieldSetEntity getStaff() {
        // Returns the cached staff unchanged when it is already set or when there is no userId;
        // only an empty staff together with a userId triggers the queries below.
        FieldSetEntity result = this.staff;

        if (
            //staff为空
                CheckUtil.isEmpty(this.staff)
                        //userId不为空
                        && !CheckUtil.isEmpty(this.userId)
        ) {
            //查询对应的员工数据
            FieldSetEntity staffF = baseDao.getFieldSetEntityByFilter(
                    "mrbase_sys_staffs",
                    "user_id = ?",
                    new Object[]{this.userId},
                    false
            );
            //给予了员工数据 - 进行关联查询操作并缓存
            staff = staffF;
            result = this.staff;

            if (!CheckUtil.isEmpty(staff)) {
                //查询与员工数据符合的<登录用户对象>
                FieldSetEntity userF = baseDao.getFieldSetEntityByFilter(
                        "mrbase_sys_users",
                        "user_id = ?",
                        new Object[]{staff.getString("user_id")},
                        false
                );
                // Unlike getUser, a staff row whose user_id matches no user row is treated as an
                // error and reported as COMMON_NO_USER_FOUND.
                if (CheckUtil.isEmpty(userF)) {
                    ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_USER_FOUND);
                }
                user = userF;
                // The mode is resolved only after user is assigned, because the DEFAULT modes read
                // default_language from it.
                languageCodeProcessing();
                // Both cached records are replaced by their versions for languageCode, so later
                // getters see translated values.
                if (isLanguage) {
                    //提交语言标记
                    user = baseDao.listInternationDataTable(user, languageCode);
                    staff = baseDao.listInternationDataTable(staff, languageCode);
                }
            }
        }

        return result;
    }

    public FieldSetEntity getUser() {
        // Even when getStaff has just set user, this branch queries the user row again and re-runs
        // languageCodeProcessing on it; with a staff record handed in directly, this is the only
        // place the mode gets resolved.
        if (CheckUtil.isEmpty(this.user)) {
            FieldSetEntity staffF = this.getStaff();
            if (
                //<员工对象>不为空
                    !CheckUtil.isEmpty(staffF)
            ) {
                //查询与<员工对象>符合的<用户>
                user = baseDao.getFieldSetEntityByFilter(
                        "mrbase_sys_users",
                        "user_id = ?",
                        new Object[]{staffF.getString("user_id")},
                        false
                );
                //给予的员工数据未经查询时，按语言模式处理
                languageCodeProcessing();
                //对<用户对象>进行国际化处理
                if (!CheckUtil.isEmpty(user) && isLanguage) {
                    //显示国际化内容 - 防止缓存中存储的不是国际化后的内容
                    user = baseDao.listInternationDataTable(user, languageCode);
                }
            }
        }
        // No error is raised here: the result is empty when there is neither staff nor userId, or
        // whatever the query returned when no row matches.
        return user;
    }

    public FieldSetEntity getPosition() {
        // Uses the language state left by the last getStaff or getUser call instead of resolving
        // the mode again; if neither has run, isLanguage is still true and languageCode is passed
        // as it is, even null.
        if (CheckUtil.isEmpty(this.position)) {
            FieldSetEntity staffF = this.getStaff();
            if (
                //<员工对象>不为空
                    !CheckUtil.isEmpty(staffF)
            ) {
                //查询与<员工对象>符合的<职务>
                position = baseDao.getFieldSetEntityByFilter(
                        "mrbase_sys_job_posts",
                        "uuid = ?",
                        new Object[]{staffF.getString("job_post_uuid")},
                        false
                );
                if (
                    //<职务对象>不为空
                        !CheckUtil.isEmpty(position)
                ) {
                    //对<职务对象>进行国际化处理
                    if (isLanguage) {
                        //显示国际化内容 - 防止缓存中存储的不是国际化后的内容
                        position = baseDao.listInternationDataTable(position, languageCode);
                    }
                }
            }
        }
        return position;
    }

    public FieldSetEntity getOrg() {
        // Reads the same mrbase_sys_org_levels table as getDept, but picks the row by the staff's
        // org_level_uuid.
        if (CheckUtil.isEmpty(this.org)) {
            FieldSetEntity staffF = this.getStaff();
            if (
                //<员工对象>不为空
                    !CheckUtil.isEmpty(staffF)
            ) {
                //查询与<员工对象>符合的<机构>
                org = baseDao.getFieldSetEntityByFilter(
                        "mrbase_sys_org_levels",
                        "uuid = ?",
                        new Object[]{staffF.getString("org_level_uuid")},
                        false
                );
                if (
                    //<机构对象>不为空
                        !CheckUtil.isEmpty(org)
                ) {
                    //对<机构对象>进行国际化处理
                    if (isLanguage) {
                        //显示国际化内容 - 防止缓存中存储的不是国际化后的内容
                        org = baseDao.listInternationDataTable(org, languageCode);
                    }
                }
            }
        }
        return org;
    }

    public FieldSetEntity getDept() {
        // Differs from getOrg only in the staff column used, dept_uuid; each keeps its own cache
        // field.
        if (CheckUtil.isEmpty(this.dept)) {
            FieldSetEntity staffF = this.getStaff();
            if (
                //<员工对象>不为空
                    !CheckUtil.isEmpty(staffF)
            ) {
                //查询与<员工对象>符合的<部门>
                dept = baseDao.getFieldSetEntityByFilter(
                        "mrbase_sys_org_levels",
                        "uuid = ?",
                        new Object[]{staffF.getString("dept_uuid")},
                        false
                );
                if (
                    //<部门对象>不为空
                        !CheckUtil.isEmpty(dept)
                ) {
                    //对<部门对象>进行国际化处理
                    if (isLanguage) {
                        //显示国际化内容 - 防止缓存中存储的不是国际化后的内容
                        dept = baseDao.listInternationDataTable(dept, languageCode);
                    }
                }
            }
        }
        return dept;
    }
    //endregion

    //endregion

    //region 真正使用的方法

    //区域 - Preferred Name(Nick Name)
    public Object getPreferredName() {
        Object result = null;

        // Read from the staff row, so the value is translated only if getStaff applied
        // listInternationDataTable to it.
        FieldSetEntity fse = this.getStaff();

        if (
            //待处理对象不为空
                !CheckUtil.isEmpty(fse)
        ) {
            result = ValueUtil.getI18NValue(fse, "preferred_name");
        }

        return result;
    }

    //区域 - Account
    public String getAccount() {
        String result = null;

        // getI18NValue's result is turned into a String with toString; null comes back when no
        // user record is available.
        FieldSetEntity fse = this.getUser();

        if (
            //待处理对象不为空
                !CheckUtil.isEmpty(fse)
        ) {
            //获取国际化更改后值 fse.get() / Str.toString()
            result = ValueUtil.getI18NValue(fse, "user_account").toString();
        }

        return result;
    }

    //区域 - Default Language
    public String getDefaultLanguage() {
        String result = null;

        // Both constructors call this for its side effect: through getUser and getStaff it loads
        // and caches staff and user and resolves the language mode, so an instance is populated
        // before its first use.
        FieldSetEntity fse = this.getUser();

        if (
            //待处理对象不为空
                !CheckUtil.isEmpty(fse)
        ) {
            //若值为国际化字段，则获取国际化更改后值 fse.get() / Str.toString()
            result = ValueUtil.getI18NValue(fse, "default_language").toString();
        }

        return result;
    }

    //区域 - Position
    public Object getJobPostName() {
        Object result = null;

        FieldSetEntity fse = this.getPosition();

        if (
            //待处理对象不为空
                !CheckUtil.isEmpty(fse)
        ) {
            //若值为国际化字段，则获取国际化更改后值 fse.get() / Str.toString()
            result = ValueUtil.getI18NValue(fse, "job_post_name");
        }

        return result;
    }

    //区域 - Org
    public Object getOrgName() {
        Object result = null;

        // Org and dept names both come from org_level_name, each from its own cached row.
        FieldSetEntity fse = this.getOrg();

        if (
            //待处理对象不为空
                !CheckUtil.isEmpty(fse)
        ) {
            //若值为国际化字段，则获取国际化更改后值 fse.get() / Str.toString()
            result = ValueUtil.getI18NValue(fse, "org_level_name");
        }

        return result;
    }

    //区域 - Dept
    public Object getDeptName() {
        Object result = null;

        FieldSetEntity fse = this.getDept();

        if (
            //待处理对象不为空
                !CheckUtil.isEmpty(fse)
        ) {
            //若值为国际化字段，则获取国际化更改后值 fse.get() / Str.toString()
            result = ValueUtil.getI18NValue(fse, "org_level_name");
        }

        return result;
    }

    //endregion

    //region 构造器
    public StaffInfo() {
    }

    /**
     * Runs the loading chain at once, so the database queries and any missing-user error happen
     * during construction, not on the first getter.
     */
    public StaffInfo(String languageCode, LanguageModelEnum languageModel, Integer userId) {
        this.languageCode = languageCode;
        this.languageModel = languageModel;
        this.userId = userId;

        //缓存defaultLanguage
        this.getDefaultLanguage();
    }

    /**
     * With a ready staff record getStaff runs no query; getUser loads the user and resolves the
     * mode, but the given staff itself is never passed through listInternationDataTable.
     */
    public StaffInfo(String languageCode, LanguageModelEnum languageModel, FieldSetEntity staff) {
        this.languageCode = languageCode;
        this.languageModel = languageModel;
        this.staff = staff;

        //缓存defaultLanguage
        this.getDefaultLanguage();
    }
    //endregion

    //静态 - 创建实例
    //部分数据为null
    public static StaffInfo getInstance() {
        // No fields are set, so every loader returns empty until setUserId or setStaff supplies a
        // source; the mode becomes NO_LANGUAGE on first resolution.
        StaffInfo result = new StaffInfo();
        return result;
    }

    public static StaffInfo getInstance(String languageCode, StaffInfo.LanguageModelEnum languageModel, Integer userId) {
        StaffInfo result = new StaffInfo(languageCode, languageModel, userId);

        return result;
    }

    public static StaffInfo getInstance(String languageCode, StaffInfo.LanguageModelEnum languageModel, FieldSetEntity staff) {
        StaffInfo result = new StaffInfo(languageCode, languageModel, staff);
        return result;
    }

    //set方法 - 返回this实体
    public StaffInfo setLanguageCode(String languageCode) {
        // These setters only overwrite their field; cached records stay as loaded, and a new
        // languageCode or languageModel applies only to records loaded afterwards.
        this.languageCode = languageCode;

        return this;
    }

    public StaffInfo setLanguageModel(StaffInfo.LanguageModelEnum languageModel) {
        this.languageModel = languageModel;

        return this;
    }

    public StaffInfo setUserId(Integer userId) {
        this.userId = userId;

        return this;
    }

    public StaffInfo setStaff(FieldSetEntity staff) {
        // A set staff makes getStaff skip its query even if userId is also set, since that query
        // runs only while staff is empty.
        this.staff = staff;

        return this;
    }

    //区域 - 私有方法
    private StaffInfo.LanguageModelEnum getDefaultLanguageModel() {
        //languageModel为空
        if (CheckUtil.isEmpty(this.languageModel)) {
            //默认为无国际化字段模式
            this.languageModel = StaffInfo.LanguageModelEnum.NO_LANGUAGE;
        }
        // Because a null mode is written back to the field, later calls keep NO_LANGUAGE without
        // checking again.
        return this.languageModel;
    }

    //区域 - 根据languageModel具体处理国际化语言问题
    private void languageCodeProcessing() {
        // Each case sets isLanguage and may overwrite languageCode; the override stays in the
        // field, so a code taken from the user's default_language is reused by later loaders.
        switch (getDefaultLanguageModel()) {
            case NO_LANGUAGE:
                //无国际化模式
                isLanguage = false;
                break;
            case DEFAULT_LANGUAGE:
                //user默认国际化设置
                isLanguage = true;
                //languageCode与<user对象>绑定
                if (!CheckUtil.isEmpty(user)) {
                    // Taken even when default_language is empty, which leaves languageCode empty
                    // while isLanguage stays true.
                    languageCode = user.getString("default_language");
                }
                break;
            case DESIGNATE_LANGUAGE:
                //languageCode与传值过来的保持一致
                isLanguage = true;
                break;
            case DEFAULT_OR_DESIGNATE_LANGUAGE:
                //user默认国际化设置有值 - 使用user设置,否则 - 使用languageCode
                isLanguage = true;
                if (!CheckUtil.isEmpty(user)) {
                    //优先user设置
                    String l = user.getString("default_language");
                    if (!CheckUtil.isEmpty(l)) {
                        languageCode = l;
                    }
                }
                break;
            case DESIGNATE_OR_DEFAULT_LANGUAGE:
                //languageCode无值 - 使用user默认国际化设置,languageCode有值 - 使用languageCode
                isLanguage = true;
                if (
                    //languageCode为空
                        CheckUtil.isEmpty(languageCode)
                                //<user对象>不为空
                                && !CheckUtil.isEmpty(user)
                ) {
                    languageCode = user.getString("default_language");
                }
                break;
            case DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL:
                //user默认国际化设置有值 - 使用user设置,否则 - 使用languageCode,都无设置 - 不进行国际化处理
                if (!CheckUtil.isEmpty(user)) {
                    //优先user设置
                    String l = user.getString("default_language");
                    if (!CheckUtil.isEmpty(l)) {
                        languageCode = l;
                    }
                }
                // Example: with languageCode null and a user whose default_language is null,
                // languageCode stays null here, so isLanguage becomes false and records load
                // untranslated.
                if (CheckUtil.isEmpty(languageCode)) {
                    isLanguage = false;
                    break;
                }
                isLanguage = true;
                break;
            case DESIGNATE_OR_DEFAULT_LANGUAGE_NOT_NULL:
                //languageCode无值 - 使用user默认国际化设置,languageCode有值 - 使用languageCode,都无设置 - 不进行国际化处理
                if (
                    //languageCode为空
                        CheckUtil.isEmpty(languageCode)
                                //<user对象>不为空
                                && !CheckUtil.isEmpty(user)
                ) {
                    languageCode = user.getString("default_language");
                }
                if (CheckUtil.isEmpty(languageCode)) {
                    isLanguage = false;
                    break;
                }
                isLanguage = true;
                break;
            // Reached only by enum constants that have no case above; it also rewrites the stored
            // mode to NO_LANGUAGE.
            default:
                isLanguage = false;
                this.languageModel = StaffInfo.LanguageModelEnum.NO_LANGUAGE;
        }
    }
    //endregion

}
