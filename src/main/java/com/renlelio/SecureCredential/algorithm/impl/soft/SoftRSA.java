/*
 * Forwards RSA signing, verification and encryption to the software core from
 * SoftMethods.getInstance(), tagging each call with code 101, which AlgorithmFactory maps to this
 * class when coreType is 1. Every method passes its arguments through and returns the core's
 * result directly.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

public class SoftRSA extends AsymmAlgorithm {

    public SoftRSA() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] SignDataFormatP1(byte[] RawData, String ACPin, String KeyIndex) {
        return core.SignDataFormatP1(101,RawData,ACPin,KeyIndex);
    }

    @Override
    public byte[] SignDataWithNoHash(byte[] signData, String ACPin, String KeyIndex) {
        return core.SignDataWithNoHash(101,signData,ACPin,KeyIndex);
    }

    @Override
    public int VerifySigDataWithNoHash(byte[] InData, byte[] OutData, byte[] pubKey) {
        return core.VerifySigDataWithNoHash(101,InData,OutData,pubKey);
    }

    /**
     * SignData receives data, then ACPin, with cert as its last argument.
     */
    @Override
    public byte[] signature(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.SignData(101, data, ACPin, cert);
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] keyIndex) {
        return core.ExtPubKeyEncrypt(101, data, keyIndex);
    }

    /**
     * The core's DecryptData takes ACPin before data, with the cert string last.
     */
    @Override
    public byte[] decrypt(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.DecryptData(101, ACPin, data, cert);
    }

    /**
     * VerifySigData takes cert first, then data and signature, so the order differs from this
     * method's.
     */
    @Override
    public int verifySignature(byte[] data, byte[] signature, byte[] cert) {
        return core.VerifySigData(101, cert, data, signature);
    }
}
