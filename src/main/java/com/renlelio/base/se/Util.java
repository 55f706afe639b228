/*
 * Util converts hex text to bytes and back, formats lengths as hex, and turns a card response into
 * 0 or -1. Tool builds commands with intToHexString and judges responses with getErrorCode.
 */
package com.renlelio.base.se;

public class Util {
	public static byte[] HexStringToBytes(String hexString) {
		byte[] bRet;
		int iLen;
		int iPos;

		String upperHex = hexString.toUpperCase();

		// strip surrounding quotes
		iPos = upperHex.indexOf('"');
		// Keeps the text from just after the first quote up to, but not including, the last
		// character, which assumes the closing quote is last.
		if (iPos >= 0)
			upperHex = upperHex.substring(iPos + 1, hexString.length() - 1);

		iLen = upperHex.length() / 2;

		bRet = new byte[iLen];

		int i;
		byte b1, b2;
		for (i = 0; i < iLen; i++) {
			// Subtracting '0' gives 0 to 9 for digits and 17 to 22 for 'A' to 'F', so 7 more is
			// taken off: 'B' is 66 - 48 = 18, then 18 - 7 = 11. An odd trailing character is
			// dropped.
			b1 = (byte) (upperHex.charAt(i * 2) - '0');
			if (b1 > 9)
				b1 -= 7;
			b2 = (byte) (upperHex.charAt(i * 2 + 1) - '0');
			if (b2 > 9)
				b2 -= 7;
			bRet[i] = (byte) (b1 * 16 + b2);
		}
		return bRet;
	}

	public static int getErrorCode(String hexString) {
		int value = -1;
		byte[] byteArray = HexStringToBytes(hexString);
		// Only the second-to-last byte decides the result: 0x90 gives 0 and every other case gives
		// -1, so the branches below only pick the log message. The response needs at least two
		// bytes.
		if (byteArray[byteArray.length - 2] == (byte) 0x90) {
			value = 0;
		} else {
			// These compare the whole response, so only a bare two-byte status gets its own
			// message.
			if (hexString.equalsIgnoreCase("6908")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6908,应用被锁定");
			} else if (hexString.equalsIgnoreCase("6909")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6909,应用状态不满足");
			} else if (hexString.equalsIgnoreCase("6700")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6700,指令长度有误");
			} else if (hexString.equalsIgnoreCase("6985")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6985,使用条件不满足");
			} else if (hexString.equalsIgnoreCase("6A82")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6A82,未找到相应文件");
			} else if (hexString.equalsIgnoreCase("6982")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6982,应用安全状态不满足");
			} else if (hexString.equalsIgnoreCase("63C2")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6C02,pin码剩余尝试次数还剩两次");
			} else if (hexString.equalsIgnoreCase("63C1")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6C01,pin码剩余尝试次数还剩一次");
			} else if (hexString.equalsIgnoreCase("63C0")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6C00,pin码剩余尝试次数还剩0次，应用被锁");
			}else if (hexString.equalsIgnoreCase("6A80")) {
				value = -1;
				LogHelper.d("GetErrorCode", "6A80,数据错误");
			}
			else {
				value = -1;
				LogHelper.d("GetErrorCode", hexString + ",未知错误");
			}
		}
		return value;
	}
	
	public static String getHexString(byte[] b, int i) {
		String ret = "";
		for (int n = i; n < b.length; n++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps two: 0x0A becomes "10a",
			// then "0a".
			String stmp = Integer.toString((b[n] & 0xFF) + 0x100, 16)
					.substring(1);
			ret += stmp;
		}
		return ret;
	}

	public static String getHexString(byte[] b, int i, int count) {
		String ret = "";
		for (int n = i; n < i + count; n++) {
			String stmp = Integer.toString((b[n] & 0xFF) + 0x100, 16)
					.substring(1);
			ret += stmp;
		}
		return ret;
	}
	
	public static String intToHexString(int i) {
		// Only values 0 to 15 are padded: 10 gives "0a", 200 gives "c8", 300 gives "12c".
		return (i > 0xF) ? Integer.toHexString(i) : ("0" + Integer
				.toHexString(i));
	}

	public static boolean isNull(String srcData) 
	{
		boolean isNull = false;
		if((srcData == null)||(srcData.equals("")))
			isNull = true;
		return isNull;
	}

	public static String reverseSort(String srcData) {
		String returnData = "";
		for (int i = srcData.length() - 1; i > -1; i--) {
			char[] list = { srcData.charAt(i) };
			returnData = returnData + String.valueOf(list);
		}
		return returnData;
	}

	public static String toStringHex(String s) {
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				// A pair that fails to parse leaves its byte at 0 and the loop goes on.
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			s = new String(baKeyword, "utf-8");// 使用这个构造器 对其进行重新编码
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}

}
