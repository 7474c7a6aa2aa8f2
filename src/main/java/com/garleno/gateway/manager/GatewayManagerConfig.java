/*
 * Spring MVC configuration for the whole app. It scans this package for components, loads
 * gateway-manager.properties for @Value fields such as cloud.url and diagnostic.dir, enables async
 * processing and scheduling, and supplies the RestTemplate bean.
 */
package com.garleno.gateway.manager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@Configuration
@EnableWebMvc
@EnableAsync
@EnableScheduling
@ComponentScan("com.garleno.gateway.manager")
@PropertySource("classpath:gateway-manager.properties")
public class GatewayManagerConfig {

    /**
     * Carries the calls to the cloud platform.
     */
    @Bean
    public RestTemplate restTemplate() {
        // A plain RestTemplate; no timeouts or interceptors are configured here.
        return new RestTemplate();
    }
}
