/*
 * Callback for upload byte counts; HttpPostUpload forwards each num with the total size as
 * progress.
 */
package com.evbevia.base.upload;

public interface UploadProgressListner {
	public void transferred(long num);
}
