/*
 * Lists roster cycle types with their length in days, 7 for weekly and 14 for bi-weekly, and looks
 * up a length by display text.
 */
package com.jaldelor.ess.service.util.roster.constant;

import com.jaldelor.base.common.enums.IEnum;

/**
 * <p>
 * 周期,周,双周
 * </p>
 */
public enum RosterTypeEnum implements IEnum {
    WEEKLY("Weekly", 7),


    BIWEEKLY("Bi-Weekly", 14);

    private String text;
    private Integer value;

    RosterTypeEnum(String text, Integer value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getValue() {
        // IEnum needs a String, so the day count comes back as text, such as "14".
        return String.valueOf(this.value);
    }

    public static Integer getValue(String code) {
        // Unknown or null text falls back to the weekly length, so getValue("Monthly") returns 7.
        Integer value = WEEKLY.value;
        RosterTypeEnum[] values = values();
        for (RosterTypeEnum rosterTypeEnum : values) {
            if (rosterTypeEnum.getText().equals(code)) {
                value = rosterTypeEnum.value;
                break;
            }
        }
        return value;
    }
}
