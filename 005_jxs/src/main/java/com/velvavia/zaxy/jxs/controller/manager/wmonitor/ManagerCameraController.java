/*
 * Camera management endpoints: a paged camera list with a preview link on each row, an Excel
 * export of the same query, and two body-validated updates for coordinates and page visibility.
 * Every call goes through ZjsuModeCameraService. The list and the export share cameraPage and the
 * same filter DTO. GlobalConfig supplies the host for preview links and the service prefix for the
 * export download path.
 */
package com.velvavia.zaxy.jxs.controller.manager.wmonitor;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;
import com.velvavia.zaxy.jxs.pojos.dto.CameraPageDTO;
import com.velvavia.zaxy.jxs.pojos.dto.UpdateLnglatDTO;
import com.velvavia.zaxy.jxs.pojos.dto.isVisualDTO;
import com.velvavia.zaxy.jxs.pojos.excel.CameraExcelVo;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Manager-wmonitor-ManagerCameraController
 */
@RestController
@RequestMapping("/manager/wmonitor")
@RoleAuthority(value = "list", group = "wmonitor", platform = "web")
public class ManagerCameraController {

    @Resource
    ZjsuModeCameraService zjsuModeCameraService;

    @Resource
    GlobalConfig globalConfig;

    /**
     * 执法监管设备和车辆信息列表
     */
    @GetMapping("/page")
    public ApiResp<List<JSONObject>> cameraPage(CameraPageDTO dto) {
        Page<ZjsuModeCamera> page = zjsuModeCameraService.cameraPage(dto);
        // Each camera is serialized to JSON text and parsed back into a JSONObject, so a
        // previewURL key can be added without a field on the entity. The keys follow fastjson's
        // naming of the entity's properties.
        List<JSONObject> collect = page.getRecords().stream().map(it -> {
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(it));
            // The link is built from the configured host, the demo page path and the camera's
            // index code as the cameraIndexCode parameter, with the code appended as is.
            jsonObject.put("previewURL", globalConfig.getHost() + "/visual/demo/demo.html?cameraIndexCode=" + it.getIndexCode());
            return jsonObject;
        }).collect(Collectors.toList());
        return ApiResp.respOK(collect, page.getTotal());
    }

    /**
     * 导出excel
     */
    @GetMapping("/excel")
    public ApiResp<String> exceptionExcel(CameraPageDTO dto) {
        // A negative size is set so that all matches are fetched instead of one page. MyBatis-Plus
        // does not limit a Page whose size is below zero, provided the service passes this size
        // into its Page.
        dto.setPageSize(-1L);
        List<ZjsuModeCamera> data = zjsuModeCameraService.cameraPage(dto).getRecords();
        if (CollUtil.isEmpty(data)) {
            // An empty result ends the export with an error message saying there is no data, so no
            // empty file is written.
            throw new ApiException("暂无数据，无法导出");
        }

        // Properties are copied by matching name from each camera onto the export row class, which
        // EasyExcel also uses as the sheet's column header definition.
        List<CameraExcelVo> modePointRecordExcelVos = BeanUtil.copyToList(data, CameraExcelVo.class);
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), CameraExcelVo.class).sheet("设备列表").doWrite(modePointRecordExcelVos);
        // The client receives only a link, built from a slash, the service name and the HTTP form
        // of the random path the file was written to.
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }



    /**
     * 更新经纬度
     */
    @PostMapping("/update/lnglat")
    public ApiResp<String> updateLnglat(@RequestBody @Valid UpdateLnglatDTO dto) {
        // @Valid makes Spring reject a body that fails the DTO's constraints before this line
        // runs. On success the reply holds an empty string and no result from the service.
        zjsuModeCameraService.updateLnglat(dto);
        return ApiResp.respOK("");
    }

    /**
     * 是否展示在页面
     */
    @PostMapping("/is/visual")
    public ApiResp<String> isVisual(@RequestBody @Valid isVisualDTO dto) {
        zjsuModeCameraService.isVisual(dto);
        return ApiResp.respOK("");

    }


}
