/*
 * Defines the contract for one workflow approval action, plus default helpers that share one
 * FieldSetEntity parameter container and the baseDao inherited from IBaseService. An
 * implementation is identified by getSign(), and checkValidate uses that sign with the container's
 * data_type to pick a validator from the shared static registry. doProxy forwards the current task
 * node along the operator's proxy chain, writing node rows and replacing newTaskNode in the
 * container. Receiver lookup reads newTaskNode, so it sees the last proxy only when doProxy ran
 * first. getInfoConfigAndReceiverMap loads the message configurations of the task's template and
 * resolves each send_object token through getInfoReceivers into a map from message type to
 * receiver set.
 */
package com.jaldelor.ess.service.util.service.workflow.idel;

import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.BusinessApprovalMapping;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.config.exception.code.InfoCode;
import com.jaldelor.ess.service.util.config.exception.code.WorkFlowCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.LoggerUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.SQLUtil;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * <p>Title:
 * IApprovalActionService
 * </p>
 * <p>Description:
 * 工作流审批服务接口
 * </p>
 *
 */
public interface IApprovalActionService extends IBaseService{

    /**
     * Interface fields are implicitly static and final, so this one map is shared by every
     * implementation; only its contents change. getCheckValidMethod reads it, first by getSign()
     * and then by data_type, so a validator must be put under exactly the key getSign() returns.
     * If it is not, nothing is found and checkValidate does nothing.
     */
    public final static Map<Object, Map<Integer, Consumer>> actionToCheckDataTypeValidatorMap = new HashMap<>();
    /**
     * 获取审批动作实现的唯一标识
     * @return 唯一标识
     */
    Object getSign();
    /**
     * 节点数据校验
     * 该接口在自定义的节点之前调用
     *
     * @param fse 核心参数容器,
     *            <p>
     *            <p>
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.下面方法 doProxy()的第二个参数 taskNode
     *            2.在doProxy()中增加参数 newTaskNode 为本节点
     *            3.下面checkValidate()方法的第二个参数 task
     *            4.key=parameters的value (节点操作时页面提交的数据组成的StringBuffer)
     * @throws BaseException
     */
    void beforeTheNormalNode(FieldSetEntity fse) throws BaseException;

    /**
     * 节点数据校验
     * 该接口在自定义的节点之后调用
     *
     * @param fse 核心参数容器,
     *            <p>
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.下面方法 doProxy()的第二个参数 taskNode
     *            2.在doProxy()中增加参数 newTaskNode(默认为 taskNode) 如果有代办, 为当前的代办业务节点
     *            3.下面checkValidate()方法的第二个参数 task
     *            4.key=parameters的value (节点操作时页面提交的数据组成的StringBuffer)
     * @throws BaseException
     */
    void afterTheNormalNode(FieldSetEntity fse) throws BaseException;

    /**
     * 动作数据校验方法
     *
     * @param fse 核心参数容器,
     *            <p>
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.下面方法 doProxy()的第二个参数 taskNode
     *            2.在doProxy()中增加参数 newTaskNode(默认为 taskNode) 如果有代办, 为当前的代办业务节点
     *            3.下面checkValidate()方法的第二个参数 task
     *            4.key=parameters的value
     * @throws BaseException
     */
    void action(FieldSetEntity fse) throws BaseException;

    /**
     * 节点数据校验方法
     * 该接口在预定义的business_data_table_name的流程节点前调用
     *
     * @param fse 核心参数容器,
     *            <p>
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.下面方法 doProxy()的第二个参数 taskNode
     *            2.在doProxy()中增加参数 newTaskNode(默认为 taskNode) 如果有代办, 为当前的代办业务节点
     *            3.下面checkValidate()方法的第二个参数 task
     *            4.key=parameters的value
     * @throws BaseException
     */
    void check(FieldSetEntity fse) throws BaseException;

