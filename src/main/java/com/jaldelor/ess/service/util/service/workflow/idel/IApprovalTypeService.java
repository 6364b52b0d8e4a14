/*
 * Defines the contract that each workflow approval type implements: hooks before and after the
 * first, normal and last nodes, around revoke and redo, pre- and post-application checks, and
 * lookups for padding, application details and the approval template. Three default methods are
 * shared by all implementations. setPermission writes flags on the request entity that say what
 * the current user may do on the latest task node. setStatus derives a business_action code from
 * the latest node. updateApplication sets the application record's approval_status to 2. setStatus
 * and updateApplication read a public field named baseDao from the implementing class by
 * reflection, and fail with COMMON_UNKNOWN_FAIL if it is absent.
 */
package com.jaldelor.ess.service.util.service.workflow.idel;

import com.jaldelor.base.core.dao.BaseDao;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.core.spring.context.SpringMVCContextHolder;
import com.jaldelor.base.module.sys.entity.SystemUser;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ExceptionUtil;
import com.jaldelor.ess.service.util.util.PaddingUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/*** 工作流审批类型业务接口 ***/
public interface IApprovalTypeService extends IBaseService {

    /** 工作流审批类型业务查询前的数据整理 **/
    Object padding(FieldSetEntity fse) throws BaseException;

