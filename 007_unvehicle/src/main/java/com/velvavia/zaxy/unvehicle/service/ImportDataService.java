/*
 * Imports Excel sheets stored on the classpath into the vehicle-pass tables and runs each import
 * as a process tracked by coreLogService.addProcess. Each of the three public methods reads all
 * rows with getDataList and loads the database rows it compares against into in-memory maps. It
 * then passes the rows to addProcess together with an anonymous ProcessImportConsumer. Its
 * batchHandler validates every row of a list it receives, keeps rejects with their message in an
 * errorList shared across calls, writes the accepted rows in bulk and returns how many succeeded.
 * getResultFile exports the collected rejects to a new xlsx file. The maps are built once per
 * method call, and rows written by one batch are not added to them for later batches.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import com.velvavia.zaxy.unvehicle.pojos.dto.ImportUserRecordDataDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ImportUserVehicleDataDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleCardDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleDTO;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgOrgan;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUser;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserOrgan;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserStudent;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCardVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;
import com.velvavia.zaxy.unvehicle.service.organ.OgOrganService;
import com.velvavia.zaxy.unvehicle.service.organ.OgUserOrganService;
import com.velvavia.zaxy.unvehicle.service.organ.OgUserService;
import com.velvavia.zaxy.unvehicle.service.organ.OgUserStudentService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * <p> 描述 : 数据导入服务层。</p >
 */
@Service
public class ImportDataService {

    /**
     * Services injected by Spring; the import methods use them both to preload lookup data before
     * processing and to write the results of each batch.
     */
    @Resource
    CoreLogService coreLogService;
    @Resource
    VmUserVehicleService vmUserVehicleService;
    @Resource
    OgUserService ogUserService;
    @Resource
    VmVehicleCardService vmVehicleCardService;
    @Resource
    OgOrganService ogOrganService;
    @Resource
    OgUserOrganService ogUserOrganService;
    @Resource
    OgUserStudentService ogUserStudentService;
    @Resource
    VmModeTermService vmModeTermService;
    @Resource
    VmScoreRecordService vmScoreRecordService;

