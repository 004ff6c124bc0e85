/*
 * Query object that adds a required organ number and an optional status string to whatever PageDTO
 * carries.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.organ;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

public class OrganDTO extends PageDTO {

    @NotEmpty(message = "组织编号不能为空")
    private String organNo;

    private String status;

    public String getOrganNo() {
        return organNo;
    }

    public void setOrganNo(String organNo) {
        this.organNo = organNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
