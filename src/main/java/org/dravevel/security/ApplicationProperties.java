/*
 * Binds properties under the application prefix into two nested groups, system and uaa, and
 * validates them; binding fails on unknown keys because ignoreUnknownFields is false.
 */
package org.dravevel.security;

import com.sun.istack.NotNull;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Component
@ConfigurationProperties(prefix = "application", ignoreUnknownFields = false)
@Validated
public class ApplicationProperties {

    @Valid
    private final System system = new System();

    public System getSystem() {
        return system;
    }

    @Valid
    private final Uaa uaa = new Uaa();

    public Uaa getUaa() {
        return uaa;
    }

    public static class System {

        @NotNull
        private Integer[] systemIds;
        public Integer[] getSystemIds() {
            return systemIds;
        }

        public void setSystemIds(Integer[] systemIds) {
            this.systemIds = systemIds;
        }

    }

    public static class Uaa {

        /**
         * Validation rejects the configuration unless this is non-null and has at least one
         * non-whitespace character.
         */
        @NotBlank
        private String systemPermissionUrl;

        public String getSystemPermissionUrl() {
            return systemPermissionUrl;
        }

        public void setSystemPermissionUrl(String systemPermissionUrl) {
            this.systemPermissionUrl = systemPermissionUrl;
        }

    }
}
