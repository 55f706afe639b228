package platform.window.activity.bean;

import java.io.Serializable;

/**
 * One tax line of a payment order: its levy code and name, amount and tax period.
 */
public class TaxItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String startDate;
	private String amount;
	private String endDate;
	private String name;

	/** taxOffice, the line's tax office, is not shown anywhere and not kept. */
	public TaxItem(String code, String startDate, String amount, String endDate, String taxOffice, String name) {
		this.code = code;
		this.startDate = startDate;
		this.amount = amount;
		this.endDate = endDate;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getAmount() {
		return amount;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getName() {
		return name;
	}
}
