package com.jaldelor.ess.service.util.roster;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

/**
 * The three doRoter overloads differ by how the range is given. The first takes start and end
 * dates as millisecond strings. The second takes a start date and a number of days. The third
 * takes one ZonedDateTime with an explicit shift. Most dates are passed as strings. getLastRoster
 * takes a LocalDateTime and returns null when there is no earlier roster. For getStaffProperty,
 * getShiftProperty, getEventProperty and getRosterTemplate, dateTime is an inclusive cut-off date.
 * lockByDayAfter, lockByDate, lockByDaysBeforEndOfMonth and lockAlter each take the staff plus a
 * lock-settings entity. getStaffTimeZone returns the zone as an Integer, and getPublishDays
 * returns a day count. isExistRoster and isExistAttMaster answer for one staff id on one date.
 */
public interface RosterCommonService {

    /**
     * 日期排班
     *
     * @param orgUuid 组织机构ID
     * @return list ids
     * @throws BaseException 工具异常
     */
    Object autoRoster(String orgUuid) throws BaseException;

    /**
     * 主要方法
     * 按日排班
     *
     * @param staff     员工信息
     * @param startTime 排班开始日期(毫秒)
     * @param endTime   排班结束日期(毫秒)
     * @return 排班主记录
     * @throws BaseException 工具异常
     */
    FieldSetEntity doRoter(FieldSetEntity staff, String startTime, String endTime) throws BaseException;

    /**
     * 重载 从排班日期起排若干天的班
     *
     * @param staff       员工信息
     * @param rosterDate  排班日期
     * @param publishDays 排班天数
     * @return 排班主记录
     * @throws BaseException 工具异常
     */
    FieldSetEntity doRoter(FieldSetEntity staff, String rosterDate, Integer publishDays) throws BaseException;

    /**
     * 按日排班
     *
     * @param staff      员工信息
     * @param rosterDate 员工排班日期
     * @param shift      班次
     * @return 排班主记录
     * @throws BaseException 工具异常
     */
    FieldSetEntity doRoter(FieldSetEntity staff, ZonedDateTime rosterDate, FieldSetEntity shift) throws BaseException;

