/*
 * Returns random text for an even requested length from the shared cryptographic library, which it
 * creates on first use and keeps in a static field.
 */
package com.renlelio.SecureCredential.base;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.base.se.LogHelper;

/** * SIDUnique 类获取唯一的SID(随机数)工具类 **/
public class SIDUnique {

	private static String SIDUnique_Tag = "SIDUnique_Tag.java";
	private static CryptographicLib mCore;

	/**
	 * 獲取指定長度唯一SID
	 */
	public static String getSIDUnique(int length) {
		if (mCore == null) {
			mCore = CryptographicFactory.getCryLib();
		}

		// Odd lengths drop by one, e.g. 9 becomes 8.
		if (length % 2 != 0) {
			--length;
		}
		LogHelper.d(SIDUnique_Tag, "随机数长度：" + length);
		return new String(mCore.GetRandom(length));
	}
}
