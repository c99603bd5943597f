package org.dravevel.security.client;

import feign.RequestInterceptor;

import java.io.IOException;

import org.springframework.context.annotation.Bean;

/**
 * Configure a Feign Interceptor if there is an OAuth2 authentication in progress.
 *
 */
public class OAuth2UserClientFeignConfiguration {

  /**
   * Create a new Feign UserFeignClientInterceptor
   * @return new Feign UserFeignClientInterceptor
   */
  @Bean(name = {"userFeignClientInterceptor"})
  public RequestInterceptor getUserFeignClientInterceptor() throws IOException {
    // Feign applies this interceptor to requests from clients that use this configuration, under
    // the bean name userFeignClientInterceptor.
    return new UserFeignClientInterceptor();
  }

}
