/*
 * Carries one update check outcome: a numeric code set by the check task, and a message that
 * starts empty rather than null.
 */
package com.galnevel.common.update;

public class CheckUpdateResult {
	
	private int resultCode;
	
	private String errorMessage = "";
	
	public int getResultCode() {
		return resultCode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
