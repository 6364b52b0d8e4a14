package com.jaldelor.ess.service.util.roster;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

/**
 * Each method logs one record of the kind passed in and returns the uuid of the new log entry. The
 * caller keeps that uuid to refer to the log.
 */
public interface AttLogCommonService {

    /**
     * 考勤主记录添记录 添加考勤日志
     *
     * @param attendanceMaster 考勤主记录
     * @return 日志uuid
     * @throws BaseException 工具异常
     */
    String addMasterLog(FieldSetEntity attendanceMaster) throws BaseException;

    /**
     * 考勤明细添记录 添加考勤明细日志
     *
     * @param attendanceDetail 考勤明细
     * @return 日志uuid
     * @throws BaseException 工具异常
     */
    String addDetailLog(FieldSetEntity attendanceDetail) throws BaseException;

    /**
     * 添加排班日志
     *
     * @param roster 排班
     * @return 日志uuid
     * @throws BaseException 工具异常
     */
    String addRosterLog(FieldSetEntity roster) throws BaseException;
}
