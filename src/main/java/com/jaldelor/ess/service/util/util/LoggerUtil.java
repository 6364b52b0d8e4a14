/*
 * Static facade that forwards log calls to the SystemLogger held by SpringMVCContextHolder. Each
 * method fetches the logger afresh and skips the call when CheckUtil reports it empty. It then
 * returns whatever it fetched so calls can be chained.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.log.SystemLogger;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;

public class LoggerUtil {

	public static SystemLogger getLogger() {
		SystemLogger logger = SpringMVCContextHolder.getSystemLogger();
		return logger;
	}

	/**
	 * Sets the current logger's at-once flag when a logger is present.
	 */
	public static SystemLogger setAtOnce(boolean b) {
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			logger.setAtOnce(b);
		}
		return logger;
	}

	/**
	 * Unlike the other methods this is an instance method; it returns null when no logger is
	 * available.
	 */
	public Boolean isHaveToPrint() {
		Boolean result = null;
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			result = logger.isHaveToPrint();
		}
		return result;
	}

	public static SystemLogger debug(String message) {
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			logger.debug(message);
		}
		return logger;
	}

	public static SystemLogger info(String message) {
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			logger.info(message);
		}
		return logger;
	}

	public static SystemLogger error(String message) {
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			logger.error(message);
		}
		return logger;
	}

	/**
	 * The overload is chosen from the argument's static type, so only a value typed as
	 * BaseException comes here.
	 */
	public static SystemLogger error(BaseException e) {
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			logger.error(e);
		}
		return logger;
	}

	public static SystemLogger error(Exception e) {
		SystemLogger logger = LoggerUtil.getLogger();
		if (!CheckUtil.isEmpty(logger)) {
			logger.error(e);
		}
		return logger;
	}
}
