/*
 * Imports staff vehicle rows from Excel. Each accepted plate becomes a VehicleJgl record plus a
 * jgl-type VehicleChange that is examined as succeeded straight away. The code needs ready to run
 * first: it stores the token and loads existing records and pending changes into fields.
 * batchHandler then validates and saves rows and collects failures, and getResultFile turns those
 * failures into a file. This state lives in instance fields of the bean and is replaced on each
 * ready call.
 */
package com.velvavia.zaxy.vehicle.service.template;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.vehicle.pojos.dao.OgOrgan;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleJgl;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportJglUserDTO;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleJglService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 导入教工车辆记录，并直接审核通过对应的车辆变更
 */
@Service
public class ImportJglTgUserService implements TsImportHandler<ImportJglUserDTO> {

    @Resource
    VehicleJglService vehicleJglService;

    @Resource
    VehicleChangeService vehicleChangeService;

    @Resource
    VehicleUserService vehicleUserService;

    @Resource
    RedisDataService redisDataService;

    /**
     * Rows rejected by batchHandler, each carrying its error message; reset by ready and read by
     * getResultFile.
     */
    private List<ImportJglUserDTO> failList;

    /**
     * Live VehicleJgl rows loaded in ready; a plate found here is refused.
     */
    private List<VehicleJgl> jglList;

    /**
     * Pending (wait) jgl changes loaded in ready; a plate with one here is refused.
     */
    private List<VehicleChange> repFlagVcList;

    /**
     * Operator passed to jglExamine for each auto-approved change.
     */
    private TokenBean tokenBean;

    /**
     * Loads the comparison data, then reads the whole first sheet synchronously as XLSX, skipping
     * two header rows.
     */
    public List<ImportJglUserDTO> ready(ImportDealDTO dto, TokenBean token) {
        this.tokenBean = token;
        //未删除的记录
        jglList = vehicleJglService.getBaseMapper().selectList(Wrappers.lambdaQuery(VehicleJgl.class).eq(DaoBase::getIsDeleted, 0));
        //待审核的变更
        repFlagVcList = vehicleChangeService.getBaseMapper().selectList(Wrappers.lambdaQuery(VehicleChange.class)
                .eq(VehicleChange::getType, "jgl").eq(VehicleChange::getStatus, "wait").eq(DaoBase::getIsDeleted, 0));
        //失败内容
        failList = CollUtil.newArrayList();
        //导入内容读取
        String modifiedPath = StrUtil.replace(dto.getFile(),"/vehicle","");
        // The "/vehicle" prefix is stripped everywhere in the path to place it under the upload
        // root, and any '..' segment rejects the file before it is opened.
        if (hasParentSegment(modifiedPath)) {
            throw new ValidateException("文件路径不正确");
        }
        List<ImportJglUserDTO> list = EasyExcelFactory.read(FileUploadPath.file(modifiedPath).getAbsolutePath())
                .excelType(ExcelTypeEnum.XLSX).autoTrim(true).headRowNumber(2)
                .head(ImportJglUserDTO.class).sheet().doReadSync();
        return list;
    }

