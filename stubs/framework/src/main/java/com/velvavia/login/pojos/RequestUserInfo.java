// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.login.pojos;

import lombok.Data;

/** Stand-in for the missing shared framework: the operator of a request. */
@Data
public class RequestUserInfo {
    private String id;
    private String name;
    private String data;
}
