/*
 * Imports spreadsheet rows that assign users to review groups. ready reads the uploaded sheet into
 * row objects and starts a new failure list. batchHandler checks each row against the non-deleted
 * review groups and their existing assignments, looks the user up by number through the Redis data
 * service, and saves all new assignments in one batch. getResultFile writes the failed rows, with
 * their messages, to a new spreadsheet. The failure list is an instance field shared by these
 * three calls, so ready must run before the other two.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.CharacterUtils;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeUser;
import com.velvavia.zaxy.pojos.vo.JudgeUserImportVo;
import com.velvavia.zaxy.service.IncidentJudgeService;
import com.velvavia.zaxy.service.IncidentJudgeUserService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class JudgeUserImport implements TsImportHandler<JudgeUserImportVo> {

    /**
     * Rows that failed in batchHandler, each carrying its failure message; ready replaces it,
     * batchHandler appends to it and getResultFile writes it out.
     */
    List<JudgeUserImportVo> returnList;

    @Resource
    RedisDataService redisDataService;

    @Resource
    IncidentJudgeService incidentJudgeService;

    @Resource
    IncidentJudgeUserService incidentJudgeUserService;

    @Override
    public String getAction() {
        return "judge_user_import";
    }

    @Override
    public List<JudgeUserImportVo> ready(ImportDealDTO dto, TokenBean token) {
        // Replaced before each import so the result file never holds failures from an earlier
        // upload.
        returnList = CollUtil.newArrayList();
        // Two header rows are skipped, so data starts on the third row; cell text is trimmed and
        // the whole first sheet is read into memory at once.
        List<JudgeUserImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath()).head(JudgeUserImportVo.class).autoTrim(true).sheet().headRowNumber(2).doReadSync();
        if (CollUtil.isEmpty(list)) {
            return CollUtil.newArrayList();
        }
        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/incident/excel/judgeUser.xlsx";
    }

    @Override
    public int batchHandler(List<JudgeUserImportVo> list) {
        int success = 0;
        // All non-deleted groups and assignments are loaded once per batch, so each row is matched
        // in memory instead of by a query per row.
        List<IncidentJudge> judgeList = incidentJudgeService.getBaseMapper().selectList(new QueryWrapper<IncidentJudge>().eq("is_deleted", 0));
        List<IncidentJudgeUser> judgeUserList = incidentJudgeService.getJudgeUserMapper().selectList(new QueryWrapper<IncidentJudgeUser>().eq("is_deleted", 0));
        List<IncidentJudgeUser> incidentJudgeUsers = new LinkedList<>();
        for (JudgeUserImportVo vo : list) {
            try {
                CharacterUtils.removeSymbol(vo);
                // Any failed check throws and jumps to the catch below, which records the message
                // on the row and moves on to the next row.
                Validator.validateNotEmpty(vo.getNo(), "工号未填写");
                Validator.validateNotEmpty(vo.getName(), "名称未填写");
                Validator.validateNotEmpty(vo.getJudgeName(), "审核组名称未填写");
                // Group names are matched exactly against the imported name; if two groups share a
                // name, the first one in the list is used.
                IncidentJudge one = CollUtil.findOne(judgeList, judge -> judge.getName().equals(vo.getJudgeName()));
                Validator.validateNotNull(one, "审核组不存在");
                RedisUser user = redisDataService.getUser(vo.getNo());
                Validator.validateNotNull(user, "工号不存在");
                Validator.validateNotEmpty(user.getId(), "工号不存在");

                // A user already assigned to this review group is counted as imported without being saved again
                if (CollUtil.isNotEmpty(judgeUserList)) {
                    IncidentJudgeUser incidentJudgeUser = CollUtil.findOne(judgeUserList, judgeUser -> (one.getId().equals(judgeUser.getJudgeId()) && judgeUser.getUserId().equals(user.getId())));
                    if (incidentJudgeUser != null) {
                        ++success;
                        continue;
                    }
                }
                IncidentJudgeUser incidentJudgeUser = new IncidentJudgeUser();
                incidentJudgeUser.setJudgeId(one.getId());
                incidentJudgeUser.setUserId(user.getId());
                incidentJudgeUser.setUserName(user.getName());
                incidentJudgeUser.setRemark(vo.getRemark());
                incidentJudgeUsers.add(incidentJudgeUser);
                // Adding the new assignment to the in-memory list means a later row in the same
                // batch with the same user and group counts as existing and is not queued twice;
                // for example, two rows for user A001 in group X queue one record and count two
                // successes.
                judgeUserList.add(incidentJudgeUser);
                // The success count covers both new assignments and ones that already existed.
                ++success;
            } catch (Exception e) {
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }
        // New assignments are written in one batch only after every row has been checked, and the
        // save is skipped when nothing new was found.
        if (CollUtil.isNotEmpty(incidentJudgeUsers)) {
            incidentJudgeUserService.saveOrUpdateBatch(incidentJudgeUsers);
        }
        return success;
    }

    @Override
    public String getResultFile() {
        // An empty string means no rows failed and no result file is written.
        if (returnList.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), JudgeUserImportVo.class).sheet("失败的数据").doWrite(returnList);
        // The download path is the file's HTTP path with the /incident prefix.
        return "/incident" + uploadPath.getHttpPath();
    }

}
