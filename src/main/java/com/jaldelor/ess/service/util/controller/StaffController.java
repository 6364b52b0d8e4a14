/*
 * Serves one versioned POST endpoint that returns a staff member's subordinates. It reads the
 * parameter entity stored on the request under "requestPara", sends its form data to the staff
 * service, reshapes the result with StreamCustomUtil and returns it as JSON text. A LogUtil built
 * per call logs the request, reference data, user, response or exception, and ends its log in
 * finally. A BaseException answers with its own code and message; any other exception answers with
 * the common unknown-failure code and text.
 */
package com.jaldelor.ess.service.util.controller;

import com.jaldelor.base.core.controller.support.AbstractBaseController;
import com.jaldelor.base.core.entity.FieldSetEntity;
import com.jaldelor.base.core.entity.RequestParameterEntity;
import com.jaldelor.base.core.exception.BaseException;
import com.jaldelor.base.module.sys.version.ApiVersion;
import com.jaldelor.ess.service.util.config.exception.code.CommonCode;
import com.jaldelor.ess.service.util.service.staff.IStaffService;
import com.jaldelor.ess.service.util.util.ExtensionUtil;
import com.jaldelor.ess.service.util.util.LogUtil;
import com.jaldelor.ess.service.util.util.stream.StreamCustomUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 员工微服务
 *
 */

@RestController
@RequestMapping(value = "/api/server/staff")
public class StaffController extends AbstractBaseController {

    /**
     * Injected service that the handler does not call directly; it calls the instance returned by
     * getProxyInstance.
     */
    @Autowired
    IStaffService staffService;

    /**
     * 获取下级员工的假期余额（员工）
     */
    @RequestMapping(value = "/get-subordinate-vacation-balance/{version}", method = RequestMethod.POST)
    @ApiVersion(1)
    public String getSubordinateVacationBalance(HttpServletRequest request) {

        // A new LogUtil is built on every call, and the logStart made here is closed by logEnd in
        // the finally block.
        LogUtil logUtil = new LogUtil();
        logUtil.logStart(LogUtil.INFO);

        // If no "requestPara" attribute is set, requestParameter is null and getFormData throws
        // NullPointerException, which the generic catch turns into the unknown-failure response.
        try {
            //参数对象获取
            RequestParameterEntity requestParameter = (RequestParameterEntity) request.getAttribute("requestPara");

            //--请求日志
            logUtil.logRequest(LogUtil.INFO, requestParameter);  //请求日志
            //--参考信息日志
            logUtil.logRefInfo(LogUtil.INFO);        //参考信息日志
            // --用户信息日志
            logUtil.logUserInfo(LogUtil.INFO);        //用户信息日志

            //取得请求中的form中的数据
            FieldSetEntity fse = requestParameter.getFormData();

            //サービス呼び出し
            IStaffService service = (IStaffService) this.getProxyInstance(staffService);
            Object result;

            // The same form data goes both to the service and to organizationData below, so that
            // step sees the original request fields alongside the service result.
            result = service.getSubordinateList(fse);

            // The reshaped value replaces the raw service result, and only the reshaped value is
            // serialised.
            result = StreamCustomUtil.organizationData(fse, result,false);

            //发送返回结果
            String response = ExtensionUtil.appendAndOutPut(ExtensionUtil.parseEntityToJson(result));
            //返回结果日志
            logUtil.logResponse(LogUtil.INFO, response);

            return response;

        } catch (BaseException e) {
            e.printStackTrace();
            //----异常日志
            logUtil.logException(LogUtil.INFO, e);//异常日志
            // Sends the INFO log to the ERROR level as well, so the failure is also recorded at
            // error level.
            logUtil.copy(LogUtil.INFO, LogUtil.ERROR, false);

            //发送返回结果
            String result = error(e.getCode(), e.getMessage());
            // A BaseException carries its own code and message, and these reach the caller
            // unchanged.
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            //----异常日志
            logUtil.logException(LogUtil.INFO, e);//异常日志
            logUtil.copy(LogUtil.INFO, LogUtil.ERROR, false);

            //发送返回结果
            String result = error(CommonCode.COMMON_UNKNOWN_FAIL.getValue(), CommonCode.COMMON_UNKNOWN_FAIL.getText());
            // A fixed code and text hide the exception detail from the caller; the detail exists
            // only in the log written above.
            return result;

        } finally {
            //结束日志
            String message = logUtil.logEnd(LogUtil.INFO);

            // Being in finally, this runs after success and after both failure paths, passing
            // logEnd's message at ERROR level.
            logUtil.logIfLevelMessageNotNull(LogUtil.ERROR, message);
            logUtil.logLevelOut();
        }

    }

}
