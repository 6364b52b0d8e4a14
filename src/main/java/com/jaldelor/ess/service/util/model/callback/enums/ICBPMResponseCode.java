package com.jaldelor.ess.service.util.model.callback.enums;

import com.jaldelor.base.common.enums.IEnum;

/**
 * These prefixes equal the letter part that getPrefix returns for the CBPMResponseCode values.
 */
public interface ICBPMResponseCode extends IEnum {

    /**
     * 成功 前缀
     */
    public static final String PREFIX_SUCCESS = "S";

    /**
     * 异常 前缀
     */
    public static final String PREFIX_EXCEPTION = "E";

    /**
     * 获取前缀
     *
     * @return 返回前缀
     */
    public String getPrefix() throws RuntimeException;

    /**
     * 获取后缀
     *
     * @return 返回后缀
     */
    public String getSuffix() throws RuntimeException;

}
