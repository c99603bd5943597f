/*
 * Supplies the auditor recorded by Spring Data auditing, using the current user's id and falling
 * back to the literal "system".
 */
package org.dravevel.security;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;
import org.springframework.stereotype.Component;
import org.dravevel.security.bo.CurrentUserBo;

/**
 * Implementation of AuditorAware based on Spring Security.
 */
@Component
public class SpringSecurityAuditorAware implements AuditorAware<String> {

    @Override
    public Optional<String> getCurrentAuditor() {
        // Never empty: with no current user, or a user whose id is null, the value becomes
        // "system".
        return Optional.of(SecurityUtils.getCurrentUser().map(CurrentUserBo::getUserId).orElse("system"));
    }
}
