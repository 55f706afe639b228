/*
 * Small validation helpers for request input: a whitelist of algorithm codes, a non-empty check
 * over a parameter array, and a comparison of the clock against a fixed expiry date.
 */
package com.renlelio.SecureCredential.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * 工具类
 *
 */
public class StringUtil{
	
	/**
	 * 验证用户传来的算法标识是否合法
	 * @param algrthmOptn 算法标识
	 * @return 是否合法
	 */
	public static boolean checkAlgorithm(int algrthmOptn){
		// Accepts only the six listed codes; for example, 201 returns true and 102 returns false.
		boolean isContain = false;
		// 合法的算法标识值
		int[] ALGRTHM_OPTN = new int[]{101, 103, 201, 202, 301, 302};

		for (int i=0; i< ALGRTHM_OPTN.length; i++){
			if(algrthmOptn == ALGRTHM_OPTN[i]){
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	
	
	/**
	 * 验证请求参数是否都不为空
	 * @param param 参数数组
	 * @return 全部非空时为true
	 */
	public static boolean checkNull(String[] param){
		// Despite the name, true means every entry is non-null and non-empty. An empty array
		// yields true, and a null array throws NullPointerException.
		boolean isNull = true;
		for(int i=0; i<param.length; i++){
			if(param[i] == null || param[i].equals("")){
				isNull = false;
				break;
			}
		}
		return isNull;
	}
	
	/**
	 * 判断当前日期是否已过固定到期日
	 * @return 已过期时为true
	 */
	public static boolean checkTime() {
		boolean isValid = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date nowDate = new Date(System.currentTimeMillis());
			//硬编码
			Date endDate = sdf.parse("20140517");//设置到期时间
			System.out.println(sdf.format(nowDate));
			System.out.println(sdf.format(endDate));
			if (endDate.before(nowDate)) {
				isValid = true;//当前时间在到期时间之后
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isValid;
	}
}
