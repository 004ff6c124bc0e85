/*
 * A sync run against the user service, identified by a source string.
 */
package com.velvavia.zaxy.service.sync;

import com.velvavia.zaxy.service.OgUserService;

public interface UserSyncHandler {
    void sync(OgUserService userService);
    String getSource();
}
