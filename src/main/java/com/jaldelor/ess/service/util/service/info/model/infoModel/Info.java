/*
 * Bundles three parts into one object: a Target, an InfoConfig and an InfoParam. Instances come
 * from the constructors or the getInstance factories and are then adjusted with setters that
 * return this, so calls can be chained. isEmpty returns false only when all three parts are
 * present and the target and infoConfig also report themselves non-empty.
 */
package com.jaldelor.ess.service.util.service.info.model.infoModel;

import com.jaldelor.ess.service.util.service.base.BaseService;
import com.jaldelor.ess.service.util.service.info.model.configModel.InfoConfig;
import com.jaldelor.ess.service.util.service.info.model.paramModel.InfoParam;
import com.jaldelor.ess.service.util.service.info.model.targetModel.StaffTarget;
import com.jaldelor.ess.service.util.service.info.model.targetModel.Target;
import com.jaldelor.ess.service.util.util.CheckUtil;

public class Info extends BaseService
{
    private Target target;

    private InfoConfig infoConfig;

    private InfoParam infoParam;

    public Info()
    {

    }

    public Info(Target target, InfoConfig infoConfig, InfoParam infoParam)
    {
        this.target = target;
        this.infoConfig = infoConfig;
        this.infoParam = infoParam;
    }

    public static Info getInstance()
    {
        Info result = new Info();

        return result;
    }

    public static Info getInstance(Target target, InfoConfig infoConfig, InfoParam infoParam)
    {
        Info result = new Info(target, infoConfig, infoParam);

        return result;
    }

    /**
     * Prefills a StaffTarget and a bare InfoParam but leaves infoConfig null, so isEmpty returns
     * true until setInfoConfig supplies one.
     */
    public static Info getInstanceAndInit()
    {
        Info result = new Info(new StaffTarget(), null, new InfoParam());

        return result;
    }

    public boolean isEmpty()
    {
        Boolean result = null;

        // Each CheckUtil check comes before the matching isEmpty call, so && can stop before a
        // method is called on a null target or infoConfig. infoParam is tested with
        // CheckUtil.isEmpty only; InfoParam.isEmpty is not called here.
        if ((!CheckUtil.isEmpty(target)) && (!target.isEmpty()) && (!CheckUtil.isEmpty(infoConfig)) && (!infoConfig.isEmpty())
                && (!CheckUtil.isEmpty(infoParam)))
        {
            result = false;
        } else
        {
            result = true;
        }

        return result;
    }

    public Target getTarget()
    {
        return target;
    }

    public Info setTarget(Target target)
    {
        this.target = target;

        return this;
    }

    public InfoConfig getInfoConfig()
    {
        return infoConfig;
    }

    public Info setInfoConfig(InfoConfig infoConfig)
    {
        this.infoConfig = infoConfig;

        return this;
    }

    public InfoParam getInfoParam()
    {
        return infoParam;
    }

    public Info setInfoParam(InfoParam infoParam)
    {
        this.infoParam = infoParam;

        return this;
    }
}
