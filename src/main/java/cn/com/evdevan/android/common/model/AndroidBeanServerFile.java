/*
 * Describes a server file by id and optional name, extension, size and size type, parsed by
 * fromStr from a comma-separated string.
 */
package cn.com.evdevan.android.common.model;

/**
 * 文件标识
 *
 */
public class AndroidBeanServerFile {
	private String id;
	private String filename;
	private String ext;
	private String filesize;
	private String sizetype;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getSizetype() {
		return sizetype;
	}
	public void setSizetype(String sizetype) {
		this.sizetype = sizetype;
	}
	/**
	 * Accepts either a bare id or exactly five comma-separated fields in the order id, filename,
	 * ext, filesize, sizetype. Null, empty input, or any other count such as "a,b" returns null.
	 * Because split drops trailing empty fields, "x,,,," yields one element and the whole string
	 * becomes the id.
	 */
	public static AndroidBeanServerFile fromStr(String str){
		AndroidBeanServerFile result=null;
		if(str!=null&&!"".equals(str)){
			String[] x=str.split(",");
			if(x.length==1){//只有一个,整个字符串就是ID
				result=new AndroidBeanServerFile();
				result.setId(str);
			}else if(x.length==5){
				result=new AndroidBeanServerFile();
				result.setId(x[0]);
				result.setFilename(x[1]);
				result.setExt(x[2]);
				result.setFilesize(x[3]);
				result.setSizetype(x[4]);
			}
		}
		return result;
	}
}