    /**
     * 导入用户车辆数据
     *
     * @param filePath 文件路径
     * @return 处理进程id
     */
    public String importUserVehicle(String filePath) {
        // Strips the classpath folder prefix so only the file name remains, e.g.
        // "static/data/a.xlsx" becomes "a.xlsx"; this text titles the process and is written as
        // the remark on the cards and vehicles saved by this import.
        String titleOrRemark = filePath.replace("static/data/", "");
        LogFactory.get().info("===>开始导入用户车辆数据: ");
        // The whole sheet is read into memory first; a missing file or a stream that fails to open
        // surfaces as ApiException before any database query runs.
        List<ImportUserVehicleDataDTO> dataList = getDataList(filePath, ImportUserVehicleDataDTO.class);
        LogFactory.get().info("===>读取数据数量: " + dataList.size());

        // 编写所有的映射数据(前端excel数据映射代码表）
        Map<String, String> roleNameIdMap = new HashMap<>();
        // Maps the user type name from the Excel column to a role id, used both to check the role
        // of an existing user or card and to stamp new cards. For example a row typed 研究生 resolves
        // to "study", so a database user whose roleId is "student" is rejected. A type name absent
        // from this map yields null, so the user role comparison fails and the row is rejected.
        roleNameIdMap.put("教职工", "teacher");
        roleNameIdMap.put("研究生", "study");
        roleNameIdMap.put("本科生", "student");
        roleNameIdMap.put("外部人员", "outer");
        roleNameIdMap.put("国教生", "gj_student");
        roleNameIdMap.put("其他人员", "other");
        Map<String, String> campusNameIdMap = new HashMap<>();
        campusNameIdMap.put("下沙校区", "002");
        campusNameIdMap.put("教工路校区", "001");
        Map<String, String> roleNameTypeMap = new HashMap<>();
        // Card type id written onto newly created cards for each user type; several type names
        // share one id, as the repeated values show.
        roleNameTypeMap.put("教职工", "1872124392067276801");
        roleNameTypeMap.put("研究生", "1872124562280521730");
        roleNameTypeMap.put("本科生", "1856994051212075009");
        roleNameTypeMap.put("外部人员", "1872124490209796098");
        roleNameTypeMap.put("国教生", "1856994051212075009");
        roleNameTypeMap.put("其他人员", "1872124490209796098");

        // 加载数据库中数据、编写数据映射
        // 获取所有车辆信息,形成映射
        VehicleDTO vehicleDTO = new VehicleDTO();
        vehicleDTO.setPageNum(1L);
        // With MyBatis-Plus paging, a negative page size removes the row limit, so if
        // pageVehicleVo hands these values to its Page the records hold every vehicle rather than
        // one page.
        vehicleDTO.setPageSize(-1L);
        Page<VehicleVo> pageVehicleVo = vmUserVehicleService.pageVehicleVo(vehicleDTO);
        // The total counts all vehicles, while the map logged below can be smaller because
        // vehicles without a card number are left out of it.
        LogFactory.get().info("===>数据库车辆数量: " + pageVehicleVo.getTotal());
        List<VehicleVo> vehicleRecords = pageVehicleVo.getRecords();
        // Keys vehicles by card number so a row whose card already carries a vehicle can be
        // rejected; unlike the user and organ maps below, this toMap has no merge function.
        Map<String, VehicleVo> cardNoVehicleMap = vehicleRecords.stream()
                .filter(vehicle -> vehicle.getVehicleCardNo() != null)
                .collect(Collectors.toMap(VehicleVo::getVehicleCardNo, vehicle -> vehicle));
        LogFactory.get().info("===>cardNoVehicleMap映射数量: " + cardNoVehicleMap.size());

        // 所有通行证信息,形成映射
        VehicleCardDTO vehicleCardDTO = new VehicleCardDTO();
        // Fetches the passes with an empty filter; the records are keyed by card number so a row
        // can reuse an existing card instead of creating one, and since that toMap also has no
        // merge function, a repeated card number among the records throws IllegalStateException.
        Page<VehicleCardVo> pageVehicleCardVo = vmVehicleCardService.cardList(vehicleCardDTO);
        LogFactory.get().info("===>数据库通行证数量: " + pageVehicleCardVo.getTotal());
        List<VehicleCardVo> vehicleCardRecords = pageVehicleCardVo.getRecords();
        Map<String, VehicleCardVo> cardNoCardMap
                = vehicleCardRecords.stream().collect(Collectors.toMap(VmVehicleCard::getNo, card -> card));
        LogFactory.get().info("===>cardNoCardMap映射数量: " + cardNoCardMap.size());

        // 所有用户信息,形成映射
        List<OgUser> ogUserList = ogUserService.list(new LambdaQueryWrapper<OgUser>()
                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(OgUser::getNo)
                .isNotNull(OgUser::getRoleId));
        LogFactory.get().info("===>用户数量: " + ogUserList.size());
        // Rows are matched to users through the user no, which the sheet supplies as the ID number
        // column; blank numbers are skipped, and for a repeated number the first user read wins.
        // The query already drops deleted users and those without a no or role, so every user here
        // has a non-null roleId for the role check.
        Map<String, OgUser> noUserMap = ogUserList.stream()
                .filter(user -> StrUtil.isNotEmpty(user.getNo()))
                .collect(Collectors.toMap(OgUser::getNo, user -> user, (existing, replacement) -> existing));
        Map<String, OgUser> idcardUserMap = ogUserList.stream()
                .filter(user -> StrUtil.isNotEmpty(user.getIdcard()))
                .collect(Collectors.toMap(OgUser::getIdcard, user -> user, (existing, replacement) -> existing));

        // 按角色分类用户
        Map<String, List<OgUser>> roleIdOgUserMap = ogUserList.stream()
                .filter(user -> StrUtil.isNotEmpty(user.getRoleId()))
                .collect(Collectors.groupingBy(OgUser::getRoleId));
        // These per-role lists only feed the count logs; rows are matched through noUserMap, not
        // through them.
        List<OgUser> teacherOgUserList = roleIdOgUserMap.getOrDefault("teacher", Collections.emptyList());
        LogFactory.get().info("===>教职工数量: " + teacherOgUserList.size());
        List<OgUser> studyOgUserList = roleIdOgUserMap.getOrDefault("study", Collections.emptyList());
        LogFactory.get().info("===>研究生数量: " + studyOgUserList.size());
        List<OgUser> studentOgUserList = roleIdOgUserMap.getOrDefault("student", Collections.emptyList());
        LogFactory.get().info("===>本科生数量: " + studentOgUserList.size());
        List<OgUser> outerOgUserList = roleIdOgUserMap.getOrDefault("outer", Collections.emptyList());
        LogFactory.get().info("===>外部人员数量: " + outerOgUserList.size());

        // 所有学院部门信息,形成映射
        List<OgOrgan> ogOrganList = ogOrganService.list(new LambdaQueryWrapper<OgOrgan>()
                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(OgOrgan::getName));
        LogFactory.get().info("===>学院部门数量: " + ogOrganList.size());
        // Organs are looked up by name for the college and department columns and by no for the
        // organ a relation row points to; a repeated name or number keeps the first organ. Only
        // organs that are not deleted and have a name are present.
        Map<String, OgOrgan> organNameOrganMap = ogOrganList.stream()
                .collect(Collectors.toMap(OgOrgan::getName, organ -> organ, (existing, replacement) -> existing));
        Map<String, OgOrgan> organNoOrganMap = ogOrganList.stream()
                .collect(Collectors.toMap(OgOrgan::getNo, organ -> organ, (existing, replacement) -> existing));

        // 所有用户学院部门关系表,形成映射
        List<OgUserOrgan> ogUserOrganList = ogUserOrganService.list(new LambdaQueryWrapper<OgUserOrgan>()
                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(OgUserOrgan::getUserNo)
                .isNotNull(OgUserOrgan::getOrganNo));
        LogFactory.get().info("===>用户学院部门关系表数量: " + ogUserOrganList.size());
        Map<String, OgUserOrgan> userNoOrganNoOgUserOrganMap = ogUserOrganList.stream()
                .collect(Collectors.toMap(ogUserOrgan -> ogUserOrgan.getUserNo() + "_" + ogUserOrgan.getOrganNo(),
                        ogUserOrgan -> ogUserOrgan, (existing, replacement) -> existing));
        LogFactory.get().info("===>userNoOrganNoOgUserOrganMap映射数量: " + userNoOrganNoOgUserOrganMap.size());
        // Groups a user's organ relations by user no; the organ fallback for non-student rows
        // takes the first relation in the user's list.
        Map<String, List<OgUserOrgan>> userNoOgUserOrganMap = ogUserOrganList.stream()
                .collect(Collectors.groupingBy(OgUserOrgan::getUserNo));

        // 所有学生关系表,形成映射
        List<OgUserStudent> ogUserStudentList = ogUserStudentService.list(new LambdaQueryWrapper<OgUserStudent>()
                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(OgUserStudent::getUserNo)
                .isNotNull(OgUserStudent::getUserId));
        LogFactory.get().info("===>学生关系表数量: " + ogUserStudentList.size());
        // One student relation per user no, the first one kept; the organ fallback for the student
        // types builds an organ from its department fields.
        Map<String, OgUserStudent> userNoOgUserStudentMap = ogUserStudentList.stream()
                .collect(Collectors.toMap(OgUserStudent::getUserNo,
                        ogUserStudent -> ogUserStudent, (existing, replacement) -> existing));
        LogFactory.get().info("===>userNoOgUserStudentMap映射数量: " + userNoOgUserStudentMap.size());

        // 构建日志信息
        LogFactory.get().info("===>开始处理数据...");
        List<ImportUserVehicleDataDTO> errorList = new ArrayList<>();
        // Held in a one-element array because the anonymous consumer may only capture effectively
        // final locals yet must add to this running total across batches; e.g. 5 earlier successes
        // and a batch of 3 log 8 and leave 8 stored.
        int[] successCount = {0};
        // 数据验证映射,同时避免重复
        Map<String, ImportUserVehicleDataDTO> cardNoDataProcessedMap = new HashMap<>();
        // Both maps live outside batchHandler, so a repeat anywhere in the file is caught, with
        // the first row keeping the value. The card number is recorded before the ID number is
        // checked, so a row rejected for a repeated ID still claims its card: for rows (C1, I1),
        // (C2, I1), (C2, I2), the second fails on its ID and the third on card C2.
        Map<String, ImportUserVehicleDataDTO> noDataProcessedMap = new HashMap<>();
        // 导入数据,返回处理进程id
        CoreLogProcess coreLogProcess = coreLogService.addProcess(titleOrRemark,
                dataList, new ProcessImportConsumer<ImportUserVehicleDataDTO>() {
                    // Each row is validated in its own try block so a failing check only moves
                    // that row to errorList; the accepted rows are then written in bulk and their
                    // count returned.
                    @Override
                    public int batchHandler(List<ImportUserVehicleDataDTO> list) {
                        // 处理成功的数据
                        List<ImportUserVehicleDataDTO> successList = new ArrayList<>();
                        // 待新增用户的数据
                        List<ImportUserVehicleDataDTO> dataUserSaveList = new ArrayList<>();
                        // 待修改通行证的数据
                        List<ImportUserVehicleDataDTO> cardIdDataSaveList = new ArrayList<>();
                        // 待新增通行证的数据
                        List<ImportUserVehicleDataDTO> dataNewCardSaveList = new ArrayList<>();
                        // 数据处理
                        for (ImportUserVehicleDataDTO data : list) {
                            try {
                                // 校园卡号只能使用一次判断
                                if (cardNoDataProcessedMap.containsKey(data.getCardNo())) {
                                    // The card number already appeared earlier in the file, in
                                    // this list or in an earlier batch.
                                    throw new ValidateException("excel校园号牌重复");
                                } else {
                                    cardNoDataProcessedMap.put(data.getCardNo(), data);
                                }
                                // 证件号码只能使用一次判断
                                if (noDataProcessedMap.containsKey(data.getIdNumber())) {
                                    throw new ValidateException("excel证件号码重复");
                                } else {
                                    noDataProcessedMap.put(data.getIdNumber(), data);
                                }
                                // 重复注册车辆判断
                                if (cardNoVehicleMap.containsKey(data.getCardNo())) {
                                    // The card already carries a vehicle in the database, so
                                    // accepting the row would bind a second vehicle to it.
                                    throw new ValidateException("车辆已领取该通行证");
                                }
                                // 在学院或部门中寻找所属机构
                                if (StrUtil.isNotEmpty(data.getCollege()) || StrUtil.isNotEmpty(data.getDepartment())) {
                                    // 先用二级学院找
                                    OgOrgan ogOrgan = null;
                                    // Organ resolution order is college name, then department
                                    // name, then the relation tables keyed by the row's ID number.
                                    // The whole block, fallback included, only runs when at least
                                    // one of the two columns is non-empty, so a row with both
                                    // blank gets no organ.
                                    if (StrUtil.isNotEmpty(data.getCollege())) {
                                        ogOrgan = organNameOrganMap.get(data.getCollege());
                                    }
                                    // 再用三级学院找
                                    if (ogOrgan == null && StrUtil.isNotEmpty(data.getDepartment())) {
                                        ogOrgan = organNameOrganMap.get(data.getDepartment());
                                    }
                                    // 学院与部门均未匹配时,从关系表查找
                                    if (ogOrgan == null) {
                                        // 如果是本科生,或者研究生,或者国教生,使用(本科生-学生表)学院数据关系导入
                                        if ("本科生".equals(data.getUserTypeName()) || "研究生".equals(data.getUserTypeName())
                                                || "国教生".equals(data.getUserTypeName())) {
                                            // Student types take the organ from the student
                                            // relation's department number and name; the OgOrgan
                                            // built here only carries those two values onto the
                                            // row and is never saved.
                                            OgUserStudent ogUserStudent = userNoOgUserStudentMap.get(data.getIdNumber());
                                            if (ogUserStudent != null) {
                                                ogOrgan = new OgOrgan();
                                                ogOrgan.setNo(ogUserStudent.getDepartmentNo());
                                                ogOrgan.setName(ogUserStudent.getDepartmentName());
                                            }
                                        } else {
                                            // 否则(教职工/外部人员/其他人员)使用(教职工/外部人员/其他人员-用户学院部门关系表）学院数据关系导入
                                            List<OgUserOrgan> ogUserOrgans = userNoOgUserOrganMap.get(data.getIdNumber());
                                            // For the other types, the first relation's organ
                                            // number is looked up in organNoOrganMap; an organ
                                            // that is deleted or has no name was not loaded, so
                                            // ogOrgan stays null and the row keeps no organ.
                                            if (ogUserOrgans != null && !ogUserOrgans.isEmpty()) {
                                                // 找到第一个就行了
                                                OgUserOrgan ogUserOrgan = ogUserOrgans.get(0);
                                                ogOrgan = organNoOrganMap.get(ogUserOrgan.getOrganNo());
                                            }
                                        }

                                    }
                                    // The organ number and name are written onto the row whether the
                                    // name or the relation table found it.
                                    if (ogOrgan != null) {
                                        data.setOgOrganNo(ogOrgan.getNo());
                                        data.setOgOrganName(ogOrgan.getName());
                                    }
                                }

                                // 使用工号查找用户
                                if (noUserMap.containsKey(data.getIdNumber())) {
                                    // 判断用户类型是否一致,如果与excel类型不一致,则报错
                                    OgUser ogUser = noUserMap.get(data.getIdNumber());
                                    // The database user's role must equal the role mapped from the
                                    // row's type name, e.g. type 教职工 needs roleId "teacher"; on
                                    // mismatch the same text is logged and thrown, so it also
                                    // appears in the error file.
                                    if (ogUser.getRoleId().equals(roleNameIdMap.get(data.getUserTypeName()))) {
                                        // 将用户数据关联进数据data中
                                        data.setUserId(ogUser.getId());
                                    } else {
                                        LogFactory.get().info("存在该工号用户，但用户角色类型不一致,excel: " +
                                                data.getUserTypeName() + ", " + roleNameIdMap.get(data.getUserTypeName()) + ", database: " + ogUser.getRoleId());
                                        throw new ValidateException("存在该工号用户，但用户角色类型不一致,excel: " +
                                                data.getUserTypeName() + ", " + roleNameIdMap.get(data.getUserTypeName()) + ", database: " + ogUser.getRoleId());
                                    }
                                    // 使用校园卡号匹配通行证,再次判断是否设置通行证id或新增通行证
                                    if (cardNoCardMap.containsKey(data.getCardNo())) {
                                        // An existing card is reused only if its status is neither
                                        // "finish" nor "lose" and its roleId equals the row's
                                        // mapped role; the row is then queued for the update path
                                        // with the card id set.
                                        VehicleCardVo vehicleCardVo = cardNoCardMap.get(data.getCardNo());
                                        // 如果通行证已经领取或已失效,抛出异常
                                        if ("finish".equals(vehicleCardVo.getStatus()) || "lose".equals(vehicleCardVo.getStatus())) {
                                            throw new ValidateException("通行证卡片已领取或已失效");
                                        }
                                        // 判断通行证类型与excel类型是否一致,不一致则报错
                                        if (roleNameIdMap.get(data.getUserTypeName()).equals(vehicleCardVo.getRoleId())) {
                                            // 将通行证id关联进数据data中
                                            data.setVehicleCardId(vehicleCardVo.getId());
                                            // 数据需要修改
                                            cardIdDataSaveList.add(data);
                                            successList.add(data);
                                        } else {
                                            throw new ValidateException("通行证卡片与表单数据类型不一致");
                                        }
                                    } else {
                                        // 数据需要新增
                                        dataNewCardSaveList.add(data);
                                        // No card with this number exists, so a new card is
                                        // created for the row in the save phase below.
                                        successList.add(data);
                                    }
                                } else {
                                    // A row whose ID number matches no loaded user is rejected
                                    // here.
                                    throw new ValidateException("工号不存在");
                                }
                            } catch (ValidateException e) {
                                // Only ValidateException is caught; its message is stored on the
                                // row so the result file shows why it failed. Any other exception
                                // leaves the loop and ends the batch before the save phase runs.
                                data.setErrorMessage(e.getMessage());
                                errorList.add(data);
                            }
                        }
                        // 数据保存
                        // 保存用户
                        if (CollUtil.isNotEmpty(dataUserSaveList)) {
                            // 构建用户数据
                            List<OgUser> ogUserList = new ArrayList<>();
                            for (ImportUserVehicleDataDTO data : dataUserSaveList) {
                                OgUser ogUser = new OgUser();
                                ogUser.setRoleId(roleNameIdMap.get(data.getUserTypeName()));
                                ogUser.setNo(data.getIdNumber());
                                ogUser.setName(data.getUserName());
                                ogUser.setPhone(data.getPhone());
                                ogUser.setRemark(titleOrRemark);
                                ogUserList.add(ogUser);
                            }
                            // 保存用户到数据库
                            ogUserService.saveBatch(ogUserList);
                            // 构建编号映射
                            Map<String, OgUser> collect = ogUserList.stream()
                                    .collect(Collectors.toMap(OgUser::getNo, user -> user));
                            // 保存用户学院部门关系(含本科生,研究生,国教生'学生表'关系)
                            // 保存学生'部门机构用户关系表'
                            // 保存教职工,外部人员,其他人员'部门机构用户关系表'
                            List<OgUserOrgan> ogUserOrganList = new ArrayList<>();
                            List<OgUserStudent> ogUserStudentList = new ArrayList<>();
                            for (ImportUserVehicleDataDTO data : dataUserSaveList) {
                                data.setUserId(collect.get(data.getIdNumber()).getId());
                                // 设置学院部门id.如果是(本科生/研究生/国教生)使用(学生表),否则使用(部门机构用户关系表）
                                if (StrUtil.isNotEmpty(data.getOgOrganNo())) {
                                    if ("本科生".equals(data.getUserTypeName()) || "研究生".equals(data.getUserTypeName())
                                            || "国教生".equals(data.getUserTypeName())) {
                                        // 构建学生信息
                                        OgUserStudent ogUserStudent = new OgUserStudent();
                                        ogUserStudent.setUserId(collect.get(data.getIdNumber()).getId());
                                        ogUserStudent.setUserNo(data.getIdNumber());
                                        ogUserStudent.setDepartmentNo(data.getOgOrganNo());
                                        ogUserStudent.setDepartmentName(data.getOgOrganName());
                                        ogUserStudent.setCampusNo(campusNameIdMap.get(data.getCampus()));
                                        ogUserStudent.setCampusName(data.getCampus());
                                        ogUserStudent.setRemark(titleOrRemark);
                                        ogUserStudentList.add(ogUserStudent);
                                    } else {
                                        OgUserOrgan ogUserOrgan = new OgUserOrgan();
                                        ogUserOrgan.setUserNo(data.getIdNumber());
                                        ogUserOrgan.setOrganNo(data.getOgOrganNo());
                                        ogUserOrgan.setRemark(titleOrRemark);
                                        ogUserOrganList.add(ogUserOrgan);
                                    }
                                    // 如果没有学院相关数据,如果是本科生,研究生,国教生，则保存学生信息，所在学院为空
                                } else if ("本科生".equals(data.getUserTypeName()) || "研究生".equals(data.getUserTypeName())
                                        || "国教生".equals(data.getUserTypeName())) {
                                    // 构建学生信息
                                    OgUserStudent ogUserStudent = new OgUserStudent();
                                    ogUserStudent.setUserId(collect.get(data.getIdNumber()).getId());
                                    ogUserStudent.setUserNo(data.getIdNumber());
                                    ogUserStudent.setCampusNo(campusNameIdMap.get(data.getCampus()));
                                    ogUserStudent.setCampusName(data.getCampus());
                                    ogUserStudent.setRemark(titleOrRemark);
                                    ogUserStudentList.add(ogUserStudent);
                                }
                            }
                            // 过滤已存在的关系后保存
                            List<OgUserOrgan> ogUserOrganSaveList = new ArrayList<>();
                            if (CollUtil.isNotEmpty(ogUserOrganList)) {
                                ogUserOrganList.forEach(ogUserOrgan -> {
                                    if (!userNoOrganNoOgUserOrganMap.containsKey(ogUserOrgan.getUserNo() + "_" + ogUserOrgan.getOrganNo())) {
                                        ogUserOrganSaveList.add(ogUserOrgan);
                                    }
                                });
                                // 保存部门机构用户关系表
                                ogUserOrganService.saveBatch(ogUserOrganSaveList);
                            }
                            List<OgUserStudent> ogUserStudentSaveList = new ArrayList<>();
                            if (CollUtil.isNotEmpty(ogUserStudentList)) {
                                for (OgUserStudent ogUserStudent : ogUserStudentList) {
                                    if (!userNoOgUserStudentMap.containsKey(ogUserStudent.getUserNo())) {
                                        ogUserStudentSaveList.add(ogUserStudent);
                                    }
                                }
                                // 保存学生表
                                ogUserStudentService.saveBatch(ogUserStudentSaveList);
                            }
                        }
                        // 更新已有通行证
                        if (CollUtil.isNotEmpty(cardIdDataSaveList)) {
                            // Updates each reused card and creates a vehicle bound to it; the card
                            // entity is copied from the preloaded view, so it carries that card's
                            // id, which updateBatchById matches on.
                            List<VmVehicleCard> vmVehicleCardList = new ArrayList<>();
                            List<VmUserVehicle> vmUserVehicleList = new ArrayList<>();
                            for (ImportUserVehicleDataDTO data : cardIdDataSaveList) {
                                VehicleCardVo vehicleCardVo = cardNoCardMap.get(data.getCardNo());
                                // 构建通行证
                                VmVehicleCard vmVehicleCard = BeanUtil.copyProperties(vehicleCardVo, VmVehicleCard.class);
                                // 修改通行证的领取状态为领取成功
                                vmVehicleCard.setRemark("修改状态:" + vmVehicleCard.getStatus() + " -> finish, " + titleOrRemark);
                                // The remark set just above read the status before it is
                                // overwritten with "finish" below, so it records the card's
                                // previous status followed by the file name; swapping the two
                                // calls would record "finish -> finish".
                                vmVehicleCard.setUserId(data.getUserId());
                                // Apply time and expire time are parsed from the row's text by
                                // Hutool DateUtil.parse, which recognises several common date
                                // formats; text it cannot parse throws outside the per-row try and
                                // ends the batch.
                                vmVehicleCard.setDrawTime(DateUtil.parse(data.getApplyTime()));
                                vmVehicleCard.setStatus("finish");
                                vmVehicleCardList.add(vmVehicleCard);

                                // 构建车辆信息
                                VmUserVehicle vmUserVehicle = new VmUserVehicle();
                                // The vehicle links to the reused card's id taken from the view,
                                // so it needs nothing returned by the card update.
                                vmUserVehicle.setVehicleCardId(vehicleCardVo.getId());
                                vmUserVehicle.setUserId(data.getUserId());
                                // 设置车辆类型
                                vmUserVehicle.setVehicleTypeId("manager_unvehicle_type");
                                vmUserVehicle.setPlateNo(data.getPlateNo());
                                vmUserVehicle.setOwnerName(data.getUserName());
                                vmUserVehicle.setOwnerPhone(data.getPhone());
                                // Imported vehicles are saved with status "finish" and the organ
                                // name resolved earlier, which stays null for rows where no organ
                                // was found.
                                vmUserVehicle.setStatus("finish");
                                vmUserVehicle.setDepartmentName(data.getOgOrganName());
                                vmUserVehicle.setExpireTime(DateUtil.parse(data.getExpireTime()));
                                vmUserVehicle.setAreaIds(data.getAddress());
                                vmUserVehicle.setRemark(titleOrRemark);
                                vmUserVehicleList.add(vmUserVehicle);
                            }
                            // 更新通行证状态
                            vmVehicleCardService.updateBatchById(vmVehicleCardList);
                            // 保存车辆信息
                            vmUserVehicleService.saveBatch(vmUserVehicleList);
                        }

                        // 新增通行证
                        if (CollUtil.isNotEmpty(dataNewCardSaveList)) {
                            // New cards must be inserted before their vehicles: MyBatis-Plus
                            // saveBatch fills the generated ids back into the card entities, and
                            // the vehicles read those ids through noMap.
                            List<VmVehicleCard> vmVehicleCardList = new ArrayList<>();
                            List<VmUserVehicle> vmUserVehicleList = new ArrayList<>();
                            for (ImportUserVehicleDataDTO data : dataNewCardSaveList) {
                                // 构建通行证
                                VmVehicleCard vmVehicleCard = new VmVehicleCard();
                                vmVehicleCard.setNo(data.getCardNo());
                                vmVehicleCard.setDrawTime(DateUtil.parse(data.getApplyTime()));
                                vmVehicleCard.setUserId(data.getUserId());
                                // 保存通行证的领取状态为领取成功
                                vmVehicleCard.setStatus("finish");
                                // 设置通行证类型与角色id
                                vmVehicleCard.setType(roleNameTypeMap.get(data.getUserTypeName()));
                                vmVehicleCard.setRoleId(roleNameIdMap.get(data.getUserTypeName()));
                                // Cards created by the import are marked as not assigned online
                                // (0) and take the card type and role mapped from the row's type
                                // name.
                                vmVehicleCard.setOnlineAssign(0);
                                vmVehicleCard.setRemark(titleOrRemark);
                                vmVehicleCardList.add(vmVehicleCard);
                            }
                            // 保存通行证信息
                            vmVehicleCardService.saveBatch(vmVehicleCardList);
                            // 构建通行证映射
                            Map<String, VmVehicleCard> noMap = vmVehicleCardList.stream()
                                    .collect(Collectors.toMap(VmVehicleCard::getNo, card -> card));
                            // noMap keys the cards just saved by number; the numbers are unique
                            // because repeated card numbers were rejected earlier, so its toMap
                            // cannot meet a duplicate.
                            for (ImportUserVehicleDataDTO data : dataNewCardSaveList) {
                                // 构建车辆信息
                                VmUserVehicle vmUserVehicle = new VmUserVehicle();
                                vmUserVehicle.setVehicleCardId(noMap.get(data.getCardNo()).getId());
                                vmUserVehicle.setUserId(data.getUserId());
                                // 设置车辆类型
                                vmUserVehicle.setVehicleTypeId("manager_unvehicle_type");
                                vmUserVehicle.setPlateNo(data.getPlateNo());
                                vmUserVehicle.setOwnerName(data.getUserName());
                                vmUserVehicle.setOwnerPhone(data.getPhone());
                                vmUserVehicle.setStatus("finish");
                                vmUserVehicle.setDepartmentName(data.getOgOrganName());
                                vmUserVehicle.setExpireTime(DateUtil.parse(data.getExpireTime()));
                                vmUserVehicle.setAreaIds(data.getAddress());
                                vmUserVehicle.setRemark(titleOrRemark);
                                vmUserVehicleList.add(vmUserVehicle);
                            }
                            // 保存车辆信息
                            vmUserVehicleService.saveBatch(vmUserVehicleList);
                        }

                        if (CollUtil.isNotEmpty(successList)) {
                            LogFactory.get().info("===>导入成功数量: " + (successCount[0] + successList.size()));
                            successCount[0] += successList.size();
                        }
                        // The return value is this batch's successes only; the running total lives
                        // in successCount.
                        return successList.size();
                    }

                    // Writes every row rejected so far, from all batches, to one randomly named
                    // xlsx sheet using the DTO's column mapping and returns its HTTP path; with no
                    // rejects nothing is written and an empty string is returned.
                    @Override
                    public String getResultFile() {
                        String path = "";
                        if (CollUtil.isNotEmpty(errorList)) {
                            FileUploadPath xlsx = FileUploadPath.random("xlsx");
                            EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportUserVehicleDataDTO.class)
                                    .sheet("导出失败数据")
                                    .doWrite(errorList);
                            path = xlsx.getHttpPath();
                        }
                        return path;
                    }
                });


