package com.renlelio.SecureCredential.CoreComponent;

/**
 * 密码核心工厂: coreType 为 1 时使用软件实现 SoftMethods, 为 2 时使用已创建的SIM卡实现 SIMMethods
 */
public class CryptographicFactory {

    public static int coreType = 1;

    public static CryptographicLib getCryLib() {
        return coreType == 2 ? SIMMethods.methods : SoftMethods.getInstance();
    }
}
