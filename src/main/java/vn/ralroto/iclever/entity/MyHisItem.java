/*
 * Read-only holder for one viewed-ad history row: title, icon, user price and creation date, all
 * strings.
 */
package vn.ralroto.iclever.entity;

public class MyHisItem {
	private String title;
	private String icon;
	private String priceUser;
	private String createDate;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getPriceUser() {
		return priceUser;
	}

	public String getCreateDate() {
		return createDate;
	}
}
