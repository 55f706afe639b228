/*
 * Implements the software core with BouncyCastle, keeping each container as a Properties file
 * under dir. load reads the file and save rewrites it whole, so salts, PIN verifiers, try counts
 * and sealed keys persist between calls. Signing and decryption go through key(), which runs
 * CheckPin, reloads the container and unseals the private key with the AES key derived from the
 * PIN and the container's salt. InitSoComponent must come first, because dir stays null until
 * then. Public keys pass through pub(), which accepts several encodings. byte[] results are null
 * on failure through fail, and most int results are -1.
 */
package com.renlelio.SecureCredential.CoreComponent;

import android.util.Base64;

import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.SecuritySm2;

import platform.net.ssl.ServerSetting;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECKey;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 软件密码核心 (coreType 1), 用 BouncyCastle 完成运算。
 * 密钥容器存在 InitSoComponent 给出的应用文件目录下的 softcore 目录里, 每个容器一个文件:
 * PIN码的加盐校验值 (调用方传入 Base64(SM3(PIN)))、剩余次数、签名密钥对、导入的加密私钥和证书;
 * 私钥以由PIN码导出的密钥加密存放。
 * 同目录下的 device.key 是本机设备密钥 (报文签名 SHA1withRSA); 平台证书来自 ServerSetting
 * (报文加密为 PKCS#7 数字信封, 响应验签)。SM2 签名为 DER 编码, SM2 密文为 C1C3C2。
 * 返回码: 0 成功, -1 失败, -13 PIN码错误, -50 PIN码已锁, -301 算法或结构不支持 (SM1 等; 应用校验, 软件核心里没有可比对的指纹)。
 */
public class SoftMethods implements CryptographicLib {
    private static final String TAG = "SoftMethods";
    /**
     * One provider instance is handed to every getInstance call, so BouncyCastle algorithms
     * resolve without registering the provider globally.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Curve parameters for the hand-written SM2 math in SignDataWithNoHash and
     * VerifySigDataWithNoHash, which need n and G directly.
     */
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    /**
     * Shared source for key pairs, salts, IVs, nonces and GetRandom.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Number of wrong PINs allowed before a container locks. A correct PIN or UnLockPin restores
     * this count.
     */
    private static final int MAX_TRIES = 6;
    /**
     * Parallel to DN_OIDS: the index of a subject name selects its OID, e.g. organizationName at
     * index 2 maps to BCStyle.O, so both arrays must keep the same order.
     */
    private static final String[] DN_NAMES = {"commonName", "organizationalUnitName", "organizationName",
            "localityName", "stateOrProvinceName", "countryName"};
    private static final ASN1ObjectIdentifier[] DN_OIDS = {BCStyle.CN, BCStyle.OU, BCStyle.O, BCStyle.L, BCStyle.ST, BCStyle.C};
    /**
     * Created lazily by getInstance under the class lock, so all callers share one dir and one
     * apkPath.
     */
    private static SoftMethods methods = null;

    /**
     * Null until InitSoComponent. While it is null, file() yields null so containers read as
     * missing, and own() throws.
     */
    private File dir;
    /**
     * The file hashed by GetAppFingerprint.
     */
    private String apkPath;

    private SoftMethods() {
    }

    public static synchronized SoftMethods getInstance() {
        if (methods == null) {
            methods = new SoftMethods();
        }
        return methods;
    }

    // ---------- 组件与随机数 ----------

    @Override
    public int InitSoComponent(String appId, String path, String phoneId, String apkPath) {
        // Only path and apkPath are kept. Calling again points the core at the new directory.
        dir = new File(path, "softcore");
        this.apkPath = apkPath;
        // Returns 0 when the directory already exists or was just created.
        return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    @Override
    public int CloseSoComponent(String paramString) {
        // Keeps dir and apkPath as they are and closes nothing.
        return 0;
    }

    @Override
    public String getLibVersion() {
        return "1.0.0";
    }

    /** 随机字符串 (数字和字母), 用作容器标识、交易流水号和对称密钥 */
    @Override
    public byte[] GetRandom(int length) {
        // Each byte is one of these 62 ASCII characters, so the result is printable. A negative
        // length yields an empty array.
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        byte[] out = new byte[Math.max(length, 0)];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) chars.charAt(RANDOM.nextInt(chars.length()));
        }
        return out;
    }

    @Override
    public byte[] GetHash(int algorithm, byte[] data) {
        // The index is algorithm minus 301, e.g. 303 selects SHA-256. Any other code goes out of
        // range, and the catch turns that into null.
        String[] names = {"SM3", "SHA-1", "SHA-256", "MD5"};
        try {
            return MessageDigest.getInstance(names[algorithm - 301], BC).digest(data);
        } catch (Exception e) {
            return fail("GetHash", e);
        }
    }

    /** 应用指纹: 安装包文件的摘要 (十六进制) */
    @Override
    public String GetAppFingerprint(int algorithm, String packageName, int position) {
        try {
            // The whole installation file is read into memory, and a null or unreadable apkPath
            // ends in null. An SM3 digest gives 64 hex characters.
            byte[] hash = GetHash(algorithm, read(new File(apkPath)));
            return hash == null ? null : Hex.toHexString(hash).toUpperCase();
        } catch (Exception e) {
            return fail("GetAppFingerprint", e);
        }
    }

    @Override
    public int CheckApp(int position, int algorithm, String caller, String containerId) {
        return -301;
    }

    // ---------- 容器与PIN码 ----------

    @Override
    public synchronized int CheckPin(String pin, String containerName) {
        try {
            // A missing container gives -1 without touching any counter.
            Properties c = load(containerName);
            if (c == null) {
                return -1;
            }
            int left = Integer.parseInt(c.getProperty("tries"));
            // A locked container returns -50 before the PIN is derived, so further tries change
            // nothing.
            if (left <= 0) {
                return -50;
            }
            // Compares the stored Base64 verifier with the first half of the PBKDF2 output for the
            // offered PIN.
            boolean right = c.getProperty("pin").equals(verifier(derive(pin, c)));
            // Example: with 6 tries left, a wrong PIN stores 5 and returns -13. With 1 left, a
            // wrong PIN stores 0 and returns -50. Any correct PIN stores 6 and returns 0.
            left = right ? MAX_TRIES : left - 1;
            c.setProperty("tries", String.valueOf(left));
            // The new count is written back at once, so it persists whichever way the caller goes
            // on.
            save(containerName, c);
            return right ? 0 : left > 0 ? -13 : -50;
        } catch (Exception e) {
            GetLog.ShowLog(TAG, "CheckPin:" + e, "E");
            return -1;
        }
    }

    /** {状态, 最大次数, 剩余次数}, 容器不存在时为 null */
    @Override
    public synchronized int[] GetPINInfo(String containerName) {
        Properties c = load(containerName);
        // Status is always 0, e.g. after two wrong PINs this gives {0, 6, 4}.
        return c == null ? null : new int[]{0, MAX_TRIES, Integer.parseInt(c.getProperty("tries"))};
    }

    @Override
    public synchronized int ModifyUserPin(String oldPin, String newPin, String containerName) {
        // A wrong old PIN costs a try, and its -13 or -50 is returned unchanged.
        int ret = CheckPin(oldPin, containerName);
        if (ret == 0) {
            try {
                // Reloaded because CheckPin has just rewritten the file. The salt stays, so the
                // old and new keys differ only by PIN.
                Properties c = load(containerName);
                byte[] oldKey = derive(oldPin, c);
                byte[] newKey = derive(newPin, c);
                // Each sealed key present is unsealed with the old key and resealed with a fresh
                // IV under the new one. esk exists only after an import.
                for (String name : new String[]{"sk", "esk"}) {
                    if (c.getProperty(name) != null) {
                        seal(c, name, unseal(c, name, oldKey), newKey);
                    }
                }
                // The verifier changes together with the keys and is written in one save, so an
                // exception before this point leaves the file on the old PIN.
                c.setProperty("pin", verifier(newKey));
                ret = save(containerName, c);
            } catch (Exception e) {
                GetLog.ShowLog(TAG, "ModifyUserPin:" + e, "E");
                ret = -1;
            }
        }
        return ret;
    }

    @Override
    public synchronized int UnLockPin(String containerName) {
        // Resets the counter without any PIN, so it also lifts a -50 lock.
        Properties c = load(containerName);
        if (c == null) {
            return -1;
        }
        c.setProperty("tries", String.valueOf(MAX_TRIES));
        return save(containerName, c);
    }

    @Override
    public int DeleteContainer(String containerName) {
        File f = file(containerName);
        // Returns 0 when there is nothing to delete, including before InitSoComponent. It returns
        // -1 only when deletion fails.
        return f == null || !f.exists() || f.delete() ? 0 : -1;
    }

    public int DeleteBussinessInfo(String containerName) {
        return DeleteContainer(containerName);
    }

    @Override
    public int DestroyAllKeys() {
        // Only .ctn files are removed, so device.key remains. The first failed delete stops the
        // loop with -1, with earlier files already removed.
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".ctn") && !files[i].delete()) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public byte[] ExportPublicKey(String containerName, boolean sign) {
        Properties c = load(containerName);
        try {
            // Needs no PIN. sign false picks the imported encryption certificate when there is
            // one, otherwise the stored signing key pk. raw returns the 64-byte X||Y for SM2.
            return c == null ? null : raw(pub(Base64.decode(c.getProperty(!sign && c.getProperty("ecert") != null ? "ecert" : "pk"), 2)));
        } catch (Exception e) {
            return fail("ExportPublicKey", e);
        }
    }

    // ---------- 密钥对与CSR ----------

    @Override
    public byte[] GenKeyPair(int algorithm, String pin, String containerName) {
        try {
            // newKeyPair writes a fresh file, so an existing container of that name loses its keys
            // and try count.
            return raw(newKeyPair(algorithm, pin, containerName).getPublic());
        } catch (Exception e) {
            return fail("GenKeyPair", e);
        }
    }

    /** subject 形如 "commonName,张三;organizationName,单位;countryName,CN" */
    @Override
    public byte[] GenCSR(int algorithm, String pin, String subject, String containerName) {
        try {
            // Overwrites the same way GenKeyPair does, and the request is signed with the new
            // private key.
            KeyPair kp = newKeyPair(algorithm, pin, containerName);
            return csr(kp.getPublic(), kp.getPrivate(), subject);
        } catch (Exception e) {
            return fail("GenCSR", e);
        }
    }

    @Override
    public byte[] GenCSRByExistKeyPair(int algorithm, String pin, String subject, String keyIndex, String containerName) {
        try {
            // key() checks the PIN. The request reuses the stored public key and takes its
            // signature algorithm from the key type.
            PrivateKey key = key(containerName, pin, false);
            return key == null ? null : csr(pub(Base64.decode(load(containerName).getProperty("pk"), 2)), key, subject);
        } catch (Exception e) {
            return fail("GenCSRByExistKeyPair", e);
        }
    }

    // ---------- 签名与验签 ----------

    @Override
    public byte[] SignData(int algorithm, byte[] data, String pin, String containerName) {
        try {
            // Uses SM3withSM2 or SHA1withRSA according to the key type. A wrong PIN returns null
            // after CheckPin has used up a try.
            PrivateKey key = key(containerName, pin, false);
            return key == null ? null : sign(key, data);
        } catch (Exception e) {
            return fail("SignData", e);
        }
    }

    /** P1 格式即不带结构的签名值, 与 SignData 相同 */
    @Override
    public byte[] SignDataFormatP1(int algorithm, byte[] data, String pin, String containerName) {
        return SignData(algorithm, data, pin, containerName);
    }

    /** 对调用方给出的摘要签名: SM2 直接以 data 为 e, RSA 为 NONEwithRSA */
    @Override
    public byte[] SignDataWithNoHash(int algorithm, byte[] data, String pin, String containerName) {
        try {
            PrivateKey key = key(containerName, pin, false);
            if (key == null) {
                return null;
            } else if (!(key instanceof ECKey)) {
                return sign("NONEwithRSA", key, data);
            }
            // d is the private scalar. data is read as an unsigned integer e without truncation.
            BigInteger n = SM2.getN(), d = ((ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(key)).getD();
            BigInteger e = new BigInteger(1, data), k, r, s;
            do {
                // The nonce k is drawn from 1 to n-1 for each attempt.
                k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
                // r = (e + x1) mod n, where x1 is the x coordinate of kG.
                r = e.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
                // s = (1 + d)^-1 (k - r d) mod n.
                s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            } while (r.signum() == 0 || r.add(k).equals(n) || s.signum() == 0);
            // The output is the DER SEQUENCE of r and s, the same form SignData produces for SM2.
            return StandardDSAEncoding.INSTANCE.encode(n, r, s);
        } catch (Exception e) {
            return fail("SignDataWithNoHash", e);
        }
    }

    /**
     * 验签, 参数次序为 (签名值, 公钥, 原文), 即 BaseService 经 AsymmAlgorithm.verifySignature 传入的次序;
     * key 为证书、公钥 (SM2 为 64 字节 X||Y, RSA 为 DER) 或其 Base64 文本
     */
    @Override
    public int VerifySigData(int algorithm, byte[] signature, byte[] key, byte[] data) {
        try {
            // sigAlg picks SM3withSM2 or SHA1withRSA from the parsed key. Any parse error returns
            // -1, just as a bad signature does.
            PublicKey pub = pub(key);
            return verify(sigAlg(pub), pub, data, signature);
        } catch (Exception e) {
            GetLog.ShowLog(TAG, "VerifySigData:" + e, "E");
            return -1;
        }
    }

    @Override
    public int VerifySigDataWithNoHash(int algorithm, byte[] key, byte[] hash, byte[] signature) {
        try {
            PublicKey pub = pub(key);
            if (!(pub instanceof ECKey)) {
                // RSA compares hash with the value recovered from the PKCS#1 v1.5 block.
                return verify("NONEwithRSA", pub, hash, signature);
            }
            BigInteger n = SM2.getN();
            // signature must be the DER SEQUENCE of r and s.
            BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, signature);
            // t = (r + s) mod n, and a zero t rejects the signature.
            BigInteger t = rs[0].add(rs[1]).mod(n);
            ECPoint q = ((ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(pub)).getQ();
            // Computes sG + tQ in one pass. Its x coordinate added to e, mod n, must reproduce r.
            ECPoint p = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), rs[1], q, t).normalize();
            boolean ok = t.signum() != 0 && new BigInteger(1, hash).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(rs[0]);
            return ok ? 0 : -1;
        } catch (Exception e) {
            GetLog.ShowLog(TAG, "VerifySigDataWithNoHash:" + e, "E");
            return -1;
        }
    }

    // ---------- 非对称加解密 ----------

    @Override
    public byte[] ExtPubKeyEncrypt(int algorithm, byte[] pubKey, byte[] data) {
        try {
            // The key type alone picks SM2 (C1C3C2) or RSA PKCS#1 v1.5.
            return asym(true, pub(pubKey), data);
        } catch (Exception e) {
            return fail("ExtPubKeyEncrypt", e);
        }
    }

    /** 用容器私钥解密, 容器导入过加密密钥对时用加密私钥 */
    @Override
    public byte[] DecryptData(int algorithm, String pin, byte[] data, String containerName) {
        try {
            // enc true prefers the imported encryption key esk over the signing key sk.
            PrivateKey key = key(containerName, pin, true);
            return key == null ? null : asym(false, key, data);
        } catch (Exception e) {
            return fail("DecryptData", e);
        }
    }

    public byte[] DecryptByBusinessKey(int algorithm, String pin, byte[] encData, String containerName, String keyContainer) {
        // keyContainer is not passed on, and containerName picks the key.
        return DecryptData(algorithm, pin, encData, containerName);
    }

    public byte[] SignByBusinessKey(int mode, byte[] data, int certType, String pin, String key, String cert) {
        // key is used as the container name, and certType and cert are not passed on.
        return SignData(mode, data, pin, key);
    }

    // ---------- 对称加解密 (201 AES, 202 SM4; 不带IV为ECB, 带IV为CBC, PKCS7填充) ----------

    @Override
    public byte[] SymEncrypt(int algorithm, byte[] key, byte[] data) {
        // No IV selects ECB, e.g. 202 with a 20-byte input gives SM4/ECB/PKCS7 and 32 bytes of
        // output.
        return sym(algorithm, Cipher.ENCRYPT_MODE, null, key, data);
    }

    @Override
    public byte[] SymDecrypt(int algorithm, byte[] key, byte[] data) {
        return sym(algorithm, Cipher.DECRYPT_MODE, null, key, data);
    }

    @Override
    public byte[] SymEncrypt(int algorithm, int mode, byte[] iv, byte[] key, byte[] data) {
        // CBC follows from the non-null iv, and the mode argument is not passed on.
        return sym(algorithm, Cipher.ENCRYPT_MODE, iv, key, data);
    }

    @Override
    public byte[] SymDecrypt(int algorithm, int mode, byte[] iv, byte[] key, byte[] data) {
        return sym(algorithm, Cipher.DECRYPT_MODE, iv, key, data);
    }

    // ---------- 证书与PKCS#7 ----------

    /**
     * 证书项: 1 版本, 2 序列号(十六进制), 3 主题, 4 颁发者CN, 5 失效时间, 6 生效时间 (UTC yyyyMMddHHmmssZ),
     * 7 公钥, 8 电话, 9 使用者CN, 10 签名算法, 11-15 颁发者 OU/O/L/S/C, 16-20 使用者 OU/O/L/S/C,
     * 21 使用者各项 (以 ; 分隔)
     */
    @Override
    public byte[] GetCertItem(byte[] cert, int item) {
        try {
            X509Certificate c = cert(cert);
            // Principals are re-parsed as X500Name so that fields can be picked by BCStyle OID.
            X500Name subject = X500Name.getInstance(c.getSubjectX500Principal().getEncoded());
            X500Name issuer = X500Name.getInstance(c.getIssuerX500Principal().getEncoded());
            SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
            ASN1ObjectIdentifier[] parts = {BCStyle.OU, BCStyle.O, BCStyle.L, BCStyle.ST, BCStyle.C};
            String value;
            // Item 7 returns the key bytes themselves, not text, and its slot in the array below
            // is null.
            if (item == 7) {
                return raw(c.getPublicKey());
            } else if (item >= 11 && item <= 20) {
                // Example: item 13 reads issuer parts[(13-11)%5], which is L, and item 18 reads
                // subject parts[2], also L.
                value = rdn(item <= 15 ? issuer : subject, parts[(item - 11) % 5]);
            } else if (item == 21) {
                StringBuilder b = new StringBuilder();
                for (RDN r : subject.getRDNs()) {
                    // Only the first attribute of each RDN is used, joined in certificate order,
                    // e.g. CN=name;O=unit.
                    b.append(b.length() > 0 ? ";" : "").append(BCStyle.INSTANCE.oidToDisplayName(r.getFirst().getType()))
                            .append('=').append(IETFUtils.valueToString(r.getFirst().getValue()));
                }
                value = b.toString();
            } else {
                // Items 1 to 10 index this array, and the serial is upper-case hex, so 255 reads
                // FF. An item outside 1 to 21 goes out of range and returns null through the
                // catch.
                String[] items = {String.valueOf(c.getVersion()), c.getSerialNumber().toString(16).toUpperCase(),
                        subject.toString(), rdn(issuer, BCStyle.CN), time.format(c.getNotAfter()), time.format(c.getNotBefore()),
                        null, rdn(subject, BCStyle.TELEPHONE_NUMBER), rdn(subject, BCStyle.CN), c.getSigAlgName()};
                value = items[item - 1];
            }
            // A field absent from the certificate gives null rather than empty bytes.
            return value == null ? null : value.getBytes("UTF-8");
        } catch (Exception e) {
            return fail("GetCertItem", e);
        }
    }

    @Override
    public byte[] GetCertFromPKCS7BStructure(byte[] p7b) {
        try {
            // Takes the first certificate of the store. An empty store throws and returns null.
            return ((X509CertificateHolder) new CMSSignedData(p7b).getCertificates().getMatches(null).iterator().next()).getEncoded();
        } catch (Exception e) {
            return fail("GetCertFromPKCS7BStructure", e);
        }
    }

    @Override
    public byte[] MakeAttachPKCS7(byte[] cert, byte[] signature, byte[] data) {
        // The signature was computed elsewhere; p7 only wraps it, with data embedded.
        return p7(cert, signature, data, true, null);
    }

    @Override
    public byte[] MakeDetachPKCS7(byte[] cert, byte[] signature) {
        // Detached form: the structure carries no content, so the verifier needs the original
        // separately.
        return p7(cert, signature, null, false, null);
    }

    /** 山东格式第一步: 待签名的签名属性 (内容类型和原文SM3摘要) */
    @Override
    public byte[] MakePKCS7forShanDongPart(byte[] data) {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector();
            // The caller signs the DER of this set and passes both the set and its signature to
            // MakePKCS7forShanDongFull.
            v.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
            // Digest code 301 is SM3 in GetHash.
            v.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(GetHash(301, data)))));
            return new DERSet(v).getEncoded();
        } catch (IOException e) {
            return fail("MakePKCS7forShanDongPart", e);
        }
    }

    /** 山东格式第二步: 带原文、签名属性和对属性的签名值的 PKCS#7 */
    @Override
    public byte[] MakePKCS7forShanDongFull(byte[] data, byte[] cert, byte[] signedAttributes, byte[] signature) {
        // The set is re-read from its encoding, so the attributes placed in the SignerInfo are
        // exactly those that were signed.
        return p7(cert, signature, data, true, ASN1Set.getInstance(signedAttributes));
    }

    /** PKCS#7 签名解析: {签名值, 签名证书, 原文(带原文时)} */
    @Override
    public ArrayList<byte[]> ParsePKCS7(byte[] p7) {
        try {
            CMSSignedData signed = new CMSSignedData(p7);
            // Only the first signer is read, and its certificate is found by the signer id.
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            ArrayList<byte[]> list = new ArrayList<byte[]>();
            list.add(signer.getSignature());
            list.add(((X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next()).getEncoded());
            // Detached input gives a list of two, attached input a list of three.
            if (signed.getSignedContent() != null) {
                list.add((byte[]) signed.getSignedContent().getContent());
            }
            return list;
        } catch (Exception e) {
            return fail("ParsePKCS7", e);
        }
    }

    /** 数字信封: 用证书公钥加密对称密钥, 用对称密钥 (202 SM4, 否则 AES) CBC 加密数据 */
    @Override
    public byte[] MakeP7EnvelopedData(int algorithm, byte[] cert, int symAlgorithm, byte[] symKey, byte[] data) {
        // The certificate's key type, not algorithm, decides how symKey is wrapped.
        return envelope(cert, symAlgorithm, symKey, data);
    }

    @Override
    public byte[] MakeP7EnvelopedData(byte[] data, byte[] cert, int symAlgorithm, byte[] symKey) {
        // This form takes the data first and the certificate second.
        return envelope(cert, symAlgorithm, symKey, data);
    }

    @Override
    public byte[] ParseP7EnvelopedData(String containerName, String pin, byte[] envelope) {
        try {
            // Prefers the imported encryption key, as DecryptData does.
            PrivateKey key = key(containerName, pin, true);
            return key == null ? null : open(key, envelope);
        } catch (Exception e) {
            return fail("ParseP7EnvelopedData", e);
        }
    }

    /** 发给本设备的数字信封, 用设备密钥拆开 */
    @Override
    public byte[] ParseP7EnvelopedData(byte[] envelope) {
        try {
            return open(deviceKey(), envelope);
        } catch (Exception e) {
            return fail("ParseP7EnvelopedData", e);
        }
    }

    // ---------- 加密密钥对导入 ----------

    /** 加密私钥 (PKCS#8) 以数字信封形式发给容器的签名密钥, 拆开后与加密证书一起存入容器 */
    @Override
    public synchronized int ImportP7StructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey,
                                                        String containerName, int symAlgorithm) {
        // The PIN check counts against the tries like any other check.
        int ret = CheckPin(pin, containerName);
        if (ret != 0) {
            return ret;
        }
        try {
            Properties c = load(containerName);
            byte[] pinKey = derive(pin, c);
            // The signing key opens encKey, a PKCS#7 envelope whose content is the PKCS#8
            // encryption private key.
            PrivateKey signKey = BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(unseal(c, "sk", pinKey)));
            PrivateKey encPrivate = BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(open(signKey, encKey)));
            // Sealed under the same PIN key as sk, so ModifyUserPin rewraps both.
            seal(c, "esk", encPrivate.getEncoded(), pinKey);
            // From now on, ExportPublicKey with sign false and DecryptData use this pair.
            c.setProperty("ecert", Base64.encodeToString(encCert, 2));
            return save(containerName, c);
        } catch (Exception e) {
            GetLog.ShowLog(TAG, "ImportP7StructureEncKeyPair:" + e, "E");
            return -1;
        }
    }

    @Override
    public int ImportP7StructureEncKeyPair(String pin, int algorithm, int mode, byte[] iv, byte[] encCert, byte[] encKey,
                                           String containerName, int symAlgorithm) {
        // mode and iv are not passed on, because the envelope carries its own IV.
        return ImportP7StructureEncKeyPair(pin, algorithm, encCert, encKey, containerName, symAlgorithm);
    }

    // ---------- 设备密钥与平台证书 ----------

    @Override
    public byte[] SignatureByDevKey(byte[] data, int length, String appId) {
        try {
            // Only the first length bytes are signed. A longer length pads with zeros, and a
            // negative one returns null. The device key is RSA, so this is SHA1withRSA.
            return sign(deviceKey(), Arrays.copyOf(data, length));
        } catch (Exception e) {
            return fail("SignatureByDevKey", e);
        }
    }

    @Override
    public byte[] DecryptByDevKey(byte[] data, int length, String appId) {
        try {
            // Length is handled as in SignatureByDevKey, then RSA PKCS#1 v1.5 decryption is
            // applied.
            return asym(false, deviceKey(), Arrays.copyOf(data, length));
        } catch (Exception e) {
            return fail("DecryptByDevKey", e);
        }
    }

    /** 发给平台的报文: 以平台证书为接收者、随机 AES 密钥的 PKCS#7 数字信封 */
    @Override
    public byte[] EncryptByServerCert(byte[] data) {
        // Uses a fresh 16-byte random key per message with AES-128 CBC. When no platform
        // certificate is set, envelope fails and returns null.
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return envelope(platformCert(), 201, key, data);
    }

    /** 平台响应验签 (RSA 证书为 SHA1withRSA, SM2 证书为 SM3withSM2) */
    @Override
    public int VerifyByServerCert(byte[] data, byte[] signature) {
        // The PEM certificate bytes go to pub, and the algorithm 0 is not used.
        return VerifySigData(0, signature, platformCert(), data);
    }

    // ---------- 无库支持: SM1 和各地私有结构、SM2 协同 (104) ----------

    @Override
    public byte[] GetSM1KeyFromDeAnStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        // Each GetSM1Key call returns null, because the software core has no SM1.
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromGMStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromGZStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromJiangXiStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromP7Structure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public byte[] GetSM1KeyFromQingDaoStructure(String containerName, int moduleType, byte[] sm1Key, String keyIndex) {
        return null;
    }

    @Override
    public int ImportDeAnStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        // These regional and P12 import formats are answered with -301.
        return -301;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String pin, int algorithm, int mode, byte[] iv, byte[] encCert, byte[] encKey,
                                           String containerName, int symAlgorithm) {
        return -301;
    }

    @Override
    public int ImportGMStructureEncKeyPair(String pin, int algorithm, byte[] encCert, byte[] encKey, String containerName, int symAlgorithm) {
        return -301;
    }

    @Override
    public int ImportGuangDongStructureEncKeyPair(String containerName, int mode, byte[] SM2PrivatePublicKey, byte[] SM1SessionKey, String pin) {
        return -301;
    }

    @Override
    public int ImportHeBeiStructureEncKeyPair(String containerName, int bit, byte[] privateKey, byte[] certBuf, byte[] sm1key, String pin) {
        return -301;
    }

    @Override
    public int ImportHuNanStructureEncKeyPair(String containerName, int mode, byte[] privateSignature, byte[] privateKeyEnc, String pin) {
        return -301;
    }

    @Override
    public int ImportP12StructureEncKeyPair(String containerName, int mode, byte[] p12Key, byte[] p12Cert, String pin, byte[] sm1key, Integer moduleType) {
        return -301;
    }

    /**
     * Also answered with -301.
     */
    public int ImportEncBusinessKeyPair(String pin, int mode, byte[] encCert, byte[] encKey, byte[] iv, String containerIndex, String userId, int flag) {
        return -301;
    }

    @Override
    public byte[] GenThresholdKeyPair(int algorithm, String pin, String containerName, byte[] partPublicKey) {
        // The threshold (cooperative SM2) calls return null.
        return null;
    }

    @Override
    public byte[] SignDataWithThresholdPart(int algorithm, byte[] data, String pin, String containerName) {
        return null;
    }

    @Override
    public byte[] SignDataWithThresholdFull(int mode, String pin, String index, byte[] indexKey, byte[] p, byte[] q) {
        return null;
    }

    @Override
    public byte[] DecryptThresholdPart(int algorithm, byte[] data, String pin, String containerName) {
        return null;
    }

    @Override
    public byte[] DecryptThresholdFull(int algorithm, byte[] data, String pin, String containerName, byte[] part) {
        return null;
    }

    // ---------- 内部 ----------

    private File file(String containerName) {
        // The hex of the name's bytes forms the file name, so any characters fit, e.g. ab becomes
        // 6162.ctn. A null name or a missing dir gives null.
        return dir == null || containerName == null ? null : new File(dir, Hex.toHexString(containerName.getBytes()) + ".ctn");
    }

    /** 核心目录下的文件, 未初始化时出错 */
    private File own(String name) {
        // Throws rather than writing relative to the working directory, and the callers' catch
        // blocks turn that into null.
        if (dir == null) {
            throw new IllegalStateException("InitSoComponent not called");
        }
        return new File(dir, name);
    }

    private Properties load(String containerName) {
        File f = file(containerName);
        // A missing container gives null. A read error also gives null, logged through fail.
        if (f == null || !f.exists()) {
            return null;
        }
        Properties c = new Properties();
        try {
            InputStream in = new FileInputStream(f);
            c.load(in);
            in.close();
            return c;
        } catch (IOException e) {
            return fail("load", e);
        }
    }

    private int save(String containerName, Properties c) {
        try {
            // Rewrites the whole file. A null file from file() throws and returns -1.
            OutputStream out = new FileOutputStream(file(containerName));
            c.store(out, null);
            out.close();
            return 0;
        } catch (Exception e) {
            GetLog.ShowLog(TAG, "save:" + e, "E");
            return -1;
        }
    }

    /** 新建容器: 103/104 为 SM2, 101 为 RSA1024, 102 为 RSA2048 */
    private KeyPair newKeyPair(int algorithm, String pin, String containerName) throws Exception {
        // Codes 103 and above ask for an EC generator, but only 103 and 104 are set up, e.g. 105
        // reaches the else and throws.
        KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm >= 103 ? "EC" : "RSA", BC);
        if (algorithm == 103 || algorithm == 104) {
            gen.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        } else if (algorithm == 101 || algorithm == 102) {
            gen.initialize(algorithm == 101 ? 1024 : 2048, RANDOM);
        } else {
            throw new IllegalArgumentException("algorithm " + algorithm);
        }
        KeyPair kp = gen.generateKeyPair();
        Properties c = new Properties();
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        // The salt must be set before derive reads it, and each container gets its own.
        c.setProperty("salt", Base64.encodeToString(salt, 2));
        byte[] pinKey = derive(pin, c);
        // Stores only the first half of the derived bytes as the verifier.
        c.setProperty("pin", verifier(pinKey));
        c.setProperty("tries", String.valueOf(MAX_TRIES));
        // The private key is stored as sealed PKCS#8 and the public key as plain X.509
        // SubjectPublicKeyInfo under pk.
        seal(c, "sk", kp.getPrivate().getEncoded(), pinKey);
        c.setProperty("pk", Base64.encodeToString(kp.getPublic().getEncoded(), 2));
        // A failure to write throws, so callers return null instead of a key pair with no
        // container.
        if (save(containerName, c) != 0) {
            throw new IOException("save " + containerName);
        }
        return kp;
    }

    /** 验证PIN码后取容器私钥, enc 为 true 且有加密私钥时取加密私钥; PIN码不对时为 null */
    private PrivateKey key(String containerName, String pin, boolean enc) {
        // Each call here runs CheckPin, so a wrong PIN costs a try and the key derivation runs
        // twice per call.
        if (CheckPin(pin, containerName) != 0) {
            return null;
        }
        Properties c = load(containerName);
        try {
            return BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(unseal(c, enc && c.getProperty("esk") != null ? "esk" : "sk", derive(pin, c))));
        } catch (Exception e) {
            return fail("key", e);
        }
    }

    /** 由PIN码和容器的盐 (PBKDF2) 导出 32 字节: 前 16 字节是存下的PIN码校验值, 后 16 字节是私钥的加密密钥 */
    private static byte[] derive(String pin, Properties c) throws Exception {
        // 10000 iterations of HMAC-SHA256 produce 256 bits, i.e. 32 bytes. The PIN string is used
        // exactly as passed.
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256", BC).generateSecret(
                new PBEKeySpec(pin.toCharArray(), Base64.decode(c.getProperty("salt"), 2), 10000, 256)).getEncoded();
    }

    private static String verifier(byte[] pinKey) {
        // Only the first half is kept, so the second half, used for sealing, never reaches the
        // file.
        return Base64.encodeToString(Arrays.copyOf(pinKey, 16), 2);
    }

    /** 私钥以 derive 所得的后 16 字节 AES/CBC 加密存入容器: 随机IV:密文 (各为 Base64) */
    private static void seal(Properties c, String name, byte[] secret, byte[] pinKey) {
        // A new IV for each seal makes a resealed key differ from its earlier text.
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] enc = sym(201, Cipher.ENCRYPT_MODE, iv, Arrays.copyOfRange(pinKey, 16, 32), secret);
        // Base64 never contains a colon, so unseal can split on it.
        c.setProperty(name, Base64.encodeToString(iv, 2) + ":" + Base64.encodeToString(enc, 2));
    }

    private static byte[] unseal(Properties c, String name, byte[] pinKey) {
        // Uses the same second half of pinKey. A wrong key makes sym return null.
        String[] parts = c.getProperty(name).split(":");
        return sym(201, Cipher.DECRYPT_MODE, Base64.decode(parts[0], 2), Arrays.copyOfRange(pinKey, 16, 32), Base64.decode(parts[1], 2));
    }

    /** 本机设备密钥 (RSA2048), 首次使用时生成 */
    private PrivateKey deviceKey() throws Exception {
        // Created on first use under dir and stored as PKCS#8 DER. The public half is not kept.
        File f = own("device.key");
        if (!f.exists()) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", BC);
            gen.initialize(2048, RANDOM);
            OutputStream out = new FileOutputStream(f);
            out.write(gen.generateKeyPair().getPrivate().getEncoded());
            out.close();
        }
        return BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(read(f)));
    }

    /** 平台证书 (PEM), 由指向本机平台的设置给出 */
    private static byte[] platformCert() {
        // Null when the setting gives no certificate.
        String pem = ServerSetting.cert(null);
        return pem == null ? null : pem.getBytes();
    }

    private byte[] csr(PublicKey pub, PrivateKey key, String subject) throws Exception {
        X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
        // Parts are split on ; and then on the first comma, so a value may contain commas. Unknown
        // names and parts without a comma are skipped.
        for (String part : subject.split(";")) {
            String[] kv = part.split(",", 2);
            // Names are trimmed, but values are not.
            int i = Arrays.asList(DN_NAMES).indexOf(kv[0].trim());
            if (kv.length == 2 && i >= 0) {
                name.addRDN(DN_OIDS[i], kv[1]);
            }
        }
        // The request is signed with sigAlg of the key, either SM3withSM2 or SHA1withRSA.
        ContentSigner signer = new JcaContentSignerBuilder(sigAlg(key)).setProvider(BC).build(key);
        return new JcaPKCS10CertificationRequestBuilder(name.build(), pub).build(signer).getEncoded();
    }

    private byte[] p7(byte[] cert, final byte[] signature, byte[] data, boolean attach, final ASN1Set signedAttributes) {
        try {
            X509Certificate c = cert(cert);
            final AlgorithmIdentifier alg = c.getPublicKey() instanceof ECKey ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3)
                    : new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE);
            // This signer hands back the precomputed signature and discards what BouncyCastle
            // writes to it. The signature must therefore already cover the content (direct
            // signature) or the DER signed attributes.
            ContentSigner signer = new ContentSigner() {
                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return alg;
                }

                public OutputStream getOutputStream() {
                    return new ByteArrayOutputStream();
                }

                public byte[] getSignature() {
                    return signature;
                }
            };
            JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build());
            if (signedAttributes == null) {
                // With no signed attributes, the signature is taken to be over the content itself.
                builder.setDirectSignature(true);
            } else {
                // Returns the given attributes unchanged and ignores the digest BouncyCastle
                // computes, so they match what was signed.
                builder.setSignedAttributeGenerator(params -> new AttributeTable(signedAttributes));
            }
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(builder.build(signer, c));
            gen.addCertificate(new JcaX509CertificateHolder(c));
            // Null data becomes empty content, and attach decides whether it is embedded.
            return gen.generate(new CMSProcessableByteArray(data == null ? new byte[0] : data), attach).getEncoded();
        } catch (Exception e) {
            return fail("p7", e);
        }
    }

    private byte[] envelope(byte[] cert, int symAlgorithm, byte[] symKey, byte[] data) {
        try {
            X509Certificate c = cert(cert);
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            // 202 picks SM4 and any other code AES-128. The certificate's key type picks SM2 or
            // RSA to wrap the key.
            boolean sm4 = symAlgorithm == 202, sm2 = c.getPublicKey() instanceof ECKey;
            // symKey is cut or zero-padded to 16 bytes, e.g. a 32-byte key uses its first 16. sym
            // applies the same rule, so the wrapped key and the cipher key agree.
            byte[] key = Arrays.copyOf(symKey, 16);
            X509CertificateHolder holder = new JcaX509CertificateHolder(c);
            // The recipient is named by the certificate's issuer and serial number.
            KeyTransRecipientInfo recipient = new KeyTransRecipientInfo(
                    new RecipientIdentifier(new IssuerAndSerialNumber(holder.getIssuer(), holder.getSerialNumber())),
                    sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt) : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new DEROctetString(asym(true, c.getPublicKey(), key)));
            EncryptedContentInfo content = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(sm4 ? GMObjectIdentifiers.sms4_cbc : NISTObjectIdentifiers.id_aes128_CBC, new DEROctetString(iv)),
                    new DEROctetString(sym(sm4 ? 202 : 201, Cipher.ENCRYPT_MODE, iv, key, data)));
            // Has no originator info and no unprotected attributes.
            EnvelopedData enveloped = new EnvelopedData(null, new DERSet(new RecipientInfo(recipient)), content, (ASN1Set) null);
            return new ContentInfo(CMSObjectIdentifiers.envelopedData, enveloped).getEncoded("DER");
        } catch (Exception e) {
            return fail("envelope", e);
        }
    }

    private static byte[] open(PrivateKey key, byte[] envelope) throws Exception {
        // Reads only the first recipient, which must be a key transport recipient.
        EnvelopedData enveloped = EnvelopedData.getInstance(ContentInfo.getInstance(envelope).getContent());
        KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(
                RecipientInfo.getInstance(enveloped.getRecipientInfos().getObjectAt(0)).getInfo());
        byte[] symKey = asym(false, key, recipient.getEncryptedKey().getOctets());
        EncryptedContentInfo content = enveloped.getEncryptedContentInfo();
        AlgorithmIdentifier alg = content.getContentEncryptionAlgorithm();
        byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
        // The SM4 CBC OID gives 202 and any other OID AES. The IV is the algorithm's octet-string
        // parameter.
        int sym = alg.getAlgorithm().equals(GMObjectIdentifiers.sms4_cbc) ? 202 : 201;
        return sym(sym, Cipher.DECRYPT_MODE, iv, symKey, content.getEncryptedContent().getOctets());
    }

    private static byte[] sym(int algorithm, int mode, byte[] iv, byte[] key, byte[] data) {
        try {
            // 203 also maps to AES, and other codes throw and return null.
            String name = algorithm == 202 ? "SM4" : algorithm == 201 || algorithm == 203 ? "AES" : null;
            if (name == null) {
                throw new IllegalArgumentException("algorithm " + algorithm);
            }
            Cipher cipher = Cipher.getInstance(name + (iv == null ? "/ECB/PKCS7Padding" : "/CBC/PKCS7Padding"), BC);
            // Key and IV are cut or zero-padded to 16 bytes, so AES is always AES-128.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key, 16), name);
            if (iv == null) {
                cipher.init(mode, spec);
            } else {
                cipher.init(mode, spec, new IvParameterSpec(Arrays.copyOf(iv, 16)));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            return fail("sym", e);
        }
    }

    /** SM2 密文为 C1C3C2, RSA 为 PKCS#1 v1.5 */
    private static byte[] asym(boolean encrypt, Key key, byte[] data) throws Exception {
        if (key instanceof ECKey) {
            // C1 is the uncompressed point (65 bytes), C3 the 32-byte SM3 digest, and C2 is as
            // long as the input, e.g. a 16-byte key encrypts to 113 bytes.
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(encrypt, encrypt ? new ParametersWithRandom(ECUtil.generatePublicKeyParameter((PublicKey) key), RANDOM)
                    : ECUtil.generatePrivateKeyParameter((PrivateKey) key));
            return engine.processBlock(data, 0, data.length);
        }
        // PKCS#1 v1.5 fits at most the modulus length minus 11 bytes, e.g. 245 bytes for RSA2048.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static String sigAlg(Key key) {
        // The key type alone selects the signature algorithm throughout the core.
        return key instanceof ECKey ? "SM3withSM2" : "SHA1withRSA";
    }

    private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        return sign(sigAlg(key), key, data);
    }

    private static byte[] sign(String algorithm, PrivateKey key, byte[] data) throws Exception {
        Signature s = Signature.getInstance(algorithm, BC);
        // RANDOM supplies the SM2 nonce.
        s.initSign(key, RANDOM);
        s.update(data);
        return s.sign();
    }

    private static int verify(String algorithm, PublicKey key, byte[] data, byte[] signature) throws Exception {
        Signature s = Signature.getInstance(algorithm, BC);
        s.initVerify(key);
        s.update(data);
        // Exceptions propagate to the caller's catch, which also returns -1.
        return s.verify(signature) ? 0 : -1;
    }

    private static X509Certificate cert(byte[] cert) throws Exception {
        // BouncyCastle's factory takes DER or PEM, which is how platformCert's PEM bytes are read.
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(cert));
    }

    /** 证书、公钥 DER、SM2 公钥 X||Y (64 字节, 或带 04 的 65 字节) 或它们的 Base64 文本 */
    private static PublicKey pub(byte[] key) throws Exception {
        // Tried in order: certificate, DER SubjectPublicKeyInfo, raw SM2 point, then Base64
        // decoding with the same chain applied to the result.
        try {
            return cert(key).getPublicKey();
        } catch (Exception e) {
            // 不是证书
        }
        try {
            return BouncyCastleProvider.getPublicKey(SubjectPublicKeyInfo.getInstance(key));
        } catch (Exception e) {
            // 不是公钥 DER
        }
        // 64 bytes are X||Y, and 65 bytes must start with 04. The last 64 bytes are wrapped into
        // DER.
        if (key.length == 64 || key.length == 65 && key[0] == 4) {
            return BouncyCastleProvider.getPublicKey(SubjectPublicKeyInfo.getInstance(
                    SecuritySm2.sm2PubKeyDerEncode(Arrays.copyOfRange(key, key.length - 64, key.length))));
        }
        return pub(Base64.decode(key, 0));
    }

    /** 公钥输出格式: SM2 为 X||Y 64 字节, RSA 为 DER */
    private static byte[] raw(PublicKey key) {
        byte[] der = key.getEncoded();
        // An SM2 key's DER ends with the uncompressed point 04||X||Y, so the last 64 bytes are
        // X||Y.
        return key instanceof ECKey ? Arrays.copyOfRange(der, der.length - 64, der.length) : der;
    }

    private static String rdn(X500Name name, ASN1ObjectIdentifier oid) {
        RDN[] rdns = name.getRDNs(oid);
        // Takes the first RDN with the OID and its first value, and gives null when the OID is
        // absent.
        return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    private static byte[] read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at the end of the file.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static <T> T fail(String what, Exception e) {
        // Generic so that one helper serves every return type. It always logs and returns null.
        GetLog.ShowLog(TAG, what + " error:" + e, "E");
        return null;
    }
}
