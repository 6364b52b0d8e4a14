/*
 * Assigns matched punch records to each roster detail of a request by combining two strategy beans
 * per detail. For every detail, the event properties of its group choose a MatchMethodStrategy and
 * a CalculationPriorityStrategy. The priority strategy supplies the candidate punches, and the
 * match method strategy picks one of them and writes it onto the detail. Both strategies are found
 * by scanning the Spring beans of their interface and comparing the enum code on each class's
 * annotation. Details are handled in list order and updated in place, and a detail's punch-in step
 * runs before its punch-out step.
 */
package com.jaldelor.ess.service.util.roster.strategy.impl;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.CalculationPriorityEnum;
import com.jaldelor.ess.service.util.config.MatchMethodEnum;
import com.jaldelor.ess.service.util.roster.annotation.CalculationPriority;
import com.jaldelor.ess.service.util.roster.annotation.MatchMethod;
import com.jaldelor.ess.service.util.roster.strategy.CalculationPriorityStrategy;
import com.jaldelor.ess.service.util.roster.strategy.MatchMethodStrategy;
import com.jaldelor.ess.service.util.roster.strategy.MatchPunchTimeContext;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.PropertyUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/*
 * 匹配打卡上下文
 * */
@Service
public class MatchPunchTimeContextImpl implements MatchPunchTimeContext {
    @Autowired
    private ApplicationContext applicationContext;


    /**
     * Expects fse to hold a FieldSetEntity under "master" and a DataTableEntity under "details".
     * It returns the same fse with those details updated.
     */
    @Override
    public FieldSetEntity matchPunchTime(FieldSetEntity fse) throws BaseException {
        FieldSetEntity master = (FieldSetEntity) fse.getValue("master");
        DataTableEntity details = (DataTableEntity) fse.getValue("details");
        //清空打卡
        clearPunch(details);
        for (FieldSetEntity item : details.getData()) {
            FieldSetEntity match_method = PropertyUtil.getEventProperty("match_method", item.getString("event_property_group_uuid"));
            FieldSetEntity clock_in_calculation_priority = PropertyUtil.getEventProperty("match_method|clock_in_calculation_priority", item.getString("event_property_group_uuid"));
            // A group that has no match method property leaves its detail unmatched and moves on
            // to the next detail.
            if (CheckUtil.isEmpty(match_method)) {
                continue;
            }
            String matchMethod = match_method.getString("value");
            String clockInCalculationPriority = CheckUtil.isEmpty(clock_in_calculation_priority) ? null : clock_in_calculation_priority.getString("value");
            // A missing or blank priority falls back to the MIXED code, so only the match method
            // property has to be configured.
            if (StringUtils.isBlank(clockInCalculationPriority)) {
                clockInCalculationPriority = CalculationPriorityEnum.MIXED.getCode();
            }
            MatchMethodStrategy matchMethodStrategy = getMatchMethodStrategy(matchMethod);
            CalculationPriorityStrategy calculationPriorityStrategy = getCalculationPriorityStrategy(clockInCalculationPriority);
            //上班要打卡
            if ("1".equals(item.getString("is_punch_in_required"))) {
                // The used list is rebuilt from details right before each lookup rather than once
                // per loop. This means it reflects the details after the punch-in matching of the
                // same item and the matching of every earlier item.
                List<String> usedList = getUsedList(details);
                // Type "1" goes to both strategies for the punch-in step; type "2" is used below
                // for punch-out.
                DataTableEntity punchDt = calculationPriorityStrategy.getPunchDt(item, usedList, "1");
                matchMethodStrategy.matching(item, punchDt, "1");
            }
            //下班要打卡
            if ("1".equals(item.getString("is_punch_out_required"))) {
                List<String> usedList = getUsedList(details);
                DataTableEntity punchDt = calculationPriorityStrategy.getPunchDt(item, usedList, "2");
                matchMethodStrategy.matching(item, punchDt, "2");
            }
        }

        return fse;
    }

    /**
     * Fetches every CalculationPriorityStrategy bean on each call and returns the first one, in
     * the map's iteration order, whose annotation code equals calculationPriority. It returns null
     * when none matches.
     */
    @Override
    public CalculationPriorityStrategy getCalculationPriorityStrategy(String calculationPriority) {
        CalculationPriorityStrategy calculationPriorityStrategy = null;
        Map<String, CalculationPriorityStrategy> result = applicationContext.getBeansOfType(CalculationPriorityStrategy.class);
        for (Map.Entry<String, CalculationPriorityStrategy> entry : result.entrySet()) {
            CalculationPriorityStrategy strategy = entry.getValue();
            //当前类实现类的 注解
            CalculationPriorityEnum calculationPriorityEnum = strategy.getClass().getAnnotation(CalculationPriority.class).value();
            if (Objects.isNull(calculationPriorityEnum)) {
                continue;
            }
            if (calculationPriorityEnum.getCode().equals(calculationPriority)) {
                calculationPriorityStrategy = strategy;
                break;
            }
        }
        return calculationPriorityStrategy;
    }

    /**
     * Works like the priority lookup but over MatchMethodStrategy beans. Codes are compared with
     * equals, so an unknown matchMethod yields null.
     */
    @Override
    public MatchMethodStrategy getMatchMethodStrategy(String matchMethod) {
        MatchMethodStrategy matchMethodStrategy = null;
        Map<String, MatchMethodStrategy> result = applicationContext.getBeansOfType(MatchMethodStrategy.class);
        for (Map.Entry<String, MatchMethodStrategy> entry : result.entrySet()) {
            MatchMethodStrategy strategy = entry.getValue();
            //当前类实现类的 注解
            MatchMethodEnum matchMethodEnum = strategy.getClass().getAnnotation(MatchMethod.class).value();
            if (Objects.isNull(matchMethodEnum)) {
                continue;
            }
            if (matchMethodEnum.getCode().equals(matchMethod)) {
                matchMethodStrategy = strategy;
                break;
            }
        }
        return matchMethodStrategy;
    }
}
