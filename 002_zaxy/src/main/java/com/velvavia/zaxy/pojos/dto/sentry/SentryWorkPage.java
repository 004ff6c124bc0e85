/*
 * Paged query adding park, entrance and user id strings; equality also compares inherited PageDTO
 * fields.
 */
package com.velvavia.zaxy.pojos.dto.sentry;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SentryWorkPage extends PageDTO {

    private String parkId;
    private String entranceId;
    private String userId;
}
