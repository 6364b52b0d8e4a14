/*
 * Reimbursement-claim error codes for the IEnum contract. Every constant carries a message text
 * and a three-digit suffix, and the constructor joins the claim module's value in front of the
 * suffix to form what getValue returns. The messages cover missing records, fields that may not be
 * modified, amount limits, balance shortfalls, currency mismatches and approval state. Callers
 * take the message from getText and the full code from getValue.
 */
package com.jaldelor.ess.service.util.config.exception.code;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.common.enums.ModuleEnum;

/**
 * 报销的常量 .
 * 
 */
public enum ClaimCode implements IEnum {
    CLAIM_TRANSACTION_RECORD_NOT_FOUND("找不到交易记录", "021"),
    /**
     * Three constants share these source lines, with suffixes 022, 023 and 024. Ordinals follow
     * declaration order, not line layout, so they sit in the order written.
     */
    CLAIM_THE_TOTAL_APPROVAL_AMOUNT_IS_GREATER_THAN_THE_TOTAL_REIMBURSEMENT_AMOUNT(
            "总审批金额大于总报销金额", "022"), CLAIM_THE_APPROVAL_AMOUNT_IS_GREATER_THAN_THE_REIMBURSEMENT_AMOUNT(
            "审批金额大于报销金额", "023"), CLAIM_CLAIM_TABLE_NOT_FOUND("找不到报销表", "024"),
    CLAIM_CURRENCY_NOT_FOUND("找不到货币", "046"),
    CLAIM_EXCHANGE_RATE_NOT_FOUND("找不到汇率", "047"),
    CLAIM_MINIMUM_AMOUNT_NOT_MET("低于最小金额", "048"),
    CLAIM_MAXIMUM_AMOUNT_NOT_MET("超出最大金额", "049"),
    CLAIM_REPEAT_SUBMISSION("重复提交", "050"),
    CLAIM_PROCESS_END("审批流程已经结束", "051"),
    /**
     * Suffixes 052 through 061 cover fields an update may not change: main table id, claim type,
     * item type, exchange rate, approval status, approved amount, personnel information and proxy
     * flag. 059, for a missing claim reason, sits among them.
     */
    CLAIM_THE_MAIN_TABLE_ID_CANNOT_BE_MODIFIED("不能修改主表id", "052"),
    CLAIM_CLAIM_TYPE_CANNOT_BE_MODIFIED("不能修改报销类型", "053"),
    CLAIM_CLAIM_ITEM_TYPE_CANNOT_BE_MODIFIED("不能修改报销条目类型", "054"),
    CLAIM_EXCHANGE_RATE_CANNOT_BE_MODIFIED("不能修改汇率", "055"),
    CLAIM_APPROVAL_STATUS_CANNOT_BE_MODIFIED("不能修改审批状态", "056"),
    CLAIM_THE_APPROVED_AMOUNT_CANNOT_BE_MODIFIED("不能修改审批金额", "057"),
        CLAIM_NO_CLAIM_REASON_FOUND("找不到报销原因", "059"),
    CLAIM_PERSONNEL_INFORMATION_CANNOT_BE_MODIFIED("不能修改人员信息", "060"),
    CLAIM_THE_PROXY_FLAG_CANNOT_BE_MODIFIED("不能修改代理标志", "061"),
    CLAIM_CLAIM_ITEM_TYPE_NOT_FOUND("查找不到报销条目类型", "062"),
    CLAIM_CANNOT_FILL_IN_CLAIM_CURRENCY_ID("不能填写报销货币id", "063"),
    CLAIM_TRANSACTION_TYPE_NOT_FOUND("找不到交易类型", "064"),
    CLAIM_TRANSACTION_TYPE_INVALID("交易类型错误", "065"),
    CLAIM_CANNOT_OPERATE("不能操作", "066"), CLAIM_CLAIM_TYPE_NOT_FOUND("找不到报销类型", "067"),
    CLAIM_CLAIM_ITEM_NOT_FOUND("找不到报销条目", "068"),
    CLAIM_THE_BALANCE_IS_NOT_ENOUGH("结余不够", "069"), CLAIM_CAN_NOT_APPLY("不能申请", "070"),
    CLAIM_MISSING_ATTACHMENT("缺少附件", "071"), CLAIM_MISSING_ACTUAL_AMOUNT("缺少实际金额", "072"),
    CLAIM_MISSING_PAYOUT_DATETIME("缺少支付日期", "073"),
    CLAIM_MISSING_COST_CENTER("缺少成本中心", "074"),
    CLAIM_CURRENCY_CANNOT_BE_SELECTED("不能选择货币", "075"),
    CLAIM_OVERSPENDING_TIP("超支提示", "076"),
    CLAIM_TRANSACTION_TYPE_ERROR("交易类型错误", "077"),
    CLAIM_TRANSACTION_TYPE_CODE_NOT_FOUND("找不到交易类型编号", "078"),
    CLAIM_BALANCE_NOT_ENOUGH("结余不足", "079"),
    CLAIM_NO_CANCEL("不能取消", "080"),
    CLAIM_CLAIM_RECORD_NOT_FOUND("找不到报销表", "081"),
    CLAIM_CLAIM_ITEMS_NOT_FOUND("找不到报销表条目","082"),
    CLAIM_CAN_NOT_OVERSPEND("不能超支", "083"),
    CLAIM_OVER_EXPENDITURE("过度超支", "084"),
    CLAIM_DATE_FORMAT_ERROR("时间格式不对", "085"),
    CLAIM_RECORD_DATA_NOT_EXIST("报销申请表不存在", "086"),
    /**
     * Suffixes 087 to 089 report currency mismatches between an item, the main record and the
     * configuration.
     */
    CLAIM_INCONSISTENCY_BETWEEN_CLAIM_CURRENCY_AND_MAIN_TABLE_CURRENCY("报销货币和主表货币不一样","087"),
    CLAIM_INCONSISTENCY_BETWEEN_CONFIG_CURRENCY_AND_MAIN_TABLE_CURRENCY("配置的货币和主表的货币不一样","088"),
    CLAIM_CURRENCY_CONFIGURATION_IS_INCONSISTENT("货币配置不一致, 请删除报销表","089"),
    CLAIM_TOTAL_AMOUNT_ERROR("报销总数错误","090"),
    CLAIM_TOTAL_CHANGE_PAY_FAIL("审批完成后才能修改支付状态","091");

    private String text;
    private String value;

    ClaimCode(String text, String value) {
        this.text = text;
        // Concatenation with no separator: with the module value written P,
        // CLAIM_REPEAT_SUBMISSION yields P050. Suffixes are distinct across all constants here.
        this.value = ModuleEnum.ESS_CLAIM.getValue() + value;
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
