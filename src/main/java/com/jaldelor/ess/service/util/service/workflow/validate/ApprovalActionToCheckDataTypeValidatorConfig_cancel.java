/*
 * Validates the "cancel" approval action with two checks registered under keys 1 (leave) and 2
 * (claim). Each check takes the request entity, uses its "application" value or loads the record
 * by uuid, and refuses the cancel by throwing a BaseException with a specific code; returning
 * normally lets the cancel proceed. The leave check looks at the approval status, at whether the
 * submission falls on today's UTC date, and at the leave transaction type's properties. The claim
 * check looks at the approval status and at the first TAKEN transaction type's
 * is_allow_cancellation property.
 */
package com.jaldelor.ess.service.util.service.workflow.validate;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.ClaimCode;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.config.exception.code.LeaveCode;
import com.jaldelor.ess.service.util.config.exception.code.WorkFlowCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.workflow.validate.idel.IApprovalActionToCheckDataTypeValidatorConfig;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.springframework.stereotype.Service;

/**
 * 工作流审批动作 --> 取消申请时
 **/
@Service
public class ApprovalActionToCheckDataTypeValidatorConfig_cancel implements IBaseService, IApprovalActionToCheckDataTypeValidatorConfig {

    @Override
    public Object getSign() {
        // The sign "cancel" is the approval action this validator answers for.
        return "cancel";
    }

