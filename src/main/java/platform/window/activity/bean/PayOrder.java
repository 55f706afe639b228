package platform.window.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A payment order (bank voucher): who pays, its voucher number, tax office and tax lines, the
 * amount, and what the payment channel answered. Passed between the pay screens as an extra.
 */
public class PayOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String taxpayerId;
	private String voucherNo;
	private String payType;
	private String taxOfficeCode;
	private ArrayList<TaxItem> taxItems;
	private String amount;
	private String resultMessage;
	private String resultCode;
	private long timestamp;
	private long expireTime;
	private String tradeNo;
	private String receiptNo;

	/** registerNo (djxh) and deadline, the payment due date text, are read nowhere and not kept. */
	public PayOrder(String registerNo, String taxpayerId, String voucherNo, String payType, String taxOfficeCode,
			ArrayList<TaxItem> taxItems, String amount, String deadline) {
		this(registerNo, taxpayerId, voucherNo, payType, taxOfficeCode, taxItems, amount, deadline, null, null);
	}

	public PayOrder(String registerNo, String taxpayerId, String voucherNo, String payType, String taxOfficeCode,
			ArrayList<TaxItem> taxItems, String amount, String deadline, String resultMessage, String resultCode) {
		this.taxpayerId = taxpayerId;
		this.voucherNo = voucherNo;
		this.payType = payType;
		this.taxOfficeCode = taxOfficeCode;
		this.taxItems = taxItems;
		this.amount = amount;
		this.resultMessage = resultMessage;
		this.resultCode = resultCode;
	}

	public String getTaxpayerId() {
		return taxpayerId;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	public String getPayType() {
		return payType;
	}

	public String getTaxOfficeCode() {
		return taxOfficeCode;
	}

	public ArrayList<TaxItem> getTaxItems() {
		return taxItems;
	}

	public void setTaxItems(List<TaxItem> taxItems) {
		this.taxItems = taxItems == null ? null : new ArrayList<TaxItem>(taxItems);
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getResultCode() {
		return resultCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** When the voucher may be paid again, in milliseconds since the epoch. */
	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}
}
