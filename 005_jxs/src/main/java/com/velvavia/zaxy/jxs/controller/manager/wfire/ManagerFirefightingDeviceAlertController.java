/*
 * Serves firefighting warning records and emergency alarm records for the web manager, each as a
 * paged list and as an Excel export. The firefighting list and its export build the same query,
 * limited to undeleted records of type firefighting with event status 1 and a non-null event type
 * name, and both rewrite happenTime. The exports lift the row limit, copy the rows into an Excel
 * view class, write a randomly named xlsx file and return its URL. Emergency alarms come from the
 * service's alertPage, and the controller turns their codes into Chinese labels. A separate
 * endpoint copies device type and name from the firefighting device table onto matching warning
 * records.
 */
package com.velvavia.zaxy.jxs.controller.manager.wfire;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuHikEventTypeMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuEmergencyAlarmRecord;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingDevice;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikEventRecord;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikEventType;
import com.velvavia.zaxy.jxs.pojos.dto.AlertJjPageDTO;
import com.velvavia.zaxy.jxs.pojos.dto.AlertPageDTO;
import com.velvavia.zaxy.jxs.pojos.dto.CameraRecordDTO;
import com.velvavia.zaxy.jxs.pojos.vo.FirefightingRecordExcelVo;
import com.velvavia.zaxy.jxs.pojos.vo.JjPageExcelVo;
import com.velvavia.zaxy.jxs.service.ZjsuEmergencyAlarmRecordService;
import com.velvavia.zaxy.jxs.service.ZjsuFirefightingDeviceService;
import com.velvavia.zaxy.jxs.service.ZjsuHikEventRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/firefighting/alert")
@RoleAuthority(value = "alert", group = "firefightingAlert", platform = "web")
public class ManagerFirefightingDeviceAlertController {

    @Resource
    ZjsuHikEventRecordService zjsuHikEventRecordService;

    @Resource
    ZjsuEmergencyAlarmRecordService zjsuEmergencyAlarmRecordService;
    @Resource
    ZjsuFirefightingDeviceService zjsuFirefightingDeviceService;

    @Resource
    GlobalConfig globalConfig;

    @Resource
    ZjsuHikEventTypeMapper zjsuHikEventTypeMapper;


    /**
     * 消防预警设备分页
     *
     * @param dto
     * @return
     */
    @GetMapping("xf/page")
    public ApiResp<List<ZjsuHikEventRecord>> acsDeviceAlertXfPage(AlertPageDTO dto) {

        // likeColumns takes the dto and the two columns. The newest events come first by
        // happenTime.
        LambdaQueryWrapper<ZjsuHikEventRecord> firefighting = new TLambdaQueryWrapper<ZjsuHikEventRecord>()
                .likeColumns(dto,
                        ZjsuHikEventRecord::getDeviceName,
                        ZjsuHikEventRecord::getDeviceAddress)
                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(ZjsuHikEventRecord::getEventTypeName)
                .eq(ZjsuHikEventRecord::getType, "firefighting")
                .eq(ZjsuHikEventRecord::getEventStatus, "1")
                .orderByDesc(ZjsuHikEventRecord::getHappenTime);


        // The time range is applied only when both ends are given. With just a start or just an
        // end, no time filter is added at all.
        if (StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime())) {
            firefighting.between(ZjsuHikEventRecord::getHappenTime, dto.getStartTime(), dto.getEndTime());
        }
        Page<ZjsuHikEventRecord> page = zjsuHikEventRecordService.page(dto.pageObj(), firefighting);

