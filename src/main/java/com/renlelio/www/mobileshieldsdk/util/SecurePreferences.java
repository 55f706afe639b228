/*
 * Keeps string, int, long and boolean values in a private SharedPreferences file, each value
 * AES-encrypted and Base64-encoded. Numbers and booleans are turned into text before encryption
 * and parsed back on read. The static key is derived by the first constructor call from a SHA-256
 * hash of the package name plus ANDROID_ID, and encrypt and decrypt rely on it, so an instance
 * must be created before they are used. Getters decrypt through read and return the default when
 * an entry is absent or cannot be decrypted.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密的 SharedPreferences: 值以 AES 加密后保存。密钥由应用包名和设备ID导出,
 * 在第一次创建实例时生成, 静态的 encrypt/decrypt 也使用它。
 */
public class SecurePreferences {
	/**
	 * One key for all instances and the static methods; later instances reuse it whatever file
	 * name they open.
	 */
	private static SecretKeySpec key;
	private final SharedPreferences preferences;

	public SecurePreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (key == null) {
			String seed = context.getPackageName()
					+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
				// Only the first 16 of the 32 hash bytes are taken, which gives an AES-128 key.
				key = new SecretKeySpec(hash, 0, 16, "AES");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * AES/CBC 加密, 结果为 Base64 (随机IV在前)
	 */
	public static String encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Each call draws a new random IV, so the same value encrypts to different text each
			// time. Example: "1" pads to one 16-byte block, and with the IV in front that makes 32
			// bytes, or 44 Base64 characters.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(value.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * encrypt 的逆运算, 无法解密时返回 null
	 */
	public static String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(value, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The first 16 bytes are the IV that encrypt put in front, and the rest is the
			// ciphertext.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			// Bad Base64, a different key or bad padding all end here as null, which the getters
			// turn into their default.
			LogHelper.e("SecurePreferences", "decrypt: " + e);
			return null;
		}
	}

	private String read(String name) {
		return decrypt(preferences.getString(name, null));
	}

	public String getString(String name, String defValue) {
		String value = read(name);
		return value == null ? defValue : value;
	}

	public int getInt(String name, int defValue) {
		String value = read(name);
		// Text that decrypts but is not a number throws NumberFormatException, which is not caught
		// here.
		return value == null ? defValue : Integer.parseInt(value);
	}

	public long getLong(String name, long defValue) {
		String value = read(name);
		return value == null ? defValue : Long.parseLong(value);
	}

	public boolean getBoolean(String name, boolean defValue) {
		String value = read(name);
		// Any text other than "true" (in any case) reads as false.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	public Editor edit() {
		return new Editor(preferences.edit());
	}

	public static class Editor {
		private final SharedPreferences.Editor editor;

		private Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public Editor putString(String name, String value) {
			// A null value stays null, which SharedPreferences treats as removing the key.
			editor.putString(name, encrypt(value));
			return this;
		}

		public Editor putInt(String name, int value) {
			return putString(name, String.valueOf(value));
		}

		public Editor putLong(String name, long value) {
			return putString(name, String.valueOf(value));
		}

		public Editor putBoolean(String name, boolean value) {
			return putString(name, String.valueOf(value));
		}

		/**
		 * Nothing reaches the file until commit, which writes synchronously and reports success.
		 */
		public boolean commit() {
			return editor.commit();
		}
	}
}
