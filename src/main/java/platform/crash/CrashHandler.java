/*
 * Becomes the default uncaught-exception handler once attach is called. getInstance(app) must run
 * first, because the crash path starts the upload service and logs out through the stored
 * application. On a crash, handleCrash shows a toast on a separate looper thread and fills
 * crashInfo with package and device details. It then writes a timestamped report under the
 * external crash directory, pruning old files, and starts UploadUncaughtExceptionService with the
 * model and full report. uncaughtException then waits three seconds, logs out and kills the
 * process; it defers to the previous handler only in the one case handleCrash rejects.
 */
package platform.crash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.norsaren.mobiltax.request.logout.LogoutRequester;
import com.norsaren.mobiltax.service.UploadUncaughtExceptionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import platform.app.DeviceInfo;
import platform.app.IApplication;
import platform.util.FileUtils;
import com.norsaren.mobiltax.util.LogUtil;
import platform.util.ToastUtils;

/**
 * The date formatter below is built without an explicit Locale, which this annotation allows.
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    // CrashHandler实例
    private static CrashHandler instance = new CrashHandler();
    // 程序的Context对象
    private Context context;
    // 用来存储设备信息和异常信息
    private Map<String, String> crashInfo = new HashMap<String, String>();
    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Static and overwritten on every getInstance call; uncaughtException and handleCrash both
     * depend on it being set.
     */
    static IApplication application;
    /**
     * Resolved once when the class loads; crashLogDir is built from it.
     */
    public final static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 崩溃日志保存目录
    public static final String crashLogDir = externalStorageDir + "/log_taxmobile/";
    private static String[] requiredPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    
    // 保证只有一个CrashHandler实例
    private CrashHandler() {
    
    }
    
    // 获取CrashHandler实例 ,单例模式
    public static CrashHandler getInstance(IApplication app) {
        // The instance is created eagerly, so this only records the application before returning
        // the same object.
        application = app;
        return instance;
    }
    
    /**
     * 捕获异常
     */
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // handleCrash returns true for any non-null throwable, so the previous handler runs only
        // for a null throwable when one was saved. Every other case waits, logs out and kills the
        // process.
        if (!handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            
        } else {
            try {
                // The 3000 ms pause gives the toast time to show and the upload service time to
                // start before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            LogoutRequester.logout(application, null);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
    
    /**
     * 处理异常
     */
    private boolean handleCrash(Throwable throwable) {
        // A null throwable is the only case reported as not handled.
        if (throwable == null) {
            return false;
        }
        try {
            new Thread() {
                
                @Override
                public void run() {
                    // Toasts need a Looper, and this crash path cannot rely on the main one, so
                    // the helper thread prepares its own and blocks in loop().
                    Looper.prepare();
                    ToastUtils.showToast(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).release();
                    Looper.loop();
                }
            }.start();
            // 收集设备信息
            collectDeviceInfo(context);
            // 保存崩溃日志
            saveCrashLog(throwable);
            // 上传错误日志
            Intent intent = new Intent(application, UploadUncaughtExceptionService.class);
            // "sjxh" is the model entry stored by collectDeviceInfo; the report is rebuilt here
            // rather than taken from saveCrashLog.
            intent.putExtra("sjxh", crashInfo.get("sjxh"));
            intent.putExtra("desc", buildCrashReport(throwable).toString());
            application.startService(intent);

        } catch (Exception e) {
            // Any failure while collecting, saving or starting the upload is swallowed, and the
            // crash still counts as handled.
            e.printStackTrace();
            Log.i("CrashHandler", "Exception");
        }
        return true;
    }
    
    /**
     * 保存处理崩溃信息
     */
    private String saveCrashLog(Throwable throwable) {
        // 检查写存储的权限
        try {
            // Any exception from the permission check or request is caught, so writing the log
            // still goes ahead.
            int permission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {                      // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions((Activity) context, requiredPermissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log(Log.getStackTraceString(throwable));
        StringBuffer sb = buildCrashReport(throwable);
        String fileName = null;
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Names look like crash-yyyy-MM-dd-HH-mm-ss-<epoch millis>.log; the millisecond suffix
            // separates crashes within the same second.
            fileName = "crash-" + time + "-" + timestamp + ".log";
            File dir = new File(crashLogDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }else{
                FileUtils.listFilesByTime(crashLogDir);
                File f = new File(crashLogDir);
                String[] list = f.list();
                // 日志超过50个时删除较早的一半
                if(list.length > 50){
                    File[] listFiles = FileUtils.listFilesByTime(crashLogDir);
                    for(int i=0;i<listFiles.length/2;i++){
                        File file = listFiles[i];
                        file.delete();
                    }
                }
            }
            fos = new FileOutputStream(crashLogDir + fileName);
            fos.write(sb.toString().getBytes());
            fos.close();
            // Returns the full path on success and null if any step of naming, pruning or writing
            // throws.
            return crashLogDir + fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }
    
    
    /**
     * 构建报错信息
     *
     * @param throwable
     */
    private StringBuffer buildCrashReport(Throwable throwable) {
        // Each crashInfo entry is written as a key=value line, in HashMap order, with no fixed
        // sequence. The stack trace of the throwable follows, then a full trace for each cause in
        // turn.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : crashInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        sb.append(result);
        return sb;
    }
    
    /**
     * 绑定app
     *
     * @param context
     */
    public void attach(Context context) {
        // The previous default handler is saved before this one replaces it, so uncaughtException
        // can still hand off to it. The stored context is the one used for the toast, permission
        // check and device info.
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    /**
     * 收集设备信息
     *
     * @param context
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is recorded as the text "null" rather than left out.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashInfo.put("versionName", versionName);
                crashInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Built from the context saved by attach, not the parameter, and with the one-argument
        // constructor. Values the platform cannot supply, such as a missing IMSI, are stored as
        // null.
        DeviceInfo deviceInfo = new DeviceInfo(this.context);
        crashInfo.put("sjxh", deviceInfo.getModel());
        crashInfo.put("imei", deviceInfo.getDeviceId());
        crashInfo.put("phone", deviceInfo.getPhoneNumber());
        crashInfo.put("sdk", deviceInfo.getSdkVersion());
        crashInfo.put("jdbb", deviceInfo.getBasebandVersion());
        crashInfo.put("bbh", deviceInfo.getReleaseVersion());
        crashInfo.put("imsi", deviceInfo.getSubscriberId());
        crashInfo.put("mac", deviceInfo.getMacAddress2());
    }
}
