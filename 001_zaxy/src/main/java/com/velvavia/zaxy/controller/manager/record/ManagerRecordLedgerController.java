/*
 * Serves the ledger list under /manager/record with authority value list in the ledger group.
 * Unlike the record list, it takes a plain PageDTO plus optional typeId and groupId query
 * parameters. It passes these, with the caller's role id and user id, to recordLedgerPage.
 */
package com.velvavia.zaxy.controller.manager.record;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.vo.manager.record.RecordLedgerPageVo;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 台账查询
 */
@RestController
@RequestMapping("/manager/record")
@RoleAuthority(value = "list", group = "ledger")
public class ManagerRecordLedgerController {

    @Resource
    IncidentRecordService recordService;

    /**
     * 台账查询：列表
     */
    @GetMapping("/ledger/page")
    @RoleIgnore
    public ApiResp<List<RecordLedgerPageVo>> recordLedgerPage(PageDTO dto, String typeId, String groupId, TokenBean tokenBean) {
        // getTotal is evaluated after recordLedgerPage returns, so it reflects whatever count the
        // service recorded on this page.
        Page<IncidentRecord> page = dto.pageObj();
        return ApiResp.respOK(recordService.recordLedgerPage(page, typeId, groupId, tokenBean.getRoleId(), tokenBean.getId()),
                page.getTotal());
    }

}
