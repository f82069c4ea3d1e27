/*
 * Static helpers for an Android app: hex and MD5 strings, number, date and phone formatting, pixel
 * conversions, combinations, GBK-based initial letters, a triple-DES string encoder with a derived
 * key, NinePatch chunk bytes, shape bitmaps, and view, package and device queries. Most methods
 * stand alone; the chains are md5New and getMD5 hex-encoding through toHexString2, getCombination
 * dividing by getFactorial, getNinePatch building its chunk with getChunk and putInt, getPY
 * mapping each two-byte character through getWord, encode deriving its key with genCroptyKey, and
 * makeCircleBitmap masking a center-cropped image with makeDst. Besides the constant hex table,
 * the simpledate formatter is the one object every getDate call reuses.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	public static final String TAG = Tools.class.getName();

	/**
	 * Indexed by a nibble value 0–15, so each digit lookup needs an index already masked into that
	 * range.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Shared by every getDate call instead of being built per call; the pattern writes a
	 * four-digit year, two-digit month and day, each followed by its Chinese unit character.
	 */
	static SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * 字节数组转大写十六进制字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String toHexStringNew(byte[] b) {
		// Each byte yields exactly two characters, hence the capacity. Example: byte -1 is 0xFF; &
		// 0xf0 gives 0xF0, >>> 4 gives 15, 'F'; & 0x0f gives 15, 'F', so "FF". Masking before the
		// shift keeps the sign bits out of the index.
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// look up high nibble char
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			// look up low nibble char
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Same uppercase two-characters-per-byte encoding as toHexStringNew; both MD5 helpers call
	 * this one.
	 */
	public static String toHexString2(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// look up high nibble char
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			// look up low nibble char
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Hashes the UTF-8 bytes of s and returns 32 uppercase hex characters; if MD5 or UTF-8 is
	 * unavailable it returns "" instead.
	 */
	public static String md5New(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();
			return toHexString2(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same digest as md5New but lowercased; on any exception it returns the input text unchanged
	 * rather than "".
	 */
	public static String getMD5(String info) {
		String resultString = info;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(info.getBytes("UTF-8"));
			resultString = toHexString2(md.digest());
			resultString = resultString.toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}

	/**
	 * 将数字进行每三位整理
	 * 
	 * @param number
	 *            要整理的数字
	 * @return
	 */
	public static String splitNumber(String number) {
		String num = number;
		if (!isEmpty(number)) {
			String[] nums = number.split("\\.");
			num = "";
			if (nums.length > 0) {
				int leng = nums[0].length();
				for (int i = 0; i < leng; i++) {
					if (i != 0 && i % 3 == 0 && nums[0].charAt(leng - 1 - i) != '-') {
						num = "," + num;
					}
					num = nums[0].charAt(leng - 1 - i) + num;
				}
			}
			if (nums.length > 1) {
				num = num + "." + nums[1];
			}

		}
		return num;
	}

	/**
	 * Lowercase variant; 0xFF & b turns -1 into 255 ("ff"), and single-digit values get a leading
	 * zero, so 10 becomes "a" then "0a".
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			String str = Integer.toHexString(0xFF & b);
			while (str.length() < 2) {
				str = "0" + str;
			}
			hexString.append(str);
		}
		return hexString.toString();
	}

	/**
	 * 从总数n中取m个的不同组合的个数，即 n!/(m!(n-m)!) 不考虑顺序
	 */
	public static long getCombination(int m, int n) {
		if (n < m) { // 总数小于取出的数时，不能形成一个组合
			return 0;
		}
		long result = 1; // 存储结果
		int min;
		int max;
		if (m > n - m) {// 选择其中较大的一个，减少计算量
			max = m;
			min = n - m;
		} else {
			max = n - m;
			min = m;
		}
		for (int i = n; i > max; i--) {
			result = result * i;
		}
		result = result / getFactorial(min);
		return result;
	}

	/**
	 * 根据当前手机设备缩放 人性化的dip与px换算
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int getPixelByDip(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Truncates instead of rounding, so 3 dp at density 1.5 gives 4.
	 */
	public static int getPixelFByDip(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * 根据当前手机设备缩放 人性化的sp与px换算
	 * 
	 * @param context
	 * @param sp
	 * @return
	 */
	public static int getPixelBySp(Context context, int sp) {
		// scaledDensity follows the user's font-size setting, so the result changes with it; the
		// cast truncates.
		final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity);
	}

	/**
	 * 计算阶乘 n!=n*(n-1)!
	 */
	public static long getFactorial(int m) {
		long result = 1;
		for (int i = 1; i <= m; i++) {
			result = result * i;
		}
		return result;
	}

	/**
	 * yyyy-MM-dd 格式的日期转毫秒数，解析失败返回-1
	 * 
	 * @param date
	 * @return
	 */
	public static long convertTimeMillis(String date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = null;
		try {
			dt = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long timemills = -1;
		if (dt != null)
			timemills = dt.getTime();
		return timemills;
	}

	/**
	 * Copies in 512-byte chunks until read returns 0 or -1. A null stream gives null, and an
	 * IOException gives null with any partial data discarded. The stream is left open for the
	 * caller to close.
	 */
	public static byte[] inputStreamToBytes(InputStream is) {
		byte[] byteData = null;
		if (is != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int size = 512;
			byte[] buffer = new byte[size];
			int len = 0;
			try {
				while ((len = is.read(buffer, 0, size)) > 0) {
					os.write(buffer, 0, len);
				}
			} catch (IOException e) {
				return byteData;
			}
			byteData = os.toByteArray();
		}
		return byteData;
	}

	/**
	 * Null and zero length count as empty; whitespace does not.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Chosen over the CharSequence overload for String arguments; same result for the same text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	// 得到异常连栈信息
	public static String getStackTrace(Throwable throwable) {
		StackTraceElement[] elements;
		if (throwable != null && throwable.getStackTrace() != null) {
			elements = throwable.getStackTrace();
		} else {
			return null;
		}

		String tmpStr = "";
		for (int i = 0, length = elements.length; i < length; i++) {
			tmpStr += elements[i].toString();
			tmpStr += "\n";
		}
		return tmpStr;
	}

	/**
	 * Whole years from birthday to now. getYear counts from 1900 on both dates, so the offset
	 * cancels; the current year counts only once the birthday has come.
	 */
	public static int getAge(Date birthday, Date now) {
		int age = now.getYear() - birthday.getYear();
		// Same month with an earlier day still counts as before the birthday: birthday month 5 day
		// 20 against now month 5 day 19 subtracts one.
		if (now.getMonth() < birthday.getMonth()
				|| (now.getMonth() == birthday.getMonth() && now.getDate() < birthday.getDate()))
			age--;
		return age;
	}

	/**
	 * Reads fixed positions, so the text must be at least 19 characters shaped like
	 * yyyy?MM?dd?HH?mm?ss with one separator character at each of offsets 4, 7, 10, 13 and 16;
	 * shorter text or non-digits throw.
	 */
	public static Date GetDate(String sValue) {
		int year = Integer.parseInt(sValue.substring(0, 4));
		int month = Integer.parseInt(sValue.substring(5, 7));
		int day = Integer.parseInt(sValue.substring(8, 10));

		int hour = Integer.parseInt(sValue.substring(11, 13));
		int minute = Integer.parseInt(sValue.substring(14, 16));
		int second = Integer.parseInt(sValue.substring(17, 19));

		// Fields are taken as GMT+8 whatever the device zone is.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at 0, so month 1 becomes 0.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		// getInstance starts from the current time, so without this the current milliseconds would
		// leak into the result.
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		return date;
	}

	// String分隔出来String数组
	public static String[] Split(String src, int split) {
		Vector<String> temp = new Vector<String>();
		String tsrc = src;
		for (;;) {
			int index = tsrc.indexOf(split);
			if (index > 0) {
				String t = tsrc.substring(0, index);
				temp.addElement(t);

				tsrc = tsrc.substring(index + 1);
			} else if (index == 0) {
				temp.addElement("");
				tsrc = tsrc.substring(index + 1);
			} else {
				temp.addElement(tsrc);
				String[] r = new String[temp.size()];
				temp.copyInto(r);
				return r;
			}
		}
	}

	/**
	 * A null list gives a new empty list, and a quantity above the size returns the same list
	 * object unshuffled and unsorted. Otherwise it shuffles an index array, takes the first
	 * quantity indices, and returns those values in ascending order; a quantity of 0 or below
	 * gives an empty list.
	 */
	public static ArrayList<Integer> randomPick(ArrayList<Integer> array, int quantity) {
		if (array == null) {
			array = new ArrayList<Integer>();
			return array;
		}
		if (quantity > array.size()) {
			return array;
		}
		Integer[] buffers = new Integer[array.size()];
		for (int i = 0; i < buffers.length; i++) {
			buffers[i] = i;
		}
		int buffersLen = buffers.length;
		int tempInt = 0;
		Random random = new Random();
		// Each step swaps slot i with a random slot from i to the end, so every order of the
		// indices is equally likely.
		for (int i = 0; i < buffersLen; i++) {
			int idx = random.nextInt(buffersLen - i);
			tempInt = buffers[i + idx];
			buffers[i + idx] = buffers[i];
			buffers[i] = tempInt;
		}
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < quantity; i++) {
			result.add(array.get(buffers[i]));
		}
		Collections.sort(result, new Comparator<Integer>() {

			@Override
			public int compare(Integer object1, Integer object2) {
				if (object1 < object2) {
					return -1;
				} else if (object1.equals(object2)) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		array = result;
		return array;
	}

	/**
	 * Text that is not a number, or is "0", gives ""; otherwise the milliseconds are shown in the
	 * default time zone through the shared simpledate.
	 */
	public static String getDate(String millis) {
		long datemillis = 0;
		try {
			datemillis = Long.valueOf(millis);
		} catch (Exception e) {

		}

		String date = "";
		if (datemillis != 0) {
			Calendar ca = Calendar.getInstance();
			ca.setTime(new Date(datemillis));
			date = simpledate.format(ca.getTime());
		}
		return date;
	}

	/**
	 * Writes x low byte first: 10 becomes 0A 00 00 00 at index to index+3.
	 */
	static void putInt(byte[] bb, int index, int x) {
		int first = 0xff & x;
		int second = 0xff & (x >> 8);
		int third = 0xff & (x >> 16);
		int fourth = 0xff & (x >> 24);
		bb[index + 0] = (byte) first;
		bb[index + 1] = (byte) second;
		bb[index + 2] = (byte) third;
		bb[index + 3] = (byte) fourth;
	}

	/**
	 * 生成NinePatch所需的chunk数据
	 * 
	 * @param xDivs
	 *            X轴的比例
	 * @param yDivs
	 *            Y轴的比例
	 * @return
	 */
	public static byte[] getChunk(int[] xDivs, int[] yDivs) {
		byte numXDivs = (byte) xDivs.length;
		byte numYDivs = (byte) yDivs.length;
		byte numColors = (byte) ((numXDivs + 1) * (numYDivs + 1));
		int byteCount = 4 * (numXDivs + numYDivs + numColors) + 32;
		byte[] chunk = new byte[byteCount];
		chunk[0] = 0; // was translated
		chunk[1] = numXDivs;
		chunk[2] = numYDivs;
		chunk[3] = numColors;

		chunk[4] = chunk[5] = chunk[6] = chunk[7] = 0; // skip
		chunk[8] = chunk[9] = chunk[10] = chunk[11] = 0; // skip

		int pos = 12;
		int pading = 10;
		for (int i = 0; i < 4; i++) {
			putInt(chunk, pos, pading);
			pos += 4;
		}
		pos = 32;
		for (int i = 0; i < xDivs.length; i++) {
			putInt(chunk, pos, xDivs[i]);
			pos += 4;
		}
		for (int i = 0; i < yDivs.length; i++) {
			putInt(chunk, pos, yDivs[i]);
			pos += 4;
		}
		int divisor = 16777185 / numColors;

		for (int i = 0; i < numColors; i++) {
			putInt(chunk, pos, 1);
			pos += 4;
		}

		return chunk;
	}

	/**
	 * 得到一个width 和 height都自适应需要显示内容的区域图
	 * 
	 * @param bm
	 *            显示内容原图
	 * @param xValues
	 *            X轴可以拉伸的范围
	 * @param yValues
	 *            Y轴可以拉伸的范围
	 * @return
	 */
	public static NinePatch getNinePatch(Bitmap bm, int[] xValues, int[] yValues) {
		// The chunk comes from getChunk; the source name is left null.
		NinePatch img9Patch = new NinePatch(bm, getChunk(xValues, yValues), null);
		return img9Patch;
	}

	/**
	 * Encodes the trimmed text as GBK; a positive byte is copied as a one-byte character, and a
	 * negative byte starts a pair turned into one code for getWord. Adding 0x100 undoes the sign:
	 * bytes -80 and -95 become 176 and 161, giving 176*256+161 = 45217, which getWord maps to "A".
	 * Null or blank input gives "".
	 */
	public static String getPY(String chines) {
		String pinyinName = "";
		if (chines != null && chines.trim().length() != 0) {
			byte[] word;
			try {
				word = chines.trim().getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return pinyinName;
			} catch (RuntimeException e) {
				e.printStackTrace();
				return pinyinName;
			}

			for (int i = 0; i < word.length;) {

				if (word[i] > 0) {
					pinyinName += new String(word, i, 1);
					i++;
				} else {
					int b0 = (int) word[i] + (int) 0x100;
					int b1 = (int) word[i + 1] + (int) 0x100;
					int cnChar = (b0 * 0x100) + b1;
					pinyinName += getWord(cnChar);
					i += 2;
				}
			}
		}
		return pinyinName;
	}

	/**
	 * Tests the inclusive ranges in ascending order and returns the matching uppercase letter, or
	 * "?" for a code outside all of them; no range yields I, U or V.
	 */
	private static String getWord(int iCnChar/** 输入的汉字 */
	) {
		if (iCnChar >= 45217 && iCnChar <= 45252) {
			return "A";
		} else if (iCnChar >= 45253 && iCnChar <= 45760) {
			return "B";
		} else if (iCnChar >= 45761 && iCnChar <= 46317) {
			return "C";
		} else if (iCnChar >= 46318 && iCnChar <= 46825) {
			return "D";
		} else if (iCnChar >= 46826 && iCnChar <= 47009) {
			return "E";
		} else if (iCnChar >= 47010 && iCnChar <= 47296) {
			return "F";
		} else if (iCnChar >= 47297 && iCnChar <= 47613) {
			return "G";
		} else if (iCnChar >= 47614 && iCnChar <= 48118) {
			return "H";
		} else if (iCnChar >= 48119 && iCnChar <= 49061) {
			return "J";
		} else if (iCnChar >= 49062 && iCnChar <= 49323) {
			return "K";
		} else if (iCnChar >= 49324 && iCnChar <= 49895) {
			return "L";
		} else if (iCnChar >= 49896 && iCnChar <= 50370) {
			return "M";
		} else if (iCnChar >= 50371 && iCnChar <= 50613) {
			return "N";
		} else if (iCnChar >= 50614 && iCnChar <= 50621) {
			return "O";
		} else if (iCnChar >= 50622 && iCnChar <= 50905) {
			return "P";
		} else if (iCnChar >= 50906 && iCnChar <= 51386) {
			return "Q";
		} else if (iCnChar >= 51387 && iCnChar <= 51445) {
			return "R";
		} else if (iCnChar >= 51446 && iCnChar <= 52217) {
			return "S";
		} else if (iCnChar >= 52218 && iCnChar <= 52697) {
			return "T";
		} else if (iCnChar >= 52698 && iCnChar <= 52979) {
			return "W";
		} else if (iCnChar >= 52980 && iCnChar <= 53640) {
			return "X";
		} else if (iCnChar >= 53689 && iCnChar <= 54480) {
			return "Y";
		} else if (iCnChar >= 54481 && iCnChar <= 55289) {
			return "Z";
		} else
			return ("?");
	}

	/**
	 * Takes the UTF-8 bytes of src, splits the 24-byte key from genCroptyKey into three 8-byte
	 * keys, passes them to des.TripleDesEncrypt, and Base64-encodes the output. stamp must encode
	 * to 8–20 UTF-8 bytes; otherwise key0 is null and arraycopy throws NullPointerException.
	 */
	public static String encode(String src, String stamp) {
		DES des = new DES();
		String creditCardNo = "";
		try {
			byte[] temp = src.getBytes("utf-8");
			byte[][] key = new byte[3][8];
			byte[] key0 = genCroptyKey(DES.getNTESKey(), stamp);
			System.arraycopy(key0, 0, key[0], 0, 8);
			System.arraycopy(key0, 8, key[1], 0, 8);
			System.arraycopy(key0, 16, key[2], 0, 8);

			byte d[] = des.TripleDesEncrypt(key[0], key[1], key[2], temp);
			creditCardNo = Base64.encode(d);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return creditCardNo;
	}

	/**
	 * Mixes each of the 24 key bytes with stamp byte C[i % clen] + i, cycling the stamp bytes: AND
	 * when i % 3 is 0, OR when 1, XOR when 2. Example i=4: 4 % 3 is 1, so the result is
	 * encodeKeyA[4] | (C[4] + 4). A null key, an encoding failure or a wrong length gives null.
	 */
	public static byte[] genCroptyKey(byte[] encodeKeyA, String randomStrB) {

		if (encodeKeyA == null) {
			return null;
		}
		byte[] C = null;
		try {
			C = randomStrB.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		int clen = C.length;
		if (encodeKeyA.length != 24 || clen < 8 || clen > 20) {
			return null;
		}
		byte[] result = new byte[24];

		for (int i = 0; i < encodeKeyA.length; i++) {
			switch (i % 3) {
			case 0:
				result[i] = (byte) (encodeKeyA[i] & (C[i % C.length] + i));
				break;
			case 1:
				result[i] = (byte) (encodeKeyA[i] | (C[i % C.length] + i));
				break;
			case 2:
				result[i] = (byte) (encodeKeyA[i] ^ (C[i % C.length] + i));
				break;
			}
		}
		System.out.println("key=" + result.toString());
		return result;
	}

	public static int measureTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();

		// ascent is negative, so descent - ascent is the full glyph height; ceil plus 2 adds a
		// margin. Example ascent -28.3, descent 7.4: 35.7, ceil 36, result 38.
		return (int) (Math.ceil(fm.descent - fm.ascent) + 2);

	}

	/**
	 * Looks up this app's own package and returns only versionCode; the lookup exception passes to
	 * the caller.
	 */
	public static int getPackageVersionCode(Context context) throws PackageManager.NameNotFoundException {
		String pkgName = context.getPackageName();
		PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
		return info.versionCode;
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isEmailValid(String email) {
		boolean result = false;
		if (isEmpty(email)) {
			return result;
		} else if (email.contains("@") && email.contains(".")) {
			int idx = email.indexOf("@");
			if (idx == -1 || idx == 0 || idx == email.length() - 1) {
				return result;
			}
			idx = email.indexOf(".", idx);
			if (idx == -1 || idx == 0 || idx == email.length() - 1) {
				return result;
			}
			result = true;
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 根据TextView可以显示的最大行数,使多余的字符以"..."显示
	 * 
	 * @param view
	 * @param maxLine
	 */
	public static void truncateTextViewByMaxLine(final TextView view, final int maxLine) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (view.getLineCount() > maxLine) {
					int lineEndIndex = view.getLayout().getLineEnd(maxLine - 1);
					String text = view.getText().subSequence(0, lineEndIndex - 3) + "...";
					view.setText(text);
				}
			}
		});
	}

	/**
	 * 解析出要显示的手机号
	 * 
	 * @param phoneNum
	 *            手机号
	 * @return format手机号
	 */
	public static String parseSellPhoneNumber(String phoneNum) {
		String result = phoneNum;
		if (!isEmpty(phoneNum) && phoneNum.length() == 11) {
			String first = phoneNum.substring(0, 3);
			String seconde = phoneNum.substring(7, 11);
			result = first + "****" + seconde;
		}
		return result;
	}

	/**
	 * Keeps one decimal by cutting Float.toString output, not rounding: 2.56f gives "2.5". With
	 * needZero false a trailing ".0" is removed, so 3.0f gives "3".
	 */
	public static String floatToStr(float f, boolean needZero) {
		String s = f + "";
		int index = s.indexOf(".");
		if (index != -1 && s.length() > index + 1) {
			int dCount = 1;
			try {
				s = s.substring(0, index + 1 + dCount);
				if (!needZero) {
					if (".0".equals(s.subSequence(index, index + 2))) {
						s = s.substring(0, index);
					}
				}
			} catch (Exception e) {

			}
		}
		return s;
	}

	/**
	 * Null or unparsable text gives 0, so 0 cannot be told apart from a failure.
	 */
	public static float strToFloat(String str) {
		float value = 0;
		try {
			value = Float.parseFloat(str);
		} catch (Exception e) {
			value = 0;
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Same 0 on failure as strToFloat, without printing the trace.
	 */
	public static int strToInt(String str) {
		int value = 0;
		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	public static String currentTimeSection() {
		String time = "上午";

		Date date = new Date();
		int now = date.getHours();

		// Hours 6–11 give 上午, 12–17 give 下午, and 18–23 and 0–5 fall through to 晚上.
		if (now >= 6 && now < 12) {
			// 上午
			time = "上午";
		} else if (now >= 12 && now < 18) {
			time = "下午";
		} else {
			time = "晚上";
		}

		return time;
	}

	public static int getSreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Size of the default display in pixels.
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getSreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Joins entries as key=value separated by "&" in HashMap iteration order, without encoding,
	 * and logs them at verbose level under the tag "httpRequest"; a null map logs nothing.
	 */
	public static void printLog(HashMap<String, String> entities) {
		if (entities != null) {
			Iterator<String> iter = entities.keySet().iterator();
			boolean first = true;
			StringBuffer sb = new StringBuffer();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = entities.get(key);
				if (!first) {
					sb.append("&" + key + "=" + val);
				} else {
					sb.append(key + "=" + val);
					first = false;
				}
			}
			Log.v("httpRequest", "request parameter is " + sb.toString());
		}
	}

	/**
	 * 获取CPU名称
	 * 
	 * @return cpu名称
	 */
	public static String getCpuName() {
		// Reads only the first line of /proc/cpuinfo and returns the text after its first colon
		// and following whitespace; file errors give null, and the reader is closed in finally
		// either way.
		BufferedReader br = null;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {
			}
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 新建一个长方形的bitmap
	 * 
	 * @param w
	 * @param h
	 * @param color
	 * @return
	 */
	public static Bitmap makeRect(int w, int h, int color) {
		// Fills the whole w×h bitmap with color.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		c.drawRect(new Rect(0, 0, w, h), p);
		return bm;
	}

	/**
	 * A null or detached view is left alone; the parent is assumed to be a ViewGroup.
	 */
	public static void removeFromParent(View v) {
		if (v == null) {
			return;
		}
		if (v.getParent() != null) {
			ViewGroup viewGroup = (ViewGroup) v.getParent();
			viewGroup.removeView(v);
		}
	}

	/**
	 * 新建一个等边三角形的bitmap
	 * 
	 * @param edge
	 * @param color
	 * @param isFill
	 * @param isLower
	 * @return
	 */
	public static Bitmap makeTriangle(int edge, int color, boolean isFill, boolean isLower) {
		// Triangle height is edge·sin 60° truncated: edge 100 gives 86.6, so 86.
		int h = (int) (edge * Math.sin(Math.toRadians(60)));

		Bitmap bm = Bitmap.createBitmap(edge, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isFill) {
			p.setStyle(Paint.Style.FILL);
		} else {
			p.setStyle(Paint.Style.STROKE);
		}

		Path path = new Path();
		// isLower puts the flat edge on top and the apex at bottom center; otherwise the apex is
		// top center.
		if (isLower) {
			path.moveTo(0, 0);
			path.lineTo(edge, 0);
			path.lineTo(edge / 2, h);
			path.close();
		} else {
			path.moveTo(edge / 2, 0);
			path.lineTo(edge, h);
			path.lineTo(0, h);
			path.close();
		}
		p.setColor(color);
		c.drawPath(path, p);
		return bm;
	}

	/**
	 * Creates the directory, then joins the strings directly, so filepath must end with a
	 * separator: "dir/" + "a.png".
	 */
	public static File getFilePath(String filepath, String filename) {
		File screenshProofFile = null;
		Tools.makeRootDirectory(filepath);
		try {
			screenshProofFile = new File(filepath + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenshProofFile;
	}

	/**
	 * 生成文件夹
	 * 
	 * @param filePath
	 */
	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// mkdir makes only the last directory level, so the parent must already exist;
				// failures are ignored.
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null context or empty name gives false; a NameNotFoundException also gives false.
	 */
	public static boolean hasInstalled(Context ctx, String packgeName) {
		boolean result = false;
		if (ctx == null || isEmpty(packgeName)) {
			return result;
		}
		PackageInfo packageInfo = null;

		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(packgeName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("没有安装");
		} else {
			System.out.println("已经安装");
			result = true;
		}
		return result;
	}

	/**
	 * Formats the current time with the caller's pattern in the default locale and zone; this
	 * local formatter hides the simpledate field.
	 */
	public static String getDateStr(String df) {
		SimpleDateFormat simpledate = new SimpleDateFormat(df);
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		return simpledate.format(ca.getTime());
	}

	public static String getCurrentDateStr() {
		return getDateStr("yyyy年MM月dd日 HH:mm");
	}

	/**
	 * 画一个园形的bitmap
	 * 
	 * @param r
	 * @param isStroke
	 * @param stokeWidth
	 * @param a
	 * @param rr
	 * @param g
	 * @param b
	 * @return
	 */
	public static Bitmap makeCircle(int r, boolean isStroke, float stokeWidth, int a, int rr, int g, int b) {
		// The bitmap is 2r square with the circle centered at (r,r) with radius r, so in stroke
		// mode half the stroke width falls outside and is clipped.
		Bitmap bm = Bitmap.createBitmap(r * 2, r * 2, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isStroke) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(stokeWidth);
		} else {
			p.setStyle(Paint.Style.FILL);
		}
		p.setColor(Color.argb(a, rr, g, b));
		c.drawCircle(r, r, r, p);
		return bm;
	}

	/**
	 * 是否在滚动组件内
	 * 
	 * @param v
	 *            组件
	 * @param ev
	 * @return
	 */
	public static boolean isInScroll(View v, MotionEvent ev) {
		boolean result = false;
		if (v == null || ev == null) {
			return result;
		}
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		int posy = (int) ev.getRawY();
		int h = v.getHeight();
		if (posy > pos[1] && posy < pos[1] + h) {
			result = true;
		}
		return result;
	}

	/**
	 * 获取状态栏的高度
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getStatusBarHeight(Context ctx) {
		// Reads the status_bar_height id from com.android.internal.R$dimen by reflection and
		// resolves it to pixels; any failure leaves 0.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 把bm转成圆形
	 * 
	 * @param radius
	 *            半径
	 * @param src
	 *            原图
	 * @return
	 */
	public static Bitmap makeCircleBitmap(int radius, Bitmap src) {
		Bitmap result = null;
		if (src == null || radius <= 0) {
			return result;
		}
		Canvas canvas = new Canvas();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path mPath = new Path();
		paint.setAntiAlias(true);
		result = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(result);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		Bitmap destBmp = getScaledCenterBitmap(radius, src);
		if (src.getWidth() > src.getHeight()) {
			// The short side is scaled to 2r and the long side offset by half its excess. Example
			// 400×200 with radius 50: 200×100, drawn at x -50, so the middle 100 columns fill the
			// canvas.
			Bitmap dst = Bitmap.createScaledBitmap(src, radius * 2 * src.getWidth() / src.getHeight(), radius * 2, true);
			canvas.drawBitmap(dst, -(dst.getWidth() - dst.getHeight()) / 2, 0, paint);
		} else {
			Bitmap dst = Bitmap.createScaledBitmap(src, radius * 2, radius * 2 * src.getHeight() / src.getWidth(), true);
			canvas.drawBitmap(dst, 0, -(dst.getHeight() - dst.getWidth()) / 2, paint);
		}

		canvas.drawBitmap(destBmp, 0, 0, paint);

		// DST_IN keeps the drawn pixels only where the mask is opaque, which clears everything
		// outside the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawBitmap(makeDst(radius), 0, 0, paint);

		// Clears the transfer mode so later draws with this paint are normal.
		paint.setXfermode(null);

		return result;
	}

	/**
	 * Same center crop as makeCircleBitmap, drawn into its own 2r square bitmap.
	 */
	private static Bitmap getScaledCenterBitmap(int radius, Bitmap src) {
		Bitmap result = null;
		if (src == null || radius <= 0) {
			return result;
		}
		Canvas canvas = new Canvas();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path mPath = new Path();
		paint.setAntiAlias(true);
		result = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(result);
		if (src.getWidth() > src.getHeight()) {
			Bitmap dst = Bitmap.createScaledBitmap(src, radius * 2 * src.getWidth() / src.getHeight(), radius * 2, true);
			canvas.drawBitmap(dst, -(dst.getWidth() - dst.getHeight()) / 2, 0, paint);
		} else {
			Bitmap dst = Bitmap.createScaledBitmap(src, radius * 2, radius * 2 * src.getHeight() / src.getWidth(), true);
			canvas.drawBitmap(dst, 0, -(dst.getHeight() - dst.getWidth()) / 2, paint);
		}
		return result;
	}

	/**
	 * Opaque white disc on a transparent square; under DST_IN only its alpha matters.
	 */
	private static Bitmap makeDst(int radius) {
		Bitmap bm = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(255, 255, 255, 255));
		c.drawCircle(radius, radius, radius, p);
		return bm;
	}

	/**
	 * Always two decimals and at least one integer digit, using DecimalFormat's default half-even
	 * rounding: 0.125 gives "0.12"; the decimal separator follows the default locale.
	 */
	public static String getDoubleRound(Double in) {
		DecimalFormat df = new DecimalFormat("#0.00");
		StringBuffer sb = new StringBuffer();
		FieldPosition hp = new FieldPosition(0);
		return df.format(in, sb, hp).toString();
	}
}
