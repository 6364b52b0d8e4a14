/*
 * Declares a runtime-retained, class-level annotation carrying a MatchMethodEnum; @Inherited makes
 * it visible on subclasses of an annotated class.
 */
package com.jaldelor.ess.service.util.roster.annotation;

import com.jaldelor.ess.service.util.config.MatchMethodEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 计算方式
 */
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface MatchMethod {

    /**
     * There is no default, so each use must name a value.
     */
    MatchMethodEnum value();


}
