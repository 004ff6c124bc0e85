/*
 * Imports plate-coupon assignments from an uploaded XLSX sheet as the TsImportHandler for the
 * action ImportCoupon. ready must run first: it resets the failure list, reads every row and
 * stores the caller's token. batchHandler uses that token to confirm the user owns the named
 * merchant before it assigns a coupon. Each row is validated on its own, and it either creates an
 * assignment through VcPlateCouponService or is recorded with its error. getResultFile then writes
 * the rows that failed since the last ready to a new workbook.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VcDepartmentMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcDepartment;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.vo.CommListVo;
import com.velvavia.zaxy.pojos.vo.CouponImportVo;
import com.velvavia.zaxy.service.VcPlateCouponService;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ImportRecordTemplateService implements TsImportHandler<CouponImportVo> {
    @Resource
    VcDepartmentMapper vcDepartmentMapper;
    @Resource VcPlateCouponService vcPlateCouponService;
    /**
     * Token from the latest ready call; batchHandler checks merchant ownership and creates
     * assignments as this user.
     */
    private TokenBean tokenBean;
    /**
     * Rows that failed validation or creation. Each ready call resets it, and getResultFile reads
     * it.
     */
    private List<CouponImportVo> failList;
    @Resource
    RedisDataService redisDataService;
    @Override
    public List<CouponImportVo> ready(ImportDealDTO dto, TokenBean token) {

        failList = CollUtil.newArrayList();
        // Every "/vfee" occurrence is removed, so "/vfee/upload/a.xlsx" becomes "/upload/a.xlsx"
        // before it reaches FileUploadPath.file. The next check rejects any ".." segment first.
        String modifiedPath = StrUtil.replace(dto.getFile(), "/vfee", "");
        Validator.validateTrue(!hasParentSegment(modifiedPath), "文件路径不正确");


        // The first two rows are headers, so data starts on the third row. Only the first sheet is
        // read, with cell text trimmed and each row mapped onto CouponImportVo.
        List<CouponImportVo> list=  EasyExcelFactory.read(FileUploadPath.file(modifiedPath).getAbsolutePath())
                .excelType(ExcelTypeEnum.XLSX)
                .autoTrim(true)
                .headRowNumber(2)
                .head(CouponImportVo.class)
                .sheet()
                .doReadSync();

        tokenBean = token;

        return list;

    }

    @Override


    public int batchHandler(List<CouponImportVo> list) {
        redisDataService.getUser(tokenBean.getId());
        int success = 0;

        // Any exception from a validation, query or create lands in the catch, so one bad row does
        // not stop the rest of the batch.
        for (CouponImportVo vo : list) {
            try {

                Validator.validateNotNull(vo.getPlateNo(), "车牌号不能为空");
                Validator.validateNotNull(vo.getCouponName(), "优惠券不能为空");
                Validator.validateNotNull(vo.getDepartmentName(), "商户名称不能为空");

                // LIMIT 1 picks a single undeleted merchant even when several share the name.
                VcDepartment vcDepartment = vcDepartmentMapper.selectOne(
                        new TLambdaQueryWrapper<VcDepartment>()
                                .eq(VcDepartment::getIsDeleted, 0)
                                .eq(VcDepartment::getDepartmentName, vo.getDepartmentName()).last("LIMIT 1"));
                Validator.validateNotNull(vcDepartment, "商户不存在");


                VcCoupon coupon = vcPlateCouponService.getVcCouponService().getOne( new TLambdaQueryWrapper<VcCoupon>()
                        .eq(VcCoupon::getIsDeleted, 0)
                        .eq(VcCoupon::getName, vo.getCouponName()));
                Validator.validateNotNull(coupon, "优惠券不存在");


                List<VcDepartment> vcDepartments=new ArrayList<>();
                // Finds the merchants linked to the token's id by matching it against user_id,
                // phone or id, with one row per department_no. The named merchant must be among
                // them, compared by department_no.
                QueryWrapper<VcDepartment> eq = new QueryWrapper<VcDepartment>().eq("is_deleted", 0);
                eq.and(wrapper -> wrapper.eq("user_id",tokenBean.getId()) .or().eq("phone",tokenBean.getId())
                        .or().eq("id",tokenBean.getId()));
                eq.groupBy("department_no");
                vcDepartments = vcDepartmentMapper.selectList(eq);

                boolean found = false;
                for (VcDepartment cv : vcDepartments) {
                        if(cv.getDepartmentNo().equals(vcDepartment.getDepartmentNo())){
                            found = true;
                            break;
                        }

                }
                Validator.validateTrue(found, "当前用户没有" + vo.getDepartmentName() + "商户");








                //判断商户中是否有该优惠券并且优惠券剩余数量大于0
                QueryWrapper<VcDepartmentOrder> queryWrapper = new QueryWrapper<>();
                // Only successfully paid, undeleted orders of this merchant count, and commList
                // groups them per coupon. The loop below needs a group whose name equals the
                // sheet's coupon name and whose countRemain is above 0, so a group with 0
                // remaining fails the row.
                queryWrapper.eq("vdo.is_deleted", 0);
                queryWrapper.eq("vdo.pay_status", "success");
                queryWrapper.eq("vdo.department_no", vcDepartment.getDepartmentNo());
                queryWrapper.groupBy("vdo.coupon_id");
                queryWrapper.groupBy("vdo.coupon_name");
                queryWrapper.groupBy("vc.park_name");
                queryWrapper.groupBy("vc.expire_day");
                queryWrapper.orderByDesc("vdo.create_time");
                List<CommListVo> commList = vcPlateCouponService.getVcCouponService().getVcDepartmentOrderMapper().commList(queryWrapper);

                boolean hasCoupon = false;
                for (CommListVo cv : commList) {
                    if(cv.getName().equals(vo.getCouponName())){
                        if(cv.getCountRemain() > 0){
                            hasCoupon = true;
                            break;
                        }
                    }
                }
                Validator.validateTrue(hasCoupon, vo.getDepartmentName() + "商户下没有"+vo.getCouponName()+"或优惠券剩余数量小于1");




                PlateAssignDTO plateAssignDTO = new PlateAssignDTO();
                plateAssignDTO.setDepartmentName(vcDepartment.getDepartmentName());
                plateAssignDTO.setDepartmentNo(vcDepartment.getDepartmentNo());
                plateAssignDTO.setCouponId(coupon.getId());
                plateAssignDTO.setPlateNo(vo.getPlateNo());
                plateAssignDTO.setRemark(vo.getRemark());
                // The assignment is created with the "department" source and the importing user's
                // token. success counts only rows that reach this call without throwing.
                vcPlateCouponService.create(plateAssignDTO, "department", tokenBean);
                success++;
            } catch (Exception e) {
                        // The exception message is stored on the row, so each failed row carries
                        // its rejection reason into getResultFile.
                        vo.setFile(e.getMessage());
                        failList.add(vo);
            }
        }
        return success;
    }

    @Override
    public String getResultFile() {
        // An empty string means there were no failures and no file is written. Otherwise the
        // failed rows go to a new random xlsx, and the returned path gets back the "/vfee" prefix
        // that ready strips from incoming paths.
        if(CollUtil.isEmpty(failList)) return "";
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(),CouponImportVo.class).sheet("失败的数据").doWrite(failList);
        return "/vfee"+uploadPath.getHttpPath();
    }

    @Override
    public String getTemplateUrl() {
        return "/vfee/excel/record.xlsx";
    }

    @Override
    public String getAction() {
        return "ImportCoupon";
    }

    @Override
    public int getSort() {

        return 0;
    }

    /**
     * Splits on forward and back slashes and returns true when any trimmed segment is exactly
     * "..". For example, "a/ ../b" and "a\..\b" are caught, while "a/..b" is not; null yields
     * false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) return false;
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part.trim())) return true;
        }
        return false;
    }
}
