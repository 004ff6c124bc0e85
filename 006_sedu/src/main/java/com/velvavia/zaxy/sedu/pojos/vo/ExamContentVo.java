package com.velvavia.zaxy.sedu.pojos.vo;

import lombok.Data;

/** A question of a submitted exam and the answer given. */
@Data
public class ExamContentVo {
    private String id;
    private String userAnswer;
}
