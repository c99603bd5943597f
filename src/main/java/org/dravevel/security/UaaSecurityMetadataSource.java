/*
 * Decides which authorities a web request needs by matching its path and HTTP method against URL
 * permission entries fetched for the configured system ids. Actuator, management and error paths,
 * plus every HEAD request, get the system actuator authority without any lookup. For other
 * requests, the first entry whose Ant pattern and method both match supplies its role list. With
 * no match, the request gets the URL_NOT_SETTING marker and an error is logged.
 */
package org.dravevel.security;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;
import org.springframework.util.PathMatcher;
import org.dravevel.security.bo.SystemUrlPermissionBo;
import org.dravevel.security.service.QuerySystemPermission;
import org.dravevel.security.util.DraveVelSecurityUtils;

@Component
public class UaaSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {
    private static final Logger log = LogManager.getLogger(UaaSecurityMetadataSource.class);

    private final QuerySystemPermission querySystemPermission;
    private final ApplicationProperties applicationProperties;

    public UaaSecurityMetadataSource(QuerySystemPermission querySystemPermission, ApplicationProperties applicationProperties) {
        this.querySystemPermission = querySystemPermission;
        this.applicationProperties = applicationProperties;
    }

    //此方法是为了判定用户请求的url 是否在权限表中，如果在权限表中，则返回给decide
    // 方法，用来判定用户是否有此权限。如果不在权限表中则返回 URL_NOT_SETTING。
    @Override
    public Collection<ConfigAttribute> getAttributes(Object object) throws IllegalArgumentException {

        // object 是被用户请求的 FilterInvocation。
        FilterInvocation filterInvocation = (FilterInvocation) object;
        String httpMethod = filterInvocation.getRequest().getMethod();
        // The query string is stripped so only the path is matched, e.g. /api/items?page=2 becomes
        // /api/items.
        String httpUrl = StringUtils.substringBefore(filterInvocation.getRequestUrl(), "?");

        // A fresh matcher on each call, reused below for the stored permission patterns.
        PathMatcher pathMatcher = new AntPathMatcher();

        // Checked before the permission lookup, so these requests never reach the permission
        // service.
        if (pathMatcher.match("/actuator/**", httpUrl) ||
            pathMatcher.match("/management/**", httpUrl) ||
            pathMatcher.match("/error/**", httpUrl) ||
            (httpMethod != null && httpMethod.equals("HEAD"))) {
            return SecurityConfig.createList(AuthoritiesConstants.ROLE_SYSTEM_ACTUATOR);
        }

        Integer[] systemIds = applicationProperties.getSystem().getSystemIds();
        // Throws IllegalArgumentException when no system ids are configured, before any remote
        // query is made.
        Assert.notNull(systemIds, "[ application.system.systemIds ] not null ");

        // The interface marks this call @Cacheable, so a non-empty list may be served from cache
        // instead of a remote fetch.
        List<SystemUrlPermissionBo> systemUrlPermissions = querySystemPermission
            .getSystemPermission(systemIds);

        Optional<SystemUrlPermissionBo> permission = systemUrlPermissions.stream()
            .filter(systemUrlPermissionBo -> StringUtils.isNotBlank(systemUrlPermissionBo.getUrl()))
            .filter(systemUrlPermissionBo -> pathMatcher.match(systemUrlPermissionBo.getUrl(), httpUrl))
            .filter(systemUrlPermissionBo -> systemUrlPermissionBo.getHttpMethod().equals(httpMethod))
            .findFirst();

        // The matched entry's role names are turned into config attributes; if no entry matched,
        // the marker list is returned instead.
        return permission.map(SystemUrlPermissionBo::getListRole)
            .map(DraveVelSecurityUtils::getConfigAttributes)
            .orElseGet(() -> {
                // Any URL containing "management" anywhere is left out of the log, not only paths
                // under the /management/ prefix handled above.
                if (!httpUrl.contains("management")) {
                    log.error("用户{} 访问 - {}:{} 未配置访问权限", SecurityUtils.getCurrentUserCode(), httpMethod, httpUrl);
                }
                return SecurityConfig.createList(AuthoritiesConstants.URLNOTSETTING);
            });

    }

    @Override
    public Collection<ConfigAttribute> getAllConfigAttributes() {
        // Null tells the security interceptor that there is no complete attribute set to validate
        // at startup.
        return null;
    }

    @Override
    public boolean supports(Class<?> aClass) {
        // Claims support for every secure object type, yet getAttributes still casts its argument
        // to FilterInvocation.
        return true;
    }
}
