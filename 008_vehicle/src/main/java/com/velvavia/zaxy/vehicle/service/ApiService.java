/*
 * Reports an incident to a remote incident service. saveIncident copies its arguments into an
 * IncidentSaveDTO and posts it as JSON to the record-save endpoint under the host read from the
 * injected GlobalConfig. It then logs the raw response and returns nothing, so callers get no
 * result back.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.vehicle.pojos.dto.IncidentSaveDTO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ApiService {
    @Resource
    GlobalConfig globalConfig;

    /**
     * @param title      事件标题
     * @param userName   事件人员
     * @param userPhone  联系电话
     * @param address    地址
     * @param typeId     类型
     * @param status     状态
     * @param indexCode  设备编号
     * @param isOpen     是否公开
     * @param flowId     上报id
     * @param deviceType 设备类型
     */
    public void saveIncident(String title, String userName, String userPhone, String address, String typeId, String status, String indexCode, String isOpen, String flowId,String deviceType) {
        IncidentSaveDTO incidentSaveDTO = new IncidentSaveDTO();
        incidentSaveDTO.setTitle(title);
        incidentSaveDTO.setUserName(userName);
        incidentSaveDTO.setAddress(address);
        incidentSaveDTO.setTypeId(typeId);
        incidentSaveDTO.setFlowId(flowId);
        incidentSaveDTO.setUserPhone(userPhone);
        incidentSaveDTO.setIndexCode(indexCode);
        incidentSaveDTO.setDeviceType(deviceType);
        // Materials is always sent as an empty string, since no parameter supplies it.
        incidentSaveDTO.setMaterials("");
        incidentSaveDTO.setStatus(status);
        incidentSaveDTO.setIsOpen(isOpen);

        // The DTO is turned into a JSON string and parsed back into a JSONObject, which is the
        // body passed to OkHttpUtil.post; the path is appended straight onto the configured host.
        String post = OkHttpUtil.post(globalConfig.getHost() + "/incident/api/record/save",
                JSON.parseObject(JSONObject.toJSONString(incidentSaveDTO)));
        // The response text is only logged, never parsed or returned.
        LogFactory.get().info("incidentPost: " + post);
    }
}
