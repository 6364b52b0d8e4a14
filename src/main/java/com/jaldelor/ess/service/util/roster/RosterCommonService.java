package com.jaldelor.ess.service.util.roster;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

public interface RosterCommonService {

    /**
     * 日期排班
     *
     * @param p 工具参数
     * @return list ids
     * @throws BaseException 工具异常
     */
    Object autoRoster(String p) throws BaseException;

    /**
     * 主要方法
     * 按日排班
     *
     * @param staffProperty   员工信息
     * @param startFomat      员工排班日期
     * @param rotersBeforDate 之前排班列表
     * @return 排班主记录
     * @throws BaseException 工具异常
     */
    FieldSetEntity doRoter(FieldSetEntity staffProperty, String startFomat, String rotersBeforDate) throws BaseException;

    /**
     * 重载 打卡修改时排一天的班
     *
     * @param staffProperty 员工信息
     * @param roterDate     排班日期
     * @param shiftId       班次id
     * @return 排班主记录
     * @throws BaseException 工具异常
     */
    FieldSetEntity doRoter(FieldSetEntity staffProperty, String roterDate, Integer shiftId) throws BaseException;

    /**
     * 按日排班
     *
     * @param staffProperty 员工信息
     * @param zonedDate     员工排班日期
     * @param aaOld         之前的排班
     * @return 排班主记录
     * @throws BaseException 工具异常
     */
    FieldSetEntity doRoter(FieldSetEntity staffProperty, ZonedDateTime zonedDate, FieldSetEntity aaOld) throws BaseException;

    /**
     * 员工之前的排班锁定
     *
     * @param staffProperty 员工属性
     * @param lockDate      锁日期
     * @throws BaseException 工具异常
     */
    void doLockBeforDate(FieldSetEntity staffProperty, String lockDate) throws BaseException;

    /**
     * 按日期锁定员工排班
     *
     * @param staff    人员
     * @param date     锁定日期
     * @param lockUuid 锁定id
     * @throws BaseException 工具异常
     */
    void doLockByDate(FieldSetEntity staff, String date, String lockUuid) throws BaseException;

    /**
     * 自动锁定
     *
     * @param p 工具参数
     * @throws BaseException 工具异常
     */
    void autoLock(String p) throws BaseException;

    /**
     * 考勤工具
     * 获取所有人员的排班参数
     *
     * @param groupId uuid
     * @return 排班员工列表
     * @throws BaseException 工具异常
     */
    List<FieldSetEntity> getStaff(String groupId) throws BaseException;

    /**
     * 获取员工所在时区
     *
     * @param staffProperty 员工属性
     * @param date          日期
     * @return 员工所在时区
     * @throws BaseException 工具异常
     */
    Integer getStaffTimeZone(FieldSetEntity staffProperty, String date) throws BaseException;

    /**
     * 是否自动排班
     *
     * @param staffProperty 员工信息
     * @param date          员工排班日期
     * @return 是否自动排班
     * @throws BaseException 工具异常
     */
    boolean isAuto(FieldSetEntity staffProperty, String date) throws BaseException;

    /**
     * 员工属性与行为属性比较
     *
     * @param s        员工属性
     * @param zDate    表格截至日期(包含)
     * @param staffKey 工号
     * @return 所有员工属性
     * @throws BaseException 工具异常
     */
    FieldSetEntity getStaffProperty(FieldSetEntity s, String staffKey, String zDate) throws BaseException;

    /**
     * 获取班次属性
     *
     * @param sm        员工属性
     * @param zDate     表格截至日期(包含)
     * @param staffKey  工号
     * @param shiftUuid uuid
     * @return 班次属性
     * @throws BaseException 读取操作异常
     */
    FieldSetEntity getShiftProperty(FieldSetEntity sm, String staffKey, String zDate, String shiftUuid) throws BaseException;

    /**
     * 获取事件属性
     *
     * @param sm        员工属性
     * @param zDate     表格截至日期(包含)
     * @param staffKey  工号
     * @param eventUuid uuid
     * @return 事件属性
     * @throws BaseException 读取操作异常
     */
    FieldSetEntity getEventProperty(FieldSetEntity sm, String staffKey, String zDate, String eventUuid) throws BaseException;

    /**
     * 获取自动发布参数
     *
     * @param staffProperty 员工信息
     * @param date          员工排班日期
     * @return 发布天数
     * @throws BaseException 工具异常
     */
    Integer getPublishDays(FieldSetEntity staffProperty, String date) throws BaseException;

    /**
     * 获取模板
     *
     * @param staffProperty 员工属性
     * @param date          表格截至日期(包含)
     * @return 排班模板
     * @throws BaseException 工具异常
     */
    FieldSetEntity getRosterTemplate(FieldSetEntity staffProperty, String date) throws BaseException;

    /**
     * 获取模板班次
     *
     * @param staffProperty 员工属性
     * @return 班次列表
     * @throws BaseException 工具异常
     */
    List<FieldSetEntity> getTemplateShifts(FieldSetEntity staffProperty) throws BaseException;

    /**
     * 读取排班的上一条排班 如果本身就是第一条排班返回null
     *
     * @param staffProperty 员工属性
     * @param rollDays      排班日期
     * @return 上一条排班信息/null
     * @throws BaseException 工具异常
     */
    FieldSetEntity getLastRoster(FieldSetEntity staffProperty, LocalDateTime rollDays) throws BaseException;

