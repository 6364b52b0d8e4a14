package com.jaldelor.ess.service.util.config;

/**
 * 打卡计算优先级: the code is the value of event property match_method|clock_in_calculation_priority
 */
public enum CalculationPriorityEnum {

    MIXED,
    APP_FIRST,
    MACHINE_FIRST;

    /**
     * The code is the constant's name, so renaming a constant changes the code it matches.
     */
    public String getCode() {
        return name();
    }
}
