/*
 * Declares delegation (proxy) management for approvals and default read queries over the
 * delegation type and delegation record tables. Each query joins the two tables on
 * flow_proxy_type_uuid, limits rows to one business table name, and keeps only delegations active
 * now in UTC. isAgent and getAgent test a specific delegator–delegate pair. getClient lists the
 * staff who have delegated to a person, and getProxy returns one person's current delegate.
 * getProxyChain calls getProxy repeatedly, feeding each delegate back in as the next delegator, to
 * build the ordered chain that IApprovalActionService.doProxy forwards a task node along.
 */
package com.jaldelor.ess.service.util.service.workflow.idel;

import com.jaldelor.base.common.lang.StringUtils;
import com.jaldelor.base.core.entity.DataTableEntity;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.ess.service.util.service.base.IBaseService;
import com.jaldelor.ess.service.util.util.CheckUtil;
import com.jaldelor.ess.service.util.util.ValueUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:
 * IApprovalProxyService
 * </p>
 * <p>Description:
 * 工作流代理服务接口
 * </p>
 *
 */
public interface IApprovalProxyService extends IBaseService{

    /**
     * 获取代办列表
     *
     * @param fse 代办查询条件
     * @return 结果集
     * @throws BaseException
     */
    Object getApprovalProxyList(FieldSetEntity fse) throws BaseException;

    /**
     * 获取代办详情
     *
     * @param fse 代办查询条件
     * @return 结果信息
     * @throws BaseException
     */
    Object getApprovalProxyDetails(FieldSetEntity fse) throws BaseException;

    /**
     * 添加代办
     *
     * @param fse 代办内容
     * @return 结果信息
     * @throws BaseException
     */
    Object addApprovalProxy(FieldSetEntity fse) throws BaseException;

    /**
     * 更新代办
     *
     * @param fse 代办内容
     * @return 结果信息
     * @throws BaseException
     */
    Object updateApprovalProxy(FieldSetEntity fse) throws BaseException;

    /**
     * 删除代办
     *
     * @param fse 代办内容(类型,uuid...)
     * @return 结果信息
     * @throws BaseException
     */
    Object deleteApprovalProxy(FieldSetEntity fse) throws BaseException;

