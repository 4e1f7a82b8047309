/*
 * Nine private fields with no accessors and no constructor, so code outside this class cannot read
 * or set them.
 */
package cn.com.ixvelor.entity;

import java.util.ArrayList;

public class classAlbum {

	private String roleimageurl;
	private String rolename;
	private String title;
	private String content;
	private ArrayList<String> imageurls;
	private String subtime;
	private String roleid;
	private String id;
	private ArrayList<String> comment;

}
