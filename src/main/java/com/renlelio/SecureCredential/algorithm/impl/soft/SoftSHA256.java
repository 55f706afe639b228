/*
 * Plugs SHA-256 into DigestAlgorithm by passing the input straight to the software core.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * SHA-256 in software through SoftMethods with code 303.
 */
public class SoftSHA256 extends DigestAlgorithm {

    public SoftSHA256() {
        // Uses the SoftMethods.getInstance() core, the same call the other soft digest classes
        // make.
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] data) {
        return core.GetHash(303, data);
    }
}
