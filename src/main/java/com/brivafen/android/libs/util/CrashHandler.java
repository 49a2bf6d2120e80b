/*
 * Installs a process-wide handler for uncaught exceptions that appends the exception message to a
 * text file on external storage, relaunches WelcomeActivity, and then passes the crash on to the
 * handler that was installed before. The single instance comes from getInstance, and init must run
 * with a context before any crash so that the earlier handler is saved and a context is available
 * for the restart.
 */
package com.brivafen.android.libs.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.brivafen.android.gamehelper.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误信息. 
 *  
 */  
public class CrashHandler implements Thread.UncaughtExceptionHandler {  
  
    private static CrashHandler INSTANCE = new CrashHandler();    
    private Context mContext;    
    /** 系统默认的UncaughtException处理类 */   
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    String TAG = "CrashHandler";
      
    /** 保证只有一个CrashHandler实例 */   
    private CrashHandler() {   
    }   
      
    /** 获取CrashHandler实例 ,单例模式 */   
    public static CrashHandler getInstance() {   
        return INSTANCE;   
    }   
  
    /**  
     * 初始化  
     *   
     * @param context  
     */  
    public void init(Context context) {   
        mContext = context;   
        // Saved before the replacement below so that uncaughtException can still hand each crash
        // to it afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();    
        Thread.setDefaultUncaughtExceptionHandler(this);   
    }   
  
    /**  
     * 当UncaughtException发生时会转入该函数来处理  
     */  
    public void uncaughtException(Thread thread, Throwable ex) {  
        // Only the message is logged and saved, not the stack trace, so an exception without a
        // message leaves just the text "null".
        Log.e(TAG, "Throwable:"+ex.getMessage());
        
        //保存错误信息 
        String fileRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/brivafen/gamehelper_elog";
        // Without external storage nothing is saved and the app is not restarted. Either way the
        // default handler then ends the process.
        if (ImageUtil.ExistSDCard()) {
			try {
				File path = new File(fileRootPath);
				if (!path.exists()) {
					path.mkdirs(); 
				}
				File file = new File(fileRootPath+ "/"+"error.txt");
				// The file is created only when missing, and later writes append to it.
				if (!file.exists() && !file.isFile()) {
					file.createNewFile();
				}
				Log.i(TAG, "file:"+file.getAbsoluteFile());
				// String.valueOf keeps a null message from failing here; it is written as the word
				// null.
				DOWriteTxt(file,String.valueOf(ex.getMessage()));
				Log.i(TAG, "写入完成");
				//重启应用
				Intent intent = new Intent();
				intent.setClass(mContext, WelcomeActivity.class);
				// NEW_TASK is needed because the stored context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // This is null if init was never called or no earlier handler existed; then nothing here
        // ends the process.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }  
    
    public void DOWriteTxt(File file, String txt) {
		try {
			// Append mode adds one line per crash, and try-with-resources closes the stream even
			// when the write fails.
			try (FileOutputStream fos = new FileOutputStream(file, true)) {
				fos.write((txt + "\n").getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
  
    /**  
     * 自定义错误处理  
     *   
     * @param ex  
     * @return 始终返回true  
     */  
    private boolean handleException(Throwable ex) {  
        return true;    
    } 
}
