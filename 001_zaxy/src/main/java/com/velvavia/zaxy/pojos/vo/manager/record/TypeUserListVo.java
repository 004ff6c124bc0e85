/*
 * Row linking a user to an incident type, with the type's name and root id.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import lombok.Data;

@Data
public class TypeUserListVo {

    private String id;

    private String userId;

    private String typeId;

    private String typeName;

    private String rootId;
}
