/*
 * Serves admin statistics for judgement analysis: aggregated series from IncidentRecordService, an
 * Excel export of those series, lookups of filter columns and their values, and saved chart
 * bookmarks. The export reuses showAll and pivots the returned PoliceTopicDTO items into two-level
 * headers and rows. It writes them with EasyExcel to a randomly named file and returns that file's
 * web path. Bookmarks are stamped with the caller's number and name from the Redis-cached user,
 * and are listed with filters over undeleted rows.
 */
package com.velvavia.zaxy.controller.manager.model;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.alibaba.excel.write.style.row.SimpleRowHeightStyleStrategy;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationIgnore;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdName;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.IncidentImage;
import com.velvavia.zaxy.pojos.dto.model.AddImageDTO;
import com.velvavia.zaxy.pojos.dto.model.ImageColValueListDTO;
import com.velvavia.zaxy.pojos.dto.model.ImagePageDTO;
import com.velvavia.zaxy.pojos.dto.model.ModalShowDTO;
import com.velvavia.zaxy.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.pojos.vo.ColVo;
import com.velvavia.zaxy.pojos.vo.ModelShowExportVo;
import com.velvavia.zaxy.service.IncidentImageService;
import com.velvavia.zaxy.service.IncidentRecordService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/model")
public class ManagerModelController {
    @Resource
    IncidentRecordService incidentRecordService;
    @Resource
    RedisDataService redisDataService;
    @Resource
    IncidentImageService incidentImageService;
    @Resource
    GlobalConfig globalConfig;

    /**
     * 研判情况分析
     */
    @PostMapping("/show/all")
    @OperationIgnore
    public ApiResp<List<PoliceTopicDTO>> showAll(@RequestBody @Valid ModalShowDTO dto, TokenBean tokenBean) {
        return ApiResp.respOK(incidentRecordService.policeSource(dto, tokenBean));
    }

