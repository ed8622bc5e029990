/*
 * Background task that XORs the src file with the key bytes repeated from the start and writes the
 * result to outDir/name. Back on the UI thread it reports either the stored IOException through
 * onError or the output file through onFinish.
 */
package com.example.newksbao.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频文件的加密和解密：每个字节与密钥循环异或，加密解密是同一运算，结果写到 outDir/name
 */
public class EncryptionOrDecryptionTask extends AsyncTask<Void, Void, File> {

	public interface EncrypLinser {
		void onFinish(File file);

		void onError(Exception e);
	}

	private final String src;
	private final String outDir;
	private final String name;
	private final byte[] key;
	private final EncrypLinser lisner;
	private Exception error;

	public EncryptionOrDecryptionTask(boolean encrypt, String src, String outDir, String name, String key,
			EncrypLinser lisner) {
		this.src = src;
		this.outDir = outDir;
		this.name = name;
		// getBytes uses the platform default charset, so the same key text must give the same
		// bytes on both ends. An empty key would make the modulo below divide by zero.
		this.key = key.getBytes();
		this.lisner = lisner;
	}

	@Override
	protected File doInBackground(Void... params) {
		File out = new File(outDir, name);
		try {
			InputStream in = new FileInputStream(src);
			OutputStream os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			long offset = 0;
			int n;
			// Cancelling stops between chunks and leaves a partial output file. AsyncTask skips
			// onPostExecute after a cancel, so the listener is not told.
			while (!isCancelled() && (n = in.read(buffer)) != -1) {
				for (int i = 0; i < n; i++) {
					// offset carries the file position across chunks, so the key continues where
					// the previous chunk stopped. Example: with a 3-byte key, the first byte of
					// the second chunk sits at offset 8192, and 8192 % 3 = 2 selects key byte 2.
					buffer[i] ^= key[(int) ((offset + i) % key.length)];
				}
				offset += n;
				os.write(buffer, 0, n);
			}
			in.close();
			os.close();
		} catch (IOException e) {
			error = e;
		}
		// The File is returned even after an error, so only the callback chosen in onPostExecute
		// tells success from failure.
		return out;
	}

	@Override
	protected void onPostExecute(File file) {
		if (lisner == null) {
			return;
		}
		if (error != null) {
			lisner.onError(error);
		} else {
			lisner.onFinish(file);
		}
	}
}
