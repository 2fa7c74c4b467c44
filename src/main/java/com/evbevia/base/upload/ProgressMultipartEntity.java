/*
 * Wraps the output stream of each writeTo call in a counter that passes the running total of
 * written bytes to the listener after every write. The total covers everything the multipart body
 * writes, including boundaries and part headers, not only file contents. The listener may be null,
 * in which case bytes are only counted.
 */
package com.evbevia.base.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart body that tells the listener how many bytes have been written so far.
 */
public class ProgressMultipartEntity extends MultipartEntity {

	private final UploadProgressListner listener;

	public ProgressMultipartEntity(UploadProgressListner listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Each call makes a new counter, so writing the body again starts the count from 0.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final UploadProgressListner listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, UploadProgressListner listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writes straight to the wrapped stream. FilterOutputStream's own array write calls
			// write(int) once per byte, which would count each byte twice here.
			out.write(b, off, len);
			transferred += len;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
