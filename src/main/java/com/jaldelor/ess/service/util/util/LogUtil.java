/*
 * Collects formatted log text per level in memory and writes it to an SLF4J logger only when
 * flushed. Each instance holds five buffers keyed by single-bit level flags. A level argument is a
 * sum of flags, and logLevelRead appends the text to every buffer whose bit is set. The log*
 * methods build a block in one shared scratch buffer, route it to the level buffers and return it.
 * logLevelOut, which close() also runs, prints each non-empty buffer at its level and then empties
 * all of them, and the timing blocks measure from construction.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.core.entity.RequestParameterEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.service.base.BaseService;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * log工具类
 *
 */
public class LogUtil extends BaseService implements Closeable {

	/**
	 * Destination for logLevelOut; it can be replaced through setLogger, and a change only affects
	 * later flushes.
	 */
	private Logger logger = null;
	
	/**
	 * Captured once in the constructor and never reset, so logStart prints and logEnd measures
	 * from object creation, not from the logStart call.
	 */
	private Instant now = null;

	/**
	 * Scratch buffer shared by all log* methods and the private line helpers; each public log*
	 * method clears it first, so its content only lasts until the next such call.
	 */
	private StringBuffer sb = null;
	
	/**
	 * One pending-text buffer per single-bit level key; logLevelRead and the lazyLog methods fill
	 * it, and logLevelOut drains it.
	 */
	private Map<Integer, StringBuffer> logCache = null;

	/**
	 * Platform line separator that ends every field line in the built blocks.
	 */
	public static String LINE = System.getProperty("line.separator");

	public static String SEPARATOR = "---------------------------------------------------------------";
	
	/**
	 * The level flags are distinct powers of two (1, 2, 4, 8, 16), so any set of levels can be
	 * passed as their sum without ambiguity.
	 */
	public static int TRACE = 1;
	
	public static int DEBUG = 1 << 1;
	
	public static int INFO = 1 << 2;
	
	public static int WARN = 1 << 3;
	
	public static int ERROR = 1 << 4;
	
	/**
	 * Sum of all five flags, 31; passing it to logLevelRead copies the text into every buffer.
	 */
	public static int ALL = TRACE + DEBUG + INFO + WARN + ERROR;
	
	/**
	 * All five level buffers are created up front because later lookups call methods on the map
	 * value without null checks; the logger is named after the runtime class, so a subclass logs
	 * under its own name.
	 */
	public LogUtil() {
		this.now = Instant.now();
		this.sb = new StringBuffer();
		this.logCache = new HashMap<Integer, StringBuffer>();
		logCache.put(TRACE, new StringBuffer());
		logCache.put(DEBUG, new StringBuffer());
		logCache.put(INFO, new StringBuffer());
		logCache.put(WARN, new StringBuffer());
		logCache.put(ERROR, new StringBuffer());
		this.logger = LoggerFactory.getLogger(getClass());
	}

	/**
	 * Same buffer setup as the no-argument constructor, but output goes to the given logger.
	 */
	public LogUtil(Logger logger) {
		this.now = Instant.now();
		this.sb = new StringBuffer();
		this.logCache = new HashMap<Integer, StringBuffer>();
		logCache.put(TRACE, new StringBuffer());
		logCache.put(DEBUG, new StringBuffer());
		logCache.put(INFO, new StringBuffer());
		logCache.put(WARN, new StringBuffer());
		logCache.put(ERROR, new StringBuffer());
		this.logger = logger;
	}

