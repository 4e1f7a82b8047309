/*
 * Static helpers for parsing numbers with fallback defaults, searching and converting byte arrays
 * (big-endian integers, hex and dotted strings, charset decoding), reading and writing whole
 * files, querying Android for storage, media and running tasks, and decoding downsampled bitmaps.
 * Apart from isMounted, isNotBlank and isExternalStorageMounted, the members are private, so they
 * are reachable only from within the class, where some build on others, such as toString using
 * getEncoderString and mkDir using isMounted. Two static buffers, byteStream and sb, are shared by
 * the string-building helpers. Each such helper clears its buffer before writing and returns a new
 * String, so output never carries over between calls.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public final class CommonUtils {
	/**
	 * Reused by toString and reset at each call, so it holds only the bytes taken from the current
	 * buffer.
	 */
	private static ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	/**
	 * Shared builder for the hex and dotted-address formatters; each clears it first and copies
	 * the text out with toString before returning.
	 */
	private static StringBuilder sb = new StringBuilder();

	/**
	 * 获取媒体的时长
	 */
	private static int getMediaDuration(Context context, File file) {
		MediaPlayer mp = null;
		int duration = 0;
		try {
			// MediaPlayer.create returns null when the file cannot be opened as media, leaving the
			// duration at 0 milliseconds; any exception also yields 0.
			mp = MediaPlayer.create(context, Uri.fromFile(file));
			if (mp != null) {
				duration = mp.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mp != null) {
				// Released in finally so the native player is freed even when getDuration throws.
				mp.release();
			}
		}
		return duration;
	}

	/**
	 * Parses base 10; any unparsable text, including null, returns the fallback i.
	 */
	private static int getInt(String s, int i) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return i;
		}
	}

	private static int getInt(String s, int radix, int def) {
		try {
			return Integer.parseInt(s, radix);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static int indexOf(byte[] input, byte target) {
		for (int i = 0; i < input.length; i++) {
			if (input[i] == target) {
				return i;
			}
		}
		return -1;
	}

	/** 偏移参数未使用，总是从头开始查找. **/
	private static int indexOf(byte[] input, byte target, int off) {
		for (int i = 0; i < input.length; i++) {
			if (input[i] == target) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the occurs-th match at or after off, where occurs of 1 means the first
	 * match: with input {5,7,5,5}, target 5, off 1 and occurs 2, the matches at 2 and 3 give 3. An
	 * occurs of 0 or less never matches and returns -1.
	 */
	private static int indexOf(byte[] input, byte target, int off, int occurs) {
		int occ = 1;
		for (; off < input.length; off++) {
			if (input[off] == target) {
				if (occ == occurs) {
					return off;
				} else {
					occ++;
				}
			}
		}
		return -1;
	}

	/**
	 * Reads four bytes from offset as a big-endian int; masking with 0xff stops sign extension, so
	 * {0x00,0x00,0x01,0xFF} gives 511. offset+3 must lie within the array.
	 */
	private static int bytes2int(byte[] input, int offset) {
		return (input[offset++] & 0xff) << 24 | (input[offset++] & 0xff) << 16
				| (input[offset++] & 0xff) << 8 | (input[offset++] & 0xff);
	}

	/**
	 * Same search as indexOf(input, target) but starting at off; an off at or past the end returns
	 * -1.
	 */
	private static int indexOf(byte[] input, int off, byte target) {
		for (; off < input.length; off++) {
			if (input[off] == target) {
				return off;
			}
		}
		return -1;
	}

	/**
	 * Returns the first position from off whose byte equals any entry of targets; an empty targets
	 * array gives -1.
	 */
	private static int indexOf_any(byte[] input, int off, byte[] targets) {
		for (; off < input.length; off++) {
			for (int i = 0; i < targets.length; i++) {
				if (input[off] == targets[i]) {
					return off;
				}
			}
		}
		return -1;
	}

	/** 将字符串转换成长整型，如果转换失败返回默认值. **/
	private static long getLong(String s, int radix, long def) {
		try {
			// Parses in the given radix, so ("ff", 16) gives 255, while "" or null gives def.
			return Long.parseLong(s, radix);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 将字节序列转换成长整型. **/
	private static long bs2l(byte[] bytes, int off, int count) {
		long ret = 0;
		// At most eight bytes fit in a long, so a larger count is cut and only the first eight
		// bytes from off are read.
		if (count > 8) {
			count = 8;
		}
		int len = off + count;
		// Big-endian: each new byte shifts the earlier ones up 8 bits, so {0x01,0x02} gives 258.
		while (off < len) {
			ret <<= 8;
			ret |= bytes[off++] & 0xff;
		}
		return ret;
	}

	private static File writeBstoFile(File file, byte[] input) {
		java.io.FileOutputStream fos;
		try {
			// Overwrites any existing file; failure returns null instead of throwing.
			fos = new java.io.FileOutputStream(file);
			fos.write(input);
			fos.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 将字符串从一种编码转换到另一种编码，失败时返回原字符串. **/
	private static String convertCharset(String in, String srcEnc, String destEnc) {
		try {
			// Re-reads the srcEnc bytes as destEnc, which changes the text whenever the two
			// encodings differ; an unknown charset name returns in unchanged.
			return new String(in.getBytes(srcEnc), destEnc);
		} catch (UnsupportedEncodingException e) {
			return in;
		}
	}

	private static String toString(ByteBuffer buffer, int limit, String enc) {
		byteStream.reset();
		// Copies at most limit bytes, stopping early when the buffer runs out, and advances the
		// buffer's position by the bytes taken; a limit of 0 or less copies nothing.
		for (; buffer.hasRemaining() && limit-- > 0;) {
			byteStream.write(buffer.get());
		}
		return getEncoderString(byteStream.toByteArray(), enc);
	}

	/** 以"1"代表TRUE，"0"代表FALSE. **/
	private static String convData2digit(boolean data) {
		String str = "0";
		if (data) {
			str = "1";
		}
		return str;
	}

	/** 转换一个字节数组，包含方法长度的字节数. **/
	private static String bs2str(byte[] input, int off_index, int len, String enc) {
		String into = null;
		try {
			// An unknown enc falls back to the platform default charset.
			into = new String(input, off_index, len, enc);
		} catch (UnsupportedEncodingException e) {
			into = new String(input, off_index, len);

		}
		return into;
	}

	/** 转换一个字节数组. **/
	private static String getEncoderString(byte[] input, String enc) {
		String into = null;
		try {
			into = new String(input, enc);
		} catch (UnsupportedEncodingException e) {
			into = new String(input);
		}
		return into;
	}

	/** 将String 转换成 Date. **/
	private static java.util.Date str2date(String pattern, String str) {
		java.util.Date date = null;
		// A new formatter is built per call; a blank or unparsable str returns null rather than
		// throwing.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		try {
			if (isNotBlank(str)) {
				date = df.parse(str);
			}
		} catch (Exception e) {
		}
		return date;
	}

	/** 停止线程. **/
	private static void interrupt(Thread thread) {
		if (thread != null) {
			thread.interrupt();
		}
	}

	/** 判断是否有SDCard. **/
	public static boolean isMounted() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState());
	}

	private static final String ecpPackageName = "com.lectek.android.ecp";
	private static final String ecpServiceName = "com.lectek.android.ecp.system.ECPService";

	private static boolean isECPRunning(Context context) {

		// Either name may match, because isRunning compares against task package names, process
		// names and service class names.
		return isRunning(context, ecpPackageName)
				|| isRunning(context, ecpServiceName);
	}

	private static boolean isRunning(Context context, String packageName) {
		boolean isClientAppRunning = false;
		try {
			// A null or whitespace-only name returns false before any system service is queried.
			if (isEmptyOrWS(packageName)) {
				return false;
			}
			final ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Checks up to 100 tasks by base activity package, then running process names only if
			// none matched, then up to 100 running services by class name; the first match ends
			// the search.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager
					.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (packageName.equals(task.baseActivity.getPackageName())) {
					isClientAppRunning = true;
					break;
				}
			}
			if (!isClientAppRunning) {
				List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
						.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (packageName.equals(appProcess.processName)) {
						isClientAppRunning = true;
						break;
					}
				}
			}
			if (!isClientAppRunning) {
				List<ActivityManager.RunningServiceInfo> services = activityManager
						.getRunningServices(100);
				for (ActivityManager.RunningServiceInfo serviceInfo : services) {
					if (packageName.equals(serviceInfo.service.getClassName())) {
						isClientAppRunning = true;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		// Any exception during the lookups is swallowed, so a failure reads as not running.
		return isClientAppRunning;
	}

	/** 判断字符串是否非空白. **/
	public static boolean isNotBlank(String value) {
		// Whitespace-only strings count as blank after trim.
		return value != null && value.trim().length() > 0;
	}

	/** 判断外部存储卡是否已挂载. **/
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 判断是否为全部为0. **/
	private static boolean allbytesIsZero(byte[] data) {
		// An empty array returns true.
		boolean bool = false;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0) {
				return bool;
			}
		}
		return true;
	}

	/**
	 * 比较两个byte[]数组是否相同
	 * 
	 * @param src
	 * @param obj
	 * @return true：相同，false：不同
	 */
	private static boolean byteDataEquals(byte[] src, byte[] obj) {
		// Both arrays must be non-null; equal length and equal bytes give true.
		if (src.length != obj.length)
			return false;
		for (int i = 0; i < src.length; i++) {
			if (src[i] != obj[i])
				return false;
		}
		return true;
	}

	/** 将字符转成字节数组. **/
	private static byte[] char2bs(char c) {
		byte[] bs = new byte[2];
		// High byte first, so 'A' (0x0041) gives {0x00,0x41}.
		bs[0] = (byte) ((c & 0xff00) >>> 8);
		bs[1] = (byte) (c & 0xff);
		return bs;
	}

	/** 读取文件字节序列. **/
	private static byte[] readFileIntoBuffer(File file) {
		byte[] data = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			// The array is sized by available() and filled by one read call; any failure leaves
			// the result null.
			int dataSize = fis.available();
			data = new byte[dataSize];
			fis.read(data);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/** 读取标记方法长度的字节序列. **/
	private static byte[] readBSwithSizeFlag(ByteBuffer buffer) {
		// The length prefix is an unsigned 16-bit value read with getChar in the buffer's byte
		// order, so lengths run from 0 to 65535.
		int len = buffer.getChar();
		byte[] ret = new byte[len];
		// Throws BufferUnderflowException if fewer bytes remain than the prefix declares.
		buffer.get(ret);
		return ret;
	}

	/** 读取固定方法长度的字节序列. **/
	private static byte[] readBS(ByteBuffer buffer, int size) {
		byte[] ret = new byte[size];
		buffer.get(ret);
		return ret;
	}

	/** 转换一个字符串使用默认值，忽略转换错误. **/
	private static char getChar(String s, int off) {
		int tmp = 0;
		// off is the fallback for unparsable s, and the int keeps only its low 16 bits, so "65537"
		// gives char 1.
		tmp = getInt(s, off) & 0xffff;
		return (char) tmp;
	}

	/** 从字节数组读取字符. **/
	private static char getchar(byte[] data, int off) {
		// Big-endian: data[off] is the high byte and data[off+1] the low byte.
		char tmp = (char) (((data[off++] & 0xff) << 8)
				| ((data[off]) & 0xff));
		return tmp;
	}

	/**
	 * 创建目录 <br>
	 * <p>
	 * 描述：根据传入的目录名称path,创建相应的目录
	 * <p>
	 * 
	 * @param path
	 *            传入的目录名
	 * @return File类型， 创建目录如果成功，则返回目录的信息，否则返回null
	 */
	private static File mkDir(String path) {
		File file = null;
		// Returns null without touching the path when external storage is not mounted; otherwise
		// the File is returned whatever mkdirs reports.
		if (isMounted()) {
			try {
				file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}
		}
		return file;
	}

	/**
	 * 去掉前后分隔符，包括双分割符
	 * 
	 * @param source
	 *            源字符串
	 * @return 去掉前缀后的字符串
	 */
	private static String excludeDecollator(String source, String separator) {
		if (isNotBlank(source)) {
			// replaceAll reads separator as a regex, and doubled separators are removed entirely,
			// so "/" turns "a//b" into "ab"; the edge trims then drop a single character each.
			source = source.replaceAll(separator + separator, "");
			if (source.startsWith(separator)) {
				source = source.substring(1);
			}
			if (source.endsWith(separator)) {
				source = source.substring(0, source.length() - 1);
			}
		}
		return source;
	}

	/**
	 * 
	 * 描述：将字节数组转换成ipV4的地址表示
	 * <p>
	 * 使用方法：bs2ipAddr({1,2,3,4})
	 * <p>
	 */
	private static String bs2ipAddr(byte[] data) {
		// Needs at least four bytes; & 0xff prints each byte unsigned, so
		// {(byte)192,(byte)168,0,1} gives 192.168.0.1.
		sb.delete(0, sb.length());
		sb.append(data[0] & 0xff).append('.').append(data[1] & 0xff).append('.')
				.append(data[2] & 0xff).append('.').append(data[3] & 0xff);
		return sb.toString();
	}

	/**
	 * Upper-case hex digits indexed by a 4-bit nibble.
	 */
	private static char hEX_CHAR[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/** 转换数据为十六进制字符串，起始位置参数未使用，总是从0开始. **/
	private static String bs2HEXstrTimeTag(byte[] source, int begin, int size) {
		String val = null;
		if (source == null) {
			val = "null";
		} else {
			// size is capped at the array length; bytes 0x0A and 0xFF give "0A FF" once the
			// trailing space is removed.
			int len = size;
			if (len > source.length) {
				len = source.length;
			}
			sb.delete(0, sb.length());
			for (int i = 0; i < len; i++) {
				sb.append(hEX_CHAR[(source[i] & 0xf0) >>> 4]).append(
						hEX_CHAR[source[i] & 0xf]).append(' ');
			}
			int tmplen = sb.length();
			if (tmplen > 0) {
				sb.deleteCharAt(tmplen - 1);
			}
			val = sb.toString();
		}
		return val;
	}

	/**
	 * Created on the first getRand call and reused after that.
	 */
	private static Random rand = null;

	/** 获得随机数. **/
	private static Random getRand() {
		if (rand == null) {
			rand = new Random();
		}
		return rand;
	}

	/** 比较MD5. **/
	private static boolean compareMD5(byte[] md5value1, byte[] md5value2) {
		if (md5value1 != null && md5value2 != null) {
			// Compares only the first 16 bytes, the MD5 digest length, so both arrays need at
			// least 16.
			for (int i = 0; i < 16; i++) {
				if (md5value1[i] != md5value2[i]) {
					return false;
				}
			}
			return true;
		}

		// Reached when at least one array is null: true only if both are null.
		return md5value1 == md5value2;
	}

	private static byte getbyte(String s, int b) {
		int tmp = 0;
		tmp = getInt(s, b);
		// Keeps the low 8 bits, so "300" gives 44; unparsable s falls back to b, cut the same way.
		tmp = tmp & 0xff;
		return (byte) tmp;
	}

	/**
	 * 返回当前时间的字符串
	 */
	private static String getNowDate(String pattern) {
		Date date = new Date();
		// Formats the current time with the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 将字节数组转换成十六进制以空格分隔. **/
	private static String bs2HEXstrTimeTag(byte[] source) {
		String result;
		if (source == null) {
			result = "null";
		} else {
			// Covers the whole array, two upper-case digits per byte separated by spaces; an empty
			// array gives "".
			int len = source.length;
			int begin = 0;
			if (source == null) {
				result = "null";
			} else {
				int endIndex = begin + len;
				if (endIndex > source.length) {
					endIndex = source.length;
				}
				sb.delete(0, sb.length());
				for (int i = begin; i < endIndex; i++) {
					sb.append(hEX_CHAR[(source[i] & 0xf0) >>> 4]).append(
							hEX_CHAR[source[i] & 0xf]).append(' ');
				}
				int tmplen = sb.length();
				if (tmplen > 0) {
					sb.deleteCharAt(tmplen - 1);
				}
				result = sb.toString();
			}
		}
		return result;
	}

	/** 以ip前缀比较. **/
	private static boolean checkIpPrefix(byte[] givenIP, byte[] originalIP) {
		// All four bytes must match, and both arrays need at least four.
		return givenIP[0] == originalIP[0] && givenIP[1] == originalIP[1]
				&& givenIP[2] == originalIP[2] && givenIP[3] == originalIP[3];
	}

	/** 转换数据为十六进制字符串，起始位置参数未使用，总是从0开始. **/
	private static String bs2StrInHEX(byte[] source, int begin, int size) {
		String value;
		if (source == null) {
			value = "null";
		} else {
			int len = size;
			if (len > source.length) {
				len = source.length;
			}
			sb.delete(0, sb.length());
			// Digits are packed with no separator, so {0x0A,0xFF} gives "0AFF".
			for (int i = 0; i < len; i++) {
				sb.append(hEX_CHAR[(source[i] & 0xf0) >>> 4]).append(
						hEX_CHAR[source[i] & 0xf]);
			}
			value = sb.toString();
		}
		return value;
	}

	/**
	 * 获取字符串的byte数组
	 * 
	 * @param messageContent
	 *            字符串
	 * @param string
	 *            编码格式
	 * @return byte数组
	 */
	private static byte[] getEncoderBytes(String messageContent, String string) {
		byte[] source = null;
		try {
			// An unknown charset name falls back to the platform default.
			source = messageContent.getBytes(string);
		} catch (UnsupportedEncodingException e) {
			source = messageContent.getBytes();
		}
		return source;
	}

	/** 将最多四个字节转换成整型. **/
	private static int bs2IntForMalipay(byte[] source, int begin, int size) {
		// size is capped at 4 so the value fits an int; bytes are big-endian, with the shift
		// skipped after the last one, so {0x01,0x00} gives 256.
		int value = 0;
		if (size > 4) {
			size = 4;
		}
		int len = begin + size;
		for (int i = begin; i < len; i++) {
			value |= source[i] & 0xff;
			if (i < len - 1) {
				value <<= 8;
			}
		}
		return value;
	}

	/** 字符串置反后点取十一位. **/
	private static String strReverseAndFetch(String rsrced) {
		// Blank input returns ""; otherwise the reversed text is cut to 11 characters, which are
		// the last 11 of the original in reverse, and "abc" gives "cba".
		String tarced = "";
		if (isNotBlank(rsrced)) {
			tarced = new StringBuffer(rsrced).reverse().toString();
			int length = tarced.length();
			if (length > 11) {
				tarced = tarced.substring(0, 11);
			}
		}
		return tarced;
	}

	/** 将字节数组转换成十六进制. **/
	private static String bs2HEXstr(byte[] source) {
		String val;
		if (source == null) {
			val = "null";
		} else {
			int len = source.length;
			int begin = 0;
			if (source == null) {
				val = "null";
			} else {
				int endIndex = begin + len;
				if (endIndex > source.length) {
					endIndex = source.length;
				}
				sb.delete(0, sb.length());
				for (int i = begin; i < endIndex; i++)
					sb.append(hEX_CHAR[(source[i] & 0xf0) >>> 4]).append(
							hEX_CHAR[source[i] & 0xf]);
				val = sb.toString();
			}
		}
		return val;
	}

	/** 将字符串置空. **/
	private static String str2null(String str) {
		// Returns null for null or whitespace-only input, otherwise the string as given,
		// untrimmed.
		String data = null;
		if (isNotBlank(str)) {
			data = str;
		}
		return data;
	}

	/** 转换数据为IP地址点分字符串. **/
	private static String bs2DotStr(byte[] source) {
		sb.delete(0, sb.length());
		// Each byte is printed unsigned with a trailing dot and the last dot is then removed, so
		// the array must be non-empty.
		for (int i = 0; i < source.length; i++) {
			sb.append(source[i] & 0xff).append('.');
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 数据截取
	 * 
	 * @param source
	 *            需要截取的数据
	 * @param off
	 *            偏移
	 * @param length
	 *            长度
	 */
	private static byte[] subBytes(byte[] source, int off, int length) {
		byte[] val = new byte[length];
		// System.arraycopy throws IndexOutOfBoundsException when off+length exceeds source.length.
		System.arraycopy(source, off, val, 0, length);
		return val;
	}

	/**
	 * 将图片的byte[]数组转换成一个bitmap
	 * 
	 * @param data
	 *            byte[] 图片
	 * @return Bitmap 长宽超过100时按2的幂缩放的图片
	 */
	private static Bitmap bs2Bitmap4Size(byte[] data) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null,
				options);

		int from = 100;
		int realWidth = options.outWidth;
		int realHeight = options.outHeight;
		int scale = 1;
		int ratio = Math.max(realWidth, realHeight);// 最长边
		if (realWidth > from || realHeight > from) {
			// The sample size is 2 raised to the rounded log base 1/2 of 100 over the longest
			// side: 400 px gives factor 0.25, exponent 2 and scale 4, while 150 px gives
			// round(0.585) = 1 and scale 2.
			double factor = from / Double.valueOf(ratio);
			scale = (int) Math.pow(2, (int) Math.round(Math.log(factor)
					/ Math.log(0.5d)));
		}
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// The second pass decodes at 1/scale of each dimension; images no larger than 100 px on
		// both sides keep scale 1.
		decodeOptions.inSampleSize = scale;
		Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(data),
				null, decodeOptions);
		return b;
	}

	/** 字符串置反 **/
	private static String reverseStr(String rsrced) {
		return new StringBuffer(rsrced).reverse().toString();
	}

	/** 字符串判断为空或空字符串处理. **/
	private static boolean isEmptyOrWS(String source) {
		// Null or whitespace-only counts as empty.
		return source == null || "".equalsIgnoreCase(source.trim());
	}

	private static boolean isNum(String s) {
		// Walks from the end; an empty string returns true, and Character.isDigit also accepts
		// non-ASCII digits.
		for (int i = s.length(); --i >= 0;) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** 将字符串中的null转换成空串. **/
	private static String null2tri(String data) {
		// Null becomes "" and any other string is trimmed.
		if (data == null) {
			data = "";
		} else {
			data = data.trim();
		}
		return data;
	}

	/** 判断是否为整数. **/
	private static boolean isInt(String source) {
		boolean result = false;
		try {
			// Accepts an optional sign and base-10 digits within int range, so "2147483648" fails.
			Integer.parseInt(source);
			result = true;
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 描述：将传入的地址表示，转换为字节数组表示
	 * <p>
	 * 
	 * @param value
	 *            点分形式的IPv4地址
	 */
	private static byte[] ipAddr2bs(String value) {
		byte[] data = new byte[4];
		// A missing or non-numeric part stops parsing quietly and leaves the remaining bytes 0, so
		// "10.1" gives {10,1,0,0}.
		StringTokenizer st = new StringTokenizer(value, ".");
		try {
			data[0] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
			data[1] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
			data[2] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
			data[3] = (byte) (Integer.parseInt(st.nextToken()) & 0xff);
		} catch (Exception e) {
		}
		return data;
	}

	/** 转化以空格分隔的十六进制字符串为字节数组. **/
	private static byte[] hEX2BS(String source) {
		byte[] data = null;
		try {
			source = source.trim();
			StringTokenizer st = new StringTokenizer(source, " ");
			// The array is sized by the token count, so "0A FF" gives {0x0A,(byte)0xFF}; any token
			// longer than two characters or not hex makes the whole result null.
			data = new byte[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				String abyte = st.nextToken();
				if (abyte.length() > 2) {
					data = null;
					break;
				}
				data[i++] = (byte) (Integer.parseInt(abyte, 16) & 0xff);
			}

		} catch (Exception e) {
			data = null;
		}
		return data;
	}

	/** 将十六进制字符串转换为字节数组. **/
	private static byte[] hEX2bs(String source) {
		int len = source.length();
		byte[] value = new byte[len >>> 1];
		// Reads two characters per byte and ignores an odd trailing character, so "0AF" gives
		// {0x0A}.
		for (int i = 0; i <= len - 2; i += 2) {
			String single = source.substring(i, i + 2).trim();
			int intVal = Integer.parseInt(single, 16);
			intVal = intVal & 0xff;
			value[i >>> 1] = (byte) intVal;
		}
		return value;
	}

	/** 判断是否为合法的移动号码. **/
	private static boolean matchMISDN(String mobile) {
		// The whole string must be 11 characters: a leading 1, one character from the bracket
		// class, then nine digits.
		String regEx = "^1[3,5,8]\\d{9}$";
		return mobile.matches(regEx);
	}

	/**
	 * 检测字符串是否为空。空字符串返回true。
	 * 
	 * @param str
	 *            待检测字符串
	 * @return true表示为空或空字符串，false表示非空。
	 */
	private static boolean isEmpty(String str) {
		boolean result = true;
		if (str != null) {
			// Only space, carriage return and line feed count as blank, so a tab makes the string
			// non-empty, unlike the trim-based checks here.
			if (str.length() != 0)
				for (int i = 0; i < str.length(); i++) {
					switch (str.charAt(i)) {
					case ' ':
					case '\r':
					case '\n':
						break;
					default:
						result = false;
						return result;
					}
				}
		}
		return result;
	}

	/**
	 * Copies a String in such a way that the new String is not the same object.
	 */
	private static String copy(String s) {
		if (s == null) {
			return null;
		} else {
			return new String(s);
		}
	}
}
