/*
 * Builds the per-user and per-vehicle views for the vehicle module by combining the Redis user
 * cache, vehicle rows, score records, change records, tags and config enums. Most score figures
 * are tied to the current rule term from VehicleRuleTermService, so the term's full score, the
 * user's remaining score and the records filtered by term id agree with each other. indexUserInfo
 * also starts a background copy of the cached user data onto the user's vehicles. The other
 * methods only read, except reconsideration, which marks one record as waiting for review. No
 * state is kept between calls beyond the injected services and mappers.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.vehicle.mapper.VehicleTagRxMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleJgl;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleTerm;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserMessage;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserRecord;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserScore;
import com.velvavia.zaxy.vehicle.pojos.dto.ReconsiderationDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.CarDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.ChangeExamineVO;
import com.velvavia.zaxy.vehicle.pojos.vo.IndexUserInfoVo;
import com.velvavia.zaxy.vehicle.pojos.vo.MyCarVo;
import com.velvavia.zaxy.vehicle.pojos.vo.MyVehicleMaxVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UserInfoService {
    @Resource
    VehicleRuleTermService vehicleRuleTermService;
    @Resource
    RedisDataService redisDataService;
    @Resource
    VehicleUserService vehicleUserService;
    @Resource
    VehicleUserScoreService vehicleUserScoreService;
    @Resource
    VehicleUserRecordService vehicleUserRecordService;
    @Resource
    VehicleUserMessageService vehicleUserMessageService;
    @Resource
    VehicleChangeService vehicleChangeService;
    @Resource
    VehicleTagRxMapper vehicleTagRxMapper;
    @Resource
    VehicleJglService vehicleJglService;
    @Resource
    VehicleRuleItemService vehicleRuleItemService;
    @Resource
    CoreConfigEnumMapper coreConfigEnumMapper;

    /**
     * 当前用户详细信息
     * @param userId 用户表主键
     */
    public IndexUserInfoVo indexUserInfo(String userId){
        //当前学年周期
        VehicleRuleTerm currentTerm = vehicleRuleTermService.getCurrentTerm();
        //从redis中获取对应id的用户信息
        RedisUser redisUser = redisDataService.getUser(userId);
        // A cache miss stops the call here, before any vehicle, score or message query runs.
        if (redisUser == null) throw new ApiException("没有当前用户信息");
        //转换信息到vo类中
        IndexUserInfoVo indexUserInfoVo = BeanUtil.copyProperties(redisUser, IndexUserInfoVo.class);
        //车辆数量
        List<VehicleUser> vehicle = vehicleUserService.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getIsDeleted, 0)
                .in(VehicleUser::getStatus, new Object[]{"wait", "succeed"})
                .eq(VehicleUser::getUserId, userId));
        // Only non-deleted vehicles in status wait or succeed are counted; any other status is
        // left out.
        indexUserInfoVo.setCarCount(vehicle.size());
        //异步同步用户信息到名下车辆
        ThreadUtil.execute(() -> {
            for (VehicleUser vehicleUser : vehicle) {
                // Excluding id keeps each vehicle row's own primary key, and phone and idcard keep
                // the values already stored on the vehicle.
                BeanUtil.copyProperties(redisUser, vehicleUser, "id", "phone","idcard");
                // The vehicle's idcard is filled from the cache only when it is null or empty.
                if(StrUtil.isEmpty(vehicleUser.getIdcard())){
                    vehicleUser.setIdcard(redisUser.getIdcard());
                }
                vehicleUserService.updateById(vehicleUser);
            }
        });
        //分数也在这里处理
        VehicleUserScore userScore = vehicleUserScoreService.getCurrentUserScore(currentTerm, userId);
        // allScore is the term's full score and currentScore is what the user has left in this
        // term.
        indexUserInfoVo.setAllScore(currentTerm.getScore());
        indexUserInfoVo.setCurrentScore(userScore.getScore());
        indexUserInfoVo.setRoleName(redisUser.getRoleName());
        //未读消息
        List<VehicleUserMessage> list = vehicleUserMessageService.list(Wrappers.lambdaQuery(VehicleUserMessage.class)
                .eq(VehicleUserMessage::getIsRead, 0)
                .eq(VehicleUserMessage::getIsDeleted, 0)
                .eq(VehicleUserMessage::getUserId, userId));
        // isRead starts at 1 and drops to 0 when at least one unread, non-deleted message exists,
        // so 0 means there is something to read.
        indexUserInfoVo.setIsRead(1);
        if (CollUtil.isNotEmpty(list)) indexUserInfoVo.setIsRead(0);
        //违法次数
        List<VehicleUserRecord> records = vehicleUserRecordService.list(new QueryWrapper<VehicleUserRecord>()
                .eq("user_id", userId)
                .eq("source", "break")
                .eq("term_id", currentTerm.getId())
                .eq("is_deleted", 0));
        // This counts every break record in the term, including ones whose reconsideration
        // succeeded; trafficBreakCount below leaves those out.
        indexUserInfoVo.setBreakCount(records == null ? 0 : records.size());
        // Points lost equals full minus remaining; for example, a term score of 12 with 9 left
        // gives 3.
        indexUserInfoVo.setBreakSumScore(currentTerm.getScore() - userScore.getScore());
        List<VehicleRuleItem> trafficRuleList = vehicleRuleItemService.list(new QueryWrapper<VehicleRuleItem>().eq("is_traffic", 1).eq("is_deleted", 0));
        if (trafficRuleList != null && !trafficRuleList.isEmpty()) {
            // Each traffic rule maps to exactly one id, so this is a plain id list for the IN
            // filter.
            List<String> ruleIdList = trafficRuleList.stream().flatMap(trafficRule -> Stream.of(trafficRule.getId())).collect(Collectors.toList());
            long count = vehicleUserRecordService.count(new QueryWrapper<VehicleUserRecord>()
                    .eq("user_id", userId).eq("is_deleted", 0)
                    .eq("source", "break")
                    .eq("term_id", currentTerm.getId())
                    .in("item_id", ruleIdList)
                    .and(e -> {
                        // Wrapping the OR inside and(...) puts it in parentheses, so it narrows
                        // the other conditions instead of bypassing them. Records never
                        // reconsidered (null re_status) still count; only those with re_status
                        // succeed are dropped.
                        e.isNull("re_status")
                                .or()
                                .ne("re_status", "succeed");
                    }));
            indexUserInfoVo.setTrafficBreakCount((int) count);
        } else {
            // With no traffic rule items, the count query is skipped and the count is 0.
            indexUserInfoVo.setTrafficBreakCount(0);
        }
        return indexUserInfoVo;
    }

    /**
     * 车辆拥有者基本信息
     * @param carNo 车牌号
     * @param vehicleId 车辆表主键
     */
    public CarDetailVo carUserInfo(String carNo, String vehicleId) {
        // Each of the car number and id filters is added only when its argument is non-empty, and
        // limit 1 returns at most one row.
        CarDetailVo car = this.vehicleUserService.getBaseMapper().getVehicleUser(new QueryWrapper<VehicleUser>()
                .eq("vu.is_deleted", 0)
                .eq(StrUtil.isNotEmpty(carNo), "vu.car_no", carNo)
                .eq(StrUtil.isNotEmpty(vehicleId), "vu.id", vehicleId)
                .last("limit 1"));
        if (car == null) throw new ApiException("不存在当前车辆信息");
        // A vehicle with no owner id fails here with a validation error, because every score
        // lookup below is keyed by that owner.
        Validator.validateNotNull(car.getUserId(),"无法获取员工信息");
        VehicleRuleTerm currentTerm = this.vehicleRuleTermService.getCurrentTerm();
        // The learning score sums the owner's study-source records in the current term, separate
        // from the deduction figure.
        int score = this.vehicleUserRecordService.getBaseMapper().scoreSum(
                Wrappers.lambdaQuery(VehicleUserRecord.class)
                        .eq(VehicleUserRecord::getIsDeleted, 0)
                        .eq(VehicleUserRecord::getTermId, currentTerm.getId())
                        .eq(VehicleUserRecord::getUserId, car.getUserId())
                        .eq(VehicleUserRecord::getSource, "study"));
        VehicleUserScore userScore = this.vehicleUserScoreService.getCurrentUserScore(currentTerm, car.getUserId());
        // For example, a term score of 12 with 10 remaining gives a deductScore of 2.
        car.setDeductScore(currentTerm.getScore() - userScore.getScore());
        car.setCurrentScore(userScore.getScore());
        car.setLearningScore(score);
        car.setAllScore(currentTerm.getScore());
        // Today's records are looked up by the vehicle id, not by the owner.
        List<UserScoreVo> todayRecordList = this.vehicleUserRecordService.carRecordToday(car.getId());
        car.setTodayRecordList(todayRecordList);
        return car;
    }
    /**
     * 车辆详情
     * @param carNo 车牌号
     * @param vehicleId 车辆表主键
     */
    public CarDetailVo carUserInfoRecord(String carNo, String vehicleId) {
        // This is the same computation as carUserInfo, but only vehicles in status succeed are
        // found, so a pending vehicle gives the "not found" error.
        CarDetailVo car = this.vehicleUserService.getBaseMapper().getVehicleUser(new QueryWrapper<VehicleUser>()
                .eq("vu.is_deleted", 0)
                .eq(StrUtil.isNotEmpty(carNo), "vu.car_no", carNo)
                .eq(StrUtil.isNotEmpty(vehicleId), "vu.id", vehicleId)
                .eq("vu.status", "succeed")
                .last("limit 1"));
        if (car == null) throw new ApiException("不存在当前车辆信息");
        Validator.validateNotNull(car.getUserId(),"无法获取员工信息");
        VehicleRuleTerm currentTerm = this.vehicleRuleTermService.getCurrentTerm();
        int score = this.vehicleUserRecordService.getBaseMapper().scoreSum(
                Wrappers.lambdaQuery(VehicleUserRecord.class)
                        .eq(VehicleUserRecord::getIsDeleted, 0)
                        .eq(VehicleUserRecord::getTermId, currentTerm.getId())
                        .eq(VehicleUserRecord::getUserId, car.getUserId())
                        .eq(VehicleUserRecord::getSource, "study"));
        VehicleUserScore userScore = this.vehicleUserScoreService.getCurrentUserScore(currentTerm, car.getUserId());
        car.setDeductScore(currentTerm.getScore() - userScore.getScore());
        car.setCurrentScore(userScore.getScore());
        car.setLearningScore(score);
        car.setAllScore(currentTerm.getScore());
        List<UserScoreVo> todayRecordList = this.vehicleUserRecordService.carRecordToday(car.getId());
        car.setTodayRecordList(todayRecordList);
        return car;
    }
    /**
     * 我的所有车辆
     * @param bean 当前登录用户
     */
    public List<MyCarVo> myCar(TokenBean bean) {
        // Unlike myVehicleMax, there is no status filter here, and grouping by vehicle id yields
        // one row per vehicle.
        List<MyCarVo> myCarList = this.vehicleUserService.getBaseMapper().getMyCarList(new QueryWrapper<VehicleUser>()
                .eq("vu.is_deleted", 0)
                .eq("vu.user_id", bean.getId())
                .orderByDesc("vu.create_time")
                .groupBy("vu.id"));
        //每一个车辆，都去调用查询一下最新的变更信息
        for (MyCarVo myCarVo : myCarList) {
            //编辑记录
            ChangeExamineVO change = vehicleChangeService.changeDetail(myCarVo.getVehicleId(), "change");
            // changeStatus and renewalStatus come from the latest change-type and renewal-type
            // detail for the vehicle.
            myCarVo.setChangeStatus(change.getStatus());
            myCarVo.setIsTemporary(false);
            // The vehicle is flagged temporary only when the change detail's useStatus equals 1; a
            // null or any other value leaves it false.
            if (change.getUseStatus()!=null && change.getUseStatus() == 1) {
                myCarVo.setIsTemporary(true);
            }
            //续期记录
            ChangeExamineVO renewal = vehicleChangeService.changeDetail(myCarVo.getVehicleId(), "renewal");
            myCarVo.setRenewalStatus(renewal.getStatus());
            //判断车辆是否过期 7天到期提醒
            myCarVo.setIsExpire(0);
            // The vehicle is flagged when its expire time is before now plus 7 days. A car
            // expiring in 3 days is flagged, as is an already expired one. A blank expire time is
            // never flagged.
            if(StrUtil.isNotBlank(myCarVo.getExpireTime()) && DateUtil.compare(DateUtil.offsetDay(DateUtil.date(),7),DateUtil.parseDate(myCarVo.getExpireTime()))>0){
                myCarVo.setIsExpire(1);
            }
            //查询是否加入黑名单
            VehicleTagRx hmd = vehicleTagRxMapper.selectOne(Wrappers.lambdaQuery(VehicleTagRx.class)
                    .eq(VehicleTagRx::getIsDeleted, 0)
                    .eq(VehicleTagRx::getStatus, 0)
                    .eq(VehicleTagRx::getVehicleId, myCarVo.getVehicleId())
                    .eq(VehicleTagRx::getTagId,"vehicle_tag_hmd")
                    .last("limit 1"));
            // The blacklist flag is true when a non-deleted tag row with status 0 and tag id
            // vehicle_tag_hmd exists for the vehicle.
            myCarVo.setIsBlacklist(false);
            if(hmd!=null){
                myCarVo.setIsBlacklist(true);
            }
            //是否存在jgl车辆记录
            VehicleJgl one = vehicleJglService.getOne(Wrappers.lambdaQuery(VehicleJgl.class)
                    .eq(VehicleJgl::getCarNo, myCarVo.getCarNo())
                    .eq(VehicleJgl::getIsDeleted, 0)
                    .last("limit 1"));
            // The jgl row is matched by car number, while the change record below is matched by
            // vehicle id.
            if(one == null){
                myCarVo.setJglStatus("no");
            }else{
                //当前车辆最新的jgl审核记录
                VehicleChange jglRecord = vehicleChangeService.getOne(Wrappers.lambdaQuery(VehicleChange.class)
                        .eq(VehicleChange::getIsDeleted, 0)
                        .eq(VehicleChange::getVehicleId, myCarVo.getVehicleId())
                        .orderByDesc(VehicleChange::getCreateTime)
                        .eq(VehicleChange::getType,"jgl")
                        .last("limit 1"));
                // jglStatus is "no" when there is no jgl row, "yes" when there is a row but no jgl
                // change record, and otherwise the status of the newest jgl change record.
                if(jglRecord == null){
                    myCarVo.setJglStatus("yes");
                }else{
                    myCarVo.setJglStatus(jglRecord.getStatus());
                    myCarVo.setJglRecord(jglRecord);
                }
            }
        }
        return myCarList;
    }

    /**
     * 复议设置
     */
    public void reconsideration(ReconsiderationDTO dto) {
        // The record to update is identified by the id carried in the DTO, and the other DTO
        // fields are written along with it.
        VehicleUserRecord vehicleUserRecord = BeanUtil.copyProperties(dto, VehicleUserRecord.class);
        // Setting re_status to wait puts the record back into the counts in indexUserInfo, which
        // drop only records with re_status succeed.
        vehicleUserRecord.setReStatus("wait");
        vehicleUserRecordService.updateById(vehicleUserRecord);
    }

    /**
     * 我的车辆上限
     */
    public MyVehicleMaxVo myVehicleMax(TokenBean bean) {
        MyVehicleMaxVo myVehicleMaxVo = new MyVehicleMaxVo();
        String roleId = bean.getRoleId();
        // Any role other than teacher, including a null role, uses the student limit key.
        String type="";
        if(StrUtil.equals(roleId,"teacher")){
            type="teacher_vehicle_num_max";
        }else{
            type="student_vehicle_num_max";
        }
        CoreConfigEnum maxEnum = coreConfigEnumMapper.selectOne(Wrappers.lambdaQuery(CoreConfigEnum.class)
                .eq(CoreConfigEnum::getIsDeleted, 0)
                .eq(CoreConfigEnum::getType, type)
                .last("limit 1"));
        // The limit is read from the ext column of the first non-deleted config row of that type,
        // parsed as an integer.
        myVehicleMaxVo.setMaxNum(Integer.valueOf(maxEnum.getExt()));
        // Only wait and succeed vehicles count toward the limit. For example, with maxNum 2 and
        // one pending plus one approved car, num is 2.
        List<MyCarVo> myCarList = this.vehicleUserService.getBaseMapper().getMyCarList(new QueryWrapper<VehicleUser>()
                .eq("vu.is_deleted", 0)
                .eq("vu.user_id", bean.getId())
                .orderByDesc("vu.create_time")
                .in("vu.status",new Object[]{"wait","succeed"})
                .groupBy("vu.id"));
        myVehicleMaxVo.setNum(myCarList.size());
        return myVehicleMaxVo;
    }
}
