// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.zjsu.extension.pojos.redis;

import lombok.Data;

/** Stand-in for the missing shared framework: a user as the Redis user cache keeps it. */
@Data
public class RedisUser {
    private String id;
    private String name;
    private String no;
    private String phone;
    private String roleId;
    private String roleName;
    private String sex;
    private String avatar;
    private String idcard;
    private String grade;
    private String educationalSystem;
    private String campusNo;
    private String campusName;
    private String departmentNo;
    private String departmentName;
    private String majorNo;
    private String majorName;
    private String classNo;
    private String className;
}
