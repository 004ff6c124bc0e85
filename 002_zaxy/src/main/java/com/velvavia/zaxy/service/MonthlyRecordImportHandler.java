/*
 * Imports monthly parking records from an uploaded xlsx sheet. ready reads every row into memory,
 * resets the failure list and keeps the caller's token. batchHandler then checks each row, looks
 * up the vehicle and menu, and saves a record. getResultFile writes any rows that failed to a new
 * workbook. The failure list and token are fields of this one bean, so ready has to run before
 * batchHandler and getResultFile in each import.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VpMonthlyMenuMapper;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;
import com.velvavia.zaxy.pojos.dto.MonthlyRecordDto;
import com.velvavia.zaxy.pojos.vo.ImportTemporaryVo;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MonthlyRecordImportHandler implements TsImportHandler<ImportTemporaryVo> {
    /**
     * Rows that failed in batchHandler, each carrying its error message in its file field. ready
     * replaces it and getResultFile reads it.
     */
    private List<ImportTemporaryVo> failList;
    @Resource
    private VpMonthlyRecordService vpMonthlyRecordService;
    @Resource
    private VpMonthlyMenuMapper vpMonthlyMenuMapper;

    @Resource
    private GlobalConfig globalConfig;

    /**
     * Set in ready; its extra value is passed to addMonthlyRecord for every saved row.
     */
    private TokenBean tokenBean;


    @Override
    public List<ImportTemporaryVo> ready(ImportDealDTO dto, TokenBean tokenBean) {
        this.failList = CollUtil.newArrayList();
        String filePath = dto.getFile();
        // Strips the "/vfee" prefix from the upload path so it resolves locally; getResultFile
        // adds the same prefix to the link it returns.
        filePath = StrUtil.replace(filePath, "/vfee", "");
        // With two header rows, data starts on the third row, and cells are trimmed before
        // mapping.
        List<ImportTemporaryVo> list = EasyExcelFactory
                .read(FileUploadPath.file(filePath).getAbsolutePath())
                .excelType(ExcelTypeEnum.XLSX)
                .autoTrim(true)
                .headRowNumber(2)
                .head(ImportTemporaryVo.class)
                .sheet()
                .doReadSync();
        this.tokenBean = tokenBean;
        return list;
    }

    @Override
    public String getTemplateUrl() {
        return globalConfig.getContextPath() + "/template/tags.xlsx";
    }

    @Override
    public String getAction() {
        return "monthly-import";
    }

    @Override
    public int batchHandler(List<ImportTemporaryVo> list) {
        int success = 0;
        for (ImportTemporaryVo monthlyRecordDto : list) {
        // Each row is handled alone. Any exception, whether a failed check, an ApiException or a
        // date parse error, sends the row to failList with its message, and the loop goes on. Only
        // saved rows are counted in the result.
        try {
            Validator.validateNotNull(monthlyRecordDto.getPlateNo(), "请输入车牌号");
            Validator.validateNotNull(monthlyRecordDto.getMonthlyMenuName(), "请输入套餐名称");
            Validator.validateNotNull(monthlyRecordDto.getStartTime(), "请输入开始时间");
            Validator.validateNotNull(monthlyRecordDto.getEndTime(), "请输入结束时间");
            Validator.validateNotNull(monthlyRecordDto.getPrice(), "请输入价格");

            // Null here means the plate has no vehicle validity data.
            VehicleGdcInfoVO vehicleUser = this.vpMonthlyRecordService.getBaseMapper().getGdcInfo(monthlyRecordDto.getPlateNo());
            if (ObjectUtil.isNull(vehicleUser)) {
                throw new ApiException("未查询到车辆有效期数据!");
            }

            LambdaQueryWrapper<VpMonthlyMenu> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            lambdaQueryWrapper.eq(VpMonthlyMenu::getName,monthlyRecordDto.getMonthlyMenuName())
                    .eq(VpMonthlyMenu::getVehicleTypeId, vehicleUser.getVehicleTypeId())
                    .eq(VpMonthlyMenu::getIsDeleted, 0);
            // Matches on name, vehicle type and not deleted. If several rows match, MyBatis-Plus
            // selectOne throws, and the row lands in failList.
            VpMonthlyMenu monthlyMenu = this.vpMonthlyMenuMapper.selectOne(lambdaQueryWrapper);
            //检查套餐是否存在
            if (ObjectUtil.isNull(monthlyMenu)) {
                throw new ApiException("未查询到有效的套餐名称,请检查是否合法!");
            }

            // An end date one day past the vehicle's expiry gives a negative result and the row
            // fails. An end date on the expiry day gives 0 and the row passes.
            int compare = DateUtil.compare(vehicleUser.getExpireTime(), DateUtil.parseDate(monthlyRecordDto.getEndTime()));
            if (compare < 0) {
                throw new ApiException("车辆有效期小于结束时间,无法申请包月记录");
            }

            boolean menuNotFound = true;
            //检查该车辆是否有该包月套餐
            List<VpMonthlyMenu> vpMonthlyMenus = this.vpMonthlyMenuMapper.selectList(new TLambdaQueryWrapper<VpMonthlyMenu>().eq(VpMonthlyMenu::getVehicleTypeId, vehicleUser.getVehicleTypeId()).eq(VpMonthlyMenu::getIsDeleted, 0));
            if (CollUtil.isEmpty(vpMonthlyMenus)) {
                throw new ApiException("这个车辆没有包月套餐");
            }

            for (VpMonthlyMenu vm : vpMonthlyMenus) {
                if (vm.getName().equals(monthlyRecordDto.getMonthlyMenuName())) {
                    menuNotFound = false;
                    break;
                }
            }

            if (menuNotFound) {
                throw new ApiException("这个车辆没有"+monthlyRecordDto.getMonthlyMenuName()+"包月套餐");
            }

            // The menu id is set before copying so the MonthlyRecordDto gets it. Imported records
            // are always type 1, in the effective status, with source "import".
            monthlyRecordDto.setMonthlyMenuId(monthlyMenu.getId());
            MonthlyRecordDto monthlyRecordDto1 = BeanUtil.copyProperties(monthlyRecordDto, MonthlyRecordDto.class);
            monthlyRecordDto1.setType(1);
            monthlyRecordDto1.setStatus("生效中");
            boolean save = vpMonthlyRecordService.addMonthlyRecord(monthlyRecordDto1, tokenBean.getExtra(), "import");
            // A false save is treated like any other failure and recorded in failList.
            if (!save){
                throw new ApiException("添加失败");
            }
            success++;
        }catch (Exception e){
            monthlyRecordDto.setFile(e.getMessage());
            this.failList.add(monthlyRecordDto);
        }
        }
        return success;
    }

    /**
     * 此处是获取异常数据内容字符串或者http链接路径
     */
    @Override
    public String getResultFile() {
        // Returns an empty string when nothing failed. Otherwise it writes the failures to a
        // randomly named xlsx and returns its HTTP path with "/vfee" in front.
        if (CollUtil.isEmpty(this.failList)) {
            return "";
        } else {
            FileUploadPath uploadPath = FileUploadPath.random("xlsx");
            EasyExcelFactory.write(uploadPath.getAbsolutePath(), ImportTemporaryVo.class).sheet("失败的数据").doWrite(this.failList);
            return "/vfee" + uploadPath.getHttpPath();
        }
    }
}
