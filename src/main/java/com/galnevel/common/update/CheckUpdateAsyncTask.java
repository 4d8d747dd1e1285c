/*
 * Checks a server version file for a newer app build on a background thread and stores the reply
 * in shared preferences. In one-shot mode, onPreExecute checks the network and tells the callback
 * that the check began or failed. doInBackground then fetches once, and onPostExecute reports
 * haveUpdate or checkUpdateFail. In long mode the callback is skipped, and doInBackground repeats
 * the fetch with a sleep between rounds until the task is cancelled. Each long round only
 * refreshes the stored values.
 */
package com.galnevel.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class CheckUpdateAsyncTask extends AsyncTask<Void, Void, CheckUpdateResult> {
	
	/**
	 * These fields are copied from the JSON as strings, and a missing field is stored as an empty
	 * string.
	 */
	private static final String[] STRING_KEYS = {UpdateConfig.VERSION_CODE_KEY, UpdateConfig.VERSION_MD5_KEY,
			UpdateConfig.UPDATE_VER_KEY, UpdateConfig.UPDATE_DATE_KEY, UpdateConfig.UPDATE_SIZE_KEY,
			UpdateConfig.UPDATE_MESSAGE_KEY};
	
	private Activity mActivity;
	
	private ICheckUpdateCallback iCallback;
	
	private boolean longFlag;
	
	private UpdateConfig config;
	
	CheckUpdateAsyncTask(Activity mContext, ICheckUpdateCallback iCallback, boolean longFlag) {
		super();
		this.mActivity = mContext;
		this.iCallback = iCallback;
		this.longFlag = longFlag;
		config = UpdateConfig.getInstance();
	}
	
	void executeTask() {
		// The executor comes from the shared config, so whether tasks run in parallel depends on
		// that executor.
		executeOnExecutor(config.getExecutor());
	}
	
	boolean isRunning() {
		return getStatus() == Status.RUNNING;
	}
	
	void stopTask() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Long mode skips both the network check and the startCheckUpdate notice.
		if(longFlag) {
			return;
		}
		// With no network, the failure goes to the callback here with code 20000, and the task is
		// cancelled before any request.
		if(!config.checkNet(mActivity)) {
			if(iCallback != null) {
				// no network available
				iCallback.checkUpdateFail(getResult(20000, "当前无网络，检查更新失败"));
			}
			this.stopTask();
		}else if(iCallback != null) {
			iCallback.startCheckUpdate();
		}
	}

	@Override
	protected CheckUpdateResult doInBackground(Void... params) {
		if(!longFlag) {
			return checkVersion();
		}
		// the long task checks until it is cancelled
		try {
			while(!isCancelled()) {
				if(!config.checkNet(mActivity)) {
					// Without a network the loop only sleeps and tries again; no request is made.
					Thread.sleep(config.getChecknet_sleep_time());
				}else {
					// The returned result is dropped, so each round only changes the stored
					// preferences.
					checkVersion();
					Thread.sleep(config.getSleep_time());
				}
			}
		} catch (InterruptedException e) {
			Log.i(UpdateConfig.PRINT_STACK_TRACE, "CheckUpdateAsyncTask stopped");
		}
		return null;
	}
	
	private CheckUpdateResult checkVersion() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(config.getUpdate_server() + config.getUpdate_verjson());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(config.getUpdate_network_timeout());
			conn.setReadTimeout(config.getUpdate_network_timeout());
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			// Any status other than 200 is reported as a server failure, and the body is not read.
			if(conn.getResponseCode() != 200) {
				return getResult(20004, "连接更新服务器失败，请稍后重试");
			}
			JSONObject json = new JSONObject(readText(conn.getInputStream()));
			Editor editor = mActivity.getApplicationContext()
					.getSharedPreferences(config.getShareName(), Context.MODE_PRIVATE).edit();
			for(String key : STRING_KEYS) {
				editor.putString(key, json.optString(key));
			}
			editor.putBoolean(UpdateConfig.UPDATE_FORCE_UPDATE_KEY, json.optBoolean(UpdateConfig.UPDATE_FORCE_UPDATE_KEY));
			// getString throws if the code is missing, and parseInt throws on anything that is not
			// an integer. Either exception lands in the catch before commit, so the stored values
			// stay as they were. For example, a server code of 12 against an installed 11 gives
			// hasUpdate true and result code 20001.
			boolean hasUpdate = Integer.parseInt(json.getString(UpdateConfig.VERSION_CODE_KEY)) > config.getAppVersionCode(mActivity);
			editor.putBoolean(UpdateConfig.HASUPDATE_KEY, hasUpdate);
			editor.commit();
			return hasUpdate ? getResult(20001, "") : getResult(20002, "当前已是最新版本");
		} catch (IOException | JSONException | NumberFormatException e) {
			Log.i(UpdateConfig.PRINT_STACK_TRACE, "CheckUpdateAsyncTask checkVersion Exception " + e.getMessage());
			return getResult(20004, "连接更新服务器失败，请稍后重试");
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	private String readText(InputStream is) throws IOException {
		// try-with-resources closes the response stream even when reading fails.
		try (InputStream in = is) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		}
	}
	
	private CheckUpdateResult getResult(int resultCode, String errorMessage) {
		CheckUpdateResult result = new CheckUpdateResult();
		result.setResultCode(resultCode);
		result.setErrorMessage(errorMessage);
		return result;
	}

	@Override
	protected void onPostExecute(CheckUpdateResult cresult) {
		super.onPostExecute(cresult);
		if(iCallback == null) {
			return;
		}
		// Every code other than 20001 goes to checkUpdateFail, including 20002 for an app that is
		// already up to date.
		if(cresult.getResultCode() == 20001) {
			iCallback.haveUpdate();
		}else {
			iCallback.checkUpdateFail(cresult);
		}
	}
}
