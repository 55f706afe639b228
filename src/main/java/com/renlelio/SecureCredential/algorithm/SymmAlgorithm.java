/*
 * Declares symmetric encryption and decryption for a subclass to implement over core, in two
 * forms: by key index, or with an explicit key plus TAGLEN and aad arguments.
 */
package com.renlelio.SecureCredential.algorithm;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;

/**
 * 对称算法 (AES/SM4): 加解密, 由子类交给软件或SIM密码核心完成
 */
public abstract class SymmAlgorithm {

    protected CryptographicLib core;

    public abstract byte[] encrypt(byte[] data, byte[] keyIndex);

    public abstract byte[] encrypt(int TAGLEN, byte[] data, byte[] key, byte[] aad);

    public abstract byte[] decrypt(byte[] data, byte[] keyIndex);

    public abstract byte[] decrypt(int TAGLEN, byte[] data, byte[] key, byte[] aad);
}
