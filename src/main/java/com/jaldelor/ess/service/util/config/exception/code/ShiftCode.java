/*
 * Lists the shift error codes for time conflicts, timezone conflicts and duplicate abbreviations,
 * each value being the ESS_SHIFT module value followed by the given suffix.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * shift异常枚举
 *
 */
public enum ShiftCode implements IEnum {
    SHIFT_TIME_CONFLICT("时间冲突","051"),
    SHIFT_TIMEZONE_CONFLICT("时区冲突","052"),
    /**
     * Value is the ESS_SHIFT value followed by 092.
     */
    SHIFT_ABBR_EXIST("简称已存在","092");

    private String text;
    private String value;

    ShiftCode (String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_SHIFT.getValue()+value;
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
