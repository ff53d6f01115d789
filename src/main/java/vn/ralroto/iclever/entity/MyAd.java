/*
 * Holds one ad: its id, type, texts, icon, price, question and answers, package name and several
 * int flags. Only detail, isWatched and payment have setters, so these three are the only fields
 * other code can change after the object is filled. Its default constructor and plain fields fit
 * JsonMapper.fromJson, which would write the int fields with getInt and every other field as a
 * string.
 */
package vn.ralroto.iclever.entity;

public class MyAd {
	private int id;
	private int type;
	private String title;
	private String description;
	private String icon;
	private String priceUser;
	private String detail;
	private String guide;
	private String question;
	private String answers;
	private int haveQuestion;
	private String packageName;
	private int isTop;
	private int isWatched;
	private int payment;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getPriceUser() {
		return priceUser;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getGuide() {
		return guide;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswers() {
		return answers;
	}

	public int getHaveQuestion() {
		return haveQuestion;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getIsTop() {
		return isTop;
	}

	public int getIsWatched() {
		return isWatched;
	}

	public void setIsWatched(int isWatched) {
		this.isWatched = isWatched;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}
}
