/*
 * Exposes manager endpoints for two kinds of record, charging QR codes and charging verification
 * configs, each with paging, add, edit and delete. Each handler passes its request DTO to one of
 * the two injected services and wraps the outcome in ApiResp. The two list endpoints build a page
 * object from the query DTO and hand it to the service, which fills it in. They then read records
 * and total back from that same object. The add and edit routes for each kind share one save
 * method, so the route alone does not tell create from update.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingConfigPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingConfigSaveDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingQrCodePageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingQrCodeSaveDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.ChargingConfigVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.ChargingQrCodeVO;
import com.velvavia.zaxy.unvehicle.service.VmChargingConfigService;
import com.velvavia.zaxy.unvehicle.service.VmChargingQrCodeService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 充电验证管理 Controller（Manager）
 */
@RestController
@RequestMapping("/manager/charging")
public class ManagerChargingController {

    /**
     * Backs the four QR code endpoints; the config endpoints use the separate service below.
     */
    @Resource
    private VmChargingQrCodeService vmChargingQrCodeService;

    @Resource
    private VmChargingConfigService vmChargingConfigService;

    // ── 充电二维码 ──

    @GetMapping("/qr-code/page")
    @OperationLog(title = "充电二维码管理", subject = "二维码列表")
    public ApiResp<List<ChargingQrCodeVO>> qrCodePage(ChargingQrCodePageDTO dto) {
        // The page object built from the DTO carries the paging parameters into the service and
        // also holds the result that is returned.
        Page<ChargingQrCodeVO> page = dto.pageObj();
        // The return value is not used; the response is read from the page object afterwards, so
        // the records and total are whatever the service put into it.
        vmChargingQrCodeService.pageList(dto, page);
        // The two-argument respOK returns the current page's rows together with the total count
        // across all pages, which the list screen needs for paging.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/qr-code/add")
    @OperationLog(title = "充电二维码管理", subject = "添加二维码")
    public ApiResp<String> qrCodeAdd(@Valid @RequestBody ChargingQrCodeSaveDTO dto, TokenBean tb) {
        // Add and edit both hand the validated body to saveQrCode, so the DTO's contents, not the
        // route, are what reach the service.
        vmChargingQrCodeService.saveQrCode(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/qr-code/edit")
    @OperationLog(title = "充电二维码管理", subject = "编辑二维码")
    public ApiResp<String> qrCodeEdit(@Valid @RequestBody ChargingQrCodeSaveDTO dto, TokenBean tb) {
        vmChargingQrCodeService.saveQrCode(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/qr-code/del")
    @OperationLog(title = "充电二维码管理", subject = "删除二维码")
    public ApiResp<String> qrCodeDel(@Valid @RequestBody IdDTO dto, TokenBean tb) {
        // Only the id from the body is passed on, and @Valid applies whatever constraints IdDTO
        // declares before this line runs.
        vmChargingQrCodeService.deleteQrCode(dto.getId());
        return ApiResp.respOK("");
    }

    // ── 充电验证配置 ──

    @GetMapping("/charging-config/page")
    @OperationLog(title = "充电验证配置", subject = "配置列表")
    public ApiResp<List<ChargingConfigVO>> configPage(ChargingConfigPageDTO dto) {
        // Built the same way as the QR code list: paging parameters come from the query DTO, and
        // the service fills the page with records and a total.
        Page<ChargingConfigVO> page = dto.pageObj();
        vmChargingConfigService.pageList(dto, page);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/charging-config/add")
    @OperationLog(title = "充电验证配置", subject = "添加配置")
    public ApiResp<String> configAdd(@Valid @RequestBody ChargingConfigSaveDTO dto, TokenBean tb) {
        // Add and edit share saveConfig with an identical body type, as the QR code endpoints do.
        vmChargingConfigService.saveConfig(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/charging-config/edit")
    @OperationLog(title = "充电验证配置", subject = "编辑配置")
    public ApiResp<String> configEdit(@Valid @RequestBody ChargingConfigSaveDTO dto, TokenBean tb) {
        vmChargingConfigService.saveConfig(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/charging-config/del")
    @OperationLog(title = "充电验证配置", subject = "删除配置")
    public ApiResp<String> configDel(@Valid @RequestBody IdDTO dto, TokenBean tb) {
        // Deletion is keyed only by the id taken from the request body.
        vmChargingConfigService.deleteConfig(dto.getId());
        return ApiResp.respOK("");
    }
}
