/*
 * Imports Jgl person-vehicle rows from an uploaded XLSX sheet and turns each valid row into a
 * VehicleJgl record plus a pending "jgl" VehicleChange entry. ready resets the failure list and
 * reads the rows. batchHandler checks each row against the department list, the cached user data
 * and existing database rows, then bulk-saves the accepted ones. getResultFile writes the rejected
 * rows, each with its error text, to a new workbook. All three share the failList field, so for
 * one import they must run in that order.
 */
package com.velvavia.zaxy.vehicle.service.template;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.vehicle.pojos.dao.OgOrgan;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleJgl;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportJglUserDTO;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleJglService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Jgl 人员车辆导入
 */
@Service
public class ImportJglUserService implements TsImportHandler<ImportJglUserDTO> {


    @Resource
    VehicleJglService vehicleJglService;

    @Resource
    VehicleChangeService vehicleChangeService;

    @Resource
    VehicleUserService vehicleUserService;


    @Resource
    RedisDataService redisDataService;

    /**
     * Holds the rows rejected during the current import. ready replaces it, batchHandler appends
     * to it and getResultFile reads it.
     */
    private List<ImportJglUserDTO> failList;

    /**
     * 准备缓存逻辑
     *
     * @param dto   文件信息
     * @param token 当前登录人信息
     * @return 缓存数据
     */
    @Override
    public List<ImportJglUserDTO> ready(ImportDealDTO dto, TokenBean token) {
        failList = CollUtil.newArrayList();

        // Removes every "/vehicle" occurrence, the same prefix getResultFile puts on paths it
        // returns, before resolving the file through FileUploadPath.
        String modifiedPath = StrUtil.replace(dto.getFile(), "/vehicle", "");
        // Rejects any path with a ".." segment, so the resolved file cannot be reached by climbing
        // out of the upload directory.
        Validator.validateTrue(!hasParentSegment(modifiedPath), "文件路径不正确");
        // headRowNumber(2) treats the first two rows as headers, so data starts on the third row.
        // The first sheet is read completely before the method returns.
        List<ImportJglUserDTO> list = EasyExcelFactory.read(FileUploadPath.file(modifiedPath).getAbsolutePath()).excelType(ExcelTypeEnum.XLSX)
                .autoTrim(true).headRowNumber(2).head(ImportJglUserDTO.class).sheet().doReadSync();

        return list;
    }

