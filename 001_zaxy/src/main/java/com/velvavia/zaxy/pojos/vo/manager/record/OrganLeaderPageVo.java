/*
 * Page row of an organ: its id, number, name and the leader users under it.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import java.util.List;
import lombok.Data;

@Data
public class OrganLeaderPageVo {

    private String id;

    private String no;

    private String name;

    private List<OrganLeaderUserListVO> userList;
}
