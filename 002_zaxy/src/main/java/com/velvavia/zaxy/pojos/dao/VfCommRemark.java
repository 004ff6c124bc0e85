package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 通用说明
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_comm_remark")
public class VfCommRemark extends DaoBase {

}
