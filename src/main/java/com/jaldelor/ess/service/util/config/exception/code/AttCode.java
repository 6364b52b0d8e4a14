/*
 * Attendance error codes for the IEnum contract. Each constant pairs a message text with a
 * three-digit suffix. The constructor puts the attendance module's value in front of that suffix,
 * and getValue returns the result.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

public enum AttCode implements IEnum {
    CLIENT_ADD_FAIL("样例开发需要修改", "000"),
    ATT_OPERATE_FAIL("操作失败", "001"),
    ATT_UNKNOWN_FAIL("未知错误", "002"),
    ATT_DEADLY_FAIL("致命错误", "003"),
    ATT_NO_DATA_FOUND("没查询到数据", "021"),
    ATT_NO_SUPPORTED("不支持的操作", "022"),
    ATT_ILLEGAL_FOUND("非法操作", "031"),
    ATT_DATA_FAILURE("数据失效", "041"),
    ATT_DATA_MISSING("数据缺失", "042"),
    ATT_DATA_INCONSISTENCY("数据不一致", "043"),
    ATT_DATA_ERROR("数据错误", "044"),
    ATT_DATA_EXIST("数据已存在", "045"),
    ATT_DATA_DISPALY("排班已经发布，不能修改", "046"),
    ATT_DATA_FORMAT("时间格式错误", "047"),
    ;

    private String text;
    private String value;

    AttCode(String text, String value) {
        this.text = text;
        // Plain string concatenation: with a module value written P, ATT_DATA_EXIST becomes P045.
        // Every suffix in this enum is distinct, so a new constant needs an unused suffix to keep
        // its full code unique.
        this.value = ModuleEnum.ESS_ATTENDANCE.getValue() + value;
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
