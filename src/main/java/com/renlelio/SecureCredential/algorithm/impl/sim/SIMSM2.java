/*
 * Forwards SM2 signing, verification and encryption to the SIM core from
 * SIMMethods.getInstance(context), tagging each call with code 103, which AlgorithmFactory maps to
 * this class when coreType is 2. Every method passes its arguments through and returns the core's
 * result directly.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

public class SIMSM2 extends AsymmAlgorithm{

    public SIMSM2(Context context) {core = SIMMethods.getInstance(context);}

    @Override
    public byte[] SignDataFormatP1(byte[] RawData, String ACPin, String KeyIndex) {
        return core.SignDataFormatP1(103,RawData,ACPin,KeyIndex);
    }

    @Override
    public byte[] SignDataWithNoHash(byte[] signData, String ACPin, String KeyIndex) {
        return core.SignDataWithNoHash(103,signData,ACPin,KeyIndex);
    }

    @Override
    public int VerifySigDataWithNoHash(byte[] InData, byte[] OutData, byte[] pubKey) {
        return core.VerifySigDataWithNoHash(103,InData,OutData,pubKey);
    }

    /**
     * SignData receives data, then ACPin, with cert as its last argument.
     */
    @Override
    public byte[] signature(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.SignData(103, data, ACPin, cert);
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] keyIndex) {
        return core.ExtPubKeyEncrypt(103, data, keyIndex);
    }

    /**
     * The core's DecryptData takes ACPin before data, with the cert string last.
     */
    @Override
    public byte[] decrypt(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.DecryptData(103, ACPin, data, cert);
    }

    /**
     * VerifySigData takes cert first, then data and signature, so the order differs from this
     * method's.
     */
    @Override
    public int verifySignature(byte[] data, byte[] signature, byte[] cert) {
        return core.VerifySigData(103, cert, data, signature);
    }
}
