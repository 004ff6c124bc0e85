/*
 * Exposes admin HTTP endpoints under /manager/vehicle for vehicles, vehicle cards, score records,
 * a user blacklist, self-owned vehicle recycling and per-user vehicle statistics. Most handlers
 * pass the request to an injected service and wrap the result in ApiResp. Paged queries pass on
 * both the page records and the total count. A few handlers do work inline. save checks a per-type
 * vehicle quota and a student grade format before delegating. blacklistAdd validates every user
 * id, then logs off each user's vehicles and creates or extends that user's blacklist row.
 * statsExport loads the statistics, relabels sex codes and writes an xlsx file, returning its URL.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleBlacklistMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleBlacklist;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdRemarkDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdStatusDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.LogoffDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.UpdatevehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.UserVehicleStatsDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmVehicleBlackPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmVehicleBlacklistDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.user.CoreUserDto;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CardDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CardStatusDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveManagerVehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCardDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCheckDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.CoreUserVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.MyVehicleMaxVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.StatusCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.UserVehicleStatsVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.VehicleTypeVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;
import com.velvavia.zaxy.unvehicle.service.VmUserScoreService;
import com.velvavia.zaxy.unvehicle.service.VmUserVehicleService;
import com.velvavia.zaxy.unvehicle.service.VmVehicleBlacklistService;
import com.velvavia.zaxy.unvehicle.service.VmVehicleCardService;
import com.velvavia.zaxy.unvehicle.service.VmVehicleTypeService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理端车辆管理
 *
 */
@Api(tags = "管理端车辆管理")
@RestController
@RequestMapping("/manager/vehicle")
public class ManagerVehicleController {

    @Resource
    VmUserVehicleService vmUserVehicleService;

    @Resource
    VmVehicleCardService vmVehicleCardService;

    @Resource
    VmUserScoreService vmUserScoreService;

    @Resource
    VmVehicleBlacklistService vmVehicleBlacklistService;

    /**
     * Looks up users by id; used for the role check in save and for the existence check and name
     * details in blacklistAdd.
     */
    @Resource
    RedisDataService redisDataService;

    /**
     * Used directly in blacklistAdd to update an existing blacklist row through an UpdateWrapper.
     */
    @Resource
    VmVehicleBlacklistMapper vmVehicleBlacklistMapper;

    @Resource
    VmVehicleTypeService vmVehicleTypeService;

    /**
     * Supplies the service prefix placed in front of the exported file path in statsExport.
     */
    @Resource
    GlobalConfig globalConfig;

    /**
     * Adds or edits a vehicle for dto.getUserId(), but only a new vehicle goes through the quota
     * check. Students also go through a grade check before the service saves.
     */
    @ApiOperation("添加/编辑车辆")
    @PostMapping("/save")
    @OperationLog(title = "管理端车辆管理", subject = "编辑车辆", insertKey = "id")
    public ApiResp<String> save(@Valid @RequestBody SaveManagerVehicleDTO dto, TokenBean bean) {
        // A null id marks an add; an edit with an id skips the quota check entirely.
        if (ObjectUtil.isNull(dto.getId())) {
            MyVehicleMaxVo myVehicleMaxVo = vmUserVehicleService.myVehicleMax(dto.getUserId(), dto.getVehicleTypeId());
            // Fails with the info text once the user is at the limit for this type. For example,
            // num 2 with maxNum 2 is rejected, while num 1 with maxNum 2 passes.
            Validator.validateTrue(myVehicleMaxVo.getNum() < myVehicleMaxVo.getMaxNum(), myVehicleMaxVo.getInfo());
        }

        // 处理学生车辆添加年级字段
        RedisUser redisUser = redisDataService.getUser(dto.getUserId());
        // The grade check applies only to the roles student or study, and only when the user is
        // found in Redis. A user missing from Redis skips it.
        if (redisUser != null && (redisUser.getRoleId().equals("student") || redisUser.getRoleId().equals("study"))) {
            // Rejects a missing or empty grade first, so the length call below never sees null.
            Validator.validateNotEmpty(dto.getGrade(), "请选择年级");
            String grade = dto.getGrade();
            // The grade must be exactly four digits. For example, "2023" passes, while "23" and
            // "20a3" both throw.
            if (grade.length() != 4 || !grade.matches("\\d+")) {
                throw new ApiException("年级格式错误");
            }
        }

        vmUserVehicleService.saveManagerVehicle(dto, bean);
        return ApiResp.respOK("");
    }

