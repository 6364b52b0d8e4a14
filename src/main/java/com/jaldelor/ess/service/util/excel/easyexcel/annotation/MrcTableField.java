/*
 * Runtime-retained field annotation carrying a column name and an owning table name, both empty by
 * default; ClaimRecord sets only the name.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface MrcTableField {

    /**
     * 字段名称
     */
    String value()default "";

    /**
     * 所属表
     */
    String tableName()default "";
}