    /**
     * 校验委托是否有效
     *
     * @param agentId   委托人唯一标识
     * @param proxyId   被委托人唯一标识
     * @param tableName 业务对应数据表名
     * @return 是否有效
     */
    default boolean isAgent(String agentId, String proxyId, String tableName) throws BaseException{
        // Any blank argument answers false without touching the database.
        if(StringUtils.isEmpty(agentId) || StringUtils.isEmpty(proxyId) || StringUtils.isEmpty(tableName)){
            return false;
        }
        // One timestamp is bound twice, giving effective_start <= now < effective_end, so a
        // delegation ending exactly now is already inactive.
        String now = ValueUtil.getSystemUTCDateTime();
        StringBuffer sb = new StringBuffer();
        //flow_proxy_type_id, uuid, proxy_name, proxy_description, business_data_table_name, remarks, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        //proxy_approval_id, uuid, flow_proxy_type_uuid, agent_staff_uuid, proxy_staff_uuid, proxy_reason, effective_start, effective_start_zone, effective_end, effective_end_zone, is_forward_all_incompleted_items_now, is_return_all_incompleted_items_whenexpired, org_level_uuid, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        sb.append("SELECT t.flow_proxy_type_id, t.uuid, t.proxy_name, t.proxy_description, t.business_data_table_name, t.remarks, t.created_by, t.created_utc_datetime, t.updated_by, t.updated_utc_datetime, ");
        sb.append("p.proxy_approval_id, p.uuid, p.flow_proxy_type_uuid, p.agent_staff_uuid, p.proxy_staff_uuid, p.proxy_reason, p.effective_start, p.effective_start_zone, p.effective_end, p.effective_end_zone, ");
        sb.append("p.is_forward_all_incompleted_items_now, p.is_return_all_incompleted_items_whenexpired, p.org_level_uuid, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_flow_proxy_approval_type AS t, mrbase_sys_flow_proxy_approval AS p ");
        sb.append("WHERE p.agent_staff_uuid = ? AND p.proxy_staff_uuid = ? AND t.uuid = p.flow_proxy_type_uuid AND t.business_data_table_name = ? AND effective_start <= ? AND p.effective_end > ? ");
        sb.append("ORDER BY effective_end DESC ");
        // Ordering does not matter here; any matching row means true.
        DataTableEntity agents = baseDao.listTable(sb.toString(), new Object[]{agentId, proxyId, tableName, now, now});
        if(CheckUtil.isEmpty(agents)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 获取委托信息(将该委托人视为委托人时有效的委托代理)
     *
     * @param agentId   委托人唯一标识
     * @param proxyId   被委托人唯一标识
     * @param tableName 业务对应数据表名
     * @return 委托信息
     */
    default FieldSetEntity getAgent(String agentId, String proxyId, String tableName) throws BaseException{
        // Blank arguments return null without a query.
        if(StringUtils.isEmpty(agentId) || StringUtils.isEmpty(proxyId) || StringUtils.isEmpty(tableName)){
            return null;
        }
        String now = ValueUtil.getSystemUTCDateTime();
        StringBuffer sb = new StringBuffer();
        //flow_proxy_type_id, uuid, proxy_name, proxy_description, business_data_table_name, org_level_uuid, remarks, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        //proxy_approval_id, uuid, flow_proxy_type_uuid, agent_staff_uuid, proxy_staff_uuid, proxy_reason, effective_start, effective_start_zone, effective_end, effective_end_zone, is_forward_all_incompleted_items_now, is_return_all_incompleted_items_whenexpired, org_level_uuid, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        sb.append("SELECT t.flow_proxy_type_id, t.uuid, t.proxy_name, t.proxy_description, t.business_data_table_name, t.org_level_uuid, t.remarks, t.created_by, t.created_utc_datetime, t.updated_by, t.updated_utc_datetime, ");
        sb.append("p.proxy_approval_id, p.uuid, p.flow_proxy_type_uuid, p.agent_staff_uuid, p.proxy_staff_uuid, p.proxy_reason, p.effective_start, p.effective_start_zone, p.effective_end, p.effective_end_zone, ");
        sb.append("p.is_forward_all_incompleted_items_now, p.is_return_all_incompleted_items_whenexpired, p.org_level_uuid, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_flow_proxy_approval_type AS t, mrbase_sys_flow_proxy_approval AS p ");
        sb.append("WHERE p.agent_staff_uuid = ? AND p.proxy_staff_uuid = ? AND t.uuid = p.flow_proxy_type_uuid AND t.business_data_table_name = ? AND effective_start <= ? AND p.effective_end > ? ");
        sb.append("ORDER BY effective_end DESC ");
        DataTableEntity agents = baseDao.listTable(sb.toString(), new Object[]{agentId, proxyId, tableName, now, now});
        if(CheckUtil.isEmpty(agents)){
            return null;
        }else{
            // Because of ORDER BY effective_end DESC, row 0 is the active delegation that lasts
            // longest.
            return agents.getFieldSetEntity(0);
        }
    }

    /**
     * 获取客户信息(以被委托人的视角, 查询将该被委托人的视为被委托人时当前有效的委托代理)
     *
     * @param proxyId   被委托人唯一标识
     * @param tableName 业务对应数据表名
     * @return 客户信息(结果rows为多行, 代表有多个客户)
     */
    default DataTableEntity getClient(String proxyId, String tableName) throws BaseException{
        // Blank arguments return null; null is also returned when no active delegation names
        // proxyId as delegate.
        if(StringUtils.isEmpty(proxyId) || StringUtils.isEmpty(tableName)){
            return null;
        }
        DataTableEntity result = null;
        String now = ValueUtil.getSystemUTCDateTime();
        StringBuffer sb = new StringBuffer();
        //flow_proxy_type_id, uuid, proxy_name, proxy_description, business_data_table_name, org_level_uuid, remarks, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        //proxy_approval_id, uuid, flow_proxy_type_uuid, agent_staff_uuid, proxy_staff_uuid, proxy_reason, effective_start, effective_start_zone, effective_end, effective_end_zone, is_forward_all_incompleted_items_now, is_return_all_incompleted_items_whenexpired, org_level_uuid, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        sb.append("SELECT t.flow_proxy_type_id, t.uuid, t.proxy_name, t.proxy_description, t.business_data_table_name, t.org_level_uuid, t.remarks, t.created_by, t.created_utc_datetime, t.updated_by, t.updated_utc_datetime, ");
        sb.append("p.proxy_approval_id, p.uuid, p.flow_proxy_type_uuid, p.agent_staff_uuid, p.proxy_staff_uuid, p.proxy_reason, p.effective_start, p.effective_start_zone, p.effective_end, p.effective_end_zone, ");
        sb.append("p.is_forward_all_incompleted_items_now, p.is_return_all_incompleted_items_whenexpired, p.org_level_uuid, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_flow_proxy_approval_type AS t, mrbase_sys_flow_proxy_approval AS p ");
        sb.append("WHERE p.proxy_staff_uuid = ? AND t.uuid = p.flow_proxy_type_uuid AND t.business_data_table_name = ? AND effective_start <= ? AND p.effective_end > ? ");
        sb.append("ORDER BY effective_end DESC ");
        DataTableEntity agents = baseDao.listTable(sb.toString(), new Object[]{proxyId, tableName, now, now});
        if(CheckUtil.isEmpty(agents)){
            return null;
        }else{
            result = new DataTableEntity();
            // Each active delegation maps its agent_staff_uuid to a mrbase_sys_staffs row by
            // user_id. Missing staff rows are skipped, so the table can be empty, not null. A
            // delegator with two active rows appears twice.
            for(FieldSetEntity agent : agents.getData()){
                FieldSetEntity staff = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[]{agent.getString("agent_staff_uuid")}, false);
                if(!CheckUtil.isEmpty(staff)){
                    result.addFieldSetEntity(staff);
                }
            }
        }
        return result;
    }

    /**
     * 获取被委托人信息(以客户的视角, 获取当前时间段对委托人有效的被委托人)
     *
     * @param agentId   委托人唯一标识
     * @param tableName 业务对应数据表名
     * @return 被委托人信息(返回结果只有一条记录)
     */
    default FieldSetEntity getProxy(String agentId, String tableName) throws BaseException{
        // Null is returned for blank input, when there is no active delegation, or when the
        // delegate has no staff row.
        if(StringUtils.isEmpty(agentId) || StringUtils.isEmpty(tableName)){
            return null;
        }
        String now = ValueUtil.getSystemUTCDateTime();
        StringBuffer sb = new StringBuffer();
        //flow_proxy_type_id, uuid, proxy_name, proxy_description, business_data_table_name, remarks, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        //proxy_approval_id, uuid, flow_proxy_type_uuid, agent_staff_uuid, proxy_staff_uuid, proxy_reason, effective_start, effective_start_zone, effective_end, effective_end_zone, is_forward_all_incompleted_items_now, is_return_all_incompleted_items_whenexpired, org_level_uuid, created_by, created_utc_datetime, updated_by, updated_utc_datetime
        sb.append("SELECT t.flow_proxy_type_id, t.uuid, t.proxy_name, t.proxy_description, t.business_data_table_name, t.remarks, t.created_by, t.created_utc_datetime, t.updated_by, t.updated_utc_datetime, ");
        sb.append("p.proxy_approval_id, p.uuid, p.flow_proxy_type_uuid, p.agent_staff_uuid, p.proxy_staff_uuid, p.proxy_reason, p.effective_start, p.effective_start_zone, p.effective_end, p.effective_end_zone, ");
        sb.append("p.is_forward_all_incompleted_items_now, p.is_return_all_incompleted_items_whenexpired, p.org_level_uuid, p.created_by, p.created_utc_datetime, p.updated_by, p.updated_utc_datetime ");
        sb.append("FROM mrbase_sys_flow_proxy_approval_type AS t, mrbase_sys_flow_proxy_approval AS p ");
        sb.append("WHERE p.agent_staff_uuid = ? AND t.uuid = p.flow_proxy_type_uuid AND t.business_data_table_name = ? AND effective_start <= ? AND p.effective_end > ? ");
        sb.append("ORDER BY effective_end DESC ");
        DataTableEntity agents = baseDao.listTable(sb.toString(), new Object[]{agentId, tableName, now, now});
        if(CheckUtil.isEmpty(agents)){
            return null;
        }
        FieldSetEntity result = null;
        // Only the row with the latest effective_end counts. The staff row returned exposes
        // user_id, which getProxyChain uses as the next delegator.
        result = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[]{agents.getFieldSetEntity(0).getString("proxy_staff_uuid")}, false);
        return result;
    }

