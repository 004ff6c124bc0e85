/*
 * Serves the manager screens for parking lots and the records under them: the lots, their charge
 * rules, their entrance and exit settings, the gate devices at each entrance, and a QR code bundle
 * per entrance. Every delete here is a soft delete that sets is_deleted to 1 only where it is
 * still 0, so deleting the same id a second time fails with an error. Saving a gate or entrance
 * settings first looks up the parent lot and fails if it is absent. The QR endpoint draws one
 * poster per gate into a folder named after the entrance id, zips that folder and returns a link
 * to the zip.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.img.FontUtil;
import cn.hutool.core.img.Img;
import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.io.resource.ClassPathResource;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VfDeviceGate;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VfParkCharge;
import com.velvavia.zaxy.pojos.dto.ChargeSavedDTO;
import com.velvavia.zaxy.pojos.dto.IdPageDTO;
import com.velvavia.zaxy.pojos.vo.coupon.ChargeVO;
import com.velvavia.zaxy.pojos.vo.inout.ParkInoutSaveDTO;
import com.velvavia.zaxy.pojos.vo.inout.ParkInoutVO;
import com.velvavia.zaxy.service.VfDeviceService;
import com.velvavia.zaxy.service.VfParkService;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/park")
@RoleAuthority(value = "park", group = "base")
public class MangerParkController {
    @Resource
    VfParkService vfParkService;
    @Resource
    VfDeviceService vfDeviceService;
    @Resource
    GlobalConfig globalConfig;

    @GetMapping("/list")
    public ApiResp<List<VfPark>> list(PageDTO dto) {
        dto.setPageSize(-1L);
        QueryWrapper<VfPark> queryWrapper = new TQueryWrapper<VfPark>().eq("is_deleted", 0);

        dto.likeColumns(queryWrapper, "name", "address");

        // list() returns every matching row, because no page object is passed here.
        List<VfPark> page =  vfParkService.list(queryWrapper);
        return ApiResp.respOK(page);
    }

    @PostMapping("/save")
    public ApiResp<String> edit(@RequestBody VfPark vfPark) {
        // Each check throws as soon as its field is empty, so nothing is saved unless all five are
        // present; the id is not checked, and saveOrUpdate inserts when it is absent.
        Validator.validateNotEmpty(vfPark.getName(), "请输入停车场名称");
        Validator.validateNotEmpty(vfPark.getCount(), "请输入车位总数");
        Validator.validateNotEmpty(vfPark.getCountRemain(), "请输入剩余车位数");
        Validator.validateNotEmpty(vfPark.getLnglat(), "请输入停车场经纬度");
        Validator.validateNotEmpty(vfPark.getDistrict(), "请选择停车场教学区还是生活区");

        vfParkService.saveOrUpdate(vfPark);

        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> del(@RequestBody IdDTO dto) {
        // The is_deleted = 0 condition means a lot already deleted matches no row, which makes
        // update return false.
        boolean update = vfParkService.update(
                new UpdateWrapper<VfPark>().set("is_deleted", 1)
                        .eq("id", dto.getId())
                        .eq("is_deleted", 0)
        );
        if (!update) {
            throw new ApiException("停车场不存在或已删除");
        }
        return ApiResp.respOK("");
    }

    @GetMapping("/charge/rule")
    public ApiResp<List<ChargeVO>> chargeRule(PageDTO dto, String id) {
        // Columns carry the vcr prefix because that alias is the one the mapper's selectByPark
        // query gives the charge-rule table. The most recently updated rules come first.
        QueryWrapper<VfParkCharge> queryWrapper = new QueryWrapper<VfParkCharge>()
                .eq("vcr.is_deleted", 0)
                .eq("vcr.park_id", id)
                .orderByDesc("vcr.update_time")
                ;

        // The keyword match runs over the free-minutes and remark columns.
        dto.likeColumns(queryWrapper, "vcr.free_minutes", "vcr.remark");
        Page<ChargeVO> chargeVOS = vfParkService.getVfParkChargeMapper().selectByPark(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(chargeVOS.getRecords(),chargeVOS.getTotal());
    }

    @PostMapping("/charge/save")
    public ApiResp<String> chargeSave(@RequestBody @Valid ChargeSavedDTO dto){
        vfParkService.chargeSave(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/charge/del")
    public ApiResp<String> chargeDel(@RequestBody @Valid IdDTO dto) {
        // A null entity leaves only the wrapper's set clause, and the mapper returns the affected
        // row count, so 0 means the rule was missing or already deleted.
        int update = vfParkService.getVfParkChargeMapper().update(null,
                new UpdateWrapper<VfParkCharge>().set("is_deleted", 1)
                        .eq("id", dto.getId())
                        .eq("is_deleted", 0)
        );
        if (update == 0) {
            throw new ApiException("收费规则不存在或已删除");
        }
        return ApiResp.respOK("");
    }

    @GetMapping("/inout/page")
    public ApiResp<List<ParkInoutVO>> inoutPage(@Valid IdDTO dto){
        // Not paged: every entrance/exit row of the lot is returned, and the total is simply the
        // list size.
        List<ParkInoutVO> vpChargeRules = vfParkService.getVfParkInoutMapper().selectByParkId(dto.getId());
        return ApiResp.respOK(vpChargeRules,vpChargeRules.size());
    }

    @PostMapping("/inout/save")
    public ApiResp<String> inoutSave(@RequestBody @Valid ParkInoutSaveDTO dto) {
        // The lot is looked up first so a bad parkId fails with a validation error before any
        // entrance/exit rows are changed.
        VfPark byId = vfParkService.getById(dto.getParkId());
        Validator.validateNotNull(byId, "停车场不存在或已删除");
        vfParkService.updateInoutByPark(dto);
        return ApiResp.respOK("");
    }

    @GetMapping("/gate/page")
    public ApiResp<List<VfDeviceGate>> gateMenu(@Valid IdPageDTO dto) {
        QueryWrapper<VfDeviceGate> queryWrapper = new QueryWrapper<VfDeviceGate>()
                .eq("is_deleted", 0)
                .eq("entrance_id", dto.getId());
        queryWrapper.orderByDesc("create_time");
        dto.likeColumns(queryWrapper, "name");
        Page<VfDeviceGate> page = dto.pageObj();
        Page<VfDeviceGate> list = (Page<VfDeviceGate>) vfDeviceService.page(page, queryWrapper);
        return ApiResp.respOK(list.getRecords(), list.getTotal());
    }

    @PostMapping("/gate/save")
    public ApiResp<String> gateSave(@RequestBody @Valid VfDeviceGate dto) {
        Validator.validateNotEmpty(dto.getParkId(), "停车场ID不能为空");
        Validator.validateNotEmpty(dto.getEntranceId(), "出入口ID不能为空");
        Validator.validateNotEmpty(dto.getName(), "名称不能为空");
        Validator.validateNotEmpty(dto.getAccount(), "账号不能为空");
        Validator.validateNotEmpty(dto.getPasswd(), "密码不能为空");
        Validator.validateNotEmpty(dto.getPort(), "端口不能为空");
        Validator.validateNotEmpty(dto.getChannelType(), "车道类型不能为空");
        Validator.validateNotEmpty(dto.getOpenControl(), "开关控制不能为空");
        Validator.validateTrue(Validator.isIpv4(dto.getIp()), "IP地址不正确");

        // The parent lot must exist before the gate row is inserted or updated.
        VfPark byId = vfParkService.getById(dto.getParkId());
        Validator.validateNotNull(byId, "停车场不存在或已删除");

        vfDeviceService.saveOrUpdate(dto);

        return ApiResp.respOK("");
    }

    @PostMapping("/gate/del")
    public ApiResp<String> gateDel(@RequestBody @Valid IdDTO dto) {
        boolean update = vfDeviceService.update(
                new UpdateWrapper<VfDeviceGate>()
                        .set("is_deleted", 1)
                        .eq("id", dto.getId())
                        .eq("is_deleted", 0)
        );
        if (!update) {
            throw new ApiException("车道闸机不存在或已删除");
        }
        return ApiResp.respOK("");
    }

    @GetMapping("/gate/qrcode")
    public ApiResp<String> gateQRCode(@Valid IdDTO dto) {
        // Here the id is an entrance id, and only that entrance's gates that are not soft-deleted
        // get a poster.
        List<VfDeviceGate> list = vfDeviceService.list(new QueryWrapper<VfDeviceGate>().eq("entrance_id", dto.getId()).eq("is_deleted", 0));
        if (CollUtil.isEmpty(list)) {
            throw new ApiException("无可下载的车道临牌码");
        }

        // Posters are written into a folder named after the entrance id, and that folder is what
        // gets zipped at the end.
        FileUploadPath folder = FileUploadPath.folder(dto.getId());
        ClassPathResource bgFileResource = new ClassPathResource("template/template_car_lsc.jpg");
        ClassPathResource classPathResource = new ClassPathResource("font/DingTalk-JinBuTi.ttf");
        // The font file is read once and its stream closed in finally, even if font creation
        // fails; the resulting font is reused for every gate.
        InputStream fontStream = classPathResource.getStream();
        Font alibbFont;
        try {
            alibbFont = FontUtil.createFont(fontStream);
        } finally {
            IoUtil.close(fontStream);
        }
        for (VfDeviceGate deviceGate : list) {
            String filePath = folder.getAbsolutePath() + "/" + deviceGate.getId() + ".jpg";
            // The background is reloaded for each gate so one gate's text never shows on the next
            // poster.
            Img bgImg = Img.from(bgFileResource);

            // With centre-based positioning the text offsets count from the image centre: (0,
            // -440) puts the title 440 px above the middle, and the gate name sits at -360.
            bgImg.setPositionBaseCentre(true);
            // deriveFont returns a new font, so the result is reassigned: size 100 for the title,
            // then 60 for the name, and the next gate derives 100 again.
            alibbFont = alibbFont.deriveFont(100F);
            bgImg.pressText(
                    "临牌车扫码" + (Objects.equals(deviceGate.getChannelType(), "in") ? "入场" : "出场"),
                    Color.white, alibbFont,
                    0, -440, 1f

            );
            alibbFont = alibbFont.deriveFont(60F);
            bgImg.pressText(
                    deviceGate.getName(),
                    Color.white, alibbFont,
                    0, -360, 1f
            );

            // Centre positioning is switched off so the QR code is placed by its top-left corner
            // at (170, 550).
            bgImg.setPositionBaseCentre(false);
            // The 900×900 QR code encodes the host's temporary-plate URL with this gate's id and
            // channel type.
            BufferedImage file = QrCodeUtil.generate(StrUtil.format("{}/vgate/common/tmp/qrcode?gateId={}&channel={}", globalConfig.getHost(), deviceGate.getId(), deviceGate.getChannelType()), 900, 900);
            bgImg.pressImage(file, 170, 550, 1f);

            // Each poster is saved as <gate id>.jpg, so a second run overwrites the same files.
            ImgUtil.write(bgImg.getImg(), FileUtil.file(filePath));
        }

        // ZipUtil.zip puts the archive next to the folder under the same name plus ".zip", which
        // is the link returned.
        ZipUtil.zip(folder.getAbsolutePath());
        return ApiResp.respOK(globalConfig.getContextPath() + "/" + folder.getHttpPath() + ".zip");
    }
}
