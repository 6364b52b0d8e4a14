/*
 * Lists the subordinates of a staff member through StaffManagerService. The staff id comes from
 * the request's staff_uuid, or from the logged-in user when that is empty, and the isDirect flag
 * chooses between direct reports and the whole subtree.
 */
package com.jaldelor.ess.service.util.service.staff.impl;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.core.transfer.Transactional;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.base.org.admin.service.StaffManagerService;
import com.jaldelor.ess.service.util.service.staff.IStaffService;
import com.jaldelor.ess.service.util.util.CheckUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StaffServiceImpl implements IStaffService{

    @Autowired
    StaffManagerService staffManagerService;

    @Override
    @Transactional
    public Object getSubordinateList(FieldSetEntity fse) throws Exception {
        // Falls back to the current user's id, so a request without staff_uuid lists the caller's
        // own subordinates.
        Integer staffId = fse.getInteger("staff_uuid");
        if (CheckUtil.isEmpty(staffId)){
            SystemUser user = SpringMVCContextHolder.getCurrentUser();
            staffId = user.getUser_id();
        }
        Object result = null;
        String isDirect = fse.getString("isDirect");
        // Only the exact string "1" selects direct reports; a missing isDirect (null) or any other
        // value, such as "0" or "true", loads every subordinate.
        if ("1".equals(isDirect)){
            result = staffManagerService.loadDirectSubordinate(staffId);
        }else {
            result = staffManagerService.loadAllSubordinate(staffId);
        }
        return result;
    }
}
