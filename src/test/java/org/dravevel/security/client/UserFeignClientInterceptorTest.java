/*
 * Checks that the Feign interceptor adds an Authorization header only when the authentication
 * carries OAuth2 details. It runs the same testing token twice, first without such details and
 * then with them.
 */
package org.dravevel.security.client;

import static org.assertj.core.api.Assertions.assertThat;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;

class UserFeignClientInterceptorTest {

    @AfterEach
    void clear() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void relaysTheBearerTokenOfAnOAuth2AuthenticationOnly() throws Exception {
        // The interceptor is obtained through OAuth2UserClientFeignConfiguration, so the test
        // covers the one that configuration hands out.
        RequestInterceptor interceptor = new OAuth2UserClientFeignConfiguration().getUserFeignClientInterceptor();
        TestingAuthenticationToken authentication = new TestingAuthenticationToken("alice", "secret");
        SecurityContextHolder.getContext().setAuthentication(authentication);
        RequestTemplate template = new RequestTemplate();
        interceptor.apply(template);
        // A testing token's details are not OAuth2AuthenticationDetails, so no header is added.
        assertThat(template.headers()).doesNotContainKey("Authorization");

        MockHttpServletRequest request = new MockHttpServletRequest();
        // OAuth2AuthenticationDetails reads the token value from this request attribute when it is
        // constructed.
        request.setAttribute(OAuth2AuthenticationDetails.ACCESS_TOKEN_VALUE, "token-1");
        authentication.setDetails(new OAuth2AuthenticationDetails(request));
        interceptor.apply(template);
        // The same template is reused, so containsExactly also proves the first apply left nothing
        // behind.
        assertThat(template.headers().get("Authorization")).containsExactly("Bearer token-1");
    }
}
