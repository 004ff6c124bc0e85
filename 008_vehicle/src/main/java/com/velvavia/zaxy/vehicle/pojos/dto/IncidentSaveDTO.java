/*
 * Body for the incident record endpoint. Every field, including status and isOpen, is a String, so
 * flags travel as text.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 事件上报 (incident /api/record/save)
 */
@Data
public class IncidentSaveDTO {
    private String title;
    private String userName;
    private String userPhone;
    private String address;
    private String typeId;
    private String status;
    private String indexCode;
    private String isOpen;
    private String flowId;
    private String deviceType;
    private String materials;
}
