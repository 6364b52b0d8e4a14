/*
 * Spring MVC interceptor that rejects requests whose URL matches a registered pattern but fails
 * one of that pattern's checks. Callers register predicate and error-code pairs per pattern into a
 * static map, and the class registers itself for every request. preHandle finds a matching pattern
 * and runs its predicates in registration order. On the first failure it writes a JSON error body
 * and stops the request.
 */
package com.jaldelor.ess.service.util.util.interceptor;

import com.jaldelor.base.common.enums.IEnum;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.entity.RequestParameterEntity;
import com.jaldelor.ess.service.util.model.Result;
import com.jaldelor.ess.service.util.util.CheckUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 自定义请求验证拦截器 支持校验特定URL <br/>
 * 如 /std/std0340/05/** <br/>
 * 如 对于请求头信息中没有用户相关信息的URL， 需要添加校验 格式 map.put("/std/std0340/05/**",() ->
 * getHeader().getUser().getUuid() == null);
 */
@Configuration
@Order
public class CustomValidateInterceptor extends HandlerInterceptorAdapter implements WebMvcConfigurer {

	/**
	 * Shared by all callers of registerValidation and read on every request; each pattern keeps
	 * its conditions in the order they were added, duplicates included.
	 */
	private static Map<String, List<Condition>> validationMap = new HashMap<String, List<Condition>>();

	private static String contextPath;
	@Autowired
	private void init(Environment environment) {
		// Filled once when Spring injects the Environment; stays null if the property is not set.
		contextPath = environment.getProperty("server.servlet.context-path");

	}

	/**
	 * 注册验证条件
	 * 
	 * @param url       需要验证的URL 如 /std/std0340/* 或 /std/std0340/** <br/>
	 * @param predicate 验证条件 满足则不会拦截 格式 (HttpServletRequest r) ->
	 *                  getHeader().getUser().getUuid() == null
	 * @param errorCode 当predicate为false 返回错误码
	 */
	public static void registerValidation(String url, Predicate<HttpServletRequest> predicate, IEnum errorCode) {
		// Incomplete registrations are ignored silently, so nothing reports a missing predicate or
		// error code.
		if (CheckUtil.isEmpty(url) || CheckUtil.isEmpty(predicate) || CheckUtil.isEmpty(errorCode)) {
			return;
		}
		Condition condition = new Condition(predicate, errorCode);

		List<Condition> conditionList = validationMap.get(url);
		if (CheckUtil.isEmpty(conditionList)) {
			conditionList = new ArrayList<Condition>();
			validationMap.put(url, conditionList);
		}
		conditionList.add(condition);
	}
	
	public static FieldSetEntity getFieldSetEntity(HttpServletRequest request) {
		// Expects an earlier step to have stored the parsed request under requestPara; the form
		// data is taken from that object.
		RequestParameterEntity requestParameter = (RequestParameterEntity) request.getAttribute("requestPara");
		FieldSetEntity fse = requestParameter.getFormData();
		
		return fse;
	}

	/**
	 * 验证不通过 则给客户端回写消息
	 * @throws IOException 
	 */
	private static void outPut(HttpServletResponse response, IEnum errorCode) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json; charset=utf-8");
		PrintWriter out=response.getWriter();
		
		// Only the error body is written; the handler is not invoked afterwards because preHandle
		// returns false.
		Result result = Result.error(errorCode);
		out.append(result.toString());
	}
	
	/**
	 * 判断requestUrl是否符合校验url
	 * @return
	 */
	private boolean isMatchURL(String requestUrl, String validationUrl) {
		if (CheckUtil.isEmpty(requestUrl) || CheckUtil.isEmpty(validationUrl)) {
			return false;
		}
		
		String[] requestParts =	requestUrl.split("/");
		String[] validationParts = validationUrl.split("/");
		
		// 请求url多一段context path；校验url末尾的**可匹配空
		if (requestParts.length - 1 < validationParts.length - (validationUrl.endsWith("/**") ? 1 : 0)) {
			return false;
		}
		
		// 跳过context path部分信息和服务名信息
		int skip = 2;
		// Request segment i lines up with pattern segment i-1 because the request carries one
		// extra leading segment. A * accepts any single segment, while ** ends the comparison and
		// accepts the rest.
		for (int i = skip; i < requestParts.length; i++) {
			
			String requestPart = requestParts[i];
			
			// 请求url比校验url长且未遇到**，不匹配
			if (i - 1 >= validationParts.length) {
				return false;
			}
			String validationPart = validationParts[i-1];
			// 校验url含有*或**可以通过
			if ("*".equals(validationPart)) {
				continue;
			} else if ("**".equals(validationPart)) {
				break;
			} 
			
			if (!requestPart.equals(validationPart)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 获取比配的url
	 * @param requestUrl
	 * @return
	 */
	private String getMatchURL(String requestUrl) {
		Set<String> keys = validationMap.keySet();
		// HashMap iteration order is unspecified, so when several patterns match, which one's
		// conditions run is not fixed; only one pattern is applied per request.
		for (String key : keys) {
			if (isMatchURL(requestUrl, key)) {
				return key;				
			}
		}
		
		return null;
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// No path patterns are given, so the interceptor sees every request and filters by URL
		// itself.
		registry.addInterceptor(this);
	}

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		
		String key = getMatchURL(request.getRequestURI());
		if (!CheckUtil.isEmpty(key)) {
			
			List<Condition> conditionList = validationMap.get(key);
			for (Condition condition : conditionList) {
				Predicate<HttpServletRequest> predicate = condition.getPredicate();
				if (!predicate.test(request)) {

					outPut(response, condition.getErrorCode());
					return false;
				}
			}
		}
		
		return true;
	}

	private static class Condition {
		/**
		 * 校验条件
		 */
		private Predicate<HttpServletRequest> predicate;

		/**
		 * 错误码
		 */
		private IEnum errorCode;

		public Condition() {
			super();
		}

		public Condition(Predicate<HttpServletRequest> predicate, IEnum errorCode) {
			super();
			this.predicate = predicate;
			this.errorCode = errorCode;
		}

		public Predicate<HttpServletRequest> getPredicate() {
			return predicate;
		}

		public void setPredicate(Predicate<HttpServletRequest> predicate) {
			this.predicate = predicate;
		}

		public IEnum getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(IEnum errorCode) {
			this.errorCode = errorCode;
		}

	}
}
