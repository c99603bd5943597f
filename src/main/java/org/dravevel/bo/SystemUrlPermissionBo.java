/*
 * Pairs an HTTP method and URL with the Spring Security config attributes that apply to them, and
 * Lombok generates accessors, equality, both constructors and a builder.
 */
package org.dravevel.bo;

import java.io.Serializable;
import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.springframework.security.access.ConfigAttribute;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class SystemUrlPermissionBo implements Serializable {

    private String httpMethod;

    private String url;

    /**
     * Attributes Spring Security checks for this method and URL pair; the builder leaves this null
     * unless it is set.
     */
    private Collection<ConfigAttribute> configAttributes;
}