    /**
     * 获取本次动作的业务消息配置
     *
     * @param fse 核心参数容器,
     *            该方法在节点刚刚结束操作, 流程向下一节点运转时调用
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.key=task, value=FieldSetEntity
     *            2.key=taskNode, value=FieldSetEntity
     *            3.key=newTaskNode, value=FieldSetEntity
     *            4.key=parameters (目前只是stringBuffer, 父类不做处理)
     * @throws BaseException
     */
    Object getInformationConfigs(FieldSetEntity fse) throws BaseException;

    /**
     * 处理业务数据校验(业务代码实现, 在抽象Action中配置 dataType 与方法的映射, 由父类统一处理)
     *
     * @param dataType 审批数据类型
     * @return 根据数据类型, 返回检验方法
     * @throws BaseException
     */
    default Consumer getCheckValidMethod(Integer dataType) throws BaseException{
        // The result stays null in three cases: no dataType, no inner map for this action's sign,
        // or no entry for that dataType.
        Consumer result = null;
        if(CheckUtil.isEmpty(dataType)){
            return result;
        }
        // Example: if getSign() returns "leave" and the map holds {"leave": {1: v}}, a dataType of
        // 1 yields v and a dataType of 2 yields null.
        Map<Integer, Consumer> dataTypeToValidMethodMap = actionToCheckDataTypeValidatorMap.get(getSign());
        if(CheckUtil.isEmpty(dataTypeToValidMethodMap)){
            return result;
        }
        result = dataTypeToValidMethodMap.get(dataType);
        return result;
    }

    /**
     * 检查动作业务检查方法
     *
     * @param fse 核心参数容器,
     *            <p>
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.下面方法 doProxy()的第二个参数 taskNode
     *            2.在doProxy()中增加参数 newTaskNode(默认为 taskNode) 如果有代办, 为当前的代办业务节点
     *            3.下面checkValidate()方法的第二个参数 task
     *            4.key=parameter的value
     * @throws BaseException
     */
    default void checkValidate(FieldSetEntity fse) throws BaseException{
        // If the container has no data_type, the lookup short-circuits to null and no validation
        // runs.
        Consumer validMethod = getCheckValidMethod(fse.getInteger("data_type"));
        if(!CheckUtil.isEmpty(validMethod)){
            // The validator receives the whole container, so it can read task, taskNode,
            // newTaskNode and parameters.
            validMethod.accept(fse);
        }
    }

