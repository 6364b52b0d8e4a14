package com.jaldelor.ess.service.util.roster.applcation;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.exception.BaseException;

/**
 * getType is the key the factory selects on. The three-argument getList narrows the two-argument
 * result to one approval status.
 */
public interface ApplicationCommonService {

    /**
     * 获取类型
     *
     * @return type
     */
    String getType();

    /**
     * 获取申请列表
     *
     * @param staffId 员工id
     * @param date    日期
     * @return 申请列表
     * @throws BaseException 操作异常
     */
    DataTableEntity getList(String staffId, String date) throws BaseException;

    /**
     * 获取指定审批状态的申请列表
     *
     * @param staffId 员工id
     * @param date    日期
     * @param status  审批状态
     * @return 申请列表
     * @throws BaseException 操作异常
     */
    DataTableEntity getList(String staffId, String date, String status) throws BaseException;
}