        // Each record's happenTime is parsed by Hutool and written back in DateTime's default
        // yyyy-MM-dd HH:mm:ss form, so the client sees one format whatever layout is stored. This
        // happens after paging, so it does not affect sorting or filtering.
        for (ZjsuHikEventRecord zh: page.getRecords()){
            zh.setHappenTime(DateUtil.parse(zh.getHappenTime()).toString());
        }

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 消防预警记录导出
     */
    @GetMapping("/xf/page/export")
    public ApiResp<String> xfPageExport(CameraRecordDTO dto) {
        // This is set before pageObj() is built, so the page object carries a size of -1.
        // MyBatis-Plus pagination treats that as no limit, so the export covers every matching row
        // rather than one page.
        dto.setPageSize(-1L);

        // This is the same filter as the paged list. A change to one should be mirrored in the
        // other so the export matches what the list shows.
        LambdaQueryWrapper<ZjsuHikEventRecord> firefighting = new TLambdaQueryWrapper<ZjsuHikEventRecord>()
                .likeColumns(dto,
                        ZjsuHikEventRecord::getDeviceName,
                        ZjsuHikEventRecord::getDeviceAddress)
                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(ZjsuHikEventRecord::getEventTypeName)
                .eq(ZjsuHikEventRecord::getType, "firefighting")
                .eq(ZjsuHikEventRecord::getEventStatus, "1")
                .orderByDesc(ZjsuHikEventRecord::getHappenTime);

        if (StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime())) {
            firefighting.between(ZjsuHikEventRecord::getHappenTime, dto.getStartTime(), dto.getEndTime());
        }
        Page<ZjsuHikEventRecord> page = zjsuHikEventRecordService.page(dto.pageObj(), firefighting);
        for (ZjsuHikEventRecord zh: page.getRecords()){
            zh.setHappenTime(DateUtil.parse(zh.getHappenTime()).toString());
        }

        // copyToList maps fields by name into FirefightingRecordExcelVo, so only properties the
        // two classes share reach the sheet. happenTime is already reformatted at this point.
        List<FirefightingRecordExcelVo> modePointRecordExcelVos =
                BeanUtil.copyToList(page.getRecords(), FirefightingRecordExcelVo.class);

        // The file gets a random name with an xlsx extension. EasyExcel writes it to the absolute
        // path, and the caller receives the context path joined with the file's HTTP path as the
        // download link.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), FirefightingRecordExcelVo.class).sheet("消防预警记录").doWrite(modePointRecordExcelVos);