    /**
     * 在checkValidate()方法之前调用
     * 处理代理信息, 需要在子类满足如下条件
     * <p>
     * 1.声明 public 字段 approvalProxyService (IApprovalProxyService), 本方法通过反射读取该字段
     * <p>
     * 2.当前线程可通过 SpringMVCContextHolder 获取当前用户
     *
     * @param fse 核心参数容器,
     *            目前到达本方法时, 在该容器中, 已经存入的参数有:
     *            1.key=taskNode, value=FieldSetEntity
     *            2.key=parameter (目前只是stringBuffer, 父类不做处理)
     * @throws BaseException
     */
    default void doProxy(FieldSetEntity fse) throws BaseException{
        try{
            // The precondition is that the caller has already put newTaskNode into the container.
            // Without it the method returns at once and creates no forwarded nodes.
            FieldSetEntity nowTaskNode = (FieldSetEntity)fse.getObject("newTaskNode");
            if(CheckUtil.isEmpty(nowTaskNode)){
                return;
            }
            // The current user is needed only for org_level_uuid, which is stamped on every
            // forwarded node.
            SystemUser user = SpringMVCContextHolder.getCurrentUser();
            Class clazz = this.getClass();
            // Class.getField finds only public fields, including inherited ones. A missing or
            // non-public field throws a reflection exception, which the generic catch below turns
            // into COMMON_UNKNOWN_FAIL.
            Field approvalProxyServiceField = clazz.getField("approvalProxyService");
            IApprovalProxyService approvalProxyService = (IApprovalProxyService)approvalProxyServiceField.get(this);
            // senderId is fixed before the loop, so every forwarded node records this first
            // operator as operate_represented_staff_uuid, even on later hops of the chain.
            String senderId = nowTaskNode.getString("operate_staff_uuid");
            // The proxy lookup is restricted to delegations whose type is bound to this
            // data_type's business table.
            String tableName = BusinessApprovalMapping.dataTypeToTableName(fse.getString("data_type"));
            List<FieldSetEntity> proxyChain = approvalProxyService.getProxyChain(senderId, tableName);
            if(!CheckUtil.isEmpty(proxyChain)){
                FieldSetEntity forwardedTaskNode;
                // Each pass inserts an open node for the next proxy, closes the current node as
                // forwarded, and then makes the new node current. Example: operator A with chain
                // [B, C] produces two inserts and two updates. A's node and B's node end up closed
                // with action forward, and C's node stays open.
                for(FieldSetEntity proxyStaff : proxyChain){
                    String nowTime = fse.getString("nowTime");
                    forwardedTaskNode = new FieldSetEntity();
                    forwardedTaskNode.setTableName("ess_workflow_flow_task_node");
                    forwardedTaskNode.setValue("flow_template_node_uuid", nowTaskNode.getString("flow_template_node_uuid"));
                    forwardedTaskNode.setValue("prev_task_node_uuid", nowTaskNode.getString("flow_template_node_uuid"));
                    forwardedTaskNode.setValue("next_task_node_uuid", nowTaskNode.getString("next_task_node_uuid"));
                    // A status of "3" from the container is carried to both nodes; any other
                    // value, including none, sets both to "4".
                    if("3".equals(fse.getString("business_action_status"))){
                        forwardedTaskNode.setValue("business_action_status", fse.getString("business_action_status"));
                        nowTaskNode.setValue("business_action_status", fse.getString("business_action_status"));
                    }else{
                        forwardedTaskNode.setValue("business_action_status", "4");
                        nowTaskNode.setValue("business_action_status", "4");
                    }
                    // The new node starts at status 0, and the node it replaces is set to 1 below.
                    // getInfoReceivers' pre_process_participants query keeps only status-1 nodes,
                    // so each forwarded-from operator counts as a prior participant.
                    forwardedTaskNode.setValue("flow_task_node_status", "0");
                    forwardedTaskNode.setValue("generation_utc_datetime", nowTime);
                    forwardedTaskNode.setValue("generation_time_zone", fse.getString("time-zone-offset"));
                    forwardedTaskNode.setValue("previous_staff_uuid", nowTaskNode.getString("operate_staff_uuid"));
                    forwardedTaskNode.setValue("is_on_behalf", "1");
                    forwardedTaskNode.setValue("operate_represented_staff_uuid", senderId);
                    forwardedTaskNode.setValue("operate_staff_uuid", proxyStaff.getString("user_id"));
                    forwardedTaskNode.setValue("flow_task_uuid", nowTaskNode.getString("flow_task_uuid"));
                    forwardedTaskNode.setValue("org_level_uuid", user.getOrg_level_uuid());
                    PaddingUtil.setAddOrUpdateMessage(nowTime, forwardedTaskNode);
                    // The insert comes before updating the old node, and the inserted entity
                    // becomes current at the end of this pass.
                    baseDao.add(forwardedTaskNode);
                    nowTaskNode.setValue("next_task_node_uuid", nowTaskNode.getString("flow_template_node_uuid"));
                    nowTaskNode.setValue("flow_task_node_status", "1");
                    nowTaskNode.setValue("business_action", "forward");
                    nowTaskNode.setValue("is_on_behalf", "1");
                    nowTaskNode.setValue("operate_utc_datetime", nowTime);
                    nowTaskNode.setValue("operate_time_zone", fse.getString("time-zone-offset"));
                    baseDao.update(nowTaskNode);
                    nowTaskNode = forwardedTaskNode;
                }
                // After the loop, newTaskNode points at the last proxy's open node, which is the
                // node next_examiner resolves to.
                fse.setValue("newTaskNode", nowTaskNode);
            }

        }catch(BaseException e){
            throw e;
        }catch(Exception e){
            ExceptionUtil.throwBaseException(CommonCode.COMMON_UNKNOWN_FAIL);
        }
    }

