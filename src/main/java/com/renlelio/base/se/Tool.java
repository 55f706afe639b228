package com.renlelio.base.se;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlelio.SecureCredential.CoreComponent.SIMMethods;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.base.se.helper.SEChannel;
import com.renlelio.base.se.helper.SEHelper;
import com.renlelio.base.se.helper.SEHelperException;

public class Tool {
	/**
	 * Applet AID of this instance, set by the constructor.
	 */
	private String AID = "12345678900000";
	/**
	 * Static: once any instance passes isAvailableOfCap, no instance probes the channel again for
	 * the life of the process.
	 */
	private static boolean serviceIsConnected = false;
	private Context mContext;
	private SEChannel mSEChannel = null;
	/**
	 * Static slot count shared by all instances. It is reloaded from preferences by getRelate,
	 * which setRelate and deleteRelate rely on having been called first.
	 */
	private static int busiQuantity;
	private String id = "";
	private SharedPreferences sharedPreferences;

	private String TAG = Tool.class.getSimpleName();

	public Tool(Context mcontext, String aid) {
		this.mContext = mcontext;
		// The application context must be an SEHelper, or this cast throws ClassCastException.
		this.mSEChannel = new SEChannel((SEHelper) mContext.getApplicationContext());
		// The "RelatedID" file maps each busiName to a two-hex-digit slot id and keeps the slot
		// count under the key "busiQuantity".
		this.sharedPreferences = mContext.getSharedPreferences("RelatedID", 0);
		AID = aid;
	}

