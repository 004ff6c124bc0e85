/*
 * Runs the vehicle registration workflow on the vehicle user table. Users register vehicles that
 * wait for review, and managers approve or refuse registrations, renewals and plate changes.
 * Vehicles are listed, shown in detail, tagged and cancelled one at a time or from uploaded Excel
 * sheets. Status moves between wait, succeed, refuse, expired and cancel, and most queries are
 * limited by soft deletion (is_deleted) and by active tag links (status 0). Reviews and
 * cancellations store an in-app message and send a notification through MessageSendUtil, and
 * several paths POST to a fee module on the configured host so monthly records and plates stay in
 * step. Excel imports read every row first, then hand them to coreLogService.addProcess with a
 * consumer whose batch handler checks rows against lookups loaded once and whose result file lists
 * the failed rows.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateException;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.vehicle.mapper.VehicleChangeMapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleJglMapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleTagRxMapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserMapper;
import com.velvavia.zaxy.vehicle.pojos.ApiMsg;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleJgl;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleLimit;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserRecord;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserScore;
import com.velvavia.zaxy.vehicle.pojos.dto.CarAttachmentDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ChangeCarInfoDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineCancelDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.NumberTypeDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.RenewalExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleAddTagDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleCancelDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleRegisterDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleRegistrationDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTypeChangeDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportVehicleDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportVehicleTagDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.CarDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.ChangeExamineVO;
import com.velvavia.zaxy.vehicle.pojos.vo.CheckUserScoreVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleAreaVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleTypeVo;
import com.velvavia.zaxy.vehicle.utils.MessageSendUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Extends MyBatis-Plus ServiceImpl, so list, getOne, getById, save, updateById, updateBatchById
 * and saveOrUpdateBatch run against the vehicle user table through VehicleUserMapper, which also
 * supplies the joined examineCarsPage and getCarDetail queries.
 */
@Service
public class VehicleUserService extends ServiceImpl<VehicleUserMapper, VehicleUser> {

    @Resource
    VehicleLimitService vehicleLimitService;
    @Resource
    VehicleUserMessageService vehicleUserMessageService;
    @Resource
    VehicleRuleTermService vehicleRuleTermService;
    @Resource
    VehicleTagService vehicleTagService;
    @Resource
    GlobalConfig globalConfig;
    @Resource
    CoreLogService coreLogService;
    @Lazy
    @Resource
    VehicleTagRxService vehicleTagRxService;
    @Resource
    VehicleChangeMapper vehicleChangeMapper;
    /**
     * Source of cached users; importVehicle looks applicants up by the sheet's number column and
     * compares the cached name with the sheet's name.
     */
    @Resource
    RedisDataService redisDataService;
    @Resource
    VehicleTypeService vehicleTypeService;
    @Resource
    VehicleJglMapper vehicleJglMapper;
    @Resource
    VehicleUserScoreService vehicleUserScoreService;
    @Resource
    VehicleUserRecordService vehicleUserRecordService;
    @Resource
    MessageSendUtil messageSendUtil;
    @Resource
    VehicleTagRxMapper vehicleTagRxMapper;
    /**
     * Read only by importVehicle, for the per-role caps on how many vehicles one person may hold.
     */
    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;

    /**
     * 查询指定用户分数
     *
     * @param cardNo 车牌号
     */
    public CheckUserScoreVo checkUserScore(String cardNo, String userId) {

        // 查询车辆
        VehicleUser vehicleUser = null;

        // A plate lookup takes priority over the userId argument. Only rows that are approved
        // (status succeed) and not soft-deleted count, and the plate must map to exactly one such
        // row, otherwise an ApiException ends the call. With an empty plate the lookup is skipped
        // and the caller's userId is used.
        if (!StrUtil.isEmpty(cardNo)) {
            // 如果车牌号不为空
            List<VehicleUser> list = list(new QueryWrapper<VehicleUser>().eq("car_no", cardNo).eq("status", "succeed").eq("is_deleted", 0));
            if (list == null || list.isEmpty()) {
                throw new ApiException("未查到车牌对应的用户！");
            }
            if (list.size() > 1) {
                throw new ApiException("该车牌有多个用户！");
            }

            vehicleUser = list.get(0);
        }

        // This point is reached with no vehicle only when the plate was empty, so a userId is then
        // required.
        if (vehicleUser == null && StrUtil.isEmpty(userId)) {
            throw new ApiException("无法获取到对应用户！");
        }

        // Scores are kept per rule term; the current term supplies both the full score and the
        // maximum learning score used below.
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();


        // vehicleUser is only set when a plate was given, so this takes the owner's id in that
        // case and keeps the argument otherwise.
        userId = vehicleUser != null && !StrUtil.isEmpty(cardNo) ? vehicleUser.getUserId() : userId;

        VehicleUserScore userScore = vehicleUserScoreService.getOne(new QueryWrapper<VehicleUserScore>()
                .eq("user_id", userId)
                .eq("term_id", currentTerm.getId())
                .eq("is_deleted", 0));

        CheckUserScoreVo userScoreVo = new CheckUserScoreVo();

        // The reported score is the number of points deducted so far, not the points left: full
        // term score minus the user's stored score. With a term score of 12 and a stored score of
        // 9 the result is 3; a user with no score row this term gets 12 - 12 = 0.
        userScoreVo.setScore(currentTerm.getScore() - (userScore == null ? currentTerm.getScore() : userScore.getScore()));
        userScoreVo.setUserId(userId);
        userScoreVo.setStudyMaxScore(currentTerm.getLearningScore());
        // The study score starts at 0 and stays 0 when the user has no study records.
        userScoreVo.setStudyScore(0);

        // Study records are not filtered by term, so every non-deleted study record of the user
        // enters the sum.
        List<VehicleUserRecord> userRecords = vehicleUserRecordService.list(new QueryWrapper<VehicleUserRecord>()
                .eq("user_id", userId)
                .eq("source", "study")
                .eq("is_deleted", 0));

        if (userRecords != null && !userRecords.isEmpty()) {
            // Sums the score of each study record starting from 0; records scoring 2, 3 and 1 give
            // 6.
            Integer studySumScore = userRecords.stream().flatMap(vehicleUserRecord -> Stream.of(vehicleUserRecord.getScore())).reduce(0, Integer::sum);
            userScoreVo.setStudyScore(studySumScore);
        }

        return userScoreVo;
    }

    /**
     * 车辆登记
     */
    public void registration(VehicleRegistrationDTO dto, TokenBean bean) {
        // The signature must be present before any query runs; Validator throws ValidateException
        // otherwise.
        Validator.validateNotEmpty(dto.getSignature(), "请输入签名");
        LogFactory.get().info("--------------------" + dto.getIdcard(), new Object[0]);
        // A user with an active blacklist link (tag vehicle_tag_hmd, status 0, not deleted) cannot
        // register any vehicle; the link is matched by user id, not by vehicle.
        VehicleTagRx vehicleTagRx = vehicleTagRxService.getOne(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getUserId, bean.getId())
                .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd").last("limit 1"));
        if (vehicleTagRx != null) {
            throw new ApiException("您目前处于黑名单状态无法登记车辆");
        }

        //判断该车辆是否登记
        VehicleUser one = this.getOne(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .eq(VehicleUser::getCarNo, dto.getCarNo())
                .in(VehicleUser::getStatus, "wait", "succeed", "expired")
                .last("limit 1"));
        // A plate already held by a waiting, approved or expired registration blocks a new one.
        // Refused and cancelled records do not block it, so a plate can be registered again after
        // those outcomes. Only the wording differs for a registration still waiting for review.
        if (one != null) {
            String str = StrUtil.equals(one.getStatus(), "wait") ? "正在审核中" : "已存在";
            throw new ApiException("当前车牌号车辆" + str);
        }

        //判断是否超过数量
        List<VehicleUser> vehicle = this.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .eq(VehicleUser::getUserId, bean.getId())
                .notIn(VehicleUser::getStatus, "refuse", "cancel")
                .eq(VehicleUser::getVehicleTypeId, dto.getVehicleTypeId()));
        // The per-user limit is looked up by vehicle type and the caller's role; when no limit row
        // exists, the role may not register this type at all.
        VehicleLimit limit = vehicleLimitService.getOne(Wrappers.lambdaQuery(VehicleLimit.class)
                .eq(VehicleLimit::getIsDeleted, 0)
                .eq(VehicleLimit::getVehicleTypeId, dto.getVehicleTypeId())
                .eq(VehicleLimit::getRoleId, bean.getRoleId())
                .last("limit 1"));
        if (limit == null) {
            throw new ApiException("不能选择该类型车辆");
        }
        // Counts the user's registrations of this type whose status is neither refuse nor cancel.
        // With a limit of 2 and two such rows, a third attempt is rejected because 2 >= 2.
        if (vehicle.size() >= limit.getLimit()) {
            throw new ApiException("您已提交的该类型下车辆已达到上限");
        }

        // A new registration always starts in status wait and belongs to the token's user,
        // whatever the DTO carries in those fields.
        VehicleUser vehicleUser = BeanUtil.copyProperties(dto, VehicleUser.class);
        vehicleUser.setUserId(bean.getId());
        vehicleUser.setStatus("wait");

