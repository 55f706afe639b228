/*
 * Hashes data with SHA-1 on the SIM core by passing code 302 to GetHash; AlgorithmFactory returns
 * it for 302 when coreType is 2.
 */
package com.renlelio.SecureCredential.algorithm.impl.sim;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.algorithm.DigestAlgorithm;

public class SIMSHA1 extends DigestAlgorithm {

    public SIMSHA1(Context context) {
        core = SIMMethods.getInstance(context);
    }

    @Override
    public byte[] getHash(byte[] data) {
        return core.GetHash(302,data);
    }
}
