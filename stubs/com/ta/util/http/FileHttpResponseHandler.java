// Stands in for ThinkAndroid's FileHttpResponseHandler: here only the file a DownloadManager
// download is written to.
package com.ta.util.http;

import java.io.File;

public class FileHttpResponseHandler {
	private File file;

	public FileHttpResponseHandler(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
