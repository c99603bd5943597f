/*
 * Reads the current user from the SecurityContext and takes the Authentication name as the user
 * id.
 */
package org.dravevel.security;

import java.util.Optional;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.dravevel.security.bo.CurrentUserBo;

/**
 * Utility class for Spring Security: the current user is the current Authentication.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * Empty when no Authentication is set. Otherwise getName() is wrapped in a CurrentUserBo,
     * whatever kind of authentication it is.
     */
    public static Optional<CurrentUserBo> getCurrentUser() {
        return Optional.ofNullable(SecurityContextHolder.getContext().getAuthentication())
            .map(Authentication::getName)
            .map(name -> CurrentUserBo.builder().userId(name).build());
    }

    /**
     * Gives null, not an empty Optional, when there is no authentication.
     */
    public static String getCurrentUserCode() {
        return getCurrentUser().map(CurrentUserBo::getUserId).orElse(null);
    }
}
