/*
 * Reads user data directly from a separate database, using Hutool's DbUtil rather than the
 * application's own mappers. The URL, credentials and schema name come from the injected
 * UnVehicleDataBaseBean. Each method opens a new SimpleDataSource from those settings, fills the
 * {} placeholders in its SQL with the schema name via StrUtil.format, and maps the rows onto a VO
 * class. The paged list swallows SQL errors and returns an empty list, while the two single-user
 * lookups rethrow them unchecked.
 */
package com.velvavia.zaxy.unvehicle.config.base;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.db.DbUtil;
import cn.hutool.db.ds.simple.SimpleDataSource;
import cn.hutool.log.LogFactory;

import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.pojos.dto.user.CoreUserDto;
import com.velvavia.zaxy.unvehicle.pojos.vo.CoreUserVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.UserDetailVo;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;

/**
 * 用于获取远程数据库数据，包括
 * 1.指定用户数据/
 * 2.获取指定用户类型/
 * 3.用户清单
 */
@Configuration
public class BaseDataConfig {
    /**
     * Supplies the url, user and password for each data source, and the schema name substituted
     * into every query below.
     */
    @Resource
    UnVehicleDataBaseBean safetyDataBaseBean;

    /**
     * Pages through undeleted og_user rows joined with their role group name, optionally narrowed
     * by a keyword.
     */
    public List<CoreUserVo> getBaseUserList(CoreUserDto dto) {
        // A non-positive page number or size is replaced in the caller's dto itself, so the
        // defaults (page 1, size 10) are visible to the caller afterwards.
        if (dto.getPageNum() <= 0) {
            dto.setPageNum(1L);
        }

        if (dto.getPageSize() <= 0) {
            dto.setPageSize(10L);
        }
        SimpleDataSource simpleDataSource = new SimpleDataSource(safetyDataBaseBean.getUrl(), safetyDataBaseBean.getUser(), safetyDataBaseBean.getPassword());
        // The offset is (pageNum - 1) * pageSize, so page 3 with size 10 gives "limit 20,10",
        // skipping the first 20 rows.
        try {
            //limit 0，5，表示就是从 0开始取5条
            String sql = "select cu.*,type.name as roleName from {}.og_user cu left join {}.core_role_group type on cu.role_id=type.id where cu.is_deleted=0 limit " + ((dto.getPageNum() - 1) * dto.getPageSize()) + "," + dto.getPageSize();
            // With a keyword the paging is the same, but rows must also match it in either no or
            // name.
            if (StrUtil.isNotEmpty(dto.getKeyword())) {
                sql = "select cu.*,type.name as roleName from {}.og_user cu left join {}.core_role_group type on cu.role_id=type.id where cu.is_deleted=0 and (cu.no like ? or cu.name like ?) limit " + ((dto.getPageNum() - 1) * dto.getPageSize()) + "," + dto.getPageSize();
                // The keyword is wrapped in % on both sides and bound twice, once for each ?
                // placeholder.
                String likeKeyword = "%" + dto.getKeyword() + "%";
                return DbUtil.use(simpleDataSource).query(StrUtil.format(sql, safetyDataBaseBean.getName(), safetyDataBaseBean.getName()), CoreUserVo.class, likeKeyword, likeKeyword);
            }
            return DbUtil.use(simpleDataSource).query(StrUtil.format(sql, safetyDataBaseBean.getName(), safetyDataBaseBean.getName()), CoreUserVo.class);
        } catch (SQLException e) {
            // On failure the error is logged and an empty list is returned, so callers cannot tell
            // a failure from no matches.
            LogFactory.get().error(e);
            return CollUtil.newArrayList();
        }
    }

    public List<UserDetailVo> getUserInfo(String userId) {

        SimpleDataSource simpleDataSource = new SimpleDataSource(safetyDataBaseBean.getUrl(), safetyDataBaseBean.getUser(), safetyDataBaseBean.getPassword());
        try {
            // Joins core_user with core_user_student by user id; the result is a list, empty when
            // the id is unknown.
            return DbUtil.use(simpleDataSource).query(StrUtil.format("select *,student.grade from {}.core_user user left join {}.core_user_student student on user.id=student.user_id where user.id=?", safetyDataBaseBean.getName(), safetyDataBaseBean.getName()), UserDetailVo.class, userId);
        } catch (SQLException e) {
            // Unlike getBaseUserList, SQL failures here propagate as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public List<String> getUserType(String userId) {
        SimpleDataSource simpleDataSource = new SimpleDataSource(safetyDataBaseBean.getUrl(), safetyDataBaseBean.getUser(), safetyDataBaseBean.getPassword());
        try {
            // This SQL has only one {} placeholder, so the schema name is formatted in once; each
            // matching row contributes its type_id as a string.
            return DbUtil.use(simpleDataSource).query(StrUtil.format("select type_id from {}.core_user where id=?", safetyDataBaseBean.getName()), String.class, userId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


}
