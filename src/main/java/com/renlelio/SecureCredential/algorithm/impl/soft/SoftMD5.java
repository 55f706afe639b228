/*
 * Plugs MD5 into DigestAlgorithm by delegating every getHash call to the shared software core.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * MD5 in software through SoftMethods with code 304.
 */
public class SoftMD5 extends DigestAlgorithm {

    public SoftMD5() {
        // Takes the shared instance from SoftMethods.getInstance(), as each of the soft digest
        // classes does.
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] data) {
        return core.GetHash(304, data);
    }
}
