/*
 * Manages alarm records: creating and advancing them through statuses, enriching records with user
 * data and recent history, importing and exporting spreadsheets, and counting records per day
 * along whitelisted dimensions. recordEdit is the central write path: createRecord,
 * silenceRecordEdit and the manager endpoints fill a RecordAddDTO, and recordEdit derives status,
 * saves, and then calls pushRecord to post the alarm to the incident service at globalConfig's
 * host. User details come from a remote user lookup by phone, number or ID card, then from
 * RedisDataService keyed by the returned id. The listen field moves from 1 (set by listen) to 2
 * (set by auditAffirm), and distributionList can filter on listen = 1. Statistics queries build
 * SQL column names from request values, so every such name passes through checkCol first.
 */
package com.velvavia.zaxy.alarm.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.comparator.CompareUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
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
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.alarm.config.iflytek.IflytekConfig;
import com.velvavia.zaxy.alarm.mapper.ZaxyAlarmBlacklistMapper;
import com.velvavia.zaxy.alarm.mapper.ZaxyAlarmRecordMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmBlacklist;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmCallback;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;
import com.velvavia.zaxy.alarm.pojos.dto.AddressDTO;
import com.velvavia.zaxy.alarm.pojos.dto.AppRecordDTO;
import com.velvavia.zaxy.alarm.pojos.dto.AppraiseDTO;
import com.velvavia.zaxy.alarm.pojos.dto.AuditDTO;
import com.velvavia.zaxy.alarm.pojos.dto.ColValuesPageDTO;
import com.velvavia.zaxy.alarm.pojos.dto.ImportRecordDTO;
import com.velvavia.zaxy.alarm.pojos.dto.ModalShowDTO;
import com.velvavia.zaxy.alarm.pojos.dto.PhoneDTO;
import com.velvavia.zaxy.alarm.pojos.dto.RecordAddDTO;
import com.velvavia.zaxy.alarm.pojos.dto.RecordListDTO;
import com.velvavia.zaxy.alarm.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.alarm.pojos.vo.ColVo;
import com.velvavia.zaxy.alarm.pojos.vo.ExportRecordVo;
import com.velvavia.zaxy.alarm.pojos.vo.RecordInfoVo;
import com.velvavia.zaxy.alarm.pojos.vo.UserVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Spring service over the ZaxyAlarmRecord table; MyBatis-Plus supplies the CRUD methods, and save
 * and saveOrUpdate are overridden here.
 */
@Service
public class ZaxyAlarmRecordService extends ServiceImpl<ZaxyAlarmRecordMapper, ZaxyAlarmRecord> {

    /**
     * Its host and service name are used to build the user-lookup URL, the incident push URL and
     * callback path, the upload path prefix and export links.
     */
    @Resource
    GlobalConfig globalConfig;
    @Resource
    RedisDataService redisDataService;
    @Resource
    ZaxyAlarmBlacklistMapper zaxyAlarmBlacklistMapper;
    @Resource
    ZaxyAlarmBlacklistService zaxyAlarmBlacklistService;
    @Resource
    CoreLogService coreLogService;
    /**
     * Callback rows whose sourceId equals a record id make up that record's process list in
     * recordList.
     */
    @Resource
    ZaxyAlarmCallbackService zaxyAlarmCallbackService;
    /**
     * Holds rows with ids of the form manager_phone_campus_{campusNo} whose configVal is that
     * campus's landline number.
     */
    @Resource
    CoreConfigSystemMapper coreConfigSystemMapper;
    /**
     * upload(recording) returns the id stored in recording_id.
     */
    @Resource
    IflytekConfig iflytekConfig;

    public RedisDataService getRedisDataService() {
        return redisDataService;
    }

    @Override
    public boolean save(ZaxyAlarmRecord entity) {
        // A missing grade level is stored as "其他", so grouping on grade_level never sees an empty
        // value for records written through this method.
        if (StrUtil.isEmpty(entity.getGradeLevel())) {
            entity.setGradeLevel("其他");
        }
        return super.save(entity);
    }

    /**
     * 更新或插入
     *
     * @param entity 实体
     */
    @Override
    public boolean saveOrUpdate(ZaxyAlarmRecord entity) {
        // Same default as save, because recordEdit writes through this method rather than save.
        if (StrUtil.isEmpty(entity.getGradeLevel())) {
            entity.setGradeLevel("其他");
        }
        return super.saveOrUpdate(entity);
    }

    private static final String[] GRADLE_LEVEL = {"大一", "大二", "大三", "大四", "大五", "其他"};

    /**
     * 可用于统计的列
     */
    private static final List<String> STAT_COLS = CollUtil.newArrayList("campus_name", "department_name", "grade",
            "grade_level", "role_name", "sex", "source", "topic0", "topic", "is_deleted");

    /**
     * Column names taken from requests go into wrappers as column identifiers, not as bound
     * values, so only names in STAT_COLS pass; any other name raises ApiException.
     */
    private static String checkCol(String col) {
        if (!STAT_COLS.contains(col)) {
            throw new ApiException("不支持的统计维度");
        }
        return col;
    }

