/*
 * Holds a language code and a FieldSetEntity of named string values. The params entity is created
 * on demand: addParam and both getInstance factories build one with table name "a" when none is
 * present. The constructors and setParams store whatever is passed, null included. getLanguageCode
 * with a default falls back to that default when the stored code is empty.
 */
package com.jaldelor.ess.service.util.service.info.model.paramModel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.util.CheckUtil;

public class MailParam
{
    private String languageCode;

    private FieldSetEntity params;

    public MailParam addParam(String paramName, String paramValue)
    {
        if (CheckUtil.isEmpty(this.params))
        {
            this.params = new FieldSetEntity();
            // Uses the same table name as the factories, so entities built here and in getInstance
            // carry the same table name.
            this.params.setTableName("a");
        }

        this.params.setValue(paramName, paramValue);

        return this;
    }

    public MailParam()
    {

    }

    public MailParam(String languageCode, FieldSetEntity params)
    {
        this.languageCode = languageCode;
        this.params = params;
    }

    public static MailParam getInstance()
    {
        FieldSetEntity params = new FieldSetEntity();
        params.setTableName("a");
        MailParam result = new MailParam(null, params);

        return result;
    }

    /**
     * An empty or null params argument is replaced with a fresh entity, so the result always has
     * non-null params, which the constructors do not ensure.
     */
    public static MailParam getInstance(String languageCode, FieldSetEntity params)
    {
        if (CheckUtil.isEmpty(params))
        {
            params = new FieldSetEntity();
            params.setTableName("a");
        }
        MailParam result = new MailParam(languageCode, params);

        return result;
    }

    public String getLanguageCode()
    {
        String result = this.languageCode;

        return result;
    }

    /**
     * Example: with languageCode null, getLanguageCode("en") returns "en"; with languageCode "zh",
     * it returns "zh".
     */
    public String getLanguageCode(String defaultLanguageCode)
    {
        String result = this.languageCode;

        if (CheckUtil.isEmpty(result))
        {
            result = defaultLanguageCode;
        }

        return result;
    }

    public MailParam setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;

        return this;
    }

    public FieldSetEntity getParams()
    {
        return params;
    }

    /**
     * Accepts null; a later addParam then builds a fresh entity instead of failing.
     */
    public MailParam setParams(FieldSetEntity params)
    {
        this.params = params;

        return this;
    }
}
