/*
 * Unchecked exception signalling that a sheet has more data rows than allowed.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.exception;

public class RowOutOfException extends RuntimeException {

	public RowOutOfException(String msg) {
		 super(msg);
	}
	public RowOutOfException() {
		super();
	}

}
