/*
 * Encrypts a byte array with RSA under a public key embedded as Base64 text, parsing that key
 * again on each call.
 */
package com.renlelio.www.mobileshieldsdk.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import android.util.Base64;

public class SecurityUtil {
	
	/**
	 * Must decode to an X.509 public-key encoding, or generatePublic throws
	 * InvalidKeySpecException.
	 */
	static String key ="MIGJAoGBAMXydTEtDHRGXmOV39cO3CRRvaPbQth+9Qkc7DXlMHnoygFvrNeil/tkeMAmH1oQZo8Biz9umtSTL4x7AhoTV2zIyBEQbqekNc/VLRzLSkoLzgYJdXp9bzsm2mPVTQobCGCFZNh4Np4bRqcN1R/Z2u6eR77HGJ99rPEXhWsnA7yTAgMBAAE=";

	public static byte[] encryptByPublicKey(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = Base64.decode(key.getBytes(), 0);

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

		// Passing only "RSA" leaves mode and padding to the provider's defaults, and input larger
		// than one RSA block for this key makes doFinal throw IllegalBlockSizeException.
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
