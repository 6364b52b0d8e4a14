// Stand-in for the platform annotation com.jaldelor.base.module.sys.version.ApiVersion (the platform cannot be had):
// the version of a handler; without version routing, {version} matches any segment.
package com.jaldelor.base.module.sys.version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersion {

    int value();
}
