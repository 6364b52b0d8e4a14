/*
 * Describes one claim-form line item as a row for EasyExcel. Each field's ExcelProperty value is
 * the column header text used when the sheet is written or read. Its MrcTableField value names a
 * table column: the class-level MrcTableName gives the item table, while the swift number field
 * carries its own MrcTableName for the record table. Class-level annotations set the header and
 * body cell styles, and per-field ColumnWidth values override the class default width. Monetary
 * values are BigDecimal, while identifiers and the payout time stay as plain strings, and every
 * setter returns the same instance so an item can be filled in one chained expression.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.entity;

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

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * The header and the body both use a solid fill with the same foreground colour index. The header
 * uses 16-point Arial in a 35-high row; the body uses 12-point Arial, thin borders on all four
 * sides and text centred both ways. Columns without their own ColumnWidth get width 30.
 */
@HeadStyle(fillPatternType = FillPatternType.SOLID_FOREGROUND,fillForegroundColor = 9)
@HeadRowHeight(35)
@ColumnWidth(value = 30)
@HeadFontStyle(fontHeightInPoints = 16,fontName = "Arial")
@ContentStyle(
		fillPatternType = FillPatternType.SOLID_FOREGROUND,
		fillForegroundColor = 9,
		borderTop = BorderStyle.THIN,
		borderBottom = BorderStyle.THIN,
		borderLeft = BorderStyle.THIN,
		borderRight = BorderStyle.THIN,
		horizontalAlignment = HorizontalAlignment.CENTER,
		verticalAlignment = VerticalAlignment.CENTER
) //设置 表头 和 内容样式
@ContentFontStyle(fontHeightInPoints = 12,fontName = "Arial")
@MrcTableName("ess_clm_claim_form_record_items")
public class ClaimRecordItem implements Serializable{
	
	
	/**
	 * 报销单编号
	 */
	@ExcelProperty("swift_number")
	@MrcTableName("ess_clm_claim_form_records")
	@MrcTableField("swift_number")
	private String swiftNumber;

	/**
	 * 报销项目名称
	 */
	@ExcelProperty("claim_item_name")
	@MrcTableField("claim_item_name")
	private String claimItemName;

	/**
	 * 报销项目描述
	 */
	@ColumnWidth(45)
	@ExcelProperty("claim_item_description")
	@MrcTableField("claim_item_description")
	private String claimItemDescription;

	/**
	 * 报销项目类型UUID
	 */
	@ColumnWidth(45)
	@ExcelProperty("claim_item_type_uuid")
	@MrcTableField("claim_item_type_uuid")
	private String claimItemTypeUuid;
	/**
	 * 报销原因uuid
	 */
	@ExcelProperty("claim_reason_uuid")
	@MrcTableField("claim_reason_uuid")
	private String claimReasonUuid;

	/**
	 * 获款日期
	 */
	@ColumnWidth(40)
	@ExcelProperty("payout_utc_date_time")
	@MrcTableField("payout_utc_datetime")
	private String payoutUtcDateTime;

	/**
	 * 报销票据交易单据号
	 */
	@ColumnWidth(35)
	@ExcelProperty("receipt_swift_number")
	@MrcTableField("receipt_swift_number")
	private String receiptSwiftNumber;

	/**
	 * 实际消费币种编号
	 */
	@ColumnWidth(40)
	@ExcelProperty("actual_currency_uuid")
	@MrcTableField("actual_currency_uuid")
	private String actualCurrencyUuid;

	/**
	 * 实际金额
	 */
	@ColumnWidth(25)
	@ExcelProperty("actual_amount")
	@MrcTableField("actual_amount")
	private BigDecimal actualAmount;

	/**
	 * 申报消费币种编号 
	 */
	@ColumnWidth(40)
	@ExcelProperty("claim_currency_uuid")
	@MrcTableField("claim_currency_uuid")
	private String claimCurrencyUuid;

	/**
	 * 申报金额
	 */
	@ColumnWidth(25)
	@ExcelProperty("claim_amount")
	@MrcTableField("claim_amount")
	private BigDecimal claimAmount;

	/**
	 * 核准金额币种编号
	 */
	@ColumnWidth(40)
	@ExcelProperty("approved_currency_uuid")
	@MrcTableField("approved_currency_uuid")
	private String approvedCurrencyUuid;

	/**
	 * 核准金额
	 */
	@ColumnWidth(30)
	@ExcelProperty("approved_amount")
	@MrcTableField("approved_amount")
	private BigDecimal approvedAmount;

	/**
	 * 成本中心UUID
	 */
	@ExcelProperty("cost_center_uuid")
	@MrcTableField("cost_center_uuid")
	private String costCenterUuid;

