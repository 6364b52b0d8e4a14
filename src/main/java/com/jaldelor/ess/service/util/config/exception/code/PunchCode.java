/*
 * Lists the clock-in error codes: each constant is a message plus a suffix, and the constructor
 * prefixes the suffix with the ESS_PUNCH module value, exposing both through IEnum's getText and
 * getValue.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 打卡异常枚举
 *
 */
public enum PunchCode implements IEnum {
    //通用错误码
    PUNCH_ADD_FAIL("样例开发需要修改","001"),
    PUNCH_OPERATE_FAIL("操作失败","002"),
    PUNCH_UNKNOWN_FAIL("未知错误","003"),
    PUNCH_DEADLY_FAIL("致命错误","004"),
    PUNCH_NO_DATA_FOUND("没查询到数据","021"),
    PUNCH_NO_SUPPORTED("不支持的操作","022"),
    PUNCH_ILLEGAL_FOUND("非法操作","031"),
    PUNCH_DATA_FAILURE("数据失效","041"),
    PUNCH_DATA_MISSING("数据缺失","042"),
    PUNCH_DATA_INCONSISTENCY("数据不一致","043"),
    PUNCH_DATA_ERROR("数据错误","044"),
    PUNCH_DATA_EXIST("数据已存在","045"),
    /**
     * Raised when a punch falls outside its allowed time range; its value is the ESS_PUNCH value
     * followed by 046.
     */
    PUNCH_TIME_OUT("打卡时间不在范围内","046"),
    PUNCH_CLOCK_IN_INFORMATION_NOT_FOUND("找不到打卡信息","047");

    private String text;
    private String value;

    PunchCode (String text, String value) {
        this.text = text;
        // The prefix comes from the constructor, not the constant name, so every constant here
        // carries the ESS_PUNCH value.
        this.value = ModuleEnum.ESS_PUNCH.getValue()+value;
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
