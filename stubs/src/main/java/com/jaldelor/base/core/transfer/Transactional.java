// Stand-in for the platform annotation com.jaldelor.base.core.transfer.Transactional (the platform cannot be had):
// marks a service method that AbstractBaseController.getProxyInstance runs in one transaction.
package com.jaldelor.base.core.transfer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transactional {
}
