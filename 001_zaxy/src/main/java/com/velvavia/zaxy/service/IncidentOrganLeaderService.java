/*
 * Links users to organization leader records and record types (posts), and keeps the user's role
 * assignments in step with those posts through the custom mapper calls delUserRole, selUserRole
 * and saveUserRole. delOrganResp undoes a leader and every post link and role for that user.
 * organLeaderEdit compares the user's live post links with a comma-separated type list, flags
 * removed links, inserts new ones, and grants the roles of kept and added posts that the user
 * lacks. organLeaderPage merges organizations from BaseApiService with the local leader and
 * post-link tables in memory.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.mapper.IncidentOrganLeaderMapper;
import com.velvavia.zaxy.mapper.IncidentRecordTypeMapper;
import com.velvavia.zaxy.mapper.IncidentRecordTypeUserMapper;
import com.velvavia.zaxy.pojos.dao.IncidentOrganLeader;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentRecordType;
import com.velvavia.zaxy.pojos.dao.IncidentRecordTypeUser;
import com.velvavia.zaxy.pojos.dto.manager.record.type.EditOrganLeaderDTO;
import com.velvavia.zaxy.pojos.vo.manager.RoleListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.OrganLeaderPageVo;
import com.velvavia.zaxy.pojos.vo.manager.record.OrganLeaderUserListVO;
import com.velvavia.zaxy.pojos.vo.manager.record.TypeUserListVo;
import com.velvavia.zjsu.extension.pojos.api.dto.OrganListDTO;
import com.velvavia.zjsu.extension.pojos.api.vo.OrganListVo;
import com.velvavia.zjsu.extension.service.BaseApiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class IncidentOrganLeaderService extends ServiceImpl<IncidentOrganLeaderMapper, IncidentOrganLeader> {
    @Resource
    IncidentRecordTypeUserService incidentRecordTypeUserService;
    @Resource
    BaseApiService baseApiService;
    @Resource
    IncidentRecordTypeMapper incidentRecordTypeMapper;

    /**
     * Flags the leader row only if it is still live, then reads it back by id to find its user.
     * With an unknown id nothing further happens.
     */
    public void delOrganResp(IdDTO dto) {
        this.update(new UpdateWrapper<IncidentOrganLeader>()
                .eq("is_deleted", 0).eq("id", dto.getId())
                .set("is_deleted", 1).set("update_time", DateUtil.date()));

        IncidentOrganLeader byId = this.getById(dto.getId());
        if (byId != null) {
            // The user's live post links must be read before the update below flags them, or no
            // type ids would be left to map to roles.
            List<IncidentRecordTypeUser> recordTypeUsers = incidentRecordTypeUserService.getBaseMapper()
                    .selectList(new QueryWrapper<IncidentRecordTypeUser>().eq("is_deleted", 0).eq("user_id", byId.getUserId()));

            //获取到用户id等集合后 再筛分出岗位等
            List<String> map = CollUtil.map(recordTypeUsers, IncidentRecordTypeUser::getTypeId, true);
            // When the user has no live links, the type and role lookups are skipped, but the
            // final update still runs.
            if (CollUtil.isNotEmpty(map)) {
                //筛分出岗位
                List<IncidentRecordType> incidentRecordTypes = incidentRecordTypeMapper.selectList(new QueryWrapper<IncidentRecordType>().eq("is_deleted", 0).in("id", map));
                // CollUtil.map with ignoreNull true drops types that have no role id.
                List<String> strings = CollUtil.map(incidentRecordTypes, IncidentRecordType::getRoleId, true);
                if (CollUtil.isNotEmpty(strings)) {
                    this.getBaseMapper().delUserRole(strings, byId.getUserId());
                }
            }
            incidentRecordTypeUserService.update(new UpdateWrapper<IncidentRecordTypeUser>().set("is_deleted", 1).set("update_time", DateUtil.date()).eq("is_deleted", 0).eq("user_id", byId.getUserId()));
        }
    }

    /**
     * Example: typeId "t1,t3" for a user currently linked to t1 and t2. t2 is flagged and its role
     * removed; t1 is kept and goes into addRole; a new t3 link is inserted and also goes into
     * addRole. Then the leader row is saved and the roles of t1 and t3 are granted unless the user
     * already holds them.
     */
    public void organLeaderEdit(EditOrganLeaderDTO dto) {

        // A null typeId throws here, before any write.
        List<String> split = Arrays.asList(dto.getTypeId().split(","));
        List<IncidentRecordTypeUser> list = new LinkedList<>();
        List<IncidentRecordTypeUser> leaderList = incidentRecordTypeUserService.getBaseMapper().selectList(new QueryWrapper<IncidentRecordTypeUser>().eq("is_deleted", 0).eq("user_id", dto.getUserId()));
        // Every live record type is loaded once, so the role and root lookups below are done in
        // memory.
        List<IncidentRecordType> isDeleted = incidentRecordTypeMapper.selectList(new QueryWrapper<IncidentRecordType>().eq("is_deleted", 0));
        List<IncidentRecordTypeUser> deleteList = new LinkedList<>();
        List<String> addRole = new LinkedList<>();
        // Each existing link is either kept, with its type id added to addRole, or flagged for
        // deletion if its type id is missing from the requested list.
        for (IncidentRecordTypeUser organLeader : leaderList) {
            String one = CollUtil.findOne(split, splitId -> splitId.equals(organLeader.getTypeId()));
            if (StrUtil.isEmpty(one)) {
                organLeader.setIsDeleted(1);
                deleteList.add(organLeader);
            } else {
                addRole.add(organLeader.getTypeId());
            }
        }
        //处理岗位
        if (CollUtil.isNotEmpty(deleteList)) {
            //更新关系表
            incidentRecordTypeUserService.saveOrUpdateBatch(deleteList);
            List<String> roIdIdList = new ArrayList<>();
            //根据删除的岗位 去查出对应的角色
            List<String> map = CollUtil.map(deleteList, IncidentRecordTypeUser::getTypeId, true);
            for (String s : map) {
                // A removed link whose type is no longer live, or has no role, adds nothing to the
                // list of roles to remove.
                IncidentRecordType  one = CollUtil.findOne(isDeleted, type -> type.getId().equals(s));
                if (one!=null&&StrUtil.isNotEmpty(one.getRoleId()))
                    roIdIdList.add(one.getRoleId());
            }
            if (CollUtil.isNotEmpty(roIdIdList))
                //移除此人对应的角色
                this.getBaseMapper().delUserRole(roIdIdList,dto.getUserId());
        }
        //筛选需要添加的岗位
        for (String s : split) {
            // A requested type id with no existing live link becomes a new link row.
            IncidentRecordTypeUser one = CollUtil.findOne(leaderList, typeUser -> typeUser.getTypeId().equals(s));
            if (one == null) {
                IncidentRecordTypeUser organLeader = new IncidentRecordTypeUser();
                organLeader.setUserId(dto.getUserId());
                organLeader.setTypeId(s);
                IncidentRecordType recordType = CollUtil.findOne(isDeleted, type -> type.getId().equals(s));
                // If the type id is not among the live types, the link is still inserted but has
                // no rootId.
                if (recordType!=null)
                    organLeader.setRootId(recordType.getRootId());
                list.add(organLeader);
                addRole.add(organLeader.getTypeId());
            }
        }
        if (CollUtil.isNotEmpty(list)) {
            incidentRecordTypeUserService.saveOrUpdateBatch(list);
        }

        // The leader row is saved after the links. Its id is set explicitly from the dto, so
        // saveOrUpdate updates when an id is given and inserts when it is null.
        IncidentOrganLeader organLeader = BeanUtil.copyProperties(dto, IncidentOrganLeader.class);
        organLeader.setId(dto.getId());
        this.saveOrUpdate(organLeader);

        //------------查询岗位关联的角色并且 如果已经有了 就不需要添加----------
        List<IncidentRecordType> collect = isDeleted.stream().filter(type -> addRole.contains(type.getId())).collect(Collectors.toList());
        // distinct runs on role ids, so a role shared by two posts appears once.
        List<String> roIdIds = collect.stream().map(IncidentRecordType::getRoleId).distinct().collect(Collectors.toList());
        //移除空串
        roIdIds = roIdIds.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        // Without any role ids there is nothing to grant, and the links and the leader row are
        // already saved.
        if (CollUtil.isEmpty(roIdIds))
            return;
        // The query covers the user's live job-type rows whose type_id is one of the candidate
        // roles, so selUserRole returns the roles the user already has.
        QueryWrapper<IncidentRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("type", "job");
        wrapper.eq("user_id", dto.getUserId());
        wrapper.in("type_id", roIdIds);
        //查出此人已有的角色
        List<String> stringList = getBaseMapper().selUserRole(wrapper);
        //去掉已有的角色
        roIdIds.removeAll(stringList);
        // Example: candidates [r1, r2] with r1 held leaves [r2], which is saved. With both held,
        // the list is empty while stringList is not, so nothing is saved. With none held,
        // stringList is empty and the full list is saved.
        if (CollUtil.isEmpty(stringList) || CollUtil.isNotEmpty(roIdIds)) {
            this.getBaseMapper().saveUserRole(roIdIds,dto.getUserId(),dto.getUserName());
        }
    }

    /**
     * Level-1 organizations for the requested page come from BaseApiService. All live leaders and
     * all live post links are loaded once, then matched in memory: leaders by organNo equal to the
     * organization no, and links by userId.
     */
    public void organLeaderPage(Page<OrganLeaderPageVo> page, PageDTO dto) {
        OrganListDTO organListDTO = new OrganListDTO();
        organListDTO.setLevel(1);
        organListDTO.setPageNum(dto.getPageNum());
        organListDTO.setPageSize(dto.getPageSize());
        List<OrganListVo> organListVos = baseApiService.organList(organListDTO);

        List<IncidentOrganLeader> leaders = this.getBaseMapper().selectList(new QueryWrapper<IncidentOrganLeader>().eq("is_deleted", 0));
        List<TypeUserListVo> leaderList = incidentRecordTypeUserService.getBaseMapper().selList(new QueryWrapper<IncidentRecordTypeUser>().eq("irtu.is_deleted", 0));

        List<OrganLeaderPageVo> list = new LinkedList<>();
        for (OrganListVo organListVo : organListVos) {
            OrganLeaderPageVo organLeaderPageVo = new OrganLeaderPageVo();
            organLeaderPageVo.setId(organListVo.getId());
            organLeaderPageVo.setNo(organListVo.getNo());
            organLeaderPageVo.setName(organListVo.getName());

            List<IncidentOrganLeader> collect = leaders.stream().filter(incidentOrganLeader -> incidentOrganLeader.getOrganNo().equals(organListVo.getNo())).collect(Collectors.toList());
            // An organization without leaders keeps its userList unset.
            if (CollUtil.isNotEmpty(collect)) {
                List<OrganLeaderUserListVO> userListVOS = BeanUtil.copyToList(collect, OrganLeaderUserListVO.class);
                for (OrganLeaderUserListVO userListVO : userListVOS) {
                    List<TypeUserListVo> recordTypeUsers = leaderList.stream().filter(typeUser -> typeUser.getUserId().equals(userListVO.getUserId())).collect(Collectors.toList());
                    userListVO.setTypeList(recordTypeUsers);
                }
                organLeaderPageVo.setUserList(userListVOS);
            }
            //按关键字匹配整条记录的JSON内容
            if (StrUtil.isNotEmpty(dto.getKeyword())) {
                // The whole record is serialized, including nested users and their post links, so
                // the keyword can match any serialized text. Filtering happens after the external
                // paging and only removes organizations from this page.
                String jsonString = JSON.toJSONString(organLeaderPageVo);
                if (StrUtil.contains(jsonString, dto.getKeyword())) {
                    list.add(organLeaderPageVo);
                }
            } else {
                list.add(organLeaderPageVo);
            }
        }
        // The page gets only the filtered records. Paging itself was done by the external
        // organization list.
        page.setRecords(list);
    }


    /**
     * Lists live job-type rows, highest sort first and then newest id, as RoleListVo through the
     * mapper's roleList query.
     */
    public List<RoleListVo> roleList() {
        QueryWrapper<IncidentRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("type", "job");
        wrapper.orderByDesc("sort").orderByDesc("id");
        return getBaseMapper().roleList(wrapper);
    }
}
