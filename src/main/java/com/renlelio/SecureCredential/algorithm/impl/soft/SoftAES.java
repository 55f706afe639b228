/*
 * Forwards AES requests, tagged with code 201, to the core from SoftMethods.getInstance(), which
 * takes no Context; AlgorithmFactory builds this class for code 201 when coreType is 1. Results
 * come straight from the core.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

public class SoftAES extends SymmAlgorithm {

    public SoftAES() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] encrypt(byte[] data,byte[] keyIndex) {
        return core.SymEncrypt(201,data, keyIndex);
    }
    /**
     * Overload that passes TAGLEN and aad through to the core's five-argument SymEncrypt.
     */
    @Override
    public byte[] encrypt(int TAGLEN,byte[] data,byte[] key,byte[] aad) {
        return core.SymEncrypt(201,TAGLEN,data, key,aad);
    }

    @Override
    public byte[] decrypt(byte[] data,byte[] keyIndex) {
        return core.SymDecrypt(201,data, keyIndex);
    }
    @Override
    public byte[] decrypt(int TAGLEN,byte[] data,byte[] key,byte[] aad) {
        return core.SymDecrypt(201,TAGLEN,data, key,aad);
    }
}
