// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.zjsu.extension.pojos.api.vo;

import lombok.Data;

/** Stand-in for the missing shared framework: an organ of the base API. */
@Data
public class OrganListVo {
    private String id;
    private String no;
    private String name;
}
