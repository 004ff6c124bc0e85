/*
 * Administers flows and the judge entries tied to them by flow_id. Flows are soft-deleted unless
 * system-owned, and upserted by their no value. They are listed with the names of the flows
 * referenced in each row's comma-separated flowId. Judge entries are soft-deleted and saved under
 * a rule of at most one type-1 entry per flow. They are listed with user names resolved through
 * RedisDataService.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.IncidentFlowJudgeMapper;
import com.velvavia.zaxy.mapper.IncidentFlowMapper;
import com.velvavia.zaxy.pojos.dao.IncidentFlow;
import com.velvavia.zaxy.pojos.dao.IncidentFlowJudge;
import com.velvavia.zaxy.pojos.dto.manager.flow.FlowEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.flow.JudgeEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.flow.JudgePageDTO;
import com.velvavia.zaxy.pojos.vo.manager.flow.FlowPageVo;
import com.velvavia.zaxy.pojos.vo.manager.flow.JudgePageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 流程表 服务实现类
 * </p>
 */
@Service
public class IncidentFlowService extends TsServiceBase<IncidentFlowMapper, IncidentFlow> {

    /**
     * Handles all judge-entry reads and writes, since the inherited base service covers only
     * IncidentFlow.
     */
    @Resource
    IncidentFlowJudgeMapper flowJudgeMapper;

    /**
     * Supplies the user records whose names judgePage joins into userName.
     */
    @Resource
    RedisDataService redisDataService;

    /**
     * 流程-删除
     *
     * @param id t_incident_flow-id
     */
    public void flowDel(String id) {
        IncidentFlow flow = this.getById(id);
        Validator.validateNotNull(flow, "编号有误");
        // Rows with isSystem 1 are rejected before the soft-delete flag is set.
        Validator.validateFalse(flow.getIsSystem() == 1, "无法删除系统配置小组");
        flow.setIsDeleted(1);
        updateById(flow);
    }


    /**
     * 流程-编辑
     *
     * @param dto FlowEditDTO
     */
    public void flowEdit(FlowEditDTO dto) {
        // The match is on the no column, not the id. A dto whose no already exists updates that
        // row; otherwise a new entity is filled and inserted.
        IncidentFlow flow = getOneByColumn("no", dto.getNo());
        if (flow == null) {
            flow = new IncidentFlow();
        }
        BeanUtil.copyProperties(dto, flow);
        saveOrUpdate(flow);
    }


    /**
     * 流程-分页
     *
     * @param dto     PageDTO
     * @param page    Page
     * @param groupId 小组编号
     * @param type    类型
     * @return List<FlowPageVo>
     */
    public List<FlowPageVo> flowPage(PageDTO dto, Page<IncidentFlow> page, String groupId, String type) {
        LambdaQueryWrapper<IncidentFlow> wrapper = new TLambdaQueryWrapper<IncidentFlow>()
                .eqNotEmpty(IncidentFlow::getGroupId, groupId)
                .eqNotEmpty(IncidentFlow::getType, type)
                .likeColumns(dto, IncidentFlow::getName, IncidentFlow::getRemark)
                .eq(IncidentFlow::getIsDeleted, 0)
                .orderByDesc(IncidentFlow::getId);
        List<IncidentFlow> records = page(page, wrapper).getRecords();
        List<FlowPageVo> flowPageVos = BeanUtil.copyToList(records, FlowPageVo.class);
        // All undeleted flows are loaded once, so names are resolved in memory rather than with
        // one query per referenced id.
        QueryWrapper queryWrapper = new QueryWrapper<IncidentFlow>().eq("is_deleted",0);
        List<IncidentFlow> flowList = baseMapper.selectList(queryWrapper);
        for (FlowPageVo record : flowPageVos) {
            // Rows without a flowId keep flowName unset.
            if (StrUtil.isEmpty(record.getFlowId())) {
                continue;
            }
            List<String> flowNames = new ArrayList<>();
            // Pieces are not trimmed, and any piece matching no undeleted flow is dropped. For
            // example, with flowId "3,7,9" where 7 is deleted, flowName becomes the names of 3 and
            // 9 joined by a comma.
            String[] split = record.getFlowId().split(",");
            for (String id1 : split) {
                IncidentFlow one = CollUtil.findOne(flowList, item -> item.getId().equals(id1));
                if (one != null) {
                    flowNames.add(one.getName());
                }
            }
           record.setFlowName(StrUtil.join(",",flowNames));
        }
        return flowPageVos;
    }

