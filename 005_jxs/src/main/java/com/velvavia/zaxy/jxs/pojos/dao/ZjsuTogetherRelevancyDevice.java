/*
 * Maps one row of zjsu_together_relevancy_device through MyBatis-Plus. Each row links a hardware
 * index code to a related device's code and name, with point coordinates and a type, all stored as
 * strings.
 */
package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
@TableName("zjsu_together_relevancy_device")
public class ZjsuTogetherRelevancyDevice extends DaoBase implements Serializable {

    /**
     *硬件id
     */
    private String indexCode;

    /**
     *关联硬件id
     */
    private String relevancyIndexCode;

    /**
     *关联硬件名称
     */
    private String relevancyIndexCodeName;

    /**
     *点位坐标
     */
    private String lnglat;

    /**
     * 类型
     */
    private String type;

    /**
     * Kept out of the column mapping like in the all-record entity.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
