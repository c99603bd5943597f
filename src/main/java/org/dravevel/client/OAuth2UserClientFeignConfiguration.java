/*
 * Registers a UserFeignClientInterceptor as the request interceptor bean
 * userFeignClientInterceptor, which applies to Feign clients that use this configuration.
 */
package org.dravevel.client;

import feign.RequestInterceptor;

import java.io.IOException;

import org.springframework.context.annotation.Bean;
import org.dravevel.security.client.UserFeignClientInterceptor;

public class OAuth2UserClientFeignConfiguration {

    @Bean(name = "userFeignClientInterceptor")
    public RequestInterceptor getUserFeignClientInterceptor() throws IOException {
        return new UserFeignClientInterceptor();
    }

}
