/*
 * Pairs a photo file path with an integer kind value.
 */
package com.zentanex.dd.activity;

class ResumePhoto{
	String filePath;
	int photoKind;
	public ResumePhoto(String path, int kind)
	{
		filePath = path;
		photoKind = kind;
	}
}
