/*
 * Checks employee expense claims against configuration and balances, and totals a claim's line
 * items. Each check reads the transaction type's property group through PropertyUtil, or reads
 * rows through the shared baseDao. A rejection is raised as a ClaimCode through ExceptionUtil, not
 * returned as a flag. isApplicable decides whether a claim may be filed at all, and
 * isSufficientBalance compares the claim total with the staff member's balance plus any configured
 * advance allowance.
 */
package com.jaldelor.ess.service.util.util.claim;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;

import java.math.BigDecimal;

public class ClaimUtil implements IBaseService {

	/**
	 * Adds up claim_amount over every item row linked to the form as an exact BigDecimal. With no
	 * rows the result stays zero, and an amount string that is not a number makes the BigDecimal
	 * constructor throw.
	 */
	public static BigDecimal getClaimTotalAmount(String claimTableId, boolean isConvert) {
		BigDecimal result = new BigDecimal(0);
		
		DataTableEntity items = baseDao.listTable("ess_clm_claim_form_record_items", "claim_form_record_uuid = ?",
				new Object[] { claimTableId });
		if(!CheckUtil.isEmpty(items)){
			for (FieldSetEntity item : items.getData()) {
				result = result.add(new BigDecimal(item.getString("claim_amount")));
			}	
		}
		return result;
	}

	/**
	 * 判断交易类型是否允许申请报销
	 * 
	 * @param transactionType
	 * @throws BaseException
	 */
	public static void isApplicable(FieldSetEntity transactionType) throws BaseException {
		FieldSetEntity property = null;
		// 交易类型
		property = PropertyUtil.getProperty(PropertyUtil.CLAIM_TRANSACTION_TYPE, "is_allow_apply",
				transactionType.getString("claim_transaction_type_property_group_uuid"));
		// Missing configuration counts as permission: the claim is refused only when the
		// is_allow_apply property exists and its value is false.
		if (!CheckUtil.isEmpty(property) && !property.getBoolean("value")) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CAN_NOT_APPLY);
		}
	}

	/**
	 * 判断交易类型与费用类型是否存在可用且可用金额足够
	 * 
	 * @param staff
	 * @param transactionType
	 * @param fse
	 * @throws BaseException
	 */
	public static void isSufficientBalance(FieldSetEntity staff, FieldSetEntity transactionType, FieldSetEntity fse)
			throws BaseException {
		// 判断该交易类型与费用类型是否存在没找到分配给自己的额度，即余额记录
		FieldSetEntity balanceRecord = baseDao.getFieldSetEntityByFilter("ess_clm_claim_balance",
				"staff_uuid = ? AND claim_type_uuid = ?",
				new Object[] { staff.getString("user_id"), transactionType.getString("claim_type_uuid") }, false);
		// No balance row for this staff member and claim type is treated the same as an
		// insufficient balance.
		if (CheckUtil.isEmpty(balanceRecord)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_BALANCE_NOT_ENOUGH);
		}

		double balance = balanceRecord.getDouble("claim_future_balance");

		if (fse.getDouble("claim_total_amount") > balance) {
			// 需要超支提醒时，直接返回提醒
			if("1".equals(fse.getString("is_overspending_tip"))) {
				// When the form asks for an overspending tip, the overspend is reported before any
				// further check, and is_overspending is never set.
				ExceptionUtil.throwBaseException(ClaimCode.CLAIM_OVERSPENDING_TIP);				
			}
			
			// The form is flagged as overspending before the balance rules run, so the flag stays
			// set even if a later check rejects the claim. When is_check_balance is absent or
			// false, this flag is the only outcome.
			fse.setValue("is_overspending", 1);
			
			// 如果超额且不允许使用下一个账户余额，则报异常
			FieldSetEntity property = null;
			property = PropertyUtil.getProperty(PropertyUtil.CLAIM_TRANSACTION_TYPE, "is_check_balance",
					transactionType.getString("claim_transaction_type_property_group_uuid"));
			if (!CheckUtil.isEmpty(property) && property.getBoolean("value")) {
				// 交易类型对应的报销类型
				FieldSetEntity claimType = baseDao.getFieldSetEntityByFilter("ess_clm_claim_type", "uuid = ?",
						new Object[] { transactionType.getString("claim_type_uuid") }, false);
				if (CheckUtil.isEmpty(claimType)) {
					ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CLAIM_TYPE_NOT_FOUND);
				}

				// 判断是否允许超支,取出"是否允许超支"属性和"可超支额度"属性
				property = PropertyUtil.getProperty(PropertyUtil.CLAIM_TYPE, "is_allow_take_advance",
						claimType.getString("claim_type_property_group_uuid"));
				if (CheckUtil.isEmpty(property)) {
					ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CAN_NOT_OVERSPEND);
				}
				if (!property.getBoolean("value")) {
					ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CAN_NOT_OVERSPEND);
				}
				// 判断可用金额算上下一个账户可超支的额度
				property = PropertyUtil.getProperty(PropertyUtil.CLAIM_TYPE,
						"is_allow_take_advance|take_advance_unit",
						claimType.getString("claim_type_property_group_uuid"));
				if (CheckUtil.isEmpty(property)) {
					ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CAN_NOT_OVERSPEND);
				}
				// The limit is the balance plus the advance allowance: with a balance of 100 and
				// an allowance of 50, a total of 140 passes and 160 is rejected.
				if (fse.getDouble("claim_total_amount") > (balance + property.getDouble("value"))) {
					ExceptionUtil.throwBaseException(ClaimCode.CLAIM_OVER_EXPENDITURE);
				}
			}
		}
	}

}