    /**
     * 员工之前的排班锁定
     *
     * @param staff    员工属性
     * @param dateTime 锁日期
     * @throws BaseException 工具异常
     */
    void doLockBeforDate(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 按日期锁定员工排班
     *
     * @param staff     人员
     * @param startTime 锁定开始日期
     * @param endTime   锁定结束日期
     * @throws BaseException 工具异常
     */
    void doLockByDate(FieldSetEntity staff, String startTime, String endTime) throws BaseException;

    /**
     * 自动锁定
     *
     * @param orgUuid 组织机构ID
     * @throws BaseException 工具异常
     */
    void autoLock(String orgUuid) throws BaseException;

    /**
     * 考勤工具
     * 获取所有人员的排班参数
     *
     * @param orgUuid 组织机构ID
     * @return 排班员工列表
     * @throws BaseException 工具异常
     */
    List<FieldSetEntity> getStaff(String orgUuid) throws BaseException;

    /**
     * 获取员工所在时区
     *
     * @param staff    员工属性
     * @param dateTime 日期
     * @return 员工所在时区
     * @throws BaseException 工具异常
     */
    Integer getStaffTimeZone(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 是否自动排班
     *
     * @param staff    员工信息
     * @param dateTime 员工排班日期
     * @return 是否自动排班
     * @throws BaseException 工具异常
     */
    boolean isAuto(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 员工属性与行为属性比较
     *
     * @param staff        员工属性
     * @param dateTime     表格截至日期(包含)
     * @param propertyCode 属性编码
     * @return 所有员工属性
     * @throws BaseException 工具异常
     */
    FieldSetEntity getStaffProperty(FieldSetEntity staff, String propertyCode, String dateTime) throws BaseException;

    /**
     * 获取班次属性
     *
     * @param staff             员工属性
     * @param dateTime          表格截至日期(包含)
     * @param propertyCode      属性编码
     * @param propertyGroupCode 班次属性组uuid
     * @return 班次属性
     * @throws BaseException 读取操作异常
     */
    FieldSetEntity getShiftProperty(FieldSetEntity staff, String propertyCode, String propertyGroupCode, String dateTime) throws BaseException;

    /**
     * 获取事件属性
     *
     * @param staff             员工属性
     * @param dateTime          表格截至日期(包含)
     * @param propertyCode      属性编码
     * @param propertyGroupCode 事件属性组uuid
     * @return 事件属性
     * @throws BaseException 读取操作异常
     */
    FieldSetEntity getEventProperty(FieldSetEntity staff, String propertyCode, String propertyGroupCode, String dateTime) throws BaseException;

    /**
     * 获取自动发布参数
     *
     * @param staff    员工信息
     * @param dateTime 员工排班日期
     * @return 发布天数
     * @throws BaseException 工具异常
     */
    Integer getPublishDays(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 获取模板
     *
     * @param staff    员工属性
     * @param dateTime 表格截至日期(包含)
     * @return 排班模板
     * @throws BaseException 工具异常
     */
    FieldSetEntity getRosterTemplate(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 获取模板班次
     *
     * @param template 排班模板
     * @return 班次列表
     * @throws BaseException 工具异常
     */
    List<FieldSetEntity> getTemplateShifts(FieldSetEntity template) throws BaseException;

    /**
     * 读取排班的上一条排班 如果本身就是第一条排班返回null
     *
     * @param staff         员工属性
     * @param localDateTime 排班日期
     * @return 上一条排班信息/null
     * @throws BaseException 工具异常
     */
    FieldSetEntity getLastRoster(FieldSetEntity staff, LocalDateTime localDateTime) throws BaseException;

    /**
     * 获取 日期之后的所有排班
     *
     * @param staffId   员工
     * @param startDate 排班日期
     * @return 日期之后的排班
     * @throws BaseException 工具异常
     */
    List<FieldSetEntity> getFutureRoster(String staffId, String startDate) throws BaseException;

    /**
     * 班次
     *
     * @param shiftId uuid
     * @return 班次
     * @throws BaseException uuid
     */
    FieldSetEntity getShift(String shiftId) throws BaseException;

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
     * @param shiftId 班次form id
     * @return 事件列表
     * @throws BaseException uuid
     */
    List<FieldSetEntity> getEventsByShift(String shiftId) throws BaseException;

    /**
     * 判断有没有排班
     *
     * @param staffId    员工id
     * @param rosterDate 日期
     * @return true 有排班false 没有排班
     * @throws BaseException uuid
     */
    boolean isExistRoster(String staffId, String rosterDate) throws BaseException;

    /**
     * 判断有没有考勤日
     *
     * @param staffId    员工id
     * @param rosterDate 日期
     * @return true 有考勤日false 没有考勤日
     * @throws BaseException uuid
     */
    boolean isExistAttMaster(String staffId, String rosterDate) throws BaseException;

    /**
     * 读取考勤主记录
     *
     * @param staffId    员工id
     * @param rosterDate 日期
     * @return 考勤主记录
     * @throws BaseException uuid
     */
    DataTableEntity getAttMaster(String staffId, String rosterDate) throws BaseException;

    /**
     * 拼装排班form
     *
     * @param staff    员工属性
     * @param shift    班次
     * @param exParams 参数
     * @return 排班form
     * @throws BaseException 工具异常
     */
    FieldSetEntity generateRoster(FieldSetEntity staff, FieldSetEntity shift, Map<String, Object> exParams) throws BaseException;

    /**
     * 拼装考勤日form
     *
     * @param staff    员工属性
     * @param shift    班次
     * @param exParams 参数
     * @return 考勤日form
     * @throws BaseException 工具异常
     */
    FieldSetEntity generateMaster(FieldSetEntity staff, FieldSetEntity shift, Map<String, Object> exParams) throws BaseException;

    /**
     * 拼装考勤明细form
     *
     * @param staff    员工属性
     * @param event    事件
     * @param exParams 参数
     * @return 考勤明细form
     */
    FieldSetEntity generateDetail(FieldSetEntity staff, FieldSetEntity event, Map<String, Object> exParams) throws BaseException;

    /**
     * 根据员工属性和加锁日期读取锁定方式
     *
     * @param staff    员工属性
     * @param dateTime 加锁日期
     * @return 锁定方式
     */
    FieldSetEntity getStaffLockMethod(FieldSetEntity staff, String dateTime) throws BaseException;


    /**
     * 读取日期之前的排班
     *
     * @param staff    员工属性
     * @param dateTime 加锁日期
     * @return 被锁排班
     */
    List<FieldSetEntity> getRotersOfBeforeDate(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 读取排班
     *
     * @param staff     员工
     * @param startTime 开始日期
     * @param endTime   结束日期
     * @return 排班列表
     */
    List<FieldSetEntity> getRosters(FieldSetEntity staff, String startTime, String endTime) throws BaseException;

    /**
     * 读取之前的考勤
     *
     * @param staff    员工属性
     * @param dateTime 加锁日期
     * @return 考勤列表
     */
    List<FieldSetEntity> getAttMasterOfBeforeDate(FieldSetEntity staff, String dateTime) throws BaseException;

    /**
     * 读取考勤
     *
     * @param staff     员工
     * @param startTime 开始日期
     * @param endTime   结束日期
     * @return 考勤列表
     */
    List<FieldSetEntity> getAttMasters(FieldSetEntity staff, String startTime, String endTime) throws BaseException;

    /**
     * 根据时差锁定
     *
     * @param staff 员工
     * @param fse   锁定设置
     * @throws BaseException bean异常
     */
    void lockByDayAfter(FieldSetEntity staff, FieldSetEntity fse) throws BaseException;

    /**
     * 根据日期锁定
     *
     * @param staff 员工
     * @param fse   锁定设置
     * @throws BaseException bean异常
     */
    void lockByDate(FieldSetEntity staff, FieldSetEntity fse) throws BaseException;

    /**
     * 根据距离自然月月末的天数锁定
     *
     * @param staff 员工
     * @param fse   锁定设置
     * @throws BaseException bean异常
     */
    void lockByDaysBeforEndOfMonth(FieldSetEntity staff, FieldSetEntity fse) throws BaseException;

    /**
     * 其他排班锁定
     *
     * @param staff 员工
     * @param fse   锁定设置
     * @throws BaseException bean异常
     */
    void lockAlter(FieldSetEntity staff, FieldSetEntity fse) throws BaseException;

    /**
     * 锁定异常
     *
     * @param staff    员工
     * @param dateTime 需要被锁定的日期
     * @return 锁定异常结果
     * @throws BaseException bean异常
     */
    String lockException(FieldSetEntity staff, String dateTime) throws BaseException;

}
