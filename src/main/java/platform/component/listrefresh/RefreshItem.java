/*
 * Holds one list row: name, url, type and summary, with optional id and code, and a remark that
 * can only be set.
 */
package platform.component.listrefresh;

public class RefreshItem {
	private String id;
	private String code;
	private String name;

	public String getId() {
		return id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}

	private String url;
	private String type;
	private String summary;
	private String remark;

	public RefreshItem(String name, String url, String type, String summary) {
		this.name = name;
		this.url = url;
		this.type = type;
		this.summary = summary;
	}

	public RefreshItem(String id, String code, String name, String url,
	        String type, String summary) {
		// The four-argument constructor fills the shared fields; with it alone, id and code stay
		// null.
		this(name, url, type, summary);
		this.code = code;
		this.id = id;
	}

}
