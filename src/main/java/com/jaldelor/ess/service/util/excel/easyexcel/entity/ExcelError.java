/*
 * Holds one spreadsheet error report: the cell reference, the content found there, a message and a
 * code.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.entity;

public class ExcelError {


	private String cell;
	private String content;
	private String msg;
	private String code;
	
	public ExcelError(){}
	
	/**
	 * Sets cell, content and message; code stays null until setCode is called, and each setter
	 * returns this for chaining.
	 */
	public ExcelError(String cell,String content, String msg) {
		super();
		this.cell = cell;
		this.content = content;
		this.msg = msg;
	}
	public String getCell() {
		return cell;
	}
	public ExcelError setCell(String cell) {
		this.cell = cell;
		return this;
	}

	public String getContent() {
		return content;
	}

	public ExcelError setContent(String content) {
		this.content = content;
		return this;
	}

	public String getMsg() {
		return msg;
	}
	public ExcelError setMsg(String msg) {
		this.msg = msg;
		return this;
	}
	public String getCode() {
		return code;
	}
	public ExcelError setCode(String code) {
		this.code = code;
		return this;
	}
	
}
