/*
 * Carries one message for the messaging service: a message number, recipient ids, a title, a link,
 * a service name and a free-form params map.
 */
package com.velvavia.zaxy.unvehicle.pojos;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息服务的消息体
 */
@Data
@NoArgsConstructor
public class ApiMsg {
    private String msgNo;
    private String userId;
    private String userNo;
    private String title;
    private String link;
    private String service;
    /**
     * Starts as an empty HashMap under both constructors, so entries can be put straight away.
     */
    private Map<String, Object> params = new HashMap<>();

    public ApiMsg(String msgNo, String userId, String title, String link) {
        this.msgNo = msgNo;
        this.userId = userId;
        this.title = title;
        this.link = link;
    }
}
