/*
 * Moves upgrade applications in wait-sync status forward once a matching student with a grade
 * exists. Each run loads a batch, and processOne looks up an undeleted user with role study by ID
 * card, then that user's student record. If any link is missing, it only saves a new lastSyncTime,
 * which moves the record to the back of later batches. When a grade is found, it applies the
 * student snapshot, saves status wait-make and starts card and vehicle creation.
 */
package com.velvavia.zaxy.unvehicle.service.task;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserMapper;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserStudentMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUpgradeApplication;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;
import com.velvavia.zaxy.unvehicle.service.VmUpgradeApplicationService;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class UpgradeSyncTask {

    private final VmUpgradeApplicationService service;
    private final OgUserMapper ogUserMapper;
    private final OgUserStudentMapper ogUserStudentMapper;

    /**
     * Runs at 13 minutes past 02:00, 08:00, 14:00 and 20:00 every day.
     */
    @Scheduled(cron = "0 13 2,8,14,20 * * ?")
    public void syncRoleChange() {
        // At most 500 pending records are taken per run, least recently attempted first. The rest
        // wait for later runs.
        List<VmUpgradeApplication> waitList = service.lambdaQuery()
                .eq(VmUpgradeApplication::getStatus, "wait-sync")
                .eq(DaoBase::getIsDeleted, 0)
                .orderByAsc(VmUpgradeApplication::getLastSyncTime)
                .last("limit 500")
                .list();
        if (waitList.isEmpty()) return;
        LogFactory.get().info("UpgradeSyncTask: 待同步 {} 条", waitList.size());
        for (VmUpgradeApplication app : waitList) {
            // Exceptions are caught per record, so a failing application is logged and the rest of
            // the batch still runs.
            try {
                processOne(app);
            } catch (Exception e) {
                LogFactory.get().error("UpgradeSyncTask 处理失败, id=" + app.getId(), e);
            }
        }
    }

    private void processOne(VmUpgradeApplication app) {
        // The time is stamped before any lookup, so every early return still saves it and the
        // record sorts after the others next run.
        app.setLastSyncTime(DateUtil.date());
        if (StrUtil.isEmpty(app.getIdcard())) {
            service.updateById(app);
            return;
        }
        // 身份证匹配 OgUser role_id=study
        OgUser user = ogUserMapper.selectOne(new LambdaQueryWrapper<OgUser>()
                .eq(OgUser::getIdcard, app.getIdcard())
                .eq(OgUser::getRoleId, "study")
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1")
        );
        if (user == null) {
            service.updateById(app);
            return;
        }
        OgUserStudent student = ogUserStudentMapper.selectOne(new LambdaQueryWrapper<OgUserStudent>()
                .eq(OgUserStudent::getUserId, user.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1")
        );
        if (student == null || StrUtil.isEmpty(student.getGrade())) {
            service.updateById(app);
            return;
        }
        // 学生有年级信息，套用学生快照后进入制卡
        VmUpgradeApplicationService.applyNextStudentSnapshot(app, user, student);
        app.setStatus("wait-make");
        service.updateById(app);
        service.makeCardAndVehicle(app.getId());
    }
}
