package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.util.Base64;

import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;

/**
 * 对称加密解密接口
 */
public class SymEncryptandDecrypt {
	/**
	 * Reset by getIntence; each encrypt or decrypt call fills and returns its own result object,
	 * so a result held by a caller is not changed by later calls.
	 */
	private static SymResultVo resultVo;
	private static Context context;
	private static SymEncryptandDecrypt symEncryptandDecrypt;

	/**
	 * 变量声明:用于存储加密后的数据
	 **/
	private static byte[] enpassWord = null;
	/**
	 * 变量声明:用于存储解密后的数据
	 **/
	private static byte[] depassWord = null;

	/**
	 * base64解码
	 **/
	private static byte[] decode(String s) {
		byte[] b = Base64.decode(s, Base64.NO_WRAP | Base64.NO_PADDING);
		return b;
	}

	/**
	 * base64编码
	 **/
	private static String encode(byte[] b) {
		// The output has no line breaks and no trailing '=' padding, so a decoder must accept
		// unpadded input.
		String s = Base64.encodeToString(b, Base64.NO_WRAP | Base64.NO_PADDING);
		return s;
	}

	/**
	 * 通过单例模式获取SymEncryptandDecrypt对象
	 **/
	public static SymEncryptandDecrypt getIntence(Context mContext) {
		// Context and result object are replaced on every call, even when the singleton already
		// exists.
		context = mContext;
		resultVo = new SymResultVo();
		if (symEncryptandDecrypt == null) {
			symEncryptandDecrypt = new SymEncryptandDecrypt();
			return symEncryptandDecrypt;
		} else
			return symEncryptandDecrypt;
	}

	/**
	 * <pre>
	 * 对称加密
	 * @param appId     String
	 * @param userId    String 
	 * @param algFlag   int    加密算法标识
	 * @param mode      int    加密模式
     * @param algOpt    加密参数
     * @param SymKey    密钥ID或密钥
     * @param data      要进行加密的数据
	 * @return 加密结果类
	 * </pre>
	 **/
	public SymResultVo encrypt(String appId, String userId, int algFlag,
			int mode, byte[] algOpt, byte[] SymKey, byte[] data) {
		SymResultVo resultVo = new SymResultVo();
		// 判断参数是否有空值
		if (null == data || data.length == 0 || null == appId
				|| appId.equals("") || null == userId || userId.equals("")
				|| null == SymKey || SymKey.length == 0) {
			// Result codes: -3 for a null or empty argument, -1 for a failed or thrown operation,
			// 0 for success. algFlag, mode and algOpt are not checked here.
			LogHelper.e("", "1");
			resultVo.setResultCode("-3");
			resultVo.setResultDesc("参数错误");
			return resultVo;
		}
		try {
			// 将参数传入加解密方法中进行加解密
			byte[] enpassWord = SecuritySDKServiceNormalImpl.getIntence(context)
					.symEncrypt(algFlag, mode, algOpt, SymKey, data);
			LogHelper.e("加密", encode(enpassWord));
			if ("".equals(enpassWord) || enpassWord == null) {
				resultVo.setResultCode("-1");
				resultVo.setResultDesc("加密失败");
				resultVo.setEncData(enpassWord);
				return resultVo;
			}
			LogHelper.e("", "jinqu");
			resultVo.setResultCode("0");
			resultVo.setResultDesc("成功");
			resultVo.setEncData(enpassWord);
			return resultVo;
		} catch (Exception e) {
			LogHelper.e("", "2");
			resultVo.setResultCode("-1");
			resultVo.setResultDesc("加密失败");
			// EncData is not set in this branch, so it stays empty in this call's result
			// object.
			return resultVo;
		}

	}

