/*
 * Finds the punch records that one roster detail could match for one punch type, inside a minute
 * window around the detail's base time. The bounds come from getLowerAndUpper for the detail's
 * event property group, and the base time comes from MatchMethodUtil.getDate. The table is first
 * queried through getSql with the flag "1", and the flag "0" is the fallback. Records whose uuid
 * is in usedIds are removed before the table goes to a MatchMethodStrategy.
 */
package com.jaldelor.ess.service.util.roster.strategy.impl;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.CalculationPriorityEnum;
import com.jaldelor.ess.service.util.roster.annotation.CalculationPriority;
import com.jaldelor.ess.service.util.roster.strategy.CalculationPriorityStrategy;
import com.jaldelor.ess.service.util.roster.strategy.util.MatchMethodUtil;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 机器打卡优先
 **/
@Service
@CalculationPriority(CalculationPriorityEnum.MACHINE_FIRST)
public class MachineFirstCalculationPriorityStrategy implements CalculationPriorityStrategy {
    @Autowired
    private BaseDao baseDao;


    @Override
    public DataTableEntity getPunchDt(FieldSetEntity detail, List<String> usedIds, String type) throws BaseException {
        checkEventGroupId(detail);
        String event_property_group_uuid = detail.getString("event_property_group_uuid");
        List<Long> lowerAndUpper = getLowerAndUpper(event_property_group_uuid, type);
        // When no window exists for the group and type, the method returns null and skips both
        // queries.
        if (CollectionUtils.isEmpty(lowerAndUpper)) {
            return null;
        }
        Long control_start_time = lowerAndUpper.get(0);//打卡提前N分钟
        Long control_end_time = lowerAndUpper.get(1);//打卡延后N分钟
        ZonedDateTime date = MatchMethodUtil.getDate(detail,type);
        // Example: a base time of 18:00 with 10 minutes before and 45 minutes after spans "…
        // 17:50:00" to "… 18:45:00", formatted in the base time's zone.
        String startDate = date.minusMinutes(control_start_time).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String endDate = date.plusMinutes(control_end_time).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        DataTableEntity dataTableEntity = baseDao.listTable("ess_punch_records_master", getSql(), new String[]{detail.getString("staff_uuid"), type, startDate, endDate, "1"});
        //优先来源的打卡都已被使用时，改用另一来源
        if (CheckUtil.isEmpty(dataTableEntity) || dataTableEntity.getData().stream().allMatch(item -> usedIds.contains(UOOUtil.get(item, "uuid").toString()))) {
            // The second query runs when the first is empty or when every uuid it returned is
            // already in usedIds. For example, records C and D with usedIds [C, D] switch to flag
            // "0", while usedIds [D] keeps C from the first query.
            dataTableEntity = baseDao.listTable("ess_punch_records_master", getSql(), new String[]{detail.getString("staff_uuid"), type, startDate, endDate, "0"});
        }
        if (!CheckUtil.isEmpty(dataTableEntity)) {
            // Applied to whichever table was kept, so the returned rows never carry a uuid from
            // usedIds.
            List<FieldSetEntity> result = dataTableEntity.getData().stream().filter(item -> !usedIds.contains(UOOUtil.get(item, "uuid").toString())).collect(Collectors.toList());
            dataTableEntity.setData(result);
        }
        return dataTableEntity;
    }
}
