// Stand-in for the platform class com.jaldelor.base.core.log.SystemLogger (the platform cannot be had):
// the system log, written through slf4j.
package com.jaldelor.base.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLogger {

    private final Logger logger = LoggerFactory.getLogger(SystemLogger.class);

    private boolean atOnce;

    public void setAtOnce(boolean atOnce) {
        this.atOnce = atOnce;
    }

    public Boolean isHaveToPrint() {
        return atOnce || logger.isDebugEnabled();
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(Exception e) {
        logger.error(e.getMessage(), e);
    }
}
