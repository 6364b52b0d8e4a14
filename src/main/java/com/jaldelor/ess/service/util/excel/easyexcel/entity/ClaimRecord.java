/*
 * Bean for one claim form record in Excel export and import, with EasyExcel annotations that style
 * the sheet. The class-level annotations give a solid head fill, head rows 35 high, a default
 * column width of 30, 16-point Arial head text, and thin-bordered, centred 12-point Arial content.
 * Each Excel column field carries both an @ExcelProperty header and an @MrcTableField name, while
 * @MrcTableName lists the two tables the fields are drawn from. Setters return this so they can be
 * chained, and the nested item list is left out of Excel entirely.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentFontStyle;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.alibaba.excel.annotation.write.style.HeadFontStyle;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;
import com.alibaba.excel.annotation.write.style.HeadStyle;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.MrcTableField;
import com.jaldelor.ess.service.util.excel.easyexcel.annotation.MrcTableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * 描述：报销单信息
 *
 */
@HeadStyle(fillPatternType = FillPatternType.SOLID_FOREGROUND, fillForegroundColor = 9)
// 表头行高35
@HeadRowHeight(35)
@ColumnWidth(30)
// 头字体大小16
@HeadFontStyle(fontHeightInPoints = 16, fontName = "Arial")

@ContentStyle(fillPatternType = FillPatternType.SOLID_FOREGROUND, fillForegroundColor = 9, borderTop = BorderStyle.THIN
        , borderBottom = BorderStyle.THIN, borderLeft = BorderStyle.THIN, borderRight = BorderStyle.THIN, horizontalAlignment = HorizontalAlignment.CENTER, verticalAlignment = VerticalAlignment.CENTER)

@ContentFontStyle(fontHeightInPoints = 12, fontName = "Arial")
@MrcTableName({"ess_clm_claim_form_records", "ess_workflow_flow_task_node"})
public class ClaimRecord implements Serializable {


    // Excel header and mapped name are the same for this field and for every other field except
    // submissionUtcDate.
    @ExcelProperty("swift_number")
    @MrcTableField("swift_number")
    private String swiftNumber;

    @ExcelProperty("claim_form_name")
    @MrcTableField("claim_form_name")
    private String claimFormName;

    // Width 45 overrides the class-wide default of 30 for this column only.
    @ColumnWidth(45)
    @ExcelProperty("claim_form_description")
    @MrcTableField("claim_form_description")
    private String claimFormDescription;

    // Columns without their own @ColumnWidth, such as this one, use the class default of 30.
    @ExcelProperty("claim_type_uuid")
    @MrcTableField("claim_type_uuid")
    private String claimTypeUuid;

    @ExcelProperty("currency_uuid")
    @MrcTableField("currency_uuid")
    private String currencyUuid;

    // BigDecimal keeps the amount exact; the column is 35 wide to make room for long amounts.
    @ColumnWidth(35)
    @ExcelProperty("claim_total_amount")
    @MrcTableField("claim_total_amount")
    private BigDecimal claimTotalAmount;

    // Header "submission_utc_date" differs from the mapped name "submission_utc_datetime", and the
    // value is held as a String, not a date type.
    @ColumnWidth(40)
    @ExcelProperty("submission_utc_date")
    @MrcTableField("submission_utc_datetime")
    private String submissionUtcDate;

    @ExcelProperty("approval_status")
    @MrcTableField("approval_status")
    private String approvalStatus;

    @ExcelProperty("payment_method")
    @MrcTableField("payment_method")
    private String paymentMethod;

    @ExcelProperty("payment_reference")
    @MrcTableField("payment_reference")
    private String paymentReference;

    @ExcelProperty("submit_staff_uuid")
    @MrcTableField("submit_staff_uuid")
    private String submitStaffUuid;


    // The next two staff uuid columns are widened to 35.
    @ColumnWidth(35)
    @ExcelProperty("applicant_staff_uuid")
    @MrcTableField("applicant_staff_uuid")
    private String applicantStaffUuid;

