/*
 * Receives download events: progress shown and advanced, failure code, saved path.
 */
package com.galnevel.common.update;

public interface IDownloadApkCallback {
	void createDownloadProgress();
	void updateDownloadProgress(int index);
	void downloadFail(int result);
	void downloadSuccess(String filePath);
}
