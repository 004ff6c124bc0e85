// Stand-in (platform), not the real thing: see README.md, Stand-ins.
package com.velvavia.platformstub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.activemq.broker.BrokerService;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Stand-in for the central platform host: authority registry and grants, user look-up from the
 * Redis user cache, message recording, school order data, organ and park lists, forwarding of
 * /&lt;service&gt;/** to the parts, and an embedded ActiveMQ broker.
 */
@SpringBootApplication
@EnableConfigurationProperties(PlatformStubApplication.Settings.class)
public class PlatformStubApplication {

    public static void main(String[] args) {
        SpringApplication.run(PlatformStubApplication.class, args);
    }

    /** Embedded JMS broker for the parts that use ActiveMQ (off with platform.broker.enabled=false). */
    @Bean(initMethod = "start", destroyMethod = "stop")
    @ConditionalOnProperty(name = "platform.broker.enabled", havingValue = "true", matchIfMissing = true)
    public BrokerService broker(Settings settings) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("velvavia-platform");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(settings.getBroker().getUrl());
        return broker;
    }

    /** Stand-in settings under "platform". */
    @Data
    @ConfigurationProperties("platform")
    public static class Settings {
        private String adminRole = "admin";
        private Map<String, List<String>> grants = new LinkedHashMap<>();
        private String forwardHost = "127.0.0.1";
        private Map<String, Integer> services = new LinkedHashMap<>();
        private String organTable = "velvavia_zaxy_organ.og_organ";
        private String parkTable = "velvavia_zaxy_vfee.vf_park";
        private Broker broker = new Broker();

        @Data
        public static class Broker {
            private boolean enabled = true;
            private String url = "tcp://127.0.0.1:61616";
        }
    }
}
