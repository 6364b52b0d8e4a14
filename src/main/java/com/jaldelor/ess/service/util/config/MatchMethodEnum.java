package com.jaldelor.ess.service.util.config;

/**
 * 打卡匹配方式: the code is the value of event property match_method
 */
public enum MatchMethodEnum {

    MAP_TO_FIRST_PUNCH,
    MAP_TO_LAST_PUNCH,
    MAP_TO_NEAREST_PUNCH,
    MAP_TO_NEAREST_BEFORE_PUNCH,
    MAP_TO_NEAREST_AFTER_PUNCH;

    /**
     * The code is the constant's name, so renaming a constant changes the code it matches.
     */
    public String getCode() {
        return name();
    }
}
