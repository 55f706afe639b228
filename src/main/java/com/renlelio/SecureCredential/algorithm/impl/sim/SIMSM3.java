/*
 * Hashes data with SM3 on the SIM core by passing code 301 to GetHash; AlgorithmFactory returns it
 * for 301 when coreType is 2.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

public class SIMSM3 extends DigestAlgorithm {

    public SIMSM3(Context context) {
        core = SIMMethods.getInstance(context);
    }

    @Override
    public byte[] getHash(byte[] data) {
        return core.GetHash(301,data);
    }
}
