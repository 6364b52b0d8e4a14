package com.jaldelor.ess.service.util.service.workflow.idel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.service.base.IBaseService;

/**
 * <p>Title:
 * IApprovalService
 * </p>
 * <p>Description:
 * 工作流审批服务接口
 * </p>
 */
public interface IApprovalService extends IBaseService {

    /**
     * 获取审批列表
     *
     * @param fse 审批查询的查询条件
     * @return 结果集
     * @throws BaseException
     */
    Object getApprovalList(FieldSetEntity fse) throws BaseException;

    /**
     * 审批操作
     *
     * @param fse 审批操作参数
     * @return 结果信息
     * @throws BaseException
     */
    Object push(FieldSetEntity fse) throws BaseException;

    /**
     * 获取审批的发起人
     *
     * @param fse 查询条件
     * @return 结果信息
     * @throws BaseException
     */
    Object getSenderList(FieldSetEntity fse) throws BaseException;

    /**
     * 获取审批转发的接收人
     *
     * @param fse 查询条件
     * @return 结果信息
     * @throws BaseException
     */
    Object getForwardList(FieldSetEntity fse) throws BaseException;

    /**
     * 获取模板节点的审批流程
     *
     * @param fse 流程模板信息
     * @return 结果信息
     * @throws BaseException
     */
    Object getApprovalProcess(FieldSetEntity fse) throws BaseException;

    /**
     * 获取下一步审批
     *
     * @param fse 当前审批主表(或id)
     * @return 下一步审批信息
     * @throws BaseException
     */
    Object getNextTemplateNode(FieldSetEntity fse) throws BaseException;

    /**
     * 获取具体审批表单的信息
     *
     * @param fse 当前审批主表(或id)
     * @return 审批表单的信息
     * @throws BaseException
     */
    Object getApplicationTableDetails(FieldSetEntity fse) throws BaseException;

    /**
     * 校验当前用户对该审批业务是否有更新权限
     *
     * @param fse         参数容器，指定 sessionId, tableName, taskNodeId
     *                    查询task, node , taskNode
     *                    查询 worker, boss
     *                    查询 代理人 worker, boss
     * @param packUactSets Uact中 app配置的3 和 2
     * @param workerPermissionSets 权限集合
     * @throws BaseException  权限异常
     */
    void checkUpdatePermission(FieldSetEntity fse, boolean packUactSets, String... workerPermissionSets) throws BaseException;

}
