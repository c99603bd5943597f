/*
 * One URL permission entry as returned by the permission service: an HTTP method, an Ant-style
 * path pattern and the role names it allows.
 */
package org.dravevel.security.bo;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class SystemUrlPermissionBo implements Serializable {
    /**
     * Compared with equals against the request method, so it must be non-null and match exactly,
     * e.g. GET.
     */
    private String httpMethod;
    private String url;
    private List<String> listRole;
}
