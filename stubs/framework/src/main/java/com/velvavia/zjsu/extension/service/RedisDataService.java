// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.zjsu.extension.service;

import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSON;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Stand-in for the missing shared framework: the user cache every part reads, filled by the
 * organisation part. One Redis hash, each user under its id and under its number.
 */
@Service
public class RedisDataService {
    public static final String USER_KEY = "velvavia:user";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    public StringRedisTemplate getStringTemplate() {
        return stringRedisTemplate;
    }

    /** The user of an id or number, null when unknown. */
    public RedisUser getUser(String key) {
        if (StrUtil.isBlank(key)) {
            return null;
        }
        Object json = stringRedisTemplate.opsForHash().get(USER_KEY, key);
        return json == null ? null : JSON.parseObject(json.toString(), RedisUser.class);
    }

    /** The known users of the ids or numbers, in their order. */
    public List<RedisUser> getUser(List<String> keys) {
        List<Object> fields = keys == null ? new ArrayList<>() : keys.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (fields.isEmpty()) {
            return new ArrayList<>();
        }
        List<Object> values = stringRedisTemplate.opsForHash().multiGet(USER_KEY, fields);
        return values.stream().filter(Objects::nonNull).map(v -> JSON.parseObject(v.toString(), RedisUser.class))
                .collect(Collectors.toList());
    }

    public void saveUser(RedisUser user) {
        stringRedisTemplate.opsForHash().putAll(USER_KEY, entries(Collections.singletonList(user)));
    }

    /** Writes these users over their entries; 003 passes one role's users as well as everyone. */
    public void saveUser(List<RedisUser> users) {
        Map<String, String> entries = entries(users);
        if (!entries.isEmpty()) {
            stringRedisTemplate.opsForHash().putAll(USER_KEY, entries);
        }
    }

    private static Map<String, String> entries(List<RedisUser> users) {
        Map<String, String> map = new HashMap<>();
        for (RedisUser user : users) {
            String json = JSON.toJSONString(user);
            if (StrUtil.isNotBlank(user.getNo())) {
                map.put(user.getNo(), json);
            }
            if (StrUtil.isNotBlank(user.getId())) {
                map.put(user.getId(), json);
            }
        }
        return map;
    }
}
