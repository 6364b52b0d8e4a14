/*
 * Holiday error code type with no constants declared. values() returns an empty array, and the
 * constructor, which would prefix the holiday module's value, never runs.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * @description: holiday的错误码 <br>
 */
public enum HolidayCode implements IEnum {
    ;

    private String text;
    private String value;

    HolidayCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_HOLIDAY.getValue() + value;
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
