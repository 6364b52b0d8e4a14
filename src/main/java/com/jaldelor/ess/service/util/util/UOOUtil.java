/*
 * Lets callers read and write keyed values and walk the contents of unrelated container types in
 * one way, by looking up per-class handlers in two static registries. Element types map to a
 * reflective getter and setter (FieldSetEntity getObject/setValue, JSONObject get/put); array
 * types map to a list function and a stream function (Collection, DataTableEntity, JSONArray); the
 * static block fills both before any method runs. get, put, asList and asStream find a handler by
 * exact class first, then by the first registered type the object is an instance of, and throw a
 * RuntimeException carrying COMMON_DATA_MISSING when none fits. The add methods let other code
 * register more types.
 */
package com.jaldelor.ess.service.util.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * 非常特殊的的工具类：统一异构对象工具类
 * 1、UOO群体：
 * 1.1、UOE群体：UniformOperationElement，统一操作单体（某个元素单体，如Filed，Object，Element）
 * 1.2、UOA群体：UniformOperationArray，统一操作群体（含有一层UOE群体数据的数据结构，如：集合、列表、数组）
 * Addition、MRC的UOE群体：FieldSetEntity，JSONObject
 * Addition、MRC的UOA群体：Collection，DataTableEntity，JSONArray
 */

public class UOOUtil {

    /**
     * Keyed by Class; each value holds two entries, getMethod and putMethod, written by
     * addCustomConfigurationToElementClassInfo.
     */
    private static Map<Class, Map<String, Method>> elementClassInfo = null;

    /**
     * Keyed by Class; each value holds an asList and an asStream function that take the container
     * as Object.
     */
    private static Map<Class, Map<String, Function>> arrayClassInfo = null;

