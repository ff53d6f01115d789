/*
 * Mutable pair of a question id and the chosen answer, both plain ints.
 */
package vn.ralroto.iclever.entity;

public class MyAnswer {
	private int id;
	private int answer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}
}
