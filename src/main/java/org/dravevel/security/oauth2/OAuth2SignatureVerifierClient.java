package org.dravevel.security.oauth2;

import org.springframework.security.jwt.crypto.sign.SignatureVerifier;

/**
 * An interface for obtaining the verifier used for OAuth2 JWT signature validation.
 *
 */
public interface OAuth2SignatureVerifierClient {
    /**
     * Any exception raised while obtaining the verifier reaches the caller.
     */
    SignatureVerifier getSignatureVerifier() throws Exception;
}