    /**
     * 判断-删除
     *
     * @param id t_incident_flow_judge-id
     */
    public void judgeDel(String id) {
        // Passing a null entity makes the wrapper's set clause the whole update, so only
        // is_deleted changes.
        flowJudgeMapper.update(null, new LambdaUpdateWrapper<IncidentFlowJudge>().eq(IncidentFlowJudge::getId, id).set(IncidentFlowJudge::getIsDeleted, 1));
    }


    /**
     * 判断-编辑
     *
     * @param dto JudgeEditDTO
     */
    public void judgeEdit(JudgeEditDTO dto) {
        IncidentFlowJudge flowJudge = BeanUtil.copyProperties(dto, IncidentFlowJudge.class);
        // Looks for another undeleted type-1 entry in the same flow. When editing, the entry's own
        // id is excluded, so re-saving the current type-1 entry still passes.
        QueryWrapper<IncidentFlowJudge> eq = new QueryWrapper<IncidentFlowJudge>().eq("is_deleted", 0).eq("flow_id", dto.getFlowId()).eq("type", 1);

        if(StrUtil.isNotEmpty(dto.getId())){
            eq.ne("id",dto.getId());
        }
        IncidentFlowJudge incidentFlowJudge = flowJudgeMapper.selectOne(eq);
        // Only a type-1 save is blocked. If flow 5 already has a type-1 entry, adding a second one
        // to flow 5 fails, while entries of other types save freely.
        if(incidentFlowJudge != null && dto.getType() == 1){
            throw new ApiException("主流程只能存在一个，请勿添加多个主流程！");
        }

        // An empty id means insert; otherwise the copied entity overwrites the row with that id.
        if (StrUtil.isEmpty(dto.getId())) {
            flowJudgeMapper.insert(flowJudge);
        }else {
            flowJudgeMapper.updateById(flowJudge);
        }
    }


    /**
     * 判断-列表
     *
     * @return List
     */
    public List<JudgePageVo> judgePage(JudgePageDTO dto, Page<IncidentFlowJudge> page) {
        // Entries come in ascending level order. The ifj and ij aliases must match the mapper's
        // SQL.
        QueryWrapper<IncidentFlowJudge> wrapper = new QueryWrapper<IncidentFlowJudge>()
                .eq("ifj.is_deleted", 0)
                .eq("ifj.flow_id", dto.getFlowId())
                .orderByAsc("ifj.level");
        dto.likeColumns(wrapper, "ij.name");
        List<JudgePageVo> judgePageVos = flowJudgeMapper.judgePage(page, wrapper);

        for (JudgePageVo judgePageVo : judgePageVos) {
            if (StrUtil.isEmpty(judgePageVo.getUserId())) {
                continue;
            }
            List<String> userNames = new ArrayList<>();
            // Each user id costs one Redis lookup. Ids with no cached user or an empty name are
            // skipped, so userName can list fewer names than there are ids.
            String[] split = judgePageVo.getUserId().split(",");
            for (String s : split) {
                RedisUser user = redisDataService.getUser(s);
                if (user == null || StrUtil.isEmpty(user.getName())) {
                    continue;
                }
                userNames.add(user.getName());
            }
            judgePageVo.setUserName(StrUtil.join(",", userNames));
        }
        return judgePageVos;
    }

    /**
     * Returns every undeleted flow with no paging, newest id first.
     */
    public List<IncidentFlow> flowList(){
        return  this.list(new LambdaQueryWrapper<IncidentFlow>()
                .eq(IncidentFlow::getIsDeleted,0)
                .orderByDesc(IncidentFlow::getId));
    }
}
