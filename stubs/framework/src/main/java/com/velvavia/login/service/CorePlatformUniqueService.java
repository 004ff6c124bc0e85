// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.login.service;

import com.velvavia.login.mapper.CorePlatformUniqueMapper;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.util.service.TsServiceBase;

/** Stand-in for the missing shared framework: platform identities. */
public class CorePlatformUniqueService extends TsServiceBase<CorePlatformUniqueMapper, CorePlatformUnique> {
}
