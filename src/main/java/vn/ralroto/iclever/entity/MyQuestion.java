/*
 * Mutable question record: id, question text, answers text and an image redirect link, each with a
 * getter and a setter. Its default constructor fits JsonMapper.fromJson, which would fill id with
 * getInt and the three texts with getString.
 */
package vn.ralroto.iclever.entity;

public class MyQuestion {
	private int id;
	private String question;
	private String answers;
	private String linkImagesRedirect;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	public String getLinkImagesRedirect() {
		return linkImagesRedirect;
	}

	public void setLinkImagesRedirect(String linkImagesRedirect) {
		this.linkImagesRedirect = linkImagesRedirect;
	}
}
