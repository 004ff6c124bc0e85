/*
 * Maps one row of the incident_record_callback table: a record id, a callback path, the source id
 * of the request, the callback json, an is_true flag and an info text. It has only getters and
 * setters and defines no equals or hashCode of its own.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

@TableName("incident_record_callback")
public class IncidentRecordCallback extends DaoBase {

    /**
     * 预警id
     */
    @TableField("record_id")
    private String recordId;

    /**
     * 回调地址
     */
    @TableField("callback_path")
    private String callbackPath;

    /**
     * 来源id 请求源id
     */
    @TableField("source_id")
    private String sourceId;

    /**
     * 回调json
     */
    @TableField("json")
    private String json;

    /**
     * 是否为真
     */
    @TableField("is_true")
    private Integer isTrue;

    /**
     * 认定信息
     */
    @TableField("info")
    private String info;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCallbackPath() {
        return callbackPath;
    }

    public void setCallbackPath(String callbackPath) {
        this.callbackPath = callbackPath;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Returns the boxed column value, so code that unboxes it to int throws NullPointerException
     * when is_true was not set.
     */
    public Integer getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(Integer isTrue) {
        this.isTrue = isTrue;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
