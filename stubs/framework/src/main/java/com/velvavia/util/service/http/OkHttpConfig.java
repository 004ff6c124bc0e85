// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.service.http;

/** Stand-in for the missing shared framework: the default timeout of OkHttpUtil calls. */
public class OkHttpConfig {
    private static volatile int globalTimeout = 10000;

    public static void setGlobalTimeout(int millis) {
        globalTimeout = millis;
    }

    public static int getGlobalTimeout() {
        return globalTimeout;
    }
}
