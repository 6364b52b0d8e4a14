/*
 * Holds the code set for miscellaneous errors; it declares no constants, but any constant added
 * here gets the ESS_OTHER module value put before its suffix in getValue, while getText returns
 * its message.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 其他异常枚举
 *
 */
public enum OtherCode implements IEnum {
    ;

    private String text;
    private String value;

    OtherCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_OTHER.getValue()+value;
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
