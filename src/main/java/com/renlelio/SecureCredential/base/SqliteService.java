/*
 * Opens an encrypted SQLite3 database and runs SQL on it. The constructor sets up the native
 * crypto component with the app id. InitDataBase must then succeed before ExecuteQuerySQL or
 * ExecuteSQL do anything; otherwise they set mResult to -28. The database key is generated once,
 * encrypted with the user's certificate and stored per file name through AgentSettingsUtil, then
 * decrypted with the private key and pin on later opens. getLastErrorCode exposes the last code
 * written to mResult.
 */
package com.renlelio.SecureCredential.base;

import SQLite3.Database;

import android.content.Context;
import android.content.pm.PackageManager;

import android.util.Base64;
import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;
import com.renlelio.SecureCredential.CoreComponent.CryptographicLib;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.SystemInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** * Sqlite 服务类 **/
public class SqliteService {
	private Context mContext;
	private SystemInfoUtil mSysInfo;
	private CryptographicLib mCore;
	static AgentSettingsUtil settingsUtil;
	private int mResult;
	private String TAG = "SqliteService";
	private Database database;
	private File dbFile;
	private String Base_Tag = "Base_OAOperate.java";
	private BaseService baseService;
	/**
	 * App id passed to initSoComponent when the constructor is called with defaultParam true.
	 */
	private String checkAppId = "1111";

	/**
	 * Sqlite 服务调用
	 */
	public SqliteService(Context context, boolean defaultParam, String appId) {
		mContext = context;
		mSysInfo = new SystemInfoUtil(mContext);
		baseService = new BaseService(mContext);
		mCore = CryptographicFactory.getCryLib();
		if (!defaultParam) {
			checkAppId = appId;
		}
		initSoComponent(checkAppId);
	}

	public static void getAnyId() {

	}

	/**
	 * Returns null both for an empty result and for an error; mResult is set only on failure.
	 */
	public List<String[]> ExecuteQuerySQL(String SQL) {
		List<String[]> rows = null;
		if (database != null) {
			try {
				Iterator iterator = database.get_table(SQL).rows.iterator();
				while (iterator.hasNext()) {
					String[] row = (String[]) iterator.next();
					if (rows == null) {
						rows = new ArrayList<String[]>();
					}
					rows.add(row);
				}
			} catch (SQLite3.Exception e) {
				GetLog.ShowLog(Base_Tag, "execute query sql error ："+e.getMessage(), "D");
				mResult = -1;
				rows = null;
			}
		} else {
			mResult = -28;
		}
		return rows;
	}
	/**
	 * Returns the row count from changes() for the statement just run, or null when no database is
	 * open or the statement fails.
	 */
	public Long ExecuteSQL(String SQL) {
		Long rowCount = null;
		try {
			if (database != null) {
				database.exec(SQL, null);
				rowCount = database.changes();
			} else {
				mResult = -28;
			}
		} catch (SQLite3.Exception e) {
			GetLog.ShowLog(Base_Tag, "execute sql error ："+e.getMessage(), "D");
			mResult = -1;

		}
		return rowCount;
	}
	public int InitDataBase(String fileName, String alias, String appId, String pin) {
		int result = -14;
		dbFile = mContext.getDatabasePath(fileName);
		// Creates the databases directory if it is missing, so open can create the file.
		if (!dbFile.getParentFile().exists()) {
			dbFile.getParentFile().mkdirs();
		}
		// Once a database is opened and keyed, later calls return 0 for any fileName.
		if (database == null) {
			try {
				String mDataBaseKey = AgentSettingsUtil.getSQLiteRND(mContext, fileName);
				String ciperDeviceId = baseService.getCiperDeviceId(mContext);
				// The database is opened and assigned only after keying, so a later call tries again after
				// -38 or -10.
				if (ciperDeviceId == null){
					return -38;
				}
				String encCertTag = BaseService.getEncryptCertTag(appId, ciperDeviceId, pin);
				String certEnc = AgentSettingsUtil.getmCert(mContext,encCertTag);
				if (certEnc.equals("")) {
					return -10;
				}
				int certAlgId;
				// Algorithm id 101 is chosen when GetCertItem returns null for item 7 of the
				// decoded certificate, otherwise 103.
				if (mCore.GetCertItem(Base64.decode(certEnc.getBytes(), 0), 7) == null) {
					certAlgId = 101;
				} else {
					certAlgId = 103;
				}
				String mKey = null;
				// A blank stored key means first use: a 16-length random key is made, encrypted
				// with the certificate and saved in Base64 under fileName, while the plain key
				// only keys the database.
				if (mDataBaseKey.trim().equals("")) {
					mKey = SIDUnique.getSIDUnique(16);
					GetLog.ShowLog(Base_Tag, "DataBase key generated", "D");
					byte[] mDataBaseKey_new = mCore.ExtPubKeyEncrypt(certAlgId, certEnc.getBytes(), mKey.getBytes());
					String mDataBaseKey_news = Base64.encodeToString(mDataBaseKey_new, 0);
					GetLog.ShowLog(Base_Tag, "DataBase encrypt key is:" + mDataBaseKey_new, "D");
					AgentSettingsUtil.setSQLiteRND(mContext, fileName, mDataBaseKey_news);
				} else {
					byte[] mDataBaseKey_buff = Base64.decode(mDataBaseKey.getBytes(), 0);
					byte[] mDataBaseKey_aarry = mCore.DecryptData(certAlgId, alias, mDataBaseKey_buff, pin);
					// A failed decryption returns -14 and leaves database null.
					if (mDataBaseKey_aarry == null) {
						return result;
					}
					mKey = new String(mDataBaseKey_aarry);
					GetLog.ShowLog(Base_Tag, "DataBase key decrypted", "D");
				}
				Database db = new Database();
				db.open(dbFile.getPath(), 6);
				db.key(mKey);
				database = db;
			} catch (SQLite3.Exception e) {
				GetLog.ShowLog(Base_Tag, "init database error:"+e.getMessage(), "E");
				return result;
			}
		}
		return 0;
	}
	public int getLastErrorCode() {
		return mResult;
	}
	/**
	 * Returns -1 when the package info is missing, -22 for an empty apk path, and otherwise the
	 * native result mapped by ResultUtil.
	 */
	public int initSoComponent(String checkAppIds) {
		int result = 0;
		String path = mContext.getFilesDir().getPath();
		String apk_path;
		try {
			apk_path = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			GetLog.ShowLog(TAG, "get apk path error:"+e.getMessage(), "E");
			return -1;
		}
		if ((apk_path == null) || (apk_path.equals(""))) {
			GetLog.ShowLog(TAG, "the apk_path is null", "E");
			return -22;
		} else {
			String IEMI = mSysInfo.getIMEI();
			String IMSI = mSysInfo.getIMSI();
			// IMSI is appended when available, e.g. "A" and "B" give "AB".
			if (IMSI != null) {
				IEMI = IEMI + IMSI;
			}
			result = mCore.InitSoComponent(checkAppIds, path, IEMI, apk_path);
			result = ResultUtil.CoreComponentResultCheck(result);
		}
		return result;
	}
}
