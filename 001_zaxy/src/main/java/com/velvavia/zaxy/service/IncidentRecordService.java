package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.IdName;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.IncidentFlowJudgeMapper;
import com.velvavia.zaxy.mapper.IncidentRecordFilingMapper;
import com.velvavia.zaxy.mapper.IncidentRecordJudgeMapper;
import com.velvavia.zaxy.mapper.IncidentRecordJudgeUserMapper;
import com.velvavia.zaxy.mapper.IncidentRecordMapper;
import com.velvavia.zaxy.mapper.IncidentRecordTypeMapper;
import com.velvavia.zaxy.mapper.IncidentWeekReportMapper;
import com.velvavia.zaxy.pojos.dao.IncidentFlow;
import com.velvavia.zaxy.pojos.dao.IncidentFlowJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeLevel;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeUser;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentRecordCallback;
import com.velvavia.zaxy.pojos.dao.IncidentRecordFiling;
import com.velvavia.zaxy.pojos.dao.IncidentRecordJudge;
import com.velvavia.zaxy.pojos.dao.IncidentRecordJudgeUser;
import com.velvavia.zaxy.pojos.dao.IncidentRecordType;
import com.velvavia.zaxy.pojos.dao.IncidentRecordTypeUser;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousness;
import com.velvavia.zaxy.pojos.dao.IncidentWeekReport;
import com.velvavia.zaxy.pojos.dto.RecordUpdateDTO;
import com.velvavia.zaxy.pojos.dto.SeriousnessSetDTO;
import com.velvavia.zaxy.pojos.dto.api.RecordFillInDTO;
import com.velvavia.zaxy.pojos.dto.app.record.RecordFinishedDTO;
import com.velvavia.zaxy.pojos.dto.app.record.RecordListDTO;
import com.velvavia.zaxy.pojos.dto.app.record.ReportDistributeDTO;
import com.velvavia.zaxy.pojos.dto.app.record.ReportDistributeExamineDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.ManagerReportDistributeDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordFilingBatchDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordFilingBatchExportDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordFilingDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordPageDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.type.RecordTypeEditDTO;
import com.velvavia.zaxy.pojos.dto.model.ImageColValueListDTO;
import com.velvavia.zaxy.pojos.dto.model.ModalShowDTO;
import com.velvavia.zaxy.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.pojos.vo.ColVo;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.NameAndNumVo;
import com.velvavia.zaxy.pojos.vo.NameAndTimeVo;
import com.velvavia.zaxy.pojos.vo.SelTitle2Vo;
import com.velvavia.zaxy.pojos.vo.app.record.CurrentJudgeVo;
import com.velvavia.zaxy.pojos.vo.app.record.IncidentRecordTypeVo;
import com.velvavia.zaxy.pojos.vo.app.record.RecordListVo;
import com.velvavia.zaxy.pojos.vo.manager.judge.JudgeUserListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.CameraListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.ExportRecordListVo;
import com.velvavia.zaxy.pojos.vo.manager.record.FilingReportVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordFilingPageVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordInfoVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordJudgeInfoVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordLedgerPageVo;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordPageVo;
import com.velvavia.zaxy.utils.CustomCellWriteHandler;
import com.velvavia.zaxy.utils.MessageSendUtil;
import com.velvavia.zaxy.utils.TemplateUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IncidentRecordService extends ServiceImpl<IncidentRecordMapper, IncidentRecord> {
    /**
     * Record types form a tree through parentId, and rootId holds the chain of ancestor ids. This
     * mapper also resolves a user number from a name and phone pair in getUser.
     */
    @Resource
    IncidentRecordTypeMapper recordTypeMapper;

    /**
     * Record-judge rows are the handling stages of a record. Status 'none' marks the open stage
     * and 'finished' marks a closed one.
     */
    @Resource
    IncidentRecordJudgeMapper recordJudgeMapper;

    /**
     * Member rows of a record judge, each linking one user id to one record-judge row and to its
     * record.
     */
    @Resource
    IncidentRecordJudgeUserMapper recordJudgeUserMapper;

    /**
     * Flow judges are the configured stages of a flow. In inceptionGroup, type 1 opens a group
     * with members, type 0 only sends messages, and type 2 causes no action.
     */
    @Resource
    IncidentFlowJudgeMapper flowJudgeMapper;

    @Resource
    IncidentJudgeService judgeService;

    /**
     * Resolves user ids to cached profiles. The surrounding null checks and
     * ObjectUtil.defaultIfNull calls deal with a user who is not cached.
     */
    @Resource
    RedisDataService redisDataService;

    @Resource
    IncidentRecordFilingMapper recordFilingMapper;

    @Resource
    GlobalConfig globalConfig;

    @Resource
    IncidentFlowService incidentFlowService;

    /**
     * Each callback row ties a source id to a record id and a callback path. It also stores the
     * last pushed judge JSON together with its isTrue delivery flag.
     */
    @Resource
    IncidentRecordCallbackService recordCallbackService;

    @Resource
    MessageSendUtil messageSendUtil;

    @Resource
    IncidentRecordTypeUserService incidentRecordTypeUserService;

    @Resource
    IncidentJudgeLevelService incidentJudgeLevelService;

    /**
     * Supplies the 'no_send_msg_server' setting that setSendMsgJsonObject reads before sending a
     * message.
     */
    @Resource
    CoreConfigService coreConfigService;

    /**
     * Stores one row per generated weekly report. weekBatch writes these rows, weekPage lists them
     * and weekDel soft-deletes them.
     */
    @Autowired
    private IncidentWeekReportMapper incidentWeekReportMapper;

    /**
     * Fills missing user profile columns on non-deleted records. Each record's user name and phone
     * are matched to a user number, and that number to the cached profile. Records without a name
     * or phone, without a matching user number, or whose user is not cached keep their values, but
     * they are still part of the batch written at the end.
     */
    public void backfillRecordUserFields() {
        LambdaQueryWrapper<IncidentRecord> queryWrapper = new TLambdaQueryWrapper<>();

        queryWrapper.eq(IncidentRecord::getIsDeleted,0);
        // The OR chain is wrapped in and(...) so that it forms one parenthesised group. Without
        // it, the is_deleted condition would bind only to the first alternative, because AND binds
        // tighter than OR.
        queryWrapper.and(q->{
            q.isNull(IncidentRecord::getDepartmentName).or().eq(IncidentRecord::getDepartmentName,"")
                    .or().eq(IncidentRecord::getCampusName,"").or().isNull(IncidentRecord::getCampusName)
                    .or().isNull(IncidentRecord::getSex).or().eq(IncidentRecord::getSex,"")
                    .or().eq(IncidentRecord::getRoleName,"").or().isNull(IncidentRecord::getRoleName)
                    .or().isNull(IncidentRecord::getGrade).or().eq(IncidentRecord::getGrade,"");
        });
        List<IncidentRecord> list = list(queryWrapper);


        for (IncidentRecord ir : list) {
            if(StrUtil.isNotEmpty(ir.getUserName()) && StrUtil.isNotEmpty(ir.getUserPhone())){
                String userNo = recordTypeMapper.getUser(ir.getUserName(), ir.getUserPhone());
                if(StrUtil.isNotEmpty(userNo)){
                    RedisUser user = redisDataService.getUser(userNo);
                    if(user == null){
                        continue;
                    }

                    // All five columns are overwritten from the profile, including ones that were
                    // already filled, because a row is selected when any single column is missing.
                    ir.setDepartmentName(user.getDepartmentName());
                    ir.setGrade(user.getGrade());
                    ir.setCampusName(user.getCampusName());
                    ir.setSex(user.getSex());
                    ir.setRoleName(user.getRoleName());
                }
            }


        }

        // Writes back every selected row by id in one batch, whether or not it changed.
        updateBatchById(list);
    }

    /**
     * 按所选的一列或两列分组统计事件
     */
    public List<PoliceTopicDTO> policeSource(ModalShowDTO dto, TokenBean tokenBean) {
        // Copies the loosely typed params into a RecordPageDTO so the same filter rules as the
        // record list apply; the level filter defaults to 1 when no level is given. Rows come back
        // from groupByCols or groupByCol with x and title holding raw column values, and
        // changeColValue turns those into labels. When cols holds neither one nor two entries, the
        // method returns an empty list without querying.
        RecordPageDTO recordPageDTO = BeanUtil.copyProperties(dto.getParams(), RecordPageDTO.class);
        List<PoliceTopicDTO> list = new ArrayList<>();
        QueryWrapper<IncidentRecord> wrapper = new TQueryWrapper<IncidentRecord>().eqNotEmpty("ir.status", recordPageDTO.getStatus())
                .eqNotEmpty("ir.flow_id", recordPageDTO.getFlowId())
                .eqNotEmptyLike("irt.root_id", recordPageDTO.getGroupId())
                .eq("ir.is_deleted", 0);
        if(ObjectUtil.isEmpty(recordPageDTO.getLevel())){
            wrapper.eq("ir.level", 1);
        }else {
            wrapper.eq("ir.level", recordPageDTO.getLevel());
        }
        recordPageCl(recordPageDTO,wrapper);
        // For users other than role 'chaoguan' who did not pick a type, results are limited to
        // records whose type ancestor path contains the id of any type from recordMyTypePage. Each
        // id becomes one LIKE, and the LIKEs are joined by OR inside a single bracket. If that
        // list is empty no limit is added, so the query is not narrowed at all.
        if (StrUtil.isEmpty(recordPageDTO.getTypeId()) && !Objects.equals(tokenBean.getRoleId(), "chaoguan")) {
            List<IncidentRecordTypeVo> incidentRecordTypeVos = recordMyTypePage(recordPageDTO.getGroupId(), tokenBean.getId());
            List<String> map = CollUtil.map(incidentRecordTypeVos, DaoBase::getId, true);
            if (CollUtil.isNotEmpty(map)) {
                wrapper.and(q -> {
                    for (String s : map) {
                        q.like("irt.root_id", s).or();
                    }
                });
            }
        }

        // The time range applies only when both ends are given; a single bound is ignored.
        if (ObjectUtil.isNotEmpty(recordPageDTO.getStartTime()) && ObjectUtil.isNotEmpty(recordPageDTO.getEndTime())) {
            wrapper.between("ir.create_time", recordPageDTO.getStartTime(), recordPageDTO.getEndTime());
        }
        // Each column goes through checkCol, which throws unless the name, without an optional
        // 'ir.' prefix, appears in colList. The returned name keeps its prefix and is written into
        // the GROUP BY text.
        if (CollUtil.isNotEmpty(dto.getCols()) && dto.getCols().size() == 2) {
            String col0 = checkCol(dto.getCols().get(0).getCol());
            String col1 = checkCol(dto.getCols().get(1).getCol());
            // last() appends its text verbatim to the end of the generated SQL, so both grouping
            // and ordering are placed there rather than through groupBy and orderBy.
            wrapper.last("GROUP BY " + col0 + "," + col1 + " ORDER BY ir.create_time DESC");
            list = baseMapper.groupByCols(col0, col1, wrapper);

            // The title and x values are labelled separately, by titleCol and col respectively. A
            // row whose titleCol is 'ir.type_id' gets the type's name as its title. A row whose
            // col is 'ir.sex' with x '1' gets '男'.
            list.forEach(r -> {
                r.setTitle(changeColValue(r.getTitleCol(), r.getTitle()));
            });
            list.forEach(r -> {
                r.setX(changeColValue(r.getCol(), r.getX()));
            });
        }
        else if (CollUtil.isNotEmpty(dto.getCols()) && dto.getCols().size() == 1) {
            String col0 = checkCol(dto.getCols().get(0).getCol());
            wrapper.last("GROUP BY " + col0 + " ORDER BY ir.create_time DESC");
            list = baseMapper.groupByCol(col0, wrapper);
            // In the one-column case, both x and title are labelled using the row's col.
            list.forEach(r -> {
                r.setX(changeColValue(r.getCol(), r.getX()));
            });
            list.forEach(r -> {
                r.setTitle(changeColValue(r.getCol(), r.getTitle()));
            });
        }
        return list;
    }

    /**
     * Lists the columns that may be grouped on or offered as filters, each with a display label
     * and a numeric value. checkCol uses the same list as its set of allowed names, so adding a
     * column here also makes checkCol accept it.
     */
    public List<ColVo> colList() {
        List<ColVo> list = new ArrayList<>();
        list.add(new ColVo("campus_name", "校区", 200));
        list.add(new ColVo("department_name", "学院/部门", 200));
        list.add(new ColVo("grade_level", "年级", 100));
        list.add(new ColVo("sex", "性别", 84));
        list.add(new ColVo("role_name", "身份类型", 100));
        list.add(new ColVo("type_id", "事件类型", 100));
        list.add(new ColVo("seriousness_level", "事件严重性", 120));
        return list;
    }

    /**
     * Example: 'ir.grade_level' strips to 'grade_level', which matches, and 'ir.grade_level' is
     * returned unchanged. 'money' or 'ir.title' throw ApiException. A new list is built from
     * colList on every call.
     */
    private String checkCol(String col) {
        String name = StrUtil.removePrefix(col, "ir.");
        boolean known = colList().stream().anyMatch(c -> StrUtil.equals(c.getColName(), name));
        if (!known) {
            throw new ApiException("列名有误");
        }
        return col;
    }

    /**
     * Returns the distinct values of one allowed column, with display names. 'money' returns an
     * empty list before checkCol is called; checkCol would otherwise throw because 'money' is not
     * in colList. Names come from changeColValue using the column exactly as passed, so only
     * 'ir.type_id' and 'ir.sex' are translated; for any other column the name equals the raw
     * value.
     */
    public List<IdName> colValueList(String col, String keyword) {
        if (StrUtil.equals(col, "money")) {
            return new ArrayList<>();
        }
        List<IdName> valueVOS = baseMapper.colValues(checkCol(col), keyword);
        valueVOS.forEach(it -> {
            it.setName(changeColValue(col, it.getId()));
        });
        return valueVOS;
    }

    /**
     * Applies the same filters as policeSource except the level filter. It then groups on one
     * checked column and turns the rows into id/name options.
     */
    public List<IdName> imageColValueList(ImageColValueListDTO dto, TokenBean tokenBean) {
        RecordPageDTO recordPageDTO = BeanUtil.copyProperties(dto.getParams(), RecordPageDTO.class);
        List<PoliceTopicDTO> list = new ArrayList<>();
        QueryWrapper<IncidentRecord> wrapper = new TQueryWrapper<IncidentRecord>().eqNotEmpty("ir.status", recordPageDTO.getStatus())
                .eqNotEmpty("ir.flow_id", recordPageDTO.getFlowId())
                .eqNotEmptyLike("irt.root_id", recordPageDTO.getGroupId())
                .eq("ir.is_deleted", 0).orderByDesc("ir.create_time");

        recordPageCl(recordPageDTO,wrapper);
        if (StrUtil.isEmpty(recordPageDTO.getTypeId()) && !Objects.equals(tokenBean.getRoleId(), "chaoguan")) {
            List<IncidentRecordTypeVo> incidentRecordTypeVos = recordMyTypePage(recordPageDTO.getGroupId(), tokenBean.getId());
            List<String> map = CollUtil.map(incidentRecordTypeVos, DaoBase::getId, true);
            if (CollUtil.isNotEmpty(map)) {
                wrapper.and(q -> {
                    for (String s : map) {
                        q.like("irt.root_id", s).or();
                    }
                });
            }
        }
        if (ObjectUtil.isNotEmpty(recordPageDTO.getStartTime()) && ObjectUtil.isNotEmpty(recordPageDTO.getEndTime())) {
            wrapper.between("ir.create_time", recordPageDTO.getStartTime(), recordPageDTO.getEndTime());
        }

        String groupCol = checkCol(dto.getCol());
        // Both the wrapper's groupBy and the groupByCol mapper method receive the checked column.
        wrapper.groupBy(groupCol);
        list = baseMapper.groupByCol(groupCol, wrapper);
        List<IdName> idNames = new ArrayList<>();
        boolean otherAdded = false;
        // Rows with an empty x collapse into one '其它' entry with id '', added the first time such
        // a row appears; rows with a value are kept. Example with sex values '', '1' and null: the
        // result is ('', '其它') then ('1', '男'), and the null row adds nothing more.
        for (PoliceTopicDTO id : list) {
            if (!otherAdded && (StrUtil.isEmpty(id.getX()) || id.getX().equals(""))) {
                IdName idName = new IdName();
                idName.setId("");
                idName.setName("其它");
                idNames.add(idName);
                otherAdded = true;
            }
            if (StrUtil.isNotEmpty(id.getX())) {
                IdName idName = new IdName();
                idName.setId(id.getX());
                idName.setName(changeColValue(dto.getCol(), id.getX()));
                idNames.add(idName);
            }
        }
        return idNames;
    }

    /**
     * Only the exact names 'ir.type_id' and 'ir.sex' are translated; a column passed without the
     * 'ir.' prefix returns its value unchanged. Each type id costs one selectById and maps to ''
     * when the type is missing. Sex codes '0', '1' and '2' become labels, and any other code
     * passes through.
     */
    private String changeColValue(String col, String val) {
        if (Objects.equals(col, "ir.type_id")) {
            IncidentRecordType incidentRecordType = recordTypeMapper.selectById(val);
            val = ObjectUtil.isNotEmpty(incidentRecordType) ? incidentRecordType.getName() : "";
        }
        else if (Objects.equals(col, "ir.sex")) {
            if (Objects.equals(val, "0")) {
                val = "女";
            } else if (Objects.equals(val, "1")) {
                val = "男";
            } else if (Objects.equals(val, "2")) {
                val = "未知";
            }
        }

        return val;
    }

    /**
     * Soft-deletes one type, but only when its is_system flag is 0. For a system type the update
     * matches no row, and nothing signals this to the caller. Child types and the records of the
     * type are left as they are.
     */
    public void recordTypeDel(String id) {
        recordTypeMapper.update(null, new LambdaUpdateWrapper<IncidentRecordType>()
                .eq(IncidentRecordType::getId, id).eq(IncidentRecordType::getIsSystem, 0).set(IncidentRecordType::getIsDeleted, 1));
    }

    /**
     * Rejects a number already used by another non-deleted type. When editing, the type's own id
     * is excluded, so a type may keep its number. Validator.validateNull throws with the given
     * message when such a row is found.
     */
    public void recordTypeEdit(RecordTypeEditDTO dto) {
        IncidentRecordType incidentRecordType = recordTypeMapper.selectOne((new LambdaQueryWrapper<IncidentRecordType>()
                .eq(IncidentRecordType::getIsDeleted, 0).ne(StrUtil.isNotEmpty(dto.getId()), IncidentRecordType::getId, dto.getId())
                .eq(IncidentRecordType::getNo, dto.getNo()))
                .last("limit 1"));
        Validator.validateNull(incidentRecordType, "编号重复");

        IncidentRecordType recordType = BeanUtil.copyProperties(dto, IncidentRecordType.class);
        // rootId stores the chain of ancestor ids joined by '-'. It ends with the direct parent
        // and does not contain the type itself. Example: under parent A with an empty rootId, the
        // new type gets 'A'; under parent B whose rootId is 'A', it gets 'A-B'. An unknown parent
        // id falls back to the DTO's own id, which is null for a new type.
        if (StrUtil.isNotEmpty(dto.getParentId())) {
            IncidentRecordType type = recordTypeMapper.selectById(dto.getParentId());
            if (type != null) {
                if (StrUtil.isEmpty(type.getRootId())) {
                    recordType.setRootId(type.getId());
                } else {
                    recordType.setRootId(type.getRootId() + "-" + type.getId());
                }

            } else {
                recordType.setRootId(dto.getId());
            }
        }
        // typeYjNums is kept as a JSON string in the json column. An empty list leaves json as it
        // was copied from the DTO.
        if (CollUtil.isNotEmpty(dto.getTypeYjNums())) {
            String json = JSON.toJSONString(dto.getTypeYjNums());
            recordType.setJson(json);
        }

        if (StrUtil.isEmpty(dto.getId())) {
            recordTypeMapper.insert(recordType);
        } else {
            recordTypeMapper.updateById(recordType);
        }
    }

    /**
     * Pages the non-deleted types, newest id first, applies the keyword to name and remark, and
     * nests the page's rows under parentId. Only rows on the fetched page take part in the tree,
     * so a row whose parent is not on the page is left out of it. A null parentId asks for the top
     * level, which is stored as ''.
     */
    public List<IncidentRecordTypeVo> recordTypePage(PageDTO dto, Page<IncidentRecordType> page, String parentId) {
        QueryWrapper<IncidentRecordType> queryWrapper = new QueryWrapper<IncidentRecordType>()
                .eq("is_deleted", 0).orderByDesc("id");

        dto.likeColumns(queryWrapper, "name", "remark");
        List<IncidentRecordTypeVo> incidentRecordTypeVos = recordTypeMapper.typeRecordPage(page, queryWrapper);
        if (parentId == null) {
            parentId = "";
        }

        return menuTree(incidentRecordTypeVos, parentId);
    }

    /**
     * Recursively collects the entries whose parentId equals parent and attaches their
     * descendants. A null parentId on an input entry is rewritten to '' in place, so top-level
     * rows match parent ''. Each level scans the whole list, and parent links must not form a
     * cycle or the recursion never ends. Children are set only when there are any, so a leaf keeps
     * whatever value was copied from the source.
     */
    public List<IncidentRecordTypeVo> menuTree(List<IncidentRecordTypeVo> list, String parent) {
        List<IncidentRecordTypeVo> treeVos = new ArrayList<>();
        for (IncidentRecordTypeVo area : list) {
            if (area.getParentId() == null) {
                area.setParentId("");
            }
            if (!Objects.equals(area.getParentId(), parent)) {
                continue;
            }

            IncidentRecordTypeVo treeVO = BeanUtil.copyProperties(area, IncidentRecordTypeVo.class);

            List<IncidentRecordTypeVo> children = menuTree(list, area.getId());
            if (!children.isEmpty()) treeVO.setChildren(children);
            treeVos.add(treeVO);
        }
        return treeVos;
    }


    /**
     * Soft-deletes every id in a comma-separated list; for example, '3,5' updates rows 3 and 5.
     * Ids with no row are ignored.
     */
    public void recordDel(String id) {
        update(new LambdaUpdateWrapper<IncidentRecord>()
                .in(IncidentRecord::getId, Arrays.asList(id.split(",")))
                .set(IncidentRecord::getIsDeleted, 1));
    }

    /**
     * Splits a comma-separated filter value with StrUtil.split. Callers here either check the
     * input for emptiness first or test the resulting list with CollUtil.isNotEmpty.
     */
    public List<String> splitNames(String name) {
        return StrUtil.split(name, ",");
    }

    /**
     * Adds one IN condition per non-empty multi-value filter and returns the same wrapper it was
     * given, so callers may ignore the return value. Example: sex '0,1' adds ir.sex IN ('0','1'),
     * and gradeLevel '大一' adds a one-item IN.
     */
    public QueryWrapper<IncidentRecord> recordPageCl(RecordPageDTO dto, QueryWrapper<IncidentRecord> wrapper) {
        if(StrUtil.isNotEmpty(dto.getCampusName())){
            wrapper.in("ir.campus_name", splitNames(dto.getCampusName()));
        }
        if(StrUtil.isNotEmpty(dto.getDepartmentName())){
            wrapper.in("ir.department_name", splitNames(dto.getDepartmentName()));
        }
        if(StrUtil.isNotEmpty(dto.getSex())){
            wrapper.in("ir.sex", splitNames(dto.getSex()));
        }
        if(StrUtil.isNotEmpty(dto.getGradeLevel())){
            List<String> strings = splitNames(dto.getGradeLevel());
            wrapper.in("ir.grade_level", strings);
        }
        if(StrUtil.isNotEmpty(dto.getRoleName())){
            wrapper.in("ir.role_name", splitNames(dto.getRoleName()));
        }
        if(StrUtil.isNotEmpty(dto.getSeriousnessLevel())){
            wrapper.in("ir.seriousness_level", splitNames(dto.getSeriousnessLevel()));
        }
        // The value 'unknown' selects records with no seriousness id (null or empty) instead of
        // being used as an id.
        if(StrUtil.isNotEmpty(dto.getSeriousnessId())){
            if (StrUtil.equals(dto.getSeriousnessId(),"unknown")){
                wrapper.and(wrapper1 -> {
                    wrapper1.isNull("ir.seriousness_id")
                            .or().eq("ir.seriousness_id","");
                });
            }else {
                wrapper.in("ir.seriousness_id", splitNames(dto.getSeriousnessId()));
            }
        }
        if(StrUtil.isNotEmpty(dto.getTypeId())){
            wrapper.in("ir.type_id", splitNames(dto.getTypeId()));
        }

        return wrapper;
    }


    /**
     * Builds the management list: the filters and cursor paging feed baseMapper.recordPage, and
     * display fields are then filled in from lookups. Types, services, open judges and flow names
     * are loaded once per page; face paths and vehicle pictures are loaded once per distinct user
     * number or plate. isSb and isPf become 1 when the record is waiting and the caller is a
     * member of its open judge group. Role 'chaoguan' always gets isPf 1.
     */
    public List<RecordPageVo> recordPage(RecordPageDTO dto, Page<IncidentRecord> page, String roleId, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new TQueryWrapper<IncidentRecord>()).eqNotEmpty("ir.flow_id", dto.getFlowId())
                .eqNotEmpty("ir.type", dto.getIncidentType())
                .eqNotEmptyLike("irt.root_id", dto.getGroupId())
                .eqNotEmptyLike("ir.device", dto.getDevice())
                .eqNotEmptyLike("ir.handle_name", dto.getHandleName())
                .eqNotEmptyLike("ir.region_name", dto.getRegionName())
                .eqNotEmptyLike("ir.address", dto.getAddress())
                .eqNotEmpty("irt.type", dto.getTypeIncident())
                .eqNotEmpty("ir.xq_no", dto.getXqNo())
                .eq("ir.is_deleted", 0);

        // status may list several values; for example, 'wait,doing' becomes ir.status IN
        // ('wait','doing').
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            wrapper.in("ir.status", Arrays.asList(dto.getStatus().split(",")));
        }
        // isNeTypeIncident '1' excludes records whose type has type '2'; any other value leaves
        // them in.
        if (StrUtil.isNotEmpty(dto.getIsNeTypeIncident()) && StrUtil.equals(dto.getIsNeTypeIncident(), "1")) {
            wrapper.ne("irt.type", "2");
        }


        // '未流转' is a sentinel meaning records with no type_level_name (null or empty). Any other
        // value is a substring match.
        if (StrUtil.isNotEmpty(dto.getTypeLevelName())) {
            if (StrUtil.equals(dto.getTypeLevelName(), "未流转")) {
                wrapper.and(q -> {
                    q.isNull("ir.type_level_name").or().eq("ir.type_level_name", "");
                });
            } else {
                wrapper.like("ir.type_level_name", dto.getTypeLevelName());
            }
        }
        // mode gives cursor paging around modeTime. '0' loads rows created after it, oldest first.
        // '1' loads rows created before it, newest first. Anything else loads newest first with no
        // cursor.
        if (StrUtil.equals(dto.getMode(), "0")) {
            wrapper.gt("ir.create_time", dto.getModeTime());
            wrapper.orderByAsc("ir.create_time");
        } else if (StrUtil.equals(dto.getMode(), "1")) {
            wrapper.lt("ir.create_time", dto.getModeTime());
            wrapper.orderByDesc("ir.create_time");
        } else {
            wrapper.orderByDesc("ir.create_time");
        }
        if (StrUtil.isNotEmpty(dto.getNewTime())) {
            wrapper.ge("ir.create_time", dto.getNewTime());
        }

        // The level defaults to 1. Any non-empty newLevel, including 2, is used as given.
        if(ObjectUtil.isEmpty(dto.getNewLevel())){
            wrapper.eq("ir.level", 1);
        }else if(ObjectUtil.equals(dto.getNewLevel(),2)){
            wrapper.eq("ir.level", dto.getNewLevel());
        } else {
            wrapper.eq("ir.level", dto.getNewLevel());
        }
        recordPageCl(dto,wrapper);

        if (StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime())) {
            wrapper.between("ir.create_time", dto.getStartTime(), dto.getEndTime());
        }
        // If a keyword is given, PageDTO.likeColumns matches it against each listed column.
        dto.likeColumns(wrapper, "ir.title","ir.user_name", "ir.user_phone","ir.department_name", "ir.address", "ir.handle_name", "ir.device");
        List<RecordPageVo> list = baseMapper.recordPage(page, wrapper);
        // An empty page returns before any lookup query runs.
        if (CollUtil.isEmpty(list)) {
            return list;
        }


       List<String> recordIds =  list.stream().map(RecordPageVo::getId).collect(Collectors.toList());

       // All non-deleted types are mapped by id for the rootId names below; when ids are
       // duplicated, the first row is kept.
       List<IncidentRecordType> typeList = recordTypeMapper.selectList(new QueryWrapper<IncidentRecordType>().eq("is_deleted",0));

       Map<String,IncidentRecordType> typeMap = typeList.stream().collect(Collectors.toMap(IncidentRecordType::getId,t -> t,(k1,k2)->k1));

       List<IdNameVo> idNameVos = baseMapper.selServiceList();

       Map<String,IncidentRecordJudge> judgeMap = new HashMap<>();

       // Open judge rows are needed only for waiting records, so the two queries run only when the
       // page contains one. judgeMap keeps the first open row per record.
       if ( list.stream().anyMatch(vo -> StrUtil.equals(vo.getStatus(), "wait"))){
            List<IncidentRecordJudge> judges = recordJudgeMapper.selectList(new LambdaQueryWrapper<IncidentRecordJudge>().in(IncidentRecordJudge::getRecordId,recordIds)
                    .eq(IncidentRecordJudge::getStatus,"none"));
            judgeMap = judges.stream().collect(Collectors.toMap(IncidentRecordJudge::getRecordId,j->j,(j1,j2)->j1));
       }

        Set<String> judgeIds = judgeMap.values().stream().map(IncidentRecordJudge::getId).collect(Collectors.toSet());
        Map<String,IncidentRecordJudgeUser> judgeUserMap = new HashMap<>();

        // Memberships are limited to userId, so judgeUserMap holds an entry exactly for the open
        // groups the caller belongs to.
        if(CollUtil.isNotEmpty(judgeIds)){
            List<IncidentRecordJudgeUser> judgeUsers = recordJudgeUserMapper.selectList(new QueryWrapper<IncidentRecordJudgeUser>().eq("is_deleted",0)
                    .in("record_judge_id",judgeIds).eq("user_id",userId));
            judgeUserMap = judgeUsers.stream().collect(Collectors.toMap(IncidentRecordJudgeUser::getRecordJudgeId,u->u,(u1,u2)->u1));

        }

        // There is one selUserFacePath call per distinct user number and one byPlateNoGetPics call
        // per distinct plate, so a user or plate repeated on a page costs only one query.
        Set<String> userNos = list.stream().map(RecordPageVo::getUserNo)
                .filter(CharSequenceUtil::isNotEmpty)
                .collect(Collectors.toSet());
        Map<String,String> facePathMap = new HashMap<>();
        if(CollUtil.isNotEmpty(userNos)){
            for (String userNo : userNos) {
                facePathMap.put(userNo,baseMapper.selUserFacePath(userNo));
            }
        }

        Set<String> plateNos = list.stream().map(RecordPageVo::getPlateNo)
                .filter(CharSequenceUtil::isNotEmpty)
                .collect(Collectors.toSet());
        Map<String,String> vehiclePicsMap = new HashMap<>();
        if(CollUtil.isNotEmpty(plateNos)){
            for (String plateNo : plateNos) {
                vehiclePicsMap.put(plateNo,baseMapper.byPlateNoGetPics(plateNo));
            }
        }

        // yaId holds comma-separated flow ids. The ids of all rows are pooled so that the names of
        // type-1 flows come from a single query.
        Set<String> yaIds = new HashSet<>();
        list.stream().map(RecordPageVo::getYaId).filter(CharSequenceUtil::isNotEmpty).forEach(id->{
            yaIds.addAll(Arrays.asList(id.split(",")));
        });

        Map<String,String> flowNameMap = new HashMap<>();
        if(CollUtil.isNotEmpty(yaIds)){
            List<IncidentFlow> flowList = incidentFlowService.getBaseMapper().selectList(new QueryWrapper<IncidentFlow>().eq("is_deleted",0)
                    .eq("type",1)
                    .in("id",yaIds));
            flowNameMap = flowList.stream().collect(Collectors.toMap(DaoBase::getId,IncidentFlow::getName,(n1,n2)->n1));
        }

        Map<String,String> serviceMap = idNameVos.stream().collect(Collectors.toMap(IdNameVo::getId,IdNameVo::getName,(k1,k2)->k1));

        for (RecordPageVo vo : list) {
            if(StrUtil.equals(vo.getStatus(),"wait")){
                IncidentRecordJudge recordJudge = judgeMap.get(vo.getId());
                if(recordJudge!=null){
                    IncidentRecordJudgeUser judgeUser = judgeUserMap.get(recordJudge.getId());
                    if(judgeUser!=null){
                        vo.setIsSb(1);
                        vo.setIsPf(1);
                    }
                }
            }
            if (StrUtil.isNotEmpty(roleId) && Objects.equals(roleId, "chaoguan")) {
                vo.setIsPf(1);
            }
            if(StrUtil.isNotEmpty(vo.getUserNo())){
                vo.setUserFacePath(facePathMap.get(vo.getUserNo()));
            }
            if(StrUtil.isNotEmpty(vo.getServiceId())){
                vo.setServiceName(serviceMap.get(vo.getServiceId()));
            }
            if(StrUtil.isNotEmpty(vo.getPlateNo())){
                vo.setVehiclePics(vehiclePicsMap.get(vo.getPlateNo()));
            }
            // rootId is the ancestor chain of the record's type. For 'A-B-C', type2Name is B's
            // name and type3Name and lastTypeName are C's name. For 'A-B', type2Name and
            // lastTypeName are B's name, and type3Name falls back to the record's typeName. For
            // 'A', type3Name is typeName and lastTypeName is A's name. Ids missing from typeMap
            // leave the field unset.
            if(StrUtil.isNotEmpty(vo.getRootId())){
                String[] split = vo.getRootId().split("-");
                if(split.length>1){
                    String type2 = split[1];
                    IncidentRecordType two = typeMap.get(type2.trim());
                    if(two!=null){
                        vo.setType2Name(two.getName());
                    }
                }
                if(split.length>2){
                    String type3 = split[2];
                    IncidentRecordType three = typeMap.get(type3.trim());
                    if(three!=null){
                        vo.setType3Name(three.getName());
                    }

                }else{
                    vo.setType3Name(vo.getTypeName());
                }
                if(split.length>0){
                    String s = split[split.length - 1];
                    IncidentRecordType two = typeMap.get(s.trim());
                    if(two!=null){
                        vo.setLastTypeName(two.getName());
                    }
                }
            }
            // Example: yaId '7,9', where only flow 7 is known (named 'X'), gives yaName 'X';
            // unknown ids are dropped.
            if(StrUtil.isNotEmpty(vo.getYaId())){
                String[] split = vo.getYaId().split(",");
                List<String> names = Arrays.stream(split).map(flowNameMap::get).filter(CharSequenceUtil::isNotEmpty).collect(Collectors.toList());
                vo.setYaName(CollUtil.join(names,","));
            }

        }

        return list;
    }

    /**
     * Lists waiting records that are older than their allowed number of days. TIMESTAMPDIFF(DAY,
     * create_time, now()) counts whole days, so a record created five days and three hours ago
     * counts as 5: it is listed when limit_day is 4 but not when it is 5. The limit_day column and
     * the iif alias come from the mapper's SQL. Because ir.status = 'wait' is always added, a DTO
     * status other than 'wait' matches nothing.
     */
    public List<RecordPageVo> recordForewarningPage(RecordPageDTO dto, Page<IncidentRecord> page, String roleId, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new TQueryWrapper<IncidentRecord>()).eqNotEmpty("ir.status", dto.getStatus())
                .eqNotEmpty("ir.flow_id", dto.getFlowId())
                .eqNotEmptyLike("irt.root_id", dto.getGroupId())
                .eq("ir.is_deleted", 0)
                .eq("iif.is_deleted", 0)
                .eq("ir.status", "wait")
                .apply("TIMESTAMPDIFF(DAY, ir.create_time, now()) > limit_day")
                .groupBy("ir.id")
                .orderByDesc("ir.id");
        dto.likeColumns(wrapper, "ir.title");

        // Applies the same per-user type restriction as policeSource. The explicit typeId list
        // below is ANDed in its own bracket.
        if (StrUtil.isEmpty(dto.getTypeId()) && !Objects.equals(roleId, "chaoguan")) {
            List<IncidentRecordTypeVo> incidentRecordTypeVos = recordMyTypePage(dto.getGroupId(), userId);
            List<String> map = CollUtil.map(incidentRecordTypeVos, DaoBase::getId, true);
            if (CollUtil.isNotEmpty(map)) {
                wrapper.and(q -> {
                    for (String s : map) {
                        q.like("irt.root_id", s).or();
                    }

                });
            }
        }

        if(CollUtil.isNotEmpty(splitNames(dto.getTypeId()))){
            wrapper.and(q->{
                q.in("ir.type_id",splitNames(dto.getTypeId()));
            });
        }

        return baseMapper.recordForewarningPage(page, wrapper);
    }

    /**
     * Lists records in the filing or waitFiling status, most recently updated first, with the date
     * range, status, flow, seriousness, xq_no and group filters. The OR of the two statuses is
     * bracketed so that the other conditions apply to both.
     */
    public List<RecordFilingPageVo> recordFilingPage(RecordPageDTO dto, Page<IncidentRecord> page, String roleId, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new TQueryWrapper<IncidentRecord>())
                .betweenNotEmpty("ir.create_time", dto.getStartTime(), dto.getEndTime())
                .eqNotEmpty("ir.status", dto.getStatus())
                .eqNotEmpty("ir.flow_id", dto.getFlowId())
                .eqNotEmpty("ir.seriousness_level", dto.getSeriousnessLevel())
                .eqNotEmpty("ir.xq_no", dto.getXqNo())
                .eqNotEmptyLike("irt.root_id", dto.getGroupId())
                .eq("ir.is_deleted", 0)
                .and(q -> {
                    q.eq("ir.status", "filing").or().eq("ir.status", "waitFiling");
                }).groupBy("ir.id")
                .orderByDesc("ir.update_time");


        if (StrUtil.isEmpty(dto.getTypeId()) && !Objects.equals(roleId, "chaoguan")) {
            List<IncidentRecordTypeVo> incidentRecordTypeVos = recordMyTypePage(dto.getGroupId(), userId);
            List<String> map = CollUtil.map(incidentRecordTypeVos, DaoBase::getId, true);
            if (CollUtil.isNotEmpty(map)) {
                wrapper.and(q -> {
                    for (String s : map) {
                        q.like("irt.root_id", s).or();
                    }
                });
            }
        }
        dto.likeColumns(wrapper, "ir.title");

        if(CollUtil.isNotEmpty(splitNames(dto.getTypeId()))){
            wrapper.and(q->{
                q.in("ir.type_id",splitNames(dto.getTypeId()));
            });
        }

        return baseMapper.recordFilingPage(page, wrapper);
    }

    /**
     * Creates or updates a record from the management form. The flow comes from the type's own
     * flowId, or, when that is empty, from its top-level ancestor through typeParent; a missing
     * flow stops the call. A new record starts as 'wait' with the caller as publisher, while an
     * edited record that is still 'wait' moves to 'doing'. Only a new record is passed to
     * inceptionGroup, which needs the id that saveOrUpdate has stored.
     */
    public void recordEdit(RecordEditDTO dto, TokenBean bean) {
        IncidentRecordType type = recordTypeMapper.selectById(dto.getTypeId());
        Validator.validateNotNull(type, "事件类型id有误");

        IncidentFlow flow = incidentFlowService.getOneByColumn("id", StrUtil.isEmpty(type.getFlowId()) ? typeParent(type).getFlowId() : type.getFlowId());
        Validator.validateNotNull(flow, "事件类型或一级事件类型请配置预案配置");

        IncidentRecord record = BeanUtil.copyProperties(dto, IncidentRecord.class);
        // A record that has an indexCode but no explicit type is marked type 1.
        if(StrUtil.isEmpty(dto.getType()) && StrUtil.isNotEmpty(dto.getIndexCode())){
            record.setType(1);
        }
        record.setFlowId(flow.getId());

        if (StrUtil.isEmpty(dto.getId())) {
            record.setStatus("wait");
            record.setPublisherId(bean.getId());
            record.setPublisherName(bean.getExtra());
        } else {

            if (record.getStatus().equals("wait")) {
                record.setStatus("doing");
            }

        }
        // An empty serviceId falls back to the configured default service.
        record.setServiceId(StrUtil.emptyToDefault(dto.getServiceId(), globalConfig.getService()));

        saveOrUpdate(record);

        if (StrUtil.isEmpty(dto.getId())) {
            inceptionGroup(record, "", null);
        }

    }

    /**
     * Opens the handling stages of a record from the judges configured on preplanId, or on the
     * record's own flow when preplanId is empty. If no judges are configured, or a type-1 judge
     * has no users and no distributionIds are given, the record is finished through
     * recordFinished. The handler is then the publisher, or 'system'/'系统' when there is none. When
     * distributionIds are given, they replace the configured users of every type-1 judge.
     */
    public void inceptionGroup(IncidentRecord record, String preplanId, List<String> distributionIds) {
        List<IncidentFlowJudge> incidentFlowJudges = flowJudgeMapper.selectList(new LambdaQueryWrapper<IncidentFlowJudge>()
                .eq(IncidentFlowJudge::getIsDeleted, 0).eq(IncidentFlowJudge::getFlowId, StrUtil.emptyToDefault(preplanId, record.getFlowId())));
        if (CollUtil.isEmpty(incidentFlowJudges)) {
            RecordFinishedDTO recordFinishedDTO = new RecordFinishedDTO();
            recordFinishedDTO.setId(record.getId());
            recordFinishedDTO.setJudgeRemark("无处理人，事件结束");
            // recordFinishedDTO.userId is filled only when the publisher falls back to 'system'.
            // recordFinished takes the handler from its own arguments either way.
            if(StrUtil.isEmpty(record.getPublisherId())){
                record.setPublisherId("system");
                recordFinishedDTO.setUserId(record.getPublisherId());
            }
            if(StrUtil.isEmpty(record.getPublisherName())){
                record.setPublisherName("系统");
            }
            recordFinished(recordFinishedDTO,record.getPublisherId(),record.getPublisherName());
            return;
        }

        boolean isTrue = true;
        for (IncidentFlowJudge flowJudge : incidentFlowJudges) {
            if (flowJudge.getType() == 1) {
                isTrue = false;
                // An existing record-judge row for this judge is reused instead of duplicated.
                // When preplanId is set, only an open ('none') row counts, so escalating to a plan
                // whose judge was already used and closed opens a fresh row.
                IncidentRecordJudge recordJudge = recordJudgeMapper.selectOne(new QueryWrapper<IncidentRecordJudge>().eq("is_deleted", 0)
                        .eq("record_id", record.getId()).eq("judge_id", flowJudge.getJudgeId()).eq(StrUtil.isNotEmpty(preplanId), "status", "none").last("limit 1"));
                if (recordJudge == null) {
                    recordJudge = new IncidentRecordJudge();
                    recordJudge.setStatus("none");
                    recordJudge.setId(IdUtil.getSnowflakeNextIdStr());
                    recordJudge.setRecordId(record.getId());
                    recordJudge.setJudgeId(flowJudge.getJudgeId());
                    recordJudge.setPreplanId(preplanId);

                    recordJudgeMapper.insert(recordJudge);
                }
                // Users from distributionIds must have cached profiles; unknown ids are skipped. A
                // member row is added only if the user is not already in the group, and only newly
                // added members are sent a message.
                if (CollUtil.isNotEmpty(distributionIds)) {
                    for (String distributionId : distributionIds) {
                        RedisUser redisUser = redisDataService.getUser(distributionId);
                        if (redisUser == null) {
                            continue;
                        }
                        IncidentRecordJudgeUser recordJudgeUser = recordJudgeUserMapper.selectOne(new QueryWrapper<IncidentRecordJudgeUser>().eq("is_deleted", 0)
                                .eq("record_id", record.getId()).eq("record_judge_id", recordJudge.getId()).eq("user_id", distributionId).last("limit 1"));
                        if (recordJudgeUser == null) {
                            recordJudgeUser = new IncidentRecordJudgeUser();
                            recordJudgeUser.setRecordJudgeId(recordJudge.getId());
                            recordJudgeUser.setRecordId(record.getId());
                            recordJudgeUser.setUserId(distributionId);
                            recordJudgeUser.setUserName(redisUser.getName());
                            recordJudgeUserMapper.insert(recordJudgeUser);

                            setSendMsgJsonObject(record,redisUser);

                        }

                    }
                } else {
                    // Configured users are added in the same way, but they receive no message
                    // here.
                    if (StrUtil.isNotEmpty(flowJudge.getUserId())) {
                        String[] userId = flowJudge.getUserId().split(",");
                        for (String id : userId) {
                            RedisUser redisUser = redisDataService.getUser(id);
                            if (redisUser != null) {
                                IncidentRecordJudgeUser recordJudgeUser = recordJudgeUserMapper.selectOne(new QueryWrapper<IncidentRecordJudgeUser>().eq("is_deleted", 0)
                                        .eq("record_id", record.getId()).eq("record_judge_id", recordJudge.getId()).eq("user_id", id).last("limit 1"));
                                if (recordJudgeUser == null) {
                                    recordJudgeUser = new IncidentRecordJudgeUser();
                                    recordJudgeUser.setRecordJudgeId(recordJudge.getId());
                                    recordJudgeUser.setRecordId(record.getId());
                                    recordJudgeUser.setUserId(id);
                                    recordJudgeUser.setUserName(redisUser.getName());
                                    recordJudgeUserMapper.insert(recordJudgeUser);
                                }
                            }
                        }
                    } else {
                        // A type-1 judge with no users finishes the record, and the loop still
                        // goes on to the remaining judges.
                        RecordFinishedDTO recordFinishedDTO = new RecordFinishedDTO();
                        recordFinishedDTO.setId(record.getId());
                        recordFinishedDTO.setJudgeRemark("无处理人，事件结束");
                        if(StrUtil.isEmpty(record.getPublisherId())){
                            record.setPublisherId("system");
                            recordFinishedDTO.setUserId(record.getPublisherId());
                        }
                        if(StrUtil.isEmpty(record.getPublisherName())){
                            record.setPublisherName("系统");
                        }
                        recordFinished(recordFinishedDTO,record.getPublisherId(),record.getPublisherName());
                    }
                }
            }

            else if (flowJudge.getType() == 0){
                // Type-0 judges only notify: their user list is shuffled and messages go to at
                // most five of them. For example, eight users give five random recipients, and
                // three users give all three. An id with no cached profile still uses up one of
                // the five places.
                String userId = flowJudge.getUserId();
                String[] split = userId.split(",");
                List<String> userList = Arrays.asList(split);
                Collections.shuffle(userList);
                int limit = Math.min(5, userList.size());
                for (int i = 0; i < limit; i++) {
                    RedisUser redisUser = redisDataService.getUser(userList.get(i));
                    if (redisUser != null) {
                        setSendMsgJsonObject(record,redisUser);
                    }
                }
            }

            else if (flowJudge.getType() == 2){

            }

        }

        // isTrue is still true only when no type-1 judge was configured. In that case the status
        // is set to finished directly, without the handler fields and callback that recordFinished
        // would add.
        if(isTrue){
            update(new LambdaUpdateWrapper<IncidentRecord>().eq(IncidentRecord::getId,record.getId()).set(IncidentRecord::getStatus,"finished"));
        }


    }

    /**
     * Sends one message to a user about a record, unless the record's serviceId appears in the
     * comma-separated 'no_send_msg_server' setting, which getTextOrCreate reads with 'xxx' as its
     * default. The payload carries a fixed template number, a fixed link, the user and the record
     * title. The service falls back to 'incident' when the record has none.
     */
    public void setSendMsgJsonObject(IncidentRecord record,RedisUser redisUser) {
        CoreConfigSystem textOrCreate = coreConfigService.getTextOrCreate("no_send_msg_server", "xxx");
        String configVal = textOrCreate.getConfigVal();
        List<String> list = Arrays.asList(configVal.split(","));

        // Matching is exact: with the setting 'a,b', a record of service 'b' gets no message,
        // while one of service 'ab' does.
        String one = CollUtil.findOne(list, s -> StrUtil.equals(s, record.getServiceId()));
        if (StrUtil.isNotEmpty(one)) {
            return;
        }


        JSONObject object = new JSONObject();
        object.put("userName", redisUser.getName());
        object.put("title", record.getTitle());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("no", "MSG0028");
        jsonObject.put("link", "https://portal.example/?service=incident&to=mobile");
        jsonObject.put("userId", redisUser.getId());
        jsonObject.put("params", object);
        jsonObject.put("userName", redisUser.getName());
        jsonObject.put("title", record.getTitle());
        if (StrUtil.isNotEmpty(record.getServiceId())) {
            jsonObject.put("service", record.getServiceId());
        } else {
            jsonObject.put("service", "incident");
        }
        messageSendUtil.sendMsg(jsonObject);


    }

    /**
     * Files one record from a report the caller has already edited; dto.json carries title,
     * instructions, report and process. The method runs in a transaction, and any failure inside
     * the try is logged and rethrown as ApiException. Because rollbackFor covers Exception, the
     * status changes are rolled back along with it.
     */
    @Transactional(rollbackFor = Exception.class)
    public String recordFiling(RecordFilingDTO dto) {
        RedisUser redisUser = ObjectUtil.defaultIfNull(redisDataService.getUser(dto.getUserId()), new RedisUser());
        String fileName = IdUtil.getSnowflakeNextIdStr();
        File file = FileUtil.file(FileUploadPath.folder(fileName).getAbsolutePath());
        // There are only two transitions: finished becomes filing, and wait becomes waitFiling.
        // Each update is conditioned on the current status, so at most one matches. A record in
        // any other status keeps its status, while the rest of the filing still runs.
        try {
            // 更新记录状态
            this.update(new LambdaUpdateWrapper<IncidentRecord>()
                    .eq(IncidentRecord::getId, dto.getId()).eq(IncidentRecord::getStatus, "finished")
                    .set(IncidentRecord::getGdUserId, dto.getUserId())
                    .set(IncidentRecord::getGdUserName, redisUser.getName())
                    .set(IncidentRecord::getStatus, "filing"));
            this.update(new LambdaUpdateWrapper<IncidentRecord>()
                    .eq(IncidentRecord::getId, dto.getId()).eq(IncidentRecord::getStatus, "wait")
                    .set(IncidentRecord::getGdUserId, dto.getUserId())
                    .set(IncidentRecord::getGdUserName, redisUser.getName())
                    .set(IncidentRecord::getStatus, "waitFiling"));

            // A missing process key makes toString fail, and the catch reports that as the generic
            // filing error.
            JSONObject object = JSONObject.parseObject(dto.getJson());
            String title = (String) object.get("title");
            String instructions = (String) object.get("instructions");
            String report = (String) object.get("report");
            List<FilingReportVo.Object> objectList = JSON.parseObject(object.get("process").toString(), new TypeReference<List<FilingReportVo.Object>>() {
            });

            Map<String, Object> map = MapUtil.newHashMap();
            map.put("title", title);
            map.put("instructions", instructions);
            map.put("report", report);
            map.put("process", CollUtil.defaultIfEmpty(objectList, new ArrayList<>()));

            // TemplateUtil renders the 'filing' template into a new .docx and returns its path,
            // which is then stored on the filing row.
            String path = TemplateUtil.createTemplate(map, "filing", IdUtil.getSnowflakeNextIdStr() + ".docx");

            // This only updates an existing filing row for the record. filingReport is what
            // inserts one, so a record that never went through it gets no file path.
            recordFilingMapper.update(null, new LambdaUpdateWrapper<IncidentRecordFiling>()
                    .eq(IncidentRecordFiling::getRecordId, dto.getId())
                    .set(IncidentRecordFiling::getFilePath, path)
                    .set(IncidentRecordFiling::getReport,report)
                    .set(IncidentRecordFiling::getInfo,JSONObject.toJSONString(object.get("process")))
                    .set(IncidentRecordFiling::getInstructions, instructions)
                    .set(IncidentRecordFiling::getTitle, title));

            // The rendered document is fetched through its public URL into a new location named by
            // a snowflake id. This local copy is not part of the return value.
            HttpUtil.downloadFile(globalConfig.buildPath(path), file);

            return path;
        } catch (Exception e) {
            LogFactory.get().error(e);
            throw new ApiException("归档失败");
        }
    }

    /**
     * Loads one record for the detail view and adds four things: profile fields from an external
     * user lookup, the judge history with member names for open stages, the filing data, and the
     * current stage. When status is 'filing', it returns right after setting the current stage.
     * Otherwise, if the caller is a member of that stage, isCz, isSb and isPf are set to 1.
     */
    public RecordInfoVo recordInfo(String id, String status, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new TQueryWrapper<IncidentRecord>())
                .eqNotEmpty("ir.status", status)
                .eq("ir.id", id)
                .groupBy("ir.id")
                .last("limit 1");

        RecordInfoVo infoVo = BeanUtil.copyProperties(baseMapper.recordPage(wrapper), RecordInfoVo.class);

        if (infoVo != null) {
            // The URL is concatenated first, and StrUtil.format then fills the leading '{}' with
            // the configured host; name and phone are fully URL-encoded. A reply with code '200'
            // and a non-empty data value is treated as a user number for the cache lookup.
            String s = OkHttpUtil.get(StrUtil.format("{}/api/user/get/one?name="+URLUtil.encodeAll(infoVo.getUserName())+"&phone="+URLUtil.encodeAll(infoVo.getUserPhone()), globalConfig.getHost()));

            if(StrUtil.isNotEmpty(s)){
                JSONObject object = JSONObject.parseObject(s);
                String code = object.getString("code");
                if(StrUtil.equals(code,"200")){
                    String data = object.getString("data");
                    if (StrUtil.isNotEmpty(data)) {
                        RedisUser user = redisDataService.getUser(data);
                        if(user!=null){
                            infoVo.setGrade(user.getGrade());
                            infoVo.setClassName(user.getClassName());
                            infoVo.setSex(user.getSex());
                        }

                    }

                }
            }



            // Open stages (status 'none') get the names of their members; closed stages keep the
            // fields the mapper returns.
            List<RecordJudgeInfoVo> voList = recordJudgeMapper.recordJudgeInfo(infoVo.getId());
            for (RecordJudgeInfoVo vo : voList) {
                if (StrUtil.equals(vo.getStatus(), "none")) {
                    vo.setUserList(CollUtil.map(recordJudgeUserMapper.selectList(new LambdaQueryWrapper<IncidentRecordJudgeUser>()
                            .eq(IncidentRecordJudgeUser::getIsDeleted, 0)
                            .eq(IncidentRecordJudgeUser::getRecordJudgeId, vo.getId())), IncidentRecordJudgeUser::getUserName, true));
                }
            }
            IncidentRecordFiling recordFiling = recordFilingMapper.selectOne(new LambdaQueryWrapper<IncidentRecordFiling>()
                    .eq(IncidentRecordFiling::getRecordId, infoVo.getId())
                    .eq(IncidentRecordFiling::getIsDeleted, 0).last("limit 1"));
            if (recordFiling != null) {
                infoVo.setSeriousness(recordFiling.getSeriousness());
                infoVo.setInstructions(recordFiling.getInstructions());
                infoVo.setReport(recordFiling.getReport());
                infoVo.setFilingTitle(recordFiling.getTitle());
                infoVo.setFilingDate(DateTime.of(recordFiling.getDate()));
            }
            infoVo.setRecordJudgeInfo(voList);
            CurrentJudgeVo judge = recordJudgeMapper.currentJudge(infoVo.getId());
            if (judge != null) {
                infoVo.setCurrentJudgeId(judge.getJudgeId());
                infoVo.setCurrentJudge(judge.getName());
                if(StrUtil.equals("filing",status)){
                    return infoVo;
                }
                Long count = recordJudgeUserMapper.selectCount(new LambdaQueryWrapper<IncidentRecordJudgeUser>()
                        .eq(IncidentRecordJudgeUser::getIsDeleted, 0)
                        .eq(IncidentRecordJudgeUser::getUserId, userId)
                        .eq(IncidentRecordJudgeUser::getRecordJudgeId, judge.getId()));
                if (count != 0) {
                    infoVo.setIsCz(1);
                    infoVo.setIsSb(1);
                    infoVo.setIsPf(1);
                }
            }
        }

        return infoVo;
    }

    /**
     * App list for one user. Type '2' lists records the user published. Any other type lists
     * records where the user is a member of a judge group, and type '1' narrows that to open
     * groups. The irju and irj aliases come from the mapper's joins. Every row gets isCz, isPf and
     * isSb set to 1.
     */
    public List<RecordListVo> recordList(RecordListDTO dto, Page<IncidentRecord> page, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new QueryWrapper<IncidentRecord>().eq("ir.is_deleted", 0))
                .groupBy("ir.id")
                .orderByDesc("ir.id");
        if (StrUtil.equals(dto.getType(), "2")) {
            wrapper.eq("ir.publisher_id", userId);
        } else {
            wrapper.and(e -> {
                e.eq("irju.user_id", userId);
                if (StrUtil.equals(dto.getType(), "1")) {
                    e.eq("irj.status", "none");
                }
            });
        }
        dto.likeColumns(wrapper, "ir.title");
        wrapper.groupBy("ir.id");
        List<RecordListVo> vos = baseMapper.recordList(page, wrapper);
        vos.forEach(e -> {
            e.setIsCz(1);
            e.setIsPf(1);
            e.setIsSb(1);
        });
        return vos;
    }

    /**
     * Returns all non-deleted types as a flat list, newest id first.
     */
    public List<IncidentRecordType> recordTypeInfo() {
        return recordTypeMapper.selectList(new LambdaQueryWrapper<IncidentRecordType>().eq(IncidentRecordType::getIsDeleted, 0)
                .orderByDesc(IncidentRecordType::getId));
    }

    /**
     * Finishes a record. It sets the status, handler and handle picture on the record, closes
     * every open judge stage with the same handler, remark, result and time, and then pushes the
     * result through callbackApi. spendHour is the number of whole hours since creation plus one:
     * 2 h 30 min gives 2 + 1 = 3, and ten minutes gives 0 + 1 = 1.
     */
    public void recordFinished(RecordFinishedDTO dto, String userId, String name) {
        IncidentRecord record = getById(dto.getId());
        Validator.validateNotNull(record, "编号有误");
        record.setStatus("finished");
        // Math.toIntExact throws ArithmeticException if the hour count does not fit in an int.
        record.setSpendHour(Math.toIntExact(DateUtil.between(record.getCreateTime(), DateUtil.date(), DateUnit.HOUR, true)) + 1);
        record.setHandleName(name);
        record.setHandleId(userId);
        record.setHandlePicture(dto.getHandlePicture());

        updateById(record);
        // Every open stage of the record is closed, so a record with several open type-1 stages
        // has none left open afterwards.
        recordJudgeMapper.update(null, new LambdaUpdateWrapper<IncidentRecordJudge>()
                .eq(IncidentRecordJudge::getRecordId, dto.getId())
                .eq(IncidentRecordJudge::getStatus, "none")
                .set(IncidentRecordJudge::getStatus, "finished")
                .set(IncidentRecordJudge::getMaterials, dto.getHandlePicture())
                .set(IncidentRecordJudge::getUserId, userId)
                .set(IncidentRecordJudge::getUserName, name)
                .set(IncidentRecordJudge::getJudgeRemark, dto.getJudgeRemark())
                .set(IncidentRecordJudge::getJudgeResult, dto.getJudgeResult())
                .set(IncidentRecordJudge::getJudgeTime, DateUtil.date()));

        callbackApi(dto.getId());
    }

    /**
     * Lists the users who may receive a distribution for a flow, using the type-1 judge with the
     * lowest level. These are its configured user ids or, when it has none, the members of its
     * judge group that match keyword, so the keyword only filters in the second case. Any id not
     * found in the user cache aborts the whole call with an exception rather than being skipped.
     */
    public List<IdNameVo> flowDistributeExamine(IdDTO dto, String keyword) {
        List<IdNameVo> idNameVo = new ArrayList<>();
        IncidentFlowJudge flowJudges = flowJudgeMapper.selectOne(new LambdaQueryWrapper<IncidentFlowJudge>()
                .eq(IncidentFlowJudge::getIsDeleted, 0)
                .eq(IncidentFlowJudge::getFlowId, dto.getId())
                .eq(IncidentFlowJudge::getType, 1)
                .orderByAsc(IncidentFlowJudge::getLevel)
                .last("limit 1"));
        Validator.validateNotNull(flowJudges, "流程未配置主流程审核组");
        if (StrUtil.isEmpty(flowJudges.getUserId())) {
            List<String> judgeUsers = flowJudgeMapper.getJudgeUsers(flowJudges.getJudgeId(), keyword);
            flowJudges.setUserId(String.join(",", judgeUsers));
        }
        if (StrUtil.isNotEmpty(flowJudges.getUserId())) {
            String[] userId = flowJudges.getUserId().split(",");
            for (String id : userId) {
                RedisUser user = redisDataService.getUser(id);
                Validator.validateNotNull(user, "流程的主流程审核组的用户有误");
                IdNameVo vo = new IdNameVo();
                vo.setJudgeId(flowJudges.getJudgeId());
                vo.setId(user.getId());
                vo.setName(user.getName());
                vo.setDepartmentName(user.getDepartmentName());
                idNameVo.add(vo);
            }
        }
        return idNameVo;
    }

    /**
     * Given an open record-judge id, returns the judge groups configured as next levels of its
     * group through IncidentJudgeLevel.parent_judge_id. The list is empty when none are
     * configured.
     */
    public List<IncidentJudge> reportDistributeExamine(ReportDistributeExamineDTO dto) {
        List<IncidentJudge> incidentJudges = new ArrayList<>();
        IncidentRecordJudge recordJudge = recordJudgeMapper.selectById(dto.getJudgeId());
        Validator.validateNotNull(recordJudge, "审核组id有误");
        List<IncidentJudgeLevel> incidentJudgeLevels = incidentJudgeLevelService.getBaseMapper().selectList(new QueryWrapper<IncidentJudgeLevel>().eq("is_deleted", 0)
                .eq("parent_judge_id", recordJudge.getJudgeId()));
        if (CollUtil.isNotEmpty(incidentJudgeLevels)) {
            List<String> collect = incidentJudgeLevels.stream().map(IncidentJudgeLevel::getJudgeId).collect(Collectors.toList());
            incidentJudges.addAll(judgeService.getBaseMapper().selectList(new QueryWrapper<IncidentJudge>().eq("is_deleted", 0).in("id", collect)));
        }
        return incidentJudges;
    }

    /**
     * Lists the members of one judge group, optionally filtered by a name substring, as id/name
     * pairs built from their cached profiles with one batch lookup.
     */
    public List<IdNameVo> reportDistributeExamineUser(String id, String keyword) {
        LambdaQueryWrapper<IncidentJudgeUser> eq = new LambdaQueryWrapper<IncidentJudgeUser>()
                .eq(IncidentJudgeUser::getIsDeleted, 0).eq(IncidentJudgeUser::getJudgeId, id);
        if(StrUtil.isNotEmpty(keyword)){
            eq.like(IncidentJudgeUser::getUserName,keyword);
        }
        List<IncidentJudgeUser> list = judgeService
                .getJudgeUserMapper().selectList(eq);
        return BeanUtil.copyToList(redisDataService.getUser(CollUtil.map(list, IncidentJudgeUser::getUserId, true)), IdNameVo.class);
    }

    /**
     * Hands a record to the next group. The current open stage is closed with the caller's remark
     * and materials, and a new open stage is created for dto.judgeId with one member row per id in
     * dto.userIds. Each member with a cached profile gets a message; members without one are still
     * added, with no name and no message. callbackApi then reports the new state.
     */
    public void reportDistribute(ReportDistributeDTO dto, String tokenId) {
        IncidentRecordJudge judge = recordJudgeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordJudge>()
                .eq(IncidentRecordJudge::getRecordId, dto.getId())
                .eq(IncidentRecordJudge::getStatus, "none").last("limit 1"));
        Validator.validateNotNull(judge, "无法获取当前审核组");
        RedisUser redisUser = ObjectUtil.defaultIfNull(redisDataService.getUser(tokenId), new RedisUser());

        judge.setJudgeRemark(dto.getJudgeRemark());
        judge.setUserId(tokenId);
        judge.setUserName(redisUser.getName());
        judge.setJudgeTime(DateUtil.date());
        judge.setStatus("finished");
        judge.setMaterials(dto.getMaterials());
        recordJudgeMapper.updateById(judge);
        IncidentRecordJudge recordJudge = new IncidentRecordJudge();
        recordJudge.setId(IdUtil.getSnowflakeNextIdStr());
        recordJudge.setRecordId(dto.getId());

        recordJudge.setEndDay(dto.getEndDay());

        // endDay sets a new deadline endDay days from now (for example, endDay 3 gives now plus
        // three days). It is stored as the DateTime's string form on both the stage and the
        // record's disposal_time. Without endDay, the new stage inherits the previous stage's
        // deadline and the record is not touched.
        if (dto.getEndDay() != null) {
            recordJudge.setDisposalTime(String.valueOf(DateUtil.offsetDay(DateUtil.date(), dto.getEndDay())));
            update(new UpdateWrapper<IncidentRecord>().set("disposal_time", recordJudge.getDisposalTime())
                    .eq("id", recordJudge.getRecordId()));
        } else if (StrUtil.isNotEmpty(judge.getDisposalTime())) {
            recordJudge.setDisposalTime(judge.getDisposalTime());
        }

        recordJudge.setJudgeId(dto.getJudgeId());
        recordJudge.setStatus("none");

        recordJudge.setDistributeUser(redisUser.getName());

        recordJudgeMapper.insert(recordJudge);
        for (String userId : dto.getUserIds()) {
            IncidentRecordJudgeUser judgeUser = new IncidentRecordJudgeUser();
            judgeUser.setRecordId(dto.getId());
            judgeUser.setRecordJudgeId(recordJudge.getId());
            judgeUser.setUserId(userId);

            RedisUser user = redisDataService.getUser(userId);
            if (user != null) {
                judgeUser.setUserName(user.getName());
            }

            recordJudgeUserMapper.insert(judgeUser);

            IncidentRecord byId = getById(judge.getRecordId());
            if (user != null) {
                setSendMsgJsonObject(byId,user);
            }
        }
        callbackApi(dto.getId());

    }

    /**
     * Management variant of reportDistribute, and a finished record is left untouched. Giving
     * userId without judgeUserId finishes the record in that user's name through recordFinished,
     * which also runs callbackApi. Otherwise the current stage is closed in dto.userId's name, and
     * a new one for dto.judgeId is opened with dto.judgeUserId as members. The log lines mark
     * which of the three branches ran.
     */
    public void managerReportDistribute(ManagerReportDistributeDTO dto) {
        IncidentRecord record = getById(dto.getId());
        Validator.validateNotNull(record, "编号有误");

        if(record.getStatus().equals("finished")){
            LogFactory.get().info("callbackApi1------");
            return;
        }

        RedisUser redisUser = ObjectUtil.defaultIfNull(redisDataService.getUser(dto.getUserId()), new RedisUser());

        if(StrUtil.isNotEmpty(dto.getUserId()) && CollUtil.isEmpty(dto.getJudgeUserId())) {
            RecordFinishedDTO recordFinishedDTO = new RecordFinishedDTO();
            recordFinishedDTO.setId(dto.getId());
            recordFinishedDTO.setUserId(dto.getUserId());
            recordFinishedDTO.setJudgeRemark(dto.getJudgeRemark());
            recordFinished(recordFinishedDTO, dto.getUserId(), redisUser.getName());
            LogFactory.get().info("callbackApi2------");
            return;
        }


        IncidentRecordJudge judge = recordJudgeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordJudge>()
                .eq(IncidentRecordJudge::getRecordId, dto.getId())
                .eq(IncidentRecordJudge::getStatus, "none").last("limit 1"));
        Validator.validateNotNull(judge, "无法获取当前审核组");

        judge.setJudgeRemark(dto.getJudgeRemark());
        judge.setUserId(dto.getUserId());
        judge.setUserName(redisUser.getName());
        judge.setJudgeTime(DateUtil.date());
        judge.setStatus("finished");
        judge.setMaterials(dto.getMaterials());
        recordJudgeMapper.updateById(judge);
        IncidentRecordJudge recordJudge = new IncidentRecordJudge();
        recordJudge.setId(IdUtil.getSnowflakeNextIdStr());
        recordJudge.setRecordId(dto.getId());

        recordJudge.setJudgeId(dto.getJudgeId());
        recordJudge.setEndDay(dto.getEndDay());

        recordJudge.setDistributeUser(redisUser.getName());

        // Deadline handling matches reportDistribute: endDay days from now, also written to the
        // record, or otherwise the previous stage's deadline.
        if (dto.getEndDay() != null) {
            recordJudge.setDisposalTime(String.valueOf(DateUtil.offsetDay(DateUtil.date(), dto.getEndDay())));
            update(new UpdateWrapper<IncidentRecord>().set("disposal_time", recordJudge.getDisposalTime())
                    .eq("id", recordJudge.getRecordId()));
        } else if (StrUtil.isNotEmpty(judge.getDisposalTime())) {
            recordJudge.setDisposalTime(judge.getDisposalTime());
        }

        recordJudge.setStatus("none");
        recordJudgeMapper.insert(recordJudge);

        for (String userId : dto.getJudgeUserId()) {
            IncidentRecordJudgeUser judgeUser = new IncidentRecordJudgeUser();
            judgeUser.setRecordId(dto.getId());
            judgeUser.setRecordJudgeId(recordJudge.getId());
            judgeUser.setUserId(userId);

            RedisUser user = redisDataService.getUser(userId);
            if (user != null) {
                judgeUser.setUserName(user.getName());
            }

            recordJudgeUserMapper.insert(judgeUser);

            IncidentRecord byId = getById(judge.getRecordId());

            if (user != null) {
                setSendMsgJsonObject(byId,user);
            }
        }

        callbackApi(dto.getId());
        LogFactory.get().info("callbackApi3------");


    }

    /**
     * Lists the members of the record's open stage, or returns an empty list when no stage is
     * open. keyword matches the start of the user name (LIKE 'keyword%'). Department names come
     * from one batch cache lookup and are matched back by user id.
     */
    public List<JudgeUserListVo> judgeUserList(String id, String keyword) {
        IncidentRecordJudge judge = recordJudgeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordJudge>()
                .eq(IncidentRecordJudge::getRecordId, id).eq(IncidentRecordJudge::getStatus, "none").last("limit 1"));
        if (judge == null) {
            return new ArrayList<>();
        }
        LambdaQueryWrapper<IncidentRecordJudgeUser> eq = new LambdaQueryWrapper<IncidentRecordJudgeUser>()
                .eq(IncidentRecordJudgeUser::getRecordId, id).eq(IncidentRecordJudgeUser::getRecordJudgeId, judge.getId());
        if (StrUtil.isNotEmpty(keyword)) {
            eq.likeRight(IncidentRecordJudgeUser::getUserName, keyword);
        }

        List<IncidentRecordJudgeUser> list = recordJudgeUserMapper.selectList(eq);
        List<RedisUser> users = redisDataService.getUser(CollUtil.map(list, IncidentRecordJudgeUser::getUserId, true));
        List<JudgeUserListVo> judgeUserListVos = BeanUtil.copyToList(list, JudgeUserListVo.class);
        judgeUserListVos.forEach(judgeUserListVo -> {
            RedisUser one = CollUtil.findOne(users, user -> user.getId().equals(judgeUserListVo.getUserId()));
            if (one != null && StrUtil.isNotEmpty(one.getId())) {
                judgeUserListVo.setDepartmentName(one.getDepartmentName());
            }
        });

        return judgeUserListVos;
    }

    /**
     * Walks parentId links up to the top-level ancestor, the first one with an empty parentId; for
     * C under B under A, it returns A. A deleted or missing parent anywhere on the chain throws.
     * So does a call on a top-level type, because the lookup by an empty parentId finds no row.
     */
    public IncidentRecordType typeParent(IncidentRecordType type) {
        IncidentRecordType recordType = recordTypeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordType>()
                .eq(IncidentRecordType::getIsDeleted, 0)
                .eq(IncidentRecordType::getId, type.getParentId())
                .last("limit 1"));
        if (ObjectUtil.isEmpty(recordType)) {
            throw new ApiException("无有效父级");
        }
        if (StrUtil.isEmpty(recordType.getParentId())) {
            return recordType;
        } else {
            return typeParent(recordType);
        }


    }

    /**
     * API variant of recordEdit. The flow is resolved the same way, createTime defaults to now,
     * typeId is taken from the looked-up type, and records with an indexCode get type 1. It sets
     * no status, publisher or service defaults, and it calls inceptionGroup after every save,
     * including updates.
     */
    public void apiRecordEdit(@Valid RecordEditDTO dto) {
        IncidentRecordType type = recordTypeMapper.selectById(dto.getTypeId());
        Validator.validateNotNull(type, "事件类型id有误");

        IncidentFlow flow = new IncidentFlow();
        if (StrUtil.isNotEmpty(type.getFlowId())) {
            flow = incidentFlowService.getOneByColumn("id", type.getFlowId());
        } else {
            flow = incidentFlowService.getOneByColumn("id", typeParent(type).getFlowId());
        }
        Validator.validateNotNull(flow, "事件类型或一级事件类型请配置预案配置");

        IncidentRecord record = BeanUtil.copyProperties(dto, IncidentRecord.class);
        record.setCreateTime(ObjectUtil.isEmpty(dto.getCreateTime()) ? DateUtil.date() : dto.getCreateTime());

        record.setTypeId(type.getId());
        record.setFlowId(flow.getId());
        if(StrUtil.isNotEmpty(dto.getIndexCode())){
            record.setType(1);
        }

        saveOrUpdate(record);

        inceptionGroup(record, "", null);
    }

    /**
     * Finds a type by its number and returns the flow it uses, either its own or its top-level
     * ancestor's.
     */
    public IncidentFlow typeFlow(String no) {
        IncidentRecordType type = recordTypeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordType>()
                .eq(IncidentRecordType::getIsDeleted, 0)
                .eq(IncidentRecordType::getNo, no)
                .last("limit 1"));
        Validator.validateNotNull(type, "事件类型编号有误");

        IncidentFlow flow = new IncidentFlow();
        if (StrUtil.isNotEmpty(type.getFlowId())) {
            flow = incidentFlowService.getOneByColumn("id", type.getFlowId());
        } else {
            flow = incidentFlowService.getOneByColumn("id", typeParent(type).getFlowId());
            Validator.validateNotNull(flow, "事件类型或一级事件类型请配置预案配置");
        }

        return flow;
    }

    /**
     * Moves a record to another plan. The caller closes the open stage with remark '升级预案', and
     * inceptionGroup then opens the stages of dto.flowId. Throws when the record has no open
     * stage.
     */
    public void recordUpdate(RecordUpdateDTO dto, String id) {

        IncidentRecord byId = getById(dto.getId());

        IncidentRecordJudge judge = recordJudgeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordJudge>()
                .eq(IncidentRecordJudge::getRecordId, dto.getId())
                .eq(IncidentRecordJudge::getStatus, "none").last("limit 1"));
        Validator.validateNotNull(judge, "无法获取当前审核组");
        RedisUser redisUser = ObjectUtil.defaultIfNull(redisDataService.getUser(id), new RedisUser());

        judge.setJudgeRemark("升级预案");
        judge.setUserId(id);
        judge.setUserName(redisUser.getName());
        judge.setJudgeTime(DateUtil.date());
        judge.setStatus("finished");
        recordJudgeMapper.updateById(judge);

        inceptionGroup(byId, dto.getFlowId(), null);

    }

    /**
     * A flow's flowId column holds the comma-separated ids of its plans; this returns those flows.
     * It throws if the flow or the list is missing.
     */
    public List<IncidentFlow> flowPlan(String id) {
        IncidentFlow byId = incidentFlowService.getById(id);
        Validator.validateNotNull(byId, "流程id有误");
        Validator.validateNotNull(byId.getFlowId(), "流程没有预案");

        List<String> split = StrUtil.split(byId.getFlowId(), ",");
        return incidentFlowService.listByIds(split);
    }

    /**
     * Intake from an external source, identified by sourceId. If the source already has a callback
     * row, its record id is reused, so sending the same sourceId again updates that record instead
     * of adding one. After saving, inceptionGroup opens the stages, the callback row is stored,
     * and one of three steps follows. A distributeDTO is passed to managerReportDistribute;
     * judgeStatus 'finished' with a remark finishes the record as publisher or system; otherwise
     * callbackApi pushes the current state.
     */
    public void recordFillIn(RecordFillInDTO dto) {
        IncidentRecordType type = recordTypeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordType>()
                .eq(IncidentRecordType::getIsDeleted, 0)
                .eq(IncidentRecordType::getNo, dto.getTypeNo())
                .last("limit 1"));
        Validator.validateNotNull(type, "事件类型编号有误");


        IncidentFlow flow = new IncidentFlow();
        if (StrUtil.isNotEmpty(type.getFlowId())) {
            flow = incidentFlowService.getOneByColumn("id", type.getFlowId());
        } else {
            flow = incidentFlowService.getOneByColumn("id", typeParent(type).getFlowId());
            Validator.validateNotNull(flow, "事件类型或一级事件类型请配置预案配置");
        }

        IncidentRecord record = BeanUtil.copyProperties(dto, IncidentRecord.class);
        if(StrUtil.isNotEmpty(dto.getIndexCode())){
            record.setType(1);
        }
        record.setCreateTime(ObjectUtil.isEmpty(dto.getCreateTime()) ? DateUtil.date() : dto.getCreateTime());
        // Profile columns are copied from the cached user matched by name and phone. A gradeLevel
        // sent in the DTO is kept only when that user is found. With no match, or no name or
        // phone, it is replaced by '其他'.
        if(StrUtil.isNotEmpty(dto.getUserName()) && StrUtil.isNotEmpty(dto.getUserPhone())){
            String userNo = recordTypeMapper.getUser(dto.getUserName(), dto.getUserPhone());
            RedisUser user = StrUtil.isNotEmpty(userNo) ? redisDataService.getUser(userNo) : null;
            if (user != null) {
                record.setGrade(user.getGrade());
                record.setCampusName(user.getCampusName());
                record.setRoleName(user.getRoleName());
                record.setDepartmentName(user.getDepartmentName());
                record.setSex(user.getSex());
                record.setMajorName(user.getMajorName());
                record.setClassName(user.getClassName());
                if (StrUtil.isNotEmpty(user.getGrade()) && StrUtil.isNotEmpty(user.getRoleName()) && StrUtil.isEmpty(record.getGradeLevel())) {
                    String gradeLevel = calculateGrade(user.getRoleName(), user.getGrade(),DateUtil.date());

                    record.setGradeLevel(gradeLevel);

                } else if (StrUtil.isEmpty(record.getGradeLevel())) {
                    record.setGradeLevel("其他");
                }
            } else {
                record.setGradeLevel("其他");
            }
        }else {
            record.setGradeLevel("其他");
        }


        if(flow!=null){
            record.setFlowId(flow.getId());
        }
        record.setTypeId(type.getId());
        // Records that arrive with distribution targets start as 'doing'; others keep the status
        // copied from the DTO.
        if (CollUtil.isNotEmpty(dto.getDistributionIds()) || dto.getDistributeDTO() != null) {
            record.setStatus("doing");
        }

        IncidentRecordCallback one = recordCallbackService.getOne(new QueryWrapper<IncidentRecordCallback>()
                .eq("is_deleted", 0).eq("source_id", dto.getSourceId())
                .orderByDesc("update_time").last("limit 1"));

        if (one != null) {
            record.setId(one.getRecordId());
        }

        saveOrUpdate(record);

        // create_time is written again in a separate update after the save, formatted as a
        // date-time string.
        if(dto.getCreateTime()!=null){
            update(new UpdateWrapper<IncidentRecord>().set("create_time",DateUtil.formatDateTime(dto.getCreateTime())).eq("id",record.getId()));
        }

        // The callback row is saved only after this call. On a first submission, any callbackApi
        // reached from inside inceptionGroup (through recordFinished) therefore finds no row and
        // returns, and the branches below send the update instead.
        inceptionGroup(record, "", dto.getDistributionIds());

        if (one == null) {
            one = new IncidentRecordCallback();
        }

        one.setRecordId(record.getId());
        one.setSourceId(dto.getSourceId());
        one.setCallbackPath(dto.getCallbackPath());
        one.setInfo(JSON.toJSONString(dto));
        recordCallbackService.saveOrUpdate(one);
        // The distribution DTO is bound to the saved record id first, so it applies to that record
        // even when the record was just created.
        if (dto.getDistributeDTO() != null) {
            ManagerReportDistributeDTO distributeDTO = dto.getDistributeDTO();
            distributeDTO.setId(record.getId());

            managerReportDistribute(dto.getDistributeDTO());
            LogFactory.get().info("managerReportDistribute : ");
        } else if(Objects.equals("finished",dto.getJudgeStatus()) && !Objects.equals(record.getStatus(),"finished")
                && StrUtil.isNotEmpty(dto.getJudgeRemark())){
            RecordFinishedDTO recordFinishedDTO = new RecordFinishedDTO();
            recordFinishedDTO.setId(record.getId());
            recordFinishedDTO.setJudgeRemark(dto.getJudgeRemark());
            if (StrUtil.isEmpty(record.getPublisherId())) {
                record.setPublisherId("system");
                recordFinishedDTO.setUserId(record.getPublisherId());
            }
            if (StrUtil.isEmpty(record.getPublisherName())) {
                record.setPublisherName("系统");
            }
            recordFinished(recordFinishedDTO, record.getPublisherId(), record.getPublisherName());
            LogFactory.get().info("recordFinished : ");
        } else if (!Objects.equals(record.getStatus(),"finished")){
            callbackApi(record.getId());
            LogFactory.get().info("callbackApi : ");
        }
    }

    /**
     * Fixed option list of grade labels, in display order.
     */
    public List<String> listGrade() {
        List<String> list = new LinkedList<>();
        list.add("大一");
        list.add("大二");
        list.add("大三");
        list.add("大四");
        list.add("研一");
        list.add("研二");
        list.add("研三");
        list.add("博士生");
        list.add("本科延毕");
        list.add("研究生延毕");
        list.add("教职工");
        list.add("其他");
        return list;
    }

    /**
     * Recomputes gradeLevel for non-deleted records whose grade is not null. An empty gradeLevel
     * is computed from the cached user's role and grade when both are present, and otherwise set
     * to '其他'. A record whose user cannot be matched gets '其他' even if it already had a level. All
     * selected rows are then written back in one batch.
     */
    public void editGrade() {
        List<IncidentRecord> list = list(new TLambdaQueryWrapper<IncidentRecord>().isNotNull(IncidentRecord::getGrade).eq(IncidentRecord::getIsDeleted, 0));
        for (IncidentRecord ir : list) {
            if (StrUtil.isNotEmpty(ir.getUserName()) && StrUtil.isNotEmpty(ir.getUserPhone())){
                String userNo = recordTypeMapper.getUser(ir.getUserName(),ir.getUserPhone());
                if (StrUtil.isNotEmpty(userNo)) {
                    RedisUser user = redisDataService.getUser(userNo);
                    if (user != null && StrUtil.isNotEmpty(user.getGrade()) && StrUtil.isNotEmpty(user.getRoleName()) && StrUtil.isEmpty(ir.getGradeLevel())) {
                        String gradeLevel = calculateGrade(user.getRoleName(),user.getGrade(),DateUtil.date());
                        ir.setGradeLevel(gradeLevel);
                    } else if (StrUtil.isEmpty(ir.getGradeLevel()))
                        ir.setGradeLevel("其他");
                } else
                    ir.setGradeLevel("其他");
            } else
                ir.setGradeLevel("其他");

        }
        updateBatchById(list);
    }

    /**
     * Derives a level from the enrolment year in grade and the academic year of currentDate, which
     * starts in September. All digits in grade are joined and parsed, so '2021级' gives 2021. A
     * grade with no digits fails to parse and gives '其他', as does a digit run too long for an int.
     */
    public static String calculateGrade(String roleName, String grade, Date currentDate) {
        int enrollmentYear;
        try {
            enrollmentYear = Integer.parseInt(grade.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return "其他";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;

        // Before September, the difference is reduced by one. Example: with enrolment year Y and
        // currentDate in March of Y+1, the difference is 1 - 1 = 0, giving '大一' or '研一'. In
        // October of Y+1 it is 1, giving '大二' or '研二'.
        int yearDifference = currentYear - enrollmentYear;
        if (currentMonth < 9) {
            yearDifference--;
        }

        // Undergraduates run from 0 to 3 and graduate students from 0 to 2. Larger differences
        // give '毕业生', negative ones give '未入学', and any other role gives '其他'.
        if (roleName.equals("本科生")) {
            if (yearDifference < 0)
                return "未入学";
            else if (yearDifference == 0) {
                return "大一";
            } else if (yearDifference == 1) {
                return "大二";
            } else if (yearDifference == 2) {
                return "大三";
            } else if (yearDifference == 3) {
                return "大四";
            } else {
                return "毕业生";
            }
        } else if (roleName.equals("研究生")) {
            if (yearDifference < 0)
                return "未入学";
            else if (yearDifference == 0) {
                return "研一";
            } else if (yearDifference == 1) {
                return "研二";
            } else if (yearDifference == 2) {
                return "研三";
            } else {
                return "毕业生";
            }
        } else {
            return "其他";
        }
    }

    /**
     * Drafts a filing report for one record and saves it on the record's filing row, inserting the
     * row the first time. The process section has one entry per judge stage in creation order,
     * titled 第一报告人, 第二报告人 and so on through Convert.numberToChinese. Every stage except the last
     * is written as a handoff naming the members of the following stage. The last is written as
     * the handling, with its remark and result.
     */
    public FilingReportVo filingReport(String seriousness, String id, String userName) {

        IncidentRecord record = getById(id);
        Validator.validateNotNull(record, "编号有误");
        FilingReportVo vo = new FilingReportVo();
        vo.setTitle(record.getTitle());
        vo.setInstructions(StrUtil.format("{}，在{}发生：{}，经了解，当事人电话为：{}\n当事人签名：{}",
                DateUtil.format(record.getCreateTime(), "yyyy年MM月-dd日 HH时mm分ss秒"),
                record.getAddress(), record.getTitle(),record.getUserPhone(), record.getUserName()));
        List<IncidentRecordJudge> recordJudges = recordJudgeMapper.selectList(new LambdaQueryWrapper<IncidentRecordJudge>()
                .eq(IncidentRecordJudge::getIsDeleted, 0).eq(IncidentRecordJudge::getRecordId, id).orderByAsc(IncidentRecordJudge::getCreateTime));

        List<FilingReportVo.Object> process = CollUtil.newArrayList();
        for (int i = 0; i < recordJudges.size(); i++) {
            IncidentRecordJudge judge = recordJudges.get(i);
            String date = DateUtil.format(judge.getJudgeTime(), "yyyy年MM月-dd日 HH时mm分ss秒");
            FilingReportVo.Object object = new FilingReportVo.Object();
            String format;
            // Example with three stages: entries one and two each list the members of the stage
            // created right after them, and entry three shows who handled the record and how.
            if (i == recordJudges.size() - 1) {
                format = StrUtil.format("{}\n由{}处理\n处置说明：{}\n处置结果：{}\n签名：{}", date, judge.getUserName(), judge.getJudgeRemark(), judge.getJudgeResult(), judge.getUserName());
            } else {
                IncidentRecordJudge selectOne = recordJudgeMapper.selectOne(new LambdaQueryWrapper<IncidentRecordJudge>().eq(IncidentRecordJudge::getRecordId, id)
                        .gt(IncidentRecordJudge::getCreateTime, judge.getCreateTime()).orderByAsc(IncidentRecordJudge::getCreateTime).last("limit 1"));
                format = StrUtil.format("{}\n由{}将任务分派给{}\n签名：{}", date, judge.getUserName(), CollUtil.join(
                        CollUtil.map(recordJudgeUserMapper.selectList(new LambdaQueryWrapper<IncidentRecordJudgeUser>()
                                .eq(IncidentRecordJudgeUser::getIsDeleted, 0)
                                .eq(IncidentRecordJudgeUser::getRecordJudgeId, selectOne.getId())), IncidentRecordJudgeUser::getUserName, true), ","),
                        judge.getUserName());
            }
            object.setTitle("第" + Convert.numberToChinese(i + 1, false) + "报告人");
            object.setContent(format);
            process.add(object);
        }

        vo.setProcess(process);

        // The report text combines the chosen seriousness, a fixed sentence and the name of the
        // person filing.
        vo.setReport(StrUtil.format("事件严重性：{}\n{}\n归档人：{}", seriousness, "我处接到消息后，第一时间处置，及时通报相关部门，并按流程上报，详情见附录。以上情况特报。", userName));

        IncidentRecordFiling filing = recordFilingMapper.selectOne(new LambdaQueryWrapper<IncidentRecordFiling>().eq(IncidentRecordFiling::getIsDeleted, 0)
                .eq(IncidentRecordFiling::getRecordId, id).last("limit 1"));

        if (filing == null) {
            filing = new IncidentRecordFiling();
            filing.setRecordId(id);
        }

        filing.setTitle(vo.getTitle());
        filing.setSeriousness(seriousness);
        filing.setInstructions(vo.getInstructions());
        filing.setReport(vo.getReport());
        filing.setInfo(JSONObject.toJSONString(vo.getProcess()));
        filing.setDate(DateUtil.date());
        // The filing row is inserted when new and updated otherwise; its date is set to now on
        // every call.
        if (StrUtil.isEmpty(filing.getId())) {
            recordFilingMapper.insert(filing);
        } else {
            recordFilingMapper.updateById(filing);
        }



        return vo;
    }

    /**
     * Returns the newest non-deleted filing row of a record, or null if it has none.
     */
    public IncidentRecordFiling recordFilingInfo(String id) {
        return recordFilingMapper.selectOne(new LambdaQueryWrapper<IncidentRecordFiling>()
                .eq(IncidentRecordFiling::getRecordId, id).eq(IncidentRecordFiling::getIsDeleted, 0).orderByDesc(IncidentRecordFiling::getId).last("limit 1"));

    }


    /**
     * Files several records in one transaction. For each id, filingReport drafts and saves the
     * report, the status moves as in recordFiling, the 'filing' template is rendered and its path
     * stored, and the document is downloaded into one shared folder. The folder is then zipped and
     * removed, and the zip's public path is returned. Failures inside the try abort the whole
     * batch with '归档失败'. filingReport runs outside the try, so its errors propagate unchanged.
     */
    @Transactional(rollbackFor = Exception.class)
    public String recordFilingBatch(RecordFilingBatchDTO dto) {
        RedisUser redisUser = ObjectUtil.defaultIfNull(redisDataService.getUser(dto.getUserId()), new RedisUser());
        String fileName = IdUtil.getSnowflakeNextIdStr();
        File file = FileUtil.file(FileUploadPath.folder(fileName).getAbsolutePath());

        for (String id : dto.getId()) {
            FilingReportVo vo = filingReport(dto.getSeriousness(), id, redisUser.getName());

            try {
                // 更新记录状态
                this.update(new LambdaUpdateWrapper<IncidentRecord>()
                        .eq(IncidentRecord::getId, id).eq(IncidentRecord::getStatus, "finished")
                        .set(IncidentRecord::getGdUserId, dto.getUserId())
                        .set(IncidentRecord::getGdUserName, redisUser.getName())
                        .set(IncidentRecord::getStatus, "filing"));
                this.update(new LambdaUpdateWrapper<IncidentRecord>()
                        .eq(IncidentRecord::getId, id).eq(IncidentRecord::getStatus, "wait")
                        .set(IncidentRecord::getGdUserId, dto.getUserId())
                        .set(IncidentRecord::getGdUserName, redisUser.getName())
                        .set(IncidentRecord::getStatus, "waitFiling"));

                Map<String, Object> map = MapUtil.newHashMap();
                map.put("title", vo.getTitle());
                map.put("instructions", vo.getInstructions());
                map.put("report", vo.getReport());
                map.put("process", CollUtil.defaultIfEmpty(vo.getProcess(), new ArrayList<>()));

                String path = TemplateUtil.createTemplate(map, "filing", IdUtil.getSnowflakeNextIdStr() + ".docx");

                recordFilingMapper.update(null, new LambdaUpdateWrapper<IncidentRecordFiling>()
                        .eq(IncidentRecordFiling::getRecordId, id)
                        .set(IncidentRecordFiling::getFilePath, path)
                        .set(IncidentRecordFiling::getReport,vo.getReport())
                        .set(IncidentRecordFiling::getInfo,JSONObject.toJSONString(vo.getProcess()))
                        .set(IncidentRecordFiling::getInstructions, vo.getInstructions())
                        .set(IncidentRecordFiling::getTitle, vo.getTitle()));

                HttpUtil.downloadFile(globalConfig.buildPath(path), file);
            } catch (Exception e) {
                LogFactory.get().error(e);
                throw new ApiException("归档失败");
            }
        }

        // ZipUtil.zip writes the archive next to the folder, named after the folder plus '.zip';
        // the returned path is built from that same name.
        ZipUtil.zip(file);
        if(FileUtil.exist(file)){
            FileUtil.del(file);
        }
        return FileUploadPath.file(fileName+".zip").getHttpPath();
    }

    /**
     * Builds a weekly report for the period startTime to endTime, both of which must parse as
     * date-times. The mapper queries selTitle to selTitle5 feed the text fields title to title5,
     * the 'week' template renders them into a .docx, and an IncidentWeekReport row records the
     * period, creator and path. Any failure while building or rendering is logged and rethrown as
     * '周报生成失败', in which case no row is saved.
     */
    public void weekBatch(String startTime, String endTime, String week,String year, String userId) {
        RedisUser redisUser = redisDataService.getUser(userId);

        String path = "";
        try {
            Map<String, Object> map = MapUtil.newHashMap();
            map.put("year", year);
            map.put("week", week);
            map.put("time", DateUtil.format(DateUtil.date(), "yyyy年MM月dd日"));

            List<NameAndNumVo> nameAndNumVos = baseMapper.selTitle(startTime, endTime);
            DateTime start = DateUtil.parseDateTime(startTime);
            DateTime end = DateUtil.parseDateTime(endTime);
            map.put("scope", DateUtil.format(start, "MM月dd日") + "-" + DateUtil.format(end, "MM月dd日"));
            StringBuilder title = null;
            if (CollUtil.isNotEmpty(nameAndNumVos)) {
                // Example: rows (盗窃, 3) and (纠纷, 2) give a total of 5, and the sentence ends
                // '其中盗窃警情3起，纠纷警情2起。', with a comma between entries and a full stop after the last.
                long total = nameAndNumVos.stream().collect(Collectors.summarizingInt(NameAndNumVo::getNum)).getSum();
                title = new StringBuilder(
                        DateUtil.format(start, "MM月dd日")+"-"+DateUtil.format(end, "MM月dd日")+
                        StrUtil.format("校园一共发生{}起警情，其中", total));
                for (int i = 0; i < nameAndNumVos.size(); i++) {
                    NameAndNumVo nameAndNumVo = nameAndNumVos.get(i);
                    title.append(nameAndNumVo.getName()).append(StrUtil.format("警情{}起", nameAndNumVo.getNum()));
                    if (i != nameAndNumVos.size() - 1) {
                        title.append("，");
                    }else {
                        title.append("。");
                    }
                }
                map.put("title", title.toString());
            }else {
                map.put("title", "");
            }

            List<NameAndTimeVo> nameAndTimeVos = baseMapper.selTitle1(startTime, endTime);
            title = new StringBuilder();
            if (CollUtil.isNotEmpty(nameAndTimeVos)) {
                for (NameAndTimeVo nameAndTimeVo : nameAndTimeVos) {
                    // Lines are separated with the raw Word markup '<w:br/>', one after each
                    // entry.
                    title.append(DateUtil.format(DateUtil.parseDateTime(nameAndTimeVo.getTime()), "MM月dd日，")).append(nameAndTimeVo.getName()).append("。").append("<w:br/>");
                }
            }
            map.put("title1", title.toString());

            List<SelTitle2Vo> selTitle2Vos = baseMapper.selTitle2(startTime, endTime);
            long total1 = 0;
            if(CollUtil.isNotEmpty(selTitle2Vos)){
                total1 = selTitle2Vos.stream().collect(Collectors.summarizingInt(SelTitle2Vo::getNum)).getSum();
            }
            title = new StringBuilder(DateUtil.format(start, "MM月dd日")+"-"+DateUtil.format(end, "MM月dd日")+StrUtil.format("校园内机动车超速一共{}次",total1));

            if (CollUtil.isNotEmpty(selTitle2Vos)) {
                // The college count is the number of distinct xyName values. The minimum and
                // maximum speeds are taken across all rows.
                Map<String, List<SelTitle2Vo>> collect = selTitle2Vos.stream().collect(Collectors.groupingBy(SelTitle2Vo::getXyName));
                Integer maxSpeed = selTitle2Vos.stream().max(Comparator.comparing(SelTitle2Vo::getMaxSpeed)).get().getMaxSpeed();
                Integer minSpeed = selTitle2Vos.stream().min(Comparator.comparing(SelTitle2Vo::getMinSpeed)).get().getMinSpeed();
                title.append(StrUtil.format("，车辆涉及校内{}个学院及部门。其中最低车速{}，最高车速{}。",collect.size(),minSpeed,maxSpeed));

                // Counts are summed per xyName with null taken as 0, sorted in descending order,
                // cut to three, and kept in that order by the LinkedHashMap. Example: sums of 7,
                // 5, 5 and 2 keep the first three, and the order between the two fives follows the
                // grouping map.
                Map<String, Long> top3Sums = selTitle2Vos.stream()
                        .collect(Collectors.groupingBy(
                                SelTitle2Vo::getXyName,
                                Collectors.summingLong(vo -> vo.getNum() == null ? 0 : vo.getNum())
                        ))
                        .entrySet().stream()
                        .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                        .limit(3)
                        .collect(Collectors.toMap(
                                Map.Entry::getKey,
                                Map.Entry::getValue,
                                (e1, e2) -> e1,
                                LinkedHashMap::new
                        ));

                title.append("超速次数位列前三位的学院为");
                String result = top3Sums.entrySet().stream()
                        .map(entry -> StrUtil.format("{}，超速次数{}", entry.getKey(), entry.getValue()))
                        .collect(Collectors.joining("、"));
                title.append(result).append("。").append("<w:br/>");
                // Rows with a count above 3 are listed one per line; a count of exactly 3 is not
                // included.
                List<SelTitle2Vo> filtered = selTitle2Vos.stream()
                        .filter(Objects::nonNull)
                        .filter(item -> item.getNum() != null && item.getNum() > 3)
                        .collect(Collectors.toList());
                title.append("超速超过3次的人员为: ").append("<w:br/>");
                for (SelTitle2Vo selTitle2Vo : filtered) {
                    title.append(selTitle2Vo.getXyName()).append(selTitle2Vo.getUserName()).append(StrUtil.format("({}次)", selTitle2Vo.getNum())).append("<w:br/>");
                }
                title.append("。");
            }
            map.put("title2", title.toString());


            List<NameAndTimeVo> nameAndTimeVos1 = baseMapper.selTitle3(startTime, endTime);
            int total = 0;

            if (CollUtil.isNotEmpty(nameAndTimeVos1)) {
                // The accident count is the number of rows that selTitle3 returns.
                total = nameAndTimeVos1.size();
            }
            title = new StringBuilder(StrUtil.format("本周共发起{}起交通事故", total));
            if (CollUtil.isNotEmpty(nameAndTimeVos1)) {
                title.append("，具体情况如下:<w:br/>");
                for (NameAndTimeVo nameAndTimeVo : nameAndTimeVos1) {
                    title.append(DateUtil.format(DateUtil.parseDateTime(nameAndTimeVo.getTime()), "MM月dd日，")).
                            append("报警内容：").append(nameAndTimeVo.getName());
                    title.append("处理内容：").append(nameAndTimeVo.getResult()).append("<w:br/>");
                }
            }
            map.put("title3", title.toString());

            List<NameAndTimeVo> nameAndTimeVos2 = baseMapper.selTitle4(startTime, endTime);
            title = new StringBuilder();
            if (CollUtil.isNotEmpty(nameAndTimeVos2)) {
                for (NameAndTimeVo nameAndTimeVo : nameAndTimeVos2) {
                    title.append(DateUtil.format(DateUtil.parseDateTime(nameAndTimeVo.getTime()), "MM月dd日，")).
                            append("报警内容：").append(nameAndTimeVo.getName());
                    title.append("处理内容：").append(nameAndTimeVo.getResult()).append("<w:br/>");
                }
            }
            map.put("title4", title.toString());

            List<NameAndTimeVo> nameAndTimeVos3 = baseMapper.selTitle5(startTime, endTime);
            title = new StringBuilder();
            if (CollUtil.isNotEmpty(nameAndTimeVos3)) {
                for (NameAndTimeVo nameAndTimeVo : nameAndTimeVos3) {
                    title.append(DateUtil.format(DateUtil.parseDateTime(nameAndTimeVo.getTime()), "MM月dd日，")).
                            append(nameAndTimeVo.getName()).append(nameAndTimeVo.getResult()).append("<w:br/>");
                }
            }
            map.put("title5", title.toString());

            path = TemplateUtil.createTemplateWord(map, "week", IdUtil.getSnowflakeNextIdStr() + ".docx");
        } catch (Exception e) {
            LogFactory.get().info("周报生成失败: " + e);
            throw new ApiException("周报生成失败");
        }
        // The report row is written only after rendering has succeeded.
        IncidentWeekReport incidentWeekReport = new IncidentWeekReport();
        incidentWeekReport.setWeek(week);
        incidentWeekReport.setYear(year);
        incidentWeekReport.setStartTime(DateUtil.parseDateTime(startTime));
        incidentWeekReport.setEndTime(DateUtil.parseDateTime(endTime));
        incidentWeekReport.setCreateId(userId);
        incidentWeekReport.setCreateName(redisUser.getName());
        incidentWeekReport.setPath(path);
        incidentWeekReportMapper.insert(incidentWeekReport);
    }

    /**
     * Pushes a record's judge history to the source that submitted it; records without a callback
     * row are skipped. The JSON is stored on the callback row with isTrue 0 before sourceId and
     * recordInfo are posted to host plus callbackPath. isTrue becomes 1 only when the reply parses
     * as a successful ApiResp, so the row shows whether the last push succeeded.
     */
    public void callbackApi(String recordId) {
        IncidentRecordCallback callback = recordCallbackService.getOneByColumn("record_id", recordId);

        LogFactory.get().info("callbackApi------开始");

        if (callback == null) {
            return;
        }

        List<RecordJudgeInfoVo> voList = recordJudgeMapper.recordJudgeInfo(recordId);

        // A record with no stages is reported as a single finished stage, handled by the system at
        // the current time.
        if(CollUtil.isEmpty(voList) || voList.isEmpty()){
            voList = new ArrayList<>();
            RecordJudgeInfoVo recordJudgeInfoVo = new RecordJudgeInfoVo();
            recordJudgeInfoVo.setStatus("finished");
            recordJudgeInfoVo.setDate(String.valueOf(DateUtil.date()));
            recordJudgeInfoVo.setJudgeUserName("系统");
            recordJudgeInfoVo.setJudgeRemark("系统自动处理");
            recordJudgeInfoVo.setJudgeName("系统审核组");
            voList.add(recordJudgeInfoVo);
        }else {
            for (RecordJudgeInfoVo vo : voList) {
                if (StrUtil.equals(vo.getStatus(), "none")) {
                    vo.setUserList(CollUtil.map(recordJudgeUserMapper.selectList(new LambdaQueryWrapper<IncidentRecordJudgeUser>()
                            .eq(IncidentRecordJudgeUser::getIsDeleted, 0)
                            .eq(IncidentRecordJudgeUser::getRecordJudgeId, vo.getId())), IncidentRecordJudgeUser::getUserName, true));
                }
            }
        }

        String judgeJson = JSONArray.toJSON(voList).toString();
        callback.setJson(judgeJson);

        callback.setIsTrue(0);
        recordCallbackService.updateById(callback);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceId", callback.getSourceId());
        jsonObject.put("recordInfo", judgeJson);
        String post = OkHttpUtil.post(globalConfig.getHost() + callback.getCallbackPath(), jsonObject);

        LogFactory.get().info("callbackApi------post : " + post);
        ApiResp<Object> apiResp = JSON.parseObject(post, new TypeReference<ApiResp<Object>>() {
        });
        if (apiResp != null && apiResp.successful()) {
            callback.setIsTrue(1);
            recordCallbackService.updateById(callback);
        }
        LogFactory.get().info("callbackApi------结束");

    }

    /**
     * Pages filed records (filing or waitFiling), newest id first, with the type restriction used
     * by the other lists, an explicit typeId list, and a groupId substring match on the type
     * ancestor path. Each row then gets its full judge history through one recordJudgeInfo query
     * per row.
     */
    public List<RecordLedgerPageVo> recordLedgerPage(Page<IncidentRecord> page, String typeId, String groupId, String roleId, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new QueryWrapper<IncidentRecord>().eq("ir.is_deleted", 0)
                .and(q->{
                    q.eq("ir.status", "filing").or().eq("ir.status", "waitFiling");
                })).groupBy("ir.id").orderByDesc("ir.id");

        if (StrUtil.isEmpty(typeId) && !Objects.equals(roleId, "chaoguan")) {
            List<IncidentRecordTypeVo> incidentRecordTypeVos = recordMyTypePage(groupId, userId);
            List<String> map = CollUtil.map(incidentRecordTypeVos, DaoBase::getId, true);
            if (CollUtil.isNotEmpty(map)) {
                wrapper.and(q -> {
                    for (String s : map) {
                        q.like("irt.root_id", s).or();
                    }
                });
            }
        }

        if(CollUtil.isNotEmpty(splitNames(typeId))){
            wrapper.and(q->{
                q.in("ir.type_id",splitNames(typeId));
            });
        }

        if(StrUtil.isNotEmpty(groupId)){
            wrapper.like("irt.root_id",groupId);
        }

        List<RecordLedgerPageVo> list = baseMapper.recordLedgerPage(page, wrapper);

        if(CollUtil.isNotEmpty(list)){
            for (RecordLedgerPageVo vo : list) {
                vo.setHandleInfo(recordJudgeMapper.recordJudgeInfo(vo.getId()));
            }
        }


        return list;
    }

    /**
     * Collects the stored filing documents of the given records into one folder, zips it and
     * returns the zip's public path. Records without a filing row or path are skipped. Any error,
     * including selectOne throwing because there is more than one filing row, is logged and that
     * record is skipped, so the zip may hold fewer files than there are ids.
     */
    public String recordFilingBatchExport(RecordFilingBatchExportDTO dto) {
        String fileName = IdUtil.getSnowflakeNextIdStr();
        File file = FileUtil.file(FileUploadPath.folder(fileName).getAbsolutePath());

        for (String id : dto.getIds()) {

            try {
                IncidentRecordFiling filing = recordFilingMapper.selectOne(new LambdaQueryWrapper<IncidentRecordFiling>()
                        .eq(IncidentRecordFiling::getRecordId, id).eq(IncidentRecordFiling::getIsDeleted,0));

                if(filing==null || StrUtil.isEmpty(filing.getFilePath())){
                    continue;
                }

                HttpUtil.downloadFile(globalConfig.buildPath(filing.getFilePath()), file);
            } catch (Exception e) {
                LogFactory.get().info(e);
            }
        }

        ZipUtil.zip(file);
        if(FileUtil.exist(file)){
            FileUtil.del(file);
        }
        return FileUploadPath.file(fileName+".zip").getHttpPath();
    }



    /**
     * Works out which types a user may see from their IncidentRecordTypeUser rows. Assigned
     * top-level types are kept unless the user is also assigned one of their children; in that
     * case the narrower child assignments replace the parent. Assigned children are grouped by
     * parent and returned with two levels of descendants attached, and groupId, when given, keeps
     * only entries under that top-level type. Example: with A and P assigned at top level and C (a
     * child of P) also assigned, an empty groupId gives C with its children, then A.
     */
    public List<IncidentRecordTypeVo> recordMyTypePage(String groupId, String userId) {
        QueryWrapper<IncidentRecordTypeUser> queryWrapper = new QueryWrapper<IncidentRecordTypeUser>()
                .eq("is_deleted", 0)
                .orderByDesc("id");
        queryWrapper.eq("user_id", userId);
        List<IncidentRecordTypeUser> recordTypeUsers = incidentRecordTypeUserService.getBaseMapper().selectList(queryWrapper);
        List<IncidentRecordType> allTypes = recordTypeMapper.selectList(new QueryWrapper<IncidentRecordType>().eq("is_deleted", 0));
        List<String> map = CollUtil.map(recordTypeUsers, IncidentRecordTypeUser::getTypeId, true);
        List<IncidentRecordType> collect = allTypes.stream().filter(type -> CollUtil.contains(map, type.getId()) && StrUtil.isEmpty(type.getParentId())).collect(Collectors.toList());

        Map<IncidentRecordType, List<IncidentRecordType>> listMap = new HashMap<>();

        for (IncidentRecordTypeUser recordTypeUser : recordTypeUsers) {
            IncidentRecordType one = CollUtil.findOne(allTypes, type -> type.getId().equals(recordTypeUser.getTypeId()));
            if (one != null && StrUtil.isNotEmpty(one.getParentId())) {
                // CollUtil.filter edits collect in place, removing the parent of the assigned
                // child.
                CollUtil.filter(collect, type -> !type.getId().equals(one.getParentId()));
                IncidentRecordType parentType = CollUtil.findOne(allTypes, type -> type.getId().equals(one.getParentId()));
                List<IncidentRecordType> incidentRecordTypes = listMap.get(parentType);
                if (CollUtil.isEmpty(incidentRecordTypes)) {
                    listMap.put(parentType, CollUtil.newArrayList(one));
                } else {
                    incidentRecordTypes.add(one);
                }
            }
        }

        List<IncidentRecordTypeVo> voList = new ArrayList<>();

        listMap.forEach((key, value) -> {
            if (StrUtil.isNotEmpty(groupId) && StrUtil.equals(groupId, key.getId())) {
                voList.addAll(BeanUtil.copyToList(value, IncidentRecordTypeVo.class));
                //二级处理
                for (IncidentRecordTypeVo incidentRecordTypeVo : voList) {
                    // Children and grandchildren are looked up from allTypes by parentId; deeper
                    // levels are not attached.
                    List<IncidentRecordType> parent = allTypes.stream()
                            .filter(t1 -> Objects.equals(t1.getParentId(), incidentRecordTypeVo.getId()))
                            .collect(Collectors.toList());
                    List<IncidentRecordTypeVo> incidentRecordTypeVos = BeanUtil.copyToList(parent, IncidentRecordTypeVo.class);
                    for (IncidentRecordTypeVo recordTypeVo : incidentRecordTypeVos) {
                        List<IncidentRecordType> parent1 = allTypes.stream()
                                .filter(t1 -> Objects.equals(t1.getParentId(), recordTypeVo.getId()))
                                .collect(Collectors.toList());
                        List<IncidentRecordTypeVo> incidentRecordTypeVos2 = BeanUtil.copyToList(parent1, IncidentRecordTypeVo.class);
                        recordTypeVo.setChildren(incidentRecordTypeVos2);
                    }
                    incidentRecordTypeVo.setChildren(incidentRecordTypeVos);
                }
            } else if (StrUtil.isEmpty(groupId)) {
                voList.addAll(BeanUtil.copyToList(value, IncidentRecordTypeVo.class));
                //二级处理
                for (IncidentRecordTypeVo incidentRecordTypeVo : voList) {
                    List<IncidentRecordType> parent = allTypes.stream()
                            .filter(t1 -> Objects.equals(t1.getParentId(), incidentRecordTypeVo.getId()))
                            .collect(Collectors.toList());
                    List<IncidentRecordTypeVo> incidentRecordTypeVos = BeanUtil.copyToList(parent, IncidentRecordTypeVo.class);
                    for (IncidentRecordTypeVo recordTypeVo : incidentRecordTypeVos) {
                        List<IncidentRecordType> parent1 = allTypes.stream()
                                .filter(t1 -> Objects.equals(t1.getParentId(), recordTypeVo.getId()))
                                .collect(Collectors.toList());
                        List<IncidentRecordTypeVo> incidentRecordTypeVos2 = BeanUtil.copyToList(parent1, IncidentRecordTypeVo.class);
                        recordTypeVo.setChildren(incidentRecordTypeVos2);
                    }
                    incidentRecordTypeVo.setChildren(incidentRecordTypeVos);
                }
            }
        });
        // The remaining top-level types come last, filtered to groupId when one is given.
        voList.addAll(BeanUtil.copyToList(CollUtil.filter(collect, t -> StrUtil.isEmpty(groupId) || StrUtil.equals(groupId, t.getId())), IncidentRecordTypeVo.class));
        return voList;


    }

    /**
     * Lists rows linked to a camera index code, ordered by relevancy_index_code descending; the
     * ztrd alias comes from the mapper's SQL.
     */
    public List<CameraListVo> cameraList(String indexCode) {
        QueryWrapper<IncidentRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("ztrd.is_deleted",0);
        wrapper.eq("ztrd.index_code",indexCode);
        wrapper.orderByDesc("ztrd.relevancy_index_code");
        return baseMapper.cameraList(wrapper);
    }

    /**
     * Sets the same seriousness id, name and remark on every record in the comma-separated
     * incidentIds, and records the caller as gd user.
     */
    public void setSeriousness(IncidentSeriousness seriousness, SeriousnessSetDTO dto, TokenBean tokenBean){
        update(null,
                new UpdateWrapper<IncidentRecord>()
                .set("seriousness_id",seriousness.getId())
                .set("seriousness_level",seriousness.getName())
                .set("seriousness_remark",dto.getSeriousnessRemark())
                .set("gd_user_id",tokenBean.getId())
                .set("gd_user_name",tokenBean.getExtra())
                .in("id",StrUtil.split(dto.getIncidentIds(),",")));

    }

    /**
     * Fills the given page with non-deleted week reports, newest first; selectPage writes the
     * results into page, which is how the caller receives them. The period filter compares
     * start_time only, so a report that starts inside the range is included wherever it ends.
     */
    public void weekPage(PageDTO dto, Page<IncidentWeekReport> page,String startTime,String endTime) {
        QueryWrapper<IncidentWeekReport> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted",0);
        wrapper.orderByDesc("create_time");
        if(StrUtil.isNotEmpty(startTime) && StrUtil.isNotEmpty(endTime)){
            wrapper.between("start_time", startTime, endTime);
        }
        dto.likeColumns(wrapper,"create_name","year","week");
        incidentWeekReportMapper.selectPage(page,wrapper);

    }

    /**
     * Soft-deletes one week report and stamps update_time. The is_deleted = 0 condition stops a
     * second call from touching the row again.
     */
    public void weekDel(String id) {

        incidentWeekReportMapper.update(null,new UpdateWrapper<IncidentWeekReport>()
                .set("is_deleted",1)
                .set("update_time",DateUtil.date())
                .eq("id",id).eq("is_deleted",0));
    }

    /**
     * Exports one page of the management list to an Excel file and returns its path under
     * '/incident'. The filters match recordPage, except that xq_no is a substring match here. Type
     * names are derived from rootId as in recordPage, and the first judge remark of each record
     * comes from one query over all ids. Codes for status, type and sex are turned into labels.
     */
    public String recordExportPage(RecordPageDTO dto, Page<IncidentRecord> page, String roleId, String userId) {
        QueryWrapper<IncidentRecord> wrapper = (new TQueryWrapper<IncidentRecord>()).eqNotEmpty("ir.flow_id", dto.getFlowId())
                .eqNotEmpty("ir.type", dto.getIncidentType())
                .eqNotEmptyLike("irt.root_id", dto.getGroupId())
                .eqNotEmptyLike("ir.device", dto.getDevice())
                .eqNotEmptyLike("ir.xq_no", dto.getXqNo())
                .eqNotEmptyLike("ir.handle_name", dto.getHandleName())
                .eqNotEmptyLike("ir.region_name", dto.getRegionName())
                .eqNotEmptyLike("ir.address", dto.getAddress())
                .eqNotEmpty("irt.type", dto.getTypeIncident())
                .eq("ir.is_deleted", 0);

        if (StrUtil.isNotEmpty(dto.getStatus())) {
            wrapper.in("ir.status", Arrays.asList(dto.getStatus().split(",")));
        }
        if (StrUtil.isNotEmpty(dto.getIsNeTypeIncident()) && StrUtil.equals(dto.getIsNeTypeIncident(), "1")) {
            wrapper.ne("irt.type", "2");
        }

        if (StrUtil.isNotEmpty(dto.getTypeLevelName())) {
            if (StrUtil.equals(dto.getTypeLevelName(), "未流转")) {
                wrapper.and(q -> {
                    q.isNull("ir.type_level_name").or().eq("ir.type_level_name", "");
                });
            } else {
                wrapper.like("ir.type_level_name", dto.getTypeLevelName());
            }
        }
        if (StrUtil.equals(dto.getMode(), "0")) {
            wrapper.gt("ir.create_time", dto.getModeTime());
            wrapper.orderByAsc("ir.create_time");
        } else if (StrUtil.equals(dto.getMode(), "1")) {
            wrapper.lt("ir.create_time", dto.getModeTime());
            wrapper.orderByDesc("ir.create_time");
        } else {
            wrapper.orderByDesc("ir.create_time");
        }
        if (StrUtil.isNotEmpty(dto.getNewTime())) {
            wrapper.ge("ir.create_time", dto.getNewTime());
        }

        if(ObjectUtil.isEmpty(dto.getNewLevel())){
            wrapper.eq("ir.level", 1);
        }else if(ObjectUtil.equals(dto.getNewLevel(),2)){
            wrapper.eq("ir.level", dto.getNewLevel());
        } else {
            wrapper.eq("ir.level", dto.getNewLevel());
        }
        recordPageCl(dto,wrapper);
        if (StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime())) {
            wrapper.between("ir.create_time", dto.getStartTime(), dto.getEndTime());
        }
        dto.likeColumns(wrapper, "ir.title","ir.user_name", "ir.user_phone", "ir.department_name", "ir.address", "ir.handle_name", "ir.device");
         List<RecordPageVo> list = baseMapper.recordPage(page, wrapper);

        List<IncidentRecordType> typeList = recordTypeMapper.selectList(new QueryWrapper<IncidentRecordType>().eq("is_deleted",0));
        Map<String,IncidentRecordType> typeMap = typeList.stream().collect(Collectors.toMap(IncidentRecordType::getId,t->t, (k1, k2) -> k1));

        List<IdNameVo> idNameVos = baseMapper.selServiceList();
        Map<String,String> serviceMap = idNameVos.stream().collect(Collectors.toMap(IdNameVo::getId,IdNameVo::getName, (k1, k2) -> k1));

        List<String> idList = new LinkedList<>();
        for (RecordPageVo vo : list) {
            idList.add(vo.getId());
            if(StrUtil.isNotEmpty(vo.getServiceId())){
                vo.setServiceName(serviceMap.get(vo.getServiceId()));
            }

            if(StrUtil.isNotEmpty(vo.getRootId())){
                String[] split = vo.getRootId().split("-");
                if(split.length>1) {
                    String type2 = split[1];
                    IncidentRecordType two = typeMap.get(type2.trim());
                    if (two != null) {
                        vo.setType2Name(two.getName());
                    }
                }

                if(split.length>2) {
                    String type3 = split[2];
                    IncidentRecordType three = typeMap.get(type3.trim());
                    if (three != null) {
                        vo.setType3Name(three.getName());
                    }
                }else {
                    vo.setType3Name(vo.getTypeName());
                }
                if(split.length>0){
                    String s = split[split.length - 1];
                    IncidentRecordType two = typeMap.get(s.trim());
                    if(two!=null){
                        vo.setLastTypeName(two.getName());
                    }
                }
            }
        }
        QueryWrapper<IncidentRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("irj.is_deleted",0);
        queryWrapper.in("irj.record_id",idList);
        // The judge query is skipped for an empty page. Rows are grouped by record id, and the
        // first entry per record, in the order the mapper returns them, supplies judgeRemark.
        List<RecordJudgeInfoVo> infoVoList = idList.isEmpty() ? new ArrayList<>() : recordJudgeMapper.recordJudgeInfoWrapper(queryWrapper);
        Map<String,List<RecordJudgeInfoVo>> collect = new HashMap<>();
        if(CollUtil.isNotEmpty(infoVoList)){
            collect = infoVoList.stream().collect(Collectors.groupingBy(RecordJudgeInfoVo::getRecordId));
        }

        List<ExportRecordListVo> exportRecordListVos = BeanUtil.copyToList(list,ExportRecordListVo.class);
        for(ExportRecordListVo exportRecordListVo : exportRecordListVos){
            List<RecordJudgeInfoVo> voList = new LinkedList<>();
            if(!collect.isEmpty()){
                voList = collect.get(exportRecordListVo.getId());
            }
            if(CollUtil.isNotEmpty(voList) && voList != null && !voList.isEmpty()){
                String judgeRemark = voList.get(0).getJudgeRemark();
                exportRecordListVo.setJudgeRemark(judgeRemark);
            }
            if(StrUtil.isEmpty(exportRecordListVo.getTypeLevelName())){
                exportRecordListVo.setTypeLevelName("未流转");
            }
            // The status checks run in sequence, but no label equals a later code, so at most one
            // replaces the value; unknown codes are exported unchanged.
            if(StrUtil.equals(exportRecordListVo.getStatus(),"wait")){
                exportRecordListVo.setStatus("待处理");
            }
            if(StrUtil.equals(exportRecordListVo.getStatus(),"doing")){
                exportRecordListVo.setStatus("处理中");
            }
            if(StrUtil.equals(exportRecordListVo.getStatus(),"finished")){
                exportRecordListVo.setStatus("已处理");
            }
            if(StrUtil.equals(exportRecordListVo.getStatus(),"filing")){
                exportRecordListVo.setStatus("已归档");
            }
            if(StrUtil.equals(exportRecordListVo.getStatus(),"waitFiling")){
                exportRecordListVo.setStatus("待处理已归档");
            }
            if(StrUtil.equals(exportRecordListVo.getType(),"0")){
                exportRecordListVo.setType("人工上报");
            }
            if(StrUtil.equals(exportRecordListVo.getType(),"1")){
                exportRecordListVo.setType("设备上报");
            }
            if(StrUtil.equals(exportRecordListVo.getType(),"2")){
                exportRecordListVo.setType("核验流转");
            }
            if(StrUtil.equals(exportRecordListVo.getSex(),"0")){
                exportRecordListVo.setSex("女");
            }
            if(StrUtil.equals(exportRecordListVo.getSex(),"1")){
                exportRecordListVo.setSex("男");
            }
            // device holds JSON, and only its '设备名称' field is exported.
            if(StrUtil.isNotEmpty(exportRecordListVo.getDevice())){
                JSONObject jsonObject = JSONObject.parseObject(exportRecordListVo.getDevice());
                String name = jsonObject.getString("设备名称");
                exportRecordListVo.setDevice(name);
            }
            // vehicle may hold a JSON object or an array. {carNo: X} gives X from the first
            // attempt. [{carNo: Y}] fails that attempt and gives Y from the first array element.
            // Anything that cannot be parsed exports as ''.
            String carNo = "";
            try {
                if(StrUtil.isNotEmpty(exportRecordListVo.getVehicle())){
                    JSONObject jsonObject = JSONObject.parseObject(exportRecordListVo.getVehicle());
                    carNo = jsonObject.getString("carNo");
                }
            }catch (Exception ignored){
            }
            if(StrUtil.isEmpty(carNo)){
                try {
                    if (StrUtil.isNotEmpty(exportRecordListVo.getVehicle())) {
                        JSONArray objects = JSONObject.parseArray(exportRecordListVo.getVehicle());
                        carNo = objects.getJSONObject(0).getString("carNo");
                    }
                } catch (Exception ignored) {
                }
            }
            exportRecordListVo.setVehicle(carNo);
        }
        // FileUploadPath.random picks a new xlsx location, and CustomCellWriteHandler is
        // registered for the single sheet '事件列表'.
        FileUploadPath random = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(random.getAbsolutePath(),ExportRecordListVo.class)
                .registerWriteHandler(new CustomCellWriteHandler())
                .sheet("事件列表")
                .doWrite(exportRecordListVos);
        return "/incident" + random.getHttpPath();

    }

    /**
     * Exposes the injected cache service to other components.
     */
    public RedisDataService getRedisDataService() {
        return redisDataService;
    }
}
