/*
 * Manages vehicle cards: paged listing through a joined mapper query, spreadsheet import of new
 * card numbers, marking a card lost or unbinding it from its user, and counts per card type.
 * Import reads every row into memory first, then hands the rows and a consumer to the core log
 * process, whose callbacks save valid rows and write rejected rows to a result sheet. Losing and
 * unbinding a card both clear the card from any user-vehicle rows that point at it and set those
 * rows back to wait-draw. Card types come from VmVehicleCardTypeService, and the user-vehicle
 * service is injected as a lazy proxy that is resolved on its first call.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleCardMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCardType;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.CardStatusDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.ImportCardDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCardDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardCountVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class VmVehicleCardService extends ServiceImpl<VmVehicleCardMapper, VmVehicleCard> {
    @Autowired
    GlobalConfig globalConfig;

    @Autowired
    VmVehicleCardTypeService vmVehicleCardTypeService;

    @Resource
    @Lazy
    VmUserVehicleService vmUserVehicleService;

    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;

    @Resource
    CoreLogService coreLogService;

    /**
     * The conditions use the aliases vvc, type and cu, which must match the aliases in the
     * mapper's SQL. The database name from unVehicleDataBaseBean is passed to the mapper as its
     * own argument.
     */
    public Page<VehicleCardVo> cardList(VehicleCardDTO dto) {
        Page<VehicleCardVo> page = dto.pageObj();
        QueryWrapper<VmVehicleCard> queryWrapper = new QueryWrapper<>();
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            queryWrapper.eq("vvc.status", dto.getStatus());
        }
        // In max-number mode the is_deleted filter is not added, so deleted cards also count
        // toward the highest number. The "limit 1" set through last() is always appended at the
        // very end of the SQL, so the later order and filter clauses still come before it.
        if ("get-max-number".equals(dto.getMaxNumber())) {
            //获取最大编号 编号
            queryWrapper.last("limit 1");
            queryWrapper.orderByDesc("vvc.no");
        } else {
            if ("under-draw".equals(dto.getUnderDraw())) {
                //仅未发放车辆卡
                queryWrapper.isNull("vvc.user_id");
            }
            queryWrapper.orderByAsc("vvc.no");
            queryWrapper.eq("vvc.is_deleted", 0);
        }
        // Each of these conditional clauses is skipped when its flag is false. likeRight is a
        // prefix match, so startWith "A1" becomes no LIKE 'A1%'.
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getRoleId()),"type.role_id", dto.getRoleId());
        queryWrapper.likeRight(StrUtil.isNotEmpty(dto.getStartWith()),"vvc.no", dto.getStartWith());
        dto.likeColumns(queryWrapper,"vvc.no","cu.name");
        return baseMapper.cardList(page, queryWrapper,unVehicleDataBaseBean.getName());
    }

    /**
     * Returns the id of the created log process, not the number of imported cards.
     */
    public String importCard(FileDTO dto) {
        List<VmVehicleCard> cardList = new ArrayList<>();
        List<ImportCardDTO> errorList = new ArrayList<>();
        QueryWrapper<VmVehicleCard> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        //排除已丢失的卡片，其编号可重新导入
        queryWrapper.ne("status", "lose");
        List<VmVehicleCard> list = list(queryWrapper);
        // The map of existing numbers is also updated during the import, so duplicates inside the
        // same file are rejected. For example, if two rows both carry "C001", the first is saved
        // and the second fails with "该编号已经存在".
        Map<Object, VmVehicleCard> cardMapByNo = CollUtil.fieldValueMap(list, "no");
        List<VmVehicleCardType> cardTypeList = vmVehicleCardTypeService.list(new LambdaQueryWrapper<VmVehicleCardType>().eq(VmVehicleCardType::getIsDeleted, 0));
        //获取上传的文件
        String filePath = dto.getFile().replace("/" + globalConfig.getService(), "");
        // Rejects any path in which a whole segment is "..", with either slash or backslash, such
        // as "a/../b" or "..\x".
        if (filePath.matches("(?s)(.*[/\\\\])?\\.\\.([/\\\\].*)?")) {
            throw new ApiException("文件路径非法");
        }
        File file = FileUtil.file(FileUploadPath.file(filePath).getAbsolutePath());
        List<String> excelExt = CollUtil.newArrayList("xls", "xlsx");
        if (!excelExt.contains(FileUtil.getType(file))) {
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<ImportCardDTO> dataList = new ArrayList<>();
        // The listener only collects rows. All validation happens later, in batchHandler.
        ReadListener<ImportCardDTO> listener = new ReadListener<ImportCardDTO>() {
            @Override
            public void invoke(ImportCardDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            @Override
            public void doAfterAllAnalysed(AnalysisContext context) {
            }
        };
        // headRowNumber(2) treats the first two rows as the header, so data starts on the third
        // row. sheet() with no argument reads the first sheet.
        EasyExcelFactory.read(file, ImportCardDTO.class, listener).sheet().headRowNumber(2).doRead();
        // batchHandler receives lists of rows and returns how many it saved. getResultFile returns
        // the path of the failure sheet, or an empty string.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入车辆卡片", dataList, new ProcessImportConsumer<ImportCardDTO>() {
            VmVehicleCard vmVehicleCard = null;

            @Override
            public int batchHandler(List<ImportCardDTO> list) {
                // cardList is shared across batches, so it is cleared here. This makes each batch
                // save, and count, only its own rows. errorList is never cleared and collects
                // failures from every batch.
                cardList.clear();
                for (ImportCardDTO data : list) {
                    // 适用用户类型名称
                    VmVehicleCardType one = cn.hutool.core.collection.CollUtil.findOne(cardTypeList, cardType -> StrUtil.equals(cardType.getRoleName(), data.getRoleId()));
                    // The checks run in order and only the first failure is recorded. For example,
                    // a row with both the number and the role empty gets the reason "编号为空".
                    try {
                        Validator.validateNotEmpty(data.getNo(), "编号为空");
                        Validator.validateNotEmpty(data.getRoleId(), "适用用户类型为空");
                        Validator.validateNull(cardMapByNo.get(data.getNo()), "该编号已经存在");
                        Validator.validateNotNull(one, "适用用户类型填写非法");
                        vmVehicleCard = new VmVehicleCard();
                        vmVehicleCard.setId(IdUtil.getSnowflakeNextIdStr());
                        vmVehicleCard.setNo(data.getNo());
                        // A new card is stored unassigned with status wait-draw. Its roleId is the
                        // string form of the matched type's roleId.
                        vmVehicleCard.setStatus("wait-draw");
                        vmVehicleCard.setType(one.getId());
                        vmVehicleCard.setRoleId(StrUtil.toString(one.getRoleId()));
                        cardList.add(vmVehicleCard);
                        cardMapByNo.put(data.getNo(), vmVehicleCard);
                    } catch (ValidateException e) {
                        data.setReason(e.getMessage());
                        errorList.add(data);
                    }
                }
                if (CollUtil.isNotEmpty(cardList)) {
                    saveBatch(cardList);
                }
                return cardList.size();
            }

            @Override
            public String getResultFile() {
                String path = "";
                if (CollUtil.isNotEmpty(errorList)) {
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportCardDTO.class).sheet("导出失败数据").doWrite(errorList);
                    path = xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Once a card is lost, importCard no longer loads it when checking numbers, so its number can
     * be imported again. Its own user_id and draw_time are left as they are.
     */
    public void cardLost(CardStatusDTO dto) {
        VmVehicleCard vmVehicleCard = getById(dto.getId());
        // Throws ValidateException when no card has this id.
        Validator.validateNotEmpty(vmVehicleCard, "不存在该卡片");
        vmVehicleCard.setReason(dto.getReason());
        vmVehicleCard.setStatus("lose");
        updateById(vmVehicleCard);
        //去除车辆卡
        UpdateWrapper<VmUserVehicle> updateWrapper = new UpdateWrapper<>();
        updateWrapper.eq("vehicle_card_id", dto.getId());
        updateWrapper.set("vehicle_card_id", null);
        updateWrapper.set("status", "wait-draw");
        vmUserVehicleService.update(updateWrapper);
    }

    public void cardUnbind(IdDTO dto) {
        VmVehicleCard vmVehicleCard = getById(dto.getId());
        Validator.validateNotEmpty(vmVehicleCard, "不存在该卡片");
        // An UpdateWrapper with explicit set calls is used here because updateById skips null
        // fields under MyBatis-Plus's default field strategy. Without it, draw_time and user_id
        // would not be cleared.
        UpdateWrapper<VmVehicleCard> updateCardWrapper = new UpdateWrapper<>();
        updateCardWrapper.eq("id", vmVehicleCard.getId())
                .set("draw_time", null)
                .set("user_id", null)
                .set("online_assign", 0)
                .set("status", "wait-draw");
        update(updateCardWrapper);
        //去除车辆卡
        UpdateWrapper<VmUserVehicle> updateWrapper = new UpdateWrapper<>();
        updateWrapper.eq("vehicle_card_id", dto.getId());
        updateWrapper.set("vehicle_card_id", null);
        updateWrapper.set("status", "wait-draw");
        vmUserVehicleService.update(updateWrapper);
    }

    public List<VehicleCardCountVo> vehicleCardCount() {
        QueryWrapper<VmVehicleCard> queryWrapper = new QueryWrapper<>();
        // Returns one row per card type, counting only types whose is_deleted is 0. The selected
        // columns are defined in the mapper's vehicleCardCount SQL.
        queryWrapper.groupBy("vvc.type");
        queryWrapper.eq("type.is_deleted", 0);
        queryWrapper.orderByAsc("type.role_id", "vvc.id");
        return baseMapper.vehicleCardCount(queryWrapper);
    }

    public String exportCard(VehicleCardDTO dto) {

        return null;
    }
}
