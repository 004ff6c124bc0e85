/*
 * Stores charging verification log records and returns them as filtered, newest-first pages or as
 * an Excel download. pageChargingVerifyLogVo builds the conditions on cvl-prefixed columns and
 * passes them, the page object and the configured database name to a custom mapper query. export
 * reuses that query for every matching row, relabels result codes, writes an .xlsx file and
 * returns the file's HTTP path.
 */
package com.velvavia.zaxy.unvehicle.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VmChargingVerifyLogMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingVerifyLog;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingVerifyLogPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ChargingVerifyLogExportVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ChargingVerifyLogVo;
import com.velvavia.zaxy.unvehicle.service.VmChargingVerifyLogService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VmChargingVerifyLogServiceImpl extends ServiceImpl<VmChargingVerifyLogMapper, VmChargingVerifyLog>
        implements VmChargingVerifyLogService {

    /**
     * Only its name is used: it is passed as the third argument of the mapper page query.
     */
    @Resource
    private UnVehicleDataBaseBean unVehicleDataBaseBean;

    @Override
    public void saveLog(VmChargingVerifyLog log) {
        save(log);
    }

    @Override
    public Page<ChargingVerifyLogVo> pageChargingVerifyLogVo(ChargingVerifyLogPageDTO dto) {
        QueryWrapper<VmChargingVerifyLog> queryWrapper = new QueryWrapper<>();
        // Rows with is_deleted other than 0 are always excluded, whatever other filters are set.
        queryWrapper.eq("cvl.is_deleted", 0);

        if (StrUtil.isNotEmpty(dto.getDepartmentNo())) {
            queryWrapper.eq("cvl.department_no", dto.getDepartmentNo());
        }
        if (StrUtil.isNotEmpty(dto.getRoleId())) {
            queryWrapper.eq("cvl.role_id", dto.getRoleId());
        }
        if (StrUtil.isNotEmpty(dto.getVerifyResult())) {
            queryWrapper.eq("cvl.verify_result", dto.getVerifyResult());
        }

        // The time filter applies only when both ends are given, and SQL BETWEEN includes both
        // ends.
        if (StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime())) {
            queryWrapper.between("cvl.verify_time", dto.getStartTime(), dto.getEndTime());
        }

        if (StrUtil.isNotEmpty(dto.getKeyword())) {
            // Wrapping the two likes in and(...) keeps the OR inside parentheses, so keyword "12"
            // adds AND (cvl.user_name LIKE '%12%' OR cvl.user_no LIKE '%12%').
            queryWrapper.and(wrapper -> wrapper.like("cvl.user_name", dto.getKeyword())
                    .or().like("cvl.user_no", dto.getKeyword()));
        }

        queryWrapper.orderByDesc("cvl.verify_time");

        // The mapper fills records and total into this same page object, which is then returned as
        // is.
        Page<ChargingVerifyLogVo> page = dto.pageObj();
        getBaseMapper().pageChargingVerifyLogVo(page, queryWrapper, unVehicleDataBaseBean.getName());
        return page;
    }

    @Override
    public String export(ChargingVerifyLogPageDTO dto) {
        // A negative page size makes MyBatis-Plus pagination return all matching rows. This also
        // changes the caller's dto.
        dto.setPageSize(-1L);
        Page<ChargingVerifyLogVo> page = pageChargingVerifyLogVo(dto);

        // 转换为导出对象
        List<ChargingVerifyLogExportVo> exportVos = BeanUtil.copyToList(page.getRecords(), ChargingVerifyLogExportVo.class);
        
        // 处理校验结果状态翻译
        for (ChargingVerifyLogExportVo vo : exportVos) {
            // Codes other than pass, warning and reject, null included, are exported unchanged.
            String result = vo.getVerifyResult();
            if ("pass".equals(result)) {
                vo.setVerifyResult("通过");
            } else if ("warning".equals(result)) {
                vo.setVerifyResult("警告");
            } else if ("reject".equals(result)) {
                vo.setVerifyResult("拒绝");
            }
        }

        // The workbook is written to a random local .xlsx path, and the caller gets back its HTTP
        // path rather than the file content.
        FileUploadPath exportFile = FileUploadPath.random("xlsx");
        EasyExcel.write(exportFile.getAbsolutePath(), ChargingVerifyLogExportVo.class)
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                .sheet("充电校验记录")
                .doWrite(exportVos);

        return exportFile.getHttpPath();
    }
}
