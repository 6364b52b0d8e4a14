/*
 * Registered as the before-approval check for data type 1, which covers leave. Its validate method
 * is empty, so at this step leave records pass unchanged and no error is raised.
 */
package com.jaldelor.ess.service.util.service.workflow.validate;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.ess.service.util.service.base.BaseService;
import com.jaldelor.ess.service.util.service.workflow.validate.idel.IApprovalDataTypeValidateService;

import org.springframework.stereotype.Service;

/**
 * 假期审批验证服务
 * 
 */
@Service("approvalTypeValidateService_beforeApproval_1")
public class ApprovalTypeValidateService_beforeApproval_leave extends BaseService implements IApprovalDataTypeValidateService {

	@Override
	@Transactional
	public void validate(FieldSetEntity fse) throws BaseException {
	}
}
