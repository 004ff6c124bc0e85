package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.SchoolUserUnvehicleDeducted;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface SchoolUserUnvehicleDeductedMapper extends BaseMapper<SchoolUserUnvehicleDeducted> {

    /**
     * The schema name is written into the SQL. This query therefore always reads
     * velvavia_zaxy_data, whatever the connection's default schema is. isDeleted is bound as a
     * parameter.
     */
    @Select("SELECT * FROM velvavia_zaxy_data.school_user_unvehicle_deducted WHERE is_deleted = #{isDeleted}")
    List<SchoolUserUnvehicleDeducted> selectFromAnotherDatabase(@Param("isDeleted") int isDeleted);
}
