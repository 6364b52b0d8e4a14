// Stand-in for the platform class com.jaldelor.base.module.sys.entity.SystemUser (the platform cannot be had):
// a mrbase_sys_users row with its mrbase_sys_staffs row.
package com.jaldelor.base.module.sys.entity;

import com.jaldelor.base.core.entity.FieldSetEntity;

public class SystemUser {

    private final FieldSetEntity user;

    private final FieldSetEntity currentStaff;

    public SystemUser(FieldSetEntity user, FieldSetEntity currentStaff) {
        this.user = user;
        this.currentStaff = currentStaff == null ? new FieldSetEntity() : currentStaff;
    }

    public FieldSetEntity getCurrentStaff() {
        return currentStaff;
    }

    public int getUser_id() {
        return user.getInteger("user_id");
    }

    public String getOrg_level_uuid() {
        return currentStaff.getString("org_level_uuid");
    }

    public String getUser_name() {
        return user.getString("user_name");
    }

    public String getUser_account() {
        return user.getString("user_account");
    }

    public String getStatus() {
        return user.getString("status");
    }

    public String getLanguageCode() {
        return user.getString("default_language");
    }
}
