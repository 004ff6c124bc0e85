/*
 * Identifies a row by id and gives its new plate, both of which are required; changeReason is
 * optional.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ChangeCarNoDto {
	@NotEmpty(message = "行id不能为空")
	private String id;

	@NotEmpty(message = "新车牌不能为空")
	private String newCarNo;

	private String changeReason;

	public void setNewCarNo(String newCarNo) {
		// A null input stays null; "ab12" becomes "AB12".
		this.newCarNo = newCarNo != null ? newCarNo.toUpperCase() : null;
	}
}
