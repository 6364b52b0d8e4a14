/*
 * Runs the pre-approval check picked by a record's data_type. It requires a non-empty data_type
 * and builds a bean name from it. If the applicationContext reachable through IBaseService holds
 * that bean, its validate is called with the record; otherwise the method returns without
 * checking.
 */
package com.jaldelor.ess.service.util.util.workflow;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.service.workflow.validate.idel.IApprovalDataTypeValidateService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;

/**
 * 依單據類型（data_type）執行簽核前驗證的工具類別
 * @ClassName ApprovalTypeCheckUtil
 */
public class ApprovalTypeCheckUtil implements IBaseService {

    /**
     * 依 data_type 找出對應的驗證服務並執行驗證；找不到對應服務時不做處理
     *
     * @param fse 申請資料
     */
    public static void applicationDataTypeCheck(FieldSetEntity fse) throws BaseException {
        String dataType = fse.getString("data_type");
        if (CheckUtil.isEmpty(dataType)) {
            // An empty data_type is reported through ExceptionUtil with COMMON_PARAM_MISSING.
            ExceptionUtil.throwBaseException(
                    CommonCode.COMMON_PARAM_MISSING
            );
        }

        // data_type "leave" gives "approvalTypeValidateService_beforeApproval_leave".
        String beanName = "approvalTypeValidateService_beforeApproval_" + fse.getString("data_type");

        IApprovalDataTypeValidateService service = null;
        // Checking containsBean first avoids the exception Spring's getBean raises for an unknown
        // name, so an unknown data type returns without checking.
        if (applicationContext.containsBean(beanName)) {
            service = (IApprovalDataTypeValidateService) applicationContext.getBean(beanName);
        }

        if (CheckUtil.isEmpty(service)) {
            return;
        }

        // 驗證
        service.validate(fse);
    }

}
