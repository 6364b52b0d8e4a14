/*
 * Holds the code set for site and area errors; it declares no constants, but any constant added
 * here gets the ESS_SITE module value put before its suffix in getValue, while getText returns its
 * message.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 区域空间异常枚举
 *
 */
public enum SiteCode implements IEnum {
    ;

    private String text;
    private String value;

    SiteCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_SITE.getValue()+value;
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
