/*
 * Compares a server date with a certificate's expiry date and returns whole days left. It returns
 * 0 when the certificate has expired and negative codes when a date cannot be parsed.
 * checkCertTime takes both dates as strings. checkCertTimeByCert first loads the local certificate
 * through the factory's SecuritySDKService and reads its notAfter, but only when
 * ConstantPartOfURL.view_switch is "0".
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;

import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 证书过期检测类<br>
 */
public class CertTimeCheck {
	private static String TAG ="---证书过期检测-->>" ;

	/** 
	 * 校验证书过期时间<br>
	 * 传入服务器时间与证书时间比较,返回证书到期时间天数差<br>
	 * -3,服务器时间解析失败 <br>
	 * -4,证书时间解析失败 <br>
	 * 0,过期<br>
	 * >0,距离过期天数<br>
	 * */
	public static long checkCertTime(String serverTime , String certTime) {
		long time ;
		// The year segment fed to "yy" has four digits, and SimpleDateFormat parses a year of more
		// than two digits literally. The format is lenient by default, so month 13 rolls into the
		// next year.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd",Locale.CHINA) ;
		Date oldServerDate ;
		Date tempServerDate ;
		Date oldCertDate ;
		Date tempdate;
		String finishTime = null ;
		LogHelper.e(TAG,"服务器时间--->>"+finishTime+"--证书时间---->>"+certTime) ;
		String newServerTime = null ;
		try {
			// Only the first 8 characters are used, read as year, month and day. Anything after
			// them is ignored, and a null or shorter string lands in the catch and returns -3.
			String ymd = serverTime .substring(0,4);
			String md = serverTime .substring(4,6);
			String d = serverTime .substring(6,8);
			newServerTime = ymd+"-"+ md +"-" +d ;
		} catch (Exception e) {
			LogHelper.e(TAG, "服务器时间解析失败 ");
			return -3;
		}

		// Both parses share this try, so a server string of 8 characters that still fails to parse
		// returns -4, not -3. The certificate string also needs at least 8 characters.
		try {
			oldServerDate = format.parse(newServerTime);
			LogHelper.e(TAG, "服务器规范后的到期时间："+oldServerDate);
			String newCertTime = null ;
			String ymdy = certTime .substring(0,4);
			String mdy = certTime .substring(4,6);
			String dy = certTime .substring(6,8);
			newCertTime = ymdy+"-"+ mdy +"-" +dy ;
			oldCertDate = format.parse(newCertTime);	
		} catch (Exception e) {
			LogHelper.e(TAG, "证书时间解析失败 ");
			return -4;
		}

		// Equal dates make before() false, so the expiry day itself yields 0.
		boolean ret = oldServerDate.before(oldCertDate);//服务器时间早于证书时间则未过期
		LogHelper.e(TAG, "服务器时间："+oldServerDate);
		LogHelper.e(TAG, "服务器时间是否小于证书时间："+ret);
		if (ret) {
			tempServerDate = oldServerDate;
			tempdate = oldCertDate ;
			// 得到间隔时间参数
			long diff = tempdate.getTime() - tempServerDate.getTime();
			// Both dates fall at midnight, so the difference is a multiple of 86,400,000 ms; for
			// example, 864,000,000 ms divides to 10 days.
			long days = diff / (1000 * 60 * 60 * 24);//天
			LogHelper.e(TAG, "证书距离到期时间还有---->"+days+"<----天");
			time = days ;
		} else {
			time = 0;
		}

		return time;
	}

	/** 
	 * 传证书解析，校验证书<br>
	 * -2,证书解析失败<br>
	 * -1,没有该证书  <br>
	 * -3,服务器时间解析失败 <br>
	 * -4,证书时间解析失败 <br>
	 * 100,界面开关非0时不作检测<br>
	 * 0,过期<br>
	 * >0,距离过期天数<br>
	 * */
	public static long checkCertTimeByCert(Context context , String serverTime , String id , String mode) {
		// -2 is returned for any failure while fetching or analysing the certificate.
		long time = -2 ;
		CertInfo certInfo = null ;
		// A view_switch that is not "0", including null, returns 100 without reading serverTime.
		if ("0".equals(ConstantPartOfURL.view_switch)) {
			try {
				SecuritySDKService service = ServiceFactoryImpl.getInstance()
						.getSecuritySDKService(ConstantPartOfURL.sdk_switch);
				// A null or empty certificate string returns -1.
				String localCert  = service.getCert(id,0,mode);
				LogHelper.e("----取签名证书---_--->>", localCert);
				if (localCert == null || localCert.equals("")) {
					LogHelper.e(TAG, "未查询到证书 ");
					return -1;
				} else {
					// The string is converted with the platform default charset before analysis; a
					// null CertInfo returns -2.
					certInfo = service.analysisCert(localCert.getBytes());
					if (certInfo == null) {
						LogHelper.e(TAG, "证书解析失败 ");
						return time;
					}
				}
			} catch (Exception e) {
				LogHelper.e(TAG, "证书解析失败 ");
				return time;
			}
		} else {
			return 100;
		}

		// From here on this repeats checkCertTime, with the certificate date taken from notAfter.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd",Locale.CHINA) ;
		Date oldServerDate ;
		Date tempServerDate ;
		Date oldCertDate ;
		Date tempdate;
		String finishTime = null ;
		String newServerTime = null ;
		try {
			String ymd = serverTime .substring(0,4);
			String md = serverTime .substring(4,6);
			String d = serverTime .substring(6,8);
			newServerTime = ymd+"-"+ md +"-" +d ;
		} catch (Exception e) {
			LogHelper.e(TAG, "服务器时间解析失败 ");
			return -3;
		}

		try {
			oldServerDate = format.parse(newServerTime);
			LogHelper.e(TAG, "服务器规范后的到期时间："+oldServerDate);
			String newCertTime = null ;
			// A null notAfter throws inside this try and returns -4.
			finishTime = certInfo.getNotAfter();
			String ymdy = finishTime .substring(0,4);
			String mdy = finishTime .substring(4,6);
			String dy = finishTime .substring(6,8);
			newCertTime = ymdy+"-"+ mdy +"-" +dy ;
			oldCertDate = format.parse(newCertTime);	
		} catch (Exception e) {
			LogHelper.e(TAG, "证书时间解析失败 ");
			return -4;
		}

		boolean ret = oldServerDate.before(oldCertDate);//服务器时间早于证书时间则未过期
		LogHelper.e(TAG, "服务器时间："+oldServerDate);
		LogHelper.e(TAG, "服务器时间是否小于证书时间："+ret);
		if (ret) {
			tempServerDate = oldServerDate;
			tempdate = oldCertDate ;
			// 得到间隔时间参数
			long diff = tempdate.getTime() - tempServerDate.getTime();
			long days = diff / (1000 * 60 * 60 * 24);//天
			LogHelper.e(TAG, "证书距离到期时间还有---->"+days+"<----天");
			time = days ;
		} else {
			time = 0;
		}

		return time;
	}
}
