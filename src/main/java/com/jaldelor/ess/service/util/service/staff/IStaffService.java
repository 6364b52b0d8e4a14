/*
 * Contract for listing the staff below a given or current staff member.
 */
package com.jaldelor.ess.service.util.service.staff;

import com.jaldelor.base.core.entity.FieldSetEntity;

public interface IStaffService {
    Object getSubordinateList(FieldSetEntity fse) throws Exception;
}
