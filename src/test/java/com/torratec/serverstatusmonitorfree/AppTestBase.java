package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs the app under Robolectric as Android would: activities from their intents, each service
 * intent that the app sends through the service it resolves to, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	final HashMap<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	final List<ActivityController<?>> mActivities = new ArrayList<>();

	SQZAppGlobalVars app() {
		return (SQZAppGlobalVars) RuntimeEnvironment.getApplication();
	}

	<T extends android.app.Activity> T start(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		mActivities.add(controller);
		runServices();
		return controller.get();
	}

	ActivityMain startApp() {
		return start(ActivityMain.class, null);
	}

	/** The activity that the app started last, created and resumed. */
	@SuppressWarnings("unchecked")
	<T extends android.app.Activity> T startNext(Class<T> activityClass) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(activityClass.getName())) {
			fail("expected " + activityClass.getName() + ", got " + intent);
		}
		return start(activityClass, intent);
	}

	@SuppressWarnings("unchecked")
	void runServices() {
		ShadowApplication shadowApplication = shadowOf(app());
		Intent intent;
		while ((intent = shadowApplication.getNextStartedService()) != null) {
			String strName = resolve(intent);
			ServiceController<? extends Service> controller = mServices.get(strName);
			if (controller == null) {
				try {
					controller = Robolectric.buildService((Class<? extends Service>) Class.forName(strName), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				mServices.put(strName, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
		while ((intent = shadowApplication.getNextStoppedService()) != null) {
			ServiceController<? extends Service> controller = mServices.remove(resolve(intent));
			if (controller != null) {
				controller.destroy();
			}
		}
	}

	String resolve(Intent intent) {
		return app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	@SuppressWarnings("unchecked")
	<T extends Service> T service(Class<T> serviceClass) {
		return (T) mServices.get(serviceClass.getName()).get();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets simulated time pass on the main looper: what Handlers post with a delay runs. */
	void advance(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		runServices();
	}

	/** Runs services and the main looper until the condition holds, at most 30 s of real time. */
	void waitFor(String strWhat, Callable<Boolean> condition) throws Exception {
		long lEnd = System.nanoTime() + 30_000_000_000L;
		while (System.nanoTime() < lEnd) {
			runServices();
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + strWhat);
	}

	/**
	 * Adds a server to the saved config as the options screens save it, and returns its id. Before
	 * the app starts, the config is the one an earlier run saved with the default servers.
	 */
	String addServer(String strName, String strType, String strAddress, String strPort) {
		if (app().getConfig() == null) {
			app().createConfigVar();
			app().getConfig().initConfigData(true);
		}
		SQZOptionsServer sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", strName);
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", strType);
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_IP", strAddress);
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_PORT", strPort);
		String strId = String.valueOf(System.currentTimeMillis() + app().getConfig().mSQZConfigData.mHashMapOptionsServer.size());
		app().getConfig().setServerOptions(strId, sqzOptionsServer);
		return strId;
	}

	SQZOptionsServer server(String strId) {
		return app().getConfig().getServerOptions(strId);
	}

	SQZMonitorBase monitor(String strId) {
		return app().getMonitor().get(strId);
	}

	/** Taps the server's row in the main list, then the popup item with the given text. */
	void clickServer(ActivityMain activityMain, String strId, int iItemText) {
		ListView listView = activityMain.findViewById(R.id.listViewMain);
		for (int i = 0; i < activityMain.mSQZAdapterServer.getCount(); i++) {
			if (activityMain.mSQZAdapterServer.mArrayList.get(i).mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", "").equals(strId)) {
				listView.performItemClick(listView, i, i);
				clickPopup(activityMain.mPopupWindowServerOperations, iItemText);
				return;
			}
		}
		fail("no row for server " + strId);
	}

	void clickPopup(PopupWindow popupWindow, int iItemText) {
		View view = findText(popupWindow.getContentView(), popupWindow.getContentView().getContext().getString(iItemText));
		if (view == null) {
			fail("no popup item " + popupWindow.getContentView().getContext().getString(iItemText));
		}
		view.performClick();
		runServices();
	}

	static View findText(View view, String strText) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(strText)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), strText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@After
	public void stopApp() {
		for (ActivityController<?> controller : mActivities) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		for (ServiceController<? extends Service> controller : mServices.values()) {
			controller.destroy();
		}
	}
}