    /**
     * 获取 日期之后的所有排班
     *
     * @param staff  员工
     * @param zFomat 排班日期
     * @return 日期之后的排班
     * @throws BaseException 工具异常
     */
    List<FieldSetEntity> getFutureRoster(String staff, String zFomat) throws BaseException;

    /**
     * 班次
     *
     * @param uuid uuid
     * @return 班次
     * @throws BaseException uuid
     */
    FieldSetEntity getShift(String uuid) throws BaseException;

    /**
     * 行为
     *
     * @param uuid uuid
     * @return 行为
     * @throws BaseException uuid
     */
    FieldSetEntity getEventType(String uuid) throws BaseException;

    /**
     * 根据班次id 获取 事件列表
     *
     * @param uuid 班次form id
     * @return 事件列表
     * @throws BaseException uuid
     */
    List<FieldSetEntity> getEventsByShift(String uuid) throws BaseException;

    /**
     * 判断有没有排班
     *
     * @param uuid      员工id
     * @param zFomat_10 日期
     * @return true 有排班false 没有排班
     * @throws BaseException uuid
     */
    boolean isExistRoster(String uuid, String zFomat_10) throws BaseException;

    /**
     * 判断有没有考勤日
     *
     * @param uuid      员工id
     * @param zFomat_10 日期
     * @return true 有考勤日false 没有考勤日
     * @throws BaseException uuid
     */
    boolean isExistAttMaster(String uuid, String zFomat_10) throws BaseException;

    /**
     * 读取考勤主记录
     *
     * @param uuid      员工id
     * @param zFomat_10 日期
     * @return 考勤主记录
     * @throws BaseException uuid
     */
    DataTableEntity getAttMaster(String uuid, String zFomat_10) throws BaseException;

    /**
     * 拼装排班form
     *
     * @param staffProperty 员工属性
     * @param demo          模板
     * @param map           参数
     * @return 排班form
     * @throws BaseException 工具异常
     */
    FieldSetEntity generateRoster(FieldSetEntity staffProperty, FieldSetEntity demo, Map<String, Object> map) throws BaseException;

    /**
     * 拼装考勤日form
     *
     * @param staffProperty 员工属性
     * @param demo          模板
     * @param map           参数
     * @return 考勤日form
     * @throws BaseException 工具异常
     */
    FieldSetEntity generateMaster(FieldSetEntity staffProperty, FieldSetEntity demo, Map<String, Object> map) throws BaseException;

    /**
     * 拼装考勤明细form
     *
     * @param staffProperty 员工属性
     * @param demo          模板
     * @param map           参数
     * @return 考勤明细form
     */
    FieldSetEntity generateDetail(FieldSetEntity staffProperty, FieldSetEntity demo, Map<String, Object> map) throws BaseException;

    /**
     * 根据员工属性和加锁日期读取锁定方式
     *
     * @param staffProperty 员工属性
     * @param date          加锁日期
     * @return 锁定方式
     */
    FieldSetEntity getStaffLockMethod(FieldSetEntity staffProperty, String date) throws BaseException;


    /**
     * 读取日期之前的排班
     *
     * @param staffProperty 员工属性
     * @param date          加锁日期
     * @return 被锁排班
     */
    List<FieldSetEntity> getRotersOfBeforeDate(FieldSetEntity staffProperty, String date) throws BaseException;

    /**
     * 读取排班
     *
     * @param p 参数
     * @param s 开始日期
     * @param e 结束日期
     * @return 排班列表
     */
    List<FieldSetEntity> getRosters(FieldSetEntity p, String s, String e) throws BaseException;

    /**
     * 读取之前的考勤
     *
     * @param staffProperty 员工属性
     * @param date          加锁日期
     * @return 考勤列表
     */
    List<FieldSetEntity> getAttMasterOfBeforeDate(FieldSetEntity staffProperty, String date) throws BaseException;

    /**
     * 读取考勤
     *
     * @param p 参数
     * @param s 开始日期
     * @param e 结束日期
     * @return 考勤列表
     */
    List<FieldSetEntity> getAttMasters(FieldSetEntity p, String s, String e) throws BaseException;

    /**
     * 根据时差锁定
     *
     * @param p         参数
     * @param lASetting 锁定设置
     * @throws BaseException bean异常
     */
    void lockByDayAfter(FieldSetEntity p, FieldSetEntity lASetting) throws BaseException;

    /**
     * 根据日期锁定
     *
     * @param p         参数
     * @param lASetting 锁定设置
     * @throws BaseException bean异常
     */
    void lockByDate(FieldSetEntity p, FieldSetEntity lASetting) throws BaseException;

    /**
     * 根据距离自然月月末的天数锁定
     *
     * @param p         参数
     * @param lASetting 锁定设置
     * @throws BaseException bean异常
     */
    void lockByDaysBeforEndOfMonth(FieldSetEntity p, FieldSetEntity lASetting) throws BaseException;

    /**
     * 其他排班锁定
     *
     * @param p         参数
     * @param lASetting 锁定设置
     * @throws BaseException bean异常
     */
    void lockAlter(FieldSetEntity p, FieldSetEntity lASetting) throws BaseException;

    /**
     * 锁定异常
     *
     * @param p      参数
     * @param lASSID 需要被锁定的排班
     * @return 锁定异常结果
     * @throws BaseException bean异常
     */
    String lockException(FieldSetEntity p, String lASSID) throws BaseException;

}
