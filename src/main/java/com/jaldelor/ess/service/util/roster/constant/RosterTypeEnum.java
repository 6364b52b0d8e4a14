package com.jaldelor.ess.service.util.roster.constant;

import com.jaldelor.base.common.enums.IEnum;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
        return String.valueOf(this.value);
    }

    public static Integer getValue(String code) {
        Integer value = 7;
        RosterTypeEnum[] values = values();
        List<RosterTypeEnum> collect = Arrays.stream(values).collect(Collectors.toList());
        for (RosterTypeEnum eventTypeEnum : values) {
            if (eventTypeEnum.getText().equals(code)) {
                value = eventTypeEnum.value;
                break;
            }
        }
        return value;
    }
}
