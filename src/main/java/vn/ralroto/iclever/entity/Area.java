/*
 * Read-only holder of an area's name and region id.
 */
package vn.ralroto.iclever.entity;

public class Area {
	private String name;
	private int regionId;

	public String getName() {
		return name;
	}

	public int getRegionId() {
		return regionId;
	}
}
