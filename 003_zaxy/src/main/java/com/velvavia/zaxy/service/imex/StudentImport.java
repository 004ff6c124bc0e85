/*
 * Imports or updates students from a spreadsheet, where each row gives a user record and a student
 * detail record. ready reads the rows and loads maps of the existing colleges, majors, classes and
 * campuses, keyed by name. batchHandler validates each row, finds or creates the user and student
 * records, fills the organisation fields from the maps, and saves both lists in batches at the
 * end. getResultFile refreshes the student caches and writes the failed rows. The maps and the
 * failure list are instance fields, so ready must run first for each import.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.CharacterUtils;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.pojos.dao.OgCampus;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dao.OgUserStudent;
import com.velvavia.zaxy.pojos.vo.user.student.StudentImportVo;
import com.velvavia.zaxy.service.OgCampusService;
import com.velvavia.zaxy.service.OgOrganService;
import com.velvavia.zaxy.service.OgUserService;
import com.velvavia.zaxy.service.OgUserStudentService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class StudentImport implements TsImportHandler<StudentImportVo> {

    @Resource
    OgUserService userService;
    @Resource
    OgUserStudentService userStudentService;
    @Resource
    OgOrganService organService;
    @Resource
    OgCampusService campusService;
    /**
     * Lookups keyed by name, built in ready and only read during batchHandler; rows never add
     * entries to them.
     */
    Map<Object, OgOrgan> collegeMap;
    Map<Object, OgOrgan> majorMap;
    Map<Object, OgOrgan> classMap;
    Map<Object, OgCampus> campusMap;
    List<StudentImportVo> returnList;

    @Override
    public String getAction() {
        return "student_import";
    }

    @Override
    public List<StudentImportVo> ready(ImportDealDTO dto, TokenBean token) {
        returnList = CollUtil.newArrayList();
        // Two header rows are skipped, text is trimmed and all rows are read at once; an empty
        // sheet returns before the maps are rebuilt.
        List<StudentImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath()).head(StudentImportVo.class).autoTrim(true).sheet().headRowNumber(2).doReadSync();
        if (CollUtil.isEmpty(list)) {
            return CollUtil.newArrayList();
        }

        collegeMap = CollUtil.fieldValueMap(organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 1).eq(OgOrgan::getType, 2)), "name");
        majorMap = CollUtil.fieldValueMap(organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 2)), "name");
        classMap = CollUtil.fieldValueMap(organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 3)), "name");
        campusMap = CollUtil.fieldValueMap(campusService.list(new LambdaQueryWrapper<OgCampus>().eq(DaoBase::getIsDeleted, 0)), "name");

        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/student.xlsx";
    }

    @Override
    public int batchHandler(List<StudentImportVo> list) {
        List<OgUser> userList = CollUtil.newArrayList();
        List<OgUserStudent> studentList = CollUtil.newArrayList();

        for (StudentImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);

                Validator.validateNotEmpty(vo.getNo(), "学号未填写");
                Validator.validateNotEmpty(vo.getName(), "姓名未填写");
                // The sheet's type text is replaced by a role id on the row itself: 本科生 becomes
                // student, 研究生 becomes study, and anything else fails the row.
                if (StrUtil.equals(vo.getUserType(), "本科生")) {
                    vo.setUserType("student");
                } else if (StrUtil.equals(vo.getUserType(), "研究生")) {
                    vo.setUserType("study");
                } else {
                    throw new ApiException("学生类型填写错误");
                }

                // Looks up the user by number in the database first, then among users already
                // queued from earlier rows, so a number repeated in the sheet reuses the same
                // object and id; both lookups run for every row.
                OgUser user = ObjectUtil.defaultIfNull(userService.getOneByColumn("no", vo.getNo()), CollUtil.findOne(userList, e -> StrUtil.equals(e.getNo(), vo.getNo())));
                if (user == null) {
                    user = new OgUser();
                    user.setNo(vo.getNo());
                    // The snowflake id is set here rather than at save time, so the student record
                    // below can take it as its user id before anything is stored.
                    user.setId(IdUtil.getSnowflakeNextIdStr());
                }

                if (StrUtil.equals("男", vo.getSex())) {
                    user.setSex(1);
                } else if (StrUtil.equals("女", vo.getSex())) {
                    user.setSex(0);
                } else {
                    user.setSex(2);
                }
                user.setName(vo.getName());
                user.setPhone(vo.getPhone());
                user.setRoleId(vo.getUserType());
                // A number seen twice adds the same user object again, so the returned count
                // reflects accepted rows rather than distinct users.
                userList.add(user);

                // Uses the same two-step lookup for the student record: by user number in the
                // database, then among the records already queued.
                OgUserStudent student = ObjectUtil.defaultIfNull(userStudentService.getOneByColumn("user_no", user.getNo()), CollUtil.findOne(studentList, e -> StrUtil.equals(e.getUserNo(), vo.getNo())));
                if (student == null) {
                    student = new OgUserStudent();
                    student.setUserNo(user.getNo());
                    student.setId(IdUtil.getSnowflakeNextIdStr());
                    student.setUserId(user.getId());
                }

                // Campus, college, major and class are matched by exact name; an unknown or blank
                // name leaves those fields as they were, unset for a new student and unchanged for
                // an existing one.
                OgCampus campus = campusMap.get(vo.getCampusName());
                if (campus != null) {
                    student.setCampusName(campus.getName());
                    student.setCampusNo(campus.getNo());
                }
                OgOrgan college = collegeMap.get(vo.getDepartmentName());
                if (college != null) {
                    student.setDepartmentName(college.getName());
                    student.setDepartmentNo(college.getNo());
                }
                OgOrgan major = majorMap.get(vo.getMajorName());
                if (major != null) {
                    student.setMajorName(major.getName());
                    student.setMajorNo(major.getNo());
                    // The freeze flag is cleared only when the major matches.
                    student.setIsFreeze(0);
                }
                OgOrgan organ = classMap.get(vo.getClassName());
                if (organ != null) {
                    student.setClassName(organ.getName());
                    student.setClassNo(organ.getNo());
                }
                student.setGrade(vo.getGrade());
                student.setEducationalSystem(vo.getEducationalSystem());
                studentList.add(student);
            } catch (ValidateException | ApiException e) {
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }

        // saveOrUpdateBatch inserts or updates each record by its id; users are saved before their
        // student records.
        userService.saveOrUpdateBatch(userList);
        userStudentService.saveOrUpdateBatch(studentList);
        return userList.size();
    }

    @Override
    public String getResultFile() {
        // The student caches (both roles the import writes) are refreshed before the empty check,
        // so they run whether or not any rows failed.
        userService.cacheRedis("student");
        userService.cacheRedis("study");
        if (returnList.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), StudentImportVo.class).sheet().doWrite(returnList);
        return "/organ" + uploadPath.getHttpPath();
    }
}