	/**
	 * 记录开始时间
	 */
	public String logStart(int logLevel) {
		String result = null;
		// Builds a header line of SEPARATOR, the creation time as yyyy-MM-dd HH:mm:ss, and
		// SEPARATOR again, followed by a line with the creation time in epoch milliseconds.
		sb.setLength(0);
		// 插入到logcontent里面去
		sb.append(SEPARATOR);
		sb.append(ValueUtil.getZonedDateTime(now.toEpochMilli()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		sb.append(SEPARATOR);
		sb.append(LINE);
		sb.append("time stamp: ");
		sb.append(now.toEpochMilli());
		sb.append(LINE);
		result = sb.toString();
		// The block is routed to the buffers selected by logLevel and also returned so callers can
		// reuse the text; nothing reaches the logger until logLevelOut.
		logLevelRead(logLevel, result);
		return result;
	}

	/**
	 * 记录结束时间及耗时
	 */
	public String logEnd(int logLevel) {
		String result = null;
		Instant endTime = Instant.now();
		Double s = (double) now.toEpochMilli();
		Double e = (double) endTime.toEpochMilli();
		sb.setLength(0);
		sb.append("It took ");
		// Elapsed milliseconds divided by 1000 as a double: creation at 10000 ms and end at 11500
		// ms gives "It took 1.5 seconds".
		sb.append(((e - s) / 1000));
		sb.append(" seconds");
		sb.append(LINE);
		sb.append(SEPARATOR);
		// The footer carries the end time, while the header from logStart carries the creation
		// time.
		sb.append(ValueUtil.getZonedDateTime(endTime.toEpochMilli()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		sb.append(SEPARATOR);
		sb.append(LINE);
		result = sb.toString();
		logLevelRead(logLevel, result);
		return result;
	}

	/**
	 * 记录调用者的类名和方法名
	 */
	public String logRefInfo(int logLevel) {
		String result = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Index 0 is getStackTrace itself and index 1 is logRefInfo, so on common JVMs index 2 is
		// the method that called logRefInfo; calling it through another wrapper would report that
		// wrapper instead.
		StackTraceElement element = stackTrace[2];
		sb.setLength(0);
		sb.append("ClassName: ");
		sb.append(element.getClassName());
		sb.append(LINE);
		sb.append("MethodName: ");
		sb.append(element.getMethodName());
		sb.append(LINE);

		result = sb.toString();
		logLevelRead(logLevel, result);
		return result;
	}

	public String logUserInfo(int logLevel) {
		String result = null;
		try {
			// Reads the current user from the Spring MVC context; staff name and staff status come
			// from the user's current staff record by key.
			SystemUser user = SpringMVCContextHolder.getCurrentUser();
			sb.setLength(0);
			sb.append("org level uuid: ");
			sb.append(user.getOrg_level_uuid());
			sb.append(LINE);
			sb.append("user id: ");
			sb.append(user.getUser_id());
			sb.append(LINE);
			sb.append("useraccount: ");
			sb.append(user.getUser_account());
			sb.append(LINE);
			sb.append("username: ");
			sb.append(user.getUser_name());
			sb.append(LINE);
			sb.append("staffname: ");
			sb.append(user.getCurrentStaff().getString("preferred_name"));
			sb.append(LINE);
			sb.append("user status: ");
			sb.append(user.getStatus());
			sb.append(LINE);
			sb.append("staff status: ");
			sb.append(user.getCurrentStaff().getString("staff_status"));
			sb.append(LINE);
			result = sb.toString();
			logLevelRead(logLevel, result);
		} catch (BaseException e) {
			// If reading the user throws a BaseException, the trace goes to standard error,
			// nothing is routed to the level buffers, and null is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 记录request的内容
	 */
	public String logRequest(int logLevel, Object request) {
		String result = null;
		// The argument must be a RequestParameterEntity; any other type raises ClassCastException
		// at this cast.
		RequestParameterEntity requestParameter = (RequestParameterEntity) request;
		sb.setLength(0);
		sb.append("ip: ");
		sb.append(requestParameter.getIp());
		sb.append(LINE);
		sb.append("url: ");
		sb.append(requestParameter.getUrl());
		sb.append(LINE);
		sb.append("token: ");
		// token不写入日志明文
		sb.append(CheckUtil.isEmpty(requestParameter.getToken()) ? requestParameter.getToken() : "******");
		sb.append(LINE);
		sb.append("param: ");
		sb.append(requestParameter.getFormJson());
		sb.append(LINE);
		result = sb.toString();
		logLevelRead(logLevel, result);
		return result;
	}

	/**
	 * 记录response的内容
	 */
	public String logResponse(int logLevel, Object response) {
		String result = null;
		sb.setLength(0);
		sb.append("response: ");
		sb.append(LINE);
		// A response that CheckUtil reports as empty is written as the literal text null;
		// otherwise its toString output follows the header line.
		if (CheckUtil.isEmpty(response)) {
			sb.append("null");
		} else {
			sb.append(response.toString());
		}
		sb.append(LINE);
		result = sb.toString();
		logLevelRead(logLevel, result);
		return result;
	}

	/**
	 * 记录Exception的内容
	 */
	public String logException(int logLevel, Exception e) {
		String result = null;
		sb.setLength(0);
		// A BaseException carries its own class, method, code and trace fields, and all of them
		// are written out; any other exception contributes only its message before the shared
		// stack trace below.
		if (e instanceof BaseException) {
			BaseException be = (BaseException) e;
			// 打印异常类别
			sb.append("ExceptionType: BaseException");
			sb.append(LINE);
			// 打印异常类
			sb.append("ClassNmae: ");
			sb.append(be.getClass_name());
			sb.append(LINE);
			// 打印异常方法
			sb.append("MethodName: ");
			sb.append(be.getMethod());
			sb.append(LINE);
			// 打印异常行数
			sb.append("LineNumber: ");
			// The line labelled LineNumber holds whatever getError_stack_trace returns.
			sb.append(be.getError_stack_trace());
			sb.append(LINE);
			// 打印异常代码
			sb.append("Code: ");
			sb.append(be.getCode());
			sb.append(LINE);
			// 打印异常信息
			sb.append("Message: ");
			sb.append(be.getMessage());
			sb.append(LINE);
		} else {
			// 打印异常类别
			sb.append("ExceptionType: OtherException");
			sb.append(LINE);
			// 打印出异常信息
			sb.append("Message: ");
			sb.append(e.getMessage());
			sb.append(LINE);
		}
	
		// The full stack trace is rendered into a string through a PrintWriter over a StringWriter
		// and appended after the summary lines in both branches.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		sb.append(sw.toString());
		
		result = sb.toString();
		// Routes the same text that is returned.
		logLevelRead(logLevel, sb.toString());
		
		return result;
	}
	
	/**
	 * 当有日志时记录
	 */
	public void logIfLevelMessageNotNull(int logLevel, String message) {
		// Appends only to a level that already holds text, so an empty buffer stays empty;
		// logLevel must be one of the five single flags, because a combined value finds no buffer
		// in the map.
		StringBuffer levelSB = logCache.get(logLevel);
		if(levelSB.length() > 0) {
			levelSB.append(message);
		}
	}
	
	/**
	 * copy LevelMessage
	 */
	public void copy(int sourceLevel, int targetLevel, boolean append) {
		// Both levels must be single flags; the source's text is appended to the target and the
		// source is left as is, and with append false the target is emptied first so it becomes an
		// exact copy.
		StringBuffer sourceSB = logCache.get(sourceLevel);
		StringBuffer targetSB = logCache.get(targetLevel);
		if(!append) {
			targetSB.setLength(0);
		}
		targetSB.append(sourceSB);
	}
	
	/**
	 * 读取Level等级记录log
	 */
	public void logLevelRead(int logLevel, String log) {
		// Each of the 31 branches covers one combination of flags and appends log to every buffer
		// whose bit is set, e.g. 20 (INFO + ERROR) fills the info and error buffers; values
		// outside 1 to 31 match no branch and the text is dropped.
		if(logLevel == TRACE) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
		}else if(logLevel == DEBUG) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
		}else if(logLevel == TRACE + DEBUG) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
		}else if(logLevel == INFO) {
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
		}else if(logLevel == TRACE + INFO) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
		}else if(logLevel == DEBUG + INFO) {
			StringBuffer debugSB =logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
		}else if(logLevel == TRACE + DEBUG + INFO) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
		}else if(logLevel == WARN) {
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == TRACE + WARN) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == DEBUG + WARN) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == INFO + WARN) {
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == TRACE + DEBUG + WARN) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == TRACE + INFO + WARN) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == DEBUG + INFO + WARN) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == TRACE + DEBUG + INFO + WARN) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
		}else if(logLevel == ERROR) {
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == DEBUG + ERROR) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == INFO + ERROR) {
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == WARN + ERROR) {
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + DEBUG + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + INFO + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + WARN + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == DEBUG + INFO + ERROR) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == DEBUG + WARN + ERROR) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == INFO + WARN + ERROR) {
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + DEBUG + INFO + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + DEBUG + WARN + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + INFO + WARN + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == DEBUG + INFO + WARN + ERROR) {
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}else if(logLevel == TRACE + DEBUG + INFO + WARN + ERROR) {
			StringBuffer traceSB = logCache.get(TRACE);
			traceSB.append(log);
			StringBuffer debugSB = logCache.get(DEBUG);
			debugSB.append(log);
			StringBuffer infoSB = logCache.get(INFO);
			infoSB.append(log);
			StringBuffer warnSB = logCache.get(WARN);
			warnSB.append(log);
			StringBuffer errorSB = logCache.get(ERROR);
			errorSB.append(log);
		}
	}
	
	/**
	 * 打印各等级日志
	 */
	public void logLevelOut() {
		// HashMap iteration order is not tied to level order, so the levels may be printed in any
		// order.
		for (Map.Entry<Integer, StringBuffer> entry : logCache.entrySet()) {
			Integer levelType = entry.getKey();
			StringBuffer levelSB = entry.getValue();
			if(levelType == TRACE) {
				// Empty buffers are skipped so no blank log events are emitted; whether a
				// non-empty one appears still depends on the logger's configured level.
				if(levelSB.length() > 0) {
					this.logger.trace(levelSB.toString());
				}
			}else if(levelType == DEBUG) {
				if(levelSB.length() > 0) {
					this.logger.debug(levelSB.toString());
				}
			}else if(levelType == INFO) {
				if(levelSB.length() > 0) {
					this.logger.info(levelSB.toString());
				}
			}else if(levelType == WARN) {
				if(levelSB.length() > 0) {
					this.logger.warn(levelSB.toString());
				}
			}else if(levelType == ERROR) {
				if(levelSB.length() > 0) {
					this.logger.error(levelSB.toString());
				}
			}
			// Every buffer is cleared after its pass, printed or not, so a second call with no new
			// input prints nothing.
			levelSB.setLength(0);
		}
	}

	/**
	 * The lazyLog methods append raw content to one buffer and add no line separator or
	 * formatting.
	 */
	public void lazyLogTrace(String content) {
		StringBuffer levelSB = logCache.get(TRACE);
		levelSB.append(content);
	}
	
	public void lazyLogDebug(String content) {
		StringBuffer levelSB = logCache.get(DEBUG);
		levelSB.append(content);
	}
	
	public void lazyLogInfo(String content) {
		StringBuffer levelSB = logCache.get(INFO);
		levelSB.append(content);
	}
	
	public void lazyLogWarn(String content) {
		StringBuffer levelSB = logCache.get(WARN);
		levelSB.append(content);
	}
	
	public void lazyLogError(String content) {
		StringBuffer levelSB = logCache.get(ERROR);
		levelSB.append(content);
	}
	
	/**
	 * Routes raw content through the same flag-sum dispatch as the log* blocks, so one call can
	 * reach several levels.
	 */
	public void lazyLog(int logLevel, String content) {
		logLevelRead(logLevel, content);
	}
	
	/**
	 * 获取指定数量的空格
	 */
	private String getSpace(int count) {
		// Builds a string of count spaces; a zero or negative count gives the empty string.
		StringBuffer tempSB = new StringBuffer();
		for (int i = 0; i < count; i++) {
			tempSB.append(" ");
		}
		return tempSB.toString();
	}

	/**
	 * 追加一行内容
	 */
	private void outPutLine(String content) {
		// Writes only to the shared scratch buffer, not to any level buffer.
		sb.append(content);
		sb.append(LINE);
	}

	/**
	 * 缩进后追加一行内容
	 */
	private void indent(int space, String content) {
		// Prefixes the line with the given number of blanks.
		sb.append(getSpace(space));
		this.outPutLine(content);
	}
	
	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	

	@Override
	public void close() throws IOException {
		// Flushing on close lets a try-with-resources block print everything collected inside it.
		this.logLevelOut();
		
	}
	
}
