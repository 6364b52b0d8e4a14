/*
 * Declares a runtime-retained, class-level annotation carrying a CalculationPriorityEnum that code
 * can read by reflection; @Inherited makes it visible on subclasses of an annotated class.
 */
package com.jaldelor.ess.service.util.roster.annotation;

import com.jaldelor.ess.service.util.config.CalculationPriorityEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface CalculationPriority {

    /**
     * Omitting the value yields MIXED.
     */
    CalculationPriorityEnum value() default CalculationPriorityEnum.MIXED;




}
