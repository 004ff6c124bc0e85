/*
 * Spring binds the properties under velvavia.unvehicle.database onto this component, so the url,
 * user, password and database name come from configuration rather than code.
 */
package com.velvavia.zaxy.unvehicle.config.base.bean;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 机构用户库（og_user、core_role_group 等）的连接信息，name 为库名
 */
@Data
@Component
@ConfigurationProperties(prefix = "velvavia.unvehicle.database")
public class UnVehicleDataBaseBean {
    private String url;
    private String user;
    private String password;
    private String name;
}
