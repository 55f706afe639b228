/*
 * Declares the asymmetric operations a subclass must implement over its core: signing with or
 * without a hash step, two verification forms, encryption, and decryption. Signing and decryption
 * take the PIN and key index as strings, while encrypt takes the key index as bytes.
 */
package com.renlelio.SecureCredential.algorithm;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;

/**
 * 非对称算法 (RSA/SM2): 签名、验签、加解密, 由子类交给软件或SIM密码核心完成
 */
public abstract class AsymmAlgorithm {

    /**
     * Left null here; each subclass has to assign it before any operation can reach a core.
     */
    protected CryptographicLib core;

    public abstract byte[] SignDataFormatP1(byte[] RawData, String ACPin, String KeyIndex);

    public abstract byte[] SignDataWithNoHash(byte[] signData, String ACPin, String KeyIndex);

    public abstract int VerifySigDataWithNoHash(byte[] InData, byte[] OutData, byte[] pubKey);

    public abstract byte[] signature(String cert, byte[] data, String ACPin, String KeyIndex);

    public abstract byte[] encrypt(byte[] data, byte[] keyIndex);

    public abstract byte[] decrypt(String cert, byte[] data, String ACPin, String KeyIndex);

    public abstract int verifySignature(byte[] data, byte[] signature, byte[] cert);
}
