/*
 * Serves the manager endpoints for coupon activities: a paged activity list, creating or editing
 * an activity, soft-deleting one, listing the plate coupons issued from an activity, and drawing a
 * QR-code poster. A new activity takes its coupon count from department order stock one unit at a
 * time, through the department order mapper that the plate coupon service exposes. A delete passes
 * count minus countRemain back to the first department order that accepts it, then records that
 * amount on the activity. The poster endpoint writes a JPEG into a folder for the activity, zips
 * that folder, and returns the zip's HTTP path.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.img.FontUtil;
import cn.hutool.core.img.Img;
import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.io.resource.ClassPathResource;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.VcCouponActivity;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dto.ActivityEditDTO;
import com.velvavia.zaxy.pojos.vo.DepartmentCouponVO;
import com.velvavia.zaxy.service.VcCouponActivityService;
import com.velvavia.zaxy.service.VcPlateCouponService;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/coupon/activity")
@RoleAuthority(value = "activity", group = "coupon")
public class ManagerVcCouponActivity {

    @Resource VcCouponActivityService vcCouponActivityService;
    @Resource VcPlateCouponService    vcPlateCouponService;
    @Resource GlobalConfig            globalConfig;

    @GetMapping("/page")
    public ApiResp<List<VcCouponActivity>> page(PageDTO dto, String departmentNo) {
        // Starts empty, so when departmentNo is missing or empty no department condition is added
        // at all.
        List<String> split = new ArrayList<>();
        if(StrUtil.isNotEmpty(departmentNo)){
            // A value such as "D1,D2" becomes ["D1","D2"], which is used below as an IN list on
            // department_no.
            split = StrUtil.split(departmentNo, ",");
        }
        QueryWrapper<VcCouponActivity> queryWrapper = new QueryWrapper<VcCouponActivity>().eq("is_deleted", 0)
            .orderByDesc("create_time");
        // Applies the DTO's keyword matching to these three columns on top of the not-deleted and
        // newest-first conditions.
        dto.likeColumns(queryWrapper, "name", "remark","coupon_name");
        if(CollUtil.isNotEmpty(split)){
            queryWrapper.in("department_no",split);
        }
        Page<VcCouponActivity> page = vcCouponActivityService.page(dto.pageObj(), queryWrapper);

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/edit")
    public ApiResp<String> edit(@RequestBody @Valid ActivityEditDTO dto) {
        VcCouponActivity vcCouponActivity = BeanUtil.copyProperties(dto, VcCouponActivity.class);
        // Stock is drawn only when the id is empty, which means a new activity; editing an
        // existing activity never touches department order stock.
        if (StrUtil.isEmpty(dto.getId())) {
            // for each coupon of a new activity, take one from the first department order that still has some left
            int reduced = 0;
            // Each pass takes one unit. For example, if 5 are requested but the department's
            // orders hold only 3, passes 1 to 3 succeed, pass 4 finds nothing, and the activity is
            // saved with count 3.
            for (Integer i = 0; i < vcCouponActivity.getCount(); i++) {
                // The orders are listed again on every pass because the previous pass may have
                // used up an order's remainder.
                List<DepartmentCouponVO> countList = vcPlateCouponService.getVcDepartmentOrderMapper().listByDepartmentNo(vcCouponActivity.getDepartmentNo(), dto.getCouponId());
                boolean taken = false;
                for (DepartmentCouponVO order : countList) {
                    // A result above zero counts as one unit taken from this order; otherwise the
                    // next order is tried.
                    int X = vcPlateCouponService.getVcDepartmentOrderMapper().reduceCountRemain(order.getId());
                    if (X > 0) {
                        taken = true;
                        break;
                    }

                }
                // If no order gave a unit on this pass, later passes would fail the same way, so
                // the loop stops here.
                if (!taken) {
                    break;
                }
                reduced++;
            }
            // The requested count is replaced by the number of units actually taken, so the stored
            // count matches the stock drawn.
            vcCouponActivity.setCount(reduced);
        }
        vcCouponActivityService.saveOrUpdate(vcCouponActivity);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        VcCouponActivity byId = vcCouponActivityService.getById(dto.getId());
        byId.setIsDeleted(1);
        // An empty countReceded means no amount has been passed back yet, so deleting the same
        // activity again does not pass it back twice.
        if (ObjectUtil.isEmpty(byId.getCountReceded())) {
            List<DepartmentCouponVO> countList = vcPlateCouponService.getVcDepartmentOrderMapper().listsByDepartmentNo(byId.getDepartmentNo(), byId.getCouponId());
            for (DepartmentCouponVO order : countList) {
                // Stops at the first order that reports a changed row, so the whole amount goes to
                // one order.
                int i = vcPlateCouponService.getVcDepartmentOrderMapper().delActivity(order.getId(),byId.getCount() - byId.getCountRemain());
                if (i> 0) {
                    break;
                }
            }
            // For example, count 10 and countRemain 4 give countReceded 6, and count becomes 4.
            byId.setCountReceded(byId.getCount() - byId.getCountRemain());
            byId.setCount(byId.getCountRemain());
        }
        vcCouponActivityService.updateById(byId);
        return ApiResp.respOK("");
    }


    @GetMapping("/get/list")
    public ApiResp<List<VcPlateCoupon>> page(PageDTO dto, String status,String id) {
        QueryWrapper<VcPlateCoupon> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("source_id", id);
        queryWrapper.eq(StrUtil.isNotEmpty(status), "status", status);
        queryWrapper.eq("source", "activity");
        queryWrapper.orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "department_name", "coupon_name","plate_no");
        Page<VcPlateCoupon> page = vcPlateCouponService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/qrcode")
    public ApiResp<String> gateQRCode(@Valid IdDTO dto) {
        VcCouponActivity deviceGate = vcCouponActivityService.getById(dto.getId());
        FileUploadPath folder = FileUploadPath.folder(dto.getId());
        ClassPathResource bgFileResource = new ClassPathResource("template/template_car_lsc.jpg");
        ClassPathResource  classPathResource = new ClassPathResource("font/DingTalk-JinBuTi.ttf");
        // The font stream is closed in the finally block even if building the font fails.
        InputStream fontStream = classPathResource.getStream();
        Font  alibbFont;
        try {
            alibbFont =FontUtil.createFont(fontStream);
        } finally {
            IoUtil.close(fontStream);
        }
        String filePath = folder.getAbsolutePath() + "/" + deviceGate.getId() + ".jpg";
        Img      bgImg = Img.from(bgFileResource);
        // With centre positioning, the text offsets are measured from the image centre: the title
        // sits 440 pixels above it and the activity name 360 above it.
        bgImg.setPositionBaseCentre(true);
        alibbFont=alibbFont.deriveFont(100f);
        bgImg.pressText("优惠活动扫码",Color.white,alibbFont,0,-440,1.0f);
        alibbFont=alibbFont.deriveFont(60f);
        bgImg.pressText(deviceGate.getName(),Color.white,alibbFont,0,-360,1.0f);
        // Centre positioning is turned off before the 900×900 QR code is pressed at offset
        // 170,550.
        bgImg.setPositionBaseCentre(false);
        // The QR code encodes the configured host followed by the redirect path and the activity
        // id.
        BufferedImage file = QrCodeUtil.generate(StrUtil.format("{}/vfee/activity/tmp/qrcode/redirect?id={}",globalConfig.getHost(), deviceGate.getId()), 900,
            900);

        bgImg.pressImage(file, 170, 550, 1.0f);

        ImgUtil.write(bgImg.getImg(), FileUtil.file(filePath));
        // Hutool's zip of a directory writes a ".zip" file next to the folder under the folder's
        // name, which is the path returned below.
        ZipUtil.zip(folder.getAbsolutePath());

        return ApiResp.respOK(globalConfig.getContextPath() + "/" + folder.getHttpPath() + ".zip");
    }
}
