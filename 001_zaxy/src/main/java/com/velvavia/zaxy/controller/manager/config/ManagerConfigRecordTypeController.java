/*
 * Serves manager configuration for record types, the role list and incident threshold settings.
 * Record-type and role endpoints delegate to IncidentRecordService and IncidentOrganLeaderService.
 * The threshold endpoints build MyBatis-Plus query and update wrappers directly on
 * IncidentThresholdConfigService. Threshold rows are soft-deleted by setting is_deleted to 1, and
 * the paged read and both update endpoints match only rows whose is_deleted is 0. thresholdEdit
 * first validates the time mode, then copies the DTO into an entity, derives a start and end range
 * from a year, month or day offset, and saves the result.
 */
package com.velvavia.zaxy.controller.manager.config;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecordType;
import com.velvavia.zaxy.pojos.dao.IncidentThresholdConfig;
import com.velvavia.zaxy.pojos.dto.ThresholdEditDTO;
import com.velvavia.zaxy.pojos.dto.ThresholdUpdateDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.type.RecordTypeEditDTO;
import com.velvavia.zaxy.pojos.vo.app.record.IncidentRecordTypeVo;
import com.velvavia.zaxy.pojos.vo.manager.RoleListVo;
import com.velvavia.zaxy.service.IncidentOrganLeaderService;
import com.velvavia.zaxy.service.IncidentRecordService;
import com.velvavia.zaxy.service.IncidentThresholdConfigService;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/config")
public class ManagerConfigRecordTypeController {

  @Resource
  IncidentRecordService recordService;
  @Resource
  IncidentOrganLeaderService organLeaderService;
  @Resource
  IncidentThresholdConfigService incidentThresholdConfigService;


  @GetMapping("/role/list")
  @TokenIgnore
  public ApiResp<List<RoleListVo>> roleList() {
    return ApiResp.respOK(organLeaderService.roleList());
  }



  @GetMapping("/record/type/page")
  @TokenIgnore

  public ApiResp<List<IncidentRecordTypeVo>> recordTypePage(PageDTO dto, String groupId) {
    // The Page goes into the service so that page.getTotal() afterwards carries the count the
    // service's query filled in.
    Page<IncidentRecordType> page = dto.pageObj();
    return ApiResp.respOK(recordService.recordTypePage(dto, page, groupId), page.getTotal());

  }

  @GetMapping("/record/my/type/page")
  @RoleIgnore
  public ApiResp<List<IncidentRecordTypeVo>> recordMyTypePage(String groupId, TokenBean tokenBean) {

    // The result is scoped to the id of the request's TokenBean instead of a caller-supplied user.
    return ApiResp.respOK(recordService.recordMyTypePage(groupId,tokenBean.getId()));

  }

  @PostMapping("/record/type/edit")
  public ApiResp<String> recordTypeEdit(@Valid @RequestBody RecordTypeEditDTO dto) {
    recordService.recordTypeEdit(dto);
    return ApiResp.respOK("");
  }

  @PostMapping("/record/type/del")
  public ApiResp<String> recordTypeDel(@Valid @RequestBody IdDTO dto) {
    recordService.recordTypeDel(dto.getId());
    return ApiResp.respOK("");
  }


  @GetMapping("/threshold/page")
  @TokenIgnore
  public ApiResp<List<IncidentThresholdConfig>> incidentThresholdPage(PageDTO dto
      , String service) {
    // The dto is matched through likeColumns over QyName and TypeName, rows are limited to
    // is_deleted 0 and the given service, and results are ordered newest first by createTime.
    Page<IncidentThresholdConfig> page =
        incidentThresholdConfigService.page(dto.pageObj(),new TLambdaQueryWrapper<IncidentThresholdConfig>()
            .likeColumns(dto,
                IncidentThresholdConfig::getQyName,
                IncidentThresholdConfig::getTypeName)
            .eq(DaoBase::getIsDeleted, 0)
            .eq(IncidentThresholdConfig::getService, service)
            .orderByDesc(DaoBase::getCreateTime)
        );
    return ApiResp.respOK(page.getRecords(), page.getTotal());
  }

