/*
 * Imports a blacklist sheet in three steps that must run in order. ready reads the uploaded
 * workbook and loads every non-deleted user, keyed by number. batchHandler checks each row against
 * that map and creates or updates one blacklist record per user number. getResultFile writes the
 * failed rows to a new workbook. The fields returnList and userMap carry state between these
 * calls, so batchHandler and getResultFile depend on ready having run first; ready resets
 * returnList on every call but fills userMap only when the sheet has rows.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.NumberUtil;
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
import com.velvavia.zaxy.mapper.OgUserBlacklistMapper;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dao.OgUserBlacklist;
import com.velvavia.zaxy.pojos.vo.user.blacklist.BlacklistImportVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 导入 黑名单
 */
@Service
public class BlacklistImport implements TsImportHandler<BlacklistImportVo> {
    /**
     * Rows that failed in batchHandler, each carrying its fail message; it grows across all
     * batches and getResultFile reads it.
     */
    List<BlacklistImportVo> returnList;

    @Resource
    OgUserService userService;
    @Resource
    OgUserBlacklistMapper userBlacklistMapper;

    /**
     * Non-deleted users keyed by their no field, used to check each row's number and name.
     */
    Map<String, OgUser> userMap;

    @Override
    public String getAction() {
        return "user_blacklist";
    }

    /**
     * 读取列表数据，并转换
     *
     * @param dto 导入文件相关的
     * @return 读取判断后的数据
     */
    @Override
    public List<BlacklistImportVo> ready(ImportDealDTO dto, TokenBean token) {
        returnList = CollUtil.newArrayList();
        // headRowNumber(2) treats the first two rows as header, so data starts on the third row;
        // autoTrim strips surrounding spaces from cell text.
        List<BlacklistImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath())
                .head(BlacklistImportVo.class)
                .autoTrim(true)
                .sheet()
                .headRowNumber(2)
                .doReadSync();
        if (CollUtil.isEmpty(list)) {
            return CollUtil.newArrayList();
        }

        List<OgUser> ogUsers = userService.list(new LambdaQueryWrapper<OgUser>().eq(DaoBase::getIsDeleted, 0));
        userMap = CollUtil.fieldValueMap(ogUsers, "no");

        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/blacklist.xlsx";
    }

    /**
     * 处理一批数据
     *
     * @param list 读取得到的
     * @return 处理的条数
     */
    @Override
    public int batchHandler(List<BlacklistImportVo> list) {
        List<OgUserBlacklist> userList = CollUtil.newArrayList();

        for (BlacklistImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);
                Validator.validateNotEmpty(vo.getNo(), "工号未填写");
                Validator.validateNotEmpty(vo.getName(), "名称未填写");
                Validator.validateNotEmpty(vo.getDay(), "禁用天数未填写");
                // Hutool's Validator throws with the given message on failure, and the catch below
                // stores that message on the row.
                Validator.validateTrue(NumberUtil.isNumber(vo.getDay()), "禁用天数输入不正确");

                // 用户验证
                OgUser user = userMap.get(vo.getNo());
                Validator.validateNotNull(user, "工号有误");
                Validator.validateEqual(user.getName(), vo.getName(), "姓名工号不匹配");

                // Looks for a live record with the same user number, so a re-import updates it
                // instead of adding a second one.
                OgUserBlacklist blacklist = userBlacklistMapper.selectOne(new LambdaQueryWrapper<OgUserBlacklist>()
                        .eq(OgUserBlacklist::getUserNo, vo.getNo())
                        .eq(DaoBase::getIsDeleted, 0).last("limit 1")
                );

                if (blacklist == null) {
                    blacklist = new OgUserBlacklist();
                    blacklist.setUserNo(vo.getNo());
                }
                blacklist.setRemark(vo.getRemark());
                // Expiry is the start of today plus the given days: with day 7 it is midnight
                // seven days from today, and a negative number gives a date in the past.
                blacklist.setExpireDate(DateUtil.offsetDay(DateUtil.beginOfDay(DateUtil.date()),
                        Convert.toInt(vo.getDay())));
                // The row is counted before the save, so the result counts rows that reached this
                // point.
                userList.add(blacklist);
                if (StrUtil.isEmpty(blacklist.getId())) {
                    userBlacklistMapper.insert(blacklist);
                } else {
                    userBlacklistMapper.updateById(blacklist);
                }
            } catch (Exception e) {
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }

        return userList.size();
    }

    /**
     * 失败的数据 生成下载文件
     *
     * @return ResultFile
     */
    @Override
    public String getResultFile() {
        // Returns an empty string when no row failed; otherwise it returns the /organ-prefixed web
        // path of the new failure workbook.
        if (returnList.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), BlacklistImportVo.class).sheet("失败的数据").doWrite(returnList);
        return "/organ" + uploadPath.getHttpPath();
    }
}
