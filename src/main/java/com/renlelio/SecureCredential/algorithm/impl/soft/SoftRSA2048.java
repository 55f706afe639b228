/*
 * Forwards RSA 2048 operations to the software core from SoftMethods.getInstance(), tagging each
 * call with code 102. AlgorithmFactory returns this class for 102 only when coreType is 1; in SIM
 * mode 102 yields null. Every method passes its arguments through and returns the core's result.
 */
package com.renlelio.SecureCredential.algorithm.impl.soft;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

public class SoftRSA2048 extends AsymmAlgorithm {

    public SoftRSA2048() {
        core = SoftMethods.getInstance();
    }

    @Override
    public byte[] SignDataFormatP1(byte[] RawData, String ACPin, String KeyIndex) {
        return core.SignDataFormatP1(102,RawData,ACPin,KeyIndex);
    }

    @Override
    public byte[] SignDataWithNoHash(byte[] signData, String ACPin, String KeyIndex) {
        return core.SignDataWithNoHash(102,signData,ACPin,KeyIndex);
    }

    @Override
    public int VerifySigDataWithNoHash(byte[] InData, byte[] OutData, byte[] pubKey) {
        return core.VerifySigDataWithNoHash(102,InData,OutData,pubKey);
    }

    /**
     * SignData receives data, then ACPin, with cert as its last argument.
     */
    @Override
    public byte[] signature(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.SignData(102, data, ACPin, cert);
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] keyIndex) {
        return core.ExtPubKeyEncrypt(102, data, keyIndex);
    }

    /**
     * The core's DecryptData takes ACPin before data, with the cert string last.
     */
    @Override
    public byte[] decrypt(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.DecryptData(102, ACPin, data, cert);
    }

    /**
     * VerifySigData takes cert first, then data and signature, so the order differs from this
     * method's.
     */
    @Override
    public int verifySignature(byte[] data, byte[] signature, byte[] cert) {
        return core.VerifySigData(102, cert, data, signature);
    }
}