        this.save(vehicleUser);

    }

    /**
     * 车辆登记----管理员编辑
     */
    public void managerEditVehicle(VehicleRegistrationDTO dto, TokenBean bean) {
        // The DTO must carry the row id, since updateById matches the row on it.
        VehicleUser vehicleUser = BeanUtil.copyProperties(dto, VehicleUser.class);
        this.updateById(vehicleUser);
    }

    /**
     * 获取审核列表
     *
     * @param type 0: 未审核,1: 已审核
     */
    public Page<CarDetailVo> examineCarsPage(Integer type, PageDTO dto) {
        // Type 0 lists waiting rows and type 1 lists approved and refused rows; any other value
        // adds no status filter. An empty string is passed as the term id, while the list methods
        // pass the current term's id.
        QueryWrapper<VehicleUser> vehicleUserQueryWrapper = new QueryWrapper<>();
        vehicleUserQueryWrapper.eq("vu.is_deleted", 0);
        if (type == 0) {
            vehicleUserQueryWrapper.eq("vu.status", "wait");
        } else if (type == 1) {
            vehicleUserQueryWrapper.in("vu.status", "succeed", "refuse");
        }
        vehicleUserQueryWrapper.orderByDesc("create_time");
        // PageDTO.likeColumns is given the applicant name and plate columns for the page's search.
        dto.likeColumns(vehicleUserQueryWrapper, "vu.name", "vu.car_no");
        return this.getBaseMapper().examineCarsPage(dto.pageObj(), vehicleUserQueryWrapper, "");
    }

    /**
     * 车辆审核
     */
    public void examine(VehicleRegisterDTO dto) {
        // Loads the registration under review; the DTO's type is copied onto it for both outcomes.
        VehicleUser car = this.getById(dto.getId());
        car.setType(dto.getType());
        String message;
        ApiMsg apiMsg;
        if (StrUtil.equals(dto.getStatus(), "succeed")) {
            message = "已通过";
            // The approval time is set on the DTO first and then copied to the row, so both carry
            // the same instant.
            dto.setSucceedTime(DateUtil.date());
            // Validation failures are rethrown as ApiException with the same message.
            try {
                Validator.validateNotEmpty(dto.getExpireTime(), "请输入到期时间");
                Validator.validateNotEmpty(dto.getArea(), "请输入场地id");
                Validator.validateNotEmpty(dto.getAreaName(), "请输入场地名称");
            } catch (Exception e) {
                throw new ApiException(e.getMessage());
            }
            car.setSucceedTime(dto.getSucceedTime());
            car.setArea(dto.getArea());
            car.setAreaName(dto.getAreaName());
            car.setExpireTime(dto.getExpireTime());
            // The sort position places this vehicle after the owner's approved and expired
            // vehicles: an owner with two such vehicles gets sort 3, and an owner with none gets
            // sort 1.
            List<VehicleUser> vehicle = this.getVehicle(car.getUserId(), false, true, false);
            if (CollUtil.isEmpty(vehicle)) {
                car.setSort(1);
            } else {
                car.setSort(vehicle.size() + 1);
            }
            apiMsg = new ApiMsg("MSG0001", car.getUserId(), "机动车申请审核通过", "student/vehicle");
        } else {
            // A refusal needs a remark, which is also written into the user's message.
            if (StrUtil.isEmpty(dto.getExamineRemark())) {
                throw new ApiException("请输入拒绝原因");
            }
            message = StrUtil.format("未通过(拒绝原因：{})", dto.getExamineRemark());
            apiMsg = new ApiMsg("MSG0002", car.getUserId(), "机动车申请审核不通过", "student/vehicle");
        }
        // Status and remark are taken from the DTO for both outcomes; any status other than
        // succeed follows the refusal path.
        car.setStatus(dto.getStatus());
        car.setExamineRemark(dto.getExamineRemark());

        // The in-app message is stored first, then the row is updated, then a notification goes
        // out with the plate and the plate type name.
        vehicleUserMessageService.addMessage(car.getUserId(), StrUtil.format("您的车辆({})申请审核{}", car.getCarNo(), message), "vehicleExamine", dto.getId());
        this.updateById(car);
        VehicleType vehicleType = vehicleTypeService.getOne(new QueryWrapper<VehicleType>().eq("id", car.getVehicleTypeId()).eq("is_deleted", 0));
        apiMsg.getParams().put("plateNo", car.getCarNo());
        // The plate type name is empty when the type row is missing or deleted.
        apiMsg.getParams().put("plateType", vehicleType == null ? "" : vehicleType.getName());
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, car.getNo());
        // 月租申请自动录入
        JSONObject json = new JSONObject();
        Boolean monthlyApply = false;
        JSONArray objects = JSONObject.parseArray(dto.getFormBody());
        if (CollUtil.isNotEmpty(objects)) {
            for (Object jo : objects) {
                json = JSONObject.parseObject(jo.toString());
                String type = json.getString("type");
                if (type.equals("monthlyapply")) {
                    monthlyApply = true;
                    break;
                }
            }
        }
        // A monthly record is pushed to the fee module only when the review type is waitPay, the
        // form has a monthlyapply item and the review passed.
        if (StrUtil.equals(dto.getType(), "waitPay") && monthlyApply) {
            if (StrUtil.isNotEmpty(dto.getStatus()) && dto.getStatus().equals("succeed")) {
                // Counts whole months between the expiry and now; the reset flag drops a final
                // partial month. From 10 March to an expiry of 5 June this gives 2, because 5 June
                // falls before the 10th.
                long month = DateUtil.betweenMonth(dto.getExpireTime(), DateUtil.date(), true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", dto.getPhone());
                jsonObject.put("plateNo", dto.getPlateNo());
                jsonObject.put("month", month);
                jsonObject.put("userName", dto.getUserName());
                jsonObject.put("status", "待支付");
                // The form body is parsed again to pull the first image of the items named 行驶证 and
                // 驾驶证 into carLicenseUrl and driveLicenseUrl.
                JSONArray jsonArray = JSONObject.parseArray(dto.getFormBody());
                if (CollUtil.isNotEmpty(jsonArray)) {
                    for (Object jo : jsonArray) {
                        JSONObject json1 = JSONObject.parseObject(jo.toString());
                        String name = json1.getString("name");
                        if (name.equals("行驶证")) {
                            String value = json1.getString("value");
                            JSONArray jsonArray1 = JSONObject.parseArray(value);
                            Object firstItem = jsonArray1.get(0);
                            // When the value's text starts with [{key: the array holds objects, so
                            // the key property of the first object is sent; otherwise the first
                            // array element itself is sent.
                            if (!value.startsWith("[{key:")) {
                                jsonObject.put("carLicenseUrl", firstItem);
                            } else {
                                JSONObject obj = JSONObject.parseObject(firstItem.toString());
                                jsonObject.put("carLicenseUrl", obj.getString("key"));
                            }

                        }
                        if (name.equals("驾驶证")) {
                            String value = json1.getString("value");
                            JSONArray jsonArray1 = JSONObject.parseArray(value);
                            Object firstItem = jsonArray1.get(0);
                            if (!value.startsWith("[{key:")) {
                                jsonObject.put("driveLicenseUrl", firstItem);
                            } else {
                                JSONObject obj = JSONObject.parseObject(firstItem.toString());
                                jsonObject.put("driveLicenseUrl", obj.getString("key"));
                            }

                        }

                    }
                }
                // The monthlyapply item's value is a JSON object whose id and name become the
                // monthly plan fields.
                String value = json.getString("value");
                if (StrUtil.isNotEmpty(value)) {
                    JSONObject obj = JSONObject.parseObject(value);
                    jsonObject.put("monthlyMenuId", obj.getString("id"));
                    jsonObject.put("monthlyMenuName", obj.getString("name"));
                }
                LogFactory.get().info("json" + jsonObject);
                // POSTs to the fee module on the configured host with a 15000 ms timeout; the
                // response is only logged, not checked.
                String post = OkHttpUtil.post(StrUtil.format("{}/vfee/manager/monthly/record/add_monthly_record", globalConfig.getHost()), jsonObject, 15000);
                LogFactory.get().info("post" + post);
            }
        }
    }

    /**
     * 变更车辆信息
     */
    public void changeCarInfo(ChangeCarInfoDTO dto) {
        // The new expiry must lie strictly after the current time.
        Validator.validateTrue(DateUtil.compare(dto.getExpireTime(), DateUtil.date()) > 0, "到期时间必须大于当前时间");
        VehicleUser vehicleUser = BeanUtil.copyProperties(dto, VehicleUser.class);
        // After the update, the next statement soft-deletes (is_deleted = 1) every expired-tag
        // link of this vehicle, so a changed vehicle no longer carries that tag.
        this.updateById(vehicleUser);
        //变更即解除到期标签
        vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                .eq(VehicleTagRx::getVehicleId, dto.getId())
                .eq(VehicleTagRx::getTagId, "vehicle_tag_expired")
                .set(VehicleTagRx::getIsDeleted, 1));

        //通知费用模块更新该车信息
        VehicleUser byId1 = this.getById(dto.getId());
        // The row is read back after the update, so the plate sent to the fee module is the stored
        // one whether or not the DTO carried a plate.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("plateNo", byId1.getCarNo());
        String post = OkHttpUtil.post(StrUtil.format("{}/vfee/comm/edit/monthly", globalConfig.getHost()), jsonObject, 15000);
        LogFactory.get().info("post: " + post);
    }

    /**
     * 编辑附件
     */
    public void editAttachment(CarAttachmentDTO dto) {
        // Copies the attachment fields from the DTO onto the row with the same id.
        VehicleUser vehicleUser = BeanUtil.copyProperties(dto, VehicleUser.class);
        this.updateById(vehicleUser);
    }

    /**
     * 删除附件
     */
    public void delAttachment(CarAttachmentDTO dto) {
        // The update wrapper's set clause writes NULL into the attachment column of the row
        // matched by id.
        this.update(Wrappers.lambdaUpdate(VehicleUser.class)
                .eq(VehicleUser::getId, dto.getId())
                .set(VehicleUser::getAttachment, null));
    }

    /**
     * 编辑车牌类型（临时车牌/正式车牌）
     */
    public void editNumberType(NumberTypeDTO dto, TokenBean bean) {
        // Records the caller's id and the token's extra value as the operator of the plate-type
        // change.
        VehicleUser vehicleUser = BeanUtil.copyProperties(dto, VehicleUser.class);
        vehicleUser.setCarNumberTypeOperatorId(bean.getId());
        vehicleUser.setCarNumberTypeOperator(bean.getExtra());
        this.updateById(vehicleUser);
    }


    /**
     * 编辑车辆类型
     */
    public void editVehicleType(VehicleTypeChangeDTO dto, TokenBean bean) {
        // Records the caller's id and the token's extra value as the operator of the vehicle-type
        // change.
        VehicleUser vehicleUser = BeanUtil.copyProperties(dto, VehicleUser.class);
        vehicleUser.setVehicleTypeOperatorId(bean.getId());
        vehicleUser.setVehicleTypeOperator(bean.getExtra());
        this.updateById(vehicleUser);
    }

    /**
     * 添加标签
     */
    public void addTag(VehicleAddTagDTO dto, TokenBean bean) {
        // A missing vehicle fails early, before any tag query.
        VehicleUser vehicle = this.getById(dto.getId());
        if (vehicle == null) {
            throw new ApiException("没有此车辆");
        }
        // Reads the tag ids of the vehicle's active links (status 0, not deleted) as plain
        // objects; this list is the current state the request is compared against.
        List<Object> tags = vehicleTagRxService.getBaseMapper().selectObjs(Wrappers.lambdaQuery(VehicleTagRx.class)
                .select(VehicleTagRx::getTagId)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getVehicleId, dto.getId())
                .eq(VehicleTagRx::getStatus, 0));

        // A blank tag list means remove all: every current link is soft-deleted and nothing is
        // added.
        if (StrUtil.isBlank(dto.getTagsId())) {
            if (CollUtil.isNotEmpty(tags)) {
                vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                        .eq(VehicleTagRx::getVehicleId, dto.getId())
                        .in(VehicleTagRx::getTagId, tags)
                        .set(VehicleTagRx::getIsDeleted, 1));
            }
            return;
        }
        // The request and the current state are compared. Ids in the request but not current are
        // inserted, current ids missing from the request are soft-deleted, and ids in both are
        // left alone. With current tags a,b and a request of b,c, c is inserted and a is removed.
        List<String> split = StrUtil.split(dto.getTagsId(), ",");
        //添加标签
        List<String> save = split.stream().filter(tag -> !CollUtil.contains(tags, tag)).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(save)) {
            // Each new link records the vehicle, its owner and plate, and the operator from the
            // token.
            save.forEach(tag -> {
                VehicleTagRx vehicleTagRx = new VehicleTagRx();
                vehicleTagRx.setVehicleId(dto.getId());
                vehicleTagRx.setUserId(vehicle.getUserId());
                vehicleTagRx.setCarNo(vehicle.getCarNo());
                vehicleTagRx.setTagId((String) tag);
                vehicleTagRx.setOperationUserId(bean.getId());
                vehicleTagRx.setOperationUserName(bean.getExtra());
                vehicleTagRxService.save(vehicleTagRx);
            });
        }
        //删除已移除的标签
        List<Object> del = tags.stream().filter(tag -> !CollUtil.contains(split, tag)).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(del)) {
            vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                    .eq(VehicleTagRx::getVehicleId, dto.getId())
                    .in(VehicleTagRx::getTagId, del)
                    .set(VehicleTagRx::getIsDeleted, 1));
        }
    }


    /**
     * 车辆添加标签
     */
    public void vehicleAddTag(VehicleUser vehicleUser, String tagId, Date endTime) {
        // Looks for an active link of this tag on the vehicle. With none, a new link is created;
        // with one, only its end time changes. In both branches the vehicle row is also written
        // with updateById.
        VehicleTagRx tag = vehicleTagRxService.getOne(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getVehicleId, vehicleUser.getId())
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getTagId, tagId));
        if (tag == null) {
            editVehicleAndTagRx(vehicleUser, tagId, endTime);
        } else {
            tag.setEndTime(endTime);
            this.updateById(vehicleUser);
            vehicleTagRxService.updateById(tag);
        }
    }

    /**
     * 编辑车辆信息及标签记录
     */
    public void editVehicleAndTagRx(VehicleUser vehicleUser, String tagId, Date endTime) {
        // Builds a link holding the tag, owner, vehicle and end time; the vehicle row is updated
        // before the link is saved. Status, plate and operator are not set here.
        VehicleTagRx vehicleTagRx = new VehicleTagRx();
        vehicleTagRx.setTagId(tagId);
        vehicleTagRx.setUserId(vehicleUser.getUserId());
        vehicleTagRx.setVehicleId(vehicleUser.getId());
        vehicleTagRx.setEndTime(endTime);
        this.updateById(vehicleUser);
        vehicleTagRxService.save(vehicleTagRx);
    }

    /**
     * 获取所有车辆信息
     */
    public Page<CarDetailVo> vehicleList(String type, String vehicleTypeId, PageDTO dto, TokenBean bean, String carNo) {
        // The current term's id is passed to the mapper's page query along with the filters built
        // below.
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        QueryWrapper<VehicleUser> vehicleUserQueryWrapper = new QueryWrapper<>();
        vehicleUserQueryWrapper.eq("vu.is_deleted", 0);
        if (StrUtil.isNotEmpty(type)) {
            vehicleUserQueryWrapper.eq("vu.status", type);
        }
        // Filtering by a type also includes its direct children (rows whose parent_id is that
        // type); deeper descendants are not gathered. Type t1 with children t2 and t3 filters on
        // t1, t2 and t3.
        if (StrUtil.isNotEmpty(vehicleTypeId)) {
            List<String> vehicleTypeIds = CollUtil.newArrayList();
            vehicleTypeIds.add(vehicleTypeId);
            List<VehicleTypeVo> childrenTypes = vehicleTypeService.getBaseMapper().list(new QueryWrapper<VehicleType>().eq("parent_id", vehicleTypeId));
            if (CollUtil.isNotEmpty(childrenTypes)) {
                for (VehicleTypeVo child : childrenTypes) {
                    vehicleTypeIds.add(child.getId());
                }
            }
            vehicleUserQueryWrapper.in("vu.vehicle_type_id", vehicleTypeIds);
        }
        // Grouping by vu.id keeps one row per vehicle from the joined query.
        vehicleUserQueryWrapper.orderByDesc("vu.create_time").groupBy("vu.id");
        dto.likeColumns(vehicleUserQueryWrapper, "vu.name", "vu.car_no");
        // An exact plate filter is added on top of the page's search.
        if (StrUtil.isNotEmpty(carNo)) {
            vehicleUserQueryWrapper.eq("vu.car_no", carNo);
        }
        Page<CarDetailVo> carDetailVoPage = this.getBaseMapper().examineCarsPage(dto.pageObj(), vehicleUserQueryWrapper, currentTerm.getId());
        // An empty page returns early, before the per-record lookups.
        if (CollUtil.isEmpty(carDetailVoPage.getRecords())) {
            return carDetailVoPage;
        }
        List<CarDetailVo> records = carDetailVoPage.getRecords();
        List<String> vehicleTypeIds = records.stream().map(CarDetailVo::getVehicleTypeId).collect(Collectors.toList());
        List<VehicleType> vehicleTypes = vehicleTypeService.list(Wrappers.lambdaQuery(VehicleType.class).eq(VehicleType::getIsDeleted, 0));
        // Maps each child type id to its parent id; top-level types are left out. Each record's
        // type id is later rewritten as parent,child.
        Map<String, String> typeIdsParentIds = vehicleTypes.stream()
                .filter(vt -> Validator.isNotEmpty(vt.getParentId()))
                .collect(Collectors.toMap(DaoBase::getId, VehicleType::getParentId));
        //获取用户数量
        Set<String> userIdSet = records.stream().map(CarDetailVo::getUserId).filter(Objects::nonNull).collect(Collectors.toSet());
        ArrayList<String> uids = new ArrayList<>(userIdSet);

        List<VehicleUser> cars = this.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .in(VehicleUser::getStatus, "wait", "succeed", "expired")
                .in(VehicleUser::getUserId, uids));
        Map<String, List<VehicleUser>> carsByUserId = cars.stream().collect(Collectors.groupingBy(VehicleUser::getUserId));

        // Records without an owner get neither tags nor a car count.
        for (CarDetailVo record : records) {
            if (Validator.isNotEmpty(record.getUserId())) {
                // Loads the active tag links of this vehicle, with one query per record.
                List<VehicleTag> list = vehicleTagRxService.getBaseMapper().tagList(new QueryWrapper<VehicleTagRx>()
                        .eq("vt.is_deleted", 0)
                        .eq("vtr.status", 0)
                        .eq("vtr.vehicle_id", record.getId()));
                record.setTagList(list);
                List<VehicleUser> vehicleUsers = carsByUserId.get(record.getUserId());
                record.setCarCount(CollUtil.isEmpty(vehicleUsers) ? 0 : vehicleUsers.size());
            }
            // A type with a parent becomes parent,child, so child t2 under t1 yields t1,t2; a
            // top-level type keeps its id unchanged.
            if (Validator.isNotEmpty(typeIdsParentIds.get(record.getVehicleTypeId()))) {
                record.setVehicleTypeId(typeIdsParentIds.get(record.getVehicleTypeId()) + "," + record.getVehicleTypeId());
            } else {
                record.setVehicleTypeId(record.getVehicleTypeId());
            }
        }
        carDetailVoPage.setRecords(records);
        return carDetailVoPage;
    }

    /**
     * Returns one vehicle's detail by exact plate, with tags, the owner's car count and the
     * parent,child type id built the same way as vehicleList.
     */
    public CarDetailVo infoByCarNo(String carNo) {
        // Only a null plate is rejected here; when nothing matches, the check below fails with its
        // own message.
        Validator.validateNotNull(carNo, "车牌号不能为空");
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        QueryWrapper<VehicleUser> vehicleUserQueryWrapper = new QueryWrapper<>();
        vehicleUserQueryWrapper.eq("vu.is_deleted", 0);
        vehicleUserQueryWrapper.eq("vu.car_no", carNo);

        vehicleUserQueryWrapper.orderByDesc("vu.create_time").groupBy("vu.id");
        PageDTO pagedto = new PageDTO();
        // A page size of -1 makes MyBatis-Plus skip the limit, so page 1 holds every matching row.
        pagedto.setPageSize(-1L);
        pagedto.setPageNum(1L);
        Page<CarDetailVo> carDetailVoPage = this.getBaseMapper().examineCarsPage(pagedto.pageObj(), vehicleUserQueryWrapper, currentTerm.getId());
        // At least one record must match; only the first, the newest by create time, is returned.
        Validator.validateTrue(CollUtil.isNotEmpty(carDetailVoPage.getRecords()), "未查询到车辆信息");

        List<CarDetailVo> records = carDetailVoPage.getRecords();
        List<String> vehicleTypeIds = records.stream().map(CarDetailVo::getVehicleTypeId).collect(Collectors.toList());
        List<VehicleType> vehicleTypes = vehicleTypeService.list(Wrappers.lambdaQuery(VehicleType.class).eq(VehicleType::getIsDeleted, 0));
        Map<String, String> typeIdsParentIds = vehicleTypes.stream()
                .filter(vt -> Validator.isNotEmpty(vt.getParentId()))
                .collect(Collectors.toMap(DaoBase::getId, VehicleType::getParentId));
        // Unlike vehicleList, this loads every waiting, approved or expired vehicle of all users
        // and groups the ones that have an owner; rows without an owner go into emptyCars, which
        // is not read further.
        List<VehicleUser> cars = this.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .in(VehicleUser::getStatus, "wait", "succeed", "expired"));
        List<VehicleUser> notEmptyCars = CollUtil.newArrayList();
        List<VehicleUser> emptyCars = CollUtil.newArrayList();
        cars.forEach(e -> {
            if (Validator.isNotEmpty(e.getUserId())) {
                notEmptyCars.add(e);
            } else {
                emptyCars.add(e);
            }
        });
        Map<String, List<VehicleUser>> carsByUserId = notEmptyCars.stream().collect(Collectors.groupingBy(VehicleUser::getUserId));

        for (CarDetailVo record : records) {
            if (Validator.isNotEmpty(record.getUserId())) {
                List<VehicleTag> list = vehicleTagRxService.getBaseMapper().tagList(new QueryWrapper<VehicleTagRx>()
                        .eq("vt.is_deleted", 0)
                        .eq("vtr.status", 0)
                        .eq("vtr.vehicle_id", record.getId()));
                record.setTagList(list);
                List<VehicleUser> vehicleUsers = carsByUserId.get(record.getUserId());
                record.setCarCount(CollUtil.isEmpty(vehicleUsers) ? 0 : vehicleUsers.size());
            }
            if (Validator.isNotEmpty(typeIdsParentIds.get(record.getVehicleTypeId()))) {
                record.setVehicleTypeId(typeIdsParentIds.get(record.getVehicleTypeId()) + "," + record.getVehicleTypeId());
            } else {
                record.setVehicleTypeId(record.getVehicleTypeId());
            }
        }
        carDetailVoPage.setRecords(records);
        return carDetailVoPage.getRecords().get(0);
    }

    /**
     * Lists the caller's own vehicles, leaving out cancelled ones. It adds the per-record states
     * that vehicleList lacks: change and renewal status, a temporary-plate flag, a near-expiry
     * flag, a blacklist flag and a jgl status.
     */
    public Page<CarDetailVo> myVehicleList(String type, String vehicleTypeId, PageDTO dto, TokenBean bean) {
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        QueryWrapper<VehicleUser> vehicleUserQueryWrapper = new QueryWrapper<>();
        vehicleUserQueryWrapper.eq("vu.is_deleted", 0);
        vehicleUserQueryWrapper.eq("vu.user_id", bean.getId()).ne("vu.status", "cancel");
        if (StrUtil.isNotEmpty(type)) {
            vehicleUserQueryWrapper.eq("vu.status", type);
        }
        if (StrUtil.isNotEmpty(vehicleTypeId)) {
            List<String> vehicleTypeIds = CollUtil.newArrayList();
            vehicleTypeIds.add(vehicleTypeId);
            List<VehicleTypeVo> childrenTypes = vehicleTypeService.getBaseMapper().list(new QueryWrapper<VehicleType>().eq("parent_id", vehicleTypeId));
            if (CollUtil.isNotEmpty(childrenTypes)) {
                for (VehicleTypeVo child : childrenTypes) {
                    vehicleTypeIds.add(child.getId());
                }
            }
            vehicleUserQueryWrapper.in("vu.vehicle_type_id", vehicleTypeIds);
        }
        vehicleUserQueryWrapper.orderByDesc("vu.create_time").groupBy("vu.id");
        dto.likeColumns(vehicleUserQueryWrapper, "vu.name", "vu.car_no");
        Page<CarDetailVo> carDetailVoPage = this.getBaseMapper().examineCarsPage(dto.pageObj(), vehicleUserQueryWrapper, currentTerm.getId());
        if (CollUtil.isEmpty(carDetailVoPage.getRecords())) {
            return carDetailVoPage;
        }
        List<CarDetailVo> records = carDetailVoPage.getRecords();

        // Car counts here cover only the caller's waiting, approved and expired vehicles, so every
        // record shows the caller's total.
        List<VehicleUser> cars = this.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .eq(VehicleUser::getUserId, bean.getId())
                .in(VehicleUser::getStatus, "wait", "succeed", "expired"));
        List<VehicleUser> notEmptyCars = CollUtil.newArrayList();
        List<VehicleUser> emptyCars = CollUtil.newArrayList();
        cars.forEach(e -> {
            if (Validator.isNotEmpty(e.getUserId())) {
                notEmptyCars.add(e);
            } else {
                emptyCars.add(e);
            }
        });
        // Starts as an empty map, so get returns null instead of failing when the caller has no
        // counted vehicles.
        Map<String, List<VehicleUser>> carsByUserId = new HashMap<>();
        if (CollUtil.isNotEmpty(notEmptyCars)) {
            carsByUserId = notEmptyCars.stream().collect(Collectors.groupingBy(VehicleUser::getUserId));
        }

        for (CarDetailVo record : records) {
            if (Validator.isNotEmpty(record.getUserId())) {
                List<VehicleTag> list = vehicleTagRxService.getBaseMapper().tagList(new QueryWrapper<VehicleTagRx>()
                        .eq("vt.is_deleted", 0)
                        .eq("vtr.status", 0)
                        .eq("vtr.vehicle_id", record.getId()));
                record.setTagList(list);
                List<VehicleUser> vehicleUsers = carsByUserId.get(record.getUserId());
                record.setCarCount(CollUtil.isEmpty(vehicleUsers) ? 0 : vehicleUsers.size());
            }
            // The same wrapper, sorted newest first by vc.create_time and limited to one row, is
            // passed to both changeDetail and renewalDetail.
            QueryWrapper<VehicleChange> queryWrapper = new QueryWrapper<VehicleChange>()
                    .eq("vu.is_deleted", 0)
                    .eq("vu.id", record.getId()).orderByDesc("vc.create_time").last("limit 1");
            ChangeExamineVO change = vehicleChangeMapper.changeDetail(queryWrapper);
            // isTemporary is true only when the latest change has useStatus 1, the value
            // examineChange sets for a temporary plate inside its date window.
            record.setIsTemporary(false);
            if (change != null) {
                record.setChangeStatus(change.getStatus());
                if (change.getUseStatus() != null && change.getUseStatus() == 1) {
                    record.setIsTemporary(true);
                }
            }
            ChangeExamineVO renewal = vehicleChangeMapper.renewalDetail(queryWrapper);
            if (renewal != null) {
                record.setRenewalStatus(renewal.getStatus());
            }

            //是否临期
            record.setIsExpire(0);
            // A record without an expiry leaves the loop here through continue, so its blacklist
            // flag and jgl status stay unset and isExpire stays 0.
            if (StrUtil.isBlank(record.getExpireTime())) {
                continue;
            }
            // Flags an expiry that is within 7 days or already past, meaning now plus 7 days is
            // later than the expiry date. On 1 May, an expiry of 5 May gives 8 May > 5 May, so the
            // flag is 1; an expiry of 20 May gives 0.
            if (DateUtil.compare(DateUtil.offsetDay(DateUtil.date(), 7), DateUtil.parseDate(record.getExpireTime())) > 0) {
                record.setIsExpire(1);
            }


            //列入黑名单
            VehicleTagRx hmd = vehicleTagRxMapper.selectOne(Wrappers.lambdaQuery(VehicleTagRx.class)
                    .eq(VehicleTagRx::getIsDeleted, 0)
                    .eq(VehicleTagRx::getStatus, 0)
                    .eq(VehicleTagRx::getVehicleId, record.getId())
                    .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd").last("limit 1"));
            // The blacklist flag reflects an active vehicle_tag_hmd link on this vehicle, not on
            // its owner as in registration.
            record.setIsBlacklist(false);
            if (hmd != null) {
                record.setIsBlacklist(true);
            }

            // jgl status is no when the plate has no jgl row. It is yes when the plate has one but
            // the vehicle has no jgl change record. Otherwise it is the status of the newest jgl
            // change, which is also attached to the record.
            VehicleJgl one = vehicleJglMapper.selectOne(Wrappers.lambdaQuery(VehicleJgl.class).eq(VehicleJgl::getCarNo, record.getCarNo()).eq(VehicleJgl::getIsDeleted, 0).last("limit 1"));
            if (one == null) {
                record.setJglStatus("no");
            } else {
                // 最近一次jgl类型的变更记录
                VehicleChange jglRecord = vehicleChangeMapper.selectOne(Wrappers.lambdaQuery(VehicleChange.class)
                        .eq(VehicleChange::getIsDeleted, 0)
                        .eq(VehicleChange::getVehicleId, record.getId())
                        .orderByDesc(VehicleChange::getCreateTime)
                        .eq(VehicleChange::getType, "jgl").last("limit 1"));
                if (jglRecord == null) {
                    record.setJglStatus("yes");
                } else {
                    record.setJglStatus(jglRecord.getStatus());
                    record.setJglRecord(jglRecord);
                }
            }
        }
        carDetailVoPage.setRecords(records);

        return carDetailVoPage;
    }

    /**
     * 批量导入标签
     */
    public String importTag(FileDTO dto, TokenBean bean) {
        // The uploaded path is resolved inside the upload root, and only xls or xlsx files are
        // accepted.
        File file = uploadedFile(dto);
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<ImportVehicleTagDTO> dataList = new ArrayList<>();
        List<ImportVehicleTagDTO> errorList = new ArrayList<>();

        // Two header rows are skipped, and every data row is trimmed and kept in memory in
        // dataList before processing starts.
        EasyExcelFactory.read(file, ImportVehicleTagDTO.class, new ReadListener<ImportVehicleTagDTO>() {
            @Override
            public void invoke(ImportVehicleTagDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {
            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();
        // Lookups are loaded once before processing: vehicles keyed by plate, tags keyed by name,
        // and active tag links grouped by vehicle. They are not refreshed while batches run.
        List<VehicleUser> cars = this.list(Wrappers.lambdaQuery(VehicleUser.class).eq(VehicleUser::getIsDeleted, 0));
        Map<String, VehicleUser> carsByNO = CollUtil.fieldValueMap(cars, "carNo");
        List<VehicleTag> tags = vehicleTagService.list(Wrappers.lambdaQuery(VehicleTag.class).eq(VehicleTag::getIsDeleted, 0));
        Map<String, VehicleTag> tagsByName = CollUtil.fieldValueMap(tags, "name");
        List<VehicleTagRx> tagRxes = vehicleTagRxService.list(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .isNotNull(VehicleTagRx::getVehicleId));
        Map<String, List<VehicleTagRx>> tagsRxByVehicleId = tagRxes.stream().collect(Collectors.groupingBy(VehicleTagRx::getVehicleId));
        // The rows go to coreLogService.addProcess with a consumer. Its batchHandler processes a
        // list of rows and returns the number saved, and its getResultFile writes the collected
        // failures to a workbook. The returned process id is what this method gives back.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入车辆标签", dataList, new ProcessImportConsumer<ImportVehicleTagDTO>() {
            @Override
            public int batchHandler(List<ImportVehicleTagDTO> list) {
                List<VehicleTagRx> successList = new ArrayList<>();
                List<VehicleUser> vehicleSuccessList = new ArrayList<>();
                // Each row is checked on its own. Any exception marks that row with its message
                // and adds it to errorList, which is shared across batches and read by
                // getResultFile.
                for (ImportVehicleTagDTO data : list) {
                    try {
                        Validator.validateNotEmpty(data.getTag(), "标签未填写");
                        Validator.validateNotEmpty(data.getCarNo(), "车牌号未填写");
                        VehicleUser vehicleUser = carsByNO.get(data.getCarNo());
                        Validator.validateNotNull(vehicleUser, "不存在当前车牌号车辆");
                        // 去重
                        List<String> tags = StrUtil.split(data.getTag(), ",")
                                .stream().distinct().collect(Collectors.toList());
                        List<String> collect = tags.stream().filter(tag -> !tagsByName.containsKey(tag)).collect(Collectors.toList());
                        // Every tag name must match a non-deleted tag, otherwise the row fails.
                        Validator.validateFalse(CollUtil.isNotEmpty(collect), "标签中不存在规定标签");
                        List<VehicleTagRx> userTags = tagsRxByVehicleId.get(vehicleUser.getId());
                        List<VehicleTagRx> rowTags = new ArrayList<>();
                        // If any tag is already active on the vehicle, the whole row fails.
                        // rowTags joins successList only after this loop, so none of that row's
                        // links are saved.
                        tags.forEach(tag -> {
                            VehicleTag vehicleTag = tagsByName.get(tag);
                            boolean b = userTags != null && userTags.stream().anyMatch(t -> StrUtil.equals(vehicleTag.getId(), t.getTagId()));
                            if (!b) {
                                VehicleTagRx vehicleTagRx = new VehicleTagRx();
                                vehicleTagRx.setTagId(tagsByName.get(tag).getId());
                                vehicleTagRx.setVehicleId(vehicleUser.getId());
                                vehicleTagRx.setUserId(vehicleUser.getUserId());
                                vehicleTagRx.setCarNo(vehicleUser.getCarNo());
                                vehicleTagRx.setOperationUserId(bean.getId());
                                vehicleTagRx.setOperationUserName(bean.getExtra());
                                rowTags.add(vehicleTagRx);
                            } else {
                                throw new ApiException(StrUtil.format("当前车辆存在{}标签",tag));
                            }
                        });
                        successList.addAll(rowTags);
                        // The vehicle is queued once per new link, so a row adding two tags queues
                        // it twice.
                        rowTags.forEach(t -> vehicleSuccessList.add(vehicleUser));
                    } catch (Exception e) {
                        data.setError(e.getMessage());
                        errorList.add(data);
                    }
                }
                // Vehicles are rewritten by id, then the new links are saved in one batch; the
                // returned count is links, not rows.
                VehicleUserService.this.updateBatchById(vehicleSuccessList);
                vehicleTagRxService.saveBatch(successList);
                return successList.size();
            }

            @Override
            public String getResultFile() {
                // An empty string means no failures. Otherwise the failed rows and their error
                // column are written to a random xlsx under the upload path, and the context path
                // plus its http path is returned.
                String path = "";
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportVehicleTagDTO.class).sheet("导出失败数据").doWrite(errorList);
                    path = globalConfig.getContextPath() + xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 单个注销
     */
    public void cancel(ExamineCancelDTO dto, TokenBean tokenBean) {
        // A cancel reason is required before the vehicle is loaded.
        Validator.validateNotEmpty(dto.getCancelRemark(), "撤销原因未填写");
        VehicleUser vehicleUser = this.getById(dto.getId());
        if (vehicleUser == null) {
            throw new ApiException("不存在当前车辆");
        }
        // Loads the owner's approved and expired vehicles and appends the target when it is not
        // among them, so the target is always part of the batch update.
        List<VehicleUser> vehicle = this.getVehicle(vehicleUser.getUserId(), false, true, false);
        if (vehicle.stream().noneMatch(v -> StrUtil.equals(v.getId(), dto.getId()))) {
            vehicle.add(vehicleUser);
        }
        // Closes the gap in the sort order: each vehicle sorted after the target moves up by one.
        // Sorts 1, 2, 3 with the target at 2 become 1, cancelled 2, and 2. The target gets status
        // cancel, the reason and the operator. If the target has no sort, no sorts change.
        vehicle = vehicle.stream().peek(v -> {
            if (vehicleUser.getSort() != null && v.getSort() != null && v.getSort() > vehicleUser.getSort()) {
                v.setSort(v.getSort() - 1);
            }
            if (StrUtil.equals(v.getId(), dto.getId())) {
                v.setStatus("cancel");
                v.setCancelRemark(dto.getCancelRemark());
                v.setCancelOperatorId(tokenBean.getId());
                v.setCancelOperatorName(tokenBean.getExtra());
            }
        }).collect(Collectors.toList());
        // The owner notifications, an in-app message and MSG0026 with plate and reason, are sent
        // only when the vehicle has an owner id.
        if (Validator.isNotEmpty(vehicleUser.getUserId())) {
            vehicleUserMessageService.addMessage(vehicleUser.getUserId(), StrUtil.format("您的机动车申请已注销"), "vehicleExamineCancel", vehicleUser.getId());
            HashMap<String, Object> params = new HashMap<>();
            params.put("plateNo", vehicleUser.getCarNo());
            params.put("reason", dto.getCancelRemark());
            ApiMsg apiMsg = new ApiMsg("MSG0026", vehicleUser.getUserId(), "机动车注销", "student/vehicle");
            apiMsg.setParams(params);
            messageSendUtil.sendMsg(apiMsg, vehicleUser.getNo());
        }
        // Every vehicle in the list is written, including those whose sort did not change.
        this.updateBatchById(vehicle);
    }

    /**
     * 批量注销
     */
    public String batchCancel(FileDTO dto, TokenBean tokenBean) {
        // Uses the same upload checks and the same two-header-row read as the tag import.
        File file = uploadedFile(dto);
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<VehicleCancelDTO> dataList = new ArrayList<>();
        List<VehicleCancelDTO> errorList = new ArrayList<>();
        EasyExcelFactory.read(file, VehicleCancelDTO.class, new ReadListener<VehicleCancelDTO>() {
            @Override
            public void invoke(VehicleCancelDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {
            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();
        // Only approved or expired vehicles can be cancelled; a plate in any other state counts as
        // missing.
        List<VehicleUser> cars = this.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                        .in(VehicleUser::getStatus, "succeed", "expired"));
        Map<String, VehicleUser> carsByNO = CollUtil.fieldValueMap(cars, "carNo");
        CoreLogProcess coreLogProcess = coreLogService.addProcess("车辆批量撤销", dataList, new ProcessImportConsumer<VehicleCancelDTO>() {
            @Override
            public int batchHandler(List<VehicleCancelDTO> list) {
                List<VehicleUser> successList = new ArrayList<>();
                for (VehicleCancelDTO data : list) {
                    // Each found vehicle only gets status cancel, the sheet's remark and the
                    // operator; unlike cancel, no sort values shift and no messages are sent.
                    try {
                        Validator.validateNotEmpty(data.getCarNo(), "车牌号未填写");
                        VehicleUser vehicleUser = carsByNO.get(data.getCarNo());
                        Validator.validateNotNull(vehicleUser, "不存在当前车牌号车辆或该车辆不是正常状态");
                        vehicleUser.setStatus("cancel");
                        vehicleUser.setCancelRemark(data.getRemark());
                        vehicleUser.setCancelOperatorId(tokenBean.getId());
                        vehicleUser.setCancelOperatorName(tokenBean.getExtra());
                        successList.add(vehicleUser);
                    } catch (Exception e) {
                        data.setError(e.getMessage());
                        errorList.add(data);
                    }
                }
                // The successful rows of the batch are written together by id.
                VehicleUserService.this.updateBatchById(successList);
                return successList.size();
            }

            @Override
            public String getResultFile() {
                String path = "";
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    // The failure workbook sizes each column to its longest content.
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), VehicleCancelDTO.class)
                            .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                            .sheet("导出失败数据").doWrite(errorList);
                    path = globalConfig.getContextPath() + xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Reviews a renewal request stored as a VehicleChange row. Approval restores the vehicle to
     * succeed with the new expiry. Both outcomes update the request and message the owner, and
     * either may push a monthly record to the fee module.
     */
    public void examineRenewal(RenewalExamineDTO dto) {
        VehicleChange renewal = vehicleChangeMapper.selectById(dto.getId());
        renewal.setStatus(dto.getStatus());
        // A blank remark is stored as an empty string.
        renewal.setExamineRemark(StrUtil.isNotBlank(dto.getExamineRemark()) ? dto.getExamineRemark() : "");
        VehicleUser vehicleUser = this.getById(renewal.getVehicleId());
        if (vehicleUser == null) {
            throw new ApiException("不存在该车辆");
        }
        ApiMsg apiMsg;
        if (StrUtil.equals(dto.getStatus(), "succeed")) {
            // 有效期恢复正常
            vehicleUser.setExpireTime(dto.getExpireTime());
            vehicleUser.setStatus("succeed");

            // The expiry check runs after the fields are set on the object but before updateById,
            // so a past date ends the call without writing the vehicle.
            if (Validator.isNotNull(dto.getExpireTime())) {
                Validator.validateTrue(DateUtil.compare(dto.getExpireTime(), DateUtil.date()) > 0, "到期时间必须大于当前时间");
            }
            this.updateById(vehicleUser);
            //若到期时间不为空  即为到期续期
            if (Validator.isNotNull(dto.getExpireTime())) {
                //续期即解除到期标签
                vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                        .eq(VehicleTagRx::getVehicleId, vehicleUser.getId())
                        .eq(VehicleTagRx::getTagId, "vehicle_tag_expired")
                        .set(VehicleTagRx::getIsDeleted, 1));
                //通知费用模块更新该车信息
                JSONObject jsonObject = new JSONObject();
                // A non-null expiry marks an expiry renewal: the vehicle's expired-tag links are
                // soft-deleted and the fee module is told to refresh this plate.
                jsonObject.put("plateNo", vehicleUser.getCarNo());
                String post = OkHttpUtil.post(StrUtil.format("{}/vfee/comm/edit/monthly", globalConfig.getHost()), jsonObject, 15000);
                LogFactory.get().info("post: " + post);
            }

            // The request row also keeps the approved expiry.
            renewal.setExpireTime(dto.getExpireTime());
            apiMsg = new ApiMsg("MSG0007", vehicleUser.getUserId(), "机动车续期审核通过", "student/vehicle");
        } else {
            apiMsg = new ApiMsg("MSG0008", vehicleUser.getUserId(), "机动车续期审核不通过", "student/vehicle");
        }
        // The request row is saved for both outcomes.
        vehicleChangeMapper.updateById(renewal);


        vehicleUserMessageService.addMessage(vehicleUser.getUserId(),
                StrUtil.format("您的车辆({})续期申请审核{}", vehicleUser.getCarNo(), StrUtil.equals(dto.getStatus(), "succeed") ? "已通过" : "未通过"), "renewalExamine", dto.getId());

        // The plate type name for the notification is empty when the type row is missing or
        // deleted.
        VehicleType vehicleType = vehicleTypeService.getOne(new QueryWrapper<VehicleType>().eq("id", vehicleUser.getVehicleTypeId()).eq("is_deleted", 0));
        apiMsg.getParams().put("plateNo", vehicleUser.getCarNo());
        apiMsg.getParams().put("plateType", vehicleType == null ? "" : vehicleType.getName());
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, vehicleUser.getNo());

        // 月租申请自动录入
        JSONObject json = new JSONObject();
        // Uses the same monthlyapply scan and fee-module push as examine, driven by this DTO's
        // form body and type.
        Boolean monthlyApply = false;
        JSONArray objects = JSONObject.parseArray(dto.getFormBody());
        if (CollUtil.isNotEmpty(objects)) {
            for (Object jo : objects) {
                json = JSONObject.parseObject(jo.toString());
                String type = json.getString("type");
                if (type.equals("monthlyapply")) {
                    monthlyApply = true;
                    break;
                }
            }
        }
        if (StrUtil.equals(dto.getType(), "waitPay") && monthlyApply) {
            if (StrUtil.isNotEmpty(dto.getStatus()) && dto.getStatus().equals("succeed")) {
                long month = DateUtil.betweenMonth(dto.getExpireTime(), DateUtil.date(), true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", dto.getPhone());
                jsonObject.put("plateNo", dto.getPlateNo());
                jsonObject.put("month", month);
                jsonObject.put("userName", dto.getUserName());
                jsonObject.put("status", "待支付");
                JSONArray jsonArray = JSONObject.parseArray(dto.getFormBody());
                if (CollUtil.isNotEmpty(jsonArray)) {
                    for (Object jo : jsonArray) {
                        JSONObject json1 = JSONObject.parseObject(jo.toString());
                        String name = json1.getString("name");
                        if (name.equals("行驶证")) {
                            String value = json1.getString("value");
                            JSONArray jsonArray1 = JSONObject.parseArray(value);
                            Object firstItem = jsonArray1.get(0);
                            if (!value.startsWith("[{key:")) {
                                jsonObject.put("carLicenseUrl", firstItem);
                            } else {
                                JSONObject obj = JSONObject.parseObject(firstItem.toString());
                                jsonObject.put("carLicenseUrl", obj.getString("key"));
                            }

                        }
                        if (name.equals("驾驶证")) {
                            String value = json1.getString("value");
                            JSONArray jsonArray1 = JSONObject.parseArray(value);
                            Object firstItem = jsonArray1.get(0);
                            if (!value.startsWith("[{key:")) {
                                jsonObject.put("driveLicenseUrl", firstItem);
                            } else {
                                JSONObject obj = JSONObject.parseObject(firstItem.toString());
                                jsonObject.put("driveLicenseUrl", obj.getString("key"));
                            }

                        }

                    }
                }
                String value = json.getString("value");
                if (StrUtil.isNotEmpty(value)) {
                    JSONObject obj = JSONObject.parseObject(value);
                    jsonObject.put("monthlyMenuId", obj.getString("id"));
                    jsonObject.put("monthlyMenuName", obj.getString("name"));
                }
                LogFactory.get().info("json" + jsonObject);
                String post = OkHttpUtil.post(StrUtil.format("{}/vfee/manager/monthly/record/add_monthly_record", globalConfig.getHost()), jsonObject, 15000);
                LogFactory.get().info("post" + post);
            }
        }

    }

    /**
     * 批量导入解除标签
     */
    public String importCancelTag(FileDTO dto, TokenBean bean) {
        // Uses the same upload checks and the same two-header-row read as importTag.
        File file = uploadedFile(dto);
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<ImportVehicleTagDTO> dataList = new ArrayList<>();
        List<ImportVehicleTagDTO> errorList = new ArrayList<>();

        EasyExcelFactory.read(file, ImportVehicleTagDTO.class, new ReadListener<ImportVehicleTagDTO>() {
            @Override
            public void invoke(ImportVehicleTagDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {
            }
        }).autoTrim(true).headRowNumber(2).sheet().doRead();
        List<VehicleUser> cars = this.list(Wrappers.lambdaQuery(VehicleUser.class).eq(VehicleUser::getIsDeleted, 0));
        Map<String, VehicleUser> carsByNO = CollUtil.fieldValueMap(cars, "carNo");
        // Tags vehicle_tag_temporary and vehicle_tag_hmd are left out of the name map, so a row
        // naming either fails the name check and cannot be removed through this import.
        List<VehicleTag> tags = vehicleTagService.list(Wrappers.lambdaQuery(VehicleTag.class)
                .eq(VehicleTag::getIsDeleted, 0)
                .notIn(VehicleTag::getId, "vehicle_tag_temporary", "vehicle_tag_hmd"));
        Map<String, VehicleTag> tagsByName = CollUtil.fieldValueMap(tags, "name");
        List<VehicleTagRx> tagRxList = vehicleTagRxService.list(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .isNotNull(VehicleTagRx::getVehicleId));
        Map<String, List<VehicleTagRx>> tagRxByVehicleId = tagRxList.stream().collect(Collectors.groupingBy(VehicleTagRx::getVehicleId));
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入车辆标签", dataList, new ProcessImportConsumer<ImportVehicleTagDTO>() {
            @Override
            public int batchHandler(List<ImportVehicleTagDTO> list) {
                List<VehicleUser> vehicleSuccessList = new ArrayList<>();
                for (ImportVehicleTagDTO data : list) {
                    try {
                        Validator.validateNotEmpty(data.getTag(), "标签未填写");
                        Validator.validateNotEmpty(data.getCarNo(), "车牌号未填写");
                        VehicleUser vehicleUser = carsByNO.get(data.getCarNo());
                        Validator.validateNotNull(vehicleUser, "不存在当前车牌号车辆");
                        //  ","分割标签
                        List<String> tags = StrUtil.split(data.getTag(), ",").stream().distinct().collect(Collectors.toList());
                        List<String> collect = tags.stream().filter(tag -> !tagsByName.containsKey(tag)).collect(Collectors.toList());
                        Validator.validateFalse(CollUtil.isNotEmpty(collect), "标签中不存在能导入标签");
                        List<VehicleTagRx> tagRxes = tagRxByVehicleId.get(vehicleUser.getId());
                        // Every named tag must be active on the vehicle; a single missing tag
                        // fails the whole row before anything changes.
                        tags.forEach(t -> {
                            VehicleTag vehicleTag = tagsByName.get(t);
                            boolean b = tagRxes != null && tagRxes.stream().anyMatch(tag -> StrUtil.equals(vehicleTag.getId(), tag.getTagId()));
                            Validator.validateTrue(b, "该车辆不存在该标签");
                        });
                        // Unlike the add import, links are soft-deleted right away for each valid
                        // row instead of in one batch at the end.
                        vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                                .eq(VehicleTagRx::getVehicleId, vehicleUser.getId())
                                .in(VehicleTagRx::getTagId, tags.stream().map(tag -> tagsByName.get(tag).getId()).collect(Collectors.toList()))
                                .set(VehicleTagRx::getIsDeleted, 1));
                        vehicleSuccessList.add(vehicleUser);
                    } catch (Exception e) {
                        data.setError(e.getMessage());
                        errorList.add(data);
                    }
                }
                // Each successful row writes its vehicle back once, and the returned count is the
                // number of rows.
                VehicleUserService.this.updateBatchById(vehicleSuccessList);
                return vehicleSuccessList.size();
            }

            @Override
            public String getResultFile() {
                String path = "";
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportVehicleTagDTO.class).sheet("导出失败数据").doWrite(errorList);
                    path = globalConfig.getContextPath() + xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 变更审核
     */
    public void examineChange(ExamineDTO dto) {
        // Loads the change request; a blank remark is stored as an empty string.
        VehicleChange change = vehicleChangeMapper.selectById(dto.getId());
        change.setStatus(dto.getStatus());
        change.setExamineRemark(StrUtil.isNotBlank(dto.getExamineRemark()) ? dto.getExamineRemark() : "");
        VehicleUser vehicleUser = this.getById(change.getVehicleId());
        if (vehicleUser == null) {
            throw new ApiException("不存在该车辆");
        }
        ApiMsg apiMsg;
        if (StrUtil.equals(dto.getStatus(), "succeed")) {
            // A forever-change replaces the plate for good and marks the request used up
            // (useStatus 2).
            if (StrUtil.equals(change.getType(), "forever-change")) {
                // 永久变更车牌
                change.setUseStatus(2);
                vehicleUser.setCarNo(change.getNewCarNo());
            } else if (DateUtil.compare(DateUtil.date(), change.getStartTime(), "yyyy-MM-dd") >= 0 && DateUtil.compare(DateUtil.date(), change.getExpireTime(), "yyyy-MM-dd") <= 0) {
                // 在变更时间范围内
                change.setUseStatus(1);
                // Other changes are temporary. Dates compare as yyyy-MM-dd strings, so only the
                // day counts. With a window of 3 to 10 May, an approval any time on 10 May falls
                // inside it, useStatus becomes 1 and the plate switches now. After the window
                // useStatus becomes 2 and the plate stays; before it, useStatus is left unchanged.
                vehicleUser.setCarNo(change.getNewCarNo());
                this.updateById(vehicleUser);
            } else if (DateUtil.compare(DateUtil.date(), change.getExpireTime(), "yyyy-MM-dd") > 0) {
                // 变更失效
                change.setUseStatus(2);
            }
            // The vehicle row is written in every approved case; inside the window it is written
            // twice.
            this.updateById(vehicleUser);
            apiMsg = new ApiMsg("MSG0009", vehicleUser.getUserId(), "机动车信息变更审核通过", "student/vehicle");
        } else {
            apiMsg = new ApiMsg("MSG0010", vehicleUser.getUserId(), "机动车信息变更审核不通过", "student/vehicle");
        }
        vehicleChangeMapper.updateById(change);

        // The message always uses the request's old and new plates, whichever branch ran.
        vehicleUserMessageService.addMessage(vehicleUser.getUserId(),
                StrUtil.format("您的车辆({})临时换成({})的申请审核{}", change.getCarNo(), change.getNewCarNo(), StrUtil.equals(dto.getStatus(), "succeed") ? "已通过" : "未通过"), "changeExamine", dto.getId());
        // The notification carries the vehicle's plate as it stands after the review.
        apiMsg.getParams().put("plateNo", vehicleUser.getCarNo());
        SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg, vehicleUser.getNo());


        // The fee module learns of the plate switch only when the review passed and the vehicle
        // now carries the new plate, which holds after a forever-change or inside the window.
        if (StrUtil.equals(dto.getStatus(), "succeed") && StrUtil.equals(vehicleUser.getCarNo(), change.getNewCarNo())) {
            JSONObject carNoChange=new JSONObject();
            carNoChange.put("oldCarNo",change.getCarNo());
            carNoChange.put("newCarNo",change.getNewCarNo());
            String resp = OkHttpUtil.post(StrUtil.format("{}/vfee/change_car", globalConfig.getHost()),carNoChange, 15000);
            LogFactory.get().info("resp: {}", resp);
        }
    }


    /**
     * Imports approved vehicles from a sheet with three header rows. Each row must give an
     * applicant whose number resolves to a cached user with the same name, a plate not already
     * held, a known type and a valid date. Per-role caps, parking areas, sort order and a first
     * score row for the term are applied before the vehicles are saved.
     */
    public String importVehicle(FileDTO dto, TokenBean bean) {
        File file = uploadedFile(dto);
        if (!CollUtil.newArrayList("xls", "xlsx").contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<ImportVehicleDTO> dataList = new ArrayList<>();
        List<ImportVehicleDTO> errorList = new ArrayList<>();
        List<VehicleUserScore> addUserScoreList = new ArrayList<>();

        EasyExcelFactory.read(file, ImportVehicleDTO.class, new ReadListener<ImportVehicleDTO>() {
            @Override
            public void invoke(ImportVehicleDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {
            }
        }).autoTrim(true).sheet().headRowNumber(3).doRead();

        // Loads existing vehicles other than refused or cancelled ones. They are used to reject
        // plates already taken and to count each owner's non-waiting vehicles for sort; vehicles
        // with no owner are grouped under 0.
        List<VehicleUser> cars = this.getVehicle(null, false, false, true);
        Map<String, VehicleUser> carsByNO = CollUtil.fieldValueMap(cars, "carNo");

        Map<String, List<VehicleUser>> vehicleByUserId = cars.stream().collect(Collectors.groupingBy(x -> Optional.ofNullable(x.getUserId()).orElse("0")));
        //获取每个人最大车辆数
        // 老师每人最多登记车辆数
        CoreConfigEnum maxEnumTeacher = coreConfigEnumMapper.selectOne(Wrappers.lambdaQuery(CoreConfigEnum.class)
                .eq(CoreConfigEnum::getIsDeleted, 0)
                .eq(CoreConfigEnum::getType, "teacher_vehicle_num_max")
                .last("limit 1"));
        // 学生每人最多登记车辆数
        CoreConfigEnum maxEnumStudent = coreConfigEnumMapper.selectOne(Wrappers.lambdaQuery(CoreConfigEnum.class)
                .eq(CoreConfigEnum::getIsDeleted, 0)
                .eq(CoreConfigEnum::getType, "student_vehicle_num_max")
                .last("limit 1"));
        // Per-owner counts for the cap include waiting and approved vehicles only. This map lives
        // outside the batches and is raised for each accepted row, so the cap holds across the
        // whole file.
        List<VehicleUser> carNumList = this.getBaseMapper()
                .selectList(new QueryWrapper<VehicleUser>()
                        .eq("is_deleted", 0)
                        .in("status", "wait", "succeed"));

        Map<String, List<VehicleUser>> carListByUserId = carNumList.stream().collect(Collectors.groupingBy(x -> Optional.ofNullable(x.getUserId()).orElse("0")));
        Map<String, Integer> carNumByUserId = new HashMap<>();
        carListByUserId.forEach((k, v) -> {
            carNumByUserId.put(k, v.size());
        });

        // Types are matched by name, and areas by name among non-public parking areas only.
        List<VehicleType> vehilceTypeeList = vehicleTypeService.list(Wrappers.lambdaQuery(VehicleType.class).eq(VehicleType::getIsDeleted, 0));
        Map<String, VehicleType> vehicleTypeMap = CollUtil.fieldValueMap(vehilceTypeeList, "name");

        // Existing score rows of the current term, keyed by user id. New ones created during the
        // import are added to this map, so a user gets at most one.
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        List<VehicleUserScore> userScoreList = vehicleUserScoreService.list(Wrappers.lambdaQuery(VehicleUserScore.class)
                .eq(VehicleUserScore::getIsDeleted, 0)
                .eq(VehicleUserScore::getTermId, currentTerm.getId()));
        Map<String, VehicleUserScore> userIdScoreMap = CollUtil.fieldValueMap(userScoreList, "userId");
        List<VehicleAreaVo> vehicleAreaVos = areaList();
        if (CollUtil.isNotEmpty(vehicleAreaVos)) {
            vehicleAreaVos = vehicleAreaVos.stream().filter(area -> area.getIsPublic() == 0).collect(Collectors.toList());
        }
        Map<String, VehicleAreaVo> areaByName = CollUtil.fieldValueMap(vehicleAreaVos, "name");

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入车辆", dataList, new ProcessImportConsumer<ImportVehicleDTO>() {
            @Override
            public int batchHandler(List<ImportVehicleDTO> list) {
                List<VehicleUser> vehicleSuccessList = new ArrayList<>();
                // vehicleSort and importCarNo are created per call of batchHandler, so continuing
                // the sort and detecting duplicate plates apply within one batch.
                Map<String, Integer> vehicleSort = new HashMap<>();
                Map<String, ImportVehicleDTO> importCarNo = new HashMap<>();
                for (ImportVehicleDTO data : list) {
                    try {
                        Validator.validateNotEmpty(data.getName(), "申请人姓名未填写");
                        Validator.validateNotEmpty(data.getCarNo(), "车牌号未填写");
                        Validator.validateNotEmpty(data.getExpireTime(), "到期时间未填写");
                        Validator.validateNotEmpty(data.getVehicleType(), "车辆类型未填写");
                        // Parsing the expiry only checks its format; a bad date throws
                        // DateException, which is recorded as a date-format error.
                        DateUtil.parseDate(data.getExpireTime());
                        if (Validator.isNotEmpty(data.getCarNumberType())) {
                            Validator.validateTrue(data.getCarNumberType().equals("正式车牌") || data.getCarNumberType().equals("临时车牌"), "车牌类型格式不正确");
                        }
                        //存在车牌号车辆
                        VehicleUser vehicleUser = carsByNO.get(data.getCarNo());
                        // The plate must not exist among current vehicles, so vehicleUser is null
                        // after this check and a new entity is always built.
                        Validator.validateNull(vehicleUser, "存在当前车牌车辆,不允许导入");
                        Validator.validateNotNull(vehicleTypeMap.get(data.getVehicleType()), "不存在当前车辆类型");
                        //是否重复车牌
                        ImportVehicleDTO importVehicleDTO = importCarNo.get(data.getCarNo());
                        if (importVehicleDTO == null) {
                            importCarNo.put(data.getCarNo(), data);
                        } else {
                            throw new ValidateException("表上已导入相同车牌号请检查");
                        }

                        if (vehicleUser == null) {
                            vehicleUser = new VehicleUser();
                        }
                        RedisUser redisUser = null;
                        // The applicant is looked up in Redis by the row's staff or student
                        // number; a miss fails the row.
                        redisUser = redisDataService.getUser(data.getNo());

                        if (redisUser != null) {
                            Validator.validateEqual(redisUser.getName(), data.getName(), "当前学工号与姓名不符");
                            // User fields are copied onto the vehicle except id, so the entity
                            // stays without an id and takes the new-vehicle branch below.
                            BeanUtils.copyProperties(redisUser, vehicleUser, "id");
                            vehicleUser.setUserId(redisUser.getId());
                            //车辆超过上限 就停止生成
                            String roleId = redisUser.getRoleId();
                            int maxNum;
                            // Role teacher uses the teacher cap from the config table's ext value;
                            // every other role uses the student cap.
                            if (StrUtil.equals(roleId, "teacher")) {
                                maxNum = Integer.parseInt(maxEnumTeacher.getExt());
                            } else {
                                maxNum = Integer.parseInt(maxEnumStudent.getExt());
                            }
                            // Optional comma-separated area names must all match known non-public
                            // areas; their ids and names are stored joined by commas in sheet
                            // order.
                            if (StrUtil.isNotEmpty(data.getAreaName())) {
                                List<String> area = StrUtil.split(data.getAreaName(), ",");
                                if (CollUtil.isNotEmpty(area)) {
                                    List<String> notExist = area.stream().filter(a -> !areaByName.containsKey(a)).collect(Collectors.toList());
                                    Validator.validateTrue(CollUtil.isEmpty(notExist), "停车场地不正确");
                                }
                                List<String> areaIds = new ArrayList<>();
                                List<String> areaNames = new ArrayList<>();
                                for (String a : area) {
                                    VehicleAreaVo vehicleAreaVo = areaByName.get(a);
                                    areaIds.add(vehicleAreaVo.getId());
                                    areaNames.add(vehicleAreaVo.getName());
                                }
                                vehicleUser.setArea(StrUtil.join(",", areaIds));
                                vehicleUser.setAreaName(StrUtil.join(",", areaNames));
                            }
                            // With a cap of 2 and one existing vehicle, the first row passes and
                            // raises the count to 2, and a second row for the same user fails.
                            int num = carNumByUserId.getOrDefault(redisUser.getId(), 0);
                            Validator.validateTrue(num < maxNum, "当前用户申请车辆数已超过上限");
                            carNumByUserId.put(redisUser.getId(), num + 1);
                            // size counts the user's existing vehicles that are not waiting; the
                            // user's first imported vehicle gets size + 1.
                            List<VehicleUser> vehicleUsers = vehicleByUserId.get(redisUser.getId());
                            int size = 0;
                            if (vehicleUsers != null) {
                                //待审核的不在此列
                                List<VehicleUser> succeedVehicle = vehicleUsers.stream().filter(v -> !StrUtil.equals(v.getStatus(), "wait")).collect(Collectors.toList());
                                size = succeedVehicle.size();
                            }
                            //同一个人新建车辆
                            if (StrUtil.isEmpty(vehicleUser.getId())) {
                                // Within a batch, later rows for the same user continue from the
                                // last sort, so a user with two approved vehicles gets 3, then 4.
                                Integer integer = vehicleSort.get(redisUser.getId());
                                if (integer == null) {
                                    vehicleUser.setSort(size + 1);
                                    vehicleSort.put(redisUser.getId(), vehicleUser.getSort());
                                } else {
                                    vehicleUser.setSort(integer + 1);
                                    vehicleSort.replace(redisUser.getId(), integer + 1);
                                }
                                //用户积分
                                VehicleUserScore userScore = userIdScoreMap.get(redisUser.getId());
                                if (userScore == null) {
                                    userScore = new VehicleUserScore();
                                    userScore.setScore(currentTerm.getScore());
                                    userScore.setTermId(currentTerm.getId());
                                    userScore.setUserId(redisUser.getId());
                                    userScore.setCount(1);
                                    addUserScoreList.add(userScore);
                                    userIdScoreMap.put(redisUser.getId(), userScore);
                                }

                                // The type id is set from the name map, then the row's own fields
                                // are copied in except isPersonal; the vehicle is imported as
                                // approved, with the current time as approval time.
                                vehicleUser.setVehicleTypeId(vehicleTypeMap.get(data.getVehicleType()).getId());
                                BeanUtil.copyProperties(data, vehicleUser, "isPersonal");
                                vehicleUser.setStatus("succeed");
                                vehicleUser.setSucceedTime(new Date());
                            }
                            vehicleSuccessList.add(vehicleUser);
                        } else {
                            throw new ValidateException("学工号不存在");
                        }

                    } catch (ValidateException e) {
                        // Only ValidateException and DateException are turned into error rows; any
                        // other exception leaves the batch handler.
                        data.setError(e.getMessage());
                        errorList.add(data);
                    } catch (DateException e) {
                        data.setError("日期格式不正确");
                        errorList.add(data);
                    }
                }
                // Vehicles are saved first, then the new score rows; the pending score list is
                // cleared so the next batch does not save them again.
                if (CollUtil.isNotEmpty(vehicleSuccessList)) {
                    VehicleUserService.this.saveOrUpdateBatch(vehicleSuccessList);
                }
                if (CollUtil.isNotEmpty(addUserScoreList)) {
                    vehicleUserScoreService.saveBatch(addUserScoreList);
                    addUserScoreList.clear();
                }
                return vehicleSuccessList.size();
            }


            @Override
            public String getResultFile() {
                // Failed rows and their messages go to a random xlsx; when there are none, the
                // path is empty.
                if (CollUtil.isEmpty(errorList)) {
                    return "";
                }
                FileUploadPath xlsx = FileUploadPath.random("xlsx");
                EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportVehicleDTO.class).sheet("导出失败数据").doWrite(errorList);
                return globalConfig.getContextPath() + xlsx.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Gives fastjson the full generic type of the park list response, so data is parsed into
     * VehicleAreaVo objects.
     */
    private static final TypeReference<ApiResp<List<VehicleAreaVo>>> areaVoTypeReference = new TypeReference<ApiResp<List<VehicleAreaVo>>>() {
    };

    /**
     * Turns the stored path from the DTO into a file under the upload root. The /service prefix is
     * stripped, the rest is resolved against FileUploadPath, and any result that is not inside the
     * root directory is refused.
     */
    private File uploadedFile(FileDTO dto) {
        File base = FileUtil.file(FileUploadPath.file("").getAbsolutePath());
        File file = FileUtil.file(FileUploadPath.file(dto.getFile().replace("/" + globalConfig.getService(), "")).getAbsolutePath());
        if (!FileUtil.isSub(base, file)) {
            throw new ApiException("文件路径不正确");
        }
        return file;
    }

    /**
     * Fetches parking areas from the fee module on the configured host; a response that is null or
     * not successful yields an empty list.
     */
    public List<VehicleAreaVo> areaList() {
        String url = StrUtil.format("{}/api/vfee/park/list", globalConfig.getHost());
        String get = OkHttpUtil.get(url);
        ApiResp<List<VehicleAreaVo>> apiResp = JSON.parseObject(get, areaVoTypeReference);
        if (apiResp != null && apiResp.successful()) {
            return apiResp.getData();
        }
        return new ArrayList<>();

    }

    /**
     * 我的-车辆详情
     */
    public CarDetailVo myCarDetail(String vehicleId) {
        // The current term's id goes to the detail query together with the vehicle id.
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();

        CarDetailVo carDetail = this.getBaseMapper().getCarDetail(currentTerm.getId(),
                new QueryWrapper<VehicleUser>()
                .eq("vu.is_deleted", 0)
                .eq("vu.id", vehicleId)
                .last("limit 1"));
        // A vehicle that is missing or deleted ends the call here.
        Validator.validateNotNull(carDetail, "未查询到该车辆信息");
        // The car count here covers waiting and approved vehicles only, while the list methods
        // also count expired ones.
        List<VehicleUser> vehicle = this.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .in(VehicleUser::getStatus, "wait", "succeed")
                .eq(VehicleUser::getUserId, carDetail.getUserId()));
        carDetail.setCarCount(vehicle.size());
        // The change history holds change and forever-change requests, and renewals are listed
        // separately; both are sorted newest first.
        carDetail.setChangeList(vehicleChangeMapper.selectList(Wrappers.lambdaQuery(VehicleChange.class)
                .eq(VehicleChange::getIsDeleted, 0)
                .eq(VehicleChange::getVehicleId, vehicleId)
                .in(VehicleChange::getType, "change", "forever-change").orderByDesc(VehicleChange::getCreateTime)));
        carDetail.setRenewalList(vehicleChangeMapper.selectList(Wrappers.lambdaQuery(VehicleChange.class)
                .eq(VehicleChange::getIsDeleted, 0)
                .eq(VehicleChange::getVehicleId, vehicleId)
                .eq(VehicleChange::getType, "renewal").orderByDesc(VehicleChange::getCreateTime)));
        return carDetail;
    }

    /**
     * Builds a filter from switches: each status condition applies only when its flag is true, and
     * the user filter only when userId is non-empty. (uid, false, true, false) gives the user's
     * approved and expired vehicles, and (null, false, false, true) gives every vehicle not
     * refused or cancelled. Soft-deleted rows are always excluded.
     */
    public List<VehicleUser> getVehicle(String userId, Boolean notRefuse, Boolean isSuccess, Boolean notRefuseAndCancel) {
        LambdaQueryWrapper<VehicleUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(VehicleUser::getIsDeleted, 0)
                .eq(StrUtil.isNotEmpty(userId), VehicleUser::getUserId, userId)
                .ne(notRefuse, VehicleUser::getStatus, "refuse")
                .in(isSuccess, VehicleUser::getStatus, "succeed", "expired")
                .notIn(notRefuseAndCancel, VehicleUser::getStatus, "refuse", "cancel");
        return this.list(wrapper);
    }
}
