/*
 * Filters, maps, sorts and pages a list or a single object according to instructions stored in a
 * FieldSetEntity under the ~filter~, ~mapping~, ~sort~ and ~paging~ keys. organizationData wraps a
 * single element into a one-item stream, applies each stage in that fixed order, and unwraps the
 * result again. Filter instructions become predicates by recursively converting JSON objects,
 * arrays and logical-symbol strings into FilterCondition trees. Values are read through UOOUtil,
 * with slash-separated keys walking nested objects.
 */
package com.jaldelor.ess.service.util.util.stream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.UOOUtil;
import com.jaldelor.ess.service.util.util.stream.config.mappingCodition.MappingConditionConfig;
import com.jaldelor.ess.service.util.util.stream.identity.FilterCondition;
import com.jaldelor.ess.service.util.util.stream.model.condition.filter.FilterElement;
import com.jaldelor.ess.service.util.util.stream.model.condition.filter.FilterObject;
import com.jaldelor.ess.service.util.util.stream.model.symbol.LogicalSymbol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StreamCustomUtil {

	private static final String filterConditionKey = "~filter~";

	private static final String mappingConditionKey = "~mapping~";

	private static final String sortConditionKey = "~sort~";

	private static final String pagingConditionKey = "~paging~";

	private final static String separator = "/";

	public static void main(String[] args) throws BaseException {

	}
	
	public static void setParams(FieldSetEntity fse) throws BaseException {
	}

	public static Object organizationData(FieldSetEntity fse, Object obj,boolean isModify) throws BaseException {
		// 设置传入参数
		setParams(fse);

		// Null or empty input is returned unchanged, skipping every stage.
		if (CheckUtil.isEmpty(obj)) {
			return obj;
		}
		// 元素 or 数组 (为了判断到底obj是元素还是数组，如果是元素，则转成数组，最后再转回)
		boolean isArray = true;
		if (UOOUtil.isArray(obj)) {
			isArray = true;
		} else if (UOOUtil.isElement(obj)) {
			isArray = false;
		} else {
			ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
		}

		Stream stream = null;
		
		if (isArray) {
			stream = UOOUtil.asStream(obj);
		} else {
			// A single element becomes a one-item list so the same pipeline serves both shapes;
			// the end of the method unwraps it.
			List list = new ArrayList();
			list.add(obj);
			stream = list.stream();
		}
		
		Object result = null;
		
		// 过滤条件
		Predicate predicate = parseFilter(fse);
		if (!CheckUtil.isEmpty(predicate)) {
			stream = stream.filter(predicate);
		}

		// 映射条件
		Function function = parseMapping(fse);
		if (!CheckUtil.isEmpty(function)) {
			stream = stream.map(function);
		}

		// 排序条件
		JSONObject sortParam = (JSONObject) fse.getValue(sortConditionKey);
		if (!CheckUtil.isEmpty(sortParam)) {
			JSONArray param = sortParam.getJSONArray("param");
			List<JSONObject> list = param.toJavaList(JSONObject.class);

			//后传入的condition需要后执行
			Collections.reverse(list);

			// For ordered streams sorted is stable, so sorting by the last key first and the first
			// key last makes the first listed column the primary order. For [a, b], rows are
			// sorted by b and then by a, which leaves ties in a ordered by b. Values are compared
			// as strings, so 10 sorts before 9.
			for (int i = 0; i < list.size(); i++) {
				JSONObject o = list.get(i);
				String key = o.getString("columnName");
				String type = o.getString("type");
				
				if ("DESC".equals(type)) {
					stream = stream.sorted(Comparator.comparing((Object o1) -> getHierarchyValue(key, o1).toString(),
							Comparator.reverseOrder()));
				} else {
					stream = stream
							.sorted(Comparator.comparing((Object o1) -> getHierarchyValue(key, o1).toString()));
				}
			}
		}

		// 分页条件：排序之后再分页
		JSONObject pagingParam = (JSONObject) fse.getValue(pagingConditionKey);
		if (!CheckUtil.isEmpty(pagingParam)) {
			JSONObject o = pagingParam.getJSONObject("param");

			int pageOffset = o.getInteger("pageOffset");
			int pageSize = o.getInteger("pageSize");

			// pageOffset is a zero-based page number: offset 2 with size 10 skips 20 items and
			// keeps the next 10.
			stream = stream.skip(pageOffset * pageSize);
			stream = stream.limit(pageSize);
		}

		if (isArray) {
			result = stream.collect(Collectors.toList());
			return result;
		}
		// 传入的是元素，则返回处理后的第一个元素
		List temp = (List) stream.collect(Collectors.toList());
		// A single element that the filter removed yields null rather than an empty list.
		if (CheckUtil.isEmpty(temp)) {
			return null;
		}
		return temp.get(0);
	}

	private static Predicate parseFilter(FieldSetEntity fse) throws BaseException {
		Object result = null;
		
		JSONObject filterParam = (JSONObject) fse.getValue(filterConditionKey);
		if (!CheckUtil.isEmpty(filterParam)) {
			Object param = filterParam.get("param");
			if (CheckUtil.isEmpty(param)) {
				return null;
			}
			if (param instanceof String) {
					Predicate o = null;

					String p = (String) param;
					// A string filter must be exactly name=value, compared against the string form
					// of that property. Any other shape leaves the predicate null, and nothing is
					// filtered.
					String[] ss = p.split("=");
					if (ss != null && ss.length == 2) {
						o = (instance) -> UOOUtil.get(instance, ss[0]).toString().equals(ss[1]);
						result = o;
					}
			} else if (param instanceof JSONObject) {

				FilterObject o = null;

				JSONObject p = (JSONObject) param;
				FilterElement e = jsonObjectToFilterElement(p, fse.getString("language_code"));

				// A lone object condition is wrapped as a one-element FilterObject joined with
				// AND.
				o = new FilterObject();
				o.addFilterElement(LogicalSymbol.AND, e);

				result = o;
			} else if (param instanceof JSONArray) {
				FilterObject o = null;
				JSONArray p = (JSONArray) param;
				o = jsonArrayToFilterObject(p, fse.getString("language_code"));
				result = o;
			} else {
				throw new RuntimeException(CommonCode.COMMON_DATA_ERROR.getText());
			}
		}
		
		// The cast requires FilterObject to implement Predicate; a string filter's lambda already
		// is one.
		return (Predicate) result;
	}

	private static Function parseMapping(FieldSetEntity fse) throws BaseException {
		Function result = null;
		
		// Mapping does not depend on fse: the configured mapping object is used, and a null one
		// skips the map stage.
		result = MappingConditionConfig.getMappingObject();
		
		return result;
	}

	private static FilterCondition objectToFilterCondition(Object obj, String languageCode) {
		// Recursion point for nested filters: objects become leaf elements and arrays become
		// nested groups. Logical symbols, given directly or by their enum-map key, pass through as
		// connectors.
		if (obj instanceof JSONObject) {
			JSONObject o = (JSONObject) obj;
			return jsonObjectToFilterElement(o, languageCode);
		}
		if (obj instanceof JSONArray) {
			JSONArray o = (JSONArray) obj;
			return jsonArrayToFilterObject(o, languageCode);
		}
		if (obj instanceof LogicalSymbol) {
			return (FilterCondition) obj;
		}
		if (obj instanceof String && LogicalSymbol.getEnumMap().containsKey(obj)) {
			return LogicalSymbol.getEnumMap().get(obj);
		}
		throw new RuntimeException(CommonCode.COMMON_DATA_ERROR.getValue());
	}

	private static FilterElement jsonObjectToFilterElement(JSONObject json, String languageCode) {
		return json.toJavaObject(FilterElement.class);
	}

	private static FilterObject jsonArrayToFilterObject(JSONArray json, String languageCode) {
		FilterObject result = new FilterObject();

		List<FilterCondition> filterConditions = new ArrayList<>();
		// The list is attached before it is filled; that same list object then receives the
		// conditions in their JSON order.
		result.setConditions(filterConditions);

		List<Object> conditions = json.toJavaList(Object.class);
		for (Object condition : conditions) {
			FilterCondition c = objectToFilterCondition(condition, languageCode);
			filterConditions.add(c);
		}

		return result;
	}

	private static Object getHierarchyValue(String key, Object value) {
		// The key a/b/c reads property a of the value, then b of that result, then c. The
		// separator is non-empty, so the split path is always taken.
		value = UOOUtil.get(value, StringUtils.isEmpty(separator) ? key : key.split(separator)[0]);

		if (!StringUtils.isEmpty(separator)) {
			String[] keys = key.split(separator);
			for (int j = 1; j < keys.length; j++) {
				value = UOOUtil.get(value, keys[j]);
			}
		}

		return value;
	}
}
