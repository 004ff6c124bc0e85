/*
 * Page row that extends OrganPageVo with an id and a name; equality also compares the inherited
 * fields.
 */
package com.velvavia.zaxy.pojos.vo.organ.major;

import com.velvavia.zaxy.pojos.vo.organ.OrganPageVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MajorPageVo extends OrganPageVo {
    private String id;

    private String name;
}