    /**
     * Only the digits of grade count as the enrollment year, e.g. "2021级" gives 2021. With
     * currentDate in October 2023 the difference is 2, giving "大三" for 本科生. In March 2023 the
     * difference is 2 - 1 = 1, giving "大二". A grade with no digits parses "" and returns "其他".
     * Roles other than the two named also return "其他".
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
        int currentMonth = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH starts from 0

        int yearDifference = currentYear - enrollmentYear;
        // Before September the school year has not turned over, so one year is taken off.
        if (currentMonth < 9) { // Assuming the academic year starts in September
            yearDifference--;
        }
        if (roleName.equals("本科生")) {
            if (yearDifference < 0) {
                return "未入学";
            } else if (yearDifference == 0) {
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
            if (yearDifference < 0) {
                return "未入学";
            } else if (yearDifference == 0) {
                return "研一";
            } else if (yearDifference == 1) {
                return "研二";
            } else if (yearDifference == 2) {
                return "研三";
            } else {
                return "毕业生";
            }
        }
        return "其他";
    }

    /**
     * The police_time range applies only when a start time is given, and then it uses getEntTime
     * as the upper bound. Rows are newest first by commit_time. Each returned row is then enriched
     * by recordList.
     */
    public Page<RecordInfoVo> managerRecordList(RecordListDTO dto, Boolean isBlackList) {
        QueryWrapper<ZaxyAlarmRecord> wrapper = new QueryWrapper<ZaxyAlarmRecord>()
                .eq("is_deleted", 0)
                .between(StrUtil.isNotEmpty(dto.getStartTime()), "police_time", dto.getStartTime(), dto.getEntTime())
                .eq(StrUtil.isNotBlank(dto.getStatus()), "status", dto.getStatus())
                .eq(StrUtil.isNotBlank(dto.getTopic0()), "topic0", dto.getTopic0())
                .eq(StrUtil.isNotBlank(dto.getTopic()), "topic", dto.getTopic())
                .orderByDesc("commit_time");
        // Blacklisted and normal records are listed separately, so each call returns only one of
        // the two groups.
        if (isBlackList) {
            wrapper.eq("is_blacklist", 1);
        } else {
            wrapper.eq("is_blacklist", 0);
        }
        // Passes the columns no, phone, name and content to dto.likeColumns, which adds them to
        // the wrapper.
        dto.likeColumns(wrapper, "no", "phone", "name", "content");
        return recordList(dto, wrapper);
    }

    /**
     * Runs the mapper's custom page query, then makes two extra queries per row: recent history by
     * phone and the non-deleted callbacks for that record, newest first.
     */
    public Page<RecordInfoVo> recordList(PageDTO dto, QueryWrapper<ZaxyAlarmRecord> wrapper) {
        Page<RecordInfoVo> recordInfoVoPage = getBaseMapper().selectRecordPage(dto.pageObj(), wrapper);
        List<RecordInfoVo> records = recordInfoVoPage.getRecords();
        // A page without a records list is returned untouched.
        if (records == null) {
            return recordInfoVoPage;
        }
        for (RecordInfoVo record : records) {
            // 最近10个报警
            findHistoryRecord(record);
            // 处理过程
            record.setProcessList(zaxyAlarmCallbackService.list(Wrappers.lambdaQuery(ZaxyAlarmCallback.class)
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(ZaxyAlarmCallback::getSourceId, record.getId())
                    .orderByDesc(DaoBase::getCreateTime)));
        }
        return recordInfoVoPage;
    }