    /**
     * 根据当前tokenName从信息容器中返回信息接收者
     * 该方法在getInfoConfigAndReceiverMap()中被调用
     * 默认:
     * 参数申请人 : applicant
     * 参数申请中的下一次操作人: next_examiner
     * 参数当前节点前的所有参数人: pre_process_participants
     *
     * @param token 信息配置表中的接收者字段, key = send_object
     * @param fse   信息容器, 在本次运转中, 该容器中必定存在如下参数值:
     *              1.key=task, value=FieldSetEntity
     *              2.key=taskNode, value=FieldSetEntity
     *              3.key=newTaskNode, value=FieldSetEntity
     *              4.key=parameters (目前只是stringBuffer, 父类不做处理)
     * @return 信息接收者的集合
     * @throws BaseException
     */
    default Collection getInfoReceivers(String token, FieldSetEntity fse) throws BaseException{
        // Null is returned for an unrecognised token and when a branch finds nothing. Callers
        // treat null and empty alike.
        Collection result = null;
        FieldSetEntity task = (FieldSetEntity)fse.getValue("task");
        FieldSetEntity taskNode = (FieldSetEntity)fse.getValue("taskNode");
        FieldSetEntity newTaskNode = (FieldSetEntity)fse.getValue("newTaskNode");
        // Both submitter and applicant are notified; a HashSet keeps one entry when they are the
        // same person.
        if("applicant".equals(token)){ //参数申请人
            result = new HashSet();
            result.add(task.getString("submit_staff_uuid"));
            result.add(task.getString("applicant_staff_uuid"));
        }else if("next_examiner".equals(token)){ //参数申请中的下一次操作人
            // This branch includes the represented staff, so after doProxy both the final proxy
            // and the original operator receive the message.
            if(!CheckUtil.isEmpty(newTaskNode)){
                result = new HashSet();
                result.add(newTaskNode.getString("operate_staff_uuid"));
                result.add(newTaskNode.getString("operate_represented_staff_uuid"));
            }
        }else if("pre_process_participants".equals(token)){ //当前节点前的所有参与人
            // This selects this task's nodes with status '1' whose prev_task_node_uuid is not
            // '-1'. Both the operator and the represented staff of each such node are added.
            DataTableEntity preTaskNodes = baseDao.listTable("ess_workflow_flow_task_node", "flow_task_uuid = ? AND prev_task_node_uuid <> '-1' AND flow_task_node_status = '1'", new Object[]{task.getString("uuid")});
            if(!CheckUtil.isEmpty(preTaskNodes)){
                result = new HashSet();
                for(FieldSetEntity preTaskNode : preTaskNodes.getData()){
                    result.add(preTaskNode.getString("operate_staff_uuid"));
                    result.add(preTaskNode.getString("operate_represented_staff_uuid"));
                }
            }
        }
        return result;
    }

