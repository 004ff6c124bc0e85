/*
 * Page row for filed incidents, with the filing's file path and both the create and update times
 * as Dates.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import java.util.Date;
import lombok.Data;

@Data
public class RecordFilingPageVo {

    private String id;

    private String title;

    private String typeName;

    private String status;

    private String seriousnessLevel;

    private String userName;

    private String address;

    private String gdUserName;

    private String filePath;

    private Date createTime;

    private Date updateTime;
}
