/*
 * Turns a string or byte array into its MD5 digest written as text, two characters per byte taken
 * from hexDigits. One MessageDigest is created in the static block and shared by every call;
 * digest() feeds it the bytes, and the digest call resets it for the next use.
 */
package in.sunny.styler.widget.hash.md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
  protected static MessageDigest messageDigest = null;

  protected static char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

  public static String digestString(String text)
  {
    // getBytes() with no argument encodes with the platform default charset.
    return digest(text.getBytes());
  }

  public static String digest(byte[] bytes) {
	
    messageDigest.update(bytes);
    return toHexString(messageDigest.digest());
  }

  private static String toHex(byte[] bytes, int oriOff, int oriLen) {
	  StringBuffer buffer = new StringBuffer(oriLen * 2);
	  int n = oriOff + oriLen;
	  for (int i = oriOff; i < n; i++)
	      appendHex(bytes[i], buffer);
	    return buffer.toString();
	  }

  private static void appendHex(byte oriByte, StringBuffer desStrbuff){
    // High nibble first: byte 0x3C gives index 3, then index 12. Masking with 0xF0 before the
    // shift drops the sign bits of negative bytes.
    char c1 = hexDigits[((oriByte & 0xF0) >> 4)];
    char c2 = hexDigits[(oriByte & 0xF)];
    desStrbuff.append(c1);
    desStrbuff.append(c2);
  }

  private static String toHexString(byte[] bytes) {
    return toHex(bytes, 0, bytes.length);
  }

  static
  {
    try {
      messageDigest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException ex) {
      System.err.println(Md5Util.class.getName() + "MessageDigest MD5Util");
      ex.printStackTrace();
    }
  }
}
