/*
 * Builds the mail and message parameters for workflow notifications, with names and labels
 * resolved for the recipient's language. The protected static builders each read a context entity
 * fse (keys such as task, taskNode, newTaskNode, application, target and system-language-code) and
 * write display fields into a result entity, creating one when none is passed. Because of that,
 * several builders can be chained onto one result. getInfoParam looks up a mail builder and a
 * message builder in two static MultiKeyMaps keyed by the task's status_detail plus a template
 * uuid, applies each to fse, sets the target staff's default language on each and wraps both in an
 * InfoParam. The String and Object overloads first resolve the configuration row and then delegate
 * to the FieldSetEntity version.
 */
package com.jaldelor.ess.service.util.service.workflow.config;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.info.model.paramModel.InfoParam;
import com.jaldelor.ess.service.util.service.info.model.paramModel.MailParam;
import com.jaldelor.ess.service.util.service.info.model.paramModel.MessageParam;
import com.jaldelor.ess.service.util.service.info.model.targetModel.StaffTarget;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.DictUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.LoggerUtil;
import com.jaldelor.ess.service.util.util.StaffInfo;

import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.collections4.map.MultiKeyMap;

/**
 * Implements IBaseService. The static baseDao used by the database lookups below is not declared
 * in this class, so it comes from that interface.
 */
public class ApprovalInfoConfig implements IBaseService {

	/**
	 * Key under which getApprovalParam writes the recipient account. It is public so callers can
	 * read the field back by the same name.
	 */
	public final static String addresseeKey = "user_account";///收信人key

	//业务详细动作 + 邮件模板id -> 邮件参数构建逻辑
	protected final static MultiKeyMap<String, Function<FieldSetEntity, MailParam>> configIdAndMailParamFunctionMap = new MultiKeyMap<>();

	//业务详细动作 + 消息模板id -> 消息参数构建逻辑
	protected final static MultiKeyMap<String, Function<FieldSetEntity, MessageParam>> configIdAndMessageParamFunctionMap = new MultiKeyMap<>();

	//审批信息参数
	protected static FieldSetEntity getApprovalParam(FieldSetEntity fse, FieldSetEntity result) {
		// Missing context is treated as an error, not as an empty result: COMMON_PARAM_MISSING is
		// raised through ExceptionUtil before any field is read.
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		// With no result passed in, a fresh entity with table name "a" is created. Passing an
		// existing one lets several builders add to the same entity; a key written earlier is
		// overwritten by a later builder that uses the same name, for example staff_name written
		// by getApplicant and then by getCurrentApprover.
		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity task = (FieldSetEntity) fse.getObject("task");
		// taskNode is the node just acted on; it supplies the comment and the approver.
		// newTaskNode is read here but not used by this builder.
		FieldSetEntity taskNode = (FieldSetEntity) fse.getObject("taskNode");
		FieldSetEntity newTaskNode = (FieldSetEntity) fse.getObject("newTaskNode");
		// The StaffTarget's getTarget() identifies the staff member who will receive the
		// notification.
		StaffTarget target = (StaffTarget) fse.getObject("target");
		// This value is used unchanged here. The other builders replace it with the target staff's
		// default language.
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//输出参数
		String initValue = "";
		// Each output starts as an empty string, so the keys are still written, holding "", when
		// task or taskNode is absent. The addressee is the exception, since getAddresseeValue can
		// return null.
		String approver_name = initValue; //上一级审批人姓名 审批人
		String operate_comment = initValue; //上一级审批意见 审批意见
		String staff_name = initValue; //申请人姓名
		String job_position = initValue; //申请人岗位
		String addresseeValue = initValue; // 收信人
		String operate_result = initValue; //审批结果

		StaffInfo staffInfo;
		// Approver name and comment come only from taskNode. Without it, both stay "" even if task
		// is present.
		if (!CheckUtil.isEmpty(taskNode)) {//判定 taskNode  不为空
			operate_comment = Optional.ofNullable(taskNode.getString("operate_comment")).orElse(initValue);
			// The approver is the staff member whose id is stored as operate_staff_uuid on the
			// node. The name is resolved in languageCode through the
			// DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL model.
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, taskNode.getInteger("operate_staff_uuid"));/// 拿到 审批用户员工信息
			if (!CheckUtil.isEmpty(staffInfo)) {//不为空 设值
				// The preferred name is turned into text with toString, and a null name falls back
				// to "".
				approver_name = Optional.ofNullable(staffInfo.getPreferredName()).map(Object::toString).orElse(initValue);
			}
		}

