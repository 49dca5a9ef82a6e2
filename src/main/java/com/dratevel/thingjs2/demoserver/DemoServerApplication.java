package com.dratevel.thingjs2.demoserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * ClassName DemoServerApplication
 * <pre>
 * <b>说明：</b>
 * demo server 启动类
 * </pre>
 */
@SpringBootApplication
public class DemoServerApplication {

  public static void main(String[] args) {
    SpringApplication.run(DemoServerApplication.class, args);
  }
}
