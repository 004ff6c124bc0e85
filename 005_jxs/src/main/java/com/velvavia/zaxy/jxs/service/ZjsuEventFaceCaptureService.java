/*
 * Finds a person's track records. The name comes from the DTO, or else from the cached user found
 * by the DTO id. That name filters ZjsuGjRecord rows through ZjsuGjRecordService, and the rows
 * come back newest event first. Generic CRUD over ZjsuEventFaceCapture itself is inherited from
 * ServiceImpl.
 */
package com.velvavia.zaxy.jxs.service;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuEventFaceCaptureMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuEventFaceCapture;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuGjRecord;
import com.velvavia.zaxy.jxs.pojos.dto.UserXdgjXDTO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZjsuEventFaceCaptureService extends ServiceImpl<ZjsuEventFaceCaptureMapper, ZjsuEventFaceCapture> {
    /**
     * Cache of users, read only when the DTO carries no name.
     */
    @Resource
    RedisDataService redisDataService;
    /**
     * Holds the track records this service actually queries.
     */
    @Resource
    ZjsuGjRecordService zjsuGjRecordService;
    /**
     * 人员轨迹查询：按姓名查询轨迹记录，按事件时间倒序
     *
     * 未传姓名时根据ID从缓存中取用户姓名，取不到用户返回null
     */
    public List<ZjsuGjRecord> xdgj(UserXdgjXDTO userXdgjXDTO){
        // The id lookup runs only for a missing or empty name. The found name is written back into
        // the caller's DTO, so that object is changed.
        if (StrUtil.isEmpty(userXdgjXDTO.getUserName())) {
            RedisUser user = redisDataService.getUser(userXdgjXDTO.getId());
            // With no cached user there is no name to filter on, so null is returned rather than
            // an empty list, and callers must handle null.
            if (ObjectUtil.isEmpty(user))return null;
            userXdgjXDTO.setUserName(user.getName());
        }
        // Soft-deleted rows (isDeleted other than 0) are excluded.
        return zjsuGjRecordService.list(new TLambdaQueryWrapper<ZjsuGjRecord>()
                .eqNotEmpty(ZjsuGjRecord::getUserName,userXdgjXDTO.getUserName())
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(ZjsuGjRecord::getEventTime));

    }

}
