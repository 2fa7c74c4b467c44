// Stand-in for the EaseMob chat SDK (com.easemob.chat): image message content (a local image file).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private final String localUrl;
	private boolean sendOriginalImage;

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	/** Path of the image file on this device. */
	public String getLocalUrl() {
		return localUrl;
	}

	public void setSendOriginalImage(boolean sendOriginalImage) {
		this.sendOriginalImage = sendOriginalImage;
	}
}
