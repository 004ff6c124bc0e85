/*
 * Imports blacklist entries from an uploaded spreadsheet. ready loads the parking areas keyed by
 * name and reads the rows. batchHandler validates each row, finds the registered and temporary
 * vehicles it targets, has the tag service build tag records, then saves all records from
 * successful rows in one batch. Rejected rows keep their error message and are collected in
 * failList, which getResultFile writes to a new workbook. tokenBean, failList and areaByName are
 * set by ready, so ready must run before the other two.
 */
package com.velvavia.zaxy.vehicle.service.template;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateException;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTemporary;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.BlacklistAddDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportBlackListDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleAreaVo;
import com.velvavia.zaxy.vehicle.service.VehicleTagRxService;
import com.velvavia.zaxy.vehicle.service.VehicleTemporaryService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ImportBlackListService implements TsImportHandler<ImportBlackListDTO> {
    @Resource
    VehicleUserService vehicleUserService;
    @Resource
    private VehicleTagRxService vehicleTagRxService;
    @Resource
    private VehicleTemporaryService vehicleTemporaryService;
    @Resource
    RedisDataService redisDataService;

    /**
     * Operator token saved by ready and passed to every blacklist edit call in batchHandler.
     */
    private TokenBean tokenBean;
    /**
     * Rejected rows with their error text; ready replaces it with a new list, and getResultFile
     * reads it.
     */
    private List<ImportBlackListDTO> failList;

    //停车场名称:停车场
    Map<String, VehicleAreaVo> areaByName;

    /**
     * Stores the token, builds the area lookup and reads the sheet. The file path has "/vehicle"
     * removed before it is resolved in upload storage, so "/vehicle/upload/a.xlsx" becomes
     * "/upload/a.xlsx".
     */
    @Override
    public List<ImportBlackListDTO> ready(ImportDealDTO dto, TokenBean token) {
        tokenBean = token;
        failList = CollUtil.newArrayList();
        List<VehicleAreaVo> vehicleAreaVos = vehicleUserService.areaList();
        // Maps area name to area. When two areas share a name, the later one in the list replaces
        // the earlier.
        areaByName = CollUtil.fieldValueMap(vehicleAreaVos, "name");
        String modifiedPath = StrUtil.replace(dto.getFile(), "/vehicle", "");
        List<ImportBlackListDTO> list = EasyExcelFactory.read(FileUploadPath.file(modifiedPath).getAbsolutePath())
                .excelType(ExcelTypeEnum.XLSX)
                .autoTrim(true)
                .headRowNumber(2)
                .head(ImportBlackListDTO.class)
                .sheet()
                .doReadSync();
        return list;
    }

    /**
     * Only a ValidateException is caught per row, so it fails that row alone; any other exception
     * escapes the loop. Nothing is written until every row has been handled. Returns the number of
     * accepted rows.
     */
    @Override
    public int batchHandler(List<ImportBlackListDTO> list) {
        //保存到数据库的数据
        List<VehicleTagRx> succeedSaveOrUpdateList = new ArrayList<>();
        List<ImportBlackListDTO> succeed = new ArrayList<>();
        // Keys of rows accepted so far in this call, by plate or by employee number and name. Only
        // accepted rows are added, so a repeat of a failed row is checked normally.
        Map<String, ImportBlackListDTO> dataMap = new HashMap<>();
        for (ImportBlackListDTO data : list) {
            try {
                // A row needs a plate, or else both name and number.
                boolean b = StrUtil.isNotEmpty(data.getCarNo()) || (StrUtil.isNotEmpty(data.getName()) && StrUtil.isNotEmpty(data.getNo()));
                Validator.validateTrue(b, "车牌号/(姓名,工号)不能同时为空");
                Validator.validateNotEmpty(data.getEndTime(), "拉黑截止日期不能为空");
                Validator.validateNotEmpty(data.getReason(), "拉黑原因不能为空");
                Validator.validateNotEmpty(data.getAreas(), "停车场不能为空");
                // Area names are split on commas, and each must exactly match a name in
                // areaByName.
                List<String> areas = StrUtil.split(data.getAreas(), ",");
                if (CollUtil.isNotEmpty(areas)) {
                    List<String> notExist = areas.stream().filter(areaName -> !areaByName.containsKey(areaName)).collect(Collectors.toList());
                    Validator.validateTrue(CollUtil.isEmpty(notExist), "停车场不正确");
                }

                List<VehicleTagRx> saveOrUpdateList = new ArrayList<>();
                List<VehicleUser> addVehicleList = new ArrayList<>();
                List<VehicleTemporary> addTempList = new ArrayList<>();
                BlacklistAddDTO dto = new BlacklistAddDTO();
                if (StrUtil.isNotEmpty(data.getCarNo())) {
                    // The plate is upper-cased before the duplicate check and queries, so "abc12"
                    // and "ABC12" count as the same plate.
                    data.setCarNo(data.getCarNo().trim().toUpperCase());
                    if (dataMap.containsKey(StrUtil.format("data-carNo:{}", data.getCarNo()))) {
                        throw new ValidateException("表单车牌号数据重复");
                    }
                    // At most one undeleted registered vehicle with this plate whose status is
                    // neither refuse nor cancel.
                    VehicleUser car = vehicleUserService.getOne(Wrappers.lambdaQuery(VehicleUser.class)
                            .eq(VehicleUser::getIsDeleted, 0)
                            .eq(VehicleUser::getCarNo, data.getCarNo())
                            .notIn(VehicleUser::getStatus, "refuse", "cancel")
                            .last("limit 1"));
                    // The temporary record with the latest end time; limit 1 keeps the result to
                    // one row.
                    VehicleTemporary tmp = vehicleTemporaryService.getOne(Wrappers.lambdaQuery(VehicleTemporary.class)
                            .eq(VehicleTemporary::getIsDeleted, 0)
                            .eq(VehicleTemporary::getCarNo, data.getCarNo())
                            .orderByDesc(VehicleTemporary::getEndTime)
                            .last("limit 1"), true);
                    if (Validator.isNotEmpty(tmp)) {
                        addTempList.add(tmp);
                    }
                    if (Validator.isNotEmpty(car)) {
                        addVehicleList.add(car);
                    }
                    dto.setCarNo(data.getCarNo());
                } else {
                    // No plate: the person is looked up by employee number, and the stored name
                    // must equal the sheet name.
                    if (dataMap.containsKey(StrUtil.format("data-no-name:{}-{}", data.getNo(), data.getName()))) {
                        throw new ValidateException("表单人员姓名数据重复");
                    }
                    RedisUser redisUser = redisDataService.getUser(data.getNo());
                    Validator.validateNotNull(redisUser, "人员信息不存在");
                    Validator.validateEqual(redisUser.getName(), data.getName(), "人员工号与姓名不符");
                    List<VehicleUser> vehicles = vehicleTagRxService.getVehicle(redisUser.getId(), false, false, true);
                    // Temporary records are matched by name only, and grouped so there is one per
                    // plate.
                    List<VehicleTemporary> temps = vehicleTemporaryService.list(Wrappers.lambdaQuery(VehicleTemporary.class)
                            .eq(VehicleTemporary::getIsDeleted, 0)
                            .eq(VehicleTemporary::getName, data.getName())
                            .groupBy(VehicleTemporary::getCarNo));
                    if (!vehicles.isEmpty()) addVehicleList.addAll(vehicles);
                    if (!temps.isEmpty()) addTempList.addAll(temps);
                    dto.setUserId(redisUser.getId());
                    dto.setName(data.getName());
                }
                List<String> areaIds = new ArrayList<>();
                // The areas were all checked above, so every lookup here finds an area.
                for (String area : areas) {
                    VehicleAreaVo vehicleAreaVo = areaByName.get(area);
                    areaIds.add(vehicleAreaVo.getId());
                }
                try {
                    // The deadline is moved to the end of that day with milliseconds set to 0, so
                    // the entry lasts through the whole last day. An unparsable date becomes a row
                    // error.
                    dto.setEndTime(DateUtil.endOfDay(DateUtil.parse(data.getEndTime())).setField(DateField.MILLISECOND, 0));
                } catch (DateException e) {
                    throw new ValidateException("拉黑截止日期格式不正确");
                }
                dto.setReason(data.getReason());
                dto.setAreaIds(StrUtil.join(",", areaIds));
                // Both calls append the records they build to saveOrUpdateList.
                vehicleTagRxService.blacklistEditVehicleList(addVehicleList, tokenBean, dto, saveOrUpdateList);
                vehicleTagRxService.blacklistEditTempList(addTempList, tokenBean, dto, saveOrUpdateList);
                // When no vehicle record was found but a plate was given, the plate alone is
                // blacklisted. A name-only row with no vehicles adds no records but still counts
                // as accepted.
                if (saveOrUpdateList.isEmpty() && StrUtil.isNotEmpty(dto.getCarNo())) {
                    vehicleTagRxService.blacklistEditCarNoList(Collections.singletonList(dto.getCarNo()), tokenBean, dto, saveOrUpdateList);
                }
                succeed.add(data);
                succeedSaveOrUpdateList.addAll(saveOrUpdateList);
                // The duplicate key is recorded only after the row has passed every check.
                if (StrUtil.isNotEmpty(data.getCarNo())) {
                    dataMap.put(StrUtil.format("data-carNo:{}", data.getCarNo()), data);
                } else {
                    dataMap.put(StrUtil.format("data-no-name:{}-{}", data.getNo(), data.getName()), data);
                }

            } catch (ValidateException e) {
                // The message is saved on the row so that it appears in the failure workbook.
                data.setError(e.getMessage());
                failList.add(data);
            }
        }
        // A single batch save for all accepted rows in this call.
        if (CollUtil.isNotEmpty(succeedSaveOrUpdateList)) {
            vehicleTagRxService.saveOrUpdateBatch(succeedSaveOrUpdateList);
        }
        return succeed.size();
    }

    @Override
    public String getResultFile() {
        // An empty string means nothing failed, and no file is written.
        if (CollUtil.isEmpty(failList)) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ImportBlackListDTO.class)
                .sheet("失败的数据")
                .doWrite(failList);
        // Adds back the "/vehicle" prefix, the same one ready strips from incoming paths.
        return "/vehicle" + uploadPath.getHttpPath();
    }

    @Override
    public String getTemplateUrl() {
        return "/vehicle/excel/blacklist.xlsx";
    }

    @Override
    public String getAction() {
        return "importBlackList";
    }

    @Override
    public int getSort() {
        return 0;
    }

}
