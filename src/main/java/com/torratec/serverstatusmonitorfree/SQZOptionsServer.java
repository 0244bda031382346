package com.torratec.serverstatusmonitorfree;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * All options of one server. It is serialized inside SQZConfigData, so keep the field names and
 * types unchanged.
 */
class SQZOptionsServer implements Serializable {
	private static final long serialVersionUID = 1L;

	SQZDataRecord mOptionsGeneral = new SQZDataRecord();
	SQZDataRecord mOptionsNetwork = new SQZDataRecord();
	SQZDataRecord mOptionsCheck = new SQZDataRecord();
	SQZDataRecord mOptionsLogs = new SQZDataRecord();
	SQZDataRecord mNotificationOptionsDown = new SQZDataRecord();
	SQZDataRecord mNotificationOptionsWarning = new SQZDataRecord();

	ArrayList<String> mArrayListIntermediateServerIds = new ArrayList<String>();

	public SQZOptionsServer() {
	}

	/**
	 * Copies the recorded voice files of both notification kinds beside the originals and points
	 * this server at the copies, so a clone does not share them. Returns false if a copy fails.
	 */
	boolean cloneVoiceFiles() {
		boolean bResult = cloneVoiceFile(mNotificationOptionsDown, "_down.wav");

		return cloneVoiceFile(mNotificationOptionsWarning, "_warning.wav") && bResult;
	}

	boolean cloneVoiceFile(SQZDataRecord notificationOptions, String strSuffix) {
		String strFileName = notificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", "");
		File fileSource = new File(strFileName);

		if (strFileName.equals("") || !fileSource.exists()) {
			return true;
		}

		long lId = System.currentTimeMillis();
		File fileTarget = new File(fileSource.getParent(), lId + strSuffix);
		while (fileTarget.exists()) {
			lId++;
			fileTarget = new File(fileSource.getParent(), lId + strSuffix);
		}

		if (!SQZFileOperate.copyFile(strFileName, fileTarget.getPath())) {
			return false;
		}

		notificationOptions.set("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", fileTarget.getPath());
		return true;
	}
}
