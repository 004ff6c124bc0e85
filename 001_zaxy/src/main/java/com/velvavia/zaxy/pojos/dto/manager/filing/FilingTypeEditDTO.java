/*
 * Edit body for a filing type: name, parent and level, with no rootId or isSystem field.
 */
package com.velvavia.zaxy.pojos.dto.manager.filing;

import lombok.Data;

@Data
public class FilingTypeEditDTO {

    private String id;

    private String name;

    private String parent;

    private Integer level;
}
