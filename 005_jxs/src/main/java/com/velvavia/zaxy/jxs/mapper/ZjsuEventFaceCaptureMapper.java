package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuEventFaceCapture;
import com.velvavia.zaxy.jxs.pojos.vo.XdgjVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 人脸抓拍事件记录(ZjsuEventFaceCapture)表数据库访问层
 */
public interface ZjsuEventFaceCaptureMapper extends BaseMapper<ZjsuEventFaceCapture> {

    /**
     * 按条件查询抓拍记录
     * @param qw qw
     * @return list
     */
    List<XdgjVo> xdgj(@Param("ew") LambdaQueryWrapper<ZjsuEventFaceCapture> qw);
}
