/*
 * Wraps one secure element session and logical channel, obtained through an SEHelper whose service
 * must already be connected. ChannelOpen closes any earlier channel and session, opens a session
 * on the first reader and a logical channel for the given AID, and returns the select response as
 * hex. transmitAPUD sends hex command APDUs over that channel and returns hex responses, and
 * channelClose releases both. The shared state is mChannel and mSession, so transmitAPUD works
 * only after a successful ChannelOpen.
 */
package com.renlelio.base.se.helper;

import android.util.Log;

import com.renlelio.base.se.LogHelper;
import com.renlelio.base.se.Util;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SEChannel {
	private static final String LOG_TAG = "SEChannel-TAG";

	private SEHelper seHelper;
	private byte[] mAID = null;

	/**
	 * Set by ChannelOpen; transmitAPUD refuses to send while it is null.
	 */
	Channel mChannel = null;
	Session mSession = null;

	public SEChannel(SEHelper seHelper) {
		this.seHelper = seHelper;
	}

	/************************************************************************************************************************
	 * 获取选择应用的响应（十六进制），通道无响应数据时返回"9000"
	 ***********************************************************************************************************************/
	private String getSelectResponse() {
		if (mChannel == null)
			return null;
		// A channel with no select response data reports 9000, the ISO 7816 success status word,
		// so callers get a non-null hex string once a channel exists.
		return mChannel.getSelectResponse() == null ? "9000" : Util
				.getHexString(mChannel.getSelectResponse(), 0);
	}

	/************************************************************************************************************************
	 * 打开逻辑通道（判断是否选择AID，默认接口可直接传入AID，也可直接传入CLA+INS+P1+P2+LC+DATA格式的数据）
	 ***********************************************************************************************************************/
	public String ChannelOpen(String aid) throws SEHelperException {
		try {
			if (aid == null) {
				Log.i(LOG_TAG, "ChannelOpen exception occured, param is null!");
				throw new SEHelperException("Invalid param!");
			}

			// Characters 2 to 4 are the INS byte; INS A4 means a full SELECT command was passed.
			// For 00A4040008A000000003000000, LC is 08, so 8 bytes (16 hex digits) from index 10
			// give A000000003000000. Input shorter than 4 characters throws here and is rewrapped
			// by the catch below.
			if (aid.substring(2, 4).equalsIgnoreCase("A4")) {
				// SELECT 命令：AID 位于 LC 字节之后，长度为 LC
				aid = aid.substring(10,
						(Integer.parseInt(aid.substring(8, 10), 16) * 2) + 10);
			}
			Log.d(LOG_TAG, "AID:" + aid);
			mAID = Util.HexStringToBytes(aid);

			if (mAID == null) {
				Log.i(LOG_TAG, "Have not set AID value error...");
				throw new SEHelperException("SEservice AID value is null!");
			}

			SEService seService = this.seHelper.getSEService();

			if (seService == null) {
				Log.i(LOG_TAG, "New SEservice error...");
				throw new SEHelperException(
						"SEservice is null,you need restart application!");
			}

			if (!seService.isConnected()) {
				Log.i(LOG_TAG, "SEservice is not connected error...");
				throw new SEHelperException("SEservice is not connected!");
			}

			// Closing the previous pair first means each SEChannel holds at most one session and
			// channel.
			if (mChannel != null) {
				if (!mChannel.isClosed()) {
					mChannel.close();
				}
			}
			if (mSession != null) {
				if (!mSession.isClosed()) {
					mSession.close();
				}
			}

			// \ readers each reader represent a SE
			Log.i(LOG_TAG, "Retrieve available readers...");
			Reader[] ar_reader = seService.getReaders();

			if (ar_reader.length < 1) {
				Log.i(LOG_TAG, "Retrieve available readers failed!");
				throw new SEHelperException(
						"SEservice Retrieve available readers failed!");
			}

			// \ Create a session from the first SE Reader
			Log.i(LOG_TAG, "Create session from the first reader...");
			// Only the first reader is used, even when several are available.
			mSession = ar_reader[0].openSession();
			if (mSession == null) {
				Log.i(LOG_TAG,
						"Create session from the first reader failed!");
				throw new SEHelperException(
						"SEservice create session failed!");
			}

			// \ Get channel from session
			Log.i(LOG_TAG, "Create logical channel within the session...");
			Log.i(LOG_TAG,
					"Create logical channel AID:"
							+ Util.getHexString(mAID, 0));
			mChannel = mSession.openLogicalChannel(mAID);
			if (mChannel == null) {
				Log.i(LOG_TAG,
						"Create logical channel within the session failed!");
				throw new SEHelperException(
						"SEservice Create logical channel within the session failed!");
			}

			return getSelectResponse();
		} catch (Exception e) {
			// Every failure, including the SEHelperException thrown above, is rewrapped keeping
			// only its message.
			Log.i(LOG_TAG, "ChannelOpen exception occured!" + e.getMessage());
			throw new SEHelperException(e.getMessage());
		}
	}

	public void channelClose() throws SEHelperException {

		try {
			// mChannel is cleared only if it was still open, while mSession is cleared in either
			// case.
			if (mChannel != null) {
				if (!mChannel.isClosed()) {
					mChannel.close();
					mChannel = null;
				}
			}
			if (mSession != null) {
				if (!mSession.isClosed()) {
					mSession.close();
				}
				mSession = null;
			}

			mAID = null;
		} catch (Exception e) {
			Log.i(LOG_TAG, "channelClose exception occured!" + e.getMessage());
			throw new SEHelperException(e.getMessage());
		}
	}

	/************************************************************************************************************************
	 * apdu透传（返回结果为响应数据的十六进制串）
	 ***********************************************************************************************************************/
	public String transmitAPUD(String capdu) throws SEHelperException {
		String resp;

		try {
			if (mChannel == null) {
				Log.i(LOG_TAG, "logical channel is null!");
				throw new SEHelperException("logical channel is null!");
			}

			// The command is hex text and is converted to bytes; the response bytes are converted
			// back to hex from offset 0.
			byte[] cmd = Util.HexStringToBytes(capdu);
			resp = Util.getHexString(mChannel.transmit(cmd), 0);
		} catch (IOException e) {
			Log.i(LOG_TAG,
					"transmitAPUD IOException occured!" + e.getMessage());
			throw new SEHelperException(e.getMessage());
		} catch (Exception e) {
			Log.i(LOG_TAG, "transmitAPUD exception occured!" + e.getMessage());
			throw new SEHelperException(e.getMessage());
		}

		// Logging runs only after a successful transmit, since every failure above has already
		// thrown.
		LogHelper.d(LOG_TAG, mChannel.toString());
		LogHelper.d(LOG_TAG, mChannel.hashCode() + "");
		LogHelper.recordLog(LOG_TAG, null, "transmitAPUD send apdu:" + capdu,
				false);
		LogHelper.recordLog(LOG_TAG, null, "transmitAPUD resp:" + resp, false);

		Log.i(LOG_TAG, "transmitAPUD send apdu:" + capdu);
		Log.i(LOG_TAG, "transmitAPUD resp:" + resp);

		return resp;
	}
}
