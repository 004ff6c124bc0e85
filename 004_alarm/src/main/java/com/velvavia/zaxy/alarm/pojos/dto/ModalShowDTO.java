/*
 * Carries columns with chosen values plus a date range, and turns those columns into query groups.
 * cols2Query takes the Cartesian product of the value lists of all columns that have values. It
 * emits one ModelColVO per combination, holding "col=value" conditions. fastjson reads and writes
 * both dates as yyyy-MM-dd.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.common.collect.Sets;
import com.velvavia.util.pojos.IdName;

import lombok.Data;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Data
@ToString
public class ModalShowDTO {
    private List<ModelColVO> cols;
    @JSONField(format = "yyyy-MM-dd")
    private Date startTime;
    @JSONField(format = "yyyy-MM-dd")
    private Date endTime;

    /**
     * Appends an is_deleted column with no values, creating the list if it is null; cols2Query
     * skips that column because its vals are empty.
     */
    public void createAllSchool() {
        ModelColVO colVO = new ModelColVO();
        colVO.setCol("is_deleted");
        if (cols == null) {
            cols = new ArrayList<>();
        }
        cols.add(colVO);
    }

    // 各列取值做笛卡尔积，每个组合生成一个查询列
    public List<ModelColVO> cols2Query() {
        List<ModelColVO> queryCols = new ArrayList<>();
        if (CollUtil.isEmpty(this.getCols())) {
            return queryCols;
        }
        List<Set<IdName>> sets = new ArrayList<>();

        for (ModelColVO col : this.getCols()) {
            // A column without values adds no factor to the product; if no column has values, an
            // empty list is returned.
            if (CollUtil.isEmpty(col.getVals())) {
                continue;
            }
            Set<IdName> vals = new HashSet<>();
            for (String val : col.getVals()) {
                IdName idName = new IdName();
                idName.setId(col.getCol());
                idName.setName(val);
                vals.add(idName);
            }
            sets.add(vals);
        }

        if (CollUtil.isEmpty(sets)) {
            return queryCols;
        }
        // Example: status {1,2} and type {a} give two combinations, [status=1, type=a] and
        // [status=2, type=a].
        Set<List<IdName>> cartesianProduct = Sets.cartesianProduct(sets);
        for (List<IdName> combination : cartesianProduct) {
            ModelColVO obj = new ModelColVO();
            // The label joins only the values, for example 1-a, while the column names go into
            // vals.
            obj.setCol(combination.stream().map(IdName::getName).collect(Collectors.joining("-")));
            List<String> sql = new ArrayList<>();
            for (IdName idName : combination) {
                // Values are inserted unquoted, so an entry reads like status=1.
                sql.add(StrUtil.format("{}={}", idName.getId(), idName.getName()));
            }
            obj.setVals(sql);
            queryCols.add(obj);
        }
        return queryCols;
    }

    // VO
    @Data
    public static class ModelColVO {
        private String col;
        private String title;
        private List<String> vals;
    }
}
