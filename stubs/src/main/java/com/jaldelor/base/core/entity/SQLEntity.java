// Stand-in for the platform class com.jaldelor.base.core.entity.SQLEntity (the platform cannot be had):
// the module only uses it as a type.
package com.jaldelor.base.core.entity;

public class SQLEntity {
}
