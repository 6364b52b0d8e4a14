/*
 * Defines the leave-module error codes. Each constant pairs a Chinese message with a three-digit
 * suffix, and the constructor prefixes that suffix with the ESS_LEAVE module value. getText
 * returns the message and getValue returns the full code, so these constants can be handled
 * through IEnum like the other module code enums.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 排假异常枚举
 *
 */
public enum LeaveCode implements IEnum {
    /**
     * Suffixes are strings, so leading zeros survive: this constant's value is the ESS_LEAVE value
     * followed by 021, not 21.
     */
    LEAVE_NO_CANCEL("不能取消","021"),
    LEAVE_NO_APPLY("不能申请","022"),
    LEAVE_BALANCE_NOT_ENOUGH("结余不足","023"),
    LEAVE_LEAVETIME_NOT_ENOUGH("请假时间不足","024"),
    LEAVE_LEAVETIME_TOO_LONG("请假时间过长","025"),
    LEAVE_LEAVETIME_NONSTANDARD("请假时间不规范","026"),
    LEAVE_CANCELLATION_REASON_MISSING("缺少取消原因","027"),
    LEAVE_SHIFT_INVALID("无效的shift","028"),
    LEAVE_OVERSPENDING_TIP("超支提示","029"),
    LEAVE_TRANSACTION_TYPE_NOT_FOUND("找不到请假交易类型","030"),
    LEAVE_TRANSACTION_TYPE_ERROR("交易类型错误","031"),
    LEAVE_TRANSACTION_TYPE_CODE_NOT_FOUND("找不到交易类型编号","032"),
    LEAVE_THE_HOLIDAY_HAS_BEEN_OVER_FOR_A_LONG_TIME_AND_CANNOT_BE_CANCELLED("假期结束已久, 不能取消","033"),
    LEAVE_VACATION_IS_TOO_SHORT_AND_CANNOT_BE_CANCELLED("假期过近, 不能取消","034"),
    LEAVE_THE_HOLIDAY_HAS_BEEN_CANCELLED_OR_TERMINATED("假期已执行过取消或终止操作","035"),
    LEAVE_APPLICATION_BEFORE_HOLIDAY_IS_NOT_SUPPORTED("不支持放假前申请","036"),
    LEAVE_THE_HOLIDAY_START_TIME_IS_TOO_SHORT_TO_APPLY("假期开始时间过近, 不能申请","037"),
    LEAVE_THE_HOLIDAY_START_TIME_IS_TOO_FAR_TO_APPLY("假期开始时间过远, 不能申请","038"),
    LEAVE_APPLICATION_AFTER_HOLIDAY_IS_NOT_SUPPORTED("不支持放假后申请, 不能申请","039"),
    LEAVE_THE_HOLIDAY_END_TIME_IS_TOO_FAR_TO_APPLY("假期结束时间过远, 不能申请","040"),
    LEAVE_LEAVE_IS_NOT_SUPPORTED_IN_THE_CURRENT_MONTH("当前月份不支持请假","041"),
    LEAVE_ONLY_ACCEPT_LEAVE_WITHIN_THE_BIRTHDAY_MONTH("只能在生日月份请假","043"),
    LEAVE_LEAVE_TYPE_NOT_FOUND("找不到请假类型","044"),
    LEAVE_TOTAL_MINUTES_ERROR("假期总分钟错误","045"),
    LEAVE_TIME_UNIT_ERROR("请假时间单位错误","046"),
    LEAVE_TRANSACTION_RECORD_NOT_FOUND("找不到交易记录","047"),
    LEAVE_CAN_NOT_ASK_FOR_LEAVE_ACROSS_DAYS("不能跨天请假","048"),
    ;

    /**
     * Message for the error, stored exactly as passed to the constructor.
     */
    private String text;
    private String value;

    LeaveCode (String text, String value) {
        this.text = text;
        // The concatenation runs once per constant when the enum class is initialised, and the
        // bare suffix is not kept, so comparing against a suffix such as 023 alone will never
        // match getValue.
        this.value = ModuleEnum.ESS_LEAVE.getValue()+value;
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