	/**
	 * 发票图片
	 */
	@ColumnWidth(110)
	@ExcelProperty("attachment_url")
	@MrcTableField("attachment_uuid")
	private String attachmentUuid;
	
	/**
	 * Identifies the parent claim form; its MrcTableName points at the record table rather than
	 * the item table named on the class.
	 */
	public String getSwiftNumber() {
		return swiftNumber;
	}
	/**
	 * Returns this so calls chain: for example, new
	 * ClaimRecordItem().setSwiftNumber(a).setClaimItemName(b) yields one item with both fields
	 * set.
	 */
	public ClaimRecordItem setSwiftNumber(String swiftNumber) {
		this.swiftNumber = swiftNumber;
		return this;
	}
	public String getClaimItemTypeUuid() {
		return claimItemTypeUuid;
	}
	public ClaimRecordItem setClaimItemTypeUuid(String claimItemTypeUuid) {
		this.claimItemTypeUuid = claimItemTypeUuid;
		return this;
	}
	public String getClaimReasonUuid() {
		return claimReasonUuid;
	}
	public ClaimRecordItem setClaimReasonUuid(String claimReasonUuid) {
		this.claimReasonUuid = claimReasonUuid;
		return this;
	}
	/**
	 * The sheet header is payout_utc_date_time while the MrcTableField name is
	 * payout_utc_datetime, so code matching on one name will not find the other; the value is kept
	 * as text with no date parsing here.
	 */
	public String getPayoutUtcDateTime() {
		return payoutUtcDateTime;
	}
	public ClaimRecordItem setPayoutUtcDateTime(String payoutUtcDateTime) {
		this.payoutUtcDateTime = payoutUtcDateTime;
		return this;
	}
	public String getReceiptSwiftNumber() {
		return receiptSwiftNumber;
	}
	public ClaimRecordItem setReceiptSwiftNumber(String receiptSwiftNumber) {
		this.receiptSwiftNumber = receiptSwiftNumber;
		return this;
	}
	public String getActualCurrencyUuid() {
		return actualCurrencyUuid;
	}
	public ClaimRecordItem setActualCurrencyUuid(String actualCurrencyUuid) {
		this.actualCurrencyUuid = actualCurrencyUuid;
		return this;
	}
	/**
	 * Amounts are BigDecimal, so a value such as 12.30 keeps its scale; the actual, claimed and
	 * approved amounts each pair with their own currency UUID field.
	 */
	public BigDecimal getActualAmount() {
		return actualAmount;
	}
	public ClaimRecordItem setActualAmount(BigDecimal actualAmount) {
		this.actualAmount = actualAmount;
		return this;
	}
	public String getClaimCurrencyUuid() {
		return claimCurrencyUuid;
	}
	public ClaimRecordItem setClaimCurrencyUuid(String claimCurrencyUuid) {
		this.claimCurrencyUuid = claimCurrencyUuid;
		return this;
	}
	public BigDecimal getClaimAmount() {
		return claimAmount;
	}
	public ClaimRecordItem setClaimAmount(BigDecimal claimAmount) {
		this.claimAmount = claimAmount;
		return this;
	}
	public String getApprovedCurrencyUuid() {
		return approvedCurrencyUuid;
	}
	public ClaimRecordItem setApprovedCurrencyUuid(String approvedCurrencyUuid) {
		this.approvedCurrencyUuid = approvedCurrencyUuid;
		return this;
	}
	public BigDecimal getApprovedAmount() {
		return approvedAmount;
	}
	public ClaimRecordItem setApprovedAmount(BigDecimal approvedAmount) {
		this.approvedAmount = approvedAmount;
		return this;
	}
	public String getCostCenterUuid() {
		return costCenterUuid;
	}
	public ClaimRecordItem setCostCenterUuid(String costCenterUuid) {
		this.costCenterUuid = costCenterUuid;
		return this;
	}
	/**
	 * Written under the sheet header attachment_url, while the MrcTableField and the field itself
	 * use attachment_uuid.
	 */
	public String getAttachmentUuid() {
		return attachmentUuid;
	}
	public ClaimRecordItem setAttachmentUuid(String attachmentUuid) {
		this.attachmentUuid = attachmentUuid;
		return this;
	}
	/**
	 * Name and description setters follow the same chaining pattern; the description column is
	 * widened to 45.
	 */
	public String getClaimItemName() {
		return claimItemName;
	}
	public ClaimRecordItem setClaimItemName(String claimItemName) {
		this.claimItemName = claimItemName;
		return this;
	}
	public String getClaimItemDescription() {
		return claimItemDescription;
	}
	public ClaimRecordItem setClaimItemDescription(String claimItemDescription) {
		this.claimItemDescription = claimItemDescription;
		return this;
	}
	
	
	
}
