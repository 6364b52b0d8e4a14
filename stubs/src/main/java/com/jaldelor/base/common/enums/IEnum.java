// Stand-in for the platform interface com.jaldelor.base.common.enums.IEnum (the platform cannot be had):
// a coded value (getValue) with its text.
package com.jaldelor.base.common.enums;

public interface IEnum {

    String getText();

    String getValue();
}
