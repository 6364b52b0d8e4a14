/*
 * Runtime-retained class-level annotation that tags a type with one ExcelEnum value; @Inherited
 * makes subclasses of an annotated class report that same value through reflection.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.annotation;

import com.jaldelor.ess.service.util.excel.easyexcel.config.ExcelEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE})
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface ExcelBusinessType {

     /**
      * excel类型
      */
     ExcelEnum value();
}
