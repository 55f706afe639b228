package com.renlelio.SecureCredential.algorithm;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMAES;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMRSA;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSHA1;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM2;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM3;
import com.renlelio.SecureCredential.algorithm.impl.sim.SIMSM4;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftAES;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftMD5;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftRSA;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftRSA2048;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSHA1;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSHA256;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSM2;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSM3;
import com.renlelio.SecureCredential.algorithm.impl.soft.SoftSM4;

/**
 * Generates different objects for different algorithms
 */
public class AlgorithmFactory {

    /**
     * @param algorithmID symmetric algorithm code
     * @param context context used by the SIM implementations
     * @return returns encryption and decryption modules, or null if unsupported
     */
    public static SymmAlgorithm getSymmAlgorithm(int algorithmID, Context context) {

        // The backend is read from CryptographicFactory.coreType on every call, so objects already
        // returned keep their backend even if coreType changes later.
        switch (CryptographicFactory.coreType) {
            case 1: // software implementation
                switch (algorithmID) {

                    case 201: // AES
                        return new SoftAES();

                    case 202: // SM4
                        return new SoftSM4();

                    default:
                        return null;
                }

            case 2: // SIM implementation
                switch (algorithmID) {
                    case 201: // AES
                        return new SIMAES(context);

                    case 202: // SM4
                        return new SIMSM4(context);

                    default:
                        return null;
                }

        }

        // Reached only when coreType is neither 1 nor 2. Callers get null both for an unknown
        // backend and for an unknown algorithm code.
        return null;
    }

    /**
     * @param algorithmID asymmetric algorithm code
     * @param context context used by the SIM implementations
     * @return returns encryption, decryption and signing modules, or null if unsupported
     */
    public static AsymmAlgorithm getAsymmAlgorithm(int algorithmID, Context context) {


        switch (CryptographicFactory.coreType) {
            case 1: // software implementation
                switch (algorithmID) {

                    case 101: // RSA
                        return new SoftRSA();

                    case 102: // RSA 2048
                        return new SoftRSA2048();

                    case 103: // SM2
                        return new SoftSM2();

                    default:
                        return null;
                }

            case 2: // SIM implementation
                // This switch has no case for 102, so asking for RSA 2048 while coreType is 2
                // returns null rather than a software object.
                switch (algorithmID) {
                    case 101: // RSA
                        return new SIMRSA(context);

                    case 103: // SM2
                        return new SIMSM2(context);

                    default:
                        return null;
                }

        }

        return null;
    }

    /**
     * @param algorithmID digest algorithm code
     * @param context context used by the SIM implementations
     * @return returns hashing modules, or null if unsupported
     */
    public static DigestAlgorithm getDigestAlgorithm(int algorithmID, Context context) {

        // Each code keeps the same meaning on both backends, and each implementing class
        // hard-codes the same number when calling its core.
        switch (CryptographicFactory.coreType) {
            case 1: // software implementation
                switch (algorithmID) {

                    case 302: // SHA-1
                        return new SoftSHA1();

                    case 303: // SHA-256
                        return new SoftSHA256();

                    case 304: // MD5
                        return new SoftMD5();

                    case 301: // SM3
                        return new SoftSM3();

                    default:
                        return null;
                }

            case 2: // SIM implementation
                switch (algorithmID) {

                    case 302: // SHA-1
                        return new SIMSHA1(context);

                    // SHA-256 and MD5 have no SIM class here, so in SIM mode they are still
                    // computed in software. Only SHA-1 and SM3 go through SIMMethods.
                    case 303: // SHA-256
                        return new SoftSHA256();

                    case 304: // MD5
                        return new SoftMD5();

                    case 301: // SM3
                        return new SIMSM3(context);

                    default:
                        return null;
                }

        }


        return null;
    }
}
