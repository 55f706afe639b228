/*
 * Base for hash providers: a subclass assigns core, and getHash returns the digest of the given
 * bytes.
 */
package com.renlelio.SecureCredential.algorithm;

import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;

/**
 * 摘要算法 (SM3/SHA1/SHA256/MD5), 由子类交给软件或SIM密码核心完成
 */
public abstract class DigestAlgorithm {

    protected CryptographicLib core;

    public abstract byte[] getHash(byte[] data);
}
