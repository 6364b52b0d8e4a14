/*
 * Represents a staff member that can be built from just a user id and loaded when needed.
 * getTarget and getToken each fill the cached FieldSetEntity from mrbase_sys_staffs by matching
 * user_id to id whenever it is missing, so later calls reuse that row, and setTarget can supply it
 * to skip the query.
 */
package com.jaldelor.ess.service.util.service.info.model.targetModel;

import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.ess.service.util.util.CheckUtil;

public class StaffTarget extends Target{

    String id;
    FieldSetEntity target;
    public StaffTarget(){}

    public StaffTarget(String id, FieldSetEntity target) {
        this.id = id;
        this.target = target;
    }

    public static StaffTarget getInstance(){
        StaffTarget result = new StaffTarget();
        return result;
    }

    public static StaffTarget getInstance(String id, FieldSetEntity target){
        StaffTarget result = new StaffTarget(id, target);
        return result;
    }

    @Override
    public boolean isEmpty() {
        Boolean result = null;
        // Empty only when both id and the cached row are empty; an id alone, or a row alone, makes
        // the target non-empty.
        if(CheckUtil.isEmpty(this.id) && CheckUtil.isEmpty(this.target)){
            result = true;
        }else {
            result = false;
        }
        return result;
    }

    @Override
    public String getToken() {
        String result = null;
        FieldSetEntity staff = this.target;
        if ( (CheckUtil.isEmpty(staff)) && (!CheckUtil.isEmpty(this.id)) ){
            // The loaded row is stored in this.target, so a later getTarget call returns it
            // without querying again.
            this.target = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[]{this.id}, false);
            staff = this.target;
        }
        if (!CheckUtil.isEmpty(staff)){
            result = staff.getString("user_id");
        }
        return result;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public StaffTarget setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public FieldSetEntity getTarget() {
        if ( (CheckUtil.isEmpty(this.target)) && (!CheckUtil.isEmpty(this.id)) ){
            this.target = baseDao.getFieldSetEntityByFilter("mrbase_sys_staffs", "user_id = ?", new Object[]{this.id}, false);
        }
        return this.target;
    }

    @Override
    public Target setTarget(Object target) {
        // A non-null argument that is not a FieldSetEntity throws ClassCastException here; null
        // clears the cached row.
        this.target = (FieldSetEntity) target;
        return this;
    }
}
