/*
 * Holds old and new plates for a change request; validation requires both to be non-empty, and the
 * setters store them upper-cased.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ChangeCarDto {
	@NotEmpty(message = "旧车牌不能为空")
	private String oldCarNo;

	@NotEmpty(message = "新车牌不能为空")
	private String newCarNo;

	/**
	 * The all-args constructor assigns fields directly, so it skips this upper-casing.
	 */
	public void setOldCarNo(String oldCarNo) {
		this.oldCarNo = oldCarNo != null ? oldCarNo.toUpperCase() : null;
	}

	public void setNewCarNo(String newCarNo) {
		this.newCarNo = newCarNo != null ? newCarNo.toUpperCase() : null;
	}
}