    /**
     * 人员主动报警
     *
     * @param recordAddDTO 报警信息
     * @param bean         用户信息
     */
    public String recordEdit(RecordAddDTO recordAddDTO, TokenBean bean) {
        // Status rules: a new record with no dispose id starts as "distribution" and is not
        // pushed. A new record with a dispose id goes straight to "handle" and is pushed. Updating
        // a record still in "distribution" moves it to "handle" when a dispose id is given,
        // otherwise to "appraise", and pushes it. Updates in any other status keep the incoming
        // DTO status and do not push. Returns the saved record id.
        ZaxyAlarmRecord zaxyAlarmRecord = BeanUtil.copyProperties(recordAddDTO, ZaxyAlarmRecord.class);
        boolean push = false;

        if (StrUtil.isBlank(recordAddDTO.getId())) {
            // 新增接警
            zaxyAlarmRecord.setStatus("distribution");
            zaxyAlarmRecord.setStatusName("待分配");
            zaxyAlarmRecord.setCommitTime(DateUtil.date());

            if (StrUtil.isNotBlank(recordAddDTO.getDisposeId())) {
                // The id is created before saving and copied back into the DTO, because pushRecord
                // sends dto.getId() as sourceId.
                zaxyAlarmRecord.setId(IdUtil.getSnowflakeNextIdStr());
                zaxyAlarmRecord.setStatus("handle");
                zaxyAlarmRecord.setStatusName("待处理");
                zaxyAlarmRecord.setPoliceTime(DateUtil.formatDateTime(DateUtil.date()));
                recordAddDTO.setId(zaxyAlarmRecord.getId());
                // 推给处置组
                push = true;
            }
        } else {
            // 更新接警
            ZaxyAlarmRecord record = getById(recordAddDTO.getId());
            // Updating needs an existing row; an unknown id fails before anything is written.
            if (record == null) {
                throw new ApiException("当前事件不存在");
            }
            if (Objects.equals(record.getStatus(), "distribution")) {
                zaxyAlarmRecord.setStatus("handle");
                zaxyAlarmRecord.setStatusName("待处理");
                zaxyAlarmRecord.setPoliceTime(DateUtil.formatDateTime(DateUtil.date()));
                if (StrUtil.isEmpty(recordAddDTO.getDisposeId())) {
                    zaxyAlarmRecord.setStatus("appraise");
                    zaxyAlarmRecord.setStatusName("待评价");
                }
                // 推给处置组
                push = true;
            }
            // Uses the stored row's recording, not the DTO's, and uploads it only once: after
            // recording_id is set, later edits skip the upload.
            if (StrUtil.isNotEmpty(record.getRecording()) && StrUtil.isEmpty(record.getRecordingId())) {
                final String upload = iflytekConfig.upload(record.getRecording());
                zaxyAlarmRecord.setRecordingId(upload);
            }
        }
        // Blank statistics dimensions get placeholder values so grouped counts have no empty
        // groups. Sex "2" is neither "0" nor "1", so changeColValue and exportRecord show it as
        // unknown.
        zaxyAlarmRecord.setGrade(StrUtil.isNotBlank(zaxyAlarmRecord.getGrade()) ? zaxyAlarmRecord.getGrade() : "其他");
        zaxyAlarmRecord.setDepartmentName(StrUtil.isNotBlank(zaxyAlarmRecord.getDepartmentName()) ? zaxyAlarmRecord.getDepartmentName() : "其他");
        zaxyAlarmRecord.setCampusName(StrUtil.isNotBlank(zaxyAlarmRecord.getCampusName()) ? zaxyAlarmRecord.getCampusName() : "其他");
        zaxyAlarmRecord.setSex(StrUtil.isNotBlank(zaxyAlarmRecord.getSex()) ? zaxyAlarmRecord.getSex() : "2");
        zaxyAlarmRecord.setClassName(StrUtil.isNotBlank(zaxyAlarmRecord.getClassName()) ? zaxyAlarmRecord.getClassName() : "其他");

        saveOrUpdate(zaxyAlarmRecord);
        // pushed once saved, so that the incident system's callback finds the record
        if (push) {
            pushRecord(bean, recordAddDTO);
        }
        return zaxyAlarmRecord.getId();
    }

    /**
     * Sends one alarm to the incident service. The second-level topic number is used first, then
     * the first-level one; with neither, nothing is sent. The callback path and serviceId let the
     * incident service report back under this service's name.
     */
    public void pushRecord(TokenBean tokenBean, RecordAddDTO dto) {
        // 优先使用二级主题编号，没有则使用一级主题编号
        String typeNo = dto.getTopicNo();
        if (StrUtil.isEmpty(typeNo)) {
            typeNo = dto.getTopic0No();
        }

        if (StrUtil.isEmpty(typeNo)) {
            return;
        }

        // The format call has no arguments, so the URL is simply host +
        // "/incident/api/record/fill/in".
        final String url = StrUtil.format(globalConfig.getHost() + "/incident/api/record/fill/in", new Object[0]);

        JSONObject body = new JSONObject();
        body.put("title", "人员一键报警-" + dto.getName());

        body.put("typeNo", typeNo);
        body.put("remark", dto.getContent());
        body.put("publisherId", tokenBean.getId());
        body.put("publisherName", tokenBean.getExtra());
        // flowNo is "999" when no dispose id is set and "110" when one is.
        body.put("flowNo", StrUtil.isEmpty(dto.getDisposeId()) ? "999" : "110");
        body.put("callbackPath", StrUtil.format("/{}/public/callback", globalConfig.getService()));
        body.put("sourceId", dto.getId());
        body.put("address", dto.getAddress());
        body.put("serviceId", globalConfig.getService());
        body.put("serviceName", "一键报警");

        // 人员信息
        if (StrUtil.isNotEmpty(dto.getUserId())) {
            RedisUser redisUser = redisDataService.getUser(dto.getUserId());
            if (redisUser != null) {
                body.put("userName", redisUser.getName() != null ? redisUser.getName() : "");
                body.put("userPhone", redisUser.getPhone() != null ? redisUser.getPhone() : "");
                body.put("departmentName", redisUser.getDepartmentName() != null ? redisUser.getDepartmentName() : "");
            }
        } else {
            body.put("userName", dto.getName() != null ? dto.getName() : "");
            body.put("userPhone", dto.getPhone() != null ? dto.getPhone() : "");
        }

        // The single dispose id is sent as a one-element list of assignees.
        if (StrUtil.isNotBlank(dto.getDisposeId())) {
            body.put("distributionIds", CollUtil.newArrayList(dto.getDisposeId()));
        }

        // The reply is only logged; nothing here reads it.
        String post = OkHttpUtil.post(url, body);
        LogFactory.get().info(post);
    }

