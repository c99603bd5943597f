/*
 * Checks that SpringSecurityAuditorAware reports "system" when nobody is authenticated, and the
 * authentication's name once one is set.
 */
package org.dravevel.security;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

class SpringSecurityAuditorAwareTest {

    /**
     * The context is bound to the thread, so clearing it stops the user set here from leaking into
     * other tests.
     */
    @AfterEach
    void clear() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void auditorIsTheLoggedInUserOrSystem() {
        SpringSecurityAuditorAware auditorAware = new SpringSecurityAuditorAware();
        assertThat(auditorAware.getCurrentAuditor()).contains("system");

        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", "secret"));
        assertThat(auditorAware.getCurrentAuditor()).contains("alice");
    }
}
