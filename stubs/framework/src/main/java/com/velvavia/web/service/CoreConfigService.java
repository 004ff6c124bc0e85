// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.service;

import com.velvavia.util.service.TsServiceBase;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;

/** Stand-in for the missing shared framework: the system settings (core_config_system). */
public class CoreConfigService extends TsServiceBase<CoreConfigSystemMapper, CoreConfigSystem> {
    /** The setting of the key, made with the default value when it does not exist yet. */
    public CoreConfigSystem getTextOrCreate(String key, String defaultValue) {
        CoreConfigSystem config = getById(key);
        if (config == null) {
            config = new CoreConfigSystem();
            config.setId(key);
            config.setConfigKey(key);
            config.setConfigVal(defaultValue);
            save(config);
        }
        return config;
    }
}
