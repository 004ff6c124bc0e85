/*
 * Imports teachers from an uploaded spreadsheet as user records and links them to first-level
 * organs. ready parses the rows and caches an organ lookup. batchHandler validates each row,
 * creates or updates the user and inserts any missing user–organ links. getResultFile writes the
 * rows that failed to a downloadable sheet. The organ map and the failure list are fields on this
 * singleton bean, so ready must run before the other two for the same import.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.util.CharacterUtils;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.mapper.OgUserOrganMapper;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dao.OgUserOrgan;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherImportVo;
import com.velvavia.zaxy.service.OgOrganService;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TeacherImport implements TsImportHandler<TeacherImportVo> {
    @Resource
    OgUserService userService;
    @Resource
    OgUserOrganMapper userOrganMapper;
    /**
     * Keyed by organ name and holding only undeleted level-1 organs; batchHandler resolves each
     * name in a row's organ cell through it.
     */
    Map<Object, OgOrgan> organMap;
    /**
     * Rows that threw in batchHandler, each carrying its error message; reset by ready and read by
     * getResultFile.
     */
    List<TeacherImportVo> returnList;


    @Override
    public String getAction() {
        return "teacher_import";
    }

    @Override
    public List<TeacherImportVo> ready(ImportDealDTO dto, TokenBean token) {
        // Cleared first so a new import never reports an earlier import's failures, even when the
        // sheet is empty.
        returnList = CollUtil.newArrayList();
        // headRowNumber(2) treats the first two rows as header, so data starts on row three, and
        // autoTrim strips whitespace from every cell.
        List<TeacherImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath()).head(TeacherImportVo.class).autoTrim(true).sheet()
                .headRowNumber(2)
                .doReadSync();
        if (CollUtil.isEmpty(list)) return CollUtil.newArrayList();
        organMap = CollUtil.fieldValueMap(SpringUtil.getBean(OgOrganService.class)
                .list(new LambdaQueryWrapper<OgOrgan>()
                        .eq(OgOrgan::getIsDeleted, 0)
                        .eq(OgOrgan::getLevel, 1)), "name");
        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/teacher.xlsx";
    }

    @Override
    public int batchHandler(List<TeacherImportVo> list) {
        List<OgUser> userList = CollUtil.newArrayList();
        for (TeacherImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);
                // validateNotEmpty throws with the given message, which the catch below stores on
                // the row as its failure reason.
                Validator.validateNotEmpty(vo.getNo(), "工号未填写");
                Validator.validateNotEmpty(vo.getName(), "名称未填写");
                // 男 is stored as "1", 女 as "0", and anything else, blank included, as "2".
                if (StrUtil.equals("男", vo.getSex())) {
                    vo.setSex("1");
                } else if (StrUtil.equals("女", vo.getSex())) {
                    vo.setSex("0");
                } else {
                    vo.setSex("2");
                }
                // An earlier row of this file or an existing teacher with the same no is updated and
                // keeps its id. Only new rows get a snowflake id.
                OgUser user = CollUtil.findOne(userList, u -> StrUtil.equals(u.getNo(), vo.getNo()));
                if (user == null) {
                    user = userService.getOneByColumn("no", vo.getNo());
                }
                if (user == null) {
                    user = new OgUser();
                    user.setId(IdUtil.getSnowflakeNextIdStr());
                }
                // The row's values overwrite the fields of the found or new user.
                BeanUtil.copyProperties(vo, user);
                user.setRoleId("teacher");
                userList.add(user);

                if (StrUtil.isNotEmpty(vo.getOrganName())) {
                    // Full-width commas become ASCII ones so both separators work, e.g. "A，B"
                    // becomes "A,B" and splits into A and B.
                    if (StrUtil.contains(vo.getOrganName(), "，")) {
                        vo.setOrganName(vo.getOrganName().replace("，", ","));
                    }
                    for (String organ : StrUtil.split(vo.getOrganName(), ",")) {
                        OgOrgan ogOrgan = organMap.get(organ);
                        // A name that matches no cached organ is skipped without failing the row.
                        if (ogOrgan == null) continue;
                        // Links are written here at once, while users are saved only after the
                        // loop; a link that already exists is left as is.
                        OgUserOrgan userOrgan = userOrganMapper.selectOne(new LambdaQueryWrapper<OgUserOrgan>().eq(OgUserOrgan::getIsDeleted, 0)
                                .eq(OgUserOrgan::getUserNo, user.getNo()).eq(OgUserOrgan::getOrganNo, ogOrgan.getNo())
                                .last("limit 1"));
                        if (userOrgan == null) {
                            userOrgan = new OgUserOrgan();
                            userOrgan.setOrganNo(ogOrgan.getNo());
                            userOrgan.setUserNo(user.getNo());
                            userOrganMapper.insert(userOrgan);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception marks just this row failed, and the loop moves on to the next row.
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }
        userService.saveOrUpdateBatch(userList);
        // Counts user entries collected, so rows that failed before userList.add are excluded.
        return userList.size();
    }

    @Override
    public String getResultFile() {
        if (returnList.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // The failed rows and their messages go into a sheet named 失败的数据; the returned link is the
        // file's HTTP path under /organ.
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), TeacherImportVo.class).sheet("失败的数据").doWrite(returnList);
        return "/organ" + uploadPath.getHttpPath();
    }
}
