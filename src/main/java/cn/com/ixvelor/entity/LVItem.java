package cn.com.ixvelor.entity;

/**
 * One tile of a function grid: its icon (a drawable id) and its label.
 */
public class LVItem {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
