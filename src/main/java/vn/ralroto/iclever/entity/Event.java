/*
 * Read-only holder of an event's id, title and HTML link, with no setters.
 */
package vn.ralroto.iclever.entity;

public class Event {
	private int id;
	private String title;
	private String linkHtml;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkHtml() {
		return linkHtml;
	}
}
