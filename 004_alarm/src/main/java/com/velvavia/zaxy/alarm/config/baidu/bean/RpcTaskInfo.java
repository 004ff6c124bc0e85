/*
 * Binds one entry of the query response's tasks_info array, with snake_case fields matching the
 * JSON keys. getTextStr turns an entry into display text: empty while Running, a fixed message on
 * Failure, otherwise the result lines joined with CRLF.
 */
package com.velvavia.zaxy.alarm.config.baidu.bean;

import cn.hutool.core.collection.CollUtil;

import java.util.Objects;

public class RpcTaskInfo {

    private String task_status;
    private String task_id;

    private RpcTaskResult task_result;

    public String getTextStr() {
        // Any status other than Running or Failure, including null, falls through to joining
        // task_result.
        if (Objects.equals(task_status, "Running")) return "";
        if (Objects.equals(task_status, "Failure")) return "录音不清晰或无内容";
        else return CollUtil.join(getTask_result().getResult(), "\r\n");
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public RpcTaskResult getTask_result() {
        return task_result;
    }

    public void setTask_result(RpcTaskResult task_result) {
        this.task_result = task_result;
    }
}
