/*
 * Turns log fields into Base64 ciphertext and back through the CryptographicFactory core with
 * algorithm code 202. Both directions pass the caller's key through key(), which uses the
 * per-install key whenever the given array is empty, so an empty array means "use the stored key".
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.CryptographicFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 随机对称密钥和风控日志字段的 SM4 加解密 (密文为 Base64)。
 * secretKey 是本次安装的日志密钥: 首次在 getSymmAlgorithmSYMSM4/symmAlgorithmSYMSM4 收到空密钥时,
 * 从应用文件目录的 secret.key 读取, 没有则生成并保存。
 */
public class EncryptionUtil {

    /**
     * Filled only as a side effect of key(); it stays empty until the first empty-key call, and
     * each such call reloads it from the file or generates it again.
     */
    public static String secretKey = "";

    /**
     * 16 位随机字符 (数字和字母), 其字节即 AES/SM4 密钥
     */
    public static String getAutoCreateAESKey() {
        // Converts the core's 16 random bytes into a String with the platform default charset; the
        // key actually used later is this string's getBytes().
        return new String(CryptographicFactory.getCryLib().GetRandom(16));
    }

    /**
     * 加密后存入日志库
     */
    public static String getSymmAlgorithmSYMSM4(Context context, byte[] key, String plain) {
        try {
            // plain is encoded as UTF-8. A null result from the core gives null, but a null plain
            // throws NullPointerException out of the method, because only the encoding exception
            // is caught.
            byte[] cipher = CryptographicFactory.getCryLib().SymEncrypt(202, key(context, key), plain.getBytes("UTF-8"));
            return cipher == null ? null : Base64.encodeToString(cipher, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 读出日志库时解密
     */
    public static String symmAlgorithmSYMSM4(Context context, byte[] key, String cipher) {
        try {
            // A cipher that is not valid Base64 makes Base64.decode throw
            // IllegalArgumentException, which is not caught here.
            byte[] plain = CryptographicFactory.getCryLib().SymDecrypt(202, key(context, key), Base64.decode(cipher, Base64.NO_WRAP));
            return plain == null ? null : new String(plain, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * synchronized so that two first-time callers cannot both generate a key and write different
     * ones to the file.
     */
    private static synchronized byte[] key(Context context, byte[] key) {
        // A non-empty key is used as given and the file is never touched.
        if (key.length > 0) {
            return key;
        }
        File f = new File(context.getFilesDir(), "secret.key");
        try {
            if (f.exists()) {
                // The buffer is sized by the file length, and its bytes become the key text.
                byte[] b = new byte[(int) f.length()];
                InputStream in = new FileInputStream(f);
                in.read(b);
                in.close();
                secretKey = new String(b);
            } else {
                // On the first run, generates a key and saves it so that later sessions can
                // decrypt the log fields written earlier.
                secretKey = getAutoCreateAESKey();
                OutputStream out = new FileOutputStream(f);
                out.write(secretKey.getBytes());
                out.close();
            }
        } catch (Exception e) {
            // An I/O failure is only logged, and whatever secretKey holds at that point is
            // returned.
            GetLog.ShowLog("EncryptionUtil", "secret key:" + e, "E");
        }
        return secretKey.getBytes();
    }
}
