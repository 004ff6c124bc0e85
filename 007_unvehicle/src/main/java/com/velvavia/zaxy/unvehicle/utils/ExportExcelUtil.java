/*
 * Turns lists of view objects into Excel workbooks and streams them to an HTTP response as
 * downloads. Each export first converts the beans to maps. It then declares the columns as
 * ExcelExportEntity entries, each mapping a header to a map key and a width. Finally it builds the
 * workbook with easypoi and hands it to ExcelUtils.downLoadExcel, using the sheet title as the
 * file name.
 */
package com.velvavia.zaxy.unvehicle.utils;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

public class ExportExcelUtil {
    public static void exportScore(List<ScoreVo> list, HttpServletResponse response) throws IOException {
        // Every bean property becomes a map entry, but only the keys named in the column list
        // below reach the sheet. The true flag makes CollUtil.map skip null results.
        List<Map<String,Object>> mapList =  CollUtil.map(list, s-> BeanUtil.beanToMap(s,new String[0]),true);

        List<ExcelExportEntity> exportEntityList = new ArrayList<>();
        exportEntityList.add(new ExcelExportEntity("车主姓名","ownerName",10));
        exportEntityList.add(new ExcelExportEntity("身份证号","idcard",20));
        exportEntityList.add(new ExcelExportEntity("联系方式","ownerPhone",15));
        exportEntityList.add(new ExcelExportEntity("所属组织","organName",15));
        exportEntityList.add(new ExcelExportEntity("用户身份","userType",15));
        // Columns appear in the sheet in the order they are added, and the third argument is the
        // column width.
        exportEntityList.add(new ExcelExportEntity("当前分数","deductScore", 10));
        exportEntityList.add(new ExcelExportEntity("周期","termName",20));
        exportEntityList.add(new ExcelExportEntity("工号","no",20));

        String fileName = "记分表";

        // The same string serves as both the sheet title and the sheet name in ExportParams.
        Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(fileName,fileName),exportEntityList,mapList);
        ExcelUtils.downLoadExcel(fileName,response,workbook);
    }

    public static void exportRecord(List<ScoreRecordVo> list, HttpServletResponse response) throws IOException {
    }

    public static void exportVehicle(List<VehicleVo> list, HttpServletResponse response) throws IOException {
        List<Map<String,Object>> mapList =  CollUtil.map(list, s-> {
            Map<String,Object> map =  BeanUtil.beanToMap(s,new String[0]);
            // The flag is rewritten into a label for the sheet: "1" becomes 否 and "0" becomes 是.
            // Any other value, including null, is left as it was.
            if ("1".equals(s.getIsVehicleCard())) {
                map.put("isVehicleCard","否");
            } if ("0".equals(s.getIsVehicleCard())) {
                map.put("isVehicleCard","是");
            }
            return map;
        },true);


        List<ExcelExportEntity> exportEntityList = new ArrayList<>();
        exportEntityList.add(new ExcelExportEntity("车主姓名","ownerName",10));
        exportEntityList.add(new ExcelExportEntity("车主身份","identity",10));
        exportEntityList.add(new ExcelExportEntity("车型","vehicleType",10));
        exportEntityList.add(new ExcelExportEntity("车牌号","plateNo",20));
        exportEntityList.add(new ExcelExportEntity("联系方式","ownerPhone",15));
        exportEntityList.add(new ExcelExportEntity("是否发放二维码","isVehicleCard",15));
        exportEntityList.add(new ExcelExportEntity("编号","no",15));

        String fileName = "车辆表";

        Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(fileName,fileName),exportEntityList,mapList);
        ExcelUtils.downLoadExcel(fileName,response,workbook);
    }
}
