package com.velvavia.zaxy.vehicle.pojos;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A message to a user through the platform ({host}/api/msg/message/send): template no, user id,
 * title, mobile link and the template params.
 */
@Data
@NoArgsConstructor
public class ApiMsg {
    private String no;
    private String userId;
    private String title;
    private String link;
    private String service;
    private Map<String, Object> params = new HashMap<>();

    public ApiMsg(String no, String userId, String title, String link) {
        this.no = no;
        this.userId = userId;
        this.title = title;
        this.link = link;
    }
}
