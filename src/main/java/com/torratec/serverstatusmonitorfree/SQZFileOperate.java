/*
 * Wraps java.io file calls so each returns a boolean instead of throwing; moveFile tries a rename
 * first and only copies the bytes and removes the source when the rename fails.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers that never throw: a missing file is not an error for delFile.
 */
class SQZFileOperate {

	static boolean delFile(String strFileName) {
		try {
			return new File(strFileName).delete();
		} catch (Exception e) {
			return false;
		}
	}

	static boolean fileExists(String strFileName) {
		return new File(strFileName).isFile();
	}

	/**
	 * Replaces an existing target. Falls back to copy and delete when rename is refused.
	 */
	static boolean moveFile(String strSource, String strTarget) {
		delFile(strTarget);
		if (new File(strSource).renameTo(new File(strTarget))) {
			return true;
		}
		// True only when the copy and the removal of the source both succeed; a failed delete
		// leaves both files in place.
		return copyFile(strSource, strTarget) && delFile(strSource);
	}

	static boolean copyFile(String strSource, String strTarget) {
		try {
			InputStream in = new FileInputStream(strSource);
			OutputStream out = new FileOutputStream(strTarget);
			byte[] buffer = new byte[8192];
			int iRead;
			// Copies in 8 KB blocks until read returns -1 at the end of the source.
			while ((iRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, iRead);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
