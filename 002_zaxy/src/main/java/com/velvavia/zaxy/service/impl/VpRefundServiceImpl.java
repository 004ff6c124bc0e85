/*
 * Refund service with no methods of its own. All of its persistence operations are inherited from
 * MyBatis-Plus ServiceImpl, bound to the refund mapper.
 */
package com.velvavia.zaxy.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VpRefundMapper;
import com.velvavia.zaxy.pojos.dao.VpRefund;
import com.velvavia.zaxy.service.VpRefundService;

import org.springframework.stereotype.Service;

@Service
public class VpRefundServiceImpl extends ServiceImpl<VpRefundMapper, VpRefund> implements VpRefundService {

}
