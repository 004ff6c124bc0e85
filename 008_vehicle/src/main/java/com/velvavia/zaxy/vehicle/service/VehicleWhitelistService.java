/*
 * Manages the vehicle whitelist table. Single-record edits, status toggles and soft deletes stamp
 * the operating user from the token. Paged listing goes through the mapper's whitelistPage query,
 * with conditions built here. Excel import and export share the ImportWhitelistDTO layout: import
 * reads the whole sheet into memory, then hands the rows to the log service with a consumer whose
 * batchHandler upserts entries keyed by plate number and whose getResultFile writes rejected rows
 * back out. The consumer's plate map, area map and error list are shared across all of its
 * batchHandler calls for one import.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.read.listener.ReadListener;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zaxy.vehicle.mapper.VehicleWhitelistMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleWhitelist;
import com.velvavia.zaxy.vehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.StatusDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.WhitelistDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.WhitelistPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.importDTO.ImportWhitelistDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleAreaVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleWhitelistVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 车辆白名单
 */
@Service
public class VehicleWhitelistService extends ServiceImpl<VehicleWhitelistMapper, VehicleWhitelist> {

    @Resource
    GlobalConfig globalConfig;

    @Resource
    CoreLogService coreLogService;

    @Resource
    VehicleUserService vehicleUserService;

    /**
     * 添加或者编辑
     *
     * @param dto
     * @param bean
     */
    public void edit(WhitelistDTO dto, TokenBean bean){
        // Copies the DTO fields onto a new entity; saveOrUpdate then inserts or updates depending
        // on whether the copied id matches an existing row.
        VehicleWhitelist vehicleWhitelist = BeanUtil.copyProperties(dto, VehicleWhitelist.class);
        //操作人
        vehicleWhitelist.setOperationUserId(bean.getId());
        vehicleWhitelist.setOperationUserName(bean.getExtra());
        this.saveOrUpdate(vehicleWhitelist);
    }

    /**
     * 禁用或者启用
     *
     * @param dto
     * @param bean
     */
    public void cancel(StatusDTO dto, TokenBean bean){
        // Touches only the status and operator columns of the row with the given id; other fields
        // keep their values.
        this.update(Wrappers.lambdaUpdate(VehicleWhitelist.class)
                .eq(DaoBase::getId, dto.getId())
                .set(VehicleWhitelist::getStatus, dto.getStatus())
                .set(VehicleWhitelist::getOperationUserName, bean.getExtra())
                .set(VehicleWhitelist::getOperationUserId, bean.getId())
        );
    }

    /**
     * 删除
     *
     * @param dto
     * @param bean
     */
    public void del(IdDTO dto, TokenBean bean){
        // Soft delete: is_deleted is set to 1 and the row stays, so it still appears in
        // whitelistDeletedPage and in whitelistPage with isDeleted 1.
        this.update(Wrappers.lambdaUpdate(VehicleWhitelist.class)
                .eq(DaoBase::getId, dto.getId())
                .set(DaoBase::getIsDeleted, 1)
                .set(VehicleWhitelist::getOperationUserName, bean.getExtra())
                .set(VehicleWhitelist::getOperationUserId, bean.getId())
        );
    }

    /**
     * 车辆白名单列表
     *
     * @param dto
     * @return
     */
    public Page<VehicleWhitelistVo> whitelistPage(WhitelistPageDTO dto){
        QueryWrapper<VehicleWhitelist> wrapper = new QueryWrapper<VehicleWhitelist>();
        // Each eq adds its condition only when its boolean is true. isDeleted 0 adds is_deleted =
        // 0 and 1 adds is_deleted = 1, while null or any other value adds neither, so deleted and
        // live rows both come back. Grouping by vw.id returns each whitelist id at most once.
        wrapper
                //未删除状态
                .eq(Validator.isNotNull(dto.getIsDeleted())&&Validator.equal(dto.getIsDeleted(),0),"vw.is_deleted",0)
                //已删除状态
                .eq(Validator.isNotNull(dto.getIsDeleted())&&Validator.equal(dto.getIsDeleted(),1),"vw.is_deleted",1)
                //降序排列
                .orderByDesc("vw.create_time")
                //按id分组
                .groupBy("vw.id");
        dto.likeColumns(wrapper, "vw.car_no");
        // The columns are written with the vw alias, so they resolve only inside the mapper query
        // that defines that alias.
        return baseMapper.whitelistPage(dto.pageObj(), wrapper);
    }

