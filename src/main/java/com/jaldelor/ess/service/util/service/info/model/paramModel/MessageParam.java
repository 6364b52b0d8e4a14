/*
 * Mirrors MailParam member for member: a language code plus a FieldSetEntity of named string
 * values that addParam and the getInstance factories create with table name "a" when it is
 * missing. The two classes share no code, so a change to one does not carry over to the other.
 * Setters return this for chaining, and getLanguageCode with a default falls back to it when no
 * code is stored.
 */
package com.jaldelor.ess.service.util.service.info.model.paramModel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.util.CheckUtil;

public class MessageParam
{
    private String languageCode;

    private FieldSetEntity params;

    /**
     * With params null or empty, a new entity is made first, so a MessageParam from the no-arg
     * constructor can take parameters straight away.
     */
    public MessageParam addParam(String paramName, String paramValue)
    {
        if (CheckUtil.isEmpty(this.params))
        {
            this.params = new FieldSetEntity();
            this.params.setTableName("a");
        }

        this.params.setValue(paramName, paramValue);

        return this;
    }

    public MessageParam()
    {

    }

    public MessageParam(String languageCode, FieldSetEntity params)
    {
        this.languageCode = languageCode;
        this.params = params;
    }

    public static MessageParam getInstance()
    {
        FieldSetEntity params = new FieldSetEntity();
        params.setTableName("a");
        MessageParam result = new MessageParam(null, params);

        return result;
    }

    /**
     * Swaps an empty or null params argument for a new entity tagged "a", so instances from either
     * factory never hold null params.
     */
    public static MessageParam getInstance(String languageCode, FieldSetEntity params)
    {
        if (CheckUtil.isEmpty(params))
        {
            params = new FieldSetEntity();
            params.setTableName("a");
        }
        MessageParam result = new MessageParam(languageCode, params);

        return result;
    }

    public String getLanguageCode()
    {
        String result = this.languageCode;

        return result;
    }

    /**
     * Example: with languageCode null, getLanguageCode("en") gives "en"; once
     * setLanguageCode("zh") is called, it gives "zh".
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

    public MessageParam setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;

        return this;
    }

    public FieldSetEntity getParams()
    {
        return params;
    }

    /**
     * Stores the argument as given, null included; addParam rebuilds the entity later if needed.
     */
    public MessageParam setParams(FieldSetEntity params)
    {
        this.params = params;

        return this;
    }
}
