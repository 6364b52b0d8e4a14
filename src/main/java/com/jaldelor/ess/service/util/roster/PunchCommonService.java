package com.jaldelor.ess.service.util.roster;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.roster.model.PunchCheckVo;

import java.time.ZonedDateTime;

/**
 * checkStartDate and checkEndDate return true when the detail already has a start or end punch.
 * Their overloads also take the punch time as a ZonedDateTime. Both findAttDetailsByMasterId
 * overloads look up by master id only, and the second adds a sort argument; no staff id is passed
 * to either. getEventById takes the table name, so the caller picks which event table is read.
 */
public interface PunchCommonService {

    /**
     * 拼装打卡事件
     *
     * @param fse 工具参数
     * @return 打卡检查结果
     * @throws BaseException 工具异常
     */
    PunchCheckVo checkPunch(FieldSetEntity fse) throws BaseException;

    /**
     * 是否有上班打卡吗
     * true有
     * false没有
     *
     * @param detail 考勤明细
     * @return boolean
     */
    boolean checkStartDate(FieldSetEntity detail) throws BaseException;
    /**
     * 是否有上班打卡吗
     * true有
     * false没有
     *
     * @return boolean
     */
    boolean checkStartDate(FieldSetEntity detail, ZonedDateTime date) throws BaseException;

    /**
     * 是否有下班下班打卡
     * true有
     * false没有
     *
     * @param detail 考勤明细
     * @return boolean
     */
    boolean checkEndDate(FieldSetEntity detail) throws BaseException;

    /**
     * 是否有下班下班打卡
     * true有
     * false没有
     *
     * @param detail 考勤明细
     * @param date   打卡时间
     * @return boolean
     */
    boolean checkEndDate(FieldSetEntity detail, ZonedDateTime date) throws BaseException;

    /**
     * 计算补卡次数
     *
     * @param punchCheckVo 打卡
     * @param type         打卡类型
     * @param eventGroupId 事件属性组id
     * @return 补卡次数
     */
    Integer getAdjustmentNum(PunchCheckVo punchCheckVo, String type, String eventGroupId) throws BaseException;

    /**
     * 根据员工id和日期  查询考勤明细记录
     *
     * @param param 考勤明细model
     * @return 原生dts结果
     */
    DataTableEntity getAttendanceDetails(FieldSetEntity param) throws BaseException;

    /**
     * 根据考勤id 查询考勤确认内容
     *
     * @param id uuid
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    FieldSetEntity getAttMasterById(String id) throws BaseException;

    /**
     * 根据考勤id 查询考勤明细
     *
     * @param id uuid
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    FieldSetEntity getAttDetailById(String id) throws BaseException;

    /**
     * 根据考勤主记录id查询考勤明细
     *
     * @param masterId 考勤主记录id
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    DataTableEntity findAttDetailsByMasterId(String masterId) throws BaseException;

    /**
     * 根据考勤主记录id和员工id查询考勤明细
     *
     * @param masterId 考勤主记录id
     * @param sort     排序
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    DataTableEntity findAttDetailsByMasterId(String masterId, String sort) throws BaseException;

    /**
     * 根据 班次id 查询班次内容
     *
     * @param id uuid
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    FieldSetEntity getShiftById(String id) throws BaseException;

    /**
     * 根据员工id 查询 日期的预先申请
     *
     * @param tableName 事件表名
     * @param id        uuid
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    FieldSetEntity getEventById(String tableName, String id) throws BaseException;

    /**
     * 根据事件id 查询行为
     *
     * @param id uuid
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    FieldSetEntity getEventTypeById(String id) throws BaseException;
}
