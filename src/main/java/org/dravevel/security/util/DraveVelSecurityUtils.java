/*
 * Turns a list of role name strings into Spring Security config attributes, one per name.
 */
package org.dravevel.security.util;

import java.util.Collection;
import java.util.List;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;

public class DraveVelSecurityUtils {

    public static Collection<ConfigAttribute> getConfigAttributes(List<String> roles) {
        // A null list fails here with NullPointerException.
        return SecurityConfig.createList(roles.toArray(new String[0]));
    }
}
