/*
 * Keeps a list of server options read from the shared config, sorted by SQZSortServerId, and draws
 * each row from them plus the live monitor found in the application's monitor map under the
 * server's id. The list changes only when mbFlagInited is false at the next notifyDataSetChanged,
 * while status and operation are read afresh on every getView.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ActivityMain's list of servers, oldest first, each row with the server's name, type, live status
 * and current operation. mbFlagInited false rebuilds the list from the config on the next refresh.
 */
class SQZAdapterServer extends SQZAdapterGeneral {
	SQZAppGlobalVars mSQZAppGlobalVars;
	ArrayList<SQZOptionsServer> mArrayList = new ArrayList<SQZOptionsServer>();
	boolean mbFlagInited;

	public SQZAdapterServer(Context parent) {
		super(parent);
		mSQZAppGlobalVars = (SQZAppGlobalVars)parent.getApplicationContext();
		initList();
	}

	void initList() {
		SQZConfig sqzConfig = mSQZAppGlobalVars.getConfig();
		// The ids are copied out of the config map before sorting, so the sort never touches the
		// config's own key set.
		ArrayList<String> arrayListIds = new ArrayList<String>(sqzConfig.mSQZConfigData.mHashMapOptionsServer.keySet());
		Collections.sort(arrayListIds, new SQZSortServerId());

		mArrayList.clear();
		for (String strServerId : arrayListIds) {
			mArrayList.add(sqzConfig.getServerOptions(strServerId));
		}
		mbFlagInited = true;
	}

	@Override
	public void notifyDataSetChanged() {
		// With mbFlagInited still true the same options objects are redrawn, so only status and
		// operation change.
		if (!mbFlagInited) {
			initList();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewItemGeneral viewItemGeneral = (ViewItemGeneral)view.getTag();
		SQZOptionsServer sqzOptionsServer = mArrayList.get(position);
		SQZMonitorBase sqzMonitorBase = mSQZAppGlobalVars.getMonitor().get(sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", ""));

		// A server with no monitor in the map, e.g. before the monitor service has run, shows as
		// ready with no operation text.
		int iStatus = sqzMonitorBase == null ? SQZCommon.SERVER_STATUS_READY : sqzMonitorBase.miCurrentStatus;
		String strStatus = SQZCommonApis.getServerStatusString(mParent, iStatus);
		if (sqzMonitorBase != null) {
			strStatus += ": " + sqzMonitorBase.mstrCurrentOperation;
		}

		viewItemGeneral.mTextViewTitle.setText(sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
		// The details hold the type, then on a second line the status and, when monitored, ": "
		// and the current operation.
		viewItemGeneral.mTextViewDetails.setText(SQZCommonApis.getServerTypeString(mParent, sqzOptionsServer) + "\n" + strStatus);
		viewItemGeneral.mTextViewDetails.setTextColor(getStatusColor(iStatus));
		viewItemGeneral.mImageViewLogo.setBackgroundResource(getStatusDrawable(iStatus));
		viewItemGeneral.mImageViewLogo.setVisibility(View.VISIBLE);

		return view;
	}

	// The colours of ActivityFullScreen.
	static int getStatusColor(int iStatus) {
		// Down and any status not named here, such as above or below, get red.
		switch (iStatus) {
		case SQZCommon.SERVER_STATUS_OK:
			return Color.rgb(0x0, 0x99, 0x0);
		case SQZCommon.SERVER_STATUS_WARNING:
			return Color.rgb(0xff, 0x99, 0x0);
		case SQZCommon.SERVER_STATUS_UNKNOWN:
			return Color.GRAY;
		case SQZCommon.SERVER_STATUS_READY:
			return Color.BLACK;
		default:
			return Color.rgb(0xff, 0x0, 0x0);
		}
	}

	/**
	 * Above has its own image; down and any other unnamed status share the down image.
	 */
	static int getStatusDrawable(int iStatus) {
		switch (iStatus) {
		case SQZCommon.SERVER_STATUS_OK:
			return R.drawable.status_up_full_screen;
		case SQZCommon.SERVER_STATUS_WARNING:
			return R.drawable.status_warning_full_screen;
		case SQZCommon.SERVER_STATUS_UNKNOWN:
			return R.drawable.status_unknown_full_screen;
		case SQZCommon.SERVER_STATUS_ABOVE:
			return R.drawable.status_above_full_screen;
		case SQZCommon.SERVER_STATUS_READY:
			return R.drawable.status_ready_full_screen;
		default:
			return R.drawable.status_down_full_screen;
		}
	}
}
