/*
 * Lists the roster error codes, from general failures to publish and submit state checks; the
 * constructor prefixes each suffix with the ESS_ROSTER module value, and getText and getValue
 * return the message and the full code.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 排班异常枚举
 *
 */
public enum RosterCode implements IEnum {
    //通用错误码
    ROSTER_OPERATE_FAIL("操作失败","001"),
    ROSTER_UNKNOWN_FAIL("未知错误","002"),
    ROSTER_DEADLY_FAIL("致命错误","003"),
    ROSTER_NO_DATA_FOUND("没查询到数据","021"),
    ROSTER_NO_SUPPORTED("不支持的操作","022"),
    ROSTER_ILLEGAL_FOUND("非法操作","031"),
    ROSTER_DATA_FAILURE("数据失效","041"),
    ROSTER_DATA_MISSING("数据缺失","042"),
    ROSTER_DATA_INCONSISTENCY("数据不一致","043"),
    ROSTER_DATA_ERROR("数据错误","044"),
    ROSTER_DATA_EXIST("数据已存在","045"),
    /**
     * Message states that both start time and end time are required.
     */
    ROSTER_NOT_DATE("开始时间和结束时间必填","046"),
    ROSTER_GROUP_NOT_DATA("roster_group不存在","047"),
    ROSTER_EVENT_TIME_ERROR("时间衔接错误","048"),
    ROSTER_PUNCHED("已经打卡，不能修改","049"),
    /**
     * Message asks for the roster to be published before it is submitted, so this pairs with the
     * published and submitted states that follow.
     */
    ROSTER_NOT_PUBLISH("该排班尚未发布,请先发布再提交","050"),
    ROSTER_IS_PUBLISH("该排班已经发布","051"),
    ROSTER_IS_SUNMIT("该排班已经提交","052"),
    /**
     * Though named without the ROSTER_ prefix, this constant goes through the same constructor and
     * still gets the ESS_ROSTER value; its message says the change failed because an application
     * awaits approval.
     */
    HAVE_APPLICATION("修改失败，有待审批的申请","053");
    private String text;
    private String value;

    RosterCode (String text, String value) {
        this.text = text;
        this.value = ModuleEnum.ESS_ROSTER.getValue()+value;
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
