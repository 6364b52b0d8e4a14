/*
 * Picks the latest punch in the candidate table and passes it to setPunchInfo for the given detail
 * and type. An empty table sets nothing.
 */
package com.jaldelor.ess.service.util.roster.strategy.impl;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.MatchMethodEnum;
import com.jaldelor.ess.service.util.roster.annotation.MatchMethod;
import com.jaldelor.ess.service.util.roster.strategy.MatchMethodStrategy;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.util.Comparator;
import java.util.Date;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/*
 * 对应末次打卡
 * */
@Service
@MatchMethod(MatchMethodEnum.MAP_TO_LAST_PUNCH)
public class LastPunchMatchMethodStrategy implements MatchMethodStrategy {
    @Override
    public void matching(FieldSetEntity detail, DataTableEntity punchDt, String type) throws BaseException {
        if (!CheckUtil.isEmpty(punchDt)) {
            // The lambda parameter is typed explicitly because Java cannot infer it when
            // .reversed() is chained onto comparing. The descending order puts the latest punch
            // first, so 17:58 and 18:10 give 18:10, and equal times keep table order.
            FieldSetEntity lastOne = punchDt.getData().stream()
                    .sorted(Comparator.comparing((FieldSetEntity item) -> ValueUtil.getZonedDateTime((Date) UOOUtil.get(item, "punch_utc_datetime")))
                            .reversed())
                    .collect(Collectors.toList()).get(0);
            setPunchInfo(detail, lastOne, type);
        }
    }
}
