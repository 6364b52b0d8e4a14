/*
 * Checks a claim form before it is submitted for approval. It loads the claim by the request's
 * uuid and requires four things: the claim currency must match the applicant's default currency,
 * the logged-in user must be the applicant, the status must be "0", and the form must have items.
 * It also looks up the applicant's staff record and the claim type's TAKEN transaction type. It
 * copies the caller's is_overspending_tip flag onto the loaded claim. ClaimUtil then checks
 * whether the transaction type can be applied for and whether the balance is sufficient.
 */
package com.jaldelor.ess.service.util.service.workflow.validate;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.workflow.validate.idel.IApprovalDataTypeValidateService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;
import com.jaldelor.ess.service.util.util.claim.ClaimUtil;

import org.springframework.stereotype.Service;

/**
 * 报销审批验证服务
 * 
 */
@Service("approvalTypeValidateService_beforeApproval_2")
public class ApprovalTypeValidateService_beforeApproval_claim implements IBaseService, IApprovalDataTypeValidateService {

	@Override
	public void validate(FieldSetEntity fse) throws BaseException {
		SystemUser user = SpringMVCContextHolder.getCurrentUser(); //当前登陆用户
		// The items checked further down are read from this loaded entity's sub table.
		FieldSetEntity claimTable = baseDao.getFieldSetEntityByFilter("ess_clm_claim_form_records", "uuid = ?", new String[] { fse.getString("uuid") }, true);
		if(CheckUtil.isEmpty(claimTable)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CLAIM_TABLE_NOT_FOUND);
		}
		FieldSetEntity defaultCurrency = ValueUtil.getDefaultCurrency(claimTable.getString("applicant_staff_uuid"));
		if(CheckUtil.isEmpty(defaultCurrency)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CURRENCY_NOT_FOUND);
		}
		// The claim's currency_uuid must equal the uuid of the applicant's default currency.
		if(!claimTable.getString("currency_uuid").equals(defaultCurrency.getString("uuid"))) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CURRENCY_CONFIGURATION_IS_INCONSISTENT);
		}
		// Copies the flag onto the entity that is later passed to ClaimUtil.isSufficientBalance.
		claimTable.setValue("is_overspending_tip", fse.getString("is_overspending_tip"));
		if(!user.getCurrentStaff().getString("user_id").equals(claimTable.getString("applicant_staff_uuid"))) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_THE_CURRENT_LOGIN_USER_CANNOT_OPERATE_THIS_DATA);
		}
		// Only status "0" is accepted; any other status is treated as a repeat submission.
		if(!claimTable.getString("approval_status").equals("0")) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_REPEAT_SUBMISSION);
		}
		// The staff row is matched on user_id against applicant_staff_uuid, the same pairing used
		// in the user check above.
		FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[] { claimTable.getString("applicant_staff_uuid") }, false);
		if(CheckUtil.isEmpty(staff)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_STAFF_FOUND);
		}
		// When a claim type has several TAKEN transaction types, the one with the lowest
		// claim_transaction_type_id is used.
		FieldSetEntity transactionType = baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_type", "claim_type_uuid = ? AND claim_transaction_type_code = 'TAKEN' ORDER BY claim_transaction_type_id ASC", new String[] { claimTable.getString("claim_type_uuid") }, false);
		if(CheckUtil.isEmpty(transactionType)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_NOT_FOUND);
		}
		DataTableEntity items = claimTable.getSubDataTable("ess_clm_claim_form_record_items");
		if(CheckUtil.isEmpty(items)) {
			ExceptionUtil.throwBaseException(ClaimCode.CLAIM_CLAIM_ITEMS_NOT_FOUND);
		}
		
		// Applicability is checked before the balance, and both run only after every lookup above
		// has passed.
		ClaimUtil.isApplicable(transactionType); //检测是否可申请
		ClaimUtil.isSufficientBalance(staff, transactionType, claimTable); //检测余额是否足够
	}
}
