/*
 * Holds an update-check reply as eight plain fields with getters and setters. Nothing is validated
 * or converted, so a value that is never set stays null, false or 0.
 */
package com.cyledor.util;

/**
 * Reply of the update check: either the new version (success) or the server's error.
 */
public class Version {
	private boolean success;
	/**
	 * MD5Util.getMd5 yields lower-case hex, so any comparison with this value must match its case.
	 */
	private String md5;
	private String url;
	private int vc;
	/**
	 * This is a String rather than a boolean, so the reply's text is stored as given and callers
	 * decide how to read it.
	 */
	private String isNecessary;
	private String updateintro;
	private String errorCode;
	private String errorInfo;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVc() {
		return vc;
	}

	public void setVc(int vc) {
		this.vc = vc;
	}

	public String getIsNecessary() {
		return isNecessary;
	}

	public void setIsNecessary(String isNecessary) {
		this.isNecessary = isNecessary;
	}

	public String getUpdateintro() {
		return updateintro;
	}

	public void setUpdateintro(String updateintro) {
		this.updateintro = updateintro;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
