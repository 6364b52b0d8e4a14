// Stand-in for the platform enum com.jaldelor.base.common.enums.ModuleEnum (the platform cannot be had):
// the modules, each with the prefix of its error codes.
package com.jaldelor.base.common.enums;

public enum ModuleEnum {

    CORE("100"),
    ESS_ATTENDANCE("201"),
    ESS_CLAIM("202"),
    ESS_COMMON("203"),
    ESS_CONCURRENCY("204"),
    ESS_EVENT("205"),
    ESS_EXCEL("206"),
    ESS_HOLIDAY("207"),
    ESS_INFORMATION("208"),
    ESS_LEAVE("209"),
    ESS_OTHER("210"),
    ESS_PUNCH("211"),
    ESS_ROSTER("212"),
    ESS_SHIFT("213"),
    ESS_SITE("214"),
    ESS_STAFF("215"),
    ESS_WORKFLOW("216");

    private final String value;

    ModuleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
