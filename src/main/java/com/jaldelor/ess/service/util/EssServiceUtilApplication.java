package com.jaldelor.ess.service.util;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动: the module with the platform it runs on (com.jaldelor)
 */
@SpringBootApplication(scanBasePackages = "com.jaldelor")
public class EssServiceUtilApplication {

    /**
     * Scans all of com.jaldelor, so beans from the platform packages load alongside this module's
     * own.
     */
    public static void main(String[] args) {
        SpringApplication.run(EssServiceUtilApplication.class, args);
    }
}
