/*
 * Fetches URL permission entries from a remote service with a GET request, appending the
 * comma-joined system ids to a configured base URL. The RestTemplate is chosen once, at
 * construction: the vanilla one under the dev profile and the load-balanced one otherwise. A
 * failed call is logged and returns an empty list, which the interface's caching rule leaves out
 * of the cache. Sync clears the whole permission cache, so every later lookup fetches again.
 */
package org.dravevel.security.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cache.CacheManager;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.security.oauth2.common.exceptions.InvalidClientException;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.client.RestTemplate;
import org.dravevel.security.ApplicationProperties;
import org.dravevel.security.bo.SystemUrlPermissionBo;

/**
 * 系统权限查询
 */
@Service
@Validated
public class QuerySystemPermissionImpl implements QuerySystemPermission {
    private static final Logger log = LogManager.getLogger(QuerySystemPermissionImpl.class);

    private final ApplicationProperties applicationProperties;
    private final RestTemplate restTemplate;
    private final CacheManager cacheManager;

    public QuerySystemPermissionImpl(ApplicationProperties applicationProperties,
                                     @Qualifier("vanillaRestTemplate") RestTemplate vanillaRestTemplate,
                                     @Qualifier("loadBalancedRestTemplate") RestTemplate loadBalancedRestTemplate,
                                     Environment env, CacheManager cacheManager) {
        // The profile is read only here, so the chosen template stays fixed for the life of the
        // bean.
        this.restTemplate = env.acceptsProfiles(Profiles.of("dev")) ? vanillaRestTemplate : loadBalancedRestTemplate;
        this.cacheManager = cacheManager;
        this.applicationProperties = applicationProperties;
    }

    @Override
    public List<SystemUrlPermissionBo> getSystemPermission(@NotNull Integer[] systems) {
        final HttpEntity<Void> request = new HttpEntity<>(new HttpHeaders());
        // Ids are appended with no separator, e.g. {1, 3} appends "1,3". The URL is built outside
        // the try, so a missing configuration throws instead of returning an empty list.
        String url = getSystemPermissionUrl() + StringUtils.join(systems, ",");
        try {
            return this.restTemplate.exchange(url,
                HttpMethod.GET,
                request,
                new ParameterizedTypeReference<List<SystemUrlPermissionBo>>() {
                }).getBody();
        } catch (Exception e) {
            // Transport and deserialization failures both end here, and the caller gets an empty
            // list.
            log.error("调用权限异常, url = {}", url, e);
        }
        return new ArrayList<>();
    }

    @Override
    public void systemPermissionSync() {
        // Throws NullPointerException if the cache manager has no cache of this name; clear drops
        // the entries for every id set, not just one.
        Objects.requireNonNull(cacheManager.getCache(SYSTEM_URL_PERMISSION)).clear();
    }

    private String getSystemPermissionUrl() {
        String systemPermissionUrl = applicationProperties.getUaa().getSystemPermissionUrl();
        if (systemPermissionUrl == null) {
            // Raised on every lookup while the setting is missing, because this value is never
            // cached.
            throw new InvalidClientException("application.uaa.systemPermissionUrl is null");
        }
        return systemPermissionUrl;
    }
}
