/*
 * One leader under an organ, with that leader's posts as a list of TypeUserListVo items.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import java.util.List;
import lombok.Data;

@Data
public class OrganLeaderUserListVO {

    private String id;

    private String userId;

    private String userName;

    private String organNo;

    private List<TypeUserListVo> typeList;
}