	/**
	 * <pre>
	 * 对称加密,algFlag须为202
	 * @param appId     String
	 * @param userId    String 
	 * @param algFlag   int    加密算法标识
     * @param data      要进行加密的数据
     * @param SymKey    密钥ID或密钥
	 * @return 加密结果类
	 * </pre>
	 **/
	public SymResultVo encrypt(String appId, String userId, int algFlag,
			byte[] data, byte[] SymKey) {
		SymResultVo resultVo = new SymResultVo();
		// Any algFlag other than 202 is rejected with -3. The service is always called with the
		// literal 202.
		if (null == SymKey || SymKey.length == 0 || null == appId
				|| appId.equals("") || null == userId || userId.equals("")
				|| algFlag != 202 || null == data || data.length == 0) {
			LogHelper.e("", "1");
			resultVo.setResultCode("-3");
			resultVo.setResultDesc("参数错误");
			return resultVo;
		}
		try {
			// 将参数传入加解密方法中进行加解密
			byte[] enpassWord = SecuritySDKServiceNormalImpl.getIntence(context)
					.symEncrypt(202, data, SymKey);
			LogHelper.e("加密", encode(enpassWord));
			if ("".equals(enpassWord) || enpassWord == null) {
				resultVo.setResultCode("-1");
				resultVo.setResultDesc("加密失败");
				resultVo.setEncData(enpassWord);
				return resultVo;
			}
			LogHelper.e("", "jinqu");
			resultVo.setResultCode("0");
			resultVo.setResultDesc("成功");
			resultVo.setEncData(enpassWord);
			return resultVo;
		} catch (Exception e) {
			LogHelper.e("", "2");
			resultVo.setResultCode("-1");
			resultVo.setResultDesc("加密失败");
			return resultVo;
		}

	}

	/**
	 * <pre>
	 * 对称解密
	 * @param appId     String
	 * @param userId    String 
	 * @param algFlag   int    加密算法标识
	 * @param mode      int    加密模式
     * @param algOpt    加密参数
     * @param SymKey    密钥ID或密钥
     * @param data      要进行解密的数据
	 * @return 解密结果类
	 * </pre>
	 **/
	public SymResultVo decrypt(String appId, String userId, int algFlag,
			int mode, byte[] algOpt, byte[] SymKey, byte[] data) {
		SymResultVo resultVo = new SymResultVo();
		// 判断参数是否有空值
		if (null == data || data.length == 0 || null == appId
				|| appId.equals("") || null == userId || userId.equals("")
				|| null == SymKey || SymKey.length == 0) {
			// Same argument rules and result codes as encrypt.
			resultVo.setResultCode("-3");
			resultVo.setResultDesc("参数错误");
			return resultVo;
		}
		// 将参数传入加解密方法中进行加解密
		try {
			byte[] depassWord = SecuritySDKServiceNormalImpl.getIntence(context)
					.symDecrypt(algFlag, mode, algOpt, SymKey, data);
			LogHelper.e("解密", depassWord + "");
			if ("".equals(depassWord) || depassWord == null) {
				resultVo.setResultCode("-1");
				resultVo.setResultDesc("解密失败");
				resultVo.setDecData(depassWord);
				return resultVo;
			}
			resultVo.setResultCode("0");
			resultVo.setResultDesc("成功");
			resultVo.setDecData(depassWord);
			return resultVo;
		} catch (Exception e) {
			resultVo.setResultCode("-1");
			resultVo.setResultDesc("解密失败");
			// DecData is not set here and stays empty in this call's result object.
			return resultVo;
		}

	}

	/**
	 * <pre>
	 * 对称解密,algFlag须为202
	 * @param appId     String
	 * @param userId    String 
	 * @param algFlag   int    加密算法标识
     * @param data      要进行解密的数据
     * @param SymKey    密钥ID或密钥
	 * @return 解密结果类
	 * </pre>
	 **/
	public SymResultVo decrypt(String appId, String userId, int algFlag,
			byte[] data, byte[] SymKey) {
		SymResultVo resultVo = new SymResultVo();
		// 判断参数是否空
		if (null == SymKey || SymKey.length == 0 || null == appId
				|| appId.equals("") || null == userId || userId.equals("")
				|| algFlag != 202 || null == data || data.length == 0) {
			resultVo.setResultCode("-3");
			resultVo.setResultDesc("参数错误");
			return resultVo;
		}
		// 将参数传入加解密方法中进行加解密
		try {
			byte[] depassWord = SecuritySDKServiceNormalImpl.getIntence(context)
					.symDecrypt(202, data, SymKey);
			LogHelper.e("解密", depassWord + "");
			if ("".equals(depassWord) || depassWord == null) {
				resultVo.setResultCode("-1");
				resultVo.setResultDesc("解密失败");
				resultVo.setDecData(depassWord);
				return resultVo;
			}
			resultVo.setResultCode("0");
			resultVo.setResultDesc("成功");
			resultVo.setDecData(depassWord);
			return resultVo;
		} catch (Exception e) {
			resultVo.setResultCode("-1");
			resultVo.setResultDesc("解密失败");
			return resultVo;
		}

	}
}