    /**
     * 已删除的白名单列表
     *
     * @param dto
     * @return
     */
    public Page<VehicleWhitelistVo> whitelistDeletedPage(PageDTO dto){
        // Same query as whitelistPage with the deleted filter fixed to 1, taking a plain PageDTO.
        QueryWrapper<VehicleWhitelist> wrapper = new QueryWrapper<VehicleWhitelist>();
        wrapper
                //已删除状态
                .eq("vw.is_deleted",1)
                //降序排列
                .orderByDesc("vw.create_time")
                //按id分组
                .groupBy("vw.id");
        dto.likeColumns(wrapper, "vw.car_no");
        return baseMapper.whitelistPage(dto.pageObj(), wrapper);
    }

    /**
     * 导入白名单
     *
     * @param dto
     * @param bean
     * @return
     */
    public String importWhitelist(FileDTO dto, TokenBean bean){
        // Turns the stored URL into a path under the upload root by removing every occurrence of
        // "/"+service; with service name vehicle, "/vehicle/upload/a.xlsx" becomes
        // "/upload/a.xlsx".
        String relativePath = dto.getFile().replace("/"+globalConfig.getService(),"");
        // A '..' segment, after backslashes are read as slashes, rejects the request before the
        // file is resolved.
        if (hasParentSegment(relativePath)) {
            throw new ApiException("文件路径不正确");
        }
        File file = FileUtil.file(FileUploadPath.file(relativePath).getAbsolutePath());
        // Only xls and xlsx types pass; any other or unrecognised type fails here.
        if(!CollUtil.newArrayList("xls","xlsx").contains(FileUtil.getType(file))){
            throw new ApiException("仅支持上传.xls或.xlsx的文件");
        }
        List<ImportWhitelistDTO> dataList = new ArrayList<ImportWhitelistDTO>();
        List<ImportWhitelistDTO> errorList = new ArrayList<ImportWhitelistDTO>();
        // The listener only collects each parsed row into dataList and validates nothing. The read
        // below treats the first two rows as headers, so data starts on the third row of the first
        // sheet.
        ReadListener<ImportWhitelistDTO> readListener = new ReadListener<ImportWhitelistDTO>() {
            public void invoke(ImportWhitelistDTO data, AnalysisContext context) {
                dataList.add(data);
            }

            public void doAfterAllAnalysed(AnalysisContext context) {
            }
        };
        //读取数据
        EasyExcelFactory
                .read(file, ImportWhitelistDTO.class, readListener)
                .autoTrim(true)
                .headRowNumber(2)
                .sheet()
                .doRead();
        //现有白名单
        List<VehicleWhitelist> whitelists = this.list(Wrappers.lambdaQuery(VehicleWhitelist.class)
                .eq(DaoBase::getIsDeleted, 0));
        // Live entries keyed by plate; if two live rows share a plate, only one stays in the map.
        // New plates met during the import are added here too, so a later row with the same plate
        // updates the same entity.
        Map<String, VehicleWhitelist> whitelistMap = CollUtil.fieldValueMap(whitelists, "carNo");
        //现有分区
        List<VehicleAreaVo> vehicleAreaVos = vehicleUserService.areaList();
        if (CollUtil.isNotEmpty(vehicleAreaVos)){
            // Only areas with isPublic 0 can be named in the file; a public area's name is
            // reported as an unknown area.
            vehicleAreaVos = vehicleAreaVos.stream().filter(area->area.getIsPublic() == 0).collect(Collectors.toList());
        }

        // Rows name areas rather than ids, so the lookup is by area name.
        Map<String, VehicleAreaVo> areaByName = CollUtil.fieldValueMap(vehicleAreaVos, "name");

        // The log service receives all rows plus this consumer; the id of the process record it
        // returns is what the caller gets back.
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入白名单", dataList, new ProcessImportConsumer<ImportWhitelistDTO>() {
            public int batchHandler(List<ImportWhitelistDTO> list) {
                List<VehicleWhitelist> successList = new ArrayList<VehicleWhitelist>();
                for (ImportWhitelistDTO data : list) {
                    try {
                        // A blank plate throws, and the catch below turns that into an error row.
                        Validator.validateNotEmpty(data.getCarNo(),"车牌号未填写");
                        // For an existing plate the entity already carries its id, so
                        // saveOrUpdateBatch updates it. For a new plate, a fresh entity is
                        // registered in the map first.
                        VehicleWhitelist vehicleWhitelist = whitelistMap.get(data.getCarNo());
                        if (vehicleWhitelist == null){
                            vehicleWhitelist = new VehicleWhitelist();
                            whitelistMap.put(data.getCarNo(), vehicleWhitelist);
                        }
                        vehicleWhitelist.setCarNo(data.getCarNo());
                        vehicleWhitelist.setOperationUserId(bean.getId());
                        vehicleWhitelist.setOperationUserName(bean.getExtra());
                        // The areaIds column holds comma-separated area names that are converted
                        // to ids; "North,South" with ids n1 and s1 is stored as "n1,s1". An empty
                        // cell leaves the entity's current areaIds unchanged.
                        if (StrUtil.isNotEmpty(data.getAreaIds())){
                            //分区
                            List<String> area = StrUtil.split(data.getAreaIds(), ",");
                            if (CollUtil.isNotEmpty(area)){
                                List<String> notExist = area.stream().filter(a1 -> !areaByName.containsKey(a1)).collect(Collectors.toList());
                                // A single unknown name rejects the whole row with the area error.
                                Validator.validateTrue(CollUtil.isEmpty(notExist),"停车场地不正确");
                            }
                            List<String> areaNames = new ArrayList<String>();
                            // Every name was checked above, so each lookup here finds an area.
                            for (String a : area) {
                                VehicleAreaVo vehicleAreaVo = areaByName.get(a);
                                areaNames.add(vehicleAreaVo.getId());
                            }
                            vehicleWhitelist.setAreaIds(StrUtil.join(",",areaNames));
                        }
                        // When a plate repeats within one batch, the same entity is reached twice.
                        // This keeps it in the list once, holding the later row's values.
                        if (!successList.contains(vehicleWhitelist)){
                            successList.add(vehicleWhitelist);
                        }
                    } catch (Exception e) {
                        data.setError(e.getMessage());
                        errorList.add(data);
                    }
                }
                // Returns the number of distinct entities written, which is lower than the number
                // of valid rows when plates repeat.
                saveOrUpdateBatch(successList);
                return successList.size();
            }

            public String getResultFile(){
                String path = "";
                // A result file is written only when at least one row failed; otherwise the empty
                // string is returned.
                if (CollUtil.isNotEmpty(errorList)){
                    FileUploadPath xlsx = FileUploadPath.random("xlsx");
                    EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportWhitelistDTO.class).sheet("导出失败数据").doWrite(errorList);
                    // Prefixing the context path turns the file's HTTP path into a full URL under
                    // this service.
                    path = globalConfig.getContextPath() + xlsx.getHttpPath();
                }
                return path;
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Maps backslashes to '/', splits on '/' and trims each part. "a/ ../b" and "a\\..\\b" return
     * true, while "a..b/c" returns false because '..' must be a whole segment.
     */
    private static boolean hasParentSegment(String path) {
        for (String part : StrUtil.split(path.replace('\\', '/'), '/')) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 导出白名单 in the import layout (车牌号, 停车场), so the file can be imported back.
     */
    public String exportWhitelist(WhitelistPageDTO dto) {
        // Reuses whitelistPage with the same DTO, so only the requested page's records are
        // written, not every matching row.
        List<VehicleWhitelistVo> records = whitelistPage(dto).getRecords();
        if (CollUtil.isEmpty(records)) {
            throw new ApiException("暂无数据，无法导出");
        }
        List<ImportWhitelistDTO> rows = new ArrayList<>();
        for (VehicleWhitelistVo vo : records) {
            ImportWhitelistDTO row = new ImportWhitelistDTO();
            row.setCarNo(vo.getCarNo());
            // Area names go into the areaIds column, which is the form importWhitelist expects
            // there.
            row.setAreaIds(vo.getAreaNames());
            rows.add(row);
        }
        FileUploadPath xlsx = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(xlsx.getAbsolutePath(), ImportWhitelistDTO.class).sheet("白名单").doWrite(rows);
        return globalConfig.getContextPath() + xlsx.getHttpPath();
    }
}
