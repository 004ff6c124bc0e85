package com.velvavia.zaxy.service;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.mapper.OgUserStudentMapper;
import com.velvavia.zaxy.pojos.dao.OgUserStudent;

import org.springframework.stereotype.Service;

/**
 * 表服务实现类
 */
@Service
public class OgUserStudentService extends TsServiceBase<OgUserStudentMapper, OgUserStudent> {

}
