/*
 * Static helpers: a rolling message id, hex and byte conversions, SSID quote handling, zero-padded
 * CRC32 strings, and AES/ECB encryption keyed by a string.
 */
package com.dravefen.apconfiglib;

import android.text.TextUtils;

import java.security.Key;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串工具类
 */
public class StringUtil {
	/**
	 * Last id handed out; every message builder shares it.
	 */
	private static int msgId = 0;

	/**
	 * Increments, then wraps so ids run 1 to 255 and are never 0: after 255 the next call returns
	 * 1.
	 */
	public static int getMsgId() {
		msgId++;
		if (msgId >= 256) {
			msgId = 1;
		}
		return msgId;
	}
	
	/**
	 * bytes转换成十六进制字符串
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder("");
		// Null or empty input returns null, not an empty string.
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			// Masking to 0..255 stops negative bytes from printing as ffffffxx; a single hex digit
			// gets a leading 0, e.g. byte 0x0A gives 0A.
			int v = b[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString().toUpperCase();
	}

	public static String bytesToHexString(byte[] b, int offset, int length) {
		byte[] b_temp = new byte[length];
		// offset and length must lie inside b, or arraycopy throws.
		System.arraycopy(b, offset, b_temp, 0, length);
		return bytesToHexString(b_temp);
	}
	
	/**
	 * 添加双引号
	 */
	public static String addDoubleQuotes(String str) {
		// Returns str unchanged when it is empty, starts with a double quote, or ends with a
		// single quote; otherwise wraps it, e.g. home becomes "home".
		if (TextUtils.isEmpty(str) || str.startsWith("\"") || str.endsWith("'"))
			return str;
		StringBuilder sbString = new StringBuilder();
		sbString.append("\"").append(str).append("\"");
		return sbString.toString();
	}

	private static byte charToByte(char c) {
		// Returns the char's position in the uppercase hex digits; a non-hex char gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Uppercasing lets lowercase digits match charToByte.
		hexString = hexString.toUpperCase(Locale.getDefault());
		// Two chars make one byte; an odd trailing char is dropped, e.g. 1A2 gives the single byte
		// 0x1A.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	
	public static int twoBytesToInt(byte[] bytes, int someIndex) {
		// Big-endian: bytes[someIndex] is the high byte and the next one the low byte, giving
		// 0..65535, e.g. 0x01, 0x02 gives 258.
		return ((bytes[someIndex] << 8) & 0xff00) | (bytes[someIndex + 1] & 0xff);
	}
	
	public static String removeDoubleQuotes(String str) {
		if (str == null)
			return null;
		// Strips only when both ends are double quotes, so a lone quote comes back as is.
		if (str.length() > 1 && str.charAt(0) == '"'
				&& str.charAt(str.length() - 1) == '"') {
			str = str.substring(1, str.length() - 1);
		}
		return str;
	}
	
	public static String getCrc32(byte[] data){
		if(data == null){
			return null;
		}
		CRC32 crc32 = new CRC32();
		crc32.update(data);
		String crcData=Long.toHexString(crc32.getValue()).toUpperCase();
		StringBuilder sb = new StringBuilder();
		// Long.toHexString drops leading zeros; padding restores 8 digits, e.g. 1234ABC becomes
		// 01234ABC.
		int zeroCount = 8-crcData.length();
		for(int i=0; i<zeroCount; i++){
			sb.append("0");
		}
		sb.append(crcData);
		return sb.toString();
	}
	
	private static final String KEY_ALGORITHM = "AES";
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";// 默认的加密算法
	
	public static byte[] decrypt(byte[] data, String key) {
		try {
			// The key string's default-charset bytes become the AES key, so they must be 16, 24 or
			// 32 bytes long or init throws.
			Key k = toKey(key.getBytes());
			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, k);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any failure, such as a bad key or bad padding, is printed and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] encrypt(byte[] data, String key) {
		try {
			Key k = toKey(key.getBytes());
			Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, k);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static Key toKey(byte[] key) {
		return new SecretKeySpec(key, KEY_ALGORITHM);
	}
}