    /**
     * 统计excel导出模型
     */
    @PostMapping("/excel")
    public ApiResp<String> exceptionExcel(@RequestBody @Valid ModalShowDTO dto, TokenBean tokenBean) {
        // Calls showAll directly, so the export holds exactly what /show/all returns for the same
        // body. An empty result stops here with an error rather than writing an empty file.
        List<PoliceTopicDTO> data = showAll(dto, tokenBean).getData();
        if (CollUtil.isEmpty(data)) {
            throw new ApiException("暂无数据，无法导出");
        }
        List<List<String>> headers = new ArrayList<>();
        List<List<String>> contents = new ArrayList<>();
        // With exactly one selected column, the sheet has two columns, category and total, both
        // under the title. Each inner header list is one column, and its first entry is the top
        // header row.
        if (CollUtil.isNotEmpty(dto.getCols()) && dto.getCols().size() == 1) {
            headers.add(CollUtil.newArrayList(dto.getTitle(), "类别"));
            headers.add(CollUtil.newArrayList(dto.getTitle(), "合计"));
            // Items with an empty x fall into "其它". Only the first item of each group supplies the
            // total: for items (A,3), (blank,2), (A,5) the rows are A→3 and 其它→2. intValue drops
            // any fraction, so 3.9 is written as 3. Rows follow the map's iteration order, not the
            // input order.
            Map<String, List<PoliceTopicDTO>> top = data.stream()
                    .collect(Collectors.groupingBy(item -> StrUtil.isEmpty(item.getX()) ? "其它" : item.getX()));

            top.forEach((key, value) -> {
                List<String> columns = new ArrayList<>();
                columns.add(key);
                columns.add(String.valueOf(value.get(0).getY().intValue()));
                contents.add(columns);
            });


        } else {
            // Otherwise the first column is the category, and each distinct title (blank becomes
            // "其它") gets its own column after it.
            headers.add(CollUtil.newArrayList(dto.getTitle(), "类别"));
            Map<String, List<PoliceTopicDTO>> top = data.stream()
                    .collect(Collectors.groupingBy(item ->
                            StrUtil.isEmpty(item.getTitle()) ? "其它" : item.getTitle()
                    ));
            top.forEach((key, value) -> {
                List<String> header = new ArrayList<>();
                header.add(dto.getTitle());
                header.add(key);
                headers.add(header);
            });
            // 构建 Excel 内容
            Map<String, Map<String, List<PoliceTopicDTO>>> groupedData = data.stream()
                    .collect(Collectors.groupingBy(item -> StrUtil.isEmpty(item.getX()) ? "其它" : item.getX(),
                            Collectors.groupingBy(item ->
                                    StrUtil.isEmpty(item.getTitle()) ? "其它" : item.getTitle()
                            )));

            // Each distinct x becomes one row. For each title column, the cell takes the y of the
            // first item with that x and title, or "0" when the pair is absent. For items
            // (Jan,A,2), (Jan,B,4), (Feb,A,1) the rows are Jan 2 4 and Feb 1 0, in header column
            // order.
            groupedData.forEach((x, groupByX) -> {
                List<String> columns = new ArrayList<>();
                columns.add(x);
                for (List<String> hs : headers) {
                    // An AtomicBoolean is used because the lambda below cannot assign a local
                    // variable. It records whether this column's cell is still empty, so exactly
                    // one value is added per column.
                    AtomicBoolean cellMissing = new AtomicBoolean(true);
                    // The category header matches the row label already added, so it gets no value
                    // cell.
                    if (hs.get(1).equals("类别")) {
                        continue;
                    }
                    groupByX.forEach((title, list) -> {
                        for (PoliceTopicDTO pt : list) {
                            if (StrUtil.equals(hs.get(1), title)) {
                                if (cellMissing.get()) {
                                    columns.add(String.valueOf(pt.getY().intValue()));
                                    cellMissing.set(false);
                                }
                                break;
                            }
                        }

                    });
                    if (cellMissing.get()) {
                        columns.add("0");
                    }
                }
                contents.add(columns);

            });

        }
        // Writes to a newly named .xlsx file, with head(headers) supplying the dynamic two-row
        // header. Columns are 40 wide, header rows are 60 high and content rows 50.
        FileUploadPath fileUploadPath = FileUploadPath.random("xlsx");
        ExcelWriterSheetBuilder excelWriterBuilder = EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), ModelShowExportVo.class)
                .sheet("统计导出")
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(40))
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 60, (short) 50))
                .head(headers);
        excelWriterBuilder.doWrite(contents);
        // The returned string is a web path prefixed with the configured service name, not the
        // file-system path written above.
        return ApiResp.respOK("/" + globalConfig.getService() + fileUploadPath.getHttpPath());
    }

    /**
     * 常用条件
     */
    @GetMapping("col/list")
    public ApiResp<List<ColVo>> colList() {
        return ApiResp.respOK(incidentRecordService.colList());
    }

    /**
     * 常用条件 -- 下拉 select
     */
    @GetMapping("col/values")
    public ApiResp<List<IdName>> colValueList(String col, String keyword) {
        return ApiResp.respOK(incidentRecordService.colValueList(col, keyword));
    }

    /**
     * 图形 常用条件 -- 下拉 select
     */
    @PostMapping("/image/col/values")
    public ApiResp<List<IdName>> imageColValueList(@RequestBody @Valid ImageColValueListDTO dto, TokenBean tokenBean) {
        return ApiResp.respOK(incidentRecordService.imageColValueList(dto, tokenBean));
    }

    /**
     * 收藏图形
     */
    @PostMapping("/image/add")
    public ApiResp<String> imageAdd(@RequestBody @Valid AddImageDTO dto, TokenBean tokenBean) {
        // The owner comes from the cached user for the token id, so any userNo or userName sent in
        // the body is overwritten before saving.
        final RedisUser user = redisDataService.getUser(tokenBean.getId());
        IncidentImage incidentImage = BeanUtil.copyProperties(dto, IncidentImage.class);
        incidentImage.setUserNo(user.getNo());
        incidentImage.setUserName(user.getName());
        incidentImageService.save(incidentImage);
        return ApiResp.respOK("");
    }

    /**
     * 图形列表
     */
    @GetMapping("/image/page")
    public ApiResp<List<IncidentImage>> imagePage(ImagePageDTO dto) {
        // The start-time range is added only when both startTime and entTime are non-empty;
        // otherwise no time filter applies. Only rows with isDeleted 0 are returned, newest
        // createTime first.
        LambdaQueryWrapper<IncidentImage> queryWrapper = new TLambdaQueryWrapper<IncidentImage>()
                .eqNotEmpty(IncidentImage::getCol, dto.getCol())
                .likeColumns(dto, IncidentImage::getTitle)
                .between(StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEntTime()), IncidentImage::getStartTime, dto.getStartTime(), dto.getEntTime())
                .orderByDesc(IncidentImage::getCreateTime)
                .eq(IncidentImage::getIsDeleted, 0);
        // The page built from dto is filled by the service and returned as its records plus total.
        final Page<IncidentImage> page = incidentImageService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


}
