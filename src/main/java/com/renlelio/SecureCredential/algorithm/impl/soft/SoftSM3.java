/*
 * Plugs SM3 into DigestAlgorithm, with the software core doing all the work.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

/**
 * SM3 in software through SoftMethods with code 301.
 */
public class SoftSM3 extends DigestAlgorithm {

    public SoftSM3() {
        // Assigns the inherited core from SoftMethods.getInstance() so that getHash can use it at
        // once.
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] getHash(byte[] data) {
        return core.GetHash(301, data);
    }
}