  @PostMapping("/threshold/edit")
  public ApiResp<String> thresholdEdit(@Valid @RequestBody ThresholdEditDTO dto) {
    // timeType 0 is the time-period mode, which requires both a start and an end time. Any other
    // value is the cycle mode, which needs at least one of year, month or day. A validateFalse
    // that fails throws with the shown message and stops the save.
    if (dto.getTimeType() == 0) {
      Validator.validateFalse(StrUtil.isEmpty(dto.getStartTime())||StrUtil.isEmpty(dto.getEndTime()),
          "时间段模式,请选择开始时间结束时间",
          new Object[0]);
    }else{
      Validator.validateFalse(ObjectUtil.isEmpty(dto.getYear())&&
              ObjectUtil.isEmpty(dto.getMonth())&&
              ObjectUtil.isEmpty(dto.getDay()),
          "周期模式,请填写年月日其中一个",
          new Object[0]);
    }

    IncidentThresholdConfig tc = BeanUtil.copyProperties(dto, IncidentThresholdConfig.class);
    // A blank start or end is stored as an empty string. In cycle mode it stays empty only when no
    // offset branch below fills it in.
    if(ObjectUtil.isEmpty(dto.getStartTime())){
      tc.setStartTime("");
    }
    if(ObjectUtil.isEmpty(dto.getEndTime())){
      tc.setEndTime("");
    }
    tc.setYear(dto.getYear());
    tc.setMonth(dto.getMonth());
    tc.setDay(dto.getDay());


    // Derive the start/end range from the first non-zero year, month or day offset
    if (ObjectUtil.isNotEmpty(tc.getYear()) && tc.getYear() != 0) {
      // Start is the first instant of the current year, and end is the last instant of the year
      // that lies year years after today. For example, year 1 runs from the start of this year to
      // the end of next year. Both values are hutool DateTime objects, so toString yields
      // yyyy-MM-dd HH:mm:ss.
      Date firstDayOfYear = DateUtil.beginOfYear(DateUtil.date());
      LocalDate newLocalDate = LocalDate.now().plusYears(tc.getYear());
      ZonedDateTime zonedDateTime = newLocalDate.atStartOfDay(ZoneId.systemDefault());
      Instant instant = zonedDateTime.toInstant();
      Date utilDate = Date.from(instant);
      Date endTime = DateUtil.endOfYear(utilDate);
      tc.setStartTime(firstDayOfYear.toString());
      tc.setEndTime(endTime.toString());
    } else if (ObjectUtil.isNotEmpty(tc.getMonth()) && tc.getMonth() != 0) {
      // Start is the first instant of the current month, and the end month is offset by month
      // minus 1. Month 1 therefore ends at the end of this month, and month 3 ends two months
      // ahead.
      Date firstDayOfYear = DateUtil.beginOfMonth(DateUtil.date());
      DateTime dateTime = DateUtil.offsetMonth(DateUtil.date(), tc.getMonth() - 1);
      Date endTime = DateUtil.endOfMonth(dateTime);
      tc.setStartTime(firstDayOfYear.toString());
      tc.setEndTime(endTime.toString());
    } else if (ObjectUtil.isNotEmpty(tc.getDay()) && tc.getDay() != 0) {
      // The range runs from midnight today to the end of the day that is day days later. For
      // example, day 1 covers today through the end of tomorrow.
      Date today = DateUtil.beginOfDay(DateUtil.date());
      Date endDate = DateUtil.endOfDay(DateUtil.offsetDay(today, tc.getDay()));
      tc.setStartTime(DateUtil.format(today, "yyyy-MM-dd HH:mm:ss"));
      tc.setEndTime(DateUtil.format(endDate, "yyyy-MM-dd HH:mm:ss"));
    }
    // MyBatis-Plus saveOrUpdate inserts when the copied id is empty and otherwise updates the row
    // with that id, or inserts it if no such row exists.
    incidentThresholdConfigService.saveOrUpdate(tc);
    return ApiResp.respOK("");
  }

  @PostMapping("/threshold/del")
  public ApiResp<String> thresholdDel(@Valid @RequestBody IdDTO dto) {
    // This is a soft delete. Because it matches is_deleted 0, repeating it on the same id changes
    // no rows.
    incidentThresholdConfigService.update(
        new UpdateWrapper<IncidentThresholdConfig>()
            .eq("is_deleted", 0)
            .eq("id", dto.getId())
            .set("is_deleted", 1));
    return ApiResp.respOK("");
  }

  @PostMapping("/zx/threshold/update")
  public ApiResp<String>  thresholdUpdate(@Valid @RequestBody ThresholdUpdateDTO dto) {
    // Only zx_type_id and zx_type_name change, and only on a row that is not soft-deleted.
    incidentThresholdConfigService.update(
        new UpdateWrapper<IncidentThresholdConfig>()
            .eq("is_deleted", 0)
            .eq("id", dto.getId())
            .set("zx_type_id", dto.getZxTypeId())
            .set("zx_type_name",dto.getZxTypeName()));
    return ApiResp.respOK("");
  }

}
