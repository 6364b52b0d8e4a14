/*
 * Event error codes for time and time zone conflicts. The constructor puts the event module's
 * value in front of each suffix, so EVENT_TIME_CONFLICT yields that value followed by 021.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

public enum EventCode implements IEnum {
    EVENT_TIME_CONFLICT("时间冲突", "021"),
    EVENT_TIMEZONE_CONFLICT("时区冲突", "022"),
    ;

    private String text;
    private String value;

    EventCode(String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_EVENT.getValue() + value;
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