    static {
        elementClassInfo = new HashMap<Class, Map<String, Method>>();
        arrayClassInfo = new HashMap<Class, Map<String, Function>>();
        //定义获取方式
        Class fseClass = null;
        Method fseGetMethod = null;
        Method fsePutMethod = null;
        // If any looked-up method is missing, the RuntimeException escapes the static initializer,
        // so the class fails to initialise and none of its methods can be used.
        try {

            fseClass = FieldSetEntity.class;
            //获取对象方式
            fseGetMethod = fseClass.getMethod("getObject", String.class);
            //设置属性方式
            fsePutMethod = fseClass.getMethod("setValue", String.class, Object.class);
            addCustomConfigurationToElementClassInfo(fseClass, fseGetMethod, fsePutMethod);

            Class jobClass = JSONObject.class;
            //获取对象方式
            Method jobGetMethod = jobClass.getMethod("get", Object.class);
            //设置属性方式
            Method jobPutMethod = jobClass.getMethod("put", String.class, Object.class);
            addCustomConfigurationToElementClassInfo(jobClass,jobGetMethod,jobPutMethod);

            Class<Collection> collClass=Collection.class;
            // The Collection list is built with Arrays.asList over toArray, so it is a fixed-size
            // snapshot; later changes to the source collection are not reflected in it.
            addCustomConfigurationToArrayClassInfo(collClass,o->Arrays.asList(((Collection)o).toArray()),o->((Collection)o).stream());

            Class<DataTableEntity> dtClass=DataTableEntity.class;
            addCustomConfigurationToArrayClassInfo(dtClass,o->((DataTableEntity)o).getData(),o->((DataTableEntity)o).getData().stream());

            // JSONArray is itself a List and so also a Collection; its own exact-class entry is
            // what the lookups find first.
            Class<JSONArray> JAClass=JSONArray.class;
            addCustomConfigurationToArrayClassInfo
                (JAClass,o->((JSONArray)o).toJavaList(Object.class),o->((JSONArray)o).stream());

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Demonstrates the round trip on each registered type: put then get on a FieldSetEntity and a
     * JSONObject, and asList and asStream over a list, a JSONArray and a DataTableEntity of four
     * entries each, printing every value.
     */
    public static void main(String[] args) {
        FieldSetEntity f = new FieldSetEntity();
        f.setTableName("a");
        put(f, "value1", "呵呵");
        Object getResult1 = get(f, "value1");
        System.out.println(getResult1);

        JSONObject job = new JSONObject();
        put(job, "value2", "嘻嘻");
        Object getResult2 = get(job, "value2");
        System.out.println(getResult2);

        List<String> coll=new ArrayList<>();
        coll.add("coll呵呵");
        coll.add("coll哈哈");
        coll.add("coll嘻嘻");
        coll.add("coll啊啊");

        System.out.println("collList:");
        List collList=asList(coll);
        collList.stream().forEach(o4->System.out.println(o4.toString()));
        System.out.println("collStream:");
        Stream collStream=asStream(coll);
        collStream.forEach(o4->System.out.println(o4.toString()));



        JSONArray ja = new JSONArray();
        ja.add("ja呵呵");
        ja.add("ja哈哈");
        ja.add("ja嘻嘻");
        ja.add("ja啊啊");
        System.out.println("jaList:");
        List jaList=asList(ja);
        jaList.stream().forEach(o4->System.out.println(o4.toString()));
        System.out.println("jaStream:");
        Stream jaStream=asStream(ja);
        jaStream.forEach(o4->System.out.println(o4.toString()));

        DataTableEntity dt=new DataTableEntity();
        FieldSetEntity f1 = new FieldSetEntity();
        f1.setTableName("a");
        put(f1, "value", "dt呵呵");
        FieldSetEntity f2 = new FieldSetEntity();
        f2.setTableName("a");
        put(f2, "value", "dt哈哈");
        FieldSetEntity f3= new FieldSetEntity();
        f3.setTableName("a");
        put(f3, "value", "dt嘻嘻");
        FieldSetEntity f4 = new FieldSetEntity();
        f4.setTableName("a");
        put(f4, "value", "dt啊啊");
        try {
            dt.addFieldSetEntity(f1);
            dt.addFieldSetEntity(f2);
            dt.addFieldSetEntity(f3);
            dt.addFieldSetEntity(f4);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        System.out.println("dtList:");
        List dtList=asList(dt);
        // Each row is a FieldSetEntity, so get resolves to its getObject handler.
        dtList.stream().forEach(o4->System.out.println(get(o4, "value")));
        System.out.println("dtStream:");
        Stream dtStream=asStream(dt);
        dtStream.forEach(o4->System.out.println(get(o4, "value")));
    }

    //统一操作方法
    public static Object get(Object obj, String key) {
        // obj must be non-null, because the lookup calls getClass on it; e.g. get(new
        // JSONObject(), "k") finds JSONObject by exact class and invokes its get with "k".
        Map<String, Method> methodMap = getCustomConfigurationFromElementClassInfo(obj, true);
        if (CheckUtil.isEmpty(methodMap)) {
            throw new RuntimeException(CommonCode.COMMON_DATA_MISSING.getValue());
        }
        Object result = null;
        Method method = methodMap.get("getMethod");
        try {
            // An exception thrown inside the target method arrives wrapped in
            // InvocationTargetException, whose getCause is the original, so that becomes the cause
            // of the rethrown RuntimeException.
            result = method.invoke(obj, key);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e.getCause());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e.getCause());
        }
    }

    public static boolean isElement(Object o) {
        Set<Class> classes = elementClassInfo.keySet();
        if (CheckUtil.isEmpty(classes)) {
            return false;
        }
        // Unlike get and put, a null argument is accepted and gives false, since isInstance(null)
        // is false; a match on any registered supertype counts.
        for (Class c : classes) {
            if (c.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isArray(Object o){
        Set<Class> classes = arrayClassInfo.keySet();
        if (CheckUtil.isEmpty(classes)) {
            return false;
        }
        // Same test against the array registry; e.g. an ArrayList is accepted through the
        // Collection entry.
        for (Class c : classes) {
            if (c.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    public static Object put(Object obj, String key, Object value) {
        Map<String, Method> methodMap = getCustomConfigurationFromElementClassInfo(obj, true);
        if (CheckUtil.isEmpty(methodMap)) {
            throw new RuntimeException(CommonCode.COMMON_DATA_MISSING.getValue());
        }
        Object result = null;
        // The return is whatever the setter returns; for JSONObject.put that is the previous value
        // under the key, as Map.put defines.
        Method method = methodMap.get("putMethod");
        try {
            result = method.invoke(obj, key, value);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e.getCause());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e.getCause());
        }
    }

    public static List asList(Object obj) {
        // A non-array object such as a FieldSetEntity gets the COMMON_DATA_MISSING
        // RuntimeException rather than a null result.
        Map<String, Function> functionMap = getCustomConfigurationFromArrayClassInfo(obj, true);
        if (CheckUtil.isEmpty(functionMap)) {
            throw new RuntimeException(CommonCode.COMMON_DATA_MISSING.getValue());
        }
        List result = null;
        result = (List) functionMap.get("asList").apply(obj);
        return result;
    }

    public static Stream asStream(Object obj) {
        Map<String, Function> functionMap = getCustomConfigurationFromArrayClassInfo(obj, true);
        if (CheckUtil.isEmpty(functionMap)) {
            throw new RuntimeException(CommonCode.COMMON_DATA_MISSING.getValue());
        }
        Stream result = null;
        // A new stream is produced on each call and, like any Stream, can be consumed only once.
        result = (Stream) functionMap.get("asStream").apply(obj);
        return result;
    }

    //扩展功能
    public static void addCustomConfigurationToElementClassInfo(Class clazz, Method getMethod, Method putMethod) {
        // Registering a class that is already present replaces its handler pair; get and put
        // invoke the stored methods with a String key, plus a value for put, so the methods must
        // accept those arguments.
        Map<String, Method> methodMap = new HashMap<String, Method>();
        methodMap.put("getMethod", getMethod);
        methodMap.put("putMethod", putMethod);
        elementClassInfo.put(clazz, methodMap);
    }

    /**
     * Both functions receive the container as Object and must cast it themselves, as the built-in
     * lambdas do.
     */
    public static void addCustomConfigurationToArrayClassInfo(Class clazz, Function getList, Function getStream) {
        Map<String, Function> functionMap = new HashMap<String, Function>();
        functionMap.put("asList", getList);
        functionMap.put("asStream", getStream);
        arrayClassInfo.put(clazz, functionMap);
    }

    /**
     * A subclass of JSONObject misses the exact lookup and, with isGreedy true, matches the
     * JSONObject entry through isInstance; with isGreedy false the result stays null. HashMap
     * iteration order is unspecified, so when several registered keys match and none is the exact
     * class, which one wins is not fixed.
     */
    public static Map<String, Method> getCustomConfigurationFromElementClassInfo(Object object,boolean isGreedy){
        Class clazz=object.getClass();
        Map<String, Method> resultMap = null;
        //按已知类型精确匹配，不模糊匹配
        resultMap=elementClassInfo.get(clazz);
        if(CheckUtil.isEmpty(resultMap)&&isGreedy){
            //如果map没内容并且要模糊搜索 - 遍历map，根据object元素，寻找符合条件的keyValue
            for (Map.Entry<Class, Map<String, Method>> entry : elementClassInfo.entrySet()) {
                if(entry.getKey().isInstance(object)) {
                    resultMap = entry.getValue();
                    //匹配到了就断掉
                    break;
                }
            }
        }
        return resultMap;
    }
    /**
     * Same two-step lookup for array handlers: an ArrayList has no exact entry, so with isGreedy
     * true it falls through to the Collection entry, and with false the result is null; asList and
     * asStream always pass true.
     */
    public static Map<String, Function> getCustomConfigurationFromArrayClassInfo(Object object,boolean isGreedy){
        Class clazz=object.getClass();
        Map<String, Function> resultMap = null;
        //按已知类型精确匹配，不模糊匹配
        resultMap=arrayClassInfo.get(clazz);
        if(CheckUtil.isEmpty(resultMap)&&isGreedy){
            //如果map没内容并且要模糊搜索 - 遍历map
            Iterator iterator = arrayClassInfo.entrySet().iterator();
            //region 寻找第一个object是其实例的class对应的配置，若没有则resultMap保持为空
            while (iterator.hasNext()) {
                Map.Entry<Class, Map<String, Function>> entry = (Map.Entry) iterator.next();
                if(entry.getKey().isInstance(object)) {
                    resultMap = entry.getValue();
                    //匹配到了就断掉
                    break;
                }
            }
            //endregion
        }
        return resultMap;
    }



}
