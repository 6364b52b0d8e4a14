// Stand-in for the platform class com.jaldelor.base.core.spring.context.SpringMVCContextHolder (the platform cannot
// be had): the signed-in user of the current request and the system log. The sign-in service is not rebuilt:
// request header "token" carries the user's user_id, and no password or token is checked.
package com.jaldelor.base.core.spring.context;

import com.jaldelor.base.common.enums.ModuleEnum;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.log.SystemLogger;
import com.jaldelor.base.module.sys.entity.SystemUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class SpringMVCContextHolder {

    private static final SystemLogger systemLogger = new SystemLogger();

    private static BaseDao baseDao;

    @Autowired
    public void setBaseDao(BaseDao baseDao) {
        SpringMVCContextHolder.baseDao = baseDao;
    }

    public static SystemUser getCurrentUser() {
        ServletRequestAttributes request = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String token = request == null ? null : request.getRequest().getHeader("token");
        FieldSetEntity user = token == null || token.trim().isEmpty() ? null
                : baseDao.getFieldSetEntityByFilter("mrbase_sys_users", "user_id = ?", new Object[]{token.trim()}, false);
        if (user == null) {
            throw new BaseException(ModuleEnum.CORE.getValue() + "401", "no signed-in user");
        }
        FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?",
                new Object[]{user.getInteger("user_id")}, false);
        return new SystemUser(user, staff);
    }

    public static SystemLogger getSystemLogger() {
        return systemLogger;
    }
}
