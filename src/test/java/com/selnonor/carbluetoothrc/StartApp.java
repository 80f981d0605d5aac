/*
 * Lets the app start as a plain program: main runs the single test through JUnit and exits with 0
 * if it passed and 1 if not. The test launches MainActivity under Robolectric in landscape, starts
 * the GL surface with StubGL, and prints the version, screen and GL sizes, any Bluetooth enable
 * request, each button's and the seek bar's state, and the number of draws recorded. It destroys
 * the activity at the end.
 */
package com.selnonor.carbluetoothrc;

import static org.robolectric.Shadows.shadowOf;

import com.selnonor.stubs.StubGL;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start here: Robolectric is the Android host and launches MainActivity, the GL10
 * stand-in plays the GL thread (surface created, changed, one frame through MyBook), and the main
 * screen's controls are printed. Run by: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="land")
public class StartApp
{
	public static void main(String[] args)
	{
		// The class's RobolectricTestRunner annotation gives main the same Android environment
		// that the tests get.
		Result result=JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit status carries the result to whatever started the program.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void Start()
	{
		ActivityController<MainActivity> controller=Robolectric.buildActivity(MainActivity.class).setup();
		StubGL gl=new StubGL();
		// Must follow setup, which fills in the device size in GlobalMembers.
		gl.StartSurface(GlobalMembers.Book, (int)GlobalMembers.WidthScreenDevice, (int)GlobalMembers.HeightScreenDevice);
		System.out.println("Car Bluetooth RC " + BuildConfig.VERSION_NAME + ", screen "
				+ (int)GlobalMembers.WidthScreenDevice + "x" + (int)GlobalMembers.HeightScreenDevice
				+ " px, GL " + GlobalMembers.WidthScreenOpenGL + "x" + GlobalMembers.HeightScreenOpenGL);
		ShadowActivity.IntentForResult started;
		// Goes through every activity started for a result, so an enable request is reported
		// whatever request code it carries.
		while ((started=shadowOf(controller.get()).getNextStartedActivityForResult())!=null)
		{
			if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(started.intent.getAction()))
				System.out.println("Bluetooth is off: asks to turn it on (request " + started.requestCode + ")");
		}
		for (MyButton button : MyButton.lstButtons)
			System.out.println("button " + button.GetId() + (button.IsEnable() ? " enabled" : " disabled"));
		System.out.println("seek bar value " + GlobalMembers.mSeekBar.GetValue() + (GlobalMembers.mSeekBar.IsEnable() ? " enabled" : " disabled"));
		System.out.println("first frame: " + gl.mDraws.size() + " notes drawn");
		// Ends the activity with the full lifecycle order.
		controller.pause().stop().destroy();
	}
}
