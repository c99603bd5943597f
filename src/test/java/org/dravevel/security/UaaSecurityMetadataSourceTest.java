/*
 * Sends requests through the whole security chain with MockMvc, while the UAA permission endpoint
 * is mocked behind the plain RestTemplate. The tests check which role opens which method and URL
 * pattern, that the table is fetched once and then reused, that a UAA failure denies the request
 * and is retried, and that a lookup without system ids is rejected.
 */
package org.dravevel.security;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.client.ExpectedCount.once;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.head;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.validation.ConstraintViolationException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.ResponseActions;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;
import org.dravevel.security.service.QuerySystemPermission;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("dev")
class UaaSecurityMetadataSourceTest {

    private static final String PERMISSIONS = "[{\"httpMethod\":\"GET\",\"url\":\"/api/orders/**\",\"listRole\":[\"ROLE_USER\"]},"
        + "{\"httpMethod\":\"DELETE\",\"url\":\"/api/orders/**\",\"listRole\":[\"ROLE_ADMIN\"]}]";

    @Autowired
    private MockMvc mockMvc;

    /**
     * The mock server is bound to this bean, so it only sees permission lookups made through
     * vanillaRestTemplate.
     */
    @Autowired
    @Qualifier("vanillaRestTemplate")
    private RestTemplate vanillaRestTemplate;

    @Autowired
    private QuerySystemPermission querySystemPermission;

    private MockRestServiceServer uaa;

    @BeforeEach
    void setUp() {
        // This runs before the mock server is bound, so the expectations set in each test count
        // only the calls that test triggers.
        querySystemPermission.systemPermissionSync();
        uaa = MockRestServiceServer.bindTo(vanillaRestTemplate).build();
    }

    private ResponseActions expectUaa() {
        // The call for system ids 1 and 2 must happen exactly once. uaa.verify() fails if it
        // happens more or fewer times.
        return uaa.expect(once(), requestTo("http://localhost:9999/api/system-permissions/1,2"));
    }

    @Test
    void requestsAreDecidedByTheRolesOfTheCachedUaaTable() throws Exception {
        expectUaa().andRespond(withSuccess(PERMISSIONS, MediaType.APPLICATION_JSON));
        // ROLE_USER matches the GET entry. The 404 shows the request got past security.
        mockMvc.perform(get("/api/orders/1").with(user("alice").roles("USER"))).andExpect(status().isNotFound());
        mockMvc.perform(get("/api/orders?page=1").with(user("alice").roles("USER"))).andExpect(status().isNotFound());
        // The DELETE entry needs ROLE_ADMIN, which alice lacks, so the answer is 403.
        mockMvc.perform(delete("/api/orders/1").with(user("alice").roles("USER"))).andExpect(status().isForbidden());
        // No entry covers /api/other, so even holding both roles is refused.
        mockMvc.perform(get("/api/other/1").with(user("alice").roles("USER", "ADMIN"))).andExpect(status().isForbidden());
        // Without credentials, basic authentication answers 401 before any role is checked.
        mockMvc.perform(get("/api/orders/1")).andExpect(status().isUnauthorized());
        // /management/health is not in the table, so it is refused like any other unlisted path.
        mockMvc.perform(get("/management/health").with(user("alice").roles("USER"))).andExpect(status().isForbidden());
        // HEAD has no entry, yet ROLE_SYSTEM_ACTUATOR still gets past security (404). So that role
        // is admitted beyond what the table lists.
        mockMvc.perform(head("/api/orders/1").with(user("ops").roles("SYSTEM_ACTUATOR"))).andExpect(status().isNotFound());
        // Seven requests but only one UAA call: the fetched table was kept and reused.
        uaa.verify();
    }

    @Test
    void uaaFailingRefusesAndIsAskedAgain() throws Exception {
        // The first lookup fails and the second succeeds. This shows a failed lookup is not kept,
        // and the next request asks again.
        expectUaa().andRespond(withServerError());
        expectUaa().andRespond(withSuccess(PERMISSIONS, MediaType.APPLICATION_JSON));
        // While UAA is failing, the request is refused with 403 rather than failing with an error.
        mockMvc.perform(get("/api/orders/1").with(user("alice").roles("USER"))).andExpect(status().isForbidden());
        mockMvc.perform(get("/api/orders/1").with(user("alice").roles("USER"))).andExpect(status().isNotFound());
        uaa.verify();
    }

    @Test
    void systemIdsAreRequired() {
        // A null list of system ids is rejected by bean validation before any call to UAA.
        assertThrows(ConstraintViolationException.class, () -> querySystemPermission.getSystemPermission(null));
    }
}
