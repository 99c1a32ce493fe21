package com.elvania.imenu4u.pos.commonapp.common.vo;

/**
 * Base of value objects that carry a status.
 */
public class CommonVo {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
