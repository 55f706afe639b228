/*
 * Holds process-wide static settings that other classes read directly: three code strings, the
 * external storage path, a set of request URLs, two maps from string keys to activity classes,
 * fifteen numbered int values and two BigDecimal constants. Static initializers fill the maps when
 * the class is first loaded, so they are complete before any read. Most fields are public and not
 * final, so one writer changes them for every reader.
 */
package com.norsaren.mobiltax;

import android.os.Environment;

import com.norsaren.mobiltax.main.home.cyc.csb.MainChasbActivity;
import com.norsaren.mobiltax.main.home.cyc.shenbao.MainSBXXCXActivityNew;
import com.norsaren.mobiltax.main.home.cyc.yingsbxx.MainYingsbxxcxActivity;
import com.norsaren.mobiltax.main.home.geshui.MainGrsdsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.yijiaojs.MainYijjsActivity;
import com.norsaren.mobiltax.main.home.jiaoshuif.qianjiaoshuifei.MainQianjsfhjActivity;
import com.norsaren.mobiltax.main.home.shebao.ShebaoActivity2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    public static String serviceCode = "10005";
    public static String moduleCode = "10";
    public static String regionCode = "00001";

    /**
     * Resolved once at class load; a later change of storage location does not update it.
     */
    public final static String externalStorageDir =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Every URL is seeded with a null value, so containsKey tells which URLs are listed while get
     * returns null until some caller stores an object.
     */
    public static Map<String, Object> urlRequestCache = new HashMap<>();

    static {
        urlRequestCache.put("https://service.example/wbfw/dzswj/externalService/JSON/ccs_sb", null);
        urlRequestCache.put("https://backend.example/wbfw/dzswj/externalService/JSON/yjjs_search", null);
        urlRequestCache.put("https://service.example/wbfw/dzswj/externalService/JSON/ghjfsb_sb", null);
        urlRequestCache.put("https://ydbsnsr.ha-l-tax.gov.cn/wbfw/dzswj/externalService/JSON/grsdsdkdj_sb", null);
        urlRequestCache.put("https://service.example/wbfw/dzswj/externalService/JSON/yhssb_sb", null);
        urlRequestCache.put("https://mobile-portal.example/wbfw/dzswj/externalService/JSON/fjssb_sb", null);

    }

    /**
     * Maps a dotted key to the activity class to open for it. The key app.nsr.sscx.ysbcx is also
     * in sscxActivityMap with the same class, so lookup through either map gives that activity.
     */
    public static Map<String, Class> sxblActivityMap = new HashMap<>();
    static {
        sxblActivityMap.put("app.nsr.sxbl.yjjs", MainYijjsActivity.class);
        sxblActivityMap.put("app.nsr.sxbl.qjsfhj", MainQianjsfhjActivity.class);
        sxblActivityMap.put("app.nsr.sxbl.sbfjn", ShebaoActivity2.class);
        sxblActivityMap.put("app.nsr.sscx.ysbcx", MainYingsbxxcxActivity.class);
    }

    public static Map<String, Class> sscxActivityMap = new HashMap<>();
    static {
        sscxActivityMap.put("app.nsr.sscx.gscx", MainGrsdsActivity.class);
        sscxActivityMap.put("app.nsr.sscx.sbjsjl",MainSBXXCXActivityNew.class);
        sscxActivityMap.put("app.nsr.sscx.sbfcx",MainChasbActivity.class);
        sscxActivityMap.put("app.nsr.sscx.ysbcx",MainYingsbxxcxActivity.class);
    }

    public static int code1 = 1;
    public static int code2 = 2;
    public static int code3 = 3;
    public static int code4 = 4;
    public static int code5 = 5;
    public static int code6 = 6;
    public static int code7 = 7;
    public static int code8 = 8;
    public static int code9 = 9;
    public static int code10 = 10;
    public static int code11 = 11;
    public static int code12 = 12;
    public static int code13 = 13;
    public static int code14 = 14;
    public static int code15 = 15;

    /**
     * valueOf goes through Double.toString, so ONE_TENTH is exactly 0.1 rather than the long
     * binary expansion new BigDecimal(0.1) would hold; ONE has scale 1 and prints as 1.0.
     */
    public final static BigDecimal ONE_TENTH = BigDecimal.valueOf(0.1);
    public final static BigDecimal ONE = BigDecimal.valueOf(1.0);
}
