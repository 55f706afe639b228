/*
 * Forwards RSA signing, verification and encryption to the SIM core from
 * SIMMethods.getInstance(context), tagging each call with code 101, the code AlgorithmFactory maps
 * to this class when coreType is 2. The factory has no SIM-mode entry for code 102, so that
 * request returns null there instead of reaching an RSA class.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.AsymmAlgorithm;

public class SIMRSA extends AsymmAlgorithm {

    public SIMRSA(Context context) {
        core = SIMMethods.getInstance(context);
    }

    @Override
    public byte[] SignDataFormatP1(byte[] RawData, String ACPin, String KeyIndex) {
        return null;
    }

    @Override
    public byte[] SignDataWithNoHash(byte[] signData, String ACPin, String KeyIndex) {
        return core.SignDataWithNoHash(101,signData,ACPin,KeyIndex);
    }

    @Override
    public int VerifySigDataWithNoHash(byte[] InData, byte[] OutData, byte[] pubKey) {
        return core.VerifySigDataWithNoHash(101,InData,OutData,pubKey);
    }

    @Override
    public byte[] signature(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.SignData(101, data, ACPin, cert);
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] keyIndex) {
        return core.ExtPubKeyEncrypt(101, data, keyIndex);
    }

    /**
     * The core's DecryptData takes ACPin before data, with the cert string last, so the order
     * differs from this method's.
     */
    @Override
    public byte[] decrypt(String cert, byte[] data, String ACPin, String KeyIndex) {
        return core.DecryptData(101, ACPin, data, cert);
    }

    /**
     * VerifySigData takes cert first, then data and signature.
     */
    @Override
    public int verifySignature(byte[] data, byte[] signature, byte[] cert) {
        return core.VerifySigData(101, cert, data, signature);
    }
}
