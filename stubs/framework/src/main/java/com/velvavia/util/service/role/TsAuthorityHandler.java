// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.service.role;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.TokenBean;

import java.util.List;

/**
 * Stand-in for the missing shared framework: a part's authorities. addRoleAuthority is called once
 * per controller class with @RoleAuthority after start, then onCreateAfter; getAuthorities gives the
 * keys (group_value) of the caller for the role check.
 */
public interface TsAuthorityHandler {
    void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList);

    List<String> getAuthorities(TokenBean token);

    void onCreateAfter(String version);
}
