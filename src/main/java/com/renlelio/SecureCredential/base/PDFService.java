/*
 * Works out the reading password of a protected PDF. getPdfPass hashes the file with SHA-256 and
 * makes sure the pdfToken table exists in the private SQLite database "token". It reuses a cached
 * token for that hash until savetime plus validity minutes has passed; otherwise it asks the
 * platform through NetDelegate and replaces the cached row. The token is then decrypted by
 * CryptographicLib.DecryptData, using the certificate that AgentSettingsUtil stores under the tag
 * BaseService derives from app id, device id and pin. Failing steps record an error code in
 * mResult.
 */
package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.model.GetPdfTokenModel;
import com.renlelio.SecureCredential.net.NetDelegate;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** * PDF 解密服务类 **/
public class PDFService {
	private Context mContext;
	private CryptographicLib mCore;
	static AgentSettingsUtil settingsUtil;
	private int mResult;
	/**
	 * Database file used by all three SQL helpers; each helper opens and closes it on every call.
	 */
	private String pdfTokenDataBase = "token";
	private String algorithm_SHA_256 = "SHA-256";
	private String TAG = "PDFService";
	BaseService baseService;

	public PDFService(Context context) {
		mContext = context;
		mCore = CryptographicFactory.getCryLib();
		baseService = new BaseService(mContext);
	}
	/**
	 * <p>
	 * 功能描述：获取文件HASH值
	 * </p>
	 *
	 * @param filePath
	 *            文件路径
	 * @param algorithm
	 *            算法类型
	 * @return HASH值
	 */
	private String getFileHash(String filePath, String algorithm) {
		// Returns the Base64 digest, or null after logging and setting mResult to -1 when the file
		// cannot be read or the algorithm is unknown.
		String hashBase64 = null;
		FileInputStream fis = null;
		DigestInputStream dis = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
			fis = new FileInputStream(filePath);
			dis = new DigestInputStream(fis, messagedigest);
			// Reading through the DigestInputStream feeds every byte into the digest; the buffer
			// contents are discarded and the loop ends when read returns -1 at end of file.
			byte[] buffer = new byte[1024 * 1024];
			while (dis.read(buffer) > 0);
			MessageDigest md = dis.getMessageDigest();
			byte[] result = md.digest();
			// Flag 0 is Base64.DEFAULT, which ends the text with a newline: a 32-byte SHA-256
			// digest becomes 44 characters plus that newline, and this exact string is the cache
			// key and is sent to the server.
			hashBase64 = Base64.encodeToString(result, 0);
		} catch (IOException e) {
			GetLog.ShowLog(TAG, "getFileHash error="+e.getMessage(), "E");
			mResult = -1;
		} catch (NoSuchAlgorithmException e) {
			GetLog.ShowLog(TAG, "getFileHash error="+e.getMessage(), "E");
			mResult = -1;
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				GetLog.ShowLog(TAG, "getFileHash error="+e.getMessage(), "E");
				mResult = -1;
				// A failure while closing discards a hash that was already computed.
				hashBase64 = null;
			}
		}
		return hashBase64;
	}


	/**
	 * <p>
	 * 功能描述：获取PDF文档解密令牌
	 * </p>
	 *
	 * @param fileHash
	 * @param ciperDeviceId
	 */
	private GetPdfTokenModel getPdfToken(String fileHash, String ciperDeviceId, String appId, String pin) {
		// SID length follows the app id length, rounded down to even by SIDUnique, e.g. a
		// 9-character app id gives 8.
		String sid = SIDUnique.getSIDUnique(appId.length());
		NetDelegate net = new NetDelegate(mContext, mCore, "",
				BaseService.mPlatformIp, BaseService.mPlatformTimeout);
		GetPdfTokenModel model = net.getPdfToken(sid, BaseService.mTestAppFlag,
				appId, ciperDeviceId, fileHash, pin);
		int result = model.getNetResult();
		GetLog.ShowLog(TAG,
				"GetPdfDecryptTokenRequest AgentNet.Request = " + result, "V");
		// Only HTTP 200 goes on to header and business checks; any other status is mapped by
		// NetResultCheck.
		if (result == 200) {
			mResult = ResultUtil.resultCheck(model.getHeadResult());
			if (mResult == 0) {
				// Business code 4 is set to -1 directly instead of going through businessCheck.
				if (model.getBusinessCode() == 4) {
					mResult = -1;
				} else {
					mResult = ResultUtil.businessCheck(model.getBusinessCode());
					if (mResult == 0) {
						GetLog.ShowLog(TAG,
								"GetPdfDecryptToken result="+ (model.getPdfToken() != null),
								"D");
						return model;
					}
				}
			}
		} else {
			mResult = ResultUtil.NetResultCheck(result);
		}
		GetLog.ShowLog(TAG, "get pdfToken result:" + mResult, "D");
		// The model is returned on every path, so callers decide success by whether getPdfToken()
		// is null, not by mResult.
		return model;
	}

	/**
	 * 获取查询结果
	 * @param SQL
	 */
	public List<String[]> ExecuteQuerySQL(String SQL) {
		// Returns null when the query yields no rows; otherwise one {token, validity, savetime}
		// array per row, so the SQL must select columns with exactly those names.
		SQLiteDatabase database = null;
		List<String[]> rows = null;
		database = mContext.openOrCreateDatabase(pdfTokenDataBase, Context.MODE_PRIVATE,
				null);
		if (database != null) {
			Cursor cursor = database.rawQuery(SQL, null);
			int tokenCol = 0;
			int validityCol = 0;
			int savetimeCol = 0;
			if (cursor != null && cursor.moveToFirst()) {
				rows = new ArrayList<String[]>();
				// 获得数据列表的头
				cursor.moveToFirst();
				// 循环获取数据集合中的数据
				while (!cursor.isAfterLast()) {
					tokenCol = cursor.getColumnIndex("token");
					validityCol = cursor.getColumnIndex("validity");
					savetimeCol = cursor.getColumnIndex("savetime");
					String token = cursor.getString(tokenCol);
					String validity = cursor.getString(validityCol);
					String savetime = cursor.getString(savetimeCol);
					String[] row = { token, validity, savetime };
					rows.add(row);
					// 将游标下移
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		} else {
			mResult = -28;
		}
		return rows;
	}

	/**
	 * 执行SQL语句
	 * @param SQL 需要执行的SQL语句
	 */
	public void ExecuteSQL(String SQL) {
		// Runs one statement with no result; the database is opened and closed around it, so
		// separate calls do not share a transaction.
		SQLiteDatabase database = null;
		database = mContext.openOrCreateDatabase(pdfTokenDataBase, Context.MODE_PRIVATE,
				null);
		if (database != null) {
			database.execSQL(SQL);
			database.close();
		} else {
			mResult = -28;
		}
	}

	/**
	 * 检查表
	 * @param SQL 验证表的sql
	 */
	public int checkTable(String SQL) {
		SQLiteDatabase database = null;
		// Returns the first column of the first row, or 0 when there is none; getPdfPass uses it
		// with a count(*) query on sqlite_master.
		int count = 0;
		database = mContext.openOrCreateDatabase(pdfTokenDataBase, Context.MODE_PRIVATE,
				null);
		if (database != null) {
			Cursor cursor = database.rawQuery(SQL, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		} else {
			mResult = -28;
		}
		return count;
	}

	/**
	 * <p>
	 * 功能描述：获取PDF文档解密密钥
	 * </p>
	 *
	 * @param filePath
	 *            文件路径
	 * @param appId
	 *            APP应用唯一标识
	 * @param pin
	 *            用户设备密码
	 * @return 文件阅读密码
	 */
	public String getPdfPass(boolean isTokenFromNet, String alias,
			String filePath, String appId, String pin) {
		String docPassword = null;
		// Without a prior init that sets BaseService.checkAppId, the method returns null and does
		// nothing else.
		if ((BaseService.checkAppId == null)|| (BaseService.checkAppId.equals(""))) {
			GetLog.ShowLog(TAG, "must init befor", "E");
		} else {
			// Minute-precision format; savetime is written in it on insert and parsed back with it
			// for the expiry check.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			Date currentDate = new Date(System.currentTimeMillis());
			String fileHash = getFileHash(filePath, algorithm_SHA_256);
			if (fileHash == null) {
				GetLog.ShowLog(TAG, "getFileHash error in getPdfPass method", "D");
			} else {
				String SQL = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='pdfToken'";
				// Creates the pdfToken table on first use.
				if (checkTable(SQL) == 0) {
					SQL = "create table pdfToken(_id integer primary key autoincrement, "
							+ "fileHash text, token text,validity text,savetime text)";
					ExecuteSQL(SQL);
				}
				String token = null;
				if (!isTokenFromNet) {
					String selectString = "select token,validity,savetime from pdfToken where " + "fileHash='"
							+ fileHash + "'";
					List<String[]> rows = ExecuteQuerySQL(selectString);
					if (rows != null) {
						// Only the first matching row is read; the delete before each insert keeps
						// one row per file hash.
						token = rows.get(0)[0];

						String validityStr = rows.get(0)[1];
						String savetimeStr = rows.get(0)[2];
						if ((token == null) || (token.equals(""))) {
							token = null;
						} else {
							int validity = Integer.valueOf(validityStr);
							try {
								// Expiry is savetime plus validity minutes: a token saved at 12:00
								// with validity 30 expires at 12:30, and any later call drops it
								// so a new one is fetched.
								Date timeDate = format.parse(savetimeStr);
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(timeDate);
								calendar.add(Calendar.MINUTE, validity);// 时间增加validity分钟
								Date validityDate = calendar.getTime(); // 有效时间
								if (validityDate.before(currentDate)) {
									token = null;

								}
							} catch (ParseException e) {
								// An unparsable savetime is handled like an expired token.
								token = null;
								GetLog.ShowLog(TAG, "validity time error:"+e.getMessage(), "D");
							}

						}
					}
				}
				String ciperDeviceId = baseService.getCiperDeviceId(mContext);
				if (ciperDeviceId == null) {
					// This path returns the message text itself, not null, so a caller sees a
					// non-null string that is not a password.
					docPassword = "ciperDeviceId is null";
					return docPassword;
				}
				// token is still null here when isTokenFromNet is true, no row exists, the stored
				// token is empty, or it has expired.
				if (token == null) {
					GetPdfTokenModel model = getPdfToken(fileHash, ciperDeviceId, appId, pin);
					token = model.getPdfToken();
					String validity = model.getValidity();
					if (token == null) {
						GetLog.ShowLog(TAG, "getPdfNetToken error in getPdfPass method", "D");
						// Returns null and leaves the cache as it was.
						return docPassword;
					}
					// The old row for this hash is removed before the new one is inserted with the
					// current minute as savetime.
					String deleteString = "delete from pdfToken where fileHash='" + fileHash + "'";
					ExecuteSQL(deleteString);
					// 服务端返回的值需转义单引号后再拼入SQL
					String insertSQL = "insert into pdfToken (fileHash, token,validity,savetime) values('" + fileHash + "','" + token.replace("'", "''") + "','" + String.valueOf(validity).replace("'", "''") + "','" + format.format(currentDate) + "')";
					ExecuteSQL(insertSQL);
				}
				// If no certificate is stored under this tag, certEnc is empty, decryption is
				// skipped and null is returned.
				String encCertTag = BaseService.getEncryptCertTag(appId, ciperDeviceId, pin);
				String certEnc = AgentSettingsUtil.getmCert(mContext,encCertTag);
				int excuteResult = 0;
				int certAlgId = 103;
				// 用户证书不为空时，进行相关业务操作
				if (!certEnc.equals("")) {
					// tokenByte only chooses the algorithm id: 103 by default, 101 when
					// EncryptByServerCert returns null for the decoded certificate.
					byte[] tokenByte = mCore.EncryptByServerCert(Base64.decode(certEnc.getBytes(), 0));

					if (tokenByte == null) {
						certAlgId = 101;
					}
					byte[] encDocPwdByte = Base64.decode(token.getBytes(), 0);
					// The cached or fetched token is Base64 ciphertext; it is decoded and
					// decrypted with the key under alias, unlocked by pin.
					byte[] docPasswordByte = mCore.DecryptData(certAlgId, alias, encDocPwdByte, pin);
					if ((docPasswordByte == null)
							|| (docPasswordByte.length == 0)) {
						// A null or empty result sets mResult to -1 and falls through to return
						// null.
						excuteResult = -1;
						GetLog.ShowLog(TAG, "get decryptTokenByte error", "D");
						mResult = excuteResult;
					} else {
						docPassword = new String(docPasswordByte);
						GetLog.ShowLog(TAG, "decryptTokenStr obtained", "D");
						return docPassword;
					}
				}
			}
		}
		return docPassword;
	}
}
