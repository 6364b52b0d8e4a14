// Stand-in for the platform service com.jaldelor.base.org.admin.service.StaffManagerService (the platform cannot
// be had): subordinates from mrbase_sys_staffs, where leader_user_id is the user_id of the staff's leader.
package com.jaldelor.base.org.admin.service;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StaffManagerService {

    @Autowired
    private BaseDao baseDao;

    public DataTableEntity loadDirectSubordinate(int userId) {
        return baseDao.listTable("mrbase_sys_staffs", "leader_user_id = ?", new Object[]{userId}, "user_id");
    }

    /**
     * Every level below the user, level by level; the user is left out.
     */
    public DataTableEntity loadAllSubordinate(int userId) {
        DataTableEntity result = new DataTableEntity();
        Set<Integer> seen = new HashSet<>();
        seen.add(userId);
        List<FieldSetEntity> data = result.getData();
        data.addAll(loadDirectSubordinate(userId).getData());
        for (int i = 0; i < data.size(); i++) {
            if (!seen.add(data.get(i).getInteger("user_id"))) {
                data.remove(i--);
                continue;
            }
            data.addAll(loadDirectSubordinate(data.get(i).getInteger("user_id")).getData());
        }
        return result;
    }
}
