/*
 * Contract for strategies that pick candidate punch records for one roster detail. Implementations
 * supply getPunchDt, which is given the uuids of punches already taken. The default methods check
 * that the detail carries an event property group id, read the lower and upper control bounds for
 * that group, and provide WHERE fragments with bind placeholders for querying punches.
 */
package com.jaldelor.ess.service.util.roster.strategy;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public interface CalculationPriorityStrategy {

    /**
     * 优先级计算打卡
     *
     * @param usedList 已用打卡集合
     */
    DataTableEntity getPunchDt(FieldSetEntity detail, List<String> usedList, String type) throws BaseException;



    /**
     * Precondition check: throws when the detail is empty or has a blank
     * event_property_group_uuid, and returns normally otherwise.
     */
    default void checkEventGroupId(FieldSetEntity detail) throws BaseException {
        if (CheckUtil.isEmpty(detail)) {
            ExceptionUtil.throwBaseException(CommonCode.MATCH_DETAIL_NOT_FOUND);
        }
        if (StringUtils.isBlank(detail.getString("event_property_group_uuid"))) {
            ExceptionUtil.throwBaseException(CommonCode.MATCH_EVENT_GROUP_ID_NOT_FOUND);
        }
    }

    /**
     *  获取上下限
     */
    default List<Long> getLowerAndUpper(String eventGroupId, String type) throws BaseException {
        List<Long> result = new ArrayList<>();
        FieldSetEntity is_control_start_time = PropertyUtil.getEventProperty( "is_control_start_time", eventGroupId );
        FieldSetEntity is_control_end_time = PropertyUtil.getEventProperty( "is_control_end_time", eventGroupId );
        //下班卡（type 2）用下班打卡的上下限
        FieldSetEntity lower_bound = PropertyUtil.getEventProperty( "2".equals(type) ? "is_control_end_time|end_time_lower_bound" : "is_control_start_time|start_time_lower_bound", eventGroupId );
        FieldSetEntity upper_bound = PropertyUtil.getEventProperty( "2".equals(type) ? "is_control_end_time|end_time_upper_bound" : "is_control_start_time|start_time_upper_bound", eventGroupId );
        // Returns null, not an empty list, when neither control flag has the value "1". Either
        // flag being "1" is enough, whatever the type, so type "1" with only end-time control
        // enabled still returns the start-time bounds.
        if((CheckUtil.isEmpty(is_control_start_time) || !"1".equals(is_control_start_time.getString("value"))) && (CheckUtil.isEmpty(is_control_end_time) || !"1".equals(is_control_end_time.getString("value")))){
            return null;
        }
        // A missing bound property counts as 0. The list is always [lower, upper]; bounds of 30
        // and 60 give [30, 60], and a missing upper bound gives [30, 0].
        Long control_start_time = CheckUtil.isEmpty(lower_bound)?0L:lower_bound.getLong( "value" ).longValue();
        Long control_end_time = CheckUtil.isEmpty(upper_bound)?0L:upper_bound.getLong( "value" ).longValue();
        result.add( control_start_time );
        result.add( control_end_time );
        return result;
    }

    /**
     * Bind order is staff uuid, punch type, range start, range end and source; getAllSql takes the
     * same values without source.
     */
    default String getSql(){
        return "staff_uuid = ? AND punch_type = ? AND punch_utc_datetime BETWEEN ? AND ? AND source = ? ";
    }

    default String getAllSql(){
        return "staff_uuid = ? AND punch_type = ? AND punch_utc_datetime BETWEEN ? AND ? ";
    }


}
