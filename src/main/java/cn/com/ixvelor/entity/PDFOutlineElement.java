/*
 * Holds a tree node's identity, parent link, depth and display state. level, expanded and isselect
 * change after construction, and the other fields stay fixed.
 */
package cn.com.ixvelor.entity;

/**
 * One row of the contact tree: an organisation (phone "") or a person. Parent and id are kept as
 * the very strings they were built from, which the tree compares by reference.
 */
public class PDFOutlineElement {
	private String id;
	private String outlineTitle;
	private boolean mhasChild;
	private String parent;
	/**
	 * setLevel can change the depth later, so a node's level is not tied to its parent once the
	 * node is built.
	 */
	private int level;
	/**
	 * The start value comes from the constructor, and the tree toggles it afterwards through
	 * setExpanded.
	 */
	private boolean expanded;
	/**
	 * isselect is not a constructor parameter, so every node starts unselected.
	 */
	private boolean isselect;
	private String phone;
	private String nodeid;

	public PDFOutlineElement(String id, String outlineTitle, boolean mhasParent, boolean mhasChild, String parent,
			int level, boolean expanded, String phone, String nodeid) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.phone = phone;
		this.nodeid = nodeid;
	}

	public String getId() {
		return id;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public String getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	/**
	 * The mobile number ("" for an organisation).
	 */
	public String isPhone() {
		return phone;
	}

	public String getNodeid() {
		return nodeid;
	}
}
