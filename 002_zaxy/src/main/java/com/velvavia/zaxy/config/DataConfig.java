/*
 * Looks up a vehicle by plate number in the tables of a configurable schema, using Hutool's Db
 * over the injected DataSource. The schema name is bound from the velvavia.database properties.
 * Each method builds its SQL by formatting that schema name into it and binds the plate as a
 * parameter. On any exception a method logs it at info level and returns a fallback value instead
 * of throwing. The methods share no state beyond the DataSource and the schema name, so they can
 * be called in any order.
 */
package com.velvavia.zaxy.config;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.db.Db;
import cn.hutool.db.DbUtil;
import cn.hutool.db.Entity;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "velvavia.database")
@Data
public class DataConfig {
    @Resource
    DataSource dataSource;
    /**
     * Schema name bound from velvavia.database.vehicle; every query below prefixes its tables with
     * it, so it must be set.
     */
    private String vehicle;

    /**
     * Returns the tag ids of the plate's non-deleted tag rows. It returns null only when the query
     * throws, so callers must check for null before iterating.
     */
    public List<String> getVehicleTag(String carNo) {
        Db db = DbUtil.use(dataSource);
        List<String> tags = null;
        try {
            tags = db.query(StrUtil.format("select tag_id from `{}`.vehicle_tag_rx where is_deleted=0 and `car_no`=?", getVehicle()), String.class, carNo);
        } catch (Exception e) {
            // The logger is fetched only on failure. The exception is logged at info level and
            // swallowed.
            Log log = LogFactory.get();
            log.info(e);
            return null;
        }
        return tags;
    }

    /**
     * Builds a map whose "type" key classifies the plate. Type 1 means a vehicle_user row has a
     * non-empty vehicle_type_id. Type 2 means a vehicle_temporary row was found with a type id,
     * and type 4 means one was found without it. Type 3 means the plate is in neither table. When
     * a row is found, its columns are added to the map as well. On failure the map is empty and
     * has no "type" key.
     */
    public Map<String, Object> getVehicleType(String carNo) {
        Db db = DbUtil.use(dataSource);
        try {
            // A user row whose vehicle_type_id is empty falls through to the temporary lookup, so
            // that row's name and phone are discarded.
            Entity vehicleUser = db.queryOne(StrUtil.format("select vehicle_type_id,name,phone from `{}`.vehicle_user where is_deleted=0 and `car_no`=? limit 1", getVehicle()), carNo);
            Map<String, Object> map;
            // 优先匹配月租车
            if (vehicleUser == null || StrUtil.isEmpty(vehicleUser.getStr("vehicle_type_id"))) {
                // 再匹配临时车
                Entity temp = db.queryOne(StrUtil.format("select vehicle_type_id,name,phone from `{}`.vehicle_temporary where is_deleted=0 and `car_no`=? limit 1", getVehicle()), carNo);
                if (temp == null) {
                    // 普通车
                    map = new HashMap<>();
                    map.put("type", 3);
                } else {
                    // 临时车
                    map = BeanUtil.beanToMap(temp);
                    map.put("type", 2);
                    // 优惠车
                    if (ObjectUtil.isEmpty(temp.get("vehicle_type_id"))) {
                        map.put("type", 4);
                    }
                }
            } else {
                map = BeanUtil.beanToMap(vehicleUser);
                map.put("type", 1);
            }
            return map;
        } catch (Exception e) {
            Log log = LogFactory.get();
            log.info(e);
            return MapUtil.newHashMap();
        }
    }

    /**
     * Returns the plate's expire_time from vehicle_user. It returns an empty string when there is
     * no row and null when the query fails, so callers can tell a vehicle that is not a monthly
     * user from an error.
     */
    public String getVehicleInfo(String carNo) {
        Db db = DbUtil.use(dataSource);
        try {
            Entity entity = db.queryOne(StrUtil.format("select expire_time from `{}`.vehicle_user where is_deleted=0 and `car_no`=? limit 1", getVehicle()), carNo);
            if (entity == null) {
                return "";
            }
            return entity.getStr("expire_time");
        } catch (Exception e) {
            Log log = LogFactory.get();
            log.info(e);
            return null;
        }
    }

    /**
     * Returns the id of an active (status 0) 'hmd' tag row for the plate. It returns null both
     * when there is no such row and when the query fails, so those two cases cannot be told apart.
     */
    public String vehicleBlacklist(String carNo) {
        Db db = DbUtil.use(dataSource);
        try {
            Entity vu = db.queryOne(StrUtil.format("select id from `{}`.vehicle_tag_rx where is_deleted=0 and status=0 and tag_id='hmd' and `car_no`=? limit 1", getVehicle()), carNo);
            if (vu == null) {
                return null;
            }
            return vu.getStr("id");
        } catch (Exception e) {
            Log log = LogFactory.get();
            log.info(e);
            return null;
        }
    }
}