    @ColumnWidth(35)
    @ExcelProperty("operate_staff_uuid")
    @MrcTableField("operate_staff_uuid")
    private String operateStaffUuid;

    // The comment column is widened to 40.
    @ColumnWidth(40)
    @ExcelProperty("operate_comment")
    @MrcTableField("operate_comment")
    private String operateComment;

    @ExcelProperty("operate_result")
    @MrcTableField("operate_result")
    private String operateResult;

    // @ExcelIgnore keeps this list out of the columns EasyExcel writes and reads, and it has no
    // @MrcTableField mapping.
    @ExcelIgnore
    private List<ClaimRecordItem> claimRecordItemList;

    public String getSwiftNumber() {
        return swiftNumber;
    }

    // Returning this allows chains such as new
    // ClaimRecord().setSwiftNumber(a).setApprovalStatus(b).
    public ClaimRecord setSwiftNumber(String swiftNumber) {
        this.swiftNumber = swiftNumber;
        return this;
    }

    public String getClaimFormName() {
        return claimFormName;
    }

    public ClaimRecord setClaimFormName(String claimFormName) {
        this.claimFormName = claimFormName;
        return this;
    }

    public String getClaimFormDescription() {
        return claimFormDescription;
    }

    public ClaimRecord setClaimFormDescription(String claimFormDescription) {
        this.claimFormDescription = claimFormDescription;
        return this;
    }

    public String getClaimTypeUuid() {
        return claimTypeUuid;
    }

    public ClaimRecord setClaimTypeUuid(String claimTypeUuid) {
        this.claimTypeUuid = claimTypeUuid;
        return this;
    }

    public String getCurrencyUuid() {
        return currencyUuid;
    }

    public ClaimRecord setCurrencyUuid(String currencyUuid) {
        this.currencyUuid = currencyUuid;
        return this;
    }

    // Returns the stored BigDecimal, which is null until set.
    public BigDecimal getClaimTotalAmount() {
        return claimTotalAmount;
    }

    public ClaimRecord setClaimTotalAmount(BigDecimal claimTotalAmount) {
        this.claimTotalAmount = claimTotalAmount;
        return this;
    }

    // Returns the submission time as text; parsing it is left to the caller.
    public String getSubmissionUtcDate() {
        return submissionUtcDate;
    }

    public ClaimRecord setSubmissionUtcDate(String submissionUtcDate) {
        this.submissionUtcDate = submissionUtcDate;
        return this;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public ClaimRecord setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
        return this;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public ClaimRecord setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public ClaimRecord setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
        return this;
    }

    public String getSubmitStaffUuid() {
        return submitStaffUuid;
    }

    public ClaimRecord setSubmitStaffUuid(String submitStaffUuid) {
        this.submitStaffUuid = submitStaffUuid;
        return this;
    }

    public String getApplicantStaffUuid() {
        return applicantStaffUuid;
    }

    public ClaimRecord setApplicantStaffUuid(String applicantStaffUuid) {
        this.applicantStaffUuid = applicantStaffUuid;
        return this;
    }

    public String getOperateStaffUuid() {
        return operateStaffUuid;
    }

    public ClaimRecord setOperateStaffUuid(String operateStaffUuid) {
        this.operateStaffUuid = operateStaffUuid;
        return this;
    }

    public String getOperateComment() {
        return operateComment;
    }

    public ClaimRecord setOperateComment(String operateComment) {
        this.operateComment = operateComment;
        return this;
    }

    public String getOperateResult() {
        return operateResult;
    }

    public ClaimRecord setOperateResult(String operateResult) {
        this.operateResult = operateResult;
        return this;
    }

    // Returns the same list reference that the setter stored, not a copy.
    public List<ClaimRecordItem> getClaimRecordItemList() {
        return claimRecordItemList;
    }

    // Stores the given list as is, so later changes to it through the caller's reference are seen
    // here.
    public ClaimRecord setClaimRecordItemList(List<ClaimRecordItem> claimRecordItemList) {
        this.claimRecordItemList = claimRecordItemList;
        return this;
    }
}
