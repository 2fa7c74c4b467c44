// Stand-in for the EaseMob chat SDK (com.easemob.chat): voice message content (a recorded file and its length).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
	private final String localUrl;
	private final int length;

	/** @param length duration in seconds */
	public VoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = length;
	}

	/** Path of the recording on this device. */
	public String getLocalUrl() {
		return localUrl;
	}

	/** Duration in seconds. */
	public int getLength() {
		return length;
	}
}
