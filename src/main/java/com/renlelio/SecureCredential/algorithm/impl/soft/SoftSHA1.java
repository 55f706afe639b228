/*
 * Plugs SHA-1 into DigestAlgorithm by handing each getHash call to the software core.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * SHA-1 in software through SoftMethods with code 302.
 */
public class SoftSHA1 extends DigestAlgorithm {

    public SoftSHA1() {
        // Uses the instance returned by SoftMethods.getInstance(), so this class keeps no core
        // state of its own.
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] data) {
        return core.GetHash(302, data);
    }
}
