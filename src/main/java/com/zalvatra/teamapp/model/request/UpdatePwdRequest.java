/*
 * Holds the old, new and confirmation passwords, set once by the constructor; the class does not
 * compare newPwd with confirmPwd.
 */
package com.zalvatra.teamapp.model.request;

/**
 * Body of a password change.
 */
public class UpdatePwdRequest {
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;

	public UpdatePwdRequest(String oldPwd, String newPwd, String confirmPwd) {
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		this.confirmPwd = confirmPwd;
	}
}
