/*
 * Feign interceptor that copies the caller's OAuth2 access token onto each outgoing request as a
 * Bearer Authorization header. It reads the SecurityContext at the moment the request is built.
 */
package org.dravevel.security.client;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;

/**
 * Relays the token of the OAuth2 authentication in progress to the Feign request.
 */
public class UserFeignClientInterceptor implements RequestInterceptor {

    private static final String AUTHORIZATION_HEADER = "Authorization";

    private static final String BEARER_TOKEN_TYPE = "Bearer";

    @Override
    public void apply(RequestTemplate template) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Any other kind of authentication, or none at all, leaves the request unchanged. For
        // example, basic-auth users send no header.
        if (authentication != null && authentication.getDetails() instanceof OAuth2AuthenticationDetails details) {
            template.header(AUTHORIZATION_HEADER, String.format("%s %s", BEARER_TOKEN_TYPE, details.getTokenValue()));
        }
    }
}
