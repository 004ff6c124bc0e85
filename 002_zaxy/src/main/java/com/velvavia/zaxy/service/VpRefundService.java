/*
 * Declares the VpRefund service with only the generic MyBatis-Plus IService operations.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.zaxy.pojos.dao.VpRefund;

public interface VpRefundService extends IService<VpRefund> {

}
