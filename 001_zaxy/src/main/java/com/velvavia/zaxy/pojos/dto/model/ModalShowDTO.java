package com.velvavia.zaxy.pojos.dto.model;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import lombok.Data;

/**
 * params: RecordPageDTO filters; cols: one or two columns to group by
 */
@Data
public class ModalShowDTO {

    private JSONObject params;

    private List<ModelColVO> cols;

    private String title;

    @Data
    public static class ModelColVO {

        private String col;
    }
}
