// Stand-in for the platform class com.jaldelor.base.core.service.support.AbstractBaseService (the platform cannot
// be had): the DAO and the log of a service.
package com.jaldelor.base.core.service.support;

import com.jaldelor.base.core.dao.BaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractBaseService {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private BaseDao baseDao;

    public BaseDao getBaseDao() {
        return baseDao;
    }
}
