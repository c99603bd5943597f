/*
 * Builds a stateless HTTP security chain with basic authentication and CSRF protection off, in
 * which every request must first be authenticated. The filter-level access check is then rewired:
 * the attributes a request needs come from the injected UaaSecurityMetadataSource, and a RoleVoter
 * decides on them. Two RestTemplates are also exposed, a plain one and a load-balanced one.
 */
package org.dravevel.security;

import java.util.List;

import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.config.annotation.ObjectPostProcessor;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.web.client.RestTemplate;

/**
 * Every request is decided by the UAA permission table: the user passes when he holds one of the listed roles.
 */
@Configuration
public class SecurityConfiguration {

    @Bean
    public RestTemplate vanillaRestTemplate() {
        return new RestTemplate();
    }

    /**
     * Host names in URLs sent through this template are resolved as service ids by the client load
     * balancer, unlike vanillaRestTemplate.
     */
    @Bean
    @LoadBalanced
    public RestTemplate loadBalancedRestTemplate() {
        return new RestTemplate();
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, UaaSecurityMetadataSource uaaSecurityMetadataSource) throws Exception {
        http.csrf().disable()
            .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
            .and().httpBasic()
            .and().authorizeRequests().anyRequest().authenticated()
            .withObjectPostProcessor(new ObjectPostProcessor<FilterSecurityInterceptor>() {
                @Override
                public <O extends FilterSecurityInterceptor> O postProcess(O interceptor) {
                    // Replaces the metadata source that authorizeRequests set up, so the roles
                    // returned for each request are what gets checked.
                    interceptor.setSecurityMetadataSource(uaaSecurityMetadataSource);
                    // RoleVoter only votes on attributes starting with ROLE_, and AffirmativeBased
                    // grants access once any voter approves. So holding one listed role, for
                    // example ROLE_USER for GET /api/orders/1, is enough. If every voter abstains,
                    // access is denied.
                    interceptor.setAccessDecisionManager(new AffirmativeBased(List.of(new RoleVoter())));
                    return interceptor;
                }
            });
        return http.build();
    }
}
