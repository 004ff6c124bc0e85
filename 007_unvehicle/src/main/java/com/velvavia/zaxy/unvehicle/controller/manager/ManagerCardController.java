/*
 * Manager endpoints for vehicle pass cards. They list cards page by page, import cards from a
 * file, and export the list to Excel. They can also mark a card invalid, unbind a card, and return
 * per-category counts. Every call goes through VmVehicleCardService. The export reruns cardList
 * with paging disabled, then turns status codes into Chinese display text. It writes the rows to a
 * random .xlsx file and returns a link prefixed with GlobalConfig's service name. Handlers without
 * their own output return an empty string on success.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CardStatusDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCardDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardExportVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardVo;
import com.velvavia.zaxy.unvehicle.service.VmVehicleCardService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/passcode/")
public class ManagerCardController {

    @Resource
    VmVehicleCardService vmVehicleCardService;

    @Resource
    GlobalConfig globalConfig;

    @ApiOperation("车辆卡片列表")
    @GetMapping("list")
    @OperationLog(title = "管理端通行证管理", subject = "车辆卡片列表")
    public ApiResp<List<VehicleCardVo>> cardList(VehicleCardDTO dto){
        // Only the page's records and the overall total go back, so the client can paginate.
        Page<VehicleCardVo> page = vmVehicleCardService.cardList(dto);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @ApiOperation("导入车辆卡片")
    @PostMapping("importCard")
    @OperationLog(title = "管理端通行证管理", subject = "导入车辆卡片")
    public ApiResp<String> importCard(@RequestBody @Valid FileDTO dto) {
        // Whatever string the import service returns is sent back as the response data. The
        // controller adds no handling of its own.
        return ApiResp.respOK(vmVehicleCardService.importCard(dto));
    }



    @ApiOperation("导出车辆卡片")
    @GetMapping("exportCard")
    @OperationLog(title = "管理端通行证管理", subject = "导出车辆卡片")
    public ApiResp<String> exportCard(@Valid VehicleCardDTO dto){

        // Unlike the blacklist export, this DTO is validated. A page size of -1 makes MyBatis-Plus
        // return every matching card, so the filters apply but paging does not.
        dto.setPageSize(-1L);
        Page<VehicleCardVo> page = vmVehicleCardService.cardList(dto);
        List<VehicleCardVo> records = page.getRecords();
        List<VehicleCardExportVo> exportVos = BeanUtil.copyToList(records, VehicleCardExportVo.class);

        exportVos.forEach(vo ->{
            if(StrUtil.isNotBlank(vo.getStatus())){
                // Known codes map as follows: lose to 已失效 (invalid), wait-draw to 未领取 (not
                // collected), finish to 已领取 (collected). Any other code, such as "pending", stays
                // in the sheet as the raw code.
                if("lose".equals(vo.getStatus())){
                    vo.setStatus("已失效");
                }else if("wait-draw".equals(vo.getStatus())){
                    vo.setStatus("未领取");
                }else if("finish".equals(vo.getStatus())){
                    vo.setStatus("已领取");
                }
            }
        });
        // The workbook is written to disk under a random name with one sheet. Its HTTP path is
        // then used to build the returned link.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), VehicleCardExportVo.class)
                .sheet("通行证记录")
                .doWrite(exportVos);
        // The returned link is the slash, the configured service name and the file's HTTP path
        // joined with no extra separator.
        return ApiResp.respOK("/"+globalConfig.getService() + uploadPath.getHttpPath());
    }

    @ApiOperation("车辆卡片失效")
    @PostMapping("lose")
    @OperationLog(title = "管理端通行证管理", subject = "车辆卡片失效")
    public ApiResp<String> cardLose(@RequestBody @Valid CardStatusDTO dto){
        // The "lose" endpoint calls the service's cardLost with the status DTO, and any change it
        // makes is decided there.
        vmVehicleCardService.cardLost(dto);
        return ApiResp.respOK("");
    }

    @ApiOperation("卡片解绑")
    @PostMapping("unbind")
    @OperationLog(title = "管理端通行证管理", subject = "卡片解绑")
    public ApiResp<String> cardUnbind(@RequestBody @Valid IdDTO dto){
        // Only the card id is passed on, and the service does the unbinding.
        vmVehicleCardService.cardUnbind(dto);
        return ApiResp.respOK("");
    }

    @ApiOperation("车牌码统计")
    @GetMapping("count")
    @OperationLog(title = "管理端通行证管理", subject = "车牌码统计")
    public ApiResp<List<VehicleCardCountVo>> vehicleCardCount(){
        // This endpoint takes no parameters and returns the service's count list unchanged.
        return ApiResp.respOK(vmVehicleCardService.vehicleCardCount());
    }
}
