/*
 * Downloads the update APK on a worker thread and reports progress and the outcome to an
 * IDownloadApkCallback, taking the server, APK name, timeouts, executor and preferences file name
 * from the UpdateConfig singleton. Before any network traffic, the target file's MD5 is compared
 * with the digest stored in shared preferences, so a file that is already complete is reported as
 * a success at once. The path chosen in doInBackground is kept in mFile and is used by the
 * download, the success callback and the cleanup after cancellation. Callers use executeTask and
 * optionally stopTask, and the framework then runs onPreExecute, doInBackground and progress
 * updates, followed by either onPostExecute or onCancelled.
 */
package com.galnevel.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DownloadUpdateAsyncTask extends AsyncTask<Void, Integer, CheckUpdateResult> {
	
	private Activity mActivity;
	
	private IDownloadApkCallback iCallback;
	
	private UpdateConfig config;
	
	/**
	 * Assigned in doInBackground, so it is still null if the task is cancelled before that point,
	 * which onCancelled checks for.
	 */
	private File mFile;
	
	DownloadUpdateAsyncTask(Activity mContext, IDownloadApkCallback iCallback) {
		super();
		this.mActivity = mContext;
		this.iCallback = iCallback;
		config = UpdateConfig.getInstance();
	}
	
	/**
	 * Runs on the cached thread pool held by UpdateConfig rather than on the default serial
	 * AsyncTask executor, so this task does not wait behind other AsyncTasks.
	 */
	void executeTask() {
		executeOnExecutor(config.getExecutor());
	}
	
	boolean isRunning() {
		return getStatus() == Status.RUNNING;
	}
	
	/**
	 * cancel(true) also interrupts the worker thread, and downFile checks isCancelled between
	 * chunks so that it can stop a download in progress.
	 */
	void stopTask() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
		// With no network the callback gets code 20000 and the task cancels itself, so it finishes
		// through onCancelled instead of onPostExecute.
		if(!UpdateConfig.getInstance().checkNet(mActivity)) {
			if(iCallback != null) {
				// no network available
				iCallback.downloadFail(20000);
			}
			this.stopTask();
		}else {			
			if(iCallback != null) {
				iCallback.createDownloadProgress();
			}
		}
	}

	@Override
	protected CheckUpdateResult doInBackground(Void... params) {
		mFile = getFile();	
		// A file that exists and matches the stored MD5 needs no download, so the method returns
		// 20003, the only code that onPostExecute treats as success.
		if(checkFileMD5(mFile)) {
			CheckUpdateResult result = new CheckUpdateResult();
			result.setResultCode(20003);
			return result;
		}else {
			try {
				// A false result means the file already exists, for example a stale or partial
				// copy that failed the MD5 check; this is only logged, because the
				// FileOutputStream in downFile truncates the file anyway.
				boolean resultFlag = mFile.createNewFile();
				if(!resultFlag) {
					Log.i("result", "DownloadUpdateAsyncTask createNewFile fail");
				}
			} catch (IOException e) {}
			// The URL is the server value and the APK name joined with no separator, so the server
			// setting must supply any separator that is needed.
			return downFile(config.getUpdate_server() + config.getUpdate_apkname());
		}
	}
	
	/**
	 * Returns true only when the file exists and its Base64 MD5 equals the value stored under
	 * VERSION_MD5_KEY.
	 */
	private boolean checkFileMD5(File mfile) {
		SharedPreferences sharedata = mActivity.getSharedPreferences(config.getShareName(), Context.MODE_PRIVATE);
		String oldMD5 = sharedata.getString(UpdateConfig.VERSION_MD5_KEY, "");
		if(mfile.exists() && TextUtils.equals(oldMD5, getMD5Three(mfile))) {
			return true;			
		}
		return false;
	}
	
	@SuppressWarnings("SdCardPath")
	private File getFile(){
		// The folder name is "ZWT" unless the app's BuildConfig defines BASIC_PATH, which is then
		// read a second time through reflection and cast to String.
		String BASIC_PATH = "ZWT";
		if(getBuildConfigValue(mActivity, "BASIC_PATH") != null) {
    		BASIC_PATH = (String) getBuildConfigValue(mActivity, "BASIC_PATH");
		}
		File file = null;
		// With external storage mounted, the file goes in a subfolder of the app's external files
		// directory; otherwise it goes in the internal files directory, which is the same place
		// openFileOutput writes to in downFile.
		if(TextUtils.equals(Environment.MEDIA_MOUNTED,Environment.getExternalStorageState())){
			String root = mActivity.getExternalFilesDir(BASIC_PATH).getAbsolutePath();
			file = new File(root, config.getUpdate_apkname());
		}else{
			String root = mActivity.getFilesDir().toString();
			file = new File(root, config.getUpdate_apkname());
		}
		return file;
	}
	
    /**
     * Streams the file in 8 KB blocks into an MD5 digest and returns it Base64-encoded without
     * line wrapping, the format that is compared with the stored value; on a read or algorithm
     * error it returns an empty string.
     */
    private String getMD5Three(File file) {          
        String md5 = "";
    	byte[] bytes = new byte[8192];                    
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest;
            digest = MessageDigest.getInstance("MD5");                
            int byteCount;
            while ((byteCount = in.read(bytes)) != -1){  
                digest.update(bytes, 0, byteCount);  
            }                
            byte[] byteArray = digest.digest(); 
            md5 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        } catch (IOException e1) {
            Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getMD5Three Exception1 " + e1.getMessage());
        } catch (NoSuchAlgorithmException e2) {
            Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getMD5Three Exception2 " + e2.getMessage());
        }                
        return md5;
    }
	
	@Override
	protected void onPostExecute(CheckUpdateResult cresult) {
		super.onPostExecute(cresult);		
		// Code 20003 passes the absolute APK path to downloadSuccess, and every other code goes to
		// downloadFail unchanged.
		if(cresult.getResultCode() == 20003) {
			iCallback.downloadSuccess(mFile.getAbsolutePath());
		}else {
			iCallback.downloadFail(cresult.getResultCode());
		}
	}
	
	@Override
	protected void onCancelled() {
		// Runs instead of onPostExecute once the task is cancelled, and deletes the partly written
		// file so that no incomplete APK is left behind.
		super.onCancelled();
		if(mFile != null) {
			boolean result = mFile.delete();
			if(!result) {
				Log.i("result", "DownloadUpdateAsyncTask delete file fail");
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(iCallback != null) {
			iCallback.updateDownloadProgress(values[0]);
		}
	}
	
	/**
	 * Performs a GET with the configured timeout for both connect and read. A non-200 response or
	 * any I/O error gives 20004, and a completed download is checked against the stored MD5 again,
	 * giving 20003 on a match and 20005 otherwise.
	 */
	private CheckUpdateResult downFile(String url) {		
		FileOutputStream fos = null;		
		try {
			URL tempurl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) tempurl.openConnection();
			conn.setConnectTimeout(config.getUpdate_network_timeout());
			conn.setReadTimeout(config.getUpdate_network_timeout());
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.connect();
			if(conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				long size = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, so a nominal size
				// is used here only to scale the progress.
				if(size == -1) {
					// unknown length: assume 50 MB for progress reporting
					size = 50 * 1024 * 1024;
				}
				// Uses the same storage-state test as getFile; the internal branch opens the same
				// file name through openFileOutput, so both branches write to the path held in
				// mFile.
				if(TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
					fos = new FileOutputStream(mFile);
				}else {
					fos = mActivity.openFileOutput(config.getUpdate_apkname(), Context.MODE_PRIVATE);
				}
				byte[] buffer = new byte[4096];
				long offset = 0 ;
				int len = 0 ;
				int startProgress = 0;
				while((len = is.read(buffer)) != -1) {						
					// Checked before each write; the stream is closed and 20004 is returned,
					// although after cancellation the framework delivers the result to
					// onCancelled.
					if(isCancelled()) {						
						fos.flush();
						fos.close();
						conn.disconnect();
						CheckUpdateResult result = new CheckUpdateResult();
						result.setResultCode(20004);
						return result;
					}
					fos.write(buffer, 0, len);
					offset += len ;
					// For example, with size 200000, the first 4096 bytes give 4096 / 200000 * 100
					// = 2.048, truncated to 2; this is published because it exceeds 0, and later
					// chunks publish only when the whole percentage rises.
					int progress = (int)((offset / (float) size) * 100);
					if(progress > startProgress) {
						startProgress = progress;
						publishProgress(startProgress);
					}
				}
				fos.flush();
				fos.close();
				CheckUpdateResult result = new CheckUpdateResult();
				// getFile recomputes the same path as mFile, so the new file is checked against
				// the digest that was stored beforehand.
				if(checkFileMD5(getFile())) {
					result.setResultCode(20003);
				}else {
					result.setResultCode(20005);
				}
				conn.disconnect();
				return result;
			}else {
				conn.disconnect();
				CheckUpdateResult result = new CheckUpdateResult();
				result.setResultCode(20004);
				return result;
			}
		} catch (MalformedURLException e) {
			// The first three exception types are subclasses of IOException, so every failure here
			// produces the same 20004 result.
			return getErrorResult(fos);
		} catch (UnsupportedEncodingException e) {
			return getErrorResult(fos);
		} catch (ProtocolException e) {
			return getErrorResult(fos);
		} catch (IOException e) {
			return getErrorResult(fos);
		}
	}
	
	/**
	 * Closes the output stream if it was opened and reports the generic failure code 20004.
	 */
	private CheckUpdateResult getErrorResult(FileOutputStream fos){
		if(fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getErrorResult Exception " + e.getMessage());
			}
		}
		CheckUpdateResult result = new CheckUpdateResult();
		result.setResultCode(20004);
		return result;
	}
	
	/**
	 * Loads the class named by the package name plus ".BuildConfig" and reads the public static
	 * field through reflection; a missing class or field, or any other exception, gives null.
	 */
	public static Object getBuildConfigValue(Context context, String fieldName) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
        	Log.i(UpdateConfig.PRINT_STACK_TRACE, "DownloadUpdateAsyncTask getBuildConfigValue Exception " + e.getMessage());
            return null;
        }
    }

}
