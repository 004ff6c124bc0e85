/*
 * Handles vehicle renewal requests: an owner applies, and staff list, audit and export the
 * requests. apply checks that the caller owns a vehicle in "finish" status with no pending
 * request. It then copies applicant, vehicle and department details into a new renewal row and
 * sets the vehicle's hasRenewal flag to 1. audit records the decision, resets that flag to 0,
 * moves the vehicle's expiry to the renewal time when approved, and sends the applicant a notice.
 * export runs renewalPage's filters with no page limit and writes the rows to an Excel file.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleRenewalMapper;
import com.velvavia.zaxy.unvehicle.pojos.ApiMsg;
import com.velvavia.zaxy.unvehicle.pojos.RenewalAuditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleRenewal;
import com.velvavia.zaxy.unvehicle.pojos.dto.RenewalApplyDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VehicleRenewalPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.VmVehicleRenewalExportVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;
import com.velvavia.zaxy.unvehicle.utils.MessageSendUtil;
import com.velvavia.zaxy.unvehicle.utils.ShortLinkUtil;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class VmVehicleRenewalService extends ServiceImpl<VmVehicleRenewalMapper, VmVehicleRenewal> {
    private final VmUserVehicleService vmUserVehicleService;
    /**
     * Supplies the database name that pageVehicleVo needs in apply.
     */
    private final UnVehicleDataBaseBean unVehicleDataBaseBean;
    private final RedisDataService redisDataService;
    private final ShortLinkUtil shortLinkUtil;
    private final MessageSendUtil messageSendUtil;

    /**
     * Runs four Validator checks in order, and the first one to fail throws, so nothing is
     * written. Only after all of them pass is the renewal row saved and the vehicle flagged.
     */
    public void apply(RenewalApplyDTO dto, TokenBean tokenBean) {
        VmUserVehicle vmUserVehicle = vmUserVehicleService.getById(dto.getVehicleId());
        Validator.validateNotNull(vmUserVehicle, "车辆不存在");
        // A vehicle owned by someone else gives the same "vehicle does not exist" message as a
        // missing one.
        Validator.validateEqual(tokenBean.getId(), vmUserVehicle.getUserId(), "车辆不存在");
        Validator.validateEqual("finish", vmUserVehicle.getStatus(), "当前车辆状态,不能申请");
        Validator.validateNotEqual(1, vmUserVehicle.getHasRenewal(), "已有待审核的续期申请");
        VmVehicleRenewal vmVehicleRenewal = new VmVehicleRenewal();
        vmVehicleRenewal.setVehicleId(dto.getVehicleId());
        vmVehicleRenewal.setReason(dto.getReason());
        vmVehicleRenewal.setAttachment(dto.getAttachment());
        //申请人信息
        vmVehicleRenewal.setUserId(tokenBean.getId());
        vmVehicleRenewal.setUserName(tokenBean.getExtra());
        vmVehicleRenewal.setUserRoleId(tokenBean.getRoleId());
        // The cached user profile is the main source for the applicant's phone, role name and
        // campus, department, major and class fields.
        RedisUser redisUser = redisDataService.getUser(tokenBean.getId());
        // Loads the joined vehicle view for this one vehicle id with default paging. The first
        // record supplies the type name and card number, and acts as the fallback for profile
        // fields.
        Page<VehicleVo> vehicleVoPage = vmUserVehicleService.getBaseMapper().pageVehicleVo(new PageDTO().pageObj(), new QueryWrapper<VmUserVehicle>().eq("vuv.id", dto.getVehicleId()), unVehicleDataBaseBean.getName());
        VehicleVo vehicleInFoVo = vehicleVoPage.getRecords().get(0);
        // For phone, department name, major name, class name and grade, the cached profile value
        // wins. The vehicle view's value is used only when the cached value is null.
        vmVehicleRenewal.setUserPhone(redisUser.getPhone() != null ? redisUser.getPhone() : vehicleInFoVo.getUserPhone());
        vmVehicleRenewal.setUserRoleName(redisUser.getRoleName());
        //车辆信息
        vmVehicleRenewal.setVehicleTypeId(vmUserVehicle.getVehicleTypeId());
        vmVehicleRenewal.setVehicleType(vehicleInFoVo.getVehicleType());
        vmVehicleRenewal.setPlateNo(vmUserVehicle.getPlateNo());
        vmVehicleRenewal.setCardId(vmUserVehicle.getVehicleCardId());
        vmVehicleRenewal.setCardNo(vehicleInFoVo.getVehicleCardNo());
        //院系相关
        vmVehicleRenewal.setCampusNo(redisUser.getCampusNo());
        vmVehicleRenewal.setCampusName(redisUser.getCampusName());
        vmVehicleRenewal.setDepartmentNo(redisUser.getDepartmentNo());
        vmVehicleRenewal.setDepartmentName(redisUser.getDepartmentName() != null ? redisUser.getDepartmentName() : vehicleInFoVo.getDepartmentName());
        vmVehicleRenewal.setMajorNo(redisUser.getMajorNo());
        vmVehicleRenewal.setMajorName(redisUser.getMajorName() != null ? redisUser.getMajorName() : vehicleInFoVo.getMajorName());
        vmVehicleRenewal.setClassNo(redisUser.getClassNo());
        vmVehicleRenewal.setClassName(redisUser.getClassName() != null ? redisUser.getClassName() : vehicleInFoVo.getClassName());
        vmVehicleRenewal.setGrade(redisUser.getGrade() != null ? redisUser.getGrade() : vehicleInFoVo.getGrade());
        vmVehicleRenewal.setEducationalSystem(redisUser.getEducationalSystem());
        vmVehicleRenewal.setExpireTime(vmUserVehicle.getExpireTime());
        vmVehicleRenewal.setVehicleApplyTime(vmUserVehicle.getCreateTime());
        // The view holds the card draw time as a string. An empty string becomes null; anything
        // else is parsed with DateUtil.parseDate.
        vmVehicleRenewal.setCardDrawTime(StrUtil.isEmpty(vehicleInFoVo.getCardDrawTime()) ? null : DateUtil.parseDate(vehicleInFoVo.getCardDrawTime()));

        // 补充区域编号
        vmVehicleRenewal.setAreaIds(vehicleInFoVo.getAreaIds());
        // The renewal row is saved first and the vehicle flag is updated afterwards.
        this.save(vmVehicleRenewal);
        vmUserVehicle.setHasRenewal(1);
        vmUserVehicleService.updateById(vmUserVehicle);
    }

    /**
     * Builds one query from the page DTO. Each time column gets a lower bound from its *Start
     * field and an upper bound from its *End field. The DTO is also passed to likeColumns with the
     * name, phone, plate and card number columns. Soft-deleted rows (isDeleted = 1) are always
     * excluded.
     */
    public Page<VmVehicleRenewal> renewalPage(VehicleRenewalPageDTO pageDTO) {
        return page(pageDTO.pageObj(), new TLambdaQueryWrapper<VmVehicleRenewal>()
                .eqNotEmptyLike(VmVehicleRenewal::getUserName, pageDTO.getUserName())
                .eqNotEmptyLike(VmVehicleRenewal::getUserPhone, pageDTO.getUserPhone())
                .eqNotEmpty(VmVehicleRenewal::getUserRoleId, pageDTO.getUserRoleId())
                .eqNotEmpty(VmVehicleRenewal::getVehicleTypeId, pageDTO.getVehicleTypeId())
                .eqNotEmptyLike(VmVehicleRenewal::getPlateNo, pageDTO.getPlateNo())
                .eqNotEmptyLike(VmVehicleRenewal::getCardNo, pageDTO.getCardNo())
                .eqNotEmptyLike(VmVehicleRenewal::getDepartmentNo, pageDTO.getDepartmentNo())
                .eqNotEmptyLike(VmVehicleRenewal::getGrade, pageDTO.getGrade())
                .eqNotEmptyLike(VmVehicleRenewal::getEducationalSystem, pageDTO.getEducationalSystem())
                .eqNotEmpty(VmVehicleRenewal::getAuditStatus, pageDTO.getAuditStatus())
                .eqNotEmptyLike(VmVehicleRenewal::getAuditUserName, pageDTO.getAuditUserName())
                .geNotEmpty(VmVehicleRenewal::getExpireTime, pageDTO.getExpireTimeStart())
                .geNotEmpty(VmVehicleRenewal::getVehicleApplyTime, pageDTO.getVehicleApplyTimeStart())
                .geNotEmpty(VmVehicleRenewal::getCardDrawTime, pageDTO.getCardDrawTimeStart())
                .geNotEmpty(VmVehicleRenewal::getRenewalTime, pageDTO.getRenewalTimeStart())
                .geNotEmpty(VmVehicleRenewal::getAuditTime, pageDTO.getAuditTimeStart())
                .leNotEmpty(VmVehicleRenewal::getExpireTime, pageDTO.getExpireTimeEnd())
                .leNotEmpty(VmVehicleRenewal::getVehicleApplyTime, pageDTO.getVehicleApplyTimeEnd())
                .leNotEmpty(VmVehicleRenewal::getCardDrawTime, pageDTO.getCardDrawTimeEnd())
                .leNotEmpty(VmVehicleRenewal::getRenewalTime, pageDTO.getRenewalTimeEnd())
                .leNotEmpty(VmVehicleRenewal::getAuditTime, pageDTO.getAuditTimeEnd())
                .likeColumns(pageDTO, VmVehicleRenewal::getUserName, VmVehicleRenewal::getUserPhone, VmVehicleRenewal::getPlateNo, VmVehicleRenewal::getCardNo)
                .eq(VmVehicleRenewal::getIsDeleted, 0));
    }

    /**
     * Validates the DTO, then checks the renewal time against the vehicle's current expiry. It
     * saves the decision on the renewal row, then updates the vehicle, and finally notifies the
     * applicant.
     */
    public void audit(RenewalAuditDTO dto, TokenBean tokenBean) {
        dto.validate();
        VmVehicleRenewal vmVehicleRenewal = getById(dto.getId());
        VmUserVehicle vmUserVehicle = vmUserVehicleService.getById(vmVehicleRenewal.getVehicleId());
        // 车辆到期时间必须早于须续期时间
        Date vmUserVehicleExpireTime = vmUserVehicle.getExpireTime();
        // The check runs only when both dates exist. Only an expiry strictly later than the
        // renewal time throws. For example, expiry on the 10th with renewal on the 5th is
        // rejected, while equal times pass.
        if (ObjUtil.isNotEmpty(vmUserVehicleExpireTime) && ObjUtil.isNotEmpty(dto.getRenewalTime())){
            if (vmUserVehicleExpireTime.getTime() > dto.getRenewalTime().getTime()) {
                throw new ApiException("续期时间应大于车辆到期时间");
            }
        }
        vmVehicleRenewal.setRenewalTime(dto.getRenewalTime());
        vmVehicleRenewal.setAuditStatus(dto.getAuditStatus());
        vmVehicleRenewal.setAuditRemark(dto.getAuditRemark());
        vmVehicleRenewal.setAuditUserId(tokenBean.getId());
        vmVehicleRenewal.setAuditUserName(tokenBean.getExtra());
        vmVehicleRenewal.setAuditTime(DateUtil.date());
        vmVehicleRenewal.setAuditRemark(dto.getAuditRemark());
        updateById(vmVehicleRenewal);
        // The flag is cleared for every outcome, so after a refusal the owner can apply again.
        vmUserVehicle.setHasRenewal(0);
        // Only the "approved" status extends the vehicle. Any other status leaves its expiry
        // unchanged.
        if ("approved".equals(vmVehicleRenewal.getAuditStatus())) {
            vmUserVehicle.setExpireTime(vmVehicleRenewal.getRenewalTime());
        }
        vmUserVehicleService.updateById(vmUserVehicle);
        // Looks up the applicant by the user id stored on the renewal, to get their name and the
        // number the message is sent to.
        RedisUser redisUser = redisDataService.getUser(vmVehicleRenewal.getUserId());
        ApiMsg apiMsg;
        // Picks template MSG0060 for approval and MSG0061 for any other status. Both open the same
        // "student/vehicle" page.
        if ("approved".equals(vmVehicleRenewal.getAuditStatus())) {
            apiMsg = new ApiMsg("MSG0060",
                    vmUserVehicle.getUserId(),
                    "非机动车延期申请审核通过", "student/vehicle");
        } else {
            apiMsg = new ApiMsg("MSG0061",
                    vmUserVehicle.getUserId(),
                    "非机动车延期申请审核不通过", "student/vehicle");
        }
        // The template params are a short link to the vehicle, the applicant's name, the audit
        // remark, the request's creation time as "yyyy-MM-dd HH:mm:ss", and the plate number.
        apiMsg.getParams().put("slink", shortLinkUtil.getShortLink("index/slink/vehicle", vmUserVehicle.getId()));
        apiMsg.getParams().put("userName", redisUser.getName());
        apiMsg.getParams().put("remark", vmVehicleRenewal.getAuditRemark());
        apiMsg.getParams().put("createTime", DateUtil.format(vmVehicleRenewal.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        apiMsg.getParams().put("plateNo", vmUserVehicle.getPlateNo());
        messageSendUtil.sendMsg(apiMsg, redisUser.getNo());
    }

    /**
     * @param pageDTO 查询条件
     * @return 导出文件路径
     */
    public String export(@Valid VehicleRenewalPageDTO pageDTO) {
        // In MyBatis-Plus a negative page size turns off the limit, so every matching row is
        // exported.
        pageDTO.setPageSize(-1L);
        Page<VmVehicleRenewal> page = this.renewalPage(pageDTO);
        List<VmVehicleRenewal> records = page.getRecords();
        // Copies the properties with matching names from each renewal row into an export row.
        List<VmVehicleRenewalExportVo> vos = BeanUtil.copyToList(records, VmVehicleRenewalExportVo.class);

        // 字典转换
        vos.forEach(vo -> {
            // Turns status codes into readable labels. Any unknown code becomes an empty string,
            // while null or empty values are left as they are.
            if (vo.getAuditStatus() != null && !vo.getAuditStatus().isEmpty()) {
                switch (vo.getAuditStatus()) {
                    case "wait":
                        vo.setAuditStatus("待审核");
                        break;
                    case "approved":
                        vo.setAuditStatus("已通过");
                        break;
                    case "refuse":
                        vo.setAuditStatus("已拒绝");
                        break;
                    default:
                        vo.setAuditStatus("");
                        break;
                }
            }
        });

        // Writes to a new random file path with an xlsx extension.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), VmVehicleRenewalExportVo.class).sheet("车辆续期记录").doWrite(vos);
        // Returns a path made of "/", the service name from the global config, and the file's HTTP
        // path.
        return "/" + vmUserVehicleService.getGlobalConfig().getService() + uploadPath.getHttpPath();
    }
}
