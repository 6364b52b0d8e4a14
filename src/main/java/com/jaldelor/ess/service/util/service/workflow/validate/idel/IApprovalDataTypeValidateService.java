/*
 * Contract for checks on a FieldSetEntity that report a failed check by throwing BaseException.
 */
package com.jaldelor.ess.service.util.service.workflow.validate.idel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

public interface IApprovalDataTypeValidateService {
    void validate(FieldSetEntity fse) throws BaseException;
}
