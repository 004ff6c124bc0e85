/*
 * Imports multiple-choice questions from an uploaded Excel sheet into the question bank and
 * exports the rows that failed. Calls must come in order: ready reads the rows, batchHandler
 * checks and converts them, and getResultFile writes the failures. The three share the failList
 * and succeedList fields on this instance. ready and batchHandler each clear one list before a new
 * run. batchHandler maps level and exam-type names from the sheet to their database ids. It stores
 * options A to F as a JSON string.
 */
package com.velvavia.zaxy.sedu.service.template;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.read.builder.ExcelReaderBuilder;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;
import com.velvavia.zaxy.sedu.pojos.dao.SeduQuestionBank;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import com.velvavia.zaxy.sedu.pojos.dto.ImportTopicDTO;
import com.velvavia.zaxy.sedu.pojos.vo.KVVo;
import com.velvavia.zaxy.sedu.service.SeduExamTypeService;
import com.velvavia.zaxy.sedu.service.SeduQuestionBankService;
import com.velvavia.zaxy.sedu.service.SeduResourceLevelService;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 题目 解析excel处理类
 * </p>
 */
@Service
public class ImportTopicService implements TsImportHandler<ImportTopicDTO> {

    @Resource
    SeduQuestionBankService seduQuestionBankService;
    @Resource
    SeduResourceLevelService seduResourceLevelService;
    @Resource
    SeduExamTypeService seduExamTypeService;
    @Resource
    GlobalConfig globalConfig;
    /**
     * 失败数据
     */
    private final List<ImportTopicDTO> failList = new ArrayList<>();

    /**
     * 成功数据
     */
    private final List<SeduQuestionBank> succeedList = new ArrayList<>();

    /**
     * 执行读取excel 文件
     *
     * @param dto   操作DTO
     * @param token 当前用户信息
     * @return 数据集合 excel文件里解析到的数据
     */
    @Override
    public List<ImportTopicDTO> ready(ImportDealDTO dto, TokenBean token) {
        // Failures are cleared here rather than in batchHandler, so failures from an earlier
        // import do not leak into this run's result file.
        failList.clear();
        // The service prefix is stripped from the stored file path before it is resolved to an
        // absolute local file.
        File file = FileUtil.file(FileUploadPath.file(dto.getFile().replace("/"+globalConfig.getService(),"")).getAbsolutePath());
        // The path returned for an empty name is the base, and the requested file must normalize
        // to a location under it, so paths using ".." to leave it are refused.
        Path basePath = FileUtil.file(FileUploadPath.file("").getAbsolutePath()).toPath().toAbsolutePath().normalize();
        Path filePath = file.toPath().toAbsolutePath().normalize();
        if (!filePath.startsWith(basePath)) {
            throw new IllegalArgumentException("文件路径错误");
        }
        ExcelReaderBuilder reader = EasyExcelFactory.read(file);
        List<ImportTopicDTO> list = reader
                .excelType(ExcelTypeEnum.XLSX)
                .autoTrim(true)
                .headRowNumber(2)
                .head(ImportTopicDTO.class)
                .sheet()
                .doReadSync();
        // doReadSync loads every row into memory at once, which suits the one-pass batchHandler
        // below.
        return list;
    }