        return ApiResp.respOK(globalConfig.getContextPath() + uploadPath.getHttpPath());
    }

    /**
     * 按消防设备信息同步预警记录的设备名称和地址
     */
    @GetMapping("tb")
    public ApiResp<String> syncAlertDeviceInfo() {

        // Unlike the list endpoints, there is no name, address or time filter and no paging, so
        // every qualifying warning record is loaded into one list.
        LambdaQueryWrapper<ZjsuHikEventRecord> firefighting = new TLambdaQueryWrapper<ZjsuHikEventRecord>()

                .eq(DaoBase::getIsDeleted, 0)
                .isNotNull(ZjsuHikEventRecord::getEventTypeName)
                .eq(ZjsuHikEventRecord::getType, "firefighting")
                .eq(ZjsuHikEventRecord::getEventStatus, "1")
                .orderByDesc(ZjsuHikEventRecord::getHappenTime);


        List<ZjsuHikEventRecord> page = zjsuHikEventRecordService.list(firefighting);
        // Each record costs one device lookup and possibly one update. Records that share a
        // srcIndex repeat the same lookup and update.
        for (ZjsuHikEventRecord ver:page){
            // last("limit 1") keeps getOne from failing when several devices share an index code.
            // The first row the database returns is used.
            ZjsuFirefightingDevice one = zjsuFirefightingDeviceService.getOne(new TLambdaQueryWrapper<ZjsuFirefightingDevice>()
                    .eq(ZjsuFirefightingDevice::getIndexCode, ver.getSrcIndex()).last("limit 1"));
            // Records whose srcIndex matches no device are left unchanged.
            if (ObjectUtil.isNotEmpty(one)){
                // The update matches on src_index alone, so it rewrites every row with that source
                // index, not only the firefighting, undeleted rows selected above. device_name
                // receives the device type and device_address receives the device name.
                zjsuHikEventRecordService.update(new UpdateWrapper<ZjsuHikEventRecord>().set("device_name",one.getDeviceType()).set("device_address",one.getName()).eq("src_index",ver.getSrcIndex()));
            }
        }
        return ApiResp.respOK("");
    }


    /**
     * 紧急告警分页
     * @param dto
     * @return
     */
    @RoleIgnore
    @GetMapping("jj/page")
    public ApiResp<List<ZjsuEmergencyAlarmRecord>> acsDeviceAlertJjPage(AlertJjPageDTO dto) {
        // Filtering and paging happen in alertPage. The loop only relabels the source type.
        Page<ZjsuEmergencyAlarmRecord> page = zjsuEmergencyAlarmRecordService.alertPage(dto);
        for(ZjsuEmergencyAlarmRecord record :page.getRecords()){

            // defence becomes 防区 and subSys becomes 子系统. Any other source type passes through
            // unchanged.
            if (StrUtil.equals("defence",record.getSrcType())){
                record.setSrcType("防区");
            }
            if (StrUtil.equals("subSys",record.getSrcType())){
                record.setSrcType("子系统");
            }

        }




        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 紧急告警记录导出
     */
    @RoleIgnore
    @GetMapping("jj/page/export")
    public ApiResp<String> jjPageExport(AlertJjPageDTO dto) {
        // This is set before alertPage is called, so the service receives a size of -1 instead of
        // the requested page size.
        dto.setPageSize(-1L);
        Page<ZjsuEmergencyAlarmRecord> page = zjsuEmergencyAlarmRecordService.alertPage(dto);
        List<ZjsuEmergencyAlarmRecord> records = page.getRecords();

        // 预加载所有事件类型数据到内存
        List<ZjsuHikEventType> typeList = zjsuHikEventTypeMapper.selectList(new QueryWrapper<ZjsuHikEventType>().eq("is_deleted",0));

        // Codes are replaced in place on the entity objects before copying, so the sheet shows
        // labels instead of raw values.
        for (ZjsuEmergencyAlarmRecord record :records){

            // Status codes 0 to 4 map to 瞬时, 开始, 停止, 事件脉冲 and 事件联动结果更新. Each check tests the
            // already-updated value, and no label equals a later code, so a record is relabelled
            // at most once. For example, 0 becomes 瞬时 and then fails the checks for 1 to 4.
            // Unknown codes are kept as they are.
            if (StrUtil.equals(record.getStatus(),"0")){
                record.setStatus("瞬时");
            }
            if (StrUtil.equals(record.getStatus(),"1")){
                record.setStatus("开始");
            }
            if (StrUtil.equals(record.getStatus(),"2")){
                record.setStatus("停止");
            }
            if (StrUtil.equals(record.getStatus(),"3")){
                record.setStatus("事件脉冲");
            }
            if (StrUtil.equals(record.getStatus(),"4")){
                record.setStatus("事件联动结果更新");
            }
            if (StrUtil.equals("defence",record.getSrcType())){
                record.setSrcType("防区");
            }
            if (StrUtil.equals("subSys",record.getSrcType())){
                record.setSrcType("子系统");
            }

            // Looks up the event type in the list loaded once above, instead of querying for each
            // record. findOne returns the first type whose id equals the record's eventType, or
            // null.
            ZjsuHikEventType one = CollUtil.findOne(typeList, item -> item.getId().equals(record.getEventType()));
            // When a match is found, the type id is replaced by its name. Otherwise the original
            // value stays in the export.
            if (one != null){
                record.setEventType(one.getName());
            }


        }


        // This follows the same export path as the firefighting export, with JjPageExcelVo
        // deciding which fields become columns.
        List<JjPageExcelVo> modePointRecordExcelVos =
                BeanUtil.copyToList(page.getRecords(), JjPageExcelVo.class);

        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), JjPageExcelVo.class).sheet("紧急报警记录").doWrite(modePointRecordExcelVos);


        return ApiResp.respOK(globalConfig.getContextPath() + uploadPath.getHttpPath());
    }





}
