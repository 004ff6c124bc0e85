/*
 * Exposes manager endpoints for registered vehicles. They cover paged and single lookups, reviews
 * of registrations, renewals and temporary changes, edits to attributes and attachments, tagging,
 * cancellation, and Excel import and export. Most endpoints delegate to VehicleUserService. Change
 * records go to VehicleChangeService, registration forms to VehicleUserRecordService and the tag
 * list to VehicleTagService. The export reuses the list endpoint with paging turned off, turns
 * status codes into labels, writes an xlsx file and returns a URL path built from GlobalConfig.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleForm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.vehicle.pojos.dto.CarAttachmentDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ChangeCarInfoDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineCancelDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.NumberTypeDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.RenewalExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleAddTagDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleRegisterDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTypeChangeDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleUserFormFetchDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.CarDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.ExcelExceptionVo;
import com.velvavia.zaxy.vehicle.pojos.vo.vehicleChangeVo;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleTagService;
import com.velvavia.zaxy.vehicle.service.VehicleUserRecordService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/vehicle/")
@RoleAuthority(value = "user", group = "vehicleType", platform = "web")
public class ManagerVehicleUserController {


    @Resource
    VehicleUserService vehicleUserService;
    @Resource
    VehicleTagService vehicleTagService;


    /**
     * Used only by the export, to put the service name in front of the generated file's HTTP path.
     */
    @Resource
    GlobalConfig globalConfig;


    @Resource
    VehicleChangeService vehicleChangeService;


    @Resource
    VehicleUserRecordService vehicleUserRecordService;


    /**
     * 车辆管理列表
     *
     * @param type
     * @param vehicleTypeId
     * @param dto
     * @param bean
     * @return
     */
    @GetMapping("page")
    @RoleIgnore
    @OperationLog(title = "管理端车辆管理", subject = "车辆分页信息")
    public ApiResp<List<CarDetailVo>> list(String type, String vehicleTypeId, PageDTO dto, TokenBean bean, String carNo) {
        // All filters are optional query parameters, and carNo is an extra filter that
        // myVehicleList lacks. The caller's TokenBean is forwarded so the service knows who is
        // asking.
        Page<CarDetailVo> page = vehicleUserService.vehicleList(type, vehicleTypeId, dto, bean, carNo);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 根据车牌号查询车辆详细信息
     *
     * @param carNo
     * @return
     */
    @GetMapping("info")
    @TokenIgnore
    @RoleIgnore
    @OperationLog(title = "管理端车辆管理", subject = "根据车牌号查询车辆详细信息")
    public ApiResp<CarDetailVo> infoByCarNo(@Valid String carNo) {
        // Marked both TokenIgnore and RoleIgnore, and it looks a vehicle up by plate. The detail
        // endpoint below looks one up by vehicleId instead.
        return ApiResp.respOK(vehicleUserService.infoByCarNo(carNo));
    }


    /**
     * 我的车辆管理
     *
     * @param type
     * @param vehicleTypeId
     * @param dto
     * @param bean
     * @return
     */
    @GetMapping("my/page")
    @RoleIgnore
    @OperationLog(title = "管理端车辆管理", subject = "我的车辆分页信息")
    public ApiResp<List<CarDetailVo>> myVehicleList(String type, String vehicleTypeId, PageDTO dto, TokenBean bean) {
        // Same parameters as list except carNo, and it goes to the service's own myVehicleList
        // query.
        Page<CarDetailVo> page = vehicleUserService.myVehicleList(type, vehicleTypeId, dto, bean);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    /**
     * 车辆续期变更记录
     *
     * @param vehicleId
     * @return
     */
    @GetMapping("change/list")
    @OperationLog(title = "管理端车辆管理", subject = "车辆续期变更记录")
    public ApiResp<vehicleChangeVo> changeList(String vehicleId) {
        // Returns one vehicleChangeVo for the vehicle, not a list, even though the path ends in
        // list.
        return ApiResp.respOK(vehicleChangeService.vehicleChangeList(vehicleId));
    }


    /**
     * 车辆详情
     *
     * @param vehicleId
     * @return
     */
    @GetMapping("detail")
    @OperationLog(title = "管理端车辆管理", subject = "车辆详情")
    public ApiResp<CarDetailVo> myCarDetail(String vehicleId) {
        // Unlike infoByCarNo, this lookup is keyed by vehicle id and keeps the class-level role
        // check.
        return ApiResp.respOK(vehicleUserService.myCarDetail(vehicleId));
    }


    /**
     * 机动车登记审核
     *
     * @param dto
     * @return
     */
    @PostMapping("reconsideration/examine")
    @OperationLog(title = "管理端车辆管理", subject = "机动车登记审核")
    public ApiResp<String> examine(@RequestBody @Valid VehicleRegisterDTO dto) {
        // Registration review; VehicleRegisterDTO is validated before the service applies the
        // decision.
        vehicleUserService.examine(dto);
        return ApiResp.respOK("");
    }


    /**
     * 更改车辆信息
     *
     * @param dto
     * @return
     */
    @PostMapping("change/info")
    @OperationLog(title = "管理端车辆管理", subject = "更改车辆信息")
    public ApiResp<String> changeCarInfo(@RequestBody @Valid ChangeCarInfoDTO dto) {
        // ChangeCarInfoDTO is validated and passed whole to the service.
        vehicleUserService.changeCarInfo(dto);
        return ApiResp.respOK("");
    }


    /**
     * 编辑车辆附件信息
     *
     * @param dto
     * @return
     */
    @PostMapping("edit/attachment")
    @OperationLog(title = "管理端车辆管理", subject = "编辑车辆附件信息")
    public ApiResp<String> editAttachment(@RequestBody @Valid CarAttachmentDTO dto) {
        // Editing and deleting attachments share CarAttachmentDTO, so both endpoints validate
        // against the same constraints.
        vehicleUserService.editAttachment(dto);
        return ApiResp.respOK("");
    }


    /**
     * 删除车辆附件信息
     *
     * @param dto
     * @return
     */
    @PostMapping("del/attachment")
    @OperationLog(title = "管理端车辆管理", subject = "删除车辆附件信息")
    public ApiResp<String> delAttachment(@RequestBody @Valid CarAttachmentDTO dto) {
        vehicleUserService.delAttachment(dto);
        return ApiResp.respOK("");
    }


    /**
     * 编辑车牌类型信息
     *
     * @param dto
     * @return
     */
    @PostMapping("edit/numberType")
    @OperationLog(title = "管理端车辆管理", subject = "编辑车牌类型信息")
    public ApiResp<String> editNumberType(@RequestBody @Valid NumberTypeDTO dto, TokenBean bean) {
        // Unlike changeCarInfo, this edit also forwards the caller's TokenBean to the service.
        vehicleUserService.editNumberType(dto, bean);
        return ApiResp.respOK("");
    }

    /**
     * 编辑车辆类型信息
     *
     * @param dto
     * @return
     */
    @PostMapping("edit/vehicleType")
    @OperationLog(title = "管理端车辆管理", subject = "编辑车辆类型信息")
    public ApiResp<String> editVehicleType(@RequestBody @Valid VehicleTypeChangeDTO dto, TokenBean bean) {
        // The vehicle type change also receives the caller's TokenBean.
        vehicleUserService.editVehicleType(dto, bean);
        return ApiResp.respOK("");
    }


    /**
     * 获取角色-车辆类型对应登记表单
     *
     * @param dto
     * @param bean
     * @return
     */
    @GetMapping("form")
    @OperationLog(title = "管理端车辆管理", subject = "获取角色-车辆类型对应登记表单")
    public ApiResp<List<VehicleForm>> registrationForm(VehicleUserFormFetchDTO dto, TokenBean bean) {
        // The form is chosen from the DTO's query parameters together with the caller's token
        // data.
        return ApiResp.respOK(vehicleUserRecordService.registrationForm(dto, bean));
    }


    /**
     * Builds an xlsx of every vehicle that matches the list filters and returns a path to it. It
     * does not stream the file.
     */
    @GetMapping("excel")
    @OperationLog(title = "管理端车辆管理", subject = "导出车辆")
    public ApiResp<String> exceptionExcel(String type, String vehicleTypeId, PageDTO dto, TokenBean bean, String carNo) {
        // 不分页，查询全部数据
        dto.setPageSize(-1L);
        // Calling list() applies the same type, vehicleTypeId, carNo and caller filters as the
        // paged view. Only the records are kept, and the total is dropped.
        List<CarDetailVo> data = list(type, vehicleTypeId, dto, bean, carNo).getData();
        // A null or empty result stops the export with an ApiException, so no file is created.
        if (CollUtil.isEmpty(data)) {
            throw new ApiException("暂无数据，无法导出");
        }
        // BeanUtil.copyToList copies properties with matching names into ExcelExceptionVo, whose
        // fields define the sheet's columns.
        List<ExcelExceptionVo> modePointRecordExcelVos = BeanUtil.copyToList(data, ExcelExceptionVo.class);
        // Each status code is compared exactly and mapped to a label in statu; for example, wait
        // becomes 待审核. Any other code leaves statu unset.
        for (ExcelExceptionVo vo : modePointRecordExcelVos) {
            if (vo.getStatus().equals("succeed")) {
                vo.setStatu("已通过");
            }
            if (vo.getStatus().equals("wait")) {
                vo.setStatu("待审核");
            }
            if (vo.getStatus().equals("refuse")) {
                vo.setStatu("已拒绝");
            }
            if (vo.getStatus().equals("cancel")) {
                vo.setStatu("已撤销");
            }
        }
        // A random file name with the xlsx extension is generated. Its absolute path is used to
        // write the file and its HTTP path is used for the returned link.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // Writes a single sheet named 车辆列表, with headers taken from ExcelExceptionVo.
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExcelExceptionVo.class).sheet("车辆列表").doWrite(modePointRecordExcelVos);
        // The link is a slash, the configured service name and then the file's HTTP path. For a
        // service named vehicle, it starts with /vehicle.
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }


    /**
     * 导入车辆
     *
     * @param dto
     * @return
     */
    @PostMapping("import/vehicle")
    @OperationLog(title = "管理端车辆管理", subject = "导入车辆")
    public ApiResp<String> importVehicle(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        // The string returned by the service import is sent back as the response data.
        return ApiResp.respOK(vehicleUserService.importVehicle(dto, bean));
    }


    /**
     * 标签列表
     *
     * @return
     */
    @GetMapping("tag/list")
    @OperationLog(title = "管理端车辆管理", subject = "标签列表")
    public ApiResp<List<VehicleTag>> tagList() {
        // Takes no parameters and returns whatever tag list the tag service provides.
        return ApiResp.respOK(vehicleTagService.tagList());
    }


    /**
     * 撤销车辆
     *
     * @param dto
     * @return
     */
    @PostMapping("cancel")
    @OperationLog(title = "管理端车辆管理", subject = "撤销车辆")
    public ApiResp<String> cancel(@RequestBody @Valid ExamineCancelDTO dto, TokenBean bean) {
        // A single cancellation is validated and then applied with the caller's token data.
        vehicleUserService.cancel(dto, bean);
        return ApiResp.respOK("");
    }


    /**
     * 续期审核
     *
     * @param dto
     * @return
     */
    @PostMapping("renewal/examine")
    @OperationLog(title = "管理端车辆管理", subject = "续期审核")
    public ApiResp<String> examineRenewal(@RequestBody @Valid RenewalExamineDTO dto) {
        // Renewal review takes RenewalExamineDTO, while the temporary-change review below takes
        // ExamineDTO.
        vehicleUserService.examineRenewal(dto);
        return ApiResp.respOK("");
    }


    /**
     * 临时换车审核
     *
     * @param dto
     * @return
     */
    @PostMapping("change/examine")
    @OperationLog(title = "管理端车辆管理", subject = "临时换车审核")
    public ApiResp<String> examineChange(@RequestBody @Valid ExamineDTO dto) {
        // The ExamineDTO decision is passed to the service's change review.
        vehicleUserService.examineChange(dto);
        return ApiResp.respOK("");
    }

    /**
     * 给车辆加标签
     *
     * @param dto
     * @param bean
     * @return
     */
    @PostMapping("add/tag")
    @OperationLog(title = "管理端车辆管理", subject = "给车辆加标签")
    public ApiResp<String> addTag(@RequestBody @Valid VehicleAddTagDTO dto, TokenBean bean) {
        // Tags are added through VehicleUserService, not VehicleTagService, and the caller's token
        // data goes along.
        vehicleUserService.addTag(dto, bean);
        return ApiResp.respOK("");
    }


    /**
     * 给车辆导入标签
     *
     * @param dto
     * @param bean
     * @return
     */
    @PostMapping("import/tag")
    @OperationLog(title = "管理端车辆管理", subject = "给车辆导入标签")
    public ApiResp<String> importTag(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        // Like the other file-driven endpoints, this takes a FileDTO and returns the service's
        // string as data.
        return ApiResp.respOK(vehicleUserService.importTag(dto, bean));
    }


    /**
     * 导入车辆撤销标签
     *
     * @param dto
     * @param bean
     * @return
     */
    @PostMapping("import/cancel/tag")
    @OperationLog(title = "管理端车辆管理", subject = "导入车辆撤销标签")
    public ApiResp<String> importCancelTag(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        // A FileDTO lists the vehicles whose tags the service cancels, and the service's string is
        // returned.
        return ApiResp.respOK(vehicleUserService.importCancelTag(dto, bean));
    }


    /**
     * 车辆批量撤销
     *
     * @param dto
     * @param bean
     * @return
     */
    @PostMapping("batch/cancel")
    @OperationLog(title = "管理端车辆管理", subject = "车辆批量撤销")
    public ApiResp<String> batchCancel(@RequestBody @Valid FileDTO dto, TokenBean bean) {
        // Batch cancellation is driven by an uploaded file, unlike cancel, which takes an
        // ExamineCancelDTO.
        return ApiResp.respOK(vehicleUserService.batchCancel(dto, bean));
    }


}
