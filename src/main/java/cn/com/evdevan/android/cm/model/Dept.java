/*
 * Holds one department row whose name, tree level and open state are fixed at construction, since
 * the class has no setters.
 */
package cn.com.evdevan.android.cm.model;

/**
 * A row of a two-level department tree: level 1 heads a branch, level 2 sits under one and shows
 * while its branch is open.
 */
public class Dept {
	private String name;
	private int level;
	private boolean open;

	public Dept(String name, int level, boolean open) {
		this.name = name;
		this.level = level;
		this.open = open;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public boolean isOpen() {
		return open;
	}
}
