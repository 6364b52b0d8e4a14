/*
 * Looks up the holiday day rows mapped to one holiday group on one date, returning them as a list
 * that is empty when nothing matches.
 */
package com.jaldelor.ess.service.util.roster.impl;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.service.support.AbstractBaseService;
import com.jaldelor.ess.service.util.roster.HoliDayCommonService;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HoliDayCommonServieImpl extends AbstractBaseService implements HoliDayCommonService {

    @Autowired
    private BaseDao baseDao;

    @Override
    public List<FieldSetEntity> findHoliDayByGroupAndDate(String groupId, String dateTime) throws BaseException {
        // The left join keeps every map row even when its holiday is missing, but only b columns
        // are selected, so such a row comes back with all fields null.
        StringBuilder sql = new StringBuilder("select b.* from ess_holi_map_holiday_group_day a");
        sql.append(" left join ess_holi_holiday_day b ")
                .append(" on a.holiday_uuid = b.uuid ")
                .append(" where holiday_group_uuid = ? and holiday_utc_date = ?");
        // Group id and date are bound as positional parameters in that order.
        DataTableEntity dataTableEntity = baseDao.listTable(sql.toString(), new String[]{groupId, dateTime});
        List<FieldSetEntity> result = new ArrayList<>();
        // When the query returns no rows the result stays a new empty list rather than null.
        if (!CheckUtil.isEmpty(dataTableEntity)) {
            result = dataTableEntity.getData();
        }
        return result;
    }
}
