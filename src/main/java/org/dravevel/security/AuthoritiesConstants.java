/*
 * Holds the authority strings used when resolving request permissions, including a marker for URLs
 * that have no configured permission entry.
 */
package org.dravevel.security;

/**
 * Constants for Spring Security authorities.
 */
public final class AuthoritiesConstants {

    public static final String ADMIN = "ROLE_ADMIN";

    public static final String USER = "ROLE_USER";

    public static final String ROLE_SYSTEM_ACTUATOR = "ROLE_SYSTEM_ACTUATOR";

    public static final String URLNOTSETTING = "URL_NOT_SETTING";

    public static final String ANONYMOUS = "ROLE_ANONYMOUS";

    private AuthoritiesConstants() {
    }
}
