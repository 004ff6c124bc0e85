/*
 * Handles the management side of one-tap move-car requests: a filtered, paged list of
 * VehicleMoveCar records, adding a request on behalf of the logged-in user, and an Excel export.
 * The export reuses the page query with page size -1, turns each row into a MoveCarExportVo, and
 * writes a single sheet to a random xlsx file. Both dependencies are constructor-injected and
 * final.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleMoveCar;
import com.velvavia.zaxy.vehicle.pojos.dto.MoveCarPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleMoveCarAddDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.MoveCarExportVo;
import com.velvavia.zaxy.vehicle.service.VehicleMoveCarService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/manager/move/car"})
@RoleAuthority(value = "movecar", group = "managerBreak", platform = "web")
public class ManagerMoveCarController {

    private final GlobalConfig globalConfig;

    private final VehicleMoveCarService vehicleMoveCarService;

    public ManagerMoveCarController(VehicleMoveCarService vehicleMoveCarService, GlobalConfig globalConfig) {
        this.vehicleMoveCarService = vehicleMoveCarService;
        this.globalConfig = globalConfig;
    }

    /**
     * 分页列表
     */
    @GetMapping("/page")
    public ApiResp<List<VehicleMoveCar>> page(MoveCarPageDTO dto) {
        // Only non-deleted rows are matched. Each other filter applies only when its DTO field is
        // non-null or non-empty, and text fields match by substring. The break-time range is
        // strict on both ends, so a record exactly at the start or end time is left out. Newest
        // break time comes first.
        Page<VehicleMoveCar> page = vehicleMoveCarService.page(dto.pageObj(), new TLambdaQueryWrapper<VehicleMoveCar>()
                .eq(DaoBase::getIsDeleted, 0)
                .eq(ObjUtil.isNotNull(dto.getIsTemporary()), VehicleMoveCar::getIsTemporary, dto.getIsTemporary())
                .like(StrUtil.isNotEmpty(dto.getCarNo()), VehicleMoveCar::getCarNo, dto.getCarNo())
                .like(StrUtil.isNotEmpty(dto.getUserName()), VehicleMoveCar::getUserName, dto.getUserName())
                .like(StrUtil.isNotEmpty(dto.getUserNo()), VehicleMoveCar::getUserNo, dto.getUserNo())
                .like(StrUtil.isNotEmpty(dto.getUserPhone()), VehicleMoveCar::getUserPhone, dto.getUserPhone())
                .like(StrUtil.isNotEmpty(dto.getAddress()), VehicleMoveCar::getAddress, dto.getAddress())
                .like(StrUtil.isNotEmpty(dto.getReportUserName()), VehicleMoveCar::getReportUserName, dto.getReportUserName())
                .gt(ObjUtil.isNotNull(dto.getBreakTimeStart()), VehicleMoveCar::getBreakTime, dto.getBreakTimeStart())
                .lt(ObjUtil.isNotNull(dto.getBreakTimeEnd()), VehicleMoveCar::getBreakTime, dto.getBreakTimeEnd())
                .orderByDesc(VehicleMoveCar::getBreakTime)
        );
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 添加一键挪车
     */
    @PostMapping("/add")
    @RoleIgnore
    @OperationLog(title = "管理端一键挪车", subject = "添加一键挪车")
    public ApiResp<String> add(@Valid @RequestBody VehicleMoveCarAddDTO dto, TokenBean tokenBean) {
        // The calling user's token is passed to the service together with the validated body, and
        // the response is an empty success string.
        this.vehicleMoveCarService.add(dto, tokenBean);
        return ApiResp.respOK("");
    }

    @GetMapping("/export")
    public ApiResp<String> export(MoveCarPageDTO dto) {
        // 构建数据
        dto.setPageSize(-1L);
        // Calling page() keeps the export's filters and ordering identical to the list endpoint,
        // and the page size of -1 set just above replaces whatever size the request carried.
        ApiResp<List<VehicleMoveCar>> apiResp = page(dto);
        List<VehicleMoveCar> data = apiResp.getData();
        // Properties are copied by name, so the export columns are filled from matching
        // VehicleMoveCar fields. An empty result still goes on to write a file.
        List<MoveCarExportVo> vos = BeanUtil.copyToList(data, MoveCarExportVo.class);
        vos.forEach(vo -> {
            // Break time is parsed and re-rendered through Hutool's DateTime so every row carries
            // the same text format. Blank values are skipped.
            if (StrUtil.isNotBlank(vo.getBreakTime())) {
                vo.setBreakTime(DateUtil.parse(vo.getBreakTime()).toString());
            }
            if (StrUtil.isNotBlank(vo.getIsTemporary())) {
                // The value "1" becomes 临时车 and any other non-blank value becomes 固定车. Blank
                // values stay as they are.
                vo.setIsTemporary("1".equals(vo.getIsTemporary()) ? "临时车" : "固定车");
            }
        });
        // 构建文件地址
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // 写入数据
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), MoveCarExportVo.class).sheet("一键挪车记录").doWrite(vos);
        // The returned link is the file's HTTP path prefixed with a slash and the configured
        // service name.
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }
}
