/*
 * Imports coupon gifts from an uploaded Excel file and reports the rows that failed. ready checks
 * the upload path, reads every row synchronously, and stores the caller's token and a fresh
 * failure list. batchHandler validates each row, looks up the coupon by name, and creates one
 * assignment per requested copy; bad rows are collected along with their error message.
 * getResultFile writes those rows out as a downloadable sheet. batchHandler relies on the token
 * and failList that ready sets, so ready must come first.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dto.PlateAssignDTO;
import com.velvavia.zaxy.pojos.vo.excel.CouponVo;
import com.velvavia.zaxy.service.VcPlateCouponService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ImportCouponTemplateService implements TsImportHandler<CouponVo> {
    @Resource
    VcPlateCouponService vcPlateCouponService;

    private TokenBean tokenBean;
    private List<CouponVo> failList;


    @Override
    public String getAction() {
        return "ImportCouponGifting";
    }


    @Override
    public List<CouponVo> ready(ImportDealDTO dto, TokenBean token) {
        this.failList = CollUtil.newArrayList();

        // 去掉掉vfee
        String modifiedPath = StrUtil.replace(dto.getFile(), "/vfee", "");
        // Any path containing a ".." segment is refused, so the read cannot step back out of the
        // given folder.
        Validator.validateFalse(hasParentSegment(modifiedPath), "文件路径不合法");
        String absolutePath = FileUploadPath.file(modifiedPath).getAbsolutePath();
        // headRowNumber(2) treats the first two rows as headers, so data starts on the third row;
        // autoTrim strips surrounding spaces from cell text.
        ExcelReaderSheetBuilder excelReader = EasyExcelFactory.read(absolutePath).autoTrim(true).headRowNumber(2).head(CouponVo.class).sheet();
        List<CouponVo> list = excelReader.doReadSync();

        this.tokenBean = token;
        return list;
    }

    @Override
    public int batchHandler(List<CouponVo> list) {
        int success = 0;
        for (CouponVo vo : list) {
            try {
                // Each failed check or lookup throws, which sends the row to the catch block
                // carrying that check's message.
                Validator.validateNotNull(vo.getPlateNo(), "车牌号不能为空");
                Validator.validateNotNull(vo.getCouponName(), "优惠券不能为空");
                Validator.validateNotNull(vo.getCount(), "发送数量不能为空");
                Validator.validateFalse(vo.getCount() <= 0, "发送数量不能小于等于0");
                // Only a non-deleted coupon whose name matches the row's coupon name exactly is
                // used.
                VcCoupon coupon = (VcCoupon) this.vcPlateCouponService.getVcCouponService().getOne((new TLambdaQueryWrapper<VcCoupon>())
                        .eq(DaoBase::getIsDeleted, 0).eq(VcCoupon::getName, vo.getCouponName()));
                Validator.validateNotNull(coupon, "优惠券不存在");
                // There is one create call per copy: a count of 3 runs the loop with index 1, 2
                // and 3, and each call falls back to the current time when the row has no start
                // time.
                Integer index = 1;
                while (index <= vo.getCount()) {
                    PlateAssignDTO plateAssignDTO = new PlateAssignDTO();
                    plateAssignDTO.setCouponId(coupon.getId());
                    plateAssignDTO.setPlateNo(vo.getPlateNo());
                    plateAssignDTO.setStartTime(ObjectUtil.isNotEmpty(vo.getStartTime()) ? vo.getStartTime() : DateUtil.date());
                    this.vcPlateCouponService.create(plateAssignDTO, "gifting", this.tokenBean);
                    index = index + 1;
                }
                // This counts rows, not coupons: a row asking for 3 copies adds 1.
                success++;
            } catch (Exception e) {
                // The error message is stored in the row's file field so it appears next to the
                // row in the failure sheet.
                vo.setFile(e.getMessage());
                failList.add(vo);
            }

        }
        return success;
    }

    @Override
    public String getResultFile() {
        // No failures means no result file and an empty path.
        if (CollUtil.isEmpty(this.failList)) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), CouponVo.class).sheet("失败的数据").doWrite(this.failList);
        // Unlike the stored upload path, the returned path keeps the "/vfee" prefix that ready
        // stripped from incoming paths.
        return "/vfee" + uploadPath.getHttpPath();
    }

    @Override
    public String getTemplateUrl() {
        return "/vfee/excel/coupon.xlsx";
    }

    @Override
    public int getSort() {
        return 0;
    }

    /**
     * Splits on both / and \ and trims each part, so "a/../b" counts but "a/..b" does not; a null
     * path counts as having no parent segment.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }
}
