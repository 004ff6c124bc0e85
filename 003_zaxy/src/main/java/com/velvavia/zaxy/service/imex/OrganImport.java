/*
 * Imports a three-level organisation tree from a spreadsheet, where each row names a college,
 * optionally a major under it, and a class under that major. ready reads the rows and loads maps
 * of the existing undeleted colleges, majors and classes, keyed by name. batchHandler walks the
 * rows, creates any missing levels from the top down and adds each new organ to its map so later
 * rows reuse it. getResultFile writes the rows that failed. The maps and the failure list are
 * instance fields shared by these calls, so ready must run first for each import.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.CharacterUtils;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.vo.organ.OrganImportVo;
import com.velvavia.zaxy.service.OgOrganService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OrganImport implements TsImportHandler<OrganImportVo> {

    /**
     * Rows that failed, each with its reason set; every ready call resets it and getResultFile
     * reads it.
     */
    List<OrganImportVo> returnList;
    @Resource
    OgOrganService organService;
    /**
     * Existing organs keyed by name, built in ready and extended by batchHandler as it creates
     * organs; colleges are limited to type 2, while majors and classes are filtered only by level.
     */
    Map<Object, OgOrgan> collegeMap;
    Map<Object, OgOrgan> majorMap;
    Map<Object, OgOrgan> classMap;

    @Override
    public String getAction() {
        return "organ_all";
    }

    @Override
    public List<OrganImportVo> ready(ImportDealDTO dto, TokenBean token) {
        returnList = CollUtil.newArrayList();
        // Two header rows are skipped, so row three of the first sheet is the first data row; cell
        // text is trimmed and all rows are read into memory at once.
        List<OrganImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath()).head(OrganImportVo.class).autoTrim(true).sheet().headRowNumber(2).doReadSync();
        // On an empty sheet the maps are not rebuilt and an empty list is returned.
        if (CollUtil.isEmpty(list)) {
            return CollUtil.newArrayList();
        }

        collegeMap = CollUtil.fieldValueMap(organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 1).eq(OgOrgan::getType, 2)), "name");
        majorMap = CollUtil.fieldValueMap(organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 2)), "name");
        classMap = CollUtil.fieldValueMap(organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 3)), "name");
        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/organ.xlsx";
    }

    @Override
    public int batchHandler(List<OrganImportVo> list) {
        // Counts rows whose deepest named level was newly created; a row whose deepest level
        // already existed is either skipped without being counted or, for a class, fails as a
        // duplicate.
        int size = 0;
        //直接全部添加新结构的数据
        for (OrganImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);
                // Only the exact text 禁用 gives 0; blank or any other value gives 1, and that flag
                // goes to every organ the row creates.
                int isUesd = StrUtil.equals(vo.getIsUsed(), "禁用") ? 0 : 1;
                Validator.validateNotEmpty(vo.getCollegeName(), "学院未填写");
                OgOrgan college = collegeMap.get(vo.getCollegeName());
                if (college == null) {
                    college = setValue(vo.getCollegeName(), 1, "", isUesd);
                    collegeMap.put(vo.getCollegeName(), college);
                    organService.save(college);
                    // A new college with no major ends the row here as a success, before the class
                    // check below runs.
                    if (StrUtil.isEmpty(vo.getMajorName())) {
                        size++;
                        continue;
                    }
                }
                // With an existing college and no major, a row with a class fails here, and a row
                // without a class is skipped, neither counted nor reported.
                Validator.validateFalse(StrUtil.isEmpty(vo.getMajorName()) && StrUtil.isNotEmpty(vo.getClassName()), "未填写专业");
                if (StrUtil.isEmpty(vo.getMajorName())) {
                    continue;
                }
                OgOrgan major = majorMap.get(vo.getMajorName());
                if (major == null) {
                    // The major is placed under the college's number, which setValue uses to
                    // derive the major's own number and sort.
                    major = setValue(vo.getMajorName(), 2, college.getNo(), isUesd);
                    majorMap.put(vo.getMajorName(), major);
                    organService.save(major);
                    if (StrUtil.isEmpty(vo.getClassName())) {
                        size++;
                        continue;
                    }
                }
                // This is reached when the major already existed or a class was given; for
                // example, an existing college and major with a blank class fail here.
                Validator.validateNotEmpty(vo.getClassName(), "班级名称未填写");
                OgOrgan organ = classMap.get(vo.getClassName());
                if (organ == null) {
                    organ = setValue(vo.getClassName(), 3, major.getNo(), isUesd);
                    organService.save(organ);
                    classMap.put(vo.getClassName(), organ);
                    size++;
                } else {
                    // A class name already known, from the database or an earlier row, is reported
                    // as a repeat import; the same college/major/class row given twice yields one
                    // new class and one failure.
                    vo.setFail("重复导入");
                    returnList.add(vo);
                }
            } catch (Exception e) {
                // Any failure, including the validator messages above, is recorded on the row and
                // the loop continues; organs saved earlier in the same row stay saved.
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }
        return size;
    }

    @Override
    public String getResultFile() {
        // Returns an empty path when no row failed; otherwise it writes the failed rows with their
        // reasons to a new random xlsx and returns its HTTP path prefixed with /organ.
        if (returnList.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), OrganImportVo.class).sheet("失败的数据").doWrite(returnList);

        return "/organ" + uploadPath.getHttpPath();
    }


    /**
     * Builds an organ but does not save it; the organ service derives its number and sort from the
     * parent number, an empty parent marks a college, and the type is always 2.
     */
    public OgOrgan setValue(String name, int level, String parentNo, int isUsed) {
        OgOrgan organ = new OgOrgan();
        organ.setNo(organService.setNumber(parentNo));
        organ.setName(name);
        organ.setLevel(level);
        organ.setSort(organService.setSort(parentNo));
        organ.setParentNo(parentNo);
        organ.setIsUsed(isUsed);
        organ.setType(2);
        return organ;
    }
}