    /**
     * The checks are registered in the constructor, so they are in place as soon as Spring builds
     * the bean.
     */
    public ApprovalActionToCheckDataTypeValidatorConfig_cancel() throws BaseException {

        // 工作流业务动作参数检测，业务结构：检查请假业务
        put(1,o->{

            FieldSetEntity fse = (FieldSetEntity)o;

            // 获取请假基本数据
            FieldSetEntity leaveTable = (FieldSetEntity) fse.getObject("application");
            // Falls back to loading the leave record by the request's uuid when no application
            // entity was passed in.
            if (CheckUtil.isEmpty(leaveTable)) leaveTable = baseDao.getFieldSetEntityByFilter("ess_lv_leave_application_record", "uuid = ?", new String[]{fse.getString("uuid")}, false);

            // 如果审批流程已结束 此时不允许取消申请
            if ("2".equals(leaveTable.getString("approval_status"))) ExceptionUtil.throwBaseException(WorkFlowCode.WORKFLOW_PROCESS_END);

            /**
             * 申请当天且当前时间未超过请假开始时间时，不做属性检测；
             * 否则需按请假业务类型的属性检测能否取消申请
             */

            boolean flag = false;
            // 当前时间
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
            // 请假申请时间
            ZonedDateTime leaveApplyTime = ValueUtil.getZonedDateTime(leaveTable.getDate("submission_utc_datetime"));
            // 请假开始时间
            ZonedDateTime leaveStartTime = ValueUtil.getZonedDateTime(leaveTable.getDate("start_utc_datetime"));
            // 请假结束时间
            ZonedDateTime leaveEndTime = ValueUtil.getZonedDateTime(leaveTable.getDate("end_utc_datetime"));


            // 判断 申请时间的当天 == 当前当天
            if (now.toLocalDate().atStartOfDay(ZoneOffset.UTC).isEqual( leaveApplyTime.toLocalDate().atStartOfDay(ZoneOffset.UTC) )) {

                // 当前时间 > 请假开始时间  需要检测属性
                if (now.isAfter(leaveStartTime)) flag = true;

            } else flag = true;

            // 获取请假业务类型
            FieldSetEntity property = null;
            FieldSetEntity leaveTransactionType = baseDao.getFieldSetEntityByFilter("ess_lv_leave_transaction_type", "uuid = ?", new String[]{leaveTable.getString("leave_transaction_type_uuid")}, false);
            // A missing transaction type is refused even when the time checks are skipped, because
            // the required-remarks check below also needs its property group.
            if (CheckUtil.isEmpty(leaveTransactionType)) ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
            // Checks 1 to 3 are skipped only when the submission falls on today's UTC date and now
            // is not after the leave start. For example, submitted today with the leave starting
            // at 09:00 UTC: cancelling at 08:00 skips them, while cancelling at 10:00 or on a
            // later day applies them.
            if (flag) {

                // 属性名： 1、是否允许取消
                property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE, "is_allow_apply|is_allow_cancellation", leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
                // An absent property allows the cancel; only an explicit false blocks it.
                if (!CheckUtil.isEmpty(property) && !property.getBoolean("value")) ExceptionUtil.throwBaseException(CommonCode.COMMON_NO_SUPPORTED);

                // 属性名： 2、休假结束后取消申请的时间检测
                property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE, "is_allow_apply|is_allow_cancellation|cancellation_before_approval_days_after_leave_date", leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
                if (!CheckUtil.isEmpty(property) && !CheckUtil.isEmpty(property.getString("value"))) {
                    // Days are whole UTC dates between midnight instants. With a value of 7, a
                    // leave that ended 3 days ago gives 3 and is allowed, one that ended 10 days
                    // ago gives 10 and is refused, and one ending tomorrow gives -1 and is
                    // refused.
                    Long propertyValue = property.getLong("value");
                    // 控制条件：0 <= 当前时间 - 休假结束时间 <= cancellation_before_approval_days_after_leave_date
                    long betweenDays = Duration.between(leaveEndTime.toLocalDate().atStartOfDay(ZoneOffset.UTC), now.toLocalDate().atStartOfDay(ZoneOffset.UTC)).toDays();
                    // 休假尚未结束，或休假结束到取消申请的时间超过允许的时间限制 系统不允许处理
                    if (betweenDays > propertyValue || betweenDays < 0) ExceptionUtil.throwBaseException(LeaveCode.LEAVE_THE_HOLIDAY_HAS_BEEN_OVER_FOR_A_LONG_TIME_AND_CANNOT_BE_CANCELLED);
                }

                // 属性名： 3、取消申请时间节点判断
                property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE, "is_allow_apply|is_allow_cancellation|cancellation_before_approval_days_before_leave_date", leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
                if (!CheckUtil.isEmpty(property) && !CheckUtil.isEmpty(property.getString("value"))) {
                    // With a value of 2, a leave starting in 5 days gives 5 and is allowed, one
                    // starting tomorrow gives 1 and is refused, and one that already started gives
                    // a negative count and is refused.
                    Long propertyValue = property.getLong("value");
                    // 控制条件：cancellation_before_approval_days_before_leave_date <= 请假开始时间 - 当前时间
                    long betweenDays = Duration.between(now.toLocalDate().atStartOfDay(ZoneOffset.UTC), leaveStartTime.toLocalDate().atStartOfDay(ZoneOffset.UTC)).toDays();
                    // 距离休假开始的天数少于允许的天数 系统不允许处理
                    if (betweenDays < propertyValue || betweenDays < 0) ExceptionUtil.throwBaseException(LeaveCode.LEAVE_VACATION_IS_TOO_SHORT_AND_CANNOT_BE_CANCELLED);
                }

            }

            // 属性名： 4、当此请假业务类型设置取消原因必填时
            property = PropertyUtil.getProperty(PropertyUtil.LEAVE_TRANSACTION_TYPE, "is_allow_apply|require_cancellation_remarks", leaveTransactionType.getString("leave_transaction_type_property_group_uuid"));
            if (!CheckUtil.isEmpty(property) && !CheckUtil.isEmpty(property.getString("value"))) {
                // This runs whatever the flag is. When remarks are required, an empty
                // cancellation_business_data_record_uuid is refused with
                // LEAVE_CANCELLATION_REASON_MISSING.
                if (property.getBoolean("value") && CheckUtil.isEmpty(fse.getString("cancellation_business_data_record_uuid"))) ExceptionUtil.throwBaseException(LeaveCode.LEAVE_CANCELLATION_REASON_MISSING);
            }

        });

        put(2,o->{

            FieldSetEntity fse = (FieldSetEntity)o;
            FieldSetEntity property = null;

            // 获取报销基本数据
            FieldSetEntity claimTable = (FieldSetEntity) fse.getObject("application");
            // Falls back to the claim record by uuid; only approval_status "1" may be cancelled,
            // and anything else is refused with CLAIM_NO_CANCEL.
            if (CheckUtil.isEmpty(claimTable)) claimTable = baseDao.getFieldSetEntityByFilter("ess_clm_claim_form_records", "uuid = ?", new String[]{fse.getString("uuid")}, false);

            // 只有审批状态为1时 才允许取消申请
            if (!"1".equals(claimTable.getString("approval_status"))) ExceptionUtil.throwBaseException(ClaimCode.CLAIM_NO_CANCEL);

            // 获取报销类型下的第一个TAKEN业务类型
            FieldSetEntity transactionType =  baseDao.getFieldSetEntityByFilter("ess_clm_claim_transaction_type", "claim_type_uuid = ? AND claim_transaction_type_code = 'TAKEN' ORDER BY claim_transaction_type_id ASC", new Object[]{claimTable.getString("claim_type_uuid")}, false);
            // With several TAKEN transaction types for the claim type, the ascending id order
            // picks the lowest id; none at all is refused.
            if (CheckUtil.isEmpty(transactionType)) ExceptionUtil.throwBaseException(ClaimCode.CLAIM_TRANSACTION_TYPE_NOT_FOUND);

            // 属性名： 1、判断是否可以取消 false：不可取消
            property = PropertyUtil.getProperty(PropertyUtil.CLAIM_TRANSACTION_TYPE, "is_allow_cancellation", transactionType.getString("claim_transaction_type_property_group_uuid"));
            // A false is_allow_cancellation reuses CLAIM_NO_CANCEL, the same code as the status
            // check, so callers cannot tell the two refusals apart.
            if (!CheckUtil.isEmpty(property) && !property.getBoolean("value")) ExceptionUtil.throwBaseException(ClaimCode.CLAIM_NO_CANCEL);

        });


    }

}
