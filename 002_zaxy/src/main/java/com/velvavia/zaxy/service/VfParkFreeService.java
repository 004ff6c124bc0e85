/*
 * Service contract for park free records, adding to IService a paged query that takes a PageDTO
 * and a VfParkFree and returns view objects.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.VfParkFree;
import com.velvavia.zaxy.pojos.vo.VfParkFreeVo;

public interface VfParkFreeService extends IService<VfParkFree> {

    Page<VfParkFreeVo> freePage(PageDTO dto,VfParkFree vfParkFree);
}
