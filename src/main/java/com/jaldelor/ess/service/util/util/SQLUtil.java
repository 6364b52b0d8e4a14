/*
 * Builds the parenthesised, single-quoted value list for an SQL IN clause from a collection, an
 * array, varargs or one comma-separated string. Each overload passes its input on until it reaches
 * the Collection version.
 */
package com.jaldelor.ess.service.util.util;

import com.jaldelor.base.common.lang.StringUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SQLUtil {

  public static void main(String[] args) {
    String string = "name, value";
    String[] values = string.split(",");
    List<String> data = Arrays.asList(values);
    System.out.println(getValueForIn("1,2,3"));
  }
  
  /**
   * Each value is turned into text with String.valueOf, so a null element becomes the text null in
   * quotes. An empty collection gives (null), which keeps the IN clause valid but matches no row.
   */
  public static String getValueForIn(Collection<Object> c) {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    if (CheckUtil.isEmpty(c)) {
      sb.append("null");
    } else {
      for (Object value : c) {
        sb.append("'");
        // quotes inside a value are doubled so it stays one SQL literal
        sb.append(String.valueOf(value).replace("'", "''"));
        sb.append("'");
        sb.append(",");
      }
      // Drops the comma after the last value; the collection is non-empty here, so there is always
      // one to remove.
      sb.deleteCharAt(sb.length() - 1);
    }
    sb.append(")");
    return sb.toString();
  }


  public static String getValueForIn(Object[] a) {
    String result = getValueForIn(Arrays.asList(a));
    return result;
  }

  public static String getValueForIn(String... s) {
    String result = getValueForIn(Arrays.asList(s));
    return result;
  }
  /**
   * Empty input gives (null). Pieces are not trimmed, so "1,2,3" gives ('1','2','3') but "a, b"
   * gives ('a',' b').
   */
  public static String getValueForIn(String s){
	  if (StringUtils.isEmpty(s)) {
		  return getValueForIn(Collections.emptyList());
	  }
	  String result =getValueForIn(s.split(","));
	  
	  return result;
  }

}
