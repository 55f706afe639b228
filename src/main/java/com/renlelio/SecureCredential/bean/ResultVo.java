/*
 * A plain holder for the outcome of a credential operation: a numeric result code plus ids,
 * certificates, a key and assorted status values, filled through setters and read through getters.
 * It can be passed between Android components as a Parcelable. writeToParcel and readFromParcel
 * carry only five of its twelve fields, in one fixed order, so everything else comes back null or
 * zero on the receiving side.
 */
package com.renlelio.SecureCredential.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class ResultVo implements Parcelable  {

	private int resultCode;
	private String cipherDeviceId;
	private String containerId;
	/**
	 * csr, containerIdList, publicKey, soVersion, residueTime, serviceTime and isLate live only in
	 * this instance; a copy rebuilt from a parcel has them null, or 0 for residueTime.
	 */
	private String csr;
	private List<Map<String, String>> containerIdList;
	private String signatureCert;
	private String encryptCert;
	private String publicKey;
	private String soVersion;
	private int residueTime;
	private String serviceTime;
	private Map<String, String> isLate;

	

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances; each one is
	 * made through the private constructor, which reads fields in the order writeToParcel wrote
	 * them.
	 */
	public static final Parcelable.Creator<ResultVo> CREATOR = new Parcelable.Creator<ResultVo>() {
		@Override
		public ResultVo createFromParcel(Parcel source) {
			return new ResultVo(source);
		}

		@Override
		public ResultVo[] newArray(int size) {
			return new ResultVo[size];
		}
	};

	private ResultVo(Parcel in) {
		readFromParcel(in);
	}

	public ResultVo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCipherDeviceId() {
		return cipherDeviceId;
	}

	public String getContainerId() {
		return containerId;
	}

	public List<Map<String, String>> getContainerIdList() {
		return containerIdList;
	}

	public String getCsr() {
		return csr;
	}

	public String getEncryptCert() {
		return encryptCert;
	}

	public Map<String, String> getIsLate() {
		return isLate;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public int getResidueTime() {
		return residueTime;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getSignatureCert() {
		return signatureCert;
	}

	public String getSoVersion() {
		return soVersion;
	}

	/**
	 * Only the result code, ids and certificates are carried through a parcel.
	 */
	public void readFromParcel(Parcel in) {
		resultCode = in.readInt();

		cipherDeviceId = in.readString();
		containerId = in.readString();

		signatureCert = in.readString();
		encryptCert = in.readString();
	}

	
	public void setCipherDeviceId(String cipherDeviceId) {
		this.cipherDeviceId = cipherDeviceId;
	}

	
	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public void setContainerIdList(List<Map<String, String>> containerIdList) {
		this.containerIdList = containerIdList;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}

	public void setEncryptCert(String encryptCert) {
		this.encryptCert = encryptCert;
	}

	public void setIsLate(Map<String, String> isLate) {
		this.isLate = isLate;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	
	public void setResidueTime(int residueTime) {
		this.residueTime = residueTime;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setSignatureCert(String signatureCert) {
		this.signatureCert = signatureCert;
	}

	public void setSoVersion(String soVersion) {
		this.soVersion = soVersion;
	}

	/**
	 * The write order here must match readFromParcel exactly: an int, then four strings as device
	 * id, container id, signature cert and encryption cert. Adding or moving a field in only one
	 * of the two methods shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);

		dest.writeString(cipherDeviceId);
		dest.writeString(containerId);

		dest.writeString(signatureCert);
		dest.writeString(encryptCert);
	}
}
