// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import cn.hutool.core.util.StrUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import lombok.Data;

/**
 * Stand-in for the missing shared framework: paging and keyword of a list request. A negative page
 * size means all rows.
 */
@Data
public class PageDTO {
    private Long pageNum = 1L;
    private Long pageSize = 10L;
    private String keyword;
    private String startTime;
    private String endTime;

    public <T> Page<T> pageObj() {
        return new Page<>(getPageNum(), getPageSize());
    }

    /** Adds (c1 like %keyword% or c2 like ...) when the keyword is not blank. */
    public void likeColumns(QueryWrapper<?> wrapper, String... columns) {
        String kw = StrUtil.trim(getKeyword());
        if (StrUtil.isBlank(kw) || columns.length == 0) {
            return;
        }
        wrapper.and(w -> {
            for (String column : columns) {
                w.or().like(column, kw);
            }
        });
    }

    /** Limits create_time to the request's start and end time, each only when given. */
    public void betweenColumns(QueryWrapper<?> wrapper) {
        wrapper.ge(StrUtil.isNotBlank(getStartTime()), "create_time", getStartTime());
        wrapper.le(StrUtil.isNotBlank(getEndTime()), "create_time", getEndTime());
    }
}
