/*
 * Defines roster task result codes, each pairing a Chinese message with a two-digit code that the
 * constructor prefixes with the core module value. Callers read the message through getText and
 * the full code through getValue, as IEnum requires. The suffixes are grouped by leading digit: 0x
 * general failures, 2x empty or unsupported lookups, 3x illegal operations, 4x data problems and
 * 9x refused workflow actions.
 */
package com.jaldelor.ess.service.util.roster.constant;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * <p>
 * 班表返回Code
 * </p>
 */
public enum RosterTaskCode implements IEnum {
    /**
     * 操作失败
     */
    ROSTER_TASK_OPERATE_FAIL("操作失败", "01"),
    /**
     * 未知错误
     */
    ROSTER_TASK_UNKNOWN_FAIL("未知错误", "02"),
    /**
     * 致命错误
     */
    ROSTER_TASK_DEADLY_FAIL("致命错误", "03"),
    /**
     * 没查询到数据
     */
    ROSTER_TASK_NO_DATA_FOUND("没查询到数据", "21"),
    /**
     * 不支持的操作
     */
    ROSTER_TASK_NO_SUPPORTED("不支持的操作", "22"),
    /**
     * 非法操作
     */
    ROSTER_TASK_ILLEGAL_FOUND("非法操作", "31"),
    /**
     * 数据失效
     */
    ROSTER_TASK_DATA_FAILURE("数据失效", "41"),
    /**
     * 数据缺失
     */
    ROSTER_TASK_DATA_MISSING("数据缺失", "42"),
    /**
     * 数据不一致
     */
    ROSTER_TASK_DATA_INCONSISTENCY("数据不一致", "43"),
    /**
     * 数据错误
     */
    ROSTER_TASK_DATA_ERROR("数据错误", "44"),
    /**
     * 数据已存在
     */
    ROSTER_TASK_DATA_EXIST("数据已存在", "45"),
    /**
     * 开始时间和结束时间必填
     */
    ROSTER_TASK_NOT_DATE("开始时间和结束时间必填", "46"),

    /**
     * 不允许撤回
     */
    ROSTER_TASK_NO_ROLLBACK("不允许撤回", "91"),
    /**
     * 不允许转发
     */
    ROSTER_TASK_NO_FORWARD("不允许转发", "92"),
    /**
     * 不允许撤销
     */
    ROSTER_TASK_NO_REVOKE("不允许撤销", "93"),
    /**
     * 不允许取消
     */
    ROSTER_TASK_NO_CANCEL("不允许取消", "94"),
    /**
     * 所选送办对象/转发对象不符
     */
    ROSTER_TASK_SENDER_ILLEGAL("所选送办对象/转发对象不符", "95"),
    /**
     * 流程已经结束
     */
    ROSTER_TASK_PROCESS_END("流程已经结束", "96");


    private String text;
    private String value;

    RosterTaskCode(String text, String value) {
        this.text = text;
        // The stored value is the module prefix followed by the suffix, so getValue never returns
        // the bare two digits; NO_DATA_FOUND, for example, becomes the core prefix plus "21".
        this.value = ModuleEnum.CORE.getValue() + value;
    }

    /**
     * 获取文本
     *
     * @return 文本
     */
    @Override
    public String getText() {
        return this.text;
    }

    /**
     * 获取值
     *
     * @return 值
     */
    @Override
    public String getValue() {
        return this.value;
    }
}