		// Applicant, recipient and result fields are filled only when task is present. target is
		// read inside this branch, so without a task the recipient key is written as "".
		if (!CheckUtil.isEmpty(task)) {
			//节点员工信息数据
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, task.getInteger("applicant_staff_uuid"));/// 拿到 申请人用户员工信息 通过总表中记录的 申请人id
			// Applicant name and job post come from the staff id in the task's
			// applicant_staff_uuid, both mapped through toString with a "" fallback.
			staff_name = Optional.ofNullable(staffInfo.getPreferredName()).map(Object::toString).orElse(initValue);
			job_position = Optional.ofNullable(staffInfo.getJobPostName()).map(Object::toString).orElse(initValue);

			//发送任务目标员工信息
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, target.getTarget());
			// If the recipient's StaffInfo is empty, this becomes null and user_account is written
			// as null rather than "".
			addresseeValue = getAddresseeValue(staffInfo);

			// operate_result is the label from the status_detail dictionary for the task's
			// status_detail code, in languageCode, with "" when no label is found.
			operate_result = Optional.ofNullable(DictUtil.getDictLabel("status_detail", task.getString("status_detail"), languageCode)).map(Object::toString).orElse(initValue);
		}

		// The five display fields and the recipient are written after both branches, so every key
		// listed here is present on return.
		result.setValue("approver_name", approver_name);
		result.setValue("operate_comment", operate_comment);
		result.setValue("operate_result", operate_result);

		result.setValue("staff_name", staff_name);
		result.setValue("job_position", job_position);

		result.setValue(addresseeKey, addresseeValue);//添加 收件人字段

		return result;
	}

	//报销信息参数
	protected static FieldSetEntity getClaimParam(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		// target is dereferenced by the language lookup just below whether or not application is
		// present, so fse must carry it.
		StaffTarget target = (StaffTarget) fse.getObject("target");
		// The value read here is overwritten by the target staff's default language on the next
		// statement. Looked-up names therefore follow the recipient's language, not the request's.
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		// These three keys are written as "" when application is absent.
		String swift_number = initValue; //申请编号
		String claim_type = initValue; //报销类型名
		String claim_form_title = initValue; //申请主题

		if (!CheckUtil.isEmpty(application)) {
			// A record from any other table makes the method return before any of the three keys
			// is set. The result comes back as it was passed in, or holding only its table name.
			if (!"ess_clm_claim_form_records".equals(application.getTableName())) {//校验表名是否为业务表名 否则直接返回空白result
				return result;
			}
			/**
			 * swift_number
			 * 
			 * claim_type_name
			 * 
			 * claim_form_name
			 */
			swift_number = application.getString("swift_number");
			claim_form_title = Optional.ofNullable(application.getString("claim_form_name")).orElse(initValue);
			// The claim type row is fetched by the record's claim_type_uuid.
			FieldSetEntity claimType =
						baseDao.getFieldSetEntityByFilter("ess_clm_claim_type", "uuid = ?", new Object[] { application.getString("claim_type_uuid") }, false);//报销类型名拿法
			if (!CheckUtil.isEmpty(claimType)) {
				// The fetched row is replaced by the one listInternationDataTable returns for
				// languageCode, and the name is read from that. A row without a name leaves
				// claim_type null rather than "".
				claimType = baseDao.listInternationDataTable(claimType, languageCode);
				claim_type = (String) claimType.getValue("claim_type_name");
			}
		}

		// Only reached when application is absent or belongs to ess_clm_claim_form_records.
		result.setValue("swift_number", swift_number);
		result.setValue("claim_type", claim_type);
		result.setValue("claim_form_title", claim_form_title);


		return result;
	}

	//请假信息参数
	protected static FieldSetEntity getLeaveParam(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		// As in getClaimParam, target must be present because the language lookup below reads it
		// unconditionally.
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String swift_number = initValue; //申请编号
		String leave_type = initValue; //请假事由名
		String start_date = initValue; //开始日期
		String end_date = initValue; //结束日期
		String leave_reason = initValue; //请假理由
		String remark = initValue; //备注

		if (!CheckUtil.isEmpty(application)) {
			// Same guard as getClaimParam, here for ess_lv_leave_application_record. On a mismatch
			// none of the six leave keys is written.
			if (!"ess_lv_leave_application_record".equals(application.getTableName())) {//校验表名是否为业务表名 否则直接返回空白result
				return result;
			}
			swift_number = application.getString("swift_number");
			// The start and end values are copied as stored in the UTC datetime columns, without
			// any formatting or time-zone conversion, and default to "".
			start_date = Optional.ofNullable(application.getString("start_utc_datetime")).orElse(initValue);
			end_date = Optional.ofNullable(application.getString("end_utc_datetime")).orElse(initValue);
			remark = Optional.ofNullable(application.getString("remarks")).orElse(initValue);

			//据类型id拿 类型别名
			FieldSetEntity leaveType =
						baseDao.getFieldSetEntityByFilter("ess_lv_leave_type", "uuid = ?", new Object[] { application.getString("leave_type_uuid") }, false);
			// leave_type_name is read from the row returned for languageCode. A missing type row
			// leaves leave_type as "".
			if (!CheckUtil.isEmpty(leaveType)) {
				leaveType = baseDao.listInternationDataTable(leaveType, languageCode);
				leave_type = (String) leaveType.getValue("leave_type_name");

				//据类型id拿结果
			}
			// The reason lookup runs whether or not the type row was found, using the record's own
			// leave_reason_uuid.
			FieldSetEntity leaveReason =
						baseDao.getFieldSetEntityByFilter("ess_lv_leave_reason", "uuid = ?", new Object[] { application.getString("leave_reason_uuid") }, false);//假期事由拿法名
			if (!CheckUtil.isEmpty(leaveReason)) {
				leaveReason = baseDao.listInternationDataTable(leaveReason, languageCode);
				leave_reason = (String) leaveReason.getValue("leave_reason_name");
			}
		}

		// Six keys are written. swift_number and the two looked-up names may be null, while dates
		// and remark are never null.
		result.setValue("swift_number", swift_number);
		result.setValue("leave_type", leave_type);
		result.setValue("start_date", start_date);
		result.setValue("end_date", end_date);
		result.setValue("leave_reason", leave_reason);
		result.setValue("remark", remark);

		return result;
	}

	//排班信息参数
	protected static FieldSetEntity getRosterParam(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String swift_number = initValue; //申请编号
		String claim_type = initValue; //报销类型名
		String claim_form_title = initValue; //申请主题

		if (!CheckUtil.isEmpty(application)) {
			// Accepts only ess_att_roster_form_records. It writes the same three keys as
			// getClaimParam, taking the type name from ess_clm_claim_type via the record's
			// claim_type_uuid and the title from claim_form_name.
			if (!"ess_att_roster_form_records".equals(application.getTableName())) { //校验表名是否为业务表名 否则直接返回空白result
				return result;
			}
			swift_number = application.getString("swift_number");
			claim_form_title = Optional.ofNullable(application.getString("claim_form_name")).orElse(initValue);
			FieldSetEntity claimType =
						baseDao.getFieldSetEntityByFilter("ess_clm_claim_type", "uuid = ?", new Object[] { application.getString("claim_type_uuid") }, false);//报销类型名拿法
			if (!CheckUtil.isEmpty(claimType)) {
				claimType = baseDao.listInternationDataTable(claimType, languageCode);
				claim_type = (String) claimType.getValue("claim_type_name");
			}
		}

		result.setValue("swift_number", swift_number);
		result.setValue("claim_type", claim_type);
		result.setValue("claim_form_title", claim_form_title);

		return result;
	}

	//考勤修改信息参数
	protected static FieldSetEntity getAttModParam(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String swift_number = initValue; //申请编号
		String claim_type = initValue; //报销类型名
		String claim_form_title = initValue; //申请主题

		if (!CheckUtil.isEmpty(application)) {
			// Accepts only ess_att_attendance_modification_application, then fills swift_number,
			// claim_type and claim_form_title exactly as getClaimParam does.
			if (!"ess_att_attendance_modification_application".equals(application.getTableName())) {//校验表名是否为业务表名 否则直接返回空白result
				return result;
			}
			swift_number = application.getString("swift_number");
			claim_form_title = Optional.ofNullable(application.getString("claim_form_name")).orElse(initValue);
			FieldSetEntity claimType =
						baseDao.getFieldSetEntityByFilter("ess_clm_claim_type", "uuid = ?", new Object[] { application.getString("claim_type_uuid") }, false);//报销类型名拿法
			if (!CheckUtil.isEmpty(claimType)) {
				claimType = baseDao.listInternationDataTable(claimType, languageCode);
				claim_type = (String) claimType.getValue("claim_type_name");
			}
		}

		result.setValue("swift_number", swift_number);
		result.setValue("claim_type", claim_type);
		result.setValue("claim_form_title", claim_form_title);

		return result;
	}

	//忘打卡信息参数
	protected static FieldSetEntity getPunchInvalidParam(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String swift_number = initValue; //申请编号
		String claim_type = initValue; //报销类型名
		String claim_form_title = initValue; //申请主题

		if (!CheckUtil.isEmpty(application)) {
			// Accepts only ess_punch_invalid_record_application. The remaining steps and keys
			// match getClaimParam.
			if (!"ess_punch_invalid_record_application".equals(application.getTableName())) {//校验表名是否为业务表名 否则直接返回空白result
				return result;
			}
			swift_number = application.getString("swift_number");
			claim_form_title = Optional.ofNullable(application.getString("claim_form_name")).orElse(initValue);
			FieldSetEntity claimType =
						baseDao.getFieldSetEntityByFilter("ess_clm_claim_type", "uuid = ?", new Object[] { application.getString("claim_type_uuid") }, false);//报销类型名拿法
			if (!CheckUtil.isEmpty(claimType)) {
				claimType = baseDao.listInternationDataTable(claimType, languageCode);
				claim_type = (String) claimType.getValue("claim_type_name");
			}
		}

		result.setValue("swift_number", swift_number);
		result.setValue("claim_type", claim_type);
		result.setValue("claim_form_title", claim_form_title);

		return result;
	}

	//销假信息参数
	protected static FieldSetEntity getCancellationParam(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String swift_number = initValue; //申请编号
		String claim_type = initValue; //报销类型名
		String claim_form_title = initValue; //申请主题

		if (!CheckUtil.isEmpty(application)) {
			// Accepts only ess_workflow_cancellation_application_record. The remaining steps and
			// keys match getClaimParam.
			if (!"ess_workflow_cancellation_application_record".equals(application.getTableName())) { //校验表名是否为业务表名 否则直接返回空白result
				return result;
			}
			swift_number = application.getString("swift_number");
			claim_form_title = Optional.ofNullable(application.getString("claim_form_name")).orElse(initValue);
			FieldSetEntity claimType =
						baseDao.getFieldSetEntityByFilter("ess_clm_claim_type", "uuid = ?", new Object[] { application.getString("claim_type_uuid") }, false);//报销类型名拿法
			if (!CheckUtil.isEmpty(claimType)) {
				claimType = baseDao.listInternationDataTable(claimType, languageCode);
				claim_type = (String) claimType.getValue("claim_type_name");
			}
		}

		result.setValue("swift_number", swift_number);
		result.setValue("claim_type", claim_type);
		result.setValue("claim_form_title", claim_form_title);

		return result;
	}

	//申请人信息参数
	protected static FieldSetEntity getApplicant(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String staff_name = initValue; //申请人姓名
		String job_position = initValue; //申请人岗位名

		StaffInfo staffInfo;
		// No table-name check here: any non-empty application supplies applicant_staff_uuid.
		if (!CheckUtil.isEmpty(application)) {
			//节点员工信息数据
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, application.getInteger("applicant_staff_uuid"));/// 拿到 申请人用户员工信息 通过总表中记录的 申请人id
			// The Optional result is cast to String. The name falls back to "" only when it is
			// null.
			staff_name = (String) Optional.ofNullable(staffInfo.getPreferredName()).orElse(initValue);
			job_position = (String) Optional.ofNullable(staffInfo.getJobPostName()).orElse(initValue);
		}

		// staff_name and job_position are the same keys that getSubmitter, getCurrentApprover,
		// getNextApprover and getApprovalParam write.
		result.setValue("staff_name", staff_name);
		result.setValue("job_position", job_position);

		return result;
	}

	//提交人信息参数
	protected static FieldSetEntity getSubmitter(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String staff_name = initValue; //申请人姓名
		String job_position = initValue; //申请人岗位名

		StaffInfo staffInfo;
		// This reads the same applicant_staff_uuid field as getApplicant, so for the same fse both
		// methods write identical values.
		if (!CheckUtil.isEmpty(application)) {
			//节点员工信息数据
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, application.getInteger("applicant_staff_uuid"));/// 拿到 申请人用户员工信息 通过总表中记录的 申请人id
			staff_name = (String) Optional.ofNullable(staffInfo.getPreferredName()).orElse(initValue);
			job_position = (String) Optional.ofNullable(staffInfo.getJobPostName()).orElse(initValue);
		}

		result.setValue("staff_name", staff_name);
		result.setValue("job_position", job_position);

		return result;
	}

	//当前审核人信息参数
	protected static FieldSetEntity getCurrentApprover(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		FieldSetEntity task = (FieldSetEntity) fse.getObject("task");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String staff_name = initValue; //审核人姓名
		String job_position = initValue; //审核人岗位名

		StaffInfo staffInfo;
		// Both application and task must be present. The staff id comes from the task's
		// operate_staff_uuid, not from the application.
		if (!CheckUtil.isEmpty(application) && !CheckUtil.isEmpty(task)) {
			//节点员工信息数据
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, task.getInteger("operate_staff_uuid"));/// 拿到 当前审核人员工信息 通过任务中记录的 操作人id
			staff_name = (String) Optional.ofNullable(staffInfo.getPreferredName()).orElse(initValue);
			job_position = (String) Optional.ofNullable(staffInfo.getJobPostName()).orElse(initValue);
		}

		result.setValue("staff_name", staff_name);
		result.setValue("job_position", job_position);

		return result;
	}

	//下一审核人信息参数
	protected static FieldSetEntity getNextApprover(FieldSetEntity fse, FieldSetEntity result) {
		if (CheckUtil.isEmpty(fse)) {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_PARAM_MISSING);
		}

		if (CheckUtil.isEmpty(result)) {
			result = new FieldSetEntity();
			result.setTableName("a");
		}

		//总参数
		FieldSetEntity application = (FieldSetEntity) fse.getObject("application");
		FieldSetEntity newTaskNode = (FieldSetEntity) fse.getObject("newTaskNode");
		StaffTarget target = (StaffTarget) fse.getObject("target");
		String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用

		//答出语言编码
		languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

		//输出参数
		String initValue = "";
		String staff_name = initValue; //审核人姓名
		String job_position = initValue; //审核人岗位名

		StaffInfo staffInfo;
		// Both application and newTaskNode must be present. The staff id is newTaskNode's
		// operate_staff_uuid, the node created after the current step.
		if (!CheckUtil.isEmpty(application) && !CheckUtil.isEmpty(newTaskNode)) {
			//节点员工信息数据
			staffInfo = StaffInfo.getInstance(languageCode, StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL, newTaskNode.getInteger("operate_staff_uuid"));/// 拿到 下一审核人员工信息 通过新节点中记录的 操作人id
			staff_name = (String) Optional.ofNullable(staffInfo.getPreferredName()).orElse(initValue);
			job_position = (String) Optional.ofNullable(staffInfo.getJobPostName()).orElse(initValue);
		}

		result.setValue("staff_name", staff_name);
		result.setValue("job_position", job_position);

		return result;
	}

	/**
	 * Returns null when fse or infoConfig is empty. Otherwise it always returns an InfoParam, even
	 * if neither builder was found.
	 */
	public static InfoParam getInfoParam(FieldSetEntity fse, FieldSetEntity infoConfig) {
		InfoParam result = null;

		if (!CheckUtil.isEmpty(fse) && !CheckUtil.isEmpty(infoConfig)) {
			// task and target are both dereferenced below without checks, so fse must carry them
			// when infoConfig is given.
			FieldSetEntity task = (FieldSetEntity) fse.getObject("task");
			StaffTarget target = (StaffTarget) fse.getObject("target");
			String languageCode = fse.getString("system-language-code");//语言编码 配合员工信息的提取使用
			languageCode = StaffInfo.getInstance().setLanguageModel(StaffInfo.LanguageModelEnum.DEFAULT_OR_DESIGNATE_LANGUAGE_NOT_NULL).setStaff(target.getTarget()).getDefaultLanguage();

			LoggerUtil.info("构建信息参数开始");

			// The logging lines only record the lookup inputs. The template ids logged here are
			// the second half of each map key.
			LoggerUtil.info("用户id: " + target.getTarget().getString("user_id"));
			LoggerUtil.info("用户语言编码: " + languageCode);
			LoggerUtil.info("业务详细动作: " + task.getString("status_detail"));
			LoggerUtil.info("信息类型id: " + infoConfig.getString("uuid"));
			LoggerUtil.info("邮件模板id: " + infoConfig.getString("mail_mode_uuid"));
			LoggerUtil.info("消息模板id: " + infoConfig.getString("message_mode_uuid"));

			MailParam mailParam = null;//根据信息的创建接口获取信息配置的构建逻辑代码
			// The mail builder is found by the pair (task status_detail, mail_mode_uuid). For
			// example, status S with mail template M finds only an entry registered under exactly
			// (S, M); no entry leaves mailParam null.
			Function<FieldSetEntity, MailParam> mailParamFunction = configIdAndMailParamFunctionMap.get(task.getString("status_detail"), infoConfig.getString("mail_mode_uuid"));
			if (!CheckUtil.isEmpty(mailParamFunction)) {//判断邮件参数构建逻辑代码是否存在 如果存在则按配置构建信息参数 如果不存在则什么都不做
				// Each builder receives the whole fse. The builders above can be combined inside
				// such a function to fill its fields.
				mailParam = mailParamFunction.apply(fse);
				if (!CheckUtil.isEmpty(mailParam)) {
					// The built parameter's language is set to the recipient's default language,
					// overriding whatever the builder used.
					mailParam.setLanguageCode(languageCode);//设置显示语言为目标用户设置语言
					LoggerUtil.info("构建邮件参数成功");
				} else {
					LoggerUtil.info("构建邮件参数为空");
				}
			} else {
				LoggerUtil.info("找不到邮件参数构建方式");
			}


			MessageParam messageParam = null;//根据信息的创建接口获取信息配置的构建逻辑代码
			// The message builder is found independently by (status_detail, message_mode_uuid), so
			// mail and message can each be present or null on their own.
			Function<FieldSetEntity, MessageParam> messageParamFunction = configIdAndMessageParamFunctionMap.get(task.getString("status_detail"), infoConfig.getString("message_mode_uuid"));
			if (!CheckUtil.isEmpty(messageParamFunction)) {//判断消息参数构建逻辑代码是否存在 如果存在则按配置构建信息参数 如果不存在则什么都不做
				messageParam = messageParamFunction.apply(fse);
				if (!CheckUtil.isEmpty(messageParam)) {
					messageParam.setLanguageCode(languageCode);//设置显示语言为目标用户设置语言
					LoggerUtil.info("构建消息参数成功");
				} else {
					LoggerUtil.info("构建消息参数为空");
				}
			} else {
				LoggerUtil.info("找不到消息参数构建方式");
			}

			// mailParam and messageParam are passed as they are, possibly null, together with the
			// recipient language.
			result = InfoParam.getInstance(languageCode, mailParam, messageParam);

		}

		return result;
	}

	/**
	 * Resolves the configuration by uuid from ess_message_type. When no row matches, the
	 * FieldSetEntity overload receives an empty config and returns null.
	 */
	public static InfoParam getInfoParam(FieldSetEntity fse, String infoConfigId) {
		InfoParam result = null;
		if (!CheckUtil.isEmpty(fse) && !CheckUtil.isEmpty(infoConfigId)) {
			FieldSetEntity infoConfig = baseDao.getFieldSetEntityByFilter("ess_message_type", "uuid = ?", new Object[] { infoConfigId }, false);//获取信息的配置与 参数构建项
			result = getInfoParam(fse, infoConfig);
		}
		return result;
	}

	/**
	 * Dispatches on the runtime type: a FieldSetEntity is used directly and a String is treated as
	 * an ess_message_type uuid. Any other type, like empty input, gives null.
	 */
	public static InfoParam getInfoParam(FieldSetEntity fse, Object infoConfig) {
		InfoParam result = null;

		if (!CheckUtil.isEmpty(fse) && !CheckUtil.isEmpty(infoConfig)) {
			if (infoConfig instanceof FieldSetEntity) {
				result = getInfoParam(fse, (FieldSetEntity) infoConfig);
			} else if (infoConfig instanceof String) {
				result = getInfoParam(fse, (String) infoConfig);
			}
		}

		return result;
	}

	//输入员工信息 输出收件人可用信息
	public static String getAddresseeValue(StaffInfo staffInfo) {
		// null, not "", signals that no account is available.
		String result = null;

		// Both the CheckUtil test and StaffInfo's own isEmpty must pass before the account is
		// read.
		if (!CheckUtil.isEmpty(staffInfo) && !staffInfo.isEmpty()) {
			result = staffInfo.getAccount();
		}

		return result;
	}
}
