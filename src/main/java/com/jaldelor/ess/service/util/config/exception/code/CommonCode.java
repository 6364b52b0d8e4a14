/*
 * Module-wide error codes grouped by suffix range. 00x are general failures, 02x lookups with no
 * result, 03x illegal operations, 04x data state, 05x parameters, 06x attachments and import, and
 * 07x further lookup and permission failures. Each value is the common module's value followed by
 * its suffix.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

public enum CommonCode implements IEnum {


    COMMON_OPERATE_FAIL("操作失败", "001"),
    COMMON_UNKNOWN_FAIL("未知错误", "002"),
    COMMON_DEADLY_FAIL("致命错误", "003"),
    COMMON_NO_SUPPORTED("不支持的操作", "004"),
    COMMON_UNSAFE_OPERATE("不安全的操作", "005"),
    COMMON_NO_DATA_FOUND("没查询到数据", "021"),
    COMMON_NO_STAFF_FOUND("没查询到员工", "022"),
    COMMON_NO_USER_FOUND("没查询到用户", "023"),
    COMMON_ILLEGAL_FOUND("非法操作", "031"),
    COMMON_DATA_IS_NOT_ENABLED("数据未启用", "040"),
    COMMON_DATA_FAILURE("数据失效", "041"),
    COMMON_DATA_MISSING("数据缺失", "042"),
    COMMON_DATA_INCONSISTENCY("数据不一致", "043"),
    COMMON_DATA_ERROR("数据错误", "044"),
    COMMON_DATA_EXIST("数据已存在", "045"),
    COMMON_DATA_REFERENCED("数据已被引用", "046"),
    COMMON_DATA_CONFLICT("数据冲突", "047"),
    COMMON_DATA_LOCKED("数据已上锁", "048"),
    COMMON_DATA_INVALID("数据无效", "049"),
    COMMON_PARAM_ERROR("参数错误", "051"),
    COMMON_PARAM_MISSING("参数缺失", "052"),
    COMMON_ATTACHMENT_MISSING("附件缺失", "061"),
    COMMON_IMPORT_FAIL("导入失败", "062"),
    COMMON_FILE_NOT_FOUND("请上传附件", "063"),
    /**
     * DETAIL_NOT_FOUND and MATCH_DETAIL_NOT_FOUND share a text, as do the two event group id
     * constants. Only their suffixes, 071/076 and 072/077, tell them apart in getValue.
     */
    DETAIL_NOT_FOUND("考勤子表丢失", "071"),
    EVENT_GROUP_ID_NOT_FOUND("缺失event_property_group_uuid", "072"),
    COMMON_THE_CURRENT_LOGIN_USER_CANNOT_OPERATE_THIS_DATA("当前登录用户不能操作这条数据", "073"),
    COMMON_FAILED_TO_FIND_SUPERIOR_RECORD("查找上级记录失败", "074"),
    COMMON_CAN_CHOOSE_PROXY_YOURSELF("不能选择自己", "075"),
    MATCH_DETAIL_NOT_FOUND("考勤子表丢失", "076"),
    MATCH_EVENT_GROUP_ID_NOT_FOUND("缺失event_property_group_uuid", "077"),
    COMMON_SWM_NOT_FOUND("找不到标准工时", "078"),
            ;

    private String text;
    private String value;

    CommonCode(String text, String value) {
        this.text = text;
        // With the module value written P, COMMON_PARAM_MISSING yields P052.
        this.value = ModuleEnum.ESS_COMMON.getValue() + value;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getValue() {
        return value;
    }
}