        // Returns the id of the process record that addProcess created.
        return coreLogProcess.getId();
    }

    /**
     * 导入截图5.5违章记录数据
     *
     * @return 处理进程id
     */
    public String importRecord() {
        // Fixed classpath file; unlike importUserVehicle no path is passed in and the process
        // title is a literal.
        String filePath = "static/data/示例大学截止5.5违章数据.xlsx";
        LogFactory.get().info("===>开始导入违章记录数据: ");
        List<ImportUserRecordDataDTO> dataList = getDataList(filePath, ImportUserRecordDataDTO.class);
        LogFactory.get().info("===>读取数据数量: " + dataList.size());
        // 获取所有车辆信息,形成映射
        VehicleDTO vehicleDTO = new VehicleDTO();
        vehicleDTO.setPageNum(1L);
        vehicleDTO.setPageSize(-1L);
        Page<VehicleVo> pageVehicleVo = vmUserVehicleService.pageVehicleVo(vehicleDTO);
        LogFactory.get().info("===>数据库车辆数量: " + pageVehicleVo.getTotal());
        List<VehicleVo> vehicleRecords = pageVehicleVo.getRecords();
        // As in the user-vehicle import, vehicles without a card number are skipped. Two
        // vehicles sharing a card number throw IllegalStateException before processing starts.
        Map<String, VehicleVo> cardNoVehicleMap = vehicleRecords.stream().filter(vehicle -> vehicle.getVehicleCardNo() != null)
                .collect(Collectors.toMap(VehicleVo::getVehicleCardNo, vehicle -> vehicle));
        LogFactory.get().info("===>cardNoVehicleMap映射数量: " + cardNoVehicleMap.size());

        // 构建日志信息
        LogFactory.get().info("===>开始处理数据...");
        // Rejected rows accumulate here across batches for getResultFile.
        List<ImportUserRecordDataDTO> errorList = new ArrayList<>();
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入样例单位截图5.5违章数据",
                dataList, new ProcessImportConsumer<ImportUserRecordDataDTO>() {
                    @Override
                    public int batchHandler(List<ImportUserRecordDataDTO> list) {
                        List<ImportUserRecordDataDTO> successList = new ArrayList<>();
                        // 数据处理
                        for (ImportUserRecordDataDTO data : list) {
                            try {
                                // 校验通行证对应的车辆是否存在
                                if (cardNoVehicleMap.containsKey(data.getCardNo())) {
                                } else {
                                    // The only check is that the row's card number maps to a
                                    // vehicle already in the database; rows repeating a card
                                    // number are not rejected, so each one yields its own score
                                    // record.
                                    throw new ValidateException("未找到对应的校园通行证");
                                }
                                successList.add(data);
                            } catch (ValidateException e) {
                                data.setErrorMessage(e.getMessage());
                                errorList.add(data);
                            }
                        }
                        // 数据保存
                        // 保存违章记录
                        if (CollUtil.isNotEmpty(successList)) {
                            List<VmScoreRecord> vmScoreRecordList = new ArrayList<>();
                            // Records are built after the validation loop and outside any try, so
                            // a parse failure here ends the whole batch rather than one row.
                            successList.forEach(data -> {
                                VehicleVo vehicleVo = cardNoVehicleMap.get(data.getCardNo());
                                VmScoreRecord vmScoreRecord = new VmScoreRecord();
                                // User and vehicle come from the matched database vehicle, not
                                // from the sheet.
                                vmScoreRecord.setUserId(vehicleVo.getUserId());
                                vmScoreRecord.setVehicleId(vehicleVo.getId());
                                // Integer.valueOf needs a plain integer string, e.g. "3" or "-2";
                                // "3.0" or a blank score throws NumberFormatException.
                                vmScoreRecord.setScore(Integer.valueOf(data.getScore()));
                                vmScoreRecord.setContent(data.getContent());
                                vmScoreRecord.setSource("report");
                                vmScoreRecord.setBreakTime(DateUtil.parse(data.getBreakTime()));
                                // 根据违章时间获取对应的term
                                VmModeTerm breakTerm = vmModeTermService.getBreakTerm(vmScoreRecord.getBreakTime());
                                // The term is chosen by vmModeTermService from the parsed break
                                // time, so the break time must be set on the record before this
                                // lookup.
                                vmScoreRecord.setTermId(breakTerm.getId());
                                vmScoreRecord.setTitle(data.getTitle());
                                vmScoreRecord.setRemark("样例单位截图5.5违章数据.xlsx");
                                vmScoreRecordList.add(vmScoreRecord);
                            });
                            if (CollUtil.isNotEmpty(vmScoreRecordList)){
                                vmScoreRecordService.saveBatch(vmScoreRecordList);
                            }
                            LogFactory.get().info("===>导入成功数量: " + successList.size());
                        }
                        return successList.size();
                    }

                    // Same error export as the user-vehicle import, using the record DTO's
                    // columns.
                    @Override
                    public String getResultFile() {
                        String path = "";
                        if (CollUtil.isNotEmpty(errorList)) {
                            FileUploadPath xlsx = FileUploadPath.random("xlsx");
                            EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportUserRecordDataDTO.class)
                                    .sheet("导出失败数据")
                                    .doWrite(errorList);
                            path = xlsx.getHttpPath();
                        }
                        return path;
                    }
                });

        return coreLogProcess.getId();
    }


    /**
     * 修改用户车辆创建时间
     *
     * @return 处理进程id
     */
    public String updateUserVehicleCreateTime() {
        // Reads a fixed classpath file with the user-vehicle row layout, but only each row's card
        // number and apply time are used.
        String filePath = "static/data/示例大学截止5.11申领-原始.xlsx";
        LogFactory.get().info("===>开始更新用户车辆创建时间: ");
        List<ImportUserVehicleDataDTO> dataList = getDataList(filePath, ImportUserVehicleDataDTO.class);
        LogFactory.get().info("===>读取数据数量: " + dataList.size());
        // 获取所有车辆信息,形成映射
        VehicleDTO vehicleDTO = new VehicleDTO();
        vehicleDTO.setPageNum(1L);
        vehicleDTO.setPageSize(-1L);
        Page<VehicleVo> pageVehicleVo = vmUserVehicleService.pageVehicleVo(vehicleDTO);
        LogFactory.get().info("===>数据库车辆数量: " + pageVehicleVo.getTotal());
        List<VehicleVo> vehicleRecords = pageVehicleVo.getRecords();
        // Vehicles keyed by card number, so each row matches at most one vehicle; the VehicleVo
        // objects in this map are also what the batches mutate.
        Map<String, VehicleVo> cardNoVehicleMap = vehicleRecords.stream().filter(vehicle -> vehicle.getVehicleCardNo() != null)
                .collect(Collectors.toMap(VehicleVo::getVehicleCardNo, vehicle -> vehicle));
        LogFactory.get().info("===>cardNoVehicleMap映射数量: " + cardNoVehicleMap.size());
        // 构建日志信息
        LogFactory.get().info("===>开始处理数据...");
        List<ImportUserVehicleDataDTO> errorList = new ArrayList<>();
        // Running total held in an array so the anonymous consumer can add to it across batches.
        int[] successCount = {0};
        CoreLogProcess coreLogProcess = coreLogService.addProcess("更新申领时间，样例单位截图5.11申领-原始",
                dataList, new ProcessImportConsumer<ImportUserVehicleDataDTO>() {
                    @Override
                    public int batchHandler(List<ImportUserVehicleDataDTO> list) {

                        // 处理成功的数据
                        List<ImportUserVehicleDataDTO> successList = new ArrayList<>();
                        // 待更新创建时间的车辆
                        List<VehicleVo> updateList = new ArrayList<>();
                        for (ImportUserVehicleDataDTO data : list) {
                            try {
                                String cardNo = data.getCardNo();
                                // A row succeeds only when its card number maps to a vehicle and
                                // its apply time is non-empty; a row with a known card but blank
                                // apply time gets the same message as an unknown card.
                                VehicleVo vehicleVo = cardNoVehicleMap.get(cardNo);
                                if (vehicleVo != null && data.getApplyTime() != null && StrUtil.isNotEmpty(data.getApplyTime())) {
                                    successList.add(data);
                                    // The apply time text is stored on the shared VehicleVo
                                    // itself, so if two rows in one batch name the same card, both
                                    // queued updates write the later row's time.
                                    vehicleVo.setCreateTime(data.getApplyTime());
                                    updateList.add(vehicleVo);
                                } else {
                                    throw new ValidateException("未找到该通行证,或没有申领时间");
                                }
                            } catch (ValidateException e) {
                                data.setErrorMessage(e.getMessage());
                                errorList.add(data);
                            }
                        }
                        if (CollUtil.isNotEmpty(successList)) {
                            // One UPDATE per vehicle, matched by id and setting only the create
                            // time; the conditional set would skip an empty value, which the check
                            // above already excludes.
                            updateList.forEach(vehicleVo -> vmUserVehicleService.update(new LambdaUpdateWrapper<VmUserVehicle>()
                                    .eq(VmUserVehicle::getId, vehicleVo.getId())
                                    .set(StrUtil.isNotEmpty(vehicleVo.getCreateTime()), VmUserVehicle::getCreateTime, vehicleVo.getCreateTime())));
                            LogFactory.get().info("===>更新成功数量: " + (successCount[0] + successList.size()));
                            successCount[0] += successList.size();
                        }
                        return successList.size();
                    }

                    // Same error export as the other imports, listing rows whose card or apply
                    // time was not usable.
                    @Override
                    public String getResultFile() {
                        String path = "";
                        if (CollUtil.isNotEmpty(errorList)) {
                            FileUploadPath xlsx = FileUploadPath.random("xlsx");
                            EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportUserVehicleDataDTO.class)
                                    .sheet("导出失败数据")
                                    .doWrite(errorList);
                            path = xlsx.getHttpPath();
                        }
                        return path;
                    }
                });
        return coreLogProcess.getId();
    }

    /**
     * 读取classpath中文件,并返回文件资源
     *
     * @param filePath 文件路径
     * @return 文件资源
     */
    private File getFile(String filePath) {
        ClassPathResource resource = new ClassPathResource(filePath);
        if (!resource.exists()) {
            LogFactory.get().info("===>文件不存在: " + filePath);
            throw new ApiException("文件不存在");
        }
        File file = null;
        try {
            file = resource.getFile();
        } catch (IOException e) {
            throw new ApiException("获取文件失败");
        }
        LogFactory.get().info("===>文件存在: " + file.getAbsolutePath());
        return file;
    }


    /**
     * 从文件路径中获取inputStream文件流
     *
     * @param filePath 文件路径
     * @return InputStream
     */
    private InputStream getFileInputStream(String filePath) {
        // Resolves the path against the classpath; existence is checked before opening so a
        // missing file and a failed open give different ApiException messages.
        ClassPathResource resource = new ClassPathResource(filePath);
        if (!resource.exists()) {
            LogFactory.get().info("===>文件不存在: " + filePath);
            throw new ApiException("文件不存在");
        }
        InputStream inputStream = null;
        try {
            inputStream = resource.getInputStream();
        } catch (IOException e) {
            throw new ApiException("文件流打开失败");
        }
        // The open stream goes to the caller, which owns it from here.
        return inputStream;
    }

    /**
     * 通用方法, 读取文件数据并转化为对应实体类数据
     *
     * @param filePath 文件路径
     * @param clazz    对应实体类
     * @return 对应实体类的集合
     */
    private <T> List<T> getDataList(String filePath, Class<T> clazz) {
        // Reads the first sheet, treating exactly one row as header, and maps each following row
        // onto clazz by its column mapping; invoke appends rows in sheet order and doRead returns
        // only after the sheet is read, so the list is complete. An empty sheet gives an empty
        // list.
        InputStream inputStream = getFileInputStream(filePath);
        List<T> dataList = new ArrayList<>();
        EasyExcelFactory.read(inputStream, clazz, new ReadListener<T>() {
                    @Override
                    public void invoke(T data, AnalysisContext context) {
                        dataList.add(data);
                    }

                    // Nothing to finish after the read, since every row was already collected in
                    // invoke.
                    @Override
                    public void doAfterAllAnalysed(AnalysisContext context) {
                    }
                })
                .sheet()
                .headRowNumber(1)
                .doRead();
        return dataList;
    }
}