    /** 工作流审批类型业务申请表数据详情 **/
    Object getApplicationTableDetails(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型第一节点之前的服务 ***/
    void beforeTheFirstNode(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型第一节点之后的服务 ***/
    void afterTheFirstNode(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型最后节点之前的服务 ***/
    void beforeTheLastNode(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型最后节点之后的服务 ***/
    void afterTheLastNode(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型普通节点之前的服务 ***/
    void beforeTheNormalNode(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型普通节点之后的服务 ***/
    void afterTheNormalNode(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型撤回之前的服务 ***/
    void beforeRevoke(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型撤回之后的服务 ***/
    void afterRevoke(FieldSetEntity fse) throws BaseException;

    /*** 工作流审批类型重办 ***/
    void doAgain(FieldSetEntity fse) throws BaseException;

    /** 工作流审批类型申请前置检查 **/
    void applicationPreorderCheck(FieldSetEntity fse) throws BaseException;

    /** 工作流审批类型申请后置检查 **/
    void applicationPostorderCheck(FieldSetEntity fse) throws BaseException;

    /** 工作流审批类型业务审批模板 **/
    Object getApprovalTemplate(FieldSetEntity fse) throws BaseException;

    /*** 设置用户审批权限操作 ***/
    default void setPermission(FieldSetEntity fse) throws BaseException {
        // The current user is needed further down to compare its staff user_id with the operator
        // of the latest task node.
        SystemUser user = SpringMVCContextHolder.getCurrentUser();

        // 获取工作流审批任务实体
        FieldSetEntity task = (FieldSetEntity) fse.getValue("task");
        if( CheckUtil.isEmpty(task) ){
            // When the caller did not put a "task" on the entity, the task is looked up by the
            // business record's uuid, so passing it in saves a query.
            task = baseDao.getFieldSetEntityByFilter("ess_workflow_flow_tasks", "business_data_record_uuid = ?", new String[]{fse.getString("uuid")}, false);
        }
        if(CheckUtil.isEmpty(task)){
            // A record with no workflow task gets no flags at all, not even is_match, so callers
            // must handle the flags being absent.
            return;
        }

        // 流程状态，0=已挂起，1=进行中，2=已完成，3=已中止；
        Integer isMatch = 0; // 默认：查看审批
        // Any status other than "1" (running), for example "2" completed, makes the record
        // view-only; only is_match = 0 is written and the other flags stay unset.
        if( !task.getString("flow_status").equals("1") ) {
            fse.setValue("is_match",isMatch); // 不是进行中状态，只能看
            return;
        }

        // 获取最新的任务节点
        FieldSetEntity taskNode = baseDao.getFieldSetEntityByFilter("ess_workflow_flow_task_node", "flow_task_uuid = ? ORDER BY flow_task_node_id DESC", new String[]{task.getString("uuid")}, false);

        // 是否是操作人
        if( !taskNode.getString("operate_staff_uuid").equals(user.getCurrentStaff().getString("user_id")) ) {
            // The latest node's operate_staff_uuid must equal the current staff's user_id; anyone
            // else, including earlier approvers, can only view.
            fse.setValue("is_match",isMatch); // 不是当前节点处理人，只能看
            return;
        }

        // 是否是最后一个节点
        isMatch = 1; // 需要处理的审批
        // A next_task_node_uuid of "-1" marks the final node, so next "-1" gives "1" and any real
        // uuid gives "0".
        String isFinalTaskNode = taskNode.getString("next_task_node_uuid").equals("-1") ? "1" :"0" ;

        // 如果是申请人
        if( "vnode_application".equals(taskNode.getString("flow_template_node_uuid")) ){
            // The virtual application node belongs to the applicant, who may revoke but not
            // forward or roll back; it is never a first or final sequence, and field_uuid is fixed
            // to "A".
            fse.setValue("is_allow_forward","0");
            fse.setValue("is_allow_revoke","1");
            fse.setValue("is_allow_rollback","0");
            fse.setValue("is_application_sequence","1"); // 是申请人
            fse.setValue("is_first_sequence","0");
            fse.setValue("is_final_sequence","0");
            fse.setValue("field_uuid","A");
            fse.setValue("is_match",isMatch.toString());
            fse.setValue("is_final_task_node",isFinalTaskNode);

        } else {

            // 获取有权限的节点模板
            FieldSetEntity templateNode = baseDao.getFieldSetEntityByFilter("ess_workflow_flow_template_nodes", "uuid = ?", new String[]{taskNode.getString("flow_template_node_uuid")}, false);

            // 计算是否允许转发：①模板允许转发；②当前节点操作类型不是3或4
            Integer isAllowForward = ValueUtil.booleanToInteger(templateNode.getBoolean("is_allow_forward") && !"3".equals(taskNode.getString("business_action_status"))
                                                                                                              && !"4".equals(taskNode.getString("business_action_status")));
            // Forwarding needs both the template flag and an action status other than "3" or "4".
            // For example, a template that allows forwarding with node status "3" still gives "0".
            // Statuses 3 and 4 are the ones setStatus maps to "forward".
            fse.setValue("is_allow_forward",isAllowForward.toString());

            // 赋值节点模板是否允许撤回、退回
            fse.setValue("is_allow_revoke",templateNode.getString("is_allow_revoke"));
            // Revoke and rollback rights are copied unchanged from the template node, unlike
            // forwarding, which also depends on the node's action status.
            fse.setValue("is_allow_rollback",templateNode.getString("is_allow_rollback"));

            // 赋值节点模板是否是申请人、第一审批人、最后的审批人；
            fse.setValue("is_application_sequence","0"); //  不是申请人
            fse.setValue("is_first_sequence",templateNode.getString("is_first_sequence"));
            fse.setValue("is_final_sequence",templateNode.getString("is_final_sequence"));

            // 获取允许更新字段集合
            FieldSetEntity allowUpdateFields = baseDao.getFieldSetEntityByFilter("ess_workflow_template_node_allow_update_fields", "flow_template_node_uuid = ?", new Object[]{templateNode.getString("uuid")}, false);
            if( CheckUtil.isEmpty(allowUpdateFields) ) {
                // Without an allow-update-fields row for the template node, field_uuid is
                // explicitly nulled rather than left over from an earlier value on the entity.
                fse.setValue("field_uuid",null);
            } else {
                fse.setValue("field_uuid",allowUpdateFields.getString("field_uuid"));
            }

            fse.setValue("is_match",isMatch.toString());
            fse.setValue("is_final_task_node",isFinalTaskNode);

        }

    }

    /** 设置业务操作 **/
    default void setStatus(FieldSetEntity fse) throws BaseException{
        try {
            // Class.getField finds only public fields, including inherited ones. A missing or
            // non-public baseDao raises NoSuchFieldException, which the generic catch turns into
            // COMMON_UNKNOWN_FAIL.
            Class clazz = this.getClass();
            // 获取默认接口类实现的数据访问对象BaseDao
            Field baseDaoField = clazz.getField("baseDao");
            BaseDao baseDao = (BaseDao)baseDaoField.get( this );

            FieldSetEntity task = null;
            if( fse.getValue("task") == null ) {
                task = baseDao.getFieldSetEntityByFilter("ess_workflow_flow_tasks", "business_data_record_uuid = ?", new String[]{fse.getString("uuid")}, false);
            } else {
                task = (FieldSetEntity) fse.getValue("task");
            }
            // 获取任务节点排序
            DataTableEntity taskNodes = baseDao.listTable("ess_workflow_flow_task_node", "flow_task_uuid = ?", new String[]{task.getString("uuid")}, "updated_utc_datetime desc");

            // The nodes are sorted by updated_utc_datetime descending, so index 0 is the most
            // recently updated node. setPermission instead picks the latest node by
            // flow_task_node_id.
            FieldSetEntity latestTaskNode = taskNodes.getFieldSetEntity(0); // 获取最新的业务操作类型

            // 流程状态：0=已挂起；1=进行中；2=已完成；3=已中止；
            if (task.getString("flow_status").equals("1")) {
                // The mapping is: empty becomes "send" (the application node), "1"/"2" become
                // "back", "3"/"4" become "forward", and any other value fails.
                String actionStatus = latestTaskNode.getString("business_action_status");
                // 第一节点是申请人，这里操作为空的状态就是申请
                if (StringUtils.isEmpty(actionStatus)) {
                    fse.setValue("business_action", "send"); // 申请（因为申请节点的业务操作值是空）
                } else if (actionStatus.equals("1") || actionStatus.equals("2")) {
                    fse.setValue("business_action", "back");
                } else if (actionStatus.equals("3") || actionStatus.equals("4")) {
                    fse.setValue("business_action", "forward");
                } else {
                    ExceptionUtil.throwBaseException(CommonCode.COMMON_UNKNOWN_FAIL);
                }
            } else {
                // 其他：流程不在进行中，沿用最新节点的业务操作
                fse.setValue("business_action", latestTaskNode.getValue("business_action"));
            }
        } catch (BaseException baseException){
            // BaseException is rethrown as is, so specific codes such as the one thrown for an
            // unknown status are not replaced by the generic failure below.
            throw baseException;
        } catch (Exception e) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_UNKNOWN_FAIL);
        }
    }

    /** 重办更新申请表基本信息表 **/
    default void updateApplication(FieldSetEntity fse) throws BaseException {
        try {
            // 没有申请表数据时不做处理
            FieldSetEntity application = (FieldSetEntity)fse.getValue("application");
            // The method returns before the reflection lookup when there is no application, so it
            // then needs no baseDao.
            if( CheckUtil.isEmpty(application) ) return;

            Class clazz = this.getClass();

            Field baseDaoField = clazz.getField("baseDao");
            BaseDao baseDao = (BaseDao)baseDaoField.get( this );

            // Unlike setStatus, the task is not looked up here, so the caller must put "task" on
            // the entity; the target table name comes from its business_data_table_name.
            FieldSetEntity task = (FieldSetEntity) fse.getValue("task");
            String nowTime = fse.getString("nowTime");

            // 设置更新表名
            application.setTableName(task.getString("business_data_table_name"));

            // 更新【申请基本信息表】：申请状态改为2
            application.setValue("approval_status","2");
            // The request's nowTime is handed to PaddingUtil together with the record before the
            // update is saved with the request's system-language-code.
            PaddingUtil.setAddOrUpdateMessage(nowTime, application);
            // 更新，保存。
            baseDao.update(application, fse.getString("system-language-code"));
        } catch (BaseException baseException){
            throw baseException;
        } catch (Exception e) {
            ExceptionUtil.throwBaseException(CommonCode.COMMON_UNKNOWN_FAIL);
        }
    }


}
