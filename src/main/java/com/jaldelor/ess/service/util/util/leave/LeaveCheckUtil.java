/*
 * Empty class whose behaviour comes entirely from BaseService.
 */
package com.jaldelor.ess.service.util.util.leave;

import com.jaldelor.ess.service.util.service.base.BaseService;

public class LeaveCheckUtil extends BaseService {
}
