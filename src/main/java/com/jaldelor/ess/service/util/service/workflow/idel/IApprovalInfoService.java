package com.jaldelor.ess.service.util.service.workflow.idel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.service.info.model.infoModel.Info;

import java.util.Collection;
import java.util.Map;

/**
 * <p>Title:
 * IApprovalInfoService
 * </p>
 * <p>Description:
 * 审批信息服务接口
 * </p>
 *
 */
public interface IApprovalInfoService{

    /**
     * 业务数据动作配置信息获取, 但不包含信息的接收者
     *
     * @param receiverMap 信息容器
     *                    key=<actionName>
     *                    key=<actionName>_en
     *                    <from:actionReceivers>
     *                    <to:Collection:receiverId>
     * @param fse         其他核心参数容器,
     *                    该方法在前置方法和核心内容运转结束之后才调用
     *                    目前到达本方法时, 在该容器中, 已经存入的参数有:
     *                    1.在doProxy()中put(key=newTaskNode, value=数据表);
     *                    2.如果当前运转为审批申请生成操作, put(key=generation, value=true)
     * @return 信息
     */
    Collection<Info> getInformation(Map receiverMap, FieldSetEntity fse) throws BaseException;
}
