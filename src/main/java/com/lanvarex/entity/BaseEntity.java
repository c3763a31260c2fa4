/*
 * Serializable base holding a result code and message, set together by execute.
 */
package com.lanvarex.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	public int retcode;
	public String msg;

	public void execute(int retcode, String msg) {
		this.retcode = retcode;
		this.msg = msg;
	}
}
