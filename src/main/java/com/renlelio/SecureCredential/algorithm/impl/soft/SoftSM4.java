/*
 * Forwards SM4 requests, tagged with code 202, to the core from SoftMethods.getInstance(), which
 * takes no Context; AlgorithmFactory builds this class for code 202 when coreType is 1. Results
 * come straight from the core.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

public class SoftSM4 extends SymmAlgorithm {

    public SoftSM4() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] encrypt(byte[] data,byte[] keyIndex) {
        return core.SymEncrypt(202,data, keyIndex);
    }
    /**
     * Overload that passes TAGLEN and aad through to the core's five-argument SymEncrypt.
     */
    @Override
    public byte[] encrypt(int TAGLEN,byte[] data,byte[] key,byte[] aad) {
        return core.SymEncrypt(202,TAGLEN,data, key,aad);
    }

    @Override
    public byte[] decrypt(byte[] data,byte[] keyIndex) {
        return core.SymDecrypt(202,data, keyIndex);
    }
    @Override
    public byte[] decrypt(int TAGLEN,byte[] data,byte[] key,byte[] aad) {
        return core.SymDecrypt(202,TAGLEN,data, key,aad);
    }
}
