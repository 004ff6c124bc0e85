// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: a background run (import, export, process) and its progress. */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_log_process")
public class CoreLogProcess extends DaoBase {
    public static final int RUNNING = 0;
    public static final int DONE = 1;
    public static final int ERROR = 2;

    private String title;
    /** 0 running, 1 done, 2 error. */
    private Integer status;
    private Integer total;
    private Integer processed;
    private Integer success;
    private String resultFile;
    private String message;
}
