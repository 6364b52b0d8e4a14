/*
 * Reads annotation attributes by reflection, and changes them too. A read finds the annotation on
 * a class or field, then calls the attribute's accessor method by name on the annotation instance.
 * A write reaches into the map that the annotation proxy's invocation handler keeps, and replaces
 * the "value" entry there. Later reads of that same annotation instance then return the new value.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 注解工具类
 */
public class AnnoUtil {

    /**
     * 获取类的所有字段
     */
    public static List<Field> getFields(Class<?> clazz) {
        // Only fields declared on this class itself, private and static ones included; inherited
        // fields are not returned.
        return Arrays.asList(clazz.getDeclaredFields());
    }

    public static boolean isExistAnno(AnnotatedElement element, Class<? extends Annotation> annoClass) {
        return element.isAnnotationPresent(annoClass);
    }

    /**
     * 获取类上注解的value
     */
    public static Object getAnnoValueByClass(Class<?> clazz, Class<? extends Annotation> annoClass) {
        return getAnnoValue(clazz, annoClass, "value");
    }

    /**
     * 获取字段上注解的value
     */
    public static Object getAnnoValueByField(Field field, Class<? extends Annotation> annoClass) {
        return getAnnoValue(field, annoClass, "value");
    }

    /**
     * 获取字段上注解的属性值
     */
    public static Object getAnnoValueByField(Field field, Class<? extends Annotation> annoClass, String attribute) {
        return getAnnoValue(field, annoClass, attribute);
    }

    /**
     * 修改字段上注解的value
     */
    public static void setAnnoValueByField(Field field, Class<? extends Annotation> annoClass, Object value) {
        // The value is stored as given, with no check against the attribute's declared type. It
        // changes the shared annotation instance, not a copy.
        memberValues(field.getAnnotation(annoClass)).put("value", value);
    }

    private static Object getAnnoValue(AnnotatedElement element, Class<? extends Annotation> annoClass, String attribute) {
        Annotation annotation = element.getAnnotation(annoClass);
        // Annotation attributes can never be null, so a null result always means the annotation is
        // absent.
        if (annotation == null) {
            return null;
        }
        try {
            // The attribute name is the name of the annotation's accessor method. A name the
            // annotation lacks ends up as IllegalArgumentException with the cause attached.
            return annoClass.getMethod(attribute).invoke(annotation);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(annoClass.getName() + " has no " + attribute, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> memberValues(Annotation annotation) {
        InvocationHandler handler = Proxy.getInvocationHandler(annotation);
        try {
            // This works only when the proxy's handler class declares a field named memberValues.
            // Otherwise the reflective failure comes back as IllegalStateException.
            Field field = handler.getClass().getDeclaredField("memberValues");
            field.setAccessible(true);
            return (Map<String, Object>) field.get(handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
