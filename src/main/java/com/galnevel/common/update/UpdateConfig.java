/*
 * Holds the shared settings of the update module, starts and stops the check and download tasks,
 * and installs a downloaded APK. getInstance supplies one instance, while the server, APK name,
 * JSON name, preferences file name and intervals are static fields that survive cleanUpdateConfig.
 * init must run first, because every preferences read uses the file name that it stores. A pending
 * update is recorded in shared preferences as a boolean flag plus a version code, and both
 * isHaveUpdate and checkUpdate clear the flag once the installed versionCode has reached the
 * stored one.
 */
package com.galnevel.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UpdateConfig {
	
	private static UpdateConfig mInstance = null;   
    /**
     * The instance is created lazily, and the synchronized modifier keeps concurrent first calls
     * from creating two of them.
     */
    public static synchronized UpdateConfig getInstance() {
        if (mInstance == null) {
        	mInstance = new UpdateConfig();
        }
        return mInstance; 
    }
	
	/**
	 * The next getInstance builds a fresh object with a new executor, no task references and
	 * updateDialogFlag set to true, while the static settings keep their values.
	 */
	public static void cleanUpdateConfig() {
        mInstance = null;
    }
	
	static final String PRINT_STACK_TRACE = "PrintStackTrace";
	
	/**
	 * Only the most recently started tasks are referenced, so the stop methods can reach only
	 * those.
	 */
	private DownloadUpdateAsyncTask downloadAsyncTask;
	private CheckUpdateAsyncTask checkUpdateAsyncTask;

	/**
	 * DownloadUpdateAsyncTask runs on this pool through getExecutor; a cached pool creates threads
	 * on demand and reuses idle ones.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	
	/** 定时检查更新时间间隔 **/
    private static int sleep_time = 15 * 60 * 1000;
    /** 断网后重新连接时间间隔 **/
    private static int checknet_sleep_time = 30 * 1000;
    /** 网络请求超时时间 **/
    private static int update_network_timeout = 10 * 1000;
    /**
     * All four values stay null until init sets them.
     */
    private static String shareName ;
    private static String update_server ;
    private static String update_apkname ;
    private static String update_verjson ;
    
    /**
     * When this is false, checkUpdate does nothing and isHaveUpdate returns false.
     */
    private boolean updateDialogFlag = true;
    
    final static String HASUPDATE_KEY = "updateFlag";
    final static String VERSION_CODE_KEY = "verCode";
    final static String VERSION_MD5_KEY = "md5";
    public final static String UPDATE_VER_KEY = "version";
 	public final static String UPDATE_DATE_KEY = "updateDate";
 	public final static String UPDATE_SIZE_KEY = "apkSize";
 	public final static String UPDATE_MESSAGE_KEY = "updateMessage";
 	public final static String UPDATE_FORCE_UPDATE_KEY = "forceUpdate";
	
	/**
	 * If a pending update newer than the installed version is already recorded, no background
	 * check is started; otherwise a long-running check task is launched.
	 */
	public void init(Activity activity, String shareName, String update_server, String update_apkname, String update_verjson) {
		UpdateConfig.shareName = shareName;
		UpdateConfig.update_apkname = update_apkname;
		UpdateConfig.update_server = update_server;
		UpdateConfig.update_verjson = update_verjson;
		if(isHaveUpdate(activity)) {
			return;
		}else {			
			startLongCheckUpdateAsync(activity);
		}
	}
	
	private void startLongCheckUpdateAsync(Activity activity) {
		// This task is built without a callback and is not stored in a field, so
		// stopCheckUpdateAsyncTask cannot cancel it.
		CheckUpdateAsyncTask longTask = new CheckUpdateAsyncTask(activity, null, true);
		longTask.executeTask();
	}

    public void startOnceCheckUpdateAsync(Activity activity, ICheckUpdateCallback iCallback) {
    	checkUpdateAsyncTask = new CheckUpdateAsyncTask(activity, iCallback, false);
    	checkUpdateAsyncTask.executeTask();
    }
    
    public void stopCheckUpdateAsyncTask() {
    	if(checkUpdateAsyncTask != null && checkUpdateAsyncTask.isRunning()) {
    		checkUpdateAsyncTask.stopTask();
    	}
    }

    public void excecuteDownloadAsyncTask(Activity activity, IDownloadApkCallback iCallback) {
    	// Each call creates a new task and replaces the stored reference without cancelling a
    	// download that is already running.
    	downloadAsyncTask = new DownloadUpdateAsyncTask(activity, iCallback);
    	downloadAsyncTask.executeTask();
    }
    
    public void stopDownloadAsyncTask() {
    	if(downloadAsyncTask != null && downloadAsyncTask.isRunning()) {
    		downloadAsyncTask.stopTask();
    	}
    }

    /**
     * From API 24, passing a file URI to another app throws FileUriExposedException, so a content
     * URI is built through FileProvider with the package name plus ".fileprovider" as authority,
     * which must match the provider declared in the manifest; the URI permission flags let the
     * installer read it.
     */
    public void installApk(Activity activity, String apkPath) {
    	File apkFile = new File(apkPath);
        Uri uri = Uri.fromFile(apkFile);
        
        Uri fileUri = uri;
        // 7.0 应用之间传递file（content://），需要用到FileProvider
        if(Build.VERSION.SDK_INT >= 24){
            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        }

        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        activity.startActivity(install);
    }
    
  	private void setShareUpdateFlagFalse(Activity activity) {
          SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
          Editor editor = sharedata.edit();
          editor.putBoolean(HASUPDATE_KEY, false);
          editor.apply();
      }
  	  
      public String getShareMessage(String key, Activity activity) {
          String result = "";
          SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
            result = sharedata.getString(key, "");
          return result;
      }
      
      public boolean getShareBooleanMessage(String key, Activity activity) {
          boolean result = false;
          SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
            result = sharedata.getBoolean(key, false);
          return result;
      }
      
      public void setShareBooleanMessage(String key, boolean values, Activity activity) {
          SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
          Editor editor = sharedata.edit();
          editor.putBoolean(key, values);
          editor.apply();
      }
  	
  	/**
  	 * For example, with a stored version code of 13 and an installed one of 12, haveUpdate is
  	 * called unless a download is running; with a stored 12 the flag is simply cleared.
  	 */
  	public void checkUpdate(Activity activity, ICheckUpdateCallback iCallback) {    	
      	if(updateDialogFlag == false) {
      		return;
      	}
      	boolean result = getShareUpdateFlag(activity);
      	if(result) {
      		int shareVersionCode = getShareVersionCode(activity);
      		int currentActivityCode = getAppVersionCode(activity);
 			if(shareVersionCode <= currentActivityCode) {
 				setShareUpdateFlagFalse(activity);
 			}else {
 				if(downloadAsyncTask != null && downloadAsyncTask.isRunning()) {
 				}else {
 					iCallback.haveUpdate();
 				}
 			}
      	}
      }
  	
  	/**
  	 * Follows the same flag and version test as checkUpdate, but returns the answer instead of
  	 * calling a callback.
  	 */
  	private boolean isHaveUpdate(Activity activity) {
      	if(updateDialogFlag == false) {
      		return false;
      	}
      	boolean _updateFlag = getShareUpdateFlag(activity);
      	if(_updateFlag) {
      		int shareVersionCode = getShareVersionCode(activity);
      		int currentActivityCode = getAppVersionCode(activity);
 			if(shareVersionCode <= currentActivityCode) {
 				setShareUpdateFlagFalse(activity);
 				return false;
 			}else {
 				return true;
 			}
      	}else {
      		return false;
      	}
      }
  	
  	private boolean getShareUpdateFlag(Activity activity) {
          boolean result = false;
          SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
            result = sharedata.getBoolean(HASUPDATE_KEY, false);
            return result;
    }
  	
  	/**
  	 * The version code is stored as a string with a default of "0", and a non-numeric value makes
  	 * Integer.valueOf throw NumberFormatException.
  	 */
  	private int getShareVersionCode(Activity activity) {
        String result = "0";
        SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
          result = sharedata.getString(VERSION_CODE_KEY, "0");
          return Integer.valueOf(result);
  }
  
  public String getShareVersionName(Activity activity) {
      String result = "0";
      SharedPreferences sharedata = activity.getApplicationContext().getSharedPreferences(getShareName(), Context.MODE_PRIVATE);
        result = sharedata.getString(UPDATE_VER_KEY, "0");
        return result;
}
  
  /**
   * Returns the versionCode of the installed package, or 0 if the package manager cannot find it.
   */
  int getAppVersionCode(Activity activity) {
      int versionCode = 0;
      PackageManager pm = activity.getPackageManager();
      try {
          PackageInfo pi = pm.getPackageInfo(activity.getPackageName(),PackageManager.GET_CONFIGURATIONS);
          versionCode = pi.versionCode;
      } catch (NameNotFoundException e) {
          Log.i(UpdateConfig.PRINT_STACK_TRACE, "UpdateConfig getAppVersionCode Exception " + e.getMessage());
      }
      return versionCode;
  }
	
  	/**
  	 * Returns true only when an active network exists and reports that it is connected.
  	 */
  	boolean checkNet(Activity activity) {  		
  		ConnectivityManager mConnectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
         if (mNetworkInfo != null) {
             return mNetworkInfo.isConnected();
         }
         return false;
  	}
  	
  	public boolean isUpdateDialogFlag() {
  		return updateDialogFlag;
  	}

  	public void setUpdateDialogFlag(boolean updateDialogFlag) {
  		this.updateDialogFlag = updateDialogFlag;
  	}
    
    Executor getExecutor() {
    	return executor;
    }
    
    int getChecknet_sleep_time() {
    	return checknet_sleep_time;
    }
    
    int getSleep_time() {
    	return sleep_time;
    }
    
    String getUpdate_server() {
		return update_server;
	}

	String getUpdate_apkname() {
		return update_apkname;
	}

	String getUpdate_verjson() {
		return update_verjson;
	}

	int getUpdate_network_timeout() {
		return update_network_timeout;
	}

	String getShareName() {
		return shareName;
	}

	/**
	 * These setters write static fields, so the new values affect every later getter call,
	 * whichever instance makes it.
	 */
	public static void setChecknet_sleep_time(int _checknet_sleep_time) {
    	checknet_sleep_time = _checknet_sleep_time;
    }

    public static void setSleep_time(int _sleep_time) {
    	sleep_time = _sleep_time;
    }

    public static void setUpdate_network_timeout(int _update_network_timeout) {
    	update_network_timeout = _update_network_timeout;
    }
	
}