    /**
     * 获取被委托人信息(以客户的视角, 获取当前时间段对客户有效的被委托人列表)
     *
     * @param agentId   委托人唯一标识
     * @param tableName 业务对应数据表名
     * @return 被委托人信息链
     */
    default List<FieldSetEntity> getProxyChain(String agentId, String tableName) throws BaseException{
        if(StringUtils.isEmpty(agentId) || StringUtils.isEmpty(tableName)){
            return null;
        }
        List<FieldSetEntity> result = null;
        // Keyed by user_id, this keeps hop order and detects a repeated delegate.
        Map<String, FieldSetEntity> map = new LinkedHashMap<>();
        boolean flag = true;
        // At most 10 hops are taken. A longer chain without repeats is cut to its first 10
        // delegates.
        for(int count = 0; flag && count < 10; count++){
            FieldSetEntity proxy = getProxy(agentId, tableName);
            if(!CheckUtil.isEmpty(proxy)){
                String key = proxy.getString("user_id");
                // Example: A delegates to B and B delegates to A. Pass 0 adds B, and pass 1 adds
                // A. Pass 2 finds B again, so the result is [B]. agentId is not advanced after a
                // repeat, so each remaining pass finds the same repeat and rebuilds the same
                // one-element list until count reaches 10.
                if(map.containsKey(key)){
                    // 委托出现循环时只保留第一个被委托人
                    result = new ArrayList<>();
                    FieldSetEntity f = new ArrayList<>(map.values()).get(0);
                    result.add(f);
                }else{
                    // The map's key is the delegate's user_id.
                    map.put(key, proxy);
                    // 沿委托链继续查找下一个被委托人
                    agentId = key;
                }
            }else{
                flag = false;
            }
        }
        // Without a repeat, the chain is every delegate in hop order. Example: A→B, B→C, and C
        // with no delegate gives [B, C]. With no delegate at all, the map is empty and null is
        // returned.
        if(CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(map)){
            result = new ArrayList<>(map.values());
        }
        return result;
    }
}