    /**
     * Checks each row in order, and a row fails on the first broken rule. The rules are: required
     * number, name and plate; a Redis user whose name matches; a known department when one is
     * given; a plate unique within this call; no live record and no pending change for the plate;
     * and a live VehicleUser for that user and plate. Only ValidateException is caught, so any
     * other exception ends the call.
     */
    public int batchHandler(List<ImportJglUserDTO> list) {
        //导入成功内容
        List<VehicleJgl> succeed = new ArrayList<>();
        //车辆操作列表
        List<VehicleChange> changeList = new ArrayList<>();
        //院系列表
        List<OgOrgan> departments = vehicleJglService.getBaseMapper().selectDepartment();
        //名字作为key
        Map<String, OgOrgan> name = CollUtil.fieldValueMap(departments, "name");
        //车牌号相同的
        Map<Object, ImportJglUserDTO> carNoMap = new HashMap<>();
        for (ImportJglUserDTO vo:list){
            try {
                //不能为空
                Validator.validateNotEmpty(vo.getNo(), "工号未填写");
                Validator.validateNotEmpty(vo.getName(),"姓名未填写");
                Validator.validateNotEmpty(vo.getCarNo(),"车牌号未填写");
                //从redis取出人员信息
                RedisUser redisUser = redisDataService.getUser(vo.getNo());
                Validator.validateNotNull(redisUser,"人员信息不存在");
                //确认姓名与工号
                Validator.validateEqual(redisUser.getName(), vo.getName(), "人员工号与姓名不符");
                //确认院系存在
                if (Validator.isNotEmpty(vo.getDepartmentName())) {
                    Validator.validateNotNull(name.get(vo.getDepartmentName()), "输入的学院或者部门不正确");
                }
                //本次导入中车牌号是否重复
                ImportJglUserDTO importJglUserDTO = carNoMap.get(vo.getCarNo());
                // carNoMap is built per call, so duplicates are caught only among rows passed to
                // the same batchHandler call, and the first row with a plate wins.
                Validator.validateNull(importJglUserDTO, "车牌号重复");
                carNoMap.put(vo.getCarNo(), vo);
                //是否本身数据库中存在
                VehicleJgl one = CollUtil.findOne(jglList, jgl -> ObjectUtil.equals(jgl.getCarNo(), vo.getCarNo()));
                Validator.validateTrue(one==null,"重复提交该车辆");
                //是否已有待审核的变更
                VehicleChange repFlagVc = CollUtil.findOne(repFlagVcList, rep -> ObjectUtil.equals(rep.getCarNo(), vo.getCarNo()));
                Validator.validateTrue(repFlagVc==null,"重复审核该车辆");
                //添加实例
                VehicleJgl vehicleJgl = BeanUtil.copyProperties(vo, VehicleJgl.class);
                // A snowflake id is set here so each record has its key before saveBatch.
                vehicleJgl.setId(IdUtil.getSnowflakeNextIdStr());
                //院系编号
                if (Validator.isNotEmpty(vo.getDepartmentName())) {
                    vehicleJgl.setDepartmentNo(name.get(vo.getDepartmentName()).getNo());
                }
                //备注
                if (Validator.isNotEmpty(vo.getRemark())) {
                    vehicleJgl.setRemark(vo.getRemark());
                }
                vehicleJgl.setUserId(redisUser.getId());
                //确认该用户已登记此车辆
                VehicleUser vehicleUser = vehicleUserService.getOne(new QueryWrapper<VehicleUser>()
                        .eq("user_id", vehicleJgl.getUserId())
                        .eq("car_no", vehicleJgl.getCarNo())
                        .eq("is_deleted", 0));
                Validator.validateNotNull(vehicleUser,"未识别该车辆");
                //提交维护车辆操作
                VehicleChange vehicleChange = new VehicleChange();
                // The change points at the user's registered vehicle id, not at the new VehicleJgl
                // id.
                vehicleChange.setVehicleId(vehicleUser.getId());
                //直接同意
                vehicleChange.setStatus("succeed");
                //变更类型
                vehicleChange.setType("jgl");
                //直接有效更改状态
                vehicleChange.setUseStatus(1);
                //车牌号
                vehicleChange.setCarNo(vehicleJgl.getCarNo());
                //备注
                if (Validator.isNotEmpty(vehicleJgl.getRemark())) {
                    vehicleChange.setReason(vehicleJgl.getRemark());
                }
                //操作表增加
                changeList.add(vehicleChange);
                //已提交车辆列表增加
                succeed.add(vehicleJgl);
            }catch (ValidateException e1){
                //记录失败信息
                vo.setError(e1.getMessage());
                failList.add(vo);
            }
        }
        //处理全部完成后执行批量操作
        //提交车辆
        if (CollUtil.isNotEmpty(succeed)) {
            // Records are written only after the loop, so rejected rows leave nothing behind, and
            // nothing is written when every row failed.
            vehicleJglService.getBaseMapper().saveBatch(succeed);
        }
        //直接同意提交的车辆操作
        if (CollUtil.isNotEmpty(changeList)) {
            for (VehicleChange vc:changeList){
                // Each change is saved before the examine step so it has an id to pass in
                // ExamineDTO; jglExamine then runs with the token captured in ready.
                vehicleChangeService.save(vc);
                //同意
                ExamineDTO examineDTO = new ExamineDTO();
                examineDTO.setId(vc.getId());
                examineDTO.setStatus("succeed");
                vehicleChangeService.jglExamine(examineDTO,tokenBean);
            }
        }
        // Counts rows saved in this call; rejected rows appear only in failList.
        return succeed.size();
    }

    /**
     * 获取处理失败的结果文件地址，包括项目名称
     *
     * @return 相对资源地址
     */
    public String getResultFile() {
        // The empty string signals no failures. Otherwise failures go to a new random xlsx, and
        // its HTTP path is returned with "/vehicle" prepended.
        if(CollUtil.isEmpty(failList)){
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ImportJglUserDTO.class).sheet("失败的数据").doWrite(failList);
        return "/vehicle"+uploadPath.getHttpPath();
    }

    public String getTemplateUrl() {
        return "/vehicle/excel/jglTgUser.xlsx";
    }

    /**
     * 导入动作名称
     *
     * @return
     */
    public String getAction() {
        return "importJgTglUser";
    }

    public int getSort() {
        return 0;
    }

    /**
     * Returns true only when a whole trimmed segment equals '..' after backslashes become slashes;
     * "a/../b" is true and "a..b/c" is false.
     */
    private static boolean hasParentSegment(String path) {
        for (String part : StrUtil.split(path.replace('\\', '/'), '/')) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }
}
