package com.velvavia.zaxy.alarm.config.baidu.bean;

import java.util.List;

import lombok.Data;

/**
 * task_result of a transcription task: the recognised lines.
 */
@Data
public class RpcTaskResult {
    private List<String> result;
}
