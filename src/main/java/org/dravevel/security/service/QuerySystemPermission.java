/*
 * Declares a cached fetch of URL permission entries for a set of system ids, plus a sync call that
 * resets that cache.
 */
package org.dravevel.security.service;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.cache.annotation.Cacheable;
import org.dravevel.security.bo.SystemUrlPermissionBo;

/**
 * 系统权限查询
 *
 */
public interface QuerySystemPermission {

    String SYSTEM_URL_PERMISSION = "SYSTEM_URL_PERMISSION_MICROSERVICE";

    /**
     * Empty results are not cached, so a failed or empty fetch is tried again on the next request.
     */
    @Cacheable(value = SYSTEM_URL_PERMISSION, unless = "#result.isEmpty()")
    List<SystemUrlPermissionBo> getSystemPermission(@NotNull Integer[] systems);

    void systemPermissionSync();
}
