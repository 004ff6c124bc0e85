/*
 * CRUD service for department (merchant) records, inheriting all behaviour from TsServiceBase.
 */
package com.velvavia.zaxy.service;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.mapper.VcDepartmentMapper;
import com.velvavia.zaxy.pojos.dao.VcDepartment;

import org.springframework.stereotype.Service;

@Service
public class VcDepartmentService extends TsServiceBase<VcDepartmentMapper, VcDepartment> {
}
