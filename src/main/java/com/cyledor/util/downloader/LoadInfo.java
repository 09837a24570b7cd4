package com.cyledor.util.downloader;

/**
 * Size of the file to download and the bytes of it already on disk.
 */
public class LoadInfo {
	private int fileSize;
	private int complete;

	public LoadInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
