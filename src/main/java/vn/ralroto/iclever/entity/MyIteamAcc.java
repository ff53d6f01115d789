/*
 * One account menu row: an icon resource id and a title fixed at construction, and a number that
 * starts at 0 and can be changed.
 */
package vn.ralroto.iclever.entity;

public class MyIteamAcc {
	private int icon;
	private String title;
	private int number;

	public MyIteamAcc(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