    @GetMapping("/status/count")
    @OperationLog(title = "管理端车辆管理", subject = "车辆状态数量统计")
    public ApiResp<List<StatusCountVo>> statusCount() {
        List<StatusCountVo> allStatusCount = vmUserVehicleService.statusCount();
        // The total passed with the list is simply its size, since this query is not paged.
        return ApiResp.respOK(allStatusCount, allStatusCount.size());
    }

    @GetMapping("/user/all")
    @OperationLog(title = "管理端车辆管理", subject = "查询所有用户")
    public ApiResp<List<CoreUserVo>> getAllUser(CoreUserDto dto) {
        List<CoreUserVo> allUser = vmUserVehicleService.getAllUser(dto);
        // Returns the full user list with its size as the total; there is no paging here.
        return ApiResp.respOK(allUser, allUser.size());
    }

    @ApiOperation("车辆列表")
    @GetMapping("/page")
    @OperationLog(title = "管理端车辆管理", subject = "车辆列表")
    @RoleIgnore
    public ApiResp<List<VehicleVo>> page(VehicleDTO dto) {
        // Returns the current page's records plus the overall match count, so the client can page
        // through results.
        Page<VehicleVo> pageList = vmUserVehicleService.pageVehicleVo(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @ApiOperation("用户列表")
    @GetMapping("/user/page")
    @OperationLog(title = "管理端车辆管理", subject = "用户列表")
    public ApiResp<List<VehicleVo>> userPage(VehicleDTO dto) {
        Page<VehicleVo> pageList = vmUserVehicleService.userPage(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @ApiOperation("我的车辆列表")
    @GetMapping("/page/my")
    @OperationLog(title = "管理端车辆管理", subject = "我的车辆列表")
    public ApiResp<List<VehicleVo>> myPage(VehicleDTO dto, TokenBean bean) {
        // The service receives the caller's token along with the filters.
        Page<VehicleVo> pageList = vmUserVehicleService.myPageVehicleVo(dto, bean);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @ApiOperation("该用户能添加的类型")
    @GetMapping("/type")
    @OperationLog(title = "管理端车辆管理", subject = "该用户能添加的类型")
    public ApiResp<List<VehicleTypeVo>> vehicleType(String roleId, String userId, String keyword) {
        List<VehicleTypeVo> vmVehicleTypes = vmVehicleTypeService.typeList(roleId, userId, keyword);
        // Drops every type whose addible count is not above zero. For example, a type with addible
        // 0 is removed, and one with 3 is kept.
        vmVehicleTypes = vmVehicleTypes.stream().filter(vmVehicleType -> vmVehicleType.getAddible() > 0).collect(Collectors.toList());
        return ApiResp.respOK(vmVehicleTypes);
    }

    @ApiOperation("删除车辆")
    @PostMapping("/del/vehicle")
    @OperationLog(title = "管理端车辆管理", subject = "删除车辆")
    public ApiResp<String> delVehicle(@Valid @RequestBody IdDTO dto) {
        vmUserVehicleService.delVehicle(dto.getId());
        return ApiResp.respOK("");
    }

    @ApiOperation("注销车辆")
    @PostMapping("/logoff/vehicle")
    @OperationLog(title = "管理端车辆管理", subject = "注销车辆")
    public ApiResp<String> logoffVehicle(@Valid @RequestBody LogoffDTO dto) {
        vmUserVehicleService.logoffVehicle(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/card/receive")
    @OperationLog(title = "管理端车辆管理", subject = "管理端卡片领取")
    public ApiResp<String> cardReceive(@Valid @RequestBody CardDTO dto, TokenBean bean) {
        vmUserVehicleService.cardReceive(dto, bean);
        return ApiResp.respOK("");
    }

    @ApiOperation("车辆卡片列表")
    @GetMapping("/card/list")
    @OperationLog(title = "管理端车辆管理", subject = "车辆卡片列表")
    public ApiResp<List<VehicleCardVo>> cardList(VehicleCardDTO dto) {
        Page<VehicleCardVo> page = vmVehicleCardService.cardList(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @ApiOperation("导入车辆卡片")
    @PostMapping("/importCard")
    @OperationLog(title = "管理端车辆管理", subject = "导入车辆卡片")
    public ApiResp<String> importCard(@RequestBody @Valid FileDTO dto) {
        // The service's return string from the import is sent back as the response data.
        return ApiResp.respOK(vmVehicleCardService.importCard(dto));
    }

    @ApiOperation("车辆卡片失效")
    @PostMapping("/card/lose")
    @OperationLog(title = "管理端车辆管理", subject = "车辆卡片失效")
    public ApiResp<String> cardLose(@RequestBody @Valid CardStatusDTO dto) {
        vmVehicleCardService.cardLost(dto);
        return ApiResp.respOK("");
    }

    @ApiOperation("卡片解绑")
    @PostMapping("/card/unbind")
    @OperationLog(title = "管理端车辆管理", subject = "卡片解绑")
    public ApiResp<String> cardUnbind(@RequestBody @Valid IdDTO dto) {
        vmVehicleCardService.cardUnbind(dto);
        return ApiResp.respOK("");
    }

    @ApiOperation("我的补办列表")
    @GetMapping("/my/makeUp")
    @OperationLog(title = "管理端车辆管理", subject = "我的补办列表")
    public ApiResp<List<VehicleVo>> myMakeUp(PageDTO dto, TokenBean bean) {
        // The caller's own id from the token selects whose records are paged.
        Page<VehicleVo> pageList = vmUserVehicleService.myPageCheck(dto, bean.getId());
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @GetMapping("/vehicleExcel")
    @ApiOperation("导出车辆")
    @OperationLog(title = "管理端车辆管理", subject = "导出车辆")
    public ApiResp<String> vehicleExcel(VehicleDTO dto) {
        // The string the service returns for the export becomes the response data.
        return ApiResp.respOK(vmUserVehicleService.vehicleExcel(dto));
    }

    @GetMapping("/checkExcel")
    @ApiOperation("导出车辆审批")
    @OperationLog(title = "管理端车辆管理", subject = "导出车辆审批")
    public ApiResp<String> checkExcel(VehicleCheckDTO dto) {
        return ApiResp.respOK(vmUserVehicleService.checkExcel(dto));
    }

    @ApiOperation("导入车辆")
    @PostMapping("/importVehicleExcel")
    @OperationLog(title = "管理端车辆管理", subject = "导入车辆")
    public ApiResp<String> importVehicleExcel(@Valid @RequestBody FileDTO dto, TokenBean bean) {
        // The caller's token is passed so the service can attribute the imported vehicles.
        return ApiResp.respOK(vmUserVehicleService.importVehicle(dto, bean));
    }

    @ApiOperation("车牌码统计")
    @GetMapping("/card/count")
    @OperationLog(title = "管理端车辆管理", subject = "车牌码统计")
    public ApiResp<List<VehicleCardCountVo>> vehicleCardCount() {
        // Returns the service's card counts without paging or a separate total.
        return ApiResp.respOK(vmVehicleCardService.vehicleCardCount());
    }

    @PostMapping("/del/score")
    @OperationLog(title = "管理端车辆管理", subject = "删除记分记录")
    public ApiResp<String> delScoreRecord(@RequestBody @Valid IdDTO dto) {
        vmUserScoreService.delScoreRecord(dto);
        return ApiResp.respOK("");
    }

    @GetMapping("/blacklist/page")
    @OperationLog(title = "管理端车辆管理", subject = "黑名单列表")
    public ApiResp<List<VmVehicleBlacklist>> blacklistPage(VmVehicleBlackPageDTO dto) {
        // dto.pageObj() builds the page request, and the same dto carries the filters.
        Page<VmVehicleBlacklist> vmVehicleBlacklistPage = vmVehicleBlacklistService.blacklistPage(dto.pageObj(), dto);
        return ApiResp.respOK(vmVehicleBlacklistPage.getRecords(), vmVehicleBlacklistPage.getTotal());
    }

    @PostMapping("/blacklist/add")
    @OperationLog(title = "管理端车辆管理", subject = "黑名单添加")
    public ApiResp<String> blacklistAdd(@RequestBody @Valid VmVehicleBlacklistDTO dto) {
        // All ids are checked before anything changes, so one unknown user fails the request
        // before any vehicle is logged off. Ids that are already blacklisted skip the Redis
        // existence check.
        for (String id : dto.getUserId()) {
            if (!vmUserVehicleService.isBlacklist(id)) {
                Validator.validateNotNull(redisDataService.getUser(id), "用户不存在");
            }
        }
        for (String id : dto.getUserId()) {
            // 先注销该用户所有车辆，再加入黑名单
            QueryWrapper<VmUserVehicle> queryWrapper = new QueryWrapper<VmUserVehicle>()
                    .eq("user_id", id)
                    .eq("is_deleted", 0);
            // Selects only the user's non-deleted vehicles; deleted ones are left as they are.
            List<VmUserVehicle> list = vmUserVehicleService.list(queryWrapper);
            if (ObjectUtil.isNotEmpty(list)) {
                for (VmUserVehicle vu : list) {
                    // 注销车辆
                    UpdatevehicleDTO updatevehicleDTO = new UpdatevehicleDTO();
                    updatevehicleDTO.setId(vu.getId());
                    updatevehicleDTO.setStatus("logoff");
                    // Each vehicle is moved to status logoff one at a time through the service.
                    vmUserVehicleService.updateVehicle(updatevehicleDTO);
                }
            }

            // An existing active blacklist entry is updated rather than duplicated. A user with no
            // entry gets a new row.
            boolean blacklisted = vmUserVehicleService.isBlacklist(id);
            if (blacklisted) {
                QueryWrapper<VmVehicleBlacklist> vmVehicleBlacklistQueryWrapper = new QueryWrapper<VmVehicleBlacklist>()
                        .eq("user_id", id)
                        .eq("is_deleted", 0);
                VmVehicleBlacklist black = vmVehicleBlacklistService.getOne(vmVehicleBlacklistQueryWrapper);
                UpdateWrapper<VmVehicleBlacklist> updateWrapper = new UpdateWrapper<>();
                // Only validity_time is set from the request here. A new reason in the dto is not
                // written for a user who is already listed.
                updateWrapper.eq("user_id", id).eq("is_deleted", 0).set("validity_time", DateUtil.parse(dto.getValidityTime()));
                vmVehicleBlacklistMapper.update(black, updateWrapper);
            } else {
                // The user was confirmed to exist in the first loop, so the fields copied below
                // come from that Redis record.
                RedisUser user = redisDataService.getUser(id);
                VmVehicleBlacklist vmVehicleBlacklist = new VmVehicleBlacklist();
                vmVehicleBlacklist.setUserId(user.getId());
                vmVehicleBlacklist.setUserNo(user.getNo());
                vmVehicleBlacklist.setUserName(user.getName());
                vmVehicleBlacklist.setReason(dto.getReason());
                // The validity time string is parsed into a date by Hutool's DateUtil.parse before
                // it is stored.
                vmVehicleBlacklist.setValidityTime(DateUtil.parse(dto.getValidityTime()));
                vmVehicleBlacklistService.save(vmVehicleBlacklist);
            }
        }
        return ApiResp.respOK("");
    }

    @PostMapping("/blacklist/deleted")
    @OperationLog(title = "管理端车辆管理", subject = "删除黑名单", insertKey = "id")
    public ApiResp<String> blacklistDeleted(@RequestBody @Valid IdDTO dto) {
        // Removal is a soft delete. The row is loaded by id and saved back with isDeleted set to
        // 1, so it stays in the table.
        VmVehicleBlacklist vb = vmVehicleBlacklistService.getById(dto.getId());
        vb.setIsDeleted(1);
        vmVehicleBlacklistService.saveOrUpdate(vb);
        return ApiResp.respOK("");
    }

    @GetMapping("/recycle/page")
    @OperationLog(title = "管理端车辆管理", subject = "自有车回收列表")
    public ApiResp<List<VehicleVo>> recyclePage(VehicleDTO dto) {
        // Forces recycleStatus to 1, overriding any client value. The shared vehicle paging query
        // then serves as the recycle list.
        dto.setRecycleStatus(1);
        Page<VehicleVo> pageList = vmUserVehicleService.pageVehicleVo(dto);
        return ApiResp.respOK(pageList.getRecords(), pageList.getTotal());
    }

    @PostMapping("/recycle/audit")
    @OperationLog(title = "管理端车辆管理", subject = "自有车回收审核")
    public ApiResp<String> recycleAudit(@RequestBody @Valid IdStatusDTO dto, TokenBean token) {
        vmUserVehicleService.recycleAudit(dto, token);
        return ApiResp.respOK("");
    }

    /**
     * Overloads recycleAudit on a separate path. It takes an id and a remark and calls
     * recycleAuditEdit instead of recycleAudit.
     */
    @PostMapping("/recycle/audit/edit")
    @OperationLog(title = "管理端车辆管理", subject = "自有车回收审核")
    public ApiResp<String> recycleAudit(@RequestBody @Valid IdRemarkDTO dto, TokenBean token) {
        vmUserVehicleService.recycleAuditEdit(dto, token);
        return ApiResp.respOK("");
    }

    @GetMapping("stats")
    @OperationLog(title = "管理端车辆管理", subject = "用户车辆统计")
    public ApiResp<List<UserVehicleStatsVo>> stats(UserVehicleStatsDTO dto, TokenBean bean) {
        // The caller's token is passed along with the filters to the statistics query.
        Page<UserVehicleStatsVo> page = vmUserVehicleService.userVehicleStats(dto, bean);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("stats/export")
    @OperationLog(title = "管理端车辆管理", subject = "用户车辆统计")
    public ApiResp<String> statsExport(UserVehicleStatsDTO dto, TokenBean bean) {
        // Sets page size to -1 before running the same statistics query as stats. MyBatis-Plus
        // applies no row limit for a negative page size, so if the service carries this into its
        // Page, the export holds all matching rows.
        dto.setPageSize(-1L);
        Page<UserVehicleStatsVo> page = vmUserVehicleService.userVehicleStats(dto, bean);
        List<UserVehicleStatsVo> records = page.getRecords();

        // An empty result throws before any file is created.
        if (CollUtil.isEmpty(records)) {
            throw new ApiException("暂无数据，无法导出");
        }

        records.forEach(vo -> {
            // Blank values stay as they are. "1" becomes 男, "0" becomes 女, and any other code, for
            // example "2", becomes 未知.
            if (StrUtil.isNotBlank(vo.getSex())) {
                if (vo.getSex().equals("1")) {
                    vo.setSex("男");
                } else if (vo.getSex().equals("0")) {
                    vo.setSex("女");
                } else {
                    vo.setSex("未知");
                }
            }
        });

        // Picks a fresh random xlsx location for each export, so repeated exports do not overwrite
        // each other.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // Columns come from the UserVehicleStatsVo class, and all records go to one sheet.
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), UserVehicleStatsVo.class).sheet("用户车辆统计列表").doWrite(records);
        // The returned link is "/" plus the configured service name plus the file's HTTP path.
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }

}
