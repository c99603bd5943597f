/*
 * Serializable holder for a user id. Lombok generates its accessors, equality, a builder and both
 * constructors.
 */
package org.dravevel.security.bo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CurrentUserBo implements Serializable {
    private String userId;
}
