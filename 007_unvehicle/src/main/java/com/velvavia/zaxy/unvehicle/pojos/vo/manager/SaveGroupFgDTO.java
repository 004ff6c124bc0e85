/*
 * Input pairing a group id with a permission id, both checked by Bean Validation.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import javax.validation.constraints.NotEmpty;

public class SaveGroupFgDTO {
    @NotEmpty(message = "请选择功能组名称")
    private String groupId;
    @NotEmpty(message = "请选择权限")
    private String funcId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }
}