    /**
     * @param dto  手机号和座机号码
     * @param type 来源类型
     */
    public RecordInfoVo createRecord(PhoneDTO dto, String type) {
        // 用户手机号不能超过11位
        String mobilePhone = dto.getPhone();
        if (StrUtil.length(mobilePhone) > 11) {
            mobilePhone = StrUtil.subSufByLength(mobilePhone, 11);
        }

        RecordInfoVo recordInfoVo = new RecordInfoVo();
        recordInfoVo.setPhone(mobilePhone);

        RecordAddDTO recordAddDTO = new RecordAddDTO();
        recordAddDTO.setPhone(mobilePhone);
        recordAddDTO.setLandLine(dto.getLandline());
        recordAddDTO.setSource("线上报警");
        recordAddDTO.setManner(type);

        // First blacklist check: a non-deleted blacklist row with exactly this phone marks the
        // record.
        ZaxyAlarmBlacklist zaxyAlarmBlacklist = zaxyAlarmBlacklistMapper.selectOne(Wrappers.lambdaQuery(ZaxyAlarmBlacklist.class)
                .eq(ZaxyAlarmBlacklist::getIsDeleted, 0)
                .eq(ZaxyAlarmBlacklist::getPhone, mobilePhone)
                .last("limit 1"));
        if (zaxyAlarmBlacklist != null) {
            recordAddDTO.setIsBlacklist(1);
        }
        // 用户信息
        userInfo(mobilePhone, recordInfoVo, recordAddDTO);
        // Second blacklist check through the blacklist service, by phone only. The returned
        // inBlack flag reports this result alone, while the stored flag may also come from the
        // direct row match above.
        Boolean blackList = zaxyAlarmBlacklistService.isBlackList(null, mobilePhone);
        if (blackList) {
            recordAddDTO.setIsBlacklist(1);
        }
        // The DTO has no id, so recordEdit creates a new record. The bean is null, so no token
        // user is attached.
        String recordId = recordEdit(recordAddDTO, null);
        recordInfoVo.setId(recordId);
        recordInfoVo.setInBlack(blackList);
        return recordInfoVo;
    }

    /**
     * 查找用户信息
     *
     * @param no 编号
     */
    public RecordInfoVo findUserInfo(String no) {
        // History depends on the phone that userInfo copies in; if the lookup fails the phone
        // stays empty and no history list is set.
        RecordInfoVo recordInfoVo = new RecordInfoVo();
        userInfo(no, recordInfoVo, null);
        // 最近10个报警
        findHistoryRecord(recordInfoVo);
        return recordInfoVo;
    }

    /**
     * 获取用户信息
     *
     * @param no           编号
     * @param recordInfoVo 返回体
     * @param recordAddDTO 记录缓存
     */
    public void userInfo(String no, RecordInfoVo recordInfoVo, RecordAddDTO recordAddDTO) {
        // Two-step lookup: a GET to /api/user/getOne matching val against the phone, no and idcard
        // columns, then the Redis user for the returned id. If either step finds nothing, both
        // targets are left untouched. Otherwise the Redis properties, except id, are copied and
        // userId is set from the remote id.
        Map<String, Object> map = new HashMap<>();
        map.put("column", "phone,no,idcard");
        map.put("val", no);
        String post = OkHttpUtil.get(globalConfig.getHost() + "/api/user/getOne", map);
        ApiResp<UserVo> apiResp = JSON.parseObject(post, new TypeReference<ApiResp<UserVo>>() {
        });
        if (apiResp == null || apiResp.getData() == null) {
            return;
        }
        UserVo data = apiResp.getData();
        RedisUser redisUser = redisDataService.getUser(data.getId());
        if (redisUser == null) {
            return;
        }
        if (recordAddDTO != null) {
            BeanUtil.copyProperties(redisUser, recordAddDTO, "id");
            recordAddDTO.setUserId(data.getId());
        }
        BeanUtil.copyProperties(redisUser, recordInfoVo, "id");
        recordInfoVo.setUserId(data.getId());
    }

    /**
     * 查询历史报警
     *
     * @param recordInfoVo 用户信息
     */
    public void findHistoryRecord(RecordInfoVo recordInfoVo) {
        // Loads up to 10 non-deleted records with the same phone, newest first. When createTime is
        // set, only records created at or after it count, so for a row listed by recordList the
        // row itself is included. Without a phone, the list is not set.
        recordInfoVo.setHasRecord(false);
        if (StrUtil.isNotBlank(recordInfoVo.getPhone())) {
            LambdaQueryWrapper<ZaxyAlarmRecord> wrapper = Wrappers.lambdaQuery(ZaxyAlarmRecord.class)
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(ZaxyAlarmRecord::getPhone, recordInfoVo.getPhone())
                    .ge(recordInfoVo.getCreateTime() != null, DaoBase::getCreateTime, recordInfoVo.getCreateTime())
                    .orderByDesc(DaoBase::getCreateTime)
                    .last("limit 10");
            List<ZaxyAlarmRecord> records = list(wrapper);
            recordInfoVo.setList(records);
        }
    }

