/*
 * Keeps one user-identity record per unique id and platform, creating it when absent and
 * refreshing its info on each call.
 */
package com.velvavia.zaxy.unvehicle.service;

import com.velvavia.zaxy.unvehicle.mapper.CoreUserUniqueMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.CoreUserUnique;

import org.springframework.stereotype.Service;

@Service
public class CoreUserUniqueService extends TsBaseService<CoreUserUniqueMapper, CoreUserUnique>{

    /**
     * The lookup uses only uniqueId and platform. appId is set only on a new record, while info is
     * overwritten and saved every time.
     */
    public CoreUserUnique saveIfNotExist(String appId, String uniqueId, String platform, String info){
        CoreUserUnique one = getBaseMapper().getUserByOpenid(uniqueId, platform);
        if(one == null){
            one = new CoreUserUnique();
            one.setAppId(appId);
            one.setUniqueId(uniqueId);
            one.setPlatform(platform);
        }
        one.setInfo(info);
        this.saveOrUpdate(one);
        return one;
    }
}
