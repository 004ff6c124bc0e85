/*
 * Carries a monthly application request; validation rejects a null or empty menuId, carNo,
 * driveLicenseUrl or carLicenseUrl, and carNo is stored upper-cased.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApplyMonthDto {

	@NotEmpty(message = "套餐id不能为空!")
	private String menuId;

	@NotEmpty(message = "车牌号不能为空!")
	private String carNo;

	/**
	 * This field has no constraint, so it may arrive null.
	 */
	private Integer months;

	@NotEmpty(message = "驾驶证url不能为空!")
	private String driveLicenseUrl;

	@NotEmpty(message = "行驶证url不能为空!")
	private String carLicenseUrl;

	private String reason;

	private String files;

	public void setCarNo(String carNo) {
		// Lombok keeps this setter instead of generating one.
		this.carNo = carNo != null ? carNo.toUpperCase() : null;
	}
}