    /**
     * 获取用户当前报警记录
     *
     * @param dto    分页信息
     * @param userId 用户ID
     */
    public Page<ZaxyAlarmRecord> getOwnerRecordList(PageDTO dto, String userId) {
        // Paged list of one user's non-deleted records, newest first, regardless of status.
        return page(dto.pageObj(),
                Wrappers.lambdaQuery(ZaxyAlarmRecord.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(ZaxyAlarmRecord::getUserId, userId)
                        .orderByDesc(DaoBase::getCreateTime));
    }

    /**
     * 报警评价
     */
    public void appraise(AppraiseDTO dto) {
        // Writes the three appraisal fields by id only; the status is not changed here, and an
        // unknown id updates no rows without raising an error.
        update(Wrappers.lambdaUpdate(ZaxyAlarmRecord.class)
                .eq(ZaxyAlarmRecord::getId, dto.getId())
                .set(ZaxyAlarmRecord::getAppraise, dto.getAppraise())
                .set(ZaxyAlarmRecord::getAppraiseLevel, dto.getAppraiseLevel())
                .set(ZaxyAlarmRecord::getAppraiseContent, dto.getAppraiseContent()));
    }

    /**
     * 静默报警
     *
     * @param dto 地址和坐标
     */
    public void silenceRecordEdit(AddressDTO dto, TokenBean bean) {
        // Builds a new alarm from the caller's token instead of typed input. A token whose Redis
        // user is missing still creates a record, but with no user fields and no blacklist check.
        RecordAddDTO recordAddDTO = new RecordAddDTO();

        // 通过用户获取用户信息
        RedisUser redisUser = redisDataService.getUser(bean.getId());
        if (redisUser != null) {
            BeanUtil.copyProperties(redisUser, recordAddDTO, "id");
            recordAddDTO.setUserId(redisUser.getId());
            // 黑名单过滤
            Boolean blackList = zaxyAlarmBlacklistService.isBlackList(redisUser.getNo(), redisUser.getPhone());
            if (blackList) {
                recordAddDTO.setIsBlacklist(1);
            }
        }
        recordAddDTO.setAddress(dto.getAddress());
        recordAddDTO.setLnglat(dto.getLnglat());
        recordAddDTO.setSource("线上报警");
        recordAddDTO.setManner("silence");

        // 新增记录
        recordEdit(recordAddDTO, bean);
    }

    /**
     * 导入报警记录
     *
     * @param path 文件路径
     */
    public String importRecord(String path) {
        // The service prefix is removed from the stored path before it is resolved, e.g.
        // "/{service}/upload/a.xlsx" becomes "/upload/a.xlsx". replace removes every occurrence of
        // that prefix, not just the first.
        File file = FileUtil.file(FileUploadPath.file(path.replace("/" + globalConfig.getService(), "")).getAbsolutePath());

        // 判断文件格式
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }

        // 开始读取文件
        List<ImportRecordDTO> dataList = new ArrayList<>();
        List<ImportRecordDTO> errorList = new ArrayList<>();

        // Topic names map to record types. Both first- and second-level topics are checked against
        // this same map; if two types share a name, the later one is kept.
        List<IdName> idNames = getBaseMapper().recordTypeList();
        Map<String, IdName> type = CollUtil.fieldValueMap(idNames, "name");
        // headRowNumber(2) treats the first two rows as headers, so data starts on the third row.
        // All rows are read into memory before processing starts.
        EasyExcelFactory.read(file, ImportRecordDTO.class, new ReadListener<ImportRecordDTO>() {
            @Override
            public void invoke(ImportRecordDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {

            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();

        // The rows and this consumer go to coreLogService.addProcess. batchHandler stores the
        // valid rows of each batch it receives and returns how many were stored. errorList
        // collects failures across all batches.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入报警记录", dataList, new ProcessImportConsumer<ImportRecordDTO>() {
            @Override
            public int batchHandler(List<ImportRecordDTO> list) {
                List<ImportRecordDTO> successList = new ArrayList<>();
                for (ImportRecordDTO importRecordDTO : list) {
                    try {
                        // A row fails if its date is not yyyy/MM/dd, if a given topic name is
                        // unknown, or if the reporter name is empty. The exception message is
                        // stored in the row's error field for the result file.
                        DateTime dateTime = DateUtil.parse(importRecordDTO.getDate(), "yyyy/MM/dd");
                        Validator.validateNotNull(dateTime, "请输入正确的时间格式");

                        if (StrUtil.isNotEmpty(importRecordDTO.getTopic0())) {
                            Validator.validateNotNull(type.get(importRecordDTO.getTopic0()), "请输入正确的报警主题");
                        }
                        if (StrUtil.isNotEmpty(importRecordDTO.getTopic())) {
                            Validator.validateNotNull(type.get(importRecordDTO.getTopic()), "请输入正确的二级主题");
                        }
                        Validator.validateNotEmpty(importRecordDTO.getName(), "报案人姓名未填写");
                        successList.add(importRecordDTO);
                    } catch (Exception e) {
                        importRecordDTO.setError(e.getMessage());
                        errorList.add(importRecordDTO);
                    }
                }
                // Imported rows are stored as offline alarms already in status "end". createTime
                // comes from the yyyy/MM/dd date, while commitTime is parsed from the same text
                // with automatic format detection.
                List<ZaxyAlarmRecord> zaxyAlarmRecords = successList.stream().map(record -> {
                    ZaxyAlarmRecord zaxyAlarmRecord = BeanUtil.copyProperties(record, ZaxyAlarmRecord.class);
                    zaxyAlarmRecord.setCreateTime(DateUtil.parse(record.getDate(), "yyyy/MM/dd"));
                    zaxyAlarmRecord.setSource("线下报警");
                    zaxyAlarmRecord.setStatus("end");
                    zaxyAlarmRecord.setStatusName("已结束");
                    zaxyAlarmRecord.setCommitTime(DateUtil.parse(record.getDate()));

                    // The number is used as the Redis key. When a user is found, profile fields
                    // overwrite the spreadsheet values. gradeLevel is set to "其他" on every branch.
                    if (StrUtil.isNotEmpty(zaxyAlarmRecord.getNo())) {
                        RedisUser user = redisDataService.getUser(zaxyAlarmRecord.getNo());
                        if (user != null) {
                            zaxyAlarmRecord.setAvatar(user.getAvatar());
                            zaxyAlarmRecord.setName(user.getName());
                            zaxyAlarmRecord.setUserId(user.getId());
                            zaxyAlarmRecord.setDepartmentName(user.getDepartmentName());
                            zaxyAlarmRecord.setCampusName(user.getCampusName());
                            zaxyAlarmRecord.setClassName(user.getClassName());
                            zaxyAlarmRecord.setRoleName(user.getRoleName());
                            zaxyAlarmRecord.setGrade(user.getGrade());
                            zaxyAlarmRecord.setSex(user.getSex());
                            zaxyAlarmRecord.setGradeLevel("其他");
                        } else {
                            zaxyAlarmRecord.setGradeLevel("其他");
                        }
                    } else {
                        zaxyAlarmRecord.setGradeLevel("其他");
                    }

                    // A non-blank sex text is mapped: "男" to "1", "女" to "0", anything else to
                    // "2". A blank cell leaves whatever was copied from the row or the Redis user.
                    if (StrUtil.isNotBlank(record.getSex())) {
                        zaxyAlarmRecord.setSex("2");
                        if (StrUtil.equals(record.getSex(), "男")) {
                            zaxyAlarmRecord.setSex("1");
                        } else if (StrUtil.equals(record.getSex(), "女")) {
                            zaxyAlarmRecord.setSex("0");
                        }
                    }
                    return zaxyAlarmRecord;
                }).collect(Collectors.toList());
                // Outer-class reference, because plain this here is the anonymous consumer.
                ZaxyAlarmRecordService.this.saveBatch(zaxyAlarmRecords);
                return successList.size();
            }

            @Override
            public String getResultFile() {
                // All failed rows go into one generated xlsx with their error messages. An empty
                // path means no row failed.
                String path = "";
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportRecordDTO.class)
                            .sheet("导出失败数据").doWrite(errorList);
                    path = xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 人员一键报警台帐直接导出
     */
    public String exportRecord(RecordListDTO dto) {
        // A page size of -1 is meant to return every matching non-blacklisted row in one page.
        // Each row still gets the per-row history and callback queries from recordList.
        dto.setPageSize(-1L);
        Page<RecordInfoVo> recordInfoVoPage = managerRecordList(dto, false);
        List<ExportRecordVo> records = BeanUtil.copyToList(recordInfoVoPage.getRecords(), ExportRecordVo.class);

        if (CollUtil.isNotEmpty(records)) {
            records.forEach(it -> {
                // Stored codes become text: "0" is 女, "1" is 男, and anything else, including the
                // "2" default, is 未知.
                String sex = it.getSex();
                it.setSex("未知");
                if (StrUtil.isNotBlank(sex)) {
                    if (StrUtil.equals(sex, "0")) {
                        it.setSex("女");
                    } else if (StrUtil.equals(sex, "1")) {
                        it.setSex("男");
                    }
                }
            });
        }
        FileUploadPath exportFile = FileUploadPath.random("xlsx");
        // A failed write is only logged; the link is still returned.
        try {
            EasyExcelFactory.write(exportFile.getAbsolutePath(), ExportRecordVo.class)
                    .sheet("人员一键报警台账").registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                    .doWrite(records);
        } catch (Exception e) {
            LogFactory.get().info(e);
        }
        // With host H, service S and http path P the result is "H/S" + P; P is appended after
        // formatting, so braces inside it are not treated as placeholders.
        return StrUtil.format("{}/{}" + exportFile.getHttpPath(),
                globalConfig.getHost(), globalConfig.getService());
    }

    /**
     * 手机端添加
     */
    public void recordAddByPhone(AppRecordDTO record) {
        // With no recording, recording_id is set to an empty string. The update touches only a
        // non-deleted row with that id.
        String orderId = "";
        if (StrUtil.isNotEmpty(record.getRecording())) {
            orderId = iflytekConfig.upload(record.getRecording());
        }
        this.update(new UpdateWrapper<ZaxyAlarmRecord>()
                .set("recording", record.getRecording())
                .set("recording_id", orderId)
                .set("recording_content", record.getRecordingContent())
                .eq("is_deleted", 0)
                .eq("id", record.getId()));
    }

    /**
     * 画报条件可视化，展示所有数据
     */
    public List<List<PoliceTopicDTO>> showAll(ModalShowDTO dto) {

        // The first series always cover the whole school for the date range, built by
        // createAllSchool and counted by policeSource. Each entry from cols2Query then adds one
        // more daily series in which all its col=value conditions must hold together.
        ModalShowDTO allSchool = new ModalShowDTO();
        allSchool.setStartTime(dto.getStartTime());
        allSchool.setEndTime(dto.getEndTime());
        allSchool.createAllSchool();
        List<List<PoliceTopicDTO>> all = policeSource(allSchool);

        if (CollUtil.isEmpty(dto.getCols())) {
            return all;
        }

        List<ModalShowDTO.ModelColVO> modelColVOS = dto.cols2Query();
        for (ModalShowDTO.ModelColVO colVO : modelColVOS) {
            QueryWrapper<ZaxyAlarmRecord> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("is_deleted", 0)
                    .ne("status", "mistake")
                    .eq("is_blacklist", 0);

            // The date filter applies only when both ends are given; otherwise all dates are
            // counted.
            if (dto.getStartTime() != null && dto.getEndTime() != null) {
                queryWrapper.between("create_time", dto.getStartTime(), dto.getEndTime());
            }

            for (String eq : colVO.getVals()) {
                // Each value must have the form column=value, e.g. "grade=2021". The column is
                // checked by checkCol and the value is bound as a parameter.
                List<String> split = StrUtil.split(eq, "=");
                queryWrapper.eq(checkCol(split.get(0)), split.get(1));
            }
            // Groups by calendar day, so each element of the series counts one date.
            queryWrapper.groupBy("date_format(create_time,'%Y-%m-%d')");
            List<PoliceTopicDTO> list = getBaseMapper().groupByColsAll(queryWrapper);
            list.forEach(r -> {
                r.setCol(colVO.getCol());
                if (CollUtil.isNotEmpty(colVO.getVals())) {
                    List<String> split1 = StrUtil.split(colVO.getVals().get(0), "=");
                    r.setTitle(changeColValue(CollUtil.get(split1, 0), colVO.getCol()));
                }

            });
            all.add(list);
        }
        return all;
    }

    /**
     * 按维度按天统计报警数量
     */
    public List<List<PoliceTopicDTO>> policeSource(ModalShowDTO dto) {
        // Returns one daily series per requested column, grouped by day and by that column's
        // value, after excluding deleted, "mistake" and blacklisted records. An empty column list
        // gives an empty result.
        List<List<PoliceTopicDTO>> all = new ArrayList<>();
        if (CollUtil.isEmpty(dto.getCols())) {
            return all;
        }

        // 按列名排序
        dto.setCols(dto.getCols().stream().sorted((it1, it2) -> CompareUtil.compare(it1.getCol(), it2.getCol(), true)).collect(Collectors.toList()));
        for (ModalShowDTO.ModelColVO colVO : dto.getCols()) {
            checkCol(colVO.getCol());
            QueryWrapper<ZaxyAlarmRecord> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("is_deleted", 0)
                    .ne("status", "mistake")
                    .eq("is_blacklist", 0);

            if (dto.getStartTime() != null && dto.getEndTime() != null) {
                queryWrapper.between("create_time", dto.getStartTime(), dto.getEndTime());
            }
            // Without values, every value of the column is counted; with values, only those
            // listed.
            if (CollUtil.isNotEmpty(colVO.getVals())) {
                queryWrapper.in(colVO.getCol(), colVO.getVals());
            }
            queryWrapper.groupBy("date_format(create_time,'%Y-%m-%d')", colVO.getCol());

            // The column name is passed to the mapper separately, which is why checkCol runs
            // first.
            List<PoliceTopicDTO> list = getBaseMapper().groupByCols(colVO.getCol(), queryWrapper);
            list.forEach(r -> {
                r.setTitle(changeColValue(colVO.getCol(), r.getTitle()));
            });
            all.add(list);
            // Department series get a second, rate series: for each daily point, y becomes y * 100
            // / countDepartment(title), rounded half-up to two decimals.
            if (Objects.equals(colVO.getCol(), "department_name")) {
                // 学院/部门发案率
                List<PoliceTopicDTO> faanlvList = new ArrayList<>();
                for (PoliceTopicDTO topicDTO : list) {
                    PoliceTopicDTO newDto = BeanUtil.copyProperties(topicDTO, PoliceTopicDTO.class);
                    newDto.setCol("department_ratio");
                    // A zero count yields 0.0 instead of dividing by zero. Example: y = 1 and
                    // count 3 give 33.333..., stored as 33.33.
                    int i = getBaseMapper().countDepartment(topicDTO.getTitle());
                    if (i == 0) {
                        newDto.setY(0.0);
                    } else {
                        // NumberUtil.calculate evaluates the formatted text as an arithmetic
                        // expression.
                        double calculate = NumberUtil.calculate(StrUtil.format("{} * 100 / {}", newDto.getY(), i));
                        newDto.setY(new BigDecimal(calculate).setScale(2, RoundingMode.HALF_UP).doubleValue());
                    }
                    faanlvList.add(newDto);
                }
                all.add(faanlvList);
            }
        }
        return all;
    }

    /**
     * Turns stored codes into display text for sex, labels the is_deleted series as the overall
     * trend, and labels the department-rate series. Other values pass through unchanged.
     */
    private String changeColValue(String col, String val) {
        if (Objects.equals(col, "sex")) {
            //性别
            if (Objects.equals(val, "0")) {
                val = "女";
            } else if (Objects.equals(val, "1")) {
                val = "男";
            } else {
                val = "未知";
            }
        } else if (Objects.equals(col, "is_deleted")) {
            val = "总体趋势";
        } else if (Objects.equals(col, "department_ratio")) {
            val = "学院/部门（发案率）";
        }
        return val;
    }

    /**
     * Offers the STAT_COLS dimensions except is_deleted, which the overall-trend series uses
     * internally.
     */
    public List<ColVo> colList() {
        List<ColVo> list = new ArrayList<>();
        list.add(new ColVo("campus_name", "校区", 200));
        list.add(new ColVo("department_name", "学院/部门", 200));
        list.add(new ColVo("grade", "入学年份", 100));
        list.add(new ColVo("grade_level", "年级", 100));
        list.add(new ColVo("role_name", "身份类型", 100));
        list.add(new ColVo("sex", "性别", 84));
        list.add(new ColVo("source", "报警来源", 120));
        list.add(new ColVo("topic0", "报警主题", 120));
        list.add(new ColVo("topic", "二级主题", 120));
        return list;
    }

    public List<IdName> colValueList(ColValuesPageDTO dto) {
        // "money" is answered with an empty list before checkCol, which would otherwise reject it.
        if (StrUtil.equals(dto.getCol(), "money")) {
            //这个条件不考虑
            return new ArrayList<>();
        }
        List<IdName> valueVOS = getBaseMapper().colValues(checkCol(dto.getCol()), dto.getKeyword());
        valueVOS.forEach(it -> {
            // Each distinct value stays in id and gets a display name through changeColValue, so
            // sex codes read as 女, 男 or 未知.
            it.setName(changeColValue(dto.getCol(), it.getId()));
        });
        return valueVOS;
    }

    public String recordingContent(String id) {
        // Only the stored transcription text is returned; an unknown id raises ApiException.
        ZaxyAlarmRecord record = getById(id);
        if (record == null) {
            throw new ApiException("不存在该报警记录");
        }
        return record.getRecordingContent();
    }

    /**
     * 代报审核
     */
    public void listen(AuditDTO dto) {
        // Sets listen to 1, the value distributionList filters on when needListen is true.
        update(Wrappers.lambdaUpdate(ZaxyAlarmRecord.class)
                .eq(ZaxyAlarmRecord::getId, dto.getId())
                .set(ZaxyAlarmRecord::getListen, 1));
    }

    /**
     * 校区待分配报警列表
     */
    public Page<RecordInfoVo> distributionList(PageDTO dto, String campusNo, boolean needListen) {
        // The campus landline comes from configuration row manager_phone_campus_{campusNo}; a
        // campus without that row cannot list anything.
        CoreConfigSystem coreConfigSystem = coreConfigSystemMapper.selectById(StrUtil.format("manager_phone_campus_{}", campusNo));
        if (coreConfigSystem == null) {
            throw new ApiException("没有当前校区座机号");
        }

        // Lists unassigned, non-blacklisted alarms received on this campus's landline. Records
        // with no landline at all match every campus, so they appear in each campus's list.
        QueryWrapper<ZaxyAlarmRecord> wrapper = new QueryWrapper<ZaxyAlarmRecord>()
                .eq("is_deleted", 0)
                .eq("is_blacklist", 0)
                .eq("status", "distribution")
                .and(q -> q.eq("land_line", coreConfigSystem.getConfigVal())
                        .or().isNull("land_line")
                        .or().eq("land_line", ""));
        if (needListen) {
            wrapper.eq("listen", 1);
        }
        return recordList(dto, wrapper);
    }

    /**
     * Uses the caller's campus when Redis knows it. Otherwise it takes any manager_phone_campus_
     * row; with no ordering, which one is picked among several is up to the database.
     */
    public CoreConfigSystem getPhone(TokenBean bean) {
        RedisUser redisUser = redisDataService.getUser(bean.getId());
        LambdaQueryWrapper<CoreConfigSystem> wrapper = new LambdaQueryWrapper<CoreConfigSystem>()
                .eq(CoreConfigSystem::getIsDeleted, 0)
                .last("limit 1");
        if (redisUser != null && StrUtil.isNotBlank(redisUser.getCampusNo())) {
            wrapper.eq(CoreConfigSystem::getId, StrUtil.format("manager_phone_campus_{}", redisUser.getCampusNo()));
        } else {
            // 默认取第一个
            wrapper.likeRight(CoreConfigSystem::getId, "manager_phone_campus_");
        }
        CoreConfigSystem coreConfigSystem = coreConfigSystemMapper.selectOne(wrapper);
        if (coreConfigSystem == null) {
            throw new ApiException("没有配置校区电话");
        }
        return coreConfigSystem;
    }

    /**
     * Reverse lookup from a landline to its campus number, e.g. id manager_phone_campus_3 gives
     * "3".
     */
    public String landLineCampus(String landLine) {
        CoreConfigSystem coreConfigSystem = coreConfigSystemMapper.selectOne(Wrappers.lambdaQuery(CoreConfigSystem.class)
                .eq(CoreConfigSystem::getConfigVal, landLine)
                .eq(CoreConfigSystem::getIsDeleted, 0)
                .last("limit 1"));
        if (coreConfigSystem == null) {
            throw new ApiException("没有当前座机号码");
        }
        return StrUtil.subAfter(coreConfigSystem.getId(), "manager_phone_campus_", false);
    }

    /**
     * 接审时候消除红点
     */
    public void auditAffirm(IdDTO dto) {
        // Sets listen to 2, which takes the record out of the listen = 1 filter used by
        // distributionList.
        update(Wrappers.lambdaUpdate(ZaxyAlarmRecord.class)
                .eq(ZaxyAlarmRecord::getId, dto.getId())
                .set(ZaxyAlarmRecord::getListen, 2));
    }
}
