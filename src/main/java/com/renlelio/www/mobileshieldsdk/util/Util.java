/*
 * Static helpers for the shield SDK: Base64 decoding of a string, conversions between byte arrays
 * and hex text, byte array joining, reading a file into memory, counting substrings, shifting a
 * compact timestamp and two regex checks. The helpers are independent of each other and share no
 * inputs.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static Util instance;//单例

    public static Util getInstance() {//判空
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /**
     * Reads the string's bytes in 1024-byte chunks, joins them as UTF-8 text, Base64-decodes the
     * result with default flags and builds the output with the platform charset.
     */
    public String StringDecode(String temp) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(temp.getBytes());
        StringBuffer outTemp = new StringBuffer();
        byte[] buff = new byte[1024];
        while (true) {
            int len = in.read(buff);
            if (-1 == len) {
                break;
            } else {
                outTemp.append(new String(buff, 0, len, "UTF-8"));
            }
        }
        in.close();
        byte[] decodeData = Base64.decode(outTemp.toString(), 0);
        temp = new String(decodeData);
        return temp;
    }

    /*
    byte[] 转16进制字符串
    */
    public static String getHexString(byte[] b, int len) {
        String result = "";
        for (int i = len; i < b.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero:
            // 0x0A gives "10a", then "0a". The output is lower case.
            result += (Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
        }
        return result;
    }

    /*
    指定位置byte[] 转字符串
     */
    public static String getHexString(byte[] b, int len1, int len2) {
        String result = "";
        for (int i = len1; i < len1 + len2; i++) {
            result += (Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
        }
        return result;
    }

    /*
    16进制转byte[]
     */
    public static byte[] HexStringToBytes(String info) {
        info = info.toUpperCase();
        // If a quote appears, the text after it is kept and the last character is dropped:
        // x"0A1B" and "0A1B" become 0A1B.
        int p = info.indexOf('"');
        if (p >= 0) {
            info = info.substring(p + 1, info.length() - 1);
        }
        // An odd number of characters drops the last one, since the length is halved with integer
        // division.
        byte[] result = new byte[info.length() / 2];
        for (int i = 0; i < result.length; i++) {
            char c1 = info.charAt(i * 2);
            char c2 = info.charAt(i * 2 + 1);
            // Subtracting 48 maps '0'-'9' to 0-9; letters land above 9 and lose 7 more, so 'A'
            // (65) gives 17 and then 10. Example "0A1B" gives {0x0A, 0x1B}. Characters that are
            // not hex are not rejected.
            byte b1 = (byte) (c1 - 48);
            if (b1 > 9) b1 = (byte) (b1 - 7);
            byte b2 = (byte) (c2 - 48);
            if (b2 > 9) b2 = (byte) (b2 - 7);
            result[i] = (byte) (b1 * 16 + b2);
        }
        return result;
    }

    /*
    byte[] 的合并
  */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /*
      把文件转换成二进制数组
  */
    public static byte[] File2Bytes(File file) {
        int byte_size = 1024;
        byte[] b = new byte[byte_size];
        ByteArrayOutputStream bos = null;
        try {
            FileInputStream fs = new FileInputStream(file);
            bos = new ByteArrayOutputStream(byte_size);
            for (int len; (len = fs.read(b)) != -1; ) {
                bos.write(b, 0, len);
            }
            fs.close();
            bos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwritten at every recursion level; callers get the count from the return value.
     */
    private static int counter = 0;

    /**
     * Counts non-overlapping matches by cutting the text after each match and recursing. Example
     * "abab" with "ab": the match at 0 leaves "ab", which leaves "", so the result is 1 + 1 + 0 =
     * 2.
     */
    public static int countStr(String str, String searchKey) {
        if ((str.indexOf(searchKey) == -1) || (str.indexOf(searchKey) == -1))
            return 0;
        counter = 1 + countStr(str.substring(str.indexOf(searchKey) + searchKey.length()), searchKey);
        return counter;
    }

    /**
     * 时间转换（yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss，并加8小时）
     */
    public static String changeTime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An unparseable input throws ParseException; both formats use the default time zone.
        Date date = sdf.parse(time);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        // Adding 8 hours can move the date: a time of 16:00:00 comes out as 00:00:00 on the
        // following day.
        cal.add(Calendar.HOUR, 8);
        return sdf1.format(cal.getTime());
    }

    /**
     * checking the Chinese phone number
     */
    public static boolean isMobileNO(String mobiles) {
        // Null and empty input return false without running the pattern.
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Needs exactly 11 digits made of a listed three-digit prefix and 8 more digits; an
        // 11-digit string starting 138 matches, one starting 140 does not.
        return mobiles.matches("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,2,5-9])|(17[6,7]))\\d{8}$");
    }

    // matches a colour string such as #RGB or #RRGGBB
    public static boolean isMobileNO_tone(String mobiles) {
        Pattern p = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
