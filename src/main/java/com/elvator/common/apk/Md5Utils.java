/*
 * Computes a file's MD5 digest as lowercase hex, returning null if opening or reading fails.
 */
package com.elvator.common.apk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils 
{
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5File(String path) 
	{
		byte[] buffer = new byte[1024];
		try 
		{
			InputStream is = new FileInputStream(path);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
			// feeds the digest.
			for (int n = 0; (n = is.read(buffer)) > 0;) {
				md5.update(buffer, 0, n);
			}
			is.close();
			byte[] digest = md5.digest();
			return (toHexString(digest));
		} 
		catch (Exception e) 
		{
			System.out.println("error");
			return null;
		}
	}

	public static String toHexString(byte[] bytes) 
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) 
		{
			// Each byte gives its high nibble then its low one, so byte 0xAB becomes "ab"; an
			// empty array gives an empty string.
			sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}
}
