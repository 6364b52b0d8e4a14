/*
 * Checks a cancellation request before it enters approval, choosing the check by the record's
 * original data type. The constructor fills a map from type code to a validator lambda, and
 * validate reads "original_data_type" from the record, looks up the matching lambda and runs it on
 * that same record. Type 1 covers leave: it checks the applicant, the approval status, the
 * transaction-type properties that govern cancellation and the latest workflow node, then writes
 * the cancellation table name back onto the record. Type 2 covers claims. Each failed check is
 * reported through ExceptionUtil.throwBaseException with an error code.
 */
package com.jaldelor.ess.service.util.service.workflow.validate;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.config.exception.code.LeaveCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.workflow.validate.idel.IApprovalDataTypeValidateService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 撤销审批前验证服务，按原始数据类型分派验证
 * 
 */
@Service("approvalTypeValidateService_beforeApproval_0")
public class ApprovalTypeValidateService_beforeApproval_cancel implements IBaseService, IApprovalDataTypeValidateService {
	
	/**
	 * Maps original_data_type to the check for that type; each entry is a raw Consumer that casts
	 * its argument to FieldSetEntity. The field is static but is filled in the constructor.
	 */
	private static Map<Integer, Consumer> dataTypeToValidator;
	
	public ApprovalTypeValidateService_beforeApproval_cancel() {
		dataTypeToValidator = new HashMap<>();
		//假期
		dataTypeToValidator.put(1, data -> {
			FieldSetEntity fse = (FieldSetEntity)data;
			FieldSetEntity property = null;
			// The request may already carry the leave application under "application"; if not, it
			// is loaded by business_data_record_uuid.
			FieldSetEntity leaveTable = (FieldSetEntity)fse.getObject("application"); //实际请假条
			if (CheckUtil.isEmpty(leaveTable)) {
				leaveTable = baseDao.getFieldSetEntityByFilter("ess_lv_leave_application_record", 
						"uuid = ?", new String[] { fse.getString("business_data_record_uuid") }, false);
			}
			if (CheckUtil.isEmpty(leaveTable)) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
			}
			SystemUser user = SpringMVCContextHolder.getCurrentUser(); //当前登陆用户
			// Only the applicant may cancel: the logged-in staff's user_id must equal the leave's
			// applicant_staff_uuid.
			if(!user.getCurrentStaff().getString("user_id").equals(leaveTable.getString("applicant_staff_uuid"))) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_THE_CURRENT_LOGIN_USER_CANNOT_OPERATE_THIS_DATA);
			} 
			ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
			//提交日期
			ValueUtil.getZonedDateTime(leaveTable.getDate("submission_utc_datetime"));
			//起始日期
			ZonedDateTime leaveStartTime = ValueUtil.getZonedDateTime(leaveTable.getDate("start_utc_datetime"));
			//截至日期
			ZonedDateTime leaveEndTime = ValueUtil.getZonedDateTime(leaveTable.getDate("end_utc_datetime"));
			// Only leave whose approval_status is the string "2" gets past this point.
			if (!"2".equals(leaveTable.getString("approval_status"))) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_OPERATE_FAIL);
			}
			FieldSetEntity leaveTransactionType = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_type",
					"uuid = ?", new String[] { leaveTable.getString("leave_transaction_type_uuid") }, false);
			if (CheckUtil.isEmpty(leaveTransactionType)) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
			}
			//是否允许销假
			property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE,
					"is_allow_apply|is_allow_cancellation",
					leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
			// A missing property leaves cancellation allowed; only an explicit false value blocks
			// it.
			if (!CheckUtil.isEmpty(property) && !property.getBoolean("value")) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
			}
			//假期结束后超过{value}天不允许销假
			property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE,
					"is_allow_apply|is_allow_cancellation|cancellation_after_approval_days_after_leave_date",
					leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
			if (!CheckUtil.isEmpty(property) && !StringUtils.isEmpty(property.getString("value"))) {
				Long propertyValue = property.getLong("value");
				// Both ends are cut to UTC midnight, so time of day is ignored. Example: leave
				// ends on the 10th and today is the 13th, so betweenDays is 3; with a value of 2
				// the check fails. If the leave ends after today, betweenDays is negative and the
				// check also fails.
				long betweenDays = Duration.between(leaveEndTime.toLocalDate().atStartOfDay(ZoneOffset.UTC), 
						now.toLocalDate().atStartOfDay(ZoneOffset.UTC)).toDays();
				if (betweenDays > propertyValue || betweenDays < 0) {
					ExceptionUtil.throwBaseException(LeaveCode.LEAVE_THE_HOLIDAY_HAS_BEEN_OVER_FOR_A_LONG_TIME_AND_CANNOT_BE_CANCELLED);
				}
			}
			//销假,距离假期过近
			property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE,
					"is_allow_apply|is_allow_cancellation|cancellation_after_approval_days_before_leave_date",
					leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
			if (!CheckUtil.isEmpty(property) && !StringUtils.isEmpty(property.getString("value"))) {
				Long propertyValue = property.getLong("value");
				// Counts whole days from today to the leave start. Example: the start is the 20th
				// and today is the 17th, so betweenDays is 3; with a value of 5 the check fails. A
				// leave that has already started gives a negative count and fails.
				long betweenDays = Duration.between(now.toLocalDate().atStartOfDay(ZoneOffset.UTC), 
						leaveStartTime.toLocalDate().atStartOfDay(ZoneOffset.UTC)).toDays();
				if (betweenDays < propertyValue || betweenDays < 0) {
					ExceptionUtil.throwBaseException(LeaveCode.LEAVE_VACATION_IS_TOO_SHORT_AND_CANNOT_BE_CANCELLED);
				}
			}
			//是否需要销假原因
			property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE,
					"is_allow_apply|require_cancellation_remarks",
					leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
			if (!CheckUtil.isEmpty(property) && !StringUtils.isEmpty(property.getString("value"))) {
				// When the property is true, the request must reference a cancellation reason
				// record through cancellation_business_data_record_uuid.
				if (property.getBoolean("value") && CheckUtil.isEmpty(fse.getString("cancellation_business_data_record_uuid"))) {
					ExceptionUtil.throwBaseException(LeaveCode.LEAVE_CANCELLATION_REASON_MISSING); //假期取消原因缺失
				}
			}
			//判断是否存在对应的假期流程
			StringBuffer sb = new StringBuffer();
			// Lists every workflow node of the tasks tied to this leave, newest node id first, so
			// row 0 is the latest node.
			sb.append("SELECT n.business_action, n.flow_task_node_status ");
			sb.append("FROM ess_workflow_flow_task_node n, ess_workflow_flow_tasks t ");
			sb.append("WHERE t.business_data_record_uuid = ? AND n.flow_task_uuid = t.uuid ORDER BY n.flow_task_node_id DESC ");
			DataTableEntity dt = baseDao.listTable(sb.toString(), new String[] { leaveTable.getString("uuid") });
			if (CheckUtil.isEmpty(dt)) {
				ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_ERROR);
			} else {
				//最后提交假期流程
				FieldSetEntity lastTaskNode = dt.getFieldSetEntity(0);
				// If the latest node's action is terminate or cancel, the leave's flow is already
				// over.
				if ("terminate".equals(lastTaskNode.getString("business_action"))) {
					ExceptionUtil.throwBaseException(LeaveCode.LEAVE_THE_HOLIDAY_HAS_BEEN_CANCELLED_OR_TERMINATED);
				}
				if ("cancel".equals(lastTaskNode.getString("business_action"))) {
					ExceptionUtil.throwBaseException(LeaveCode.LEAVE_THE_HOLIDAY_HAS_BEEN_CANCELLED_OR_TERMINATED);
				}
			}
			// Tells later steps which table holds the cancellation reason.
			fse.setValue("cancellation_business_data_table_name", "ess_lv_leave_cancel_reason");
		});
		//报销
		dataTypeToValidator.put(2, data -> {
			FieldSetEntity fse = (FieldSetEntity)data;
			// Claim cancellation is reported as not supported at this point.
			ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);
			FieldSetEntity claimTable = (FieldSetEntity)fse.getObject("application"); //实际报销单
			if (CheckUtil.isEmpty(claimTable)) {
				claimTable = baseDao.getFieldSetEntityByFilter("ess_clm_claim_form_records", 
						"uuid = ?", new String[] { fse.getString("business_data_record_uuid") }, false);
			}
			if (!"2".equals(claimTable.getString("approval_status"))) {
				ExceptionUtil.throwBaseException(ClaimCode.CLAIM_NO_CANCEL);
			}
			fse.setValue("business_data_table_name", "ess_clm_claim_form_records");
			fse.setValue("business_data_record_uuid", fse.getString("uuid"));
		});
	}

	/**
	 * Returns quietly when no check is registered for the type, for example type 3. A missing type
	 * is reported as a missing parameter.
	 */
	@Override
	@Transactional
	public void validate(FieldSetEntity fse) throws BaseException {
		if(CheckUtil.isEmpty(dataTypeToValidator)) {
			return;
		}
		Integer dataType = fse.getInteger("original_data_type");
		if(CheckUtil.isEmpty(dataType)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}
		Consumer validator = dataTypeToValidator.get(dataType);
		if(CheckUtil.isEmpty(validator)) {
			return;
		}
		validator.accept(fse);
	}
}
