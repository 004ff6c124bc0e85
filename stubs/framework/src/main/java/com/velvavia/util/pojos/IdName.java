// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import lombok.Data;

/** Stand-in for the missing shared framework: an id with its name. */
@Data
public class IdName {
    private String id;
    private String name;
}
