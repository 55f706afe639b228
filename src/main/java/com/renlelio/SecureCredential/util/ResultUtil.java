package com.renlelio.SecureCredential.util;

import com.renlelio.SecureCredential.model.NetModel;

/**
 * 结果码转换: 服务器报文头结果、业务码、HTTP 状态和密码核心的返回值转成 SDK 的结果码, 0 表示成功。
 * 报文头结果 n 转成 -100-n, 业务码 n 转成 -200-n, HTTP 状态 n 转成 -1000-n (无法解析时为 -1)。
 */
public class ResultUtil {

	public static int resultCheck(int headResult) {
		return headResult == NetModel.HEADRESULT_SUCCESS ? 0 : -100 - headResult;
	}

	public static int businessCheck(int businessCode) {
		return businessCode == NetModel.BUSINESSCODE_OPSUCCESS ? 0 : -200 - businessCode;
	}

	public static int NetResultCheck(int netResult) {
		return netResult == 200 ? 0 : -1000 - netResult;
	}

	/**
	 * 密码核心的返回码即 SDK 结果码 (0 成功, -13 PIN码错误, -50 PIN码已锁 ...)
	 */
	public static int CoreComponentResultCheck(int result) {
		return result;
	}
}
