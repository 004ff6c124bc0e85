package com.velvavia.zaxy.sedu.pojos.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/** An option of a question: its letter and its text. */
@Data
@AllArgsConstructor
public class KVVo {
    private String key;
    private String value;
}
