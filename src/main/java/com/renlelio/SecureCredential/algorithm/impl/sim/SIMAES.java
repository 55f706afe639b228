/*
 * Forwards AES requests, tagged with code 201, to the core returned by
 * SIMMethods.getInstance(context); AlgorithmFactory builds this class for code 201 when coreType
 * is 2. Each method passes its arguments through unchanged, so results come straight from the
 * core.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.SymmAlgorithm;

public class SIMAES extends SymmAlgorithm {

    public SIMAES(Context context) {
        core = SIMMethods.getInstance(context);
    }

    @Override
    public byte[] encrypt(byte[] data,byte[] keyIndex) {
        return core.SymEncrypt(201,data, keyIndex);
    }
    /**
     * Overload that also hands TAGLEN and aad to the core's five-argument SymEncrypt, ahead of and
     * after the data and key.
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
