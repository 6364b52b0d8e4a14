/*
 * Picks the ApplicationCommonService bean whose getType equals a requested key. It asks the Spring
 * context for all beans of that interface on every call and returns the first match in map
 * iteration order.
 */
package com.jaldelor.ess.service.util.roster.applcation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ApplicationCommonFactory {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 根据类型获取申请服务
     * @param type 申请类型
     * @return 申请服务，未找到时为null
     */
    public  ApplicationCommonService getService(String type) {
        ApplicationCommonService applicationService = null;
        // All registered implementations are candidates; if two return the same type, which one
        // wins depends on this map's order.
        Map<String, ApplicationCommonService> result = applicationContext.getBeansOfType(ApplicationCommonService.class);
        for(Map.Entry<String, ApplicationCommonService> entry : result.entrySet()) {
            ApplicationCommonService service = entry.getValue();
            // equals is called on the bean's type, so a null argument simply matches nothing.
            if (service.getType().equals(type)){
                applicationService = service;
                break;
            }
        }
        // This is null when no bean's type matches, so callers must check before use.
        return applicationService;
    }
}
