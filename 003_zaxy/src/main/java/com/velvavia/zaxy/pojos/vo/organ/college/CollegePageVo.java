/*
 * Page row that extends OrganPageVo with an id, a name and an integer type; equality and hash code
 * also take in the inherited fields.
 */
package com.velvavia.zaxy.pojos.vo.organ.college;

import com.velvavia.zaxy.pojos.vo.organ.OrganPageVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CollegePageVo extends OrganPageVo {
    private String id;

    private String name;

    private Integer type;
}
