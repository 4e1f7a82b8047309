/*
 * Holds one file to send in a multipart upload: the name reported to the server, the file whose
 * bytes are sent, the form field and the content type.
 */
package cn.com.ixvelor.utils;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名与内容类型
 */
public class FormFile {

	public final String filname;
	public final File file;
	public final String parameterName;
	public final String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}
}
