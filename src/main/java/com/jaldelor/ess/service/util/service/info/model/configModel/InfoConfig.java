package com.jaldelor.ess.service.util.service.info.model.configModel;

import com.jaldelor.ess.service.util.service.base.IBaseService;

/**
 * Base type for a stored notification config. A subclass may declare its own id and infoConfig
 * fields, as InfoTemplate does. When it does, these protected fields are never set through that
 * subclass.
 */
public abstract class InfoConfig implements IBaseService
{
    protected String id;

    protected Object infoConfig;

    /**
     * 功能描述: 判断当前是否为空, 当前实例对象中 id 与 infoConfig 都为 null 或 空指针, 则判断为 true;
     * @param: []
     * @return: boolean
     */
    public abstract boolean isEmpty();

    /**
     * 功能描述: 获取该方法实现类实际存储的实体, 不同的消息类型以及信息模板的存储方式均有所不同, 建议实现类在获取到该方法存储的实例后, 便将实体缓存(infoConfig字段), 减少重复查询数据库;
     * @param: []
     * @return: java.lang.Object
     */
    public abstract Object get();

    /**
     * 功能描述: 设置本服务的唯一标识;
     * @param: [id]
     * @return: com.jaldelor.ess.service.util.service.info.model.configModel.InfoConfig
     */
    public abstract InfoConfig setId(String id);

    /**
     * 功能描述: 非标准的接口方法, 可由实现类自行实现或不实现;
     * @param: [infoConfig]
     * @return: com.jaldelor.ess.service.util.service.info.model.configModel.InfoConfig
     */
    public abstract InfoConfig setInfoConfig(Object infoConfig);
}
