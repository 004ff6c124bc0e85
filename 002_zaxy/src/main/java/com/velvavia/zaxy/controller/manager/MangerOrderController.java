/*
 * Serves the manager screens for order records: a filtered list whose total count travels on each
 * row, a detail list for one source id, and an Excel export. The export reuses the list endpoint
 * with a page size of -1, copies the rows into the Excel row type, and turns pay-type codes into
 * Chinese labels. It then writes the sheet to a random .xlsx upload path and returns a URL built
 * from the service name and that path.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.pojos.dto.OrderListDto;
import com.velvavia.zaxy.pojos.vo.OrderListVo;
import com.velvavia.zaxy.pojos.vo.excel.ExcelOrderVo;
import com.velvavia.zaxy.service.VpOrderService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/order")
@RoleAuthority(value = "department", group = "coupon")
public class MangerOrderController {

@Resource
private VpOrderService  vpOrderService;

@Resource
GlobalConfig globalConfig;

    @GetMapping("getOderListByChargeId")
    @ResponseBody
    public ApiResp<List<OrderListVo>> getOderListByChargeId(@Valid OrderListDto orderListDto) {
        List<OrderListVo> pageList = this.vpOrderService.getOderListByChargeId(orderListDto);
        // An empty or null result is answered with a total of 0, which also keeps get(0) from
        // running on an empty list.
        if (CollUtil.isEmpty(pageList)) {
            return ApiResp.respOK(pageList, 0L);
        }
        // The service puts the overall count on every row, so the first row's total stands for the
        // whole query.
        return ApiResp.respOK(pageList, pageList.get(0).getTotal());
    }


    @GetMapping("getOrderDetailsBySourceId")
    @ResponseBody
    public ApiResp<List<OrderListVo>> getOrderDetailsBySourceId(String id) {
            List<OrderListVo> orderListVo = this.vpOrderService.getOrderDetailsBySourceId(id);
        return ApiResp.respOK(orderListVo);
    }

    @GetMapping("/excel")
    @ResponseBody
    public ApiResp<String> exceptionExcel(OrderListDto orderListDto){
        // The page size is forced to -1 before the list endpoint is reused, so the client's own
        // page size does not carry over into the export.
        orderListDto.setPageSize(-1L);
        List<OrderListVo> data = this.getOderListByChargeId(orderListDto).getData();
        if (CollUtil.isEmpty(data)) {
            throw new ApiException("暂无数据，无法导出");
        }
        // Rows are copied into the Excel type by matching property names.
        List<ExcelOrderVo> excelOrderVos = BeanUtil.copyToList(data, ExcelOrderVo.class);
        for (ExcelOrderVo ec : excelOrderVos) {
            // Codes are mapped one to one, for example "wx" becomes 微信; an empty code, or one not
            // in this chain, is written out unchanged.
            if (StrUtil.isNotEmpty(ec.getPayType())) {
                if (ec.getPayType().equals("zfb")) {
                    ec.setPayType("支付宝");
                }else if (ec.getPayType().equals("xj")) {
                    ec.setPayType("现金");
                }else if (ec.getPayType().equals("wx")) {
                    ec.setPayType("微信");
                }else if (ec.getPayType().equals("other")) {
                    ec.setPayType("其它");
                }else if (ec.getPayType().equals("kj")) {
                    ec.setPayType("卡券");
                }
            }
        }
        // Each export gets a new random file, so two exports never write to the same path.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), ExcelOrderVo.class).sheet("订单记录").doWrite(excelOrderVos);
        // The returned link is "/" plus the service name plus the file's HTTP path.
        return ApiResp.respOK("/" + globalConfig.getService() + uploadPath.getHttpPath());
    }

}
