/*
 * Lists the approval-flow error codes, covering node state, senders, templates, roster property
 * groups and permission checks. The constructor prefixes each suffix with the ESS_WORKFLOW module
 * value, and getText and getValue expose the message and the full code through IEnum. The same
 * suffix, such as 021, also appears in the other code enums, so only the full getValue result
 * should be compared.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 审批单异常枚举
 *
 */
public enum WorkFlowCode implements IEnum {

    WORKFLOW_NODE_HAS_BEEN_APPROVED("节点已被审批", "021"),
    WORKFLOW_SENDER_ERROR("送办人错误", "022"),
    WORKFLOW_NO_TEMPLATE_FOUND("找不到审批模板", "023"),
    WORKFLOW_TIME_PARAMETER_ERROR("时间参数错误", "024"),
    WORKFLOW_CANNOT_MODIFY_APPROVAL_STATUS("不能修改审批状态", "025"),
    /**
     * Suffixes 031 to 034 cover operations the flow refuses: withdraw, forward, revoke and cancel.
     */
    WORKFLOW_NO_ROLLBACK("不允许撤回", "031"),
    WORKFLOW_NO_FORWARD("不允许转发", "032"),
    WORKFLOW_NO_REVOKE("不允许撤销", "033"),
    WORKFLOW_NO_CANCEL("不允许取消", "034"),
    /**
     * Message says the chosen sender or forward target does not match.
     */
    WORKFLOW_SENDER_ILLEGAL("所选送办对象/转发对象不符", "041"),
    WORKFLOW_PROCESS_END("流程已经结束", "042"),
    WORKFLOW_NO_SENDER_FOUNT("查找不到送办人", "043"),
    WORKFLOW_NO_TEMPLATE("找不到审批模版，需要管理员创建审批模版", "044"),
    WORKFLOW_NO_ROSTER_GOURP("找不到排班属性组，需要管理员创建排班属性组", "045"),
    WORKFLOW_NO_ROSTER_PROPERTY_TEMPLATE("属性组没有配审批模版id", "046"),
    WORKFLOW_SOME_VALUES_CANNOT_BE_MODIFIED("不能修改一些值", "047"),
    WORKFLOW_CLAIM_TRANSACTION_TYPE_NOT_FOUND("找不到报销交易类型", "048"),
    WORKFLOW_APPLICATION_NOT_FOUND("找不到申请表", "049"),
    WORKFLOW_TASK_NODE_NOT_FOUND("找不到任务节点", "050"),
    WORKFLOW_TEMPLATE_NODE_NOT_FOUND("找不到模板节点", "051"),
    /**
     * Despite its name, the message tells the user they are not this roster's manager and have no
     * permission to operate on it.
     */
    WORKFLOW_ROSTER_RECORD_USER_IS_HAVE("你不是该排班表的管理员，没有权限进行操作", "052"),
    /**
     * This code and the next reject naming yourself as proxy or as forward target.
     */
    WORKFLOW_CAN_NOT_PROXY_YOURSELF("不能代理自己","053"),
    WORKFLOW_CAN_NOT_FORWARD_YOURSELF("不能转发给自己","054"),
    WORKFLOW_TEMPLATE_IS_NOT_ENABLED("审批模板未启用","055"),
    WORKFLOW_TEMPLATE_NOT_VALID("审批模板无效","056"),
    ;


    private String text;
    private String value;

    WorkFlowCode(String text, String value) {
        this.text = text;
        // Value is the ESS_WORKFLOW value followed by the suffix; for WORKFLOW_PROCESS_END that is
        // the prefix followed by 042.
        this.value = ModuleEnum.ESS_WORKFLOW.getValue() + value;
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
