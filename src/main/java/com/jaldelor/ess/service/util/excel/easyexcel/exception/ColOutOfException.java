/*
 * Unchecked exception signalling that a sheet has more columns than allowed.
 */
package com.jaldelor.ess.service.util.excel.easyexcel.exception;

public class ColOutOfException extends RuntimeException {

	public ColOutOfException(String msg) {
		 super(msg);
	}
	public ColOutOfException() {
		super();
	}

}