	/**
	 * clear relate of busiID and busiName
	 */
	private void clearRelate() {
		// Clearing also removes "busiQuantity", so the count reads as 0 afterwards.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * delete relate of busiId and busiName
	 * 
	 * @param busiName
	 */
	private void deleteRelate(String busiName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(busiName);
		// Pre-decrement: the lowered count is the value written. This assumes getRelate loaded the
		// current count.
		editor.putInt("busiQuantity", --busiQuantity);
		editor.commit();
	}

	/**
	 * get relate of busiId and busiName
	 * 
	 * @param busiName
	 */
	private void getRelate(String busiName) {
		// "00" means no slot is recorded for busiName. Callers send it as P2 unchanged.
		this.id = sharedPreferences.getString(busiName, "00");
		this.busiQuantity = sharedPreferences.getInt("busiQuantity", 0);
	}

	/**
	 * set relate of busiId and busiName
	 * 
	 * @param busiName
	 */
	private void setRelate(String busiName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Pre-increment for a new busiName only: the raised count is written. This assumes
		// getRelate loaded the current count.
		if (!sharedPreferences.contains(busiName)) {
			editor.putInt("busiQuantity", ++busiQuantity);
		}
		editor.putString(busiName, id);
		editor.commit();
	}

	private String nextFreeId() throws SEHelperException {
		java.util.Map<String, ?> all = sharedPreferences.getAll();
		for (int n = 1; n <= 5; n++) {
			String candidate = "0" + n;
			if (!all.containsValue(candidate)) {
				return candidate;
			}
		}
		throw new SEHelperException("business is full");
	}

	/**
	 * Decrypts data with the business key.
	 * 
	 * @param busiName
	 * @param plainData
	 * @return the card response
	 * @throws SEHelperException
	 */
	public String decrypt(String busiName, String plainData) throws SEHelperException {

		// step 0: check if service is initsuccess
		isAvailableOfCap();

		String andConstant = "0089";
		String p1Value = "00";
		getRelate(busiName);
		String p2Vale = id;
		// Data is hex, two characters per byte, so "A1B2C3" gives 3 and Lc "03". An odd length
		// leaves the last character out of the count.
		String MsgLength = Util.intToHexString(plainData.length() / 2);
		String commandEncrypt = andConstant + p1Value + p2Vale + MsgLength + plainData;

		// Opened outside the try, so a failed open propagates as thrown and the close below does
		// not run.
		mSEChannel.ChannelOpen(AID);

		try {
			String strResponse = mSEChannel.transmitAPUD(commandEncrypt);
			mSEChannel.channelClose();
			return strResponse;
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Deletes all keys and clears the stored business relations.
	 * 
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 */
	public int deleteAllKey() throws SEHelperException {

		// step 0: check if service is initsuccess
		isAvailableOfCap();

		String commandVerify = "00D40000" + "00";

		try {
			mSEChannel.ChannelOpen(AID);
			String strResponse = mSEChannel.transmitAPUD(commandVerify);
			mSEChannel.channelClose();
			// Relations are cleared only after the card reports success, so the stored map matches
			// the card.
			if (Util.getErrorCode(strResponse) == 0) {
				clearRelate();
			}
			return Util.getErrorCode(strResponse);
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}
	
	/**
	 * Deletes the key of one business.
	 * 
	 * @param busiName
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 */
	public int deleteBusiKey(String busiName) throws SEHelperException {

		// step 0: check if service is initsuccess
		isAvailableOfCap();
		try {
			String strCommand = "00D200";
			getRelate(busiName);
			String p2Value = id;
			String le = "00";
			// Command is header, then the slot id as P2, then Le "00".
			strCommand = strCommand + p2Value + le;

			mSEChannel.ChannelOpen(AID);
			String strResponse = mSEChannel.transmitAPUD(strCommand);
			mSEChannel.channelClose();
			if (Util.getErrorCode(strResponse) == 0) {
				// The mapping and count are dropped only when the card accepts the delete.
				deleteRelate(busiName);
			}
			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Generates the key pair of a business.
	 * 
	 * @param busiName
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException if the service does't work
	 */
	public int generateBusiKeyPair(String busiName) throws SEHelperException {
		// step 0: check if service is initsuccess
		isAvailableOfCap();

		String strCommand = "008E00";

		getRelate(busiName);

		// select business id by order.
		String p2Value = "";
		// A name with no slot takes the lowest id not yet stored. At most 5 slots, ids "01" to
		// "05".
		if (id.equalsIgnoreCase("00")) {
			if (busiQuantity >= 5) {
				throw new SEHelperException("business is full");
			}
			id = nextFreeId();
			p2Value = id;
		} else {
			p2Value = id;
		}

		String ephemeralKeyType = "00";
		strCommand = strCommand + p2Value + ephemeralKeyType;

		mSEChannel.ChannelOpen(AID);
		try {

			String strResponse = mSEChannel.transmitAPUD(strCommand);
			mSEChannel.channelClose();
			if (Util.getErrorCode(strResponse) == 0) {
				// The slot id is stored only after the card accepts key generation.
				setRelate(busiName);
			}
			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Generates the root key pair.
	 * 
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 */

	public int generateRootKeyPair() throws SEHelperException {

		// step 0: check if service is initsuccess
		isAvailableOfCap();

		mSEChannel.ChannelOpen(AID);

		try {
			String selectKeyPairCommand = "";
			selectKeyPairCommand = "00870000" + "00";

			String strResponse = mSEChannel.transmitAPUD(selectKeyPairCommand);
			mSEChannel.channelClose();
			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Signs data with the business key.
	 * 
	 * @param busiName
	 * @param plainData
	 *            data to sign
	 * @return the card response
	 * @throws SEHelperException if the service does't work
	 */

	public String getSignature(String busiName, String plainData) throws SEHelperException {
		// step 0: check if service is initsuccess
		isAvailableOfCap();

		String strSelectKeyPairCommand = "008A";
		String p1P2Value = "00";
		getRelate(busiName);
		String p2Value = id;
		String msgLength = Util.intToHexString(plainData.length() / 2);

		strSelectKeyPairCommand = strSelectKeyPairCommand + p1P2Value + p2Value + msgLength + plainData;

		mSEChannel.ChannelOpen(AID);

		try {
			String strResponse = mSEChannel.transmitAPUD(strSelectKeyPairCommand);
			mSEChannel.channelClose();
			return strResponse;
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Imports the encryption certificate of a business in blocks of up to 254 bytes.
	 * 
	 * @param busiName
	 * @param certContent
	 *            certificate as hex string
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException if the service does't work
	 */
	public int importEncryptCert(String busiName, String certContent) throws SEHelperException {

		// step 0: check if service is initsuccess
		isAvailableOfCap();

		String importCommand = "00D500";

		getRelate(busiName);
		String p2Value = id;
		mSEChannel.ChannelOpen(AID);

		try {
			// The certificate is hex. Blocks of 254 bytes are 508 hex characters. The count rounds
			// up, so 600 bytes gives 2 + 1 = 3 blocks.
			int icertContent = certContent.length() / 2;
			int nWriteTimes = icertContent / 254;
			if (icertContent % 254 != 0) {
				nWriteTimes = nWriteTimes + 1;
			}
			String strResponse = "";

			for (int i = 0; i < nWriteTimes; i++) {
				String p1Value;
				String taginfo;

				// P1 marks block position: "00" first, "01" middle, "02" last.
				if (i == nWriteTimes - 1) {
					p1Value = "02";
					taginfo = p1Value + certContent.substring(i * 508, certContent.length());
				} else if (i == 0) {
					p1Value = "00";
					taginfo = p1Value + certContent.substring(0, 508);
				} else {
					p1Value = "01";
					taginfo = p1Value + certContent.substring(i * 508, (i + 1) * 508);
				}

				String certLengthStr = Util.intToHexString(taginfo.length() / 2 + 1);
				String blockCommand = importCommand + p2Value + certLengthStr + p1Value + taginfo;

				strResponse = mSEChannel.transmitAPUD(blockCommand);
				byte[] recData = Util.HexStringToBytes(strResponse);
				// The second-to-last byte is the first status byte. Anything but 0x90 stops the
				// remaining blocks.
				if (recData[recData.length - 2] != (byte) 0x90) {
					mSEChannel.channelClose();
					throw new SEHelperException("improt privatekey err");
				}
			}

			mSEChannel.channelClose();
			Util.getErrorCode(strResponse);
			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * Initializes the root key with the stored admin pin.
	 * 
	 * @param busiName
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */
	public int initRootKey(String busiName) throws SEHelperException {
		// step 0: check if service is initsuccess
		isAvailableOfCap();

		// The PIN comes from SIMMethods.mPin. busiName does not enter the command.
		String strAdminPin = SIMMethods.mPin;

		mSEChannel.ChannelOpen(AID);

		try {

			// The Lc byte is the PIN's hex length over two.
			String strPinLength = Util.intToHexString(strAdminPin.length() / 2);
			String initRootKeyCommand = "00860000" + strPinLength + strAdminPin;
			String strResponse = mSEChannel.transmitAPUD(initRootKeyCommand);
			mSEChannel.channelClose();

			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Checks once that the applet channel can be opened.
	 * 
	 * @throws SEHelperException
	 *             if the service does't work
	 */
	public void isAvailableOfCap() throws SEHelperException {
		// The probe opens and closes once. On failure the flag stays false, so the next call
		// probes again.
		if (!serviceIsConnected) {
			try {

				mSEChannel.ChannelOpen(AID);

				serviceIsConnected = true;

			} catch (Exception e) {
				throw new SEHelperException("cap could not be used: " + e.getMessage());

			} finally {
				try {
					mSEChannel.channelClose();
				} catch (SEHelperException e) {
					throw new SEHelperException("cap could not be used: " + e.getMessage());
				}

			}
		}

	}

	/**
	 * Changes the PIN.
	 * 
	 * @param oldPin
	 * @param newPin
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */
	public int modPIN(String oldPin, String newPin) throws SEHelperException {
		isAvailableOfCap();

		try {

			mSEChannel.ChannelOpen(AID);

			// Lc covers the old-PIN length byte, the old PIN and the new PIN. With 3-byte PINs: 2
			// + 6 + 6 = 14 characters, giving 7, "07".
			String oldPinLength = Util.intToHexString(oldPin.length() / 2);
			String datalength = oldPinLength + oldPin + newPin;
			Integer datalength1 = datalength.length() / 2;
			String ChangePinLc = Util.intToHexString(datalength1);
			String verifyPinCommand = "00210000" + ChangePinLc + oldPinLength + oldPin + newPin;
			String strResponse = mSEChannel.transmitAPUD(verifyPinCommand);
			mSEChannel.channelClose();

			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * Reads a public key of a business.
	 * 
	 * @param pubKeyType
	 *            0x02 or 0x04
	 * @param busiName
	 * @return the card response
	 * @throws SEHelperException
	 *             if the service does't work
	 */
	public String readPubKey(int pubKeyType, String busiName) throws SEHelperException {

		isAvailableOfCap();

		try {

			String strReadPubKey = "00D3";
			// Only 0x02 and 0x04 are accepted. The type byte then becomes "02" or "04".
			if (pubKeyType != 0x04 && pubKeyType != 0x02) {
				throw new SEHelperException("invalid pubKeyType");
			}

			getRelate(busiName);
			String p2Value = id;
			String type = "0" + String.valueOf(pubKeyType);
			String lc = "8C";
			strReadPubKey = strReadPubKey + p2Value + type + lc;
			mSEChannel.ChannelOpen(AID);

			String strResponse = mSEChannel.transmitAPUD(strReadPubKey);
			mSEChannel.channelClose();
			return strResponse;

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Sets the PUK.
	 * 
	 * @param pukData
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */

	public int setPuk(String pukData) throws SEHelperException {

		isAvailableOfCap();

		try {

			mSEChannel.ChannelOpen(AID);

			String verifyPinCommand = "002000000" + 4 + pukData;
			String strResponse = mSEChannel.transmitAPUD(verifyPinCommand);
			mSEChannel.channelClose();

			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * UnlockPin
	 * 
	 * @param resetPuk
	 * @param newPin
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */

	public int unlockPin(String resetPuk, String newPin) throws SEHelperException {

		isAvailableOfCap();
		try {
			mSEChannel.ChannelOpen(AID);
			// One Lc counts the PUK and new PIN bytes together.
			String hexlen = Util.intToHexString((resetPuk.length() + newPin.length()) / 2);
			String verifyPinCommand = "002300" + "00" + hexlen + resetPuk + newPin;
			String strResponse = mSEChannel.transmitAPUD(verifyPinCommand);

			mSEChannel.channelClose();

			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			LogHelper.d(TAG, e.getMessage());
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Verifies the stored admin pin.
	 * 
	 * @param pinCardPIN
	 *            not used
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */
	public int verifyPin(String pinCardPIN) throws SEHelperException {
		isAvailableOfCap();
		// The command uses the stored PIN, not the argument.
		String strAdminPin = SIMMethods.mPin;

		mSEChannel.ChannelOpen(AID);
		try {

			String strPinLength = Util.intToHexString(strAdminPin.length() / 2);
			String verifyPinCommand = "00220000" + strPinLength + strAdminPin;
			String strResponse = mSEChannel.transmitAPUD(verifyPinCommand);
			mSEChannel.channelClose();

			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Writes a public key of a business.
	 * 
	 * @param pubKeyType
	 *            only 0x02
	 * @param busiName
	 * @param pubKeyData
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */
	public int writePubKey(int pubKeyType, String busiName, String pubKeyData) throws SEHelperException {
		isAvailableOfCap();
		if (pubKeyType != 0x02) {
			throw new SEHelperException("invalid pubKeyType");
		}

		try {
			String strWritePubKey = "00D0";

			getRelate(busiName);
			String p2Value = id;
			String type = '0' + String.valueOf(pubKeyType);
			String lc = Util.intToHexString(pubKeyData.length() / 2);

			strWritePubKey = strWritePubKey + p2Value + type + lc + pubKeyData;
			mSEChannel.ChannelOpen(AID);

			String strResult = mSEChannel.transmitAPUD(strWritePubKey);
			mSEChannel.channelClose();
			// On any non-success the relation is removed and the count lowered.
			if (Util.getErrorCode(strResult) != 0) {
				deleteRelate(busiName);
			}
			return Util.getErrorCode(strResult);

		} catch (Exception e) {
			// The relation is also removed when any exception is thrown here.
			deleteRelate(busiName);
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * Writes the session key of a business.
	 * 
	 * @param busiName
	 * @param sessionKey
	 * @return 0 on success, -1 on failure
	 * @throws SEHelperException
	 *             if the service does't work
	 */

	public int writeSessionKey(String busiName, String sessionKey) throws SEHelperException {
		isAvailableOfCap();
		try {

			String sessionKeyKeyStr = "00D600";
			getRelate(busiName);
			String p2Value = id;
			sessionKeyKeyStr = sessionKeyKeyStr + p2Value;
			int isessionKey = sessionKey.length() / 2;

			String hexilen = Util.intToHexString(isessionKey);

			GetLog.ShowLog(TAG, "writeSessionKey p2:" + p2Value + ", lc:" + hexilen, "I");

			// An empty session key yields "00", so Lc and data are left off and the command ends
			// after P2.
			if (!"00".equals(hexilen)) {
				sessionKeyKeyStr = sessionKeyKeyStr + hexilen + sessionKey;
			}

			mSEChannel.ChannelOpen(AID);

			String strResponse = mSEChannel.transmitAPUD(sessionKeyKeyStr);
			mSEChannel.channelClose();

			// On failure deleteBusiKey runs, which opens its own channel and removes the relation
			// only if the card accepts the delete.
			if (Util.getErrorCode(strResponse) != 0) {
				deleteBusiKey(busiName);
			}
			return Util.getErrorCode(strResponse);

		} catch (Exception e) {
			deleteBusiKey(busiName);
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}
}
