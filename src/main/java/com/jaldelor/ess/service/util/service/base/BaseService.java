/*
 * Spring component that receives shared beans through autowired setters and stores each one in a
 * static field, so that the IBaseService constants can read them without injection. Each setter
 * only copies its argument. The fields stay null until Spring has created this bean and called the
 * setters.
 */
package com.jaldelor.ess.service.util.service.base;

import com.jaldelor.base.admin.service.SendEmailService;
import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.file.service.FileManagerService;
import com.jaldelor.base.org.admin.service.SerialNumberService;
import com.jaldelor.base.org.admin.service.StaffManagerService;
import com.jaldelor.ess.service.util.service.concurrency.inte.IThreadTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;

@Component("base_service")
public class BaseService implements IBaseService {

    /**
     * Static and package-private so that IBaseService, in the same package, can read it when that
     * interface is initialized; values written later are not seen by constants already
     * initialized.
     */
    static BaseDao baseDao;

    static WebApplicationContext applicationContext;

    static Environment environment;

    static SerialNumberService serialNumberService;

    static FileManagerService fileManagerService;

    static StaffManagerService staffManagerService;

    static SendEmailService sendEmailService;

    static IThreadTaskService threadTaskService;


    /**
     * Each call replaces the static value, so a second BaseService instance built by Spring would
     * overwrite these fields for every later reader.
     */
    @Autowired
    public void setBaseDao(BaseDao baseDao) {
        BaseService.baseDao = baseDao;
    }

    @Autowired
    public void setWebApplicationContext(WebApplicationContext applicationContext) {
        BaseService.applicationContext = applicationContext;
    }

    @Autowired
    public void setEnvironment(Environment environment) {
        BaseService.environment = environment;
    }

    @Autowired
    public void setSerialNumberService(SerialNumberService serialNumberService) {
        BaseService.serialNumberService = serialNumberService;
    }

    @Autowired
    public void setFileManagerService(FileManagerService fileManagerService) {
        BaseService.fileManagerService = fileManagerService;
    }

    @Autowired
    public void setStaffManagerService(StaffManagerService staffManagerService) {
        BaseService.staffManagerService = staffManagerService;
    }

    @Autowired
    public void setSendEmailService(SendEmailService sendEmailService) {
        BaseService.sendEmailService = sendEmailService;
    }

    @Autowired
    public void setThreadTaskService(IThreadTaskService threadTaskService) {
        BaseService.threadTaskService = threadTaskService;
    }

}
