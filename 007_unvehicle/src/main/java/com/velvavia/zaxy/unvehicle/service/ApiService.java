/*
 * Spring service that only holds an injected GlobalConfig and CoreLogService and declares no
 * methods of its own.
 */
package com.velvavia.zaxy.unvehicle.service;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.web.service.CoreLogService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApiService{

    @Autowired
    GlobalConfig globalConfig;

    @Resource
    CoreLogService coreLogService;
    
}