    /**
     * Splits on both slash kinds and compares each trimmed segment, so "a/ ../b" and "a\..\b" both
     * return true. A null path returns false.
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
    public int batchHandler(List<ImportJglUserDTO> list) {
        List<VehicleJgl> succeed = new ArrayList<>();
        List<VehicleChange> changeList = new ArrayList<>();

        // Departments are loaded once per batch and keyed by name, which is how the spreadsheet
        // refers to them.
        List<OgOrgan> departments = vehicleJglService.getBaseMapper().selectDepartment();
        Map<String, OgOrgan> name = CollUtil.fieldValueMap(departments, "name");

        for (ImportJglUserDTO vo : list) {

            try {
                Validator.validateNotEmpty(vo.getNo(), "工号未填写");
                Validator.validateNotEmpty(vo.getName(), "姓名未填写");
                Validator.validateNotEmpty(vo.getDepartmentName(), "部门未填写");

                Validator.validateNotEmpty(vo.getCarNo(), "车牌号未填写");

                // Looks up the person by job number in the cached user data. A missing entry fails
                // the row.
                RedisUser redisUser = redisDataService.getUser(vo.getNo());
                Validator.validateNotNull(redisUser, "人员信息不存在");

                Validator.validateEqual(redisUser.getName(), vo.getName(), "人员工号与姓名不符");


                Validator.validateNotNull(name.get(vo.getDepartmentName()), "输入的学院或者部门不正确");

                // Counts every row in the whole list with this plate, the current row included. So
                // all rows sharing a plate fail, not only the later ones: if rows 1 and 3 both
                // hold the same plate, both are rejected.
                int repflag = 0;
                for (ImportJglUserDTO repFlagVo : list) {
                    if (vo.getCarNo().equals(repFlagVo.getCarNo())) {
                        repflag++;
                    if (repflag>1) { throw new ValidateException("车牌号重复"); }
                    }
                }
                // Nothing is saved until after the loop, so these database checks only see earlier
                // imports. Duplicates inside this batch are caught by the count above instead.
                List<VehicleJgl> repFlagVjList = vehicleJglService.getBaseMapper().selectList(Wrappers.lambdaQuery(VehicleJgl.class)
                        .eq(VehicleJgl::getCarNo, vo.getCarNo()).eq(VehicleJgl::getIsDeleted, 0)
                );
                Validator.validateTrue(repFlagVjList.isEmpty(), "重复提交该车辆");

                List<VehicleChange> repFlagVcList = vehicleChangeService.getBaseMapper()
                        .selectList(Wrappers.lambdaQuery(VehicleChange.class)
                                .eq(VehicleChange::getType, "jgl")
                                .eq(VehicleChange::getStatus, "wait")
                                .eq(VehicleChange::getIsDeleted, 0)
                                .eq(VehicleChange::getCarNo, vo.getCarNo())
                        );
                Validator.validateTrue(repFlagVcList.isEmpty(), "重复审核该车辆");

                VehicleJgl vehicleJgl = BeanUtil.copyProperties(vo, VehicleJgl.class);
                vehicleJgl.setId(IdUtil.getSnowflakeNextIdStr());
                vehicleJgl.setDepartmentNo(name.get(vo.getDepartmentName()).getNo());
                vehicleJgl.setUserId(redisUser.getId());
                // The person must already have an active binding to this plate. Its id, not the
                // new VehicleJgl id, becomes the change's vehicleId.
                VehicleUser vehicleUser = vehicleUserService.getOne(new QueryWrapper<VehicleUser>()
                        .eq("user_id", vehicleJgl.getUserId()).eq("car_no", vehicleJgl.getCarNo())
                        .eq("is_deleted", 0));
                Validator.validateNotNull(vehicleUser, "未识别该车辆");

                VehicleChange vehicleChange = new VehicleChange();

                vehicleChange.setVehicleId(vehicleUser.getId());
                vehicleChange.setStatus("wait");
                vehicleChange.setType("jgl");
                vehicleChange.setUseStatus(1);
                vehicleChange.setCarNo(vehicleJgl.getCarNo());
                vehicleChange.setReason(vehicleJgl.getRemark());

                changeList.add(vehicleChange);
                succeed.add(vehicleJgl);
            } catch (ValidateException e) {
                vo.setError(e.getMessage());
                failList.add(vo);
            }
        }

        // Both lists grow together, one entry each per accepted row, so the two saves stay paired.
        if (CollUtil.isNotEmpty(succeed)) {
            vehicleJglService.getBaseMapper().saveBatch(succeed);
        }
        if (CollUtil.isNotEmpty(changeList)) {
            vehicleChangeService.saveBatch(changeList);
        }

        return succeed.size();
    }

    @Override
    public String getResultFile() {
        // An empty string means there is no failure file to offer.
        if (CollUtil.isEmpty(failList)) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ImportJglUserDTO.class).sheet("失败的数据").doWrite(failList);
        // Adds the "/vehicle" prefix to the web path, the same prefix ready strips from incoming
        // paths.
        return "/vehicle" + uploadPath.getHttpPath();
    }

    /**
     * 模板文件路径
     *
     * @return 文件路径
     */
    @Override
    public String getTemplateUrl() {
        return "/vehicle/excel/jglTgUser.xlsx";
    }

    @Override
    public String getAction() {
        // Key that selects this handler for a request. The template and failure paths above use
        // the same "/vehicle" prefix.
        return "importJglUser";
    }

    @Override
    public int getSort() {
        return 0;
    }
}
