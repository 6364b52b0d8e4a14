package com.jaldelor.ess.service.util.roster;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;

import java.util.List;

/**
 * The lookup key is the holiday group id passed as groupId, not a staff id. The result is a list
 * of matching entries.
 */
public interface HoliDayCommonService {

    /**
     * 根据人员id 获取指定日期 的假期节假日
     *
     *
     * @param groupId  假期组id
     * @param dateTime 指定日期
     * @return 读取结果
     * @throws BaseException 操作异常
     */
    List<FieldSetEntity> findHoliDayByGroupAndDate(String groupId, String dateTime) throws BaseException;



}
