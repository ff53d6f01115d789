/*
 * Read-only holder of one history entry's content text and creation date string.
 */
package vn.ralroto.iclever.entity;

public class HistoryTransaction {
	private String content;
	private String createDate;

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}
}
