/*
 * Serves incident records through MyBatis-Plus. BaseMapper handles single-table work, while the
 * declared queries build paged listings, group records by a given column, and look up users,
 * faces, cameras and plates. Paged queries take a Page first and a QueryWrapper bound as
 * Constants.WRAPPER, and the selTitle queries take start and end time strings instead.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.NameAndNumVo;
import com.velvavia.zaxy.pojos.vo.NameAndTimeVo;
import com.velvavia.zaxy.pojos.vo.SelTitle2Vo;
import com.velvavia.zaxy.pojos.vo.app.record.RecordListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.CameraListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordFilingPageVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordLedgerPageVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentRecordMapper extends BaseMapper<IncidentRecord> {

    /**
     * Rows come back as a list; the Page argument lets the pagination interceptor add limit and
     * count.
     */
    List<RecordPageVo> recordPage(Page<IncidentRecord> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<RecordPageVo> record(Page<IncidentRecord> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    /**
     * MyBatis keys statements by namespace and method name, so this unpaged overload resolves to
     * the same statement id as the paged recordPage above. It returns one RecordPageVo and throws
     * if more than one row matches.
     */
    RecordPageVo recordPage(@Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<RecordPageVo> recordForewarningPage(Page<IncidentRecord> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<RecordListVo> recordList(Page<IncidentRecord> pages, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<RecordFilingPageVo> recordFilingPage(Page<IncidentRecord> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<RecordLedgerPageVo> recordLedgerPage(Page<IncidentRecord> page, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    /**
     * col and cols are passed as plain strings beside the wrapper, and the statement decides how
     * they group the filtered records.
     */
    List<PoliceTopicDTO> groupByCols(@Param("col") String col, @Param("cols") String cols, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    List<IdName> colValues(@Param("col") String col, @Param("keyword") String keyword);

    List<PoliceTopicDTO> groupByCol(@Param("col") String col, @Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    /**
     * Returns a single string, so more than one match raises an error and no match gives null.
     */
    String getuser(@Param("userName") String userName, @Param("userPhone") String userPhone);

    List<CameraListVo> cameraList(@Param(Constants.WRAPPER) QueryWrapper<IncidentRecord> wrapper);

    String selUserFacePath(@Param("userNo") String userNo);

    List<IdNameVo> selServiceList();

    String byPlateNoGetPics(@Param("plateNo") String plateNo);

    /**
     * Takes its filters as separate named parameters instead of a wrapper; typeId is a list, and
     * the Integer and String filters may be passed as null.
     */
    List<IncidentRecord> thresholdTask(@Param("startTime") String startTime, @Param("endTime") String endTime, @Param("seriousnessLevel") String seriousnessLevel,
                                       @Param("source") Integer source, @Param("qyName") String qyName, @Param("typeId") List<String> typeId, @Param("count") Integer count,
                                       @Param("departmentName") String departmentName, @Param("majorName") String majorName,@Param("className") String className,@Param("sex") Integer sex,
                                       @Param("gradeLevel") String gradeLevel,@Param("serviceId") String serviceId);

    /**
     * Each selTitle query takes the same startTime and endTime strings; this one returns name and
     * count rows, 1, 3, 4 and 5 return NameAndTimeVo, and 2 returns SelTitle2Vo.
     */
    List<NameAndNumVo> selTitle(@Param("startTime") String startTime, @Param("endTime") String endTime);

    List<NameAndTimeVo> selTitle1(@Param("startTime") String startTime, @Param("endTime") String endTime);

    List<NameAndTimeVo> selTitle3(@Param("startTime") String startTime, @Param("endTime") String endTime);

    List<NameAndTimeVo> selTitle4(@Param("startTime") String startTime, @Param("endTime") String endTime);

    List<NameAndTimeVo> selTitle5(@Param("startTime") String startTime, @Param("endTime") String endTime);

    List<SelTitle2Vo> selTitle2(@Param("startTime") String startTime, @Param("endTime") String endTime);

}
