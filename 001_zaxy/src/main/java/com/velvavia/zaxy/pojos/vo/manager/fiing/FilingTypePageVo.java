/*
 * Filing type node for the tree view. list holds the child nodes and stays null unless it is
 * filled.
 */
package com.velvavia.zaxy.pojos.vo.manager.fiing;

import java.util.List;
import lombok.Data;

@Data
public class FilingTypePageVo {

    private String id;

    private String name;

    private String parent;

    private String rootId;

    private Integer level;

    private List<FilingTypePageVo> list;
}
