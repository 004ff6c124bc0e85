/*
 * Imports temporary-vehicle rows from an uploaded XLSX sheet and saves each valid row as a
 * VehicleTemporary record. ready resets the failure list and reads the rows. batchHandler
 * validates and saves the rows one at a time. getResultFile writes the rejected rows into a new
 * workbook. The failList field carries state between these calls, so they must run in that order
 * for one import.
 */
package com.velvavia.zaxy.vehicle.service.template;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTemporary;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import com.velvavia.zaxy.vehicle.pojos.vo.ImportTemporaryVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleAreaVo;
import com.velvavia.zaxy.vehicle.service.VehicleTemporaryService;
import com.velvavia.zaxy.vehicle.service.VehicleTypeService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 临时车管理信息导入
 */
@Service
public class ImportTemporaryTemplateService implements TsImportHandler<ImportTemporaryVo> {

    @Resource
    VehicleTypeService vehicleTypeService;
    @Resource
    VehicleTemporaryService vehicleTemporaryService;
    @Resource
    VehicleUserService vehicleUserService;

    /**
     * The rejected rows of the current import, shared between ready, batchHandler and
     * getResultFile.
     */
    private List<ImportTemporaryVo> failList;

    /**
     * 准备缓存逻辑
     *
     * @param dto   文件信息
     * @param token 当前登录人信息
     * @return 缓存数据
     */
    @Override
    public List<ImportTemporaryVo> ready(ImportDealDTO dto, TokenBean token) {
        failList = CollUtil.newArrayList();

        // Strips "/vehicle" and refuses ".." segments before reading. The first two rows are
        // headers.
        String modifiedPath = StrUtil.replace(dto.getFile(), "/vehicle", "");
        Validator.validateTrue(!hasParentSegment(modifiedPath), "文件路径不正确");
        List<ImportTemporaryVo> list = EasyExcelFactory.read(FileUploadPath.file(modifiedPath).getAbsolutePath()).excelType(ExcelTypeEnum.XLSX)
                .autoTrim(true).headRowNumber(2).head(ImportTemporaryVo.class).sheet().doReadSync();
        return list;
    }

    /**
     * Returns true when any segment between slashes or backslashes, after trimming, is exactly
     * "..". A null path returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 批量导入逻辑
     *
     * @param list 缓存数据
     * @return 成功数
     */
    @Override
    public int batchHandler(List<ImportTemporaryVo> list) {
        int success = 0;

        for (ImportTemporaryVo vo : list) {

            try {
                Validator.validateNotEmpty(vo.getCarNo(), "车牌号未填写");
                Validator.validateNotEmpty(vo.getName(), "车主姓名未填写");
                Validator.validateNotEmpty(vo.getVehicleTypeName(), "车辆类型未填写");
                Validator.validateNotEmpty(vo.getStartTime(), "开始时间未填写");
                Validator.validateNotEmpty(vo.getEndTime(), "结束时间未填写");
                Validator.validateNotEmpty(vo.getCarNumberType(), "车牌类型未填写");
                // Only the two literal plate-type values are accepted, and they must match exactly
                // with no variants.
                Validator.validateTrue(vo.getCarNumberType().equals("正式车牌") || vo.getCarNumberType().equals("临时车牌"), "车牌类型格式不正确");


                // The area list is fetched again for every row and narrowed to areas whose
                // isPublic is 0. A name that only matches a public area is then treated as
                // unknown.
                List<VehicleAreaVo> vehicleAreaVos = vehicleUserService.areaList();

                if (CollUtil.isNotEmpty(vehicleAreaVos)) {
                    vehicleAreaVos = vehicleAreaVos.stream().filter(area -> area.getIsPublic() == 0).collect(Collectors.toList());
                }

                Map<String, VehicleAreaVo> areaByName = CollUtil.fieldValueMap(vehicleAreaVos, "name");

                // The vehicle type must match by name, be undeleted and be flagged as temporary.
                VehicleType vehicleType = vehicleTypeService.getOne(new TLambdaQueryWrapper<VehicleType>()
                        .eq(VehicleType::getIsDeleted, 0).eq(VehicleType::getName, vo.getVehicleTypeName())
                        .eq(VehicleType::getIsTemporary, 1));

                Validator.validateNotNull(vehicleType, "车辆类型填写错误,只能是临时车类型");
                // The areaIds column holds comma-separated area names. Every name must map to a
                // non-public area, or the row fails.
                List<String> areas = StrUtil.split(vo.getAreaIds(), ",");
                List<String> notExist = areas.stream().filter(areaName -> !areaByName.containsKey(areaName)).collect(Collectors.toList());
                Validator.validateTrue(notExist.size() < 1, "存在错误的停车场或者公共停车场");

                VehicleTemporary vehicleTemporary = BeanUtil.copyProperties(vo, VehicleTemporary.class);
                // The day strings become a full-day inclusive range: the start date at 00:00:00
                // and the end date at 23:59:59.
                vehicleTemporary.setStartTime(DateUtil.parse(vo.getStartTime() + " 00:00:00"));
                vehicleTemporary.setEndTime(DateUtil.parse(vo.getEndTime() + " 23:59:59"));

                vehicleTemporary.setVehicleTypeId(vehicleType.getId());
                vehicleTemporary.setSource("临时车管理导入");

                if (StrUtil.isNotBlank(vo.getAreaIds())) {
                    List<String> areaIds = new ArrayList<>();
                    // Duplicate names are dropped before mapping, so "A,B,A" is stored as the ids
                    // of A and B joined by a comma.
                    areas.stream().distinct().forEach(areaName -> areaIds.add(areaByName.get(areaName).getId()));
                    vehicleTemporary.setAreaIds(StrUtil.join(",", areaIds));
                }
                // Each row is saved as soon as it passes, so a later failing row does not undo the
                // rows already stored.
                vehicleTemporaryService.save(vehicleTemporary);


                success++;
            } catch (Exception e) {
                vo.setFile(e.getMessage());
                failList.add(vo);
            }
        }

        return success;
    }


    @Override
    public String getResultFile() {
        if (CollUtil.isEmpty(failList)) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // Writes the failed rows, with their messages, to a randomly named XLSX file and returns
        // its web path prefixed with "/vehicle".
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ImportTemporaryVo.class).sheet("失败的数据").doWrite(failList);
        return "/vehicle" + uploadPath.getHttpPath();
    }

    /**
     * 模板文件路径
     *
     * @return 文件路径
     */
    @Override
    public String getTemplateUrl() {
        return "/vehicle/excel/temporary.xlsx";
    }

    @Override
    public String getAction() {
        // Key that selects this handler. It differs in case from the Jgl handler's key.
        return "ImportTemporary";
    }

    @Override
    public int getSort() {
        return 0;
    }
}
