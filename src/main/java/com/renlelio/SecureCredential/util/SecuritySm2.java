/*
 * Builds SM2 public-key byte encodings by copying a fixed prefix into a fixed-size array and
 * appending the caller's key bytes after it. All three methods follow this pattern and differ only
 * in prefix and output size. Each returns null when the key is null.
 */
package com.renlelio.SecureCredential.util;

/**
 * SM2公钥DER编码
 */
public class SecuritySm2 {

    /**
     * The output is the 27-byte prefix plus 64 key bytes, 91 in total, so pubkey must be at most
     * 64 bytes. A longer key overruns the array and throws ArrayIndexOutOfBoundsException, and a
     * shorter one leaves zero bytes at the end.
     */
    public static byte[] sm2PubKeyDerEncode(byte[] pubkey) {
        // SM2公钥固定前缀
        byte[] pubKeyDerHead = new byte[]{0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a, (byte) 0x86, 0x48,
                (byte) 0xce, 0x3d, 0x02, 0x01, 0x06, 0x08, 0x2a, (byte) 0x81, 0x1c, (byte) 0xcf, 0x55, 0x01,
                (byte) 0x82, 0x2d, 0x03, 0x42, 0x00, 0x04};
        if (pubkey != null) {
            // 将固定前缀和公钥合并
            byte[] derEncodePubkey = new byte[91];
            for (int i = 0; i < pubKeyDerHead.length; i++) {
                derEncodePubkey[i] = pubKeyDerHead[i];
            }
            for (int i = 0; i < pubkey.length; i++) {
                derEncodePubkey[pubKeyDerHead.length + i] = pubkey[i];
            }
            return derEncodePubkey;
        }
        return null;
    }

    /**
     * SM2公钥加04前缀
     */
    public static byte[] sm2PubKeyDerEncodefor_04xy(byte[] pubkey) {
        // 未压缩点前缀
        byte[] pubKeyDerHead = new byte[]{0x04};
        // With a 1-byte prefix the 65-byte array is filled exactly by 64 key bytes, with the same
        // length limits as above.
        if (pubkey != null) {
            // 将固定前缀和公钥合并
            byte[] derEncodePubkey = new byte[65];
            for (int i = 0; i < pubKeyDerHead.length; i++) {
                derEncodePubkey[i] = pubKeyDerHead[i];
            }
            for (int i = 0; i < pubkey.length; i++) {
                derEncodePubkey[pubKeyDerHead.length + i] = pubkey[i];
            }
            return derEncodePubkey;
        }
        return null;
    }

    /**
     * BIT STRING编码公钥
     */
    public static byte[] sm2PubKeyDerEncodefor_BitString(byte[] pubkey) {
        // BIT STRING固定前缀
        byte[] pubKeyDerHead = new byte[]{0x03, 0x42, 0x00, 0x04};
        // The 4-byte prefix leaves room for exactly 64 key bytes in the 68-byte result.
        if (pubkey != null) {
            // 将固定前缀和公钥合并
            byte[] derEncodePubkey = new byte[68];
            for (int i = 0; i < pubKeyDerHead.length; i++) {
                derEncodePubkey[i] = pubKeyDerHead[i];
            }
            for (int i = 0; i < pubkey.length; i++) {
                derEncodePubkey[pubKeyDerHead.length + i] = pubkey[i];
            }
            return derEncodePubkey;
        }
        return null;
    }
}
