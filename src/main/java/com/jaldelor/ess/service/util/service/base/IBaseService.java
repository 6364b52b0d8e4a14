/*
 * Republishes the beans held by BaseService as interface constants, so any implementing class can
 * use them by plain name.
 */
package com.jaldelor.ess.service.util.service.base;

import com.jaldelor.base.admin.service.SendEmailService;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.file.service.FileManagerService;
import com.jaldelor.base.org.admin.service.SerialNumberService;
import com.jaldelor.base.org.admin.service.StaffManagerService;
import com.jaldelor.ess.service.util.service.concurrency.inte.IThreadTaskService;

import org.springframework.core.env.Environment;
import org.springframework.web.context.WebApplicationContext;

public interface IBaseService {

    /**
     * Each constant copies BaseService's static value once, when this interface is initialized. If
     * that happens before Spring runs the BaseService setters, the constant stays null for the
     * life of the class loader.
     */
    BaseDao baseDao = BaseService.baseDao;

    WebApplicationContext applicationContext = BaseService.applicationContext;

    Environment environment = BaseService.environment;

    SerialNumberService serialNumberService = BaseService.serialNumberService;

    FileManagerService fileManagerService = BaseService.fileManagerService;

    StaffManagerService staffManagerService = BaseService.staffManagerService;

    SendEmailService sendEmailService = BaseService.sendEmailService;

    IThreadTaskService threadTaskService = BaseService.threadTaskService;

}