    /**
     * 处理 解析出来的excel文件数据，生成入库对象
     *
     * @param list 解析出来的excel文件数据
     * @return 处理条数
     */
    @Override
    public int batchHandler(List<ImportTopicDTO> list) {
        succeedList.clear();

        List<SeduResourceLevel> resourceLevelList=seduResourceLevelService.list(Wrappers.lambdaQuery(SeduResourceLevel.class).eq(DaoBase::getIsDeleted,0));
        // The sheet's level column holds level names, not ids, so active levels are keyed by their
        // name field for lookup.
        Map<Object, SeduResourceLevel> levelByName = CollUtil.fieldValueMap(resourceLevelList, "name");

        List<SeduExamType> examTypeLis=seduExamTypeService.list(Wrappers.lambdaQuery(SeduExamType.class).eq(DaoBase::getIsDeleted,0));
        Map<Object, SeduExamType> examTypeByName = CollUtil.fieldValueMap(examTypeLis, "name");

        for (ImportTopicDTO dto : list) {
            try {

                // Each Validator call throws with the given message; the catch below records that
                // message on the row and moves on to the next one.
                Validator.validateNotEmpty(dto.getContent(), "题目内容未填写");

                Validator.validateNotEmpty(dto.getAnswer(), "题目答案未填写");

                Validator.validateNotEmpty(dto.getAnswerType(), "题型未填写");

                Validator.validateTrue(StrUtil.equals(dto.getAnswerType(), "多选题") || StrUtil.equals(dto.getAnswerType(), "单选题"), "题型填写错误");

                // Splitting on the empty string yields single characters, so "ABC" becomes
                // ["A","B","C"].
                ArrayList<String> answer = CollUtil.newArrayList(dto.getAnswer().split(""));
                // Only characters that are not a single A to F survive the filter: "AB1" leaves
                // ["1"] and fails, and lowercase "ab" fails too.
                List<String> list1 = answer.stream().filter(ch -> !Pattern.matches("^[A-F]", ch)).collect(Collectors.toList());
                Validator.validateTrue(list1.size()<1, "答案请填写A-F,如ABC");

                // answerType is left out of the copy because the sheet holds text while the entity
                // gets a number below.
                SeduQuestionBank seduQuestionBank = BeanUtil.copyProperties(dto, SeduQuestionBank.class,"answerType");

                if (StrUtil.isNotEmpty(dto.getLevelId())) {
                    // The cell text is looked up as a name and replaced by that level's id; a name
                    // with no match fails the row.
                    Validator.validateNotNull(levelByName.get(dto.getLevelId()), "当前层级不存在");
                    seduQuestionBank.setLevelId(levelByName.get(dto.getLevelId()).getId());
                }
                if (StrUtil.isNotEmpty(dto.getTypeId())) {
                    Validator.validateNotNull(examTypeByName.get(dto.getTypeId()), "当前题目类型不存在");
                    seduQuestionBank.setTypeId(examTypeByName.get(dto.getTypeId()).getId());
                }

                // 题型 0-单选题,1-多选题
                if (StrUtil.equals(dto.getAnswerType(),"单选题")){
                    seduQuestionBank.setAnswerType(0);
                }else{
                    seduQuestionBank.setAnswerType(1);
                }

                List<KVVo> kv = new ArrayList<>();

                String[] properties = new String[]{"a","b","c","d","e","f"};
                // Each option column a to f is read by reflection, and blank ones are skipped. For
                // example, a="x", b blank and c="y" give the keys A and C. A missing field throws
                // and fails the row.
                for (String property : properties) {
                    Field field = ImportTopicDTO.class.getDeclaredField(property);
                    field.setAccessible(true);//修改权限
                    if (StrUtil.isNotBlank((String)field.get(dto))){
                        addOptions(kv,property.toUpperCase(),(String)field.get(dto));
                    }
                }
                // Options are stored as one JSON array string in the order A to F.
                seduQuestionBank.setOptions(JSON.toJSONString(kv));

                succeedList.add(seduQuestionBank);
            } catch (Exception e) {
                // The row keeps the values it was read with, so the exported failure file shows
                // what was entered plus the reason.
                dto.setError(e.getMessage());
                failList.add(dto);
            }
        }
        // The batch's valid rows are saved in one batch after the loop, and their count is returned.
        seduQuestionBankService.saveBatch(succeedList);
        return succeedList.size();
    }

    /**
     * Appends one option pair; keys come in already upper-cased.
     */
    public void addOptions(List<KVVo> kv,String key,String value){
        KVVo kvVo=new KVVo(key,value);
        kv.add(kvVo);
    }

    /**
     * 获取失败的数据
     *
     * @return 失败数据的路径
     */
    @Override
    public String getResultFile() {
        // An empty string signals that there is no failure file to download.
        if (CollUtil.isEmpty(failList)){
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // 导出文件
        EasyExcelFactory.write(uploadPath.getAbsolutePath(),ImportTopicDTO.class).sheet("失败的数据").doWrite(failList);
        // The service prefix is added so the returned path can be reached through the sedu web
        // context.
        return "/sedu"+uploadPath.getHttpPath();
    }

    /**
     * 获取导入用模板
     *
     * @return 模板地址
     */
    @Override
    public String getTemplateUrl() {
        return "/sedu/excel/topic.xlsx";
    }

    /**
     * 对应处理请求
     *
     * @return 请求名
     */
    @Override
    public String getAction() {
        return "importTopic";
    }

    /**
     * 菜单顺序
     *
     * @return 数字
     */
    @Override
    public int getSort() {
        return 0;
    }
}
