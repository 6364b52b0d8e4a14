/*
 * Holds a message template as a FieldSetEntity that it loads lazily by id. get returns the cached
 * entity. Only when that is empty and an id is set does it query the ess_message_type table by
 * uuid and keep the row. setId and setInfoConfig return this for chaining, and isEmpty is true
 * only when both id and the entity are empty.
 */
package com.jaldelor.ess.service.util.service.info.model.configModel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.util.CheckUtil;

public class InfoTemplate extends InfoConfig
{
    /**
     * These two fields hide the protected id and infoConfig fields of InfoConfig; every method
     * here reads and writes only these copies.
     */
    String id;

    FieldSetEntity infoConfig;

    @Override
    public boolean isEmpty()
    {
        Boolean result = null;

        if (CheckUtil.isEmpty(id) && CheckUtil.isEmpty(infoConfig))
        {
            result = true;
        } else
        {
            result = false;
        }

        return result;
    }

    @Override
    public FieldSetEntity get()
    {
        FieldSetEntity result = infoConfig;

        // 未缓存时按 id 查询模板并缓存
        if (CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(id))
        {
            // A cached entity is never reloaded, so after setId with a new id, get still returns
            // the old row until setInfoConfig replaces it; if the lookup comes back empty, the
            // next get queries again.
            this.infoConfig = baseDao.getFieldSetEntityByFilter("ess_message_type", "uuid = ?", new Object[]{id}, false);
            result = this.infoConfig;
        }

        return result;
    }

    public InfoTemplate()
    {

    }

    public InfoTemplate(String id, FieldSetEntity infoConfig)
    {
        this.id = id;
        this.infoConfig = infoConfig;
    }

    public static InfoTemplate getInstance()
    {
        InfoTemplate result = new InfoTemplate();

        return result;
    }

    public static InfoTemplate getInstance(String id, FieldSetEntity infoConfig)
    {
        InfoTemplate result = new InfoTemplate(id, infoConfig);

        return result;
    }

    @Override
    public InfoTemplate setId(String id)
    {
        this.id = id;

        return this;
    }

    @Override
    public InfoConfig setInfoConfig(Object infoConfig)
    {
        // The cast throws ClassCastException for any non-null argument that is not a
        // FieldSetEntity, while null passes and clears the cache.
        this.infoConfig = (FieldSetEntity)infoConfig;

        return this;
    }
}