    /**
     * 获取信息配置以及对应的接收者
     *
     * @param fse    核心参数容器,
     * 该方法在前置方法和核心内容运转结束之后才调用
     * 目前到达本方法时, 在该容器中, 已经存入的参数有:
     * 1.在接口方法节点行为 beforeTheNormalNode()之前 put(key=parameter, value=parameterBuffer);
     * 2.在doProxy()中 put(key=newTaskNode, value=数据表); 如果有代办, 为当前的代办业务节点
     * 3.如果当前运转为审批申请生成操作, put(key=generation, value=true)
     * @param statusList 节点状态值列表,
     *                   操作申请动作时: 传入 1, 2, start
     *                   仅生成申请时: 传入 start
     * @throws BaseException
     */
    default Map getInfoConfigAndReceiverMap(FieldSetEntity fse, String... statusList) throws BaseException{
        // An empty or missing status list returns null without any query.
        if(CheckUtil.isEmpty(statusList)){
            return null;
        }
        Map<Object, Collection> result = null;
        FieldSetEntity taskNode = (FieldSetEntity)fse.getObject("taskNode");
        // The node id vnode_application skips the template check. Any other node must exist in
        // ess_workflow_flow_template_nodes, and it must have is_alert_notification set, or null is
        // returned.
        if(!"vnode_application".equals(taskNode.getString("flow_template_node_uuid"))){
            FieldSetEntity templateNode = baseDao.getFieldSetEntityByFilter("ess_workflow_flow_template_nodes", "uuid = ?",
                    new Object[]{taskNode.getString("flow_template_node_uuid")}, false);
            if(CheckUtil.isEmpty(templateNode)){
                ExceptionUtil.throwBaseException(WorkFlowCode.WORKFLOW_TEMPLATE_NODE_NOT_FOUND);
            }
            if(!templateNode.getBoolean("is_alert_notification")){
                LoggerUtil.debug("当前节点不支持发送信息");
                return result;
            }
        }
        StringBuffer sb = new StringBuffer();
        FieldSetEntity task = (FieldSetEntity)fse.getValue("task");
        // The status values become the text after IN, which is appended directly into the SQL
        // below rather than bound as parameters.
        String status = SQLUtil.getValueForIn(statusList);
        // 查询本次运转的 审批信息设置
        // 1.如果没有找到记录, 代表逻辑模板节点中, 没有配置; 这是允许的操作, 无需发送信息
        // 2.如果找到了, 那么配置里的消息类型必须存在; 如果没有, 就报错
        sb.setLength(0);
        sb.append("SELECT wm.flow_templates_message_id, wm.uuid, wm.flow_template_uuid, wm.operating_status, wm.send_object, wm.message_type_uuid ");
        sb.append("FROM ess_workflow_flow_templates_message AS wm ");
        sb.append("WHERE flow_template_uuid = ? AND operating_status in ");
        sb.append(status);
        sb.append(" ");
        DataTableEntity approvalInfoConfigs = baseDao.listTable(sb.toString(),
                new Object[]{task.getString("flow_template_uuid")});
        // No configuration is allowed and leaves the result null. If configurations exist, each
        // one must reference an existing ess_message_type row, or an exception is thrown.
        if(CheckUtil.isEmpty(approvalInfoConfigs)){
            LoggerUtil.info("找不到ess_workflow_flow_templates_message记录, 不发送消息");
        }else{
            result = new HashMap<>();
            for(FieldSetEntity approvalInfoConfig : approvalInfoConfigs.getData()){
                String messageTypeId = approvalInfoConfig.getString("message_type_uuid");
                FieldSetEntity messageType = baseDao.getFieldSetEntityByFilter("ess_message_type", "uuid = ?",
                        new Object[]{messageTypeId}, false);
                if(CheckUtil.isEmpty(messageType)){
                    ExceptionUtil.throwBaseException(InfoCode.INFORMATION_INFORMATION_TEMPLATE_NOT_FOUND);
                }
                //根据接受对象token配置找到对应的接受者
                Collection infoReceivers = getInfoReceivers(approvalInfoConfig.getString("send_object"), fse);
                // Configurations whose token yields no receivers add nothing, so the map can come
                // back empty rather than null. Otherwise the map is scanned for a key whose UUID
                // equals message_type_uuid. Example: two configurations of type M with tokens
                // applicant and next_examiner produce one key M holding the union of both sets.
                if(!CheckUtil.isEmpty(infoReceivers)){
                    //同一消息类型的多条配置合并接收者
                    Collection receivers = result.entrySet().stream().filter(entry -> messageTypeId.equals(((FieldSetEntity) entry.getKey()).getUUID()))
                            .map(Map.Entry::getValue).findFirst().orElse(null);
                    if(CheckUtil.isEmpty(receivers)){
                        receivers = new HashSet<>();
                        result.put(messageType, receivers);
                    }
                    receivers.addAll(infoReceivers);
                }
            }
        }
        return result;
    }
}
