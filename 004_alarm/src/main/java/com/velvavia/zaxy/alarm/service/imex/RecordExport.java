/*
 * Export handler for the action "alarm_record_export". ready loads the matching alarm records,
 * copies them into export rows and keeps them in a field. batchHandler reformats each row's time
 * and sex in place. getResultFile writes the rows kept by ready to an xlsx file and returns its
 * web path, so ready must run before getResultFile.
 */
package com.velvavia.zaxy.alarm.service.imex;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.zaxy.alarm.pojos.dto.RecordListDTO;
import com.velvavia.zaxy.alarm.pojos.vo.ExportRecordVo;
import com.velvavia.zaxy.alarm.pojos.vo.RecordInfoVo;
import com.velvavia.zaxy.alarm.service.ZaxyAlarmRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RecordExport implements TsExportHandler<ExportRecordVo> {
    @Resource
    ZaxyAlarmRecordService zaxyAlarmRecordService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * Holds the rows from the last ready call, which getResultFile reads.
     */
    private List<ExportRecordVo> list;


    @Override
    public String getAction() {
        return "alarm_record_export";
    }

    @Override
    public List<ExportRecordVo> ready(ExportDealDTO dto, TokenBean token) {
        RecordListDTO recordListDTO = BeanUtil.copyProperties(dto.getParams(), RecordListDTO.class);
        // MyBatis-Plus treats a negative page size as no limit, so the export is not cut to one
        // page.
        recordListDTO.setPageSize(-1L);
        Page<RecordInfoVo> page = zaxyAlarmRecordService.managerRecordList(recordListDTO,false);
        this.list=BeanUtil.copyToList(page.getRecords(),ExportRecordVo.class);
        return list;
    }

    @Override
    public int batchHandler(List<ExportRecordVo> list) {
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(record->{
                    // Hutool parses common date formats, and the DateTime string form is
                    // yyyy-MM-dd HH:mm:ss, so times leave this step in one format.
                    DateTime parse = DateUtil.parse(record.getCreateTime());
                    record.setCreateTime(parse.toString());
                    if(StrUtil.isNotBlank(record.getSex())){
                        // "0" maps to 女 and "1" to 男. Any other value, null or blank becomes 未知.
                        if(StrUtil.equals(record.getSex(),"0")){
                            record.setSex("女");
                        }else if(StrUtil.equals(record.getSex(),"1")){
                            record.setSex("男");
                        }else{
                            record.setSex("未知");
                        }
                    }else{
                        record.setSex("未知");
                    }
            });
        }
        // Returns the batch's row count, which includes rows whose sex became 未知.
        return list.size();
    }

    @Override
    public String getResultFile() {
        // An empty result gives an empty path and no file is written.
        if(this.list.isEmpty()){
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // EasyExcel takes the header row from ExportRecordVo and writes all rows to a single
        // sheet.
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExportRecordVo.class)
                .sheet().doWrite(list);
        // The link is the configured service name followed by the upload's HTTP path.
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }
}
