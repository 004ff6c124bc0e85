/*
 * Imports users with the school_cooperation role from a spreadsheet. ready resets the failure list
 * and reads the rows. batchHandler turns each valid row into a new user, collects failures, and
 * saves all users in one batch at the end. getResultFile writes the failed rows. The failure list
 * is an instance field, so ready must run before the other two calls for each import.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.velvavia.util.CharacterUtils;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationImportVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SchoolCooperationImport implements TsImportHandler<CooperationImportVo> {

    @Resource
    OgUserService userService;
    List<CooperationImportVo> returnList;

    @Override
    public String getAction() {
        return "school_cooperation";
    }

    @Override
    public List<CooperationImportVo> ready(ImportDealDTO dto, TokenBean token) {
        returnList = CollUtil.newArrayList();
        // Two header rows are skipped and cell text is trimmed; an empty read gives an empty list.
        List<CooperationImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath()).head(CooperationImportVo.class).autoTrim(true).sheet().headRowNumber(2).doReadSync();
        return CollUtil.defaultIfEmpty(list, CollUtil.newArrayList());
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/school_cooperation.xlsx";
    }

    @Override
    public int batchHandler(List<CooperationImportVo> list) {
        // Users are only collected here and saved together after the loop, so a failing row does
        // not stop the others.
        List<OgUser> userList = CollUtil.newArrayList();
        for (CooperationImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);
                // Name is the only required column; every row creates a new user, with no check
                // for an existing phone or name.
                Validator.validateNotEmpty(vo.getName(), "姓名未填写");

                OgUser user = new OgUser();
                user.setPhone(vo.getPhone());
                user.setName(vo.getName());
                user.setRoleId("school_cooperation");

                // 男 maps to 1, 女 to 0, and blank or any other text to 2.
                if (StrUtil.equals("男", vo.getSex())) {
                    user.setSex(1);
                } else if (StrUtil.equals("女", vo.getSex())) {
                    user.setSex(0);
                } else {
                    user.setSex(2);
                }
                userList.add(user);
            } catch (Exception e) {
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }

        userService.saveBatch(userList);
        // The returned count is the number of users queued, which leaves out the failed rows.
        return userList.size();
    }

    @Override
    public String getResultFile() {
        // Returns an empty path when nothing failed; otherwise the failures go to a new random
        // xlsx sheet and its HTTP path prefixed with /organ is returned.
        if (returnList.isEmpty()) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), CooperationImportVo.class).sheet("失败的数据").doWrite(returnList);
        return "/organ" + uploadPath.getHttpPath();
    }
}
