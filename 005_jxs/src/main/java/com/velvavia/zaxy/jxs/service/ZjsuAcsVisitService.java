/*
 * Spring service that gives ZjsuAcsVisit rows the generic MyBatis-Plus save, remove, list and page
 * methods through ZjsuAcsVisitMapper.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuAcsVisitMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsVisit;

import org.springframework.stereotype.Service;

@Service
public class ZjsuAcsVisitService extends ServiceImpl<ZjsuAcsVisitMapper, ZjsuAcsVisit> {
}
