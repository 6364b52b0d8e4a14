package com.jaldelor.ess.service.util.roster;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

/**
 * Input and result are both generic FieldSetEntity, so the fields read and returned depend on the
 * implementation.
 */
public interface AttendanceCommonService {

    /**
     * 考勤重算
     *
     * @param fse 工具参数
     * @return 重算结果
     * @throws BaseException 工具异常
     */
    FieldSetEntity recalculation(FieldSetEntity fse) throws BaseException;
}
