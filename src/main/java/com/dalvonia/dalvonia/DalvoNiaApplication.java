/*
 * Boots the Spring application with scheduling and configuration-properties scanning on, and
 * supplies the RestTemplate bean that RequestCoinInfoService uses for its HTTP calls.
 */
package com.dalvonia.dalvonia;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

@EnableScheduling
@SpringBootApplication
@ConfigurationPropertiesScan
public class DalvoNiaApplication {

    public static void main(String[] args) {
        SpringApplication.run(DalvoNiaApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
