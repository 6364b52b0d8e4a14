/*
 * Converts the framework's FieldSetEntity records and DataTableEntity tables into fastjson trees
 * and wraps results in a fixed response envelope. The parseEntityToJson overloads call one
 * another: a record becomes an ordered JSONObject, a table becomes a JSONArray of such objects,
 * and the JSONObject, JSONArray, Collection and Object variants walk existing containers and swap
 * any entities they hold for converted ones. The append methods then put the result under "data"
 * beside fixed status fields and serialize it. parseInternationData and
 * pareseDataTableEntityToList instead flatten sub-tables into plain lists of value maps.
 */
package com.jaldelor.ess.service.util.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class ExtensionUtil {

    /**
     * 1、根据实体 返回 json 对象
     * @param fse 基本实体对象
     * @return json 对象
     * @throws BaseException 基础错误捕捉
     */
    public static JSONObject parseEntityToJson(FieldSetEntity fse) throws BaseException {
        // A record that CheckUtil.isEmpty rejects yields a new empty object rather than null, so
        // callers can still serialize the result.
        if(CheckUtil.isEmpty(fse)){
            return new JSONObject();
        }
        Map<Object, Object> values = fse.getValues();
        // The true flag makes fastjson keep insertion order, so keys come out in the record's
        // value order, followed by the sub-table keys.
        JSONObject jsonObject = new JSONObject(true);
        for (Map.Entry entry : values.entrySet()) {
            Object value = entry.getValue();
            if(value instanceof FieldSetEntity){
                // Nested records and tables go through the same overloads, so a record holding a
                // table of records converts to any depth.
                value = parseEntityToJson((FieldSetEntity) value);
                jsonObject.put(entry.getKey().toString(),value);
            }else if (value instanceof DataTableEntity){
                value = parseEntityToJson((DataTableEntity) value);
                jsonObject.put(entry.getKey().toString(),value);
            }else {
                jsonObject.put(entry.getKey().toString(),value);
            }
        }
        Map<String, DataTableEntity> subData = fse.getSubData();
        if(subData != null){
            // Sub-tables are written after plain values, so a sub-table named like a field
            // replaces it; e.g. value "items"="x" plus a two-row sub-table "items" ends as
            // "items":[{...},{...}].
            for (Map.Entry<String, DataTableEntity> entry : subData.entrySet()) {
                jsonObject.put(entry.getKey(), parseEntityToJson(entry.getValue()));
            }
        }
        return jsonObject;
    }

    /**
     * 2、 根据 dt 结构解析为 jsonArray
     * @param dt 类型实体
     * @return jsonarray
     * @throws BaseException 基本错误捕捉
     */
    public static JSONArray parseEntityToJson(DataTableEntity dt) throws BaseException {
        if(CheckUtil.isEmpty(dt)){
            return new JSONArray();
        }
        JSONArray jsonArray = new JSONArray();
        for (FieldSetEntity fse : dt.getData()) {
            jsonArray.add(parseEntityToJson(fse));
        }
        return jsonArray;
    }

    /**
     * 3、 根据 json 格式解析为 指定特殊数据类型
     * @param json jsonObject
     * @return json
     * @throws BaseException 基础错误
     */
    public static JSONObject parseEntityToJson(JSONObject json) throws BaseException {
        if(json == null || json.size() == 0){
            return new JSONObject();
        }
        JSONObject object = null;
        JSONArray array = null;
        // Only direct entity values are converted; nested JSONObject or JSONArray values are left
        // as they are, unlike the JSONArray overload. The passed object is changed in place and
        // returned, and put only replaces values of existing keys, so the key set stays fixed
        // while iterating.
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object o = entry.getValue();
            if(o instanceof FieldSetEntity){
                object = parseEntityToJson((FieldSetEntity) o);
                json.put(entry.getKey(), object);
            }else if(o instanceof DataTableEntity){
                array = parseEntityToJson((DataTableEntity) o);
                json.put(entry.getKey(),array);
            }
        }
        return json;
    }

    /**
     * 4、 根据 jsonarray 解析指定 特定数据类型
     * @param json Jsonarray
     * @return Jsonarray
     * @throws BaseException 基础错误
     */
    public static JSONArray parseEntityToJson(JSONArray json) throws BaseException {
        if(json == null || json.size() == 0){
            return new JSONArray();
        }
        JSONObject object = null;
        JSONArray array = null;
        // Remove then add at the same index swaps an element without changing the size or later
        // positions, e.g. [fse, "a", dt] becomes [{...}, "a", [...]]. Nested JSON containers
        // recurse, so entities are replaced at any depth.
        for (int i =0; i < json.size(); i++ ) {
            Object o = json.get(i);
            if(o instanceof FieldSetEntity){
                object = parseEntityToJson((FieldSetEntity) o);
                json.remove(i);
                json.add(i,object);
            }else if(o instanceof DataTableEntity){
                array = parseEntityToJson((DataTableEntity) o);
                json.remove(i);
                json.add(i,array);
            }else if (o instanceof JSONObject){
                object = parseEntityToJson((JSONObject) o);
                json.remove(i);
                json.add(i,object);
            }else if(o instanceof JSONArray){
                array = parseEntityToJson((JSONArray) o);
                json.remove(i);
                json.add(i,array);
            }
        }
        return json;
    }

    /**
     * 5、根据 对象集合 解析 指定特定类型数据类型
     * @param collection 对象类型
     * @return 指定类型
     * @throws BaseException 基本错误
     */
    public static JSONArray parseEntityToJson(Collection collection) throws BaseException {
        if(collection == null || collection.size() == 0){
            return new JSONArray();
        }
        JSONArray json = new JSONArray();
        // The collection is copied into a fresh array, which the JSONArray overload converts in
        // place; it returns that same array, so its return value can be dropped.
        json.addAll(collection);
        parseEntityToJson(json);
        return json;
    }

    /**
     * 6、根据 对象类型 解析为 json 类型
     * @param obj 对象类型
     * @return json
     * @throws BaseException 基础错误
     */
    public static JSON parseEntityToJson(Object obj) throws BaseException {
        Object o = null;
        if(obj == null){
            o = null;
        }else if(obj instanceof FieldSetEntity){
            o = parseEntityToJson((FieldSetEntity) obj);
        }else if(obj instanceof DataTableEntity){
            o = parseEntityToJson((DataTableEntity) obj);
        }else if (obj instanceof JSONObject){
            o = parseEntityToJson((JSONObject) obj);
        }else if(obj instanceof JSONArray){
            o = parseEntityToJson((JSONArray) obj);
        }else if(obj instanceof Collection){
            o = parseEntityToJson((Collection) obj);
        }else { // 不支持的类型
            ExceptionUtil.throwBaseException(CommonCode.COMMON_DATA_MISSING);
        }
        return (JSON) o;
    }

    /**
     * 7、 将数据包装成统一格式的 json 对象
     * @param obj jsonobj
     * @param serializerFeatures 特殊配置
     * @return 返回 JsonObj
     */
    public static JSONObject append(JSON obj,SerializerFeature... serializerFeatures){
        JSONObject jsonObject = new JSONObject();
        // Every response shares this envelope: the payload under "data", with "code" stored as the
        // string "200", not a number.
        jsonObject.put("data",obj);
        jsonObject.put("msg","成功");
        jsonObject.put("code","200");
        jsonObject.put("status","success");
        return jsonObject;
    }

    /**
     * 包装数据并输出为 json 字符串
     */
    public static String appendAndOutPut(JSON obj,SerializerFeature... serializerFeatures){
        JSONObject jsonObject = append(obj);
        return JSONObject.toJSONString(jsonObject,serializerFeatures);
    }

    /**
     * 包装数据并按指定配置与过滤器输出为 json 字符串
     */
    public static String appendAndOutPut(JSON obj, SerializeConfig serializeConfig,
                                         SerializeFilter[] serializeFilters,
                                         SerializerFeature... serializerFeatures){
        JSONObject jsonObject = append(obj);
        // Lets callers pass filters such as nullToEmptyFilter together with a custom
        // SerializeConfig.
        return JSONObject.toJSONString(jsonObject,serializeConfig,serializeFilters,serializerFeatures);
    }

    /**
     * 序列化时将 null 值转为空字符串
     */
    public static ValueFilter nullToEmptyFilter = (obj, s, v) -> {
        // The lambda gets the owning object, property name and value; only the value is checked,
        // so a null becomes "" whatever its key.
        if (v == null) {
            return "";
        }
        return v;
    };

    /**
     * 将实体对象中的子表数据转为值列表放入属性中，并清空子表
     * @param fse
     * @return
     */
    public static FieldSetEntity parseInternationData(FieldSetEntity fse) {
        if (CheckUtil.isEmpty(fse)) {
            return fse;
        }
        Map<String, DataTableEntity> subData = fse.getSubData();
        if (!CollectionUtils.isEmpty(subData)) {
            subData.forEach((key, value) -> {
                try {
                    // Each sub-table becomes a list of its rows' value maps under the sub-table's
                    // key, e.g. sub-table "lang" with two rows becomes value "lang" = [row1Values,
                    // row2Values]; an empty table still stores an empty list, so the key is
                    // present.
                    List<Object> tempList = new ArrayList<Object>();
                    if (!CheckUtil.isEmpty(value)) {
                        value.getData().forEach(item -> tempList.add(item.getValues()));
                        fse.setValue(key, tempList);
                    } else {
                        fse.setValue(key, tempList);
                    }
                } catch (BaseException e) {
                    // A failing setValue is printed and skipped, and the remaining sub-tables are
                    // still processed.
                    e.printStackTrace();
                }
            });
            // Sub-data is cleared once copied, so the tables now exist only as values; the record
            // passed in is modified and returned, not copied.
            fse.setSubData(null);
        }
        return fse;
    }

    public static List<Map<Object,Object>> pareseDataTableEntityToList(DataTableEntity dataTableEntity){
        // Each row is flattened in place by parseInternationData before its value map is taken, so
        // the table's rows change as a side effect; an empty table gives a new empty list.
        return CheckUtil.isEmpty(dataTableEntity) ? new ArrayList<>() :dataTableEntity.getData().stream().map(item -> parseInternationData(item).getValues()).collect(Collectors.toList());
    }
}
