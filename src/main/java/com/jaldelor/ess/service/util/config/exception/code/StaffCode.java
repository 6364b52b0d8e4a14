/*
 * Holds the code set for staff information errors; it declares no constants, but any constant
 * added here gets the ESS_STAFF module value put before its suffix in getValue, while getText
 * returns its message.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 员工信息异常枚举
 *
 */
public enum StaffCode implements IEnum {
    ;

    private String text;
    private String value;

    StaffCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_STAFF.getValue()+value;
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
