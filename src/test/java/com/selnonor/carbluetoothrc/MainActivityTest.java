/*
 * Runs MainActivity end to end under Robolectric in landscape, and reads results from the static
 * GlobalMembers state that the activity fills in: buttons, seek bar, meter, car and texture
 * manager. Launch or Connect must run first, because PointOf, Frames and the touch helpers use the
 * screen sizes and the surface that they set up. Touches are MotionEvents placed at screen pixels
 * found by scanning each control's own hit test. The link to the car is the test's own RFCOMM
 * socket: Sent and SentLater drain what the app wrote, and CarSays feeds bytes back from a
 * separate thread. Frames are drawn by calling onDrawFrame on the test thread with StubGL, whose
 * recorded calls and draws the tests inspect.
 */
package com.selnonor.carbluetoothrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selnonor.mygamelib.TextureManager;
import com.selnonor.stubs.StubGL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

/**
 * The app, run from MainActivity as a user runs it: Robolectric is the phone (its
 * Bluetooth adapter, and the car behind the RFCOMM socket), the GL10 stand-in plays the GL thread,
 * and touches go to MainActivity.onTouchEvent at the controls' places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="land")
public class MainActivityTest
{
	/**
	 * The paired car's address; PairedCar registers it, and the connect broadcast must carry it as
	 * its extra.
	 */
	private static final String CarAddress="00:11:22:33:44:55";
	/**
	 * The tests create the car's socket with this UUID before the app connects, then check that
	 * socket's state and streams as if it were the app's link.
	 */
	private static final UUID SerialPortUuid=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter mAdapter;
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private StubGL mGL;
	/**
	 * Set by Connect, or by a test before the app connects; TearDown and the stream helpers read
	 * it, so it must be set before they run.
	 */
	private BluetoothSocket mSocket;
	/**
	 * The down time of the current gesture, taken at ACTION_DOWN and reused by every later event
	 * of that gesture.
	 */
	private long mDownTime;

	@Before
	public void SetUp()
	{
		// Only the adapter is fetched here; each test configures it and launches the activity
		// itself.
		mAdapter=BluetoothAdapter.getDefaultAdapter();
	}

	@After
	public void TearDown() throws Exception
	{
		// Nothing is torn down if no test launched the activity, or if a test already destroyed
		// it. mController is checked first so a null mActivity is never read.
		if (mController==null || mActivity.isDestroyed())
			return;
		// Closing Robolectric's socket does not end a read blocked on it, as a real link's close
		// does; the car's last byte from a thread that then ends lets the receiver go on.
		if (mSocket!=null && mSocket.isConnected())
			CarSays(".");
		// Runs the Android lifecycle order, so the activity's pause, stop and destroy code all
		// run.
		mController.pause().stop().destroy();
	}

	private void Launch(boolean bluetoothOn)
	{
		// The adapter state is set before setup, so the activity already sees it while it starts.
		shadowOf(mAdapter).setEnabled(bluetoothOn);
		mController=Robolectric.buildActivity(MainActivity.class).setup();
		mActivity=mController.get();
		mGL=new StubGL();
		// Must follow setup: the surface takes the device size that the activity wrote into
		// GlobalMembers, cut to whole pixels.
		mGL.StartSurface(GlobalMembers.Book, (int)GlobalMembers.WidthScreenDevice, (int)GlobalMembers.HeightScreenDevice);
	}

	private void Idle()
	{
		// Runs the tasks posted to the main looper, such as toasts, dialog changes and broadcast
		// handlers, so their effects can be asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void Frames(int count)
	{
		// Each call is one frame, so animations such as the car and the needle advance one step
		// per call.
		for (int i=0; i<count; i++)
			GlobalMembers.Book.onDrawFrame(mGL.mGL);
	}

	/** The middle of the screen pixels whose GL point the control's own hit test takes. */
	private float[] PointWhere(BiPredicate<Float, Float> hit)
	{
		// Sums over every second pixel in x and y; a control that no sampled pixel hits fails the
		// assertion below.
		float sumX=0, sumY=0;
		int hits=0;
		for (int x=0; x<GlobalMembers.WidthScreenDevice; x+=2)
		{
			for (int y=0; y<GlobalMembers.HeightScreenDevice; y+=2)
			{
				// Maps a pixel to GL units. y is flipped because screen rows grow downward and GL
				// y grows upward: on a 480-pixel-high screen with GL height 12, row 120 gives
				// (480-120)/480*12 = 9.
				if (hit.test(x/GlobalMembers.WidthScreenDevice*GlobalMembers.WidthScreenOpenGL,
						(GlobalMembers.HeightScreenDevice-y)/GlobalMembers.HeightScreenDevice*GlobalMembers.HeightScreenOpenGL))
				{
					sumX+=x;
					sumY+=y;
					hits++;
				}
			}
		}
		assertTrue("the control is on screen", hits>0);
		// The centroid of the hit pixels; hits is above zero here, because the assertion would
		// have failed otherwise.
		return new float[]{sumX/hits, sumY/hits};
	}

	private float[] PointOf(MyButton button)
	{
		// The method reference fits BiPredicate<Float, Float>, so the GL coordinates are unboxed
		// into IsPointerOverlap.
		return PointWhere(button::IsPointerOverlap);
	}

	/** Sends one touch event; points are the fingers down, and index the one that acts. */
	private void Touch(int action, int index, float[]... points)
	{
		// Pointer ids equal the array positions, and every call lists all fingers down, as Android
		// does in multi-touch events.
		MotionEvent.PointerProperties[] properties=new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords=new MotionEvent.PointerCoords[points.length];
		for (int i=0; i<points.length; i++)
		{
			properties[i]=new MotionEvent.PointerProperties();
			properties[i].id=i;
			coords[i]=new MotionEvent.PointerCoords();
			coords[i].x=points[i][0];
			coords[i].y=points[i][1];
		}
		// Only ACTION_DOWN starts a new gesture time; every later event keeps it.
		if (action==MotionEvent.ACTION_DOWN)
			mDownTime=System.currentTimeMillis();
		// The pointer index is packed into the action. ACTION_POINTER_DOWN (5) with index 1 gives
		// 5 | (1 << 8) = 261, while index 0 leaves ACTION_DOWN and ACTION_UP unchanged. The
		// trailing arguments are meta state, button state, x and y precision, device id, edge
		// flags, source and flags.
		MotionEvent event=MotionEvent.obtain(mDownTime, System.currentTimeMillis(),
				action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), points.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
		mActivity.onTouchEvent(event);
		// The event goes back to the MotionEvent pool, so onTouchEvent must not keep it.
		event.recycle();
	}

	private void Tap(MyButton button)
	{
		// Down and up at the same point; the idle afterwards lets posted results such as toasts
		// and dialogs appear before the caller asserts.
		float[] point=PointOf(button);
		Touch(MotionEvent.ACTION_DOWN, 0, point);
		Touch(MotionEvent.ACTION_UP, 0, point);
		Idle();
	}

	/** The request to turn Bluetooth on (code 1) among what the activity started, or null. */
	private Intent EnableRequest()
	{
		ShadowActivity.IntentForResult started;
		// Each call takes the entries out of the started-for-result queue, so a second call finds
		// only requests made since the first.
		while ((started=shadowOf(mActivity).getNextStartedActivityForResult())!=null)
		{
			if (started.requestCode==1)
				return started.intent;
		}
		return null;
	}

	private BluetoothDevice PairedCar()
	{
		BluetoothDevice car=mAdapter.getRemoteDevice(CarAddress);
		// The name gives the device-list row "RC Car" plus newline plus address. The bonded set
		// holds only this car, so it is row 0.
		shadowOf(car).setName("RC Car");
		shadowOf(mAdapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(car)));
		return car;
	}

	private SearchDeviceDialog OpenDeviceList()
	{
		// Connect is button id 1, and AssertState expects it to be enabled only while
		// disconnected; the tap opens the search dialog.
		Tap(GlobalMembers.mConnectButton);
		Dialog dialog=ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SearchDeviceDialog);
		assertTrue(dialog.isShowing());
		return (SearchDeviceDialog)dialog;
	}

	private void ClickItem(Dialog dialog, int position)
	{
		ListView list=dialog.findViewById(R.id.lstDevices);
		// Builds the row through the adapter, so the list's click listener gets that row with the
		// position as both position and id.
		View row=list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** Launches, picks the paired car in the device list and lets the connect run. */
	private BluetoothSocket Connect(boolean succeed) throws IOException
	{
		Launch(true);
		BluetoothDevice car=PairedCar();
		// The socket must exist before the item is picked. Closing it first makes the app's
		// connect on it fail.
		mSocket=car.createRfcommSocketToServiceRecord(SerialPortUuid);
		if (!succeed)
			mSocket.close();
		ClickItem(OpenDeviceList(), 0);
		Idle();
		return mSocket;
	}

	/** Reads what the app sent the car until expected arrives, for at most three seconds. */
	private String Sent(String expected) throws Exception
	{
		// Reads one byte at a time as a char and stops once expected appears, so later bytes stay
		// in the sink for the next call. The string returned holds everything read, including
		// bytes before expected.
		InputStream sink=shadowOf(mSocket).getOutputStreamSink();
		StringBuilder read=new StringBuilder();
		long end=System.currentTimeMillis()+3000;
		while (!read.toString().contains(expected) && System.currentTimeMillis()<end)
		{
			if (sink.available()>0)
				read.append((char)sink.read());
			else
				Thread.sleep(10);
		}
		assertTrue("sent " + expected + " in " + read, read.toString().contains(expected));
		return read.toString();
	}

	/** What the app sends over the next half second. */
	private String SentLater() throws Exception
	{
		// Waits first, then drains only what is already available, so it never blocks on an empty
		// sink.
		Thread.sleep(500);
		InputStream sink=shadowOf(mSocket).getOutputStreamSink();
		StringBuilder read=new StringBuilder();
		while (sink.available()>0)
			read.append((char)sink.read());
		return read.toString();
	}

	/** The car writes to the phone from a thread of its own, as the remote end does. */
	private void CarSays(final String text) throws Exception
	{
		// The write and flush finish before join returns. The IOException is wrapped because
		// Runnable.run cannot throw it; such a failure ends only the car thread, and join still
		// returns.
		Thread car=new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					shadowOf(mSocket).getInputStreamFeeder().write(text.getBytes());
					shadowOf(mSocket).getInputStreamFeeder().flush();
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		car.start();
		car.join();
	}

	/** Connected: every control but Connect is enabled; disconnected: only Connect. */
	private void AssertState(boolean connected)
	{
		// (GetId()==1)!=connected: when connected, Connect (id 1) must be disabled and all others
		// enabled; when disconnected, the reverse.
		for (MyButton button : MyButton.lstButtons)
			assertEquals("button " + button.GetId(), (button.GetId()==1)!=connected, button.IsEnable());
		assertEquals(connected, GlobalMembers.mSeekBar.IsEnable());
	}

	@Test
	public void LaunchLoadsTexturesStartsThreadsAndAsksToEnableBluetooth()
	{
		shadowOf(mAdapter).setEnabled(false);
		// Built directly instead of through Launch, so state is checked before any surface starts.
		mController=Robolectric.buildActivity(MainActivity.class).setup();
		mActivity=mController.get();

		assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)!=0);
		// The texture manager's bitmap array is read by reflection; 27 entries must be decoded,
		// that is, non-null.
		Object[] bitmaps=ReflectionHelpers.getField(GlobalMembers.mTextureManger, "mArrayBitmaps");
		int decoded=0;
		for (Object bitmap : bitmaps)
			decoded+=bitmap!=null ? 1 : 0;
		assertEquals(27, decoded);
		assertEquals(12.0f, GlobalMembers.HeightScreenOpenGL, 0);
		// GL height is fixed at 12 and width keeps the screen's aspect: an 800x480 screen would
		// give 20.
		assertEquals(12.0f*GlobalMembers.WidthScreenDevice/GlobalMembers.HeightScreenDevice, GlobalMembers.WidthScreenOpenGL, 1e-4);
		assertTrue(((Thread)ReflectionHelpers.getField(mActivity, "thrBluetoothOut")).isAlive());
		assertTrue(((Thread)ReflectionHelpers.getField(mActivity, "thrBluetoothIn")).isAlive());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);
		int actions=0;
		// The activity's receiver must be registered twice.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			actions+=wrapper.broadcastReceiver==mActivity.bReceiver ? 1 : 0;
		assertEquals(2, actions);

		// Checked last, because EnableRequest drains the queue of started activities.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, EnableRequest().getAction());
	}

	@Test
	public void MissingAdapterShowsFatalErrorAndADeviceListThatCannotSearch()
	{
		// Set before launch so the activity starts without an adapter; with none there is no
		// enable request, even though Launch passes true.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Launch(true);
		Idle();
		assertEquals("Fatal Error - Bluetooth Not supported.", ShadowToast.getTextOfLatestToast());
		assertNull(EnableRequest());

		SearchDeviceDialog dialog=OpenDeviceList();
		assertEquals("Device does not support Bluetooth", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.findViewById(R.id.btnSearch).isEnabled());
	}

	@Test
	public void MainScreenStartsDisconnectedAndFramesDrawUploadedTextures()
	{
		Launch(true);

		assertEquals(10, MyButton.lstButtons.size());
		AssertState(false);
		// The meter starts at speed 4, matching the seek bar's starting value.
		assertEquals(4, GlobalMembers.mCounterMeterViewer.mSpeed);
		Set<Integer> uploaded=new HashSet<Integer>();
		int generated=0;
		// One glGenTextures call per uploaded texture: 27, matching the decoded bitmaps.
		for (String call : mGL.mCalls)
			generated+=call.startsWith("glGenTextures") ? 1 : 0;
		assertEquals(27, generated);
		TextureManager textures=GlobalMembers.mTextureManger;
		for (int id : new int[]{1, 2, 4, 5, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 25, 28, 31, 34, 37, 38, 39, 40, 41, 42, 43, 44})
			uploaded.add(textures.GetTexture(id));
		// Distinct nonzero names show that every listed texture id has its own uploaded texture.
		assertEquals(27, uploaded.size());
		assertFalse(uploaded.contains(0));

		// Cleared so only the next frame's draws are counted.
		mGL.mDraws.clear();
		Frames(1);
		// 25 textured quads of 6 indices each, with the background drawn first. While
		// disconnected, the enabled Connect texture and the disabled Disconnect texture are drawn.
		assertEquals(25, mGL.mDraws.size());
		assertEquals(textures.GetTexture(TextureIdName.BackGround), mGL.mDraws.get(0).mTexture);
		Set<Integer> drawn=new HashSet<Integer>();
		for (StubGL.Draw draw : mGL.mDraws)
		{
			assertTrue(draw.mTextured);
			assertTrue(uploaded.contains(draw.mTexture));
			assertEquals(6, draw.mCount);
			drawn.add(draw.mTexture);
		}
		assertTrue(drawn.contains(textures.GetTexture(TextureIdName.Connect)));
		assertTrue(drawn.contains(textures.GetTexture(TextureIdName.DisConnectDisable)));
		assertFalse(drawn.contains(textures.GetTexture(TextureIdName.DisConnect)));
	}

	@Test
	public void EnableBluetoothAnswers()
	{
		Launch(false);
		Intent request=EnableRequest();
		// The same request is answered twice: OK keeps the activity running, and a cancel finishes
		// it.
		shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("BlueTooth Turned On", ShadowToast.getTextOfLatestToast());
		assertFalse(mActivity.isFinishing());

		shadowOf(mActivity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void LocationPermissionDenied()
	{
		Launch(true);
		// The answer uses the request code the activity actually asked with, so its own result
		// handler runs.
		int requestCode=shadowOf(mActivity).getLastRequestedPermission().requestCode;
		mActivity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("Can't not paird bluetooth", ShadowToast.getTextOfLatestToast());
		// Reset so the count shows that granting produces no toast at all.
		ShadowToast.reset();
		mActivity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void DeviceListShowsPairedAndFoundDevices()
	{
		Launch(true);
		BluetoothDevice car=PairedCar();
		SearchDeviceDialog dialog=OpenDeviceList();
		ListView list=dialog.findViewById(R.id.lstDevices);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("RC Car\n" + CarAddress, list.getAdapter().getItem(0));

		View search=dialog.findViewById(R.id.btnSearch);
		// A search starts discovery, disables the search button and the list, shows the progress
		// bar and empties the list until results come in.
		search.performClick();
		assertTrue(mAdapter.isDiscovering());
		assertFalse(search.isEnabled());
		assertFalse(list.isEnabled());
		assertEquals(View.VISIBLE, ((ProgressBar)dialog.findViewById(R.id.prbProgressbar)).getVisibility());
		assertEquals(0, list.getAdapter().getCount());

		// The shadow adapter sends no discovery broadcasts, so the test sends the found and
		// finished intents itself.
		mActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("RC Car\n" + CarAddress, list.getAdapter().getItem(0));
		assertTrue(search.isEnabled());
		assertTrue(list.isEnabled());
		assertEquals(View.GONE, ((ProgressBar)dialog.findViewById(R.id.prbProgressbar)).getVisibility());

		// a second search lists the car once
		mAdapter.cancelDiscovery();
		search.performClick();
		mActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
		Idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void DeviceListPlaceholdersDoNothing()
	{
		Launch(true);
		// No bonded devices, so the list's only row is the placeholder text; clicking it must
		// neither close the dialog nor connect.
		shadowOf(mAdapter).setBondedDevices(new HashSet<BluetoothDevice>());
		SearchDeviceDialog dialog=OpenDeviceList();
		ListAdapter adapter=((ListView)dialog.findViewById(R.id.lstDevices)).getAdapter();
		assertTrue(((String)adapter.getItem(0)).startsWith("None paidred"));
		ClickItem(dialog, 0);

		// Search cancels a discovery that another app started, and the controls come back
		View search=dialog.findViewById(R.id.btnSearch);
		mAdapter.startDiscovery();
		search.performClick();
		assertFalse(mAdapter.isDiscovering());
		// The controls return only on the finished broadcast, which the test sends itself.
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Idle();
		assertTrue(search.isEnabled());

		search.performClick();
		assertTrue(mAdapter.isDiscovering());
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Idle();
		// A search that finds nothing leaves a single "Not found device" row.
		assertEquals(1, adapter.getCount());
		assertTrue(((String)adapter.getItem(0)).startsWith("Not found device"));
		ClickItem(dialog, 0);
		Idle();

		assertTrue(dialog.isShowing());
		// No click above may have sent the connect broadcast.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			assertFalse(intent.getAction().endsWith("ACTION_CONNECT_TO_DEVICE"));
	}

	@Test
	public void ConnectOpensSerialLinkAndEnablesControls() throws Exception
	{
		Launch(true);
		BluetoothDevice car=PairedCar();
		mSocket=car.createRfcommSocketToServiceRecord(SerialPortUuid);
		SearchDeviceDialog dialog=OpenDeviceList();
		ClickItem(dialog, 0);
		// Picking a device closes the list and asks for the connection by broadcast, carrying the
		// address as "BluetoothAddress".
		assertFalse(dialog.isShowing());
		Intent connect=shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.selnonor.carbluetoothrc.ACTION_CONNECT_TO_DEVICE", connect.getAction());
		assertEquals(CarAddress, connect.getStringExtra("BluetoothAddress"));

		// Runs only the first posted task, so the "Connecting ..." dialog can be seen while it
		// shows, before Idle finishes the connect.
		shadowOf(Looper.getMainLooper()).runOneTask();
		AlertDialog progress=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connecting ...", shadowOf(progress).getTitle().toString());
		assertTrue(progress.isShowing());
		Idle();

		assertFalse(progress.isShowing());
		assertTrue(mSocket.isConnected());
		// The first byte the app sends after connecting must be "S".
		assertEquals("S", Sent("S").substring(0, 1));
		AssertState(true);
		assertEquals("Connected - OK", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void FailedConnectStaysDisconnected() throws Exception
	{
		Connect(false);
		assertFalse(mSocket.isConnected());
		assertEquals("Can not connect - Please try again", ShadowToast.getTextOfLatestToast());
		AssertState(false);
	}

	/** A car whose SPP socket cannot be made. */
	@Implements(BluetoothDevice.class)
	public static class ShadowNoSocketDevice extends ShadowBluetoothDevice
	{
		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException
		{
			throw new IOException("no service record");
		}
	}

	@Test
	@Config(shadows=ShadowNoSocketDevice.class)
	public void SocketCreateErrorStaysDisconnected()
	{
		Launch(true);
		PairedCar();
		ClickItem(OpenDeviceList(), 0);
		Idle();
		// Two toasts are shown: the socket error first, then the retry message, which is the
		// latest.
		assertTrue(ShadowToast.showedToast("Connect error - Socket create failed: no service record."));
		assertEquals("Can not connect - Please try again", ShadowToast.getTextOfLatestToast());
		AssertState(false);
	}

	@Test
	public void ArrowsDriveTheCar() throws Exception
	{
		Connect(true);
		float[] forward=PointOf(GlobalMembers.mForwardButton);
		float[] back=PointOf(GlobalMembers.mBackButton);
		float[] left=PointOf(GlobalMembers.mLeftButton);
		float[] right=PointOf(GlobalMembers.mRightButton);
		ArrowCar car=GlobalMembers.mArrowsCar;

		// Holding forward sends "F" at least twice in a row. After 10 frames the car sprite sits
		// at the first arrow's x, above the arrows' centre.
		Touch(MotionEvent.ACTION_DOWN, 0, forward);
		Sent("FF");
		Frames(10);
		assertEquals(car.mPointArrows[0].X, car.mPointCar.X, 1e-4);
		assertTrue(car.mPointCar.Y>car.mCenterArrows.Y);

		// A second finger adds a direction: forward with left sends "G", forward with back sends
		// "N"; releasing every finger sends "S" and resets the direction to 0.
		Touch(MotionEvent.ACTION_POINTER_DOWN, 1, forward, left);
		Sent("G");
		Touch(MotionEvent.ACTION_POINTER_UP, 1, forward, left);
		Touch(MotionEvent.ACTION_POINTER_DOWN, 1, forward, back);
		Sent("N");
		Touch(MotionEvent.ACTION_POINTER_UP, 1, forward, back);
		Touch(MotionEvent.ACTION_UP, 0, forward);
		Sent("S");
		assertEquals(0, car.mCarDir);

		Touch(MotionEvent.ACTION_DOWN, 0, left);
		// Left and right together send "M".
		Touch(MotionEvent.ACTION_POINTER_DOWN, 1, left, right);
		Sent("M");
		Touch(MotionEvent.ACTION_POINTER_UP, 1, left, right);
		Touch(MotionEvent.ACTION_UP, 0, left);
		Sent("S");
	}

	@Test
	public void EachArrowCombinationSetsItsCommandAndCarDirection() throws Exception
	{
		Connect(true);
		MyButton[] arrows={GlobalMembers.mForwardButton, GlobalMembers.mBackButton, GlobalMembers.mLeftButton, GlobalMembers.mRightButton};
		// bits: forward, back, left, right
		int[] held={1, 2, 4, 8, 1|4, 1|8, 2|4, 2|8, 1|2, 4|8, 1|2|4|8};
		String[] command={"F", "B", "L", "R", "G", "I", "H", "J", "N", "M", "M"};
		int[] direction={1, 5, 3, 7, 2, 8, 4, 6};
		for (int c=0; c<held.length; c++)
		{
			java.util.List<float[]> points=new java.util.ArrayList<float[]>();
			for (int a=0; a<4; a++)
			{
				if ((held[c] & (1<<a))!=0)
					points.add(PointOf(arrows[a]));
			}
			// Fingers go down in arrow order, and each event lists the fingers pressed so far,
			// with the new one last at index p.
			for (int p=0; p<points.size(); p++)
				Touch(p==0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, p, points.subList(0, p+1).toArray(new float[0][]));
			assertEquals("held " + held[c], command[c], mActivity.MsgToSend);
			if (c<direction.length)
				assertEquals("held " + held[c], direction[c], GlobalMembers.mArrowsCar.mCarDir);
			// Fingers are lifted in reverse order, so the finger at index p is the last one listed
			// and leaves through its own up event.
			for (int p=points.size()-1; p>=0; p--)
				Touch(p==0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, p, points.subList(0, p+1).toArray(new float[0][]));
			assertEquals("S", mActivity.MsgToSend);
		}
	}

	@Test
	public void SlidingOffAButtonCancelsIt() throws Exception
	{
		Connect(true);
		float[] light=PointOf(GlobalMembers.mLightFrontButton);
		Touch(MotionEvent.ACTION_DOWN, 0, light);
		assertTrue(GlobalMembers.mLightFrontButton.IsFocus());
		// The bottom pixel row, below the button, so the move leaves it.
		float[] off={light[0], GlobalMembers.HeightScreenDevice-2};
		Touch(MotionEvent.ACTION_MOVE, 0, off);
		assertFalse(GlobalMembers.mLightFrontButton.IsFocus());
		Touch(MotionEvent.ACTION_UP, 0, off);
		// Releasing off the button neither pushes it nor queues anything in MsgToSend2.
		assertFalse(GlobalMembers.mLightFrontButton.IsPush());
		assertEquals("", mActivity.MsgToSend2);
	}

	@Test
	public void SeekBarSendsSpeedAndTurnsNeedle() throws Exception
	{
		Connect(true);
		assertEquals(4, GlobalMembers.mSeekBar.GetValue());
		float[] bar=PointWhere(GlobalMembers.mSeekBar::IsPointerOverlap);
		Touch(MotionEvent.ACTION_DOWN, 0, bar);
		// Dragging to the right edge sets the maximum, 9, which is sent exactly once and not
		// repeated in the next half second.
		Touch(MotionEvent.ACTION_MOVE, 0, new float[]{GlobalMembers.WidthScreenDevice, bar[1]});
		assertEquals(9, GlobalMembers.mSeekBar.GetValue());
		String sent=Sent("9");
		assertEquals(sent.indexOf('9'), sent.lastIndexOf('9'));
		assertFalse(SentLater().contains("9"));

		CounterMeterViewer meter=GlobalMembers.mCounterMeterViewer;
		Frames(2);
		// The needle turns over several frames: after 2 frames it is between -110 and -260, and
		// after 3 more it has stopped at -260.
		assertTrue(meter.mAngle<-110.0f && meter.mAngle>-260.0f);
		Frames(3);
		assertEquals(-260.0f, meter.mAngle, 1e-3);
		// Dragging back to x 0 sets 0 and sends "0".
		Touch(MotionEvent.ACTION_MOVE, 0, new float[]{0, bar[1]});
		assertEquals(0, GlobalMembers.mSeekBar.GetValue());
		Sent("0");
	}

	@Test
	public void TogglesSendOnceAndShowPushedTexture() throws Exception
	{
		Connect(true);
		MyButton[] toggles={GlobalMembers.mLightFrontButton, GlobalMembers.mLightBackButton, GlobalMembers.mSoundButton};
		String[] on={"W", "U", "V"};
		int[] pushTexture={TextureIdName.FirstLightPush, TextureIdName.BackLightPush, TextureIdName.SoundPush};
		for (int i=0; i<toggles.length; i++)
		{
			// First tap: the toggle is pushed, its upper-case letter is sent and its pushed
			// texture is drawn. Second tap: it is released and its lower-case letter is sent, with
			// no repeat of either letter.
			int pushed=GlobalMembers.mTextureManger.GetTexture(pushTexture[i]);
			Tap(toggles[i]);
			assertTrue(toggles[i].IsPush());
			Sent(on[i]);
			mGL.mDraws.clear();
			Frames(1);
			boolean drawnPushed=false;
			for (StubGL.Draw draw : mGL.mDraws)
				drawnPushed|=draw.mTexture==pushed;
			assertTrue(drawnPushed);

			Tap(toggles[i]);
			assertFalse(toggles[i].IsPush());
			assertFalse(Sent(on[i].toLowerCase()).contains(on[i]));
			assertFalse(SentLater().contains(on[i].toLowerCase()));
		}
	}

	@Test
	public void TiltDrivesWhileConnected() throws Exception
	{
		SensorManager sensors=(SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors=shadowOf(sensors);
		Sensor accelerometer=ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before Connect launches the activity, so it is in the manager
		// from the start.
		shadowSensors.addSensor(accelerometer);
		Connect(true);

		Tap(GlobalMembers.mAccelermetterButton);
		assertTrue(shadowSensors.hasListener(mActivity, accelerometer));
		assertTrue(GlobalMembers.mAccelermetterButton.IsPush());
		// the four arrows are hidden
		mGL.mDraws.clear();
		Frames(1);
		// While tilt drives, the four arrows are not drawn: 25 - 4 = 21 draws.
		assertEquals(21, mGL.mDraws.size());
		// Each x,y pair with z 9.8 maps to one letter of commands. -4,1 gives F; 4,0 gives B; 0,-4
		// gives L; 0,4 gives R; the four diagonal pairs give G, I, H, J; 2,-2 gives S.
		float[][] tilts={{-4, 1}, {4, 0}, {0, -4}, {0, 4}, {-4, -4}, {-4, 5}, {4, -4}, {4, 4}, {2, -2}};
		String commands="FBLRGIHJS";
		for (int i=0; i<tilts.length; i++)
		{
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[]{tilts[i][0], tilts[i][1], 9.8f}).build());
			assertEquals(commands.substring(i, i+1), mActivity.MsgToSend);
			if (i==0)
				Sent("FF");
		}
		Sent("S");

		Tap(GlobalMembers.mAccelermetterButton);
		// Turning tilt off removes the listener, and the forward arrow's hit test must again match
		// screen pixels.
		assertFalse(shadowSensors.hasListener(mActivity));
		PointOf(GlobalMembers.mForwardButton);
	}

	@Test
	public void TiltNeedsAConnection()
	{
		Launch(true);
		// The disconnected screen keeps the button off; turned on, it still refuses.
		GlobalMembers.mAccelermetterButton.SetEnable(true);
		Tap(GlobalMembers.mAccelermetterButton);
		// The toast is shown and the button does not latch.
		assertEquals("Not connect to device! - Please connect.", ShadowToast.getTextOfLatestToast());
		assertFalse(GlobalMembers.mAccelermetterButton.IsPush());
	}

	@Test
	public void CarEchoStopsTheRepeat() throws Exception
	{
		Connect(true);
		Touch(MotionEvent.ACTION_DOWN, 0, PointOf(GlobalMembers.mForwardButton));
		Sent("FF");
		// After the car echoes "F" the repeat stops. The first SentLater drains bytes already
		// sent, so the second must find nothing.
		CarSays("F");
		SentLater();
		assertEquals("", SentLater());
	}

	@Test
	public void DisconnectClosesTheLink() throws Exception
	{
		Connect(true);
		// Drains the "S" sent on connect, so the later read sees only what comes after
		// disconnecting.
		Sent("S");
		Tap(GlobalMembers.mDisconnectButton);
		assertFalse(mSocket.isConnected());
		AssertState(false);
		SentLater();
		// -1 means the stream ended when the app closed the link.
		assertEquals(-1, shadowOf(mSocket).getOutputStreamSink().read());
	}

	@Test
	public void FailedWriteShowsSendErrorAndDisconnects() throws Exception
	{
		Connect(true);
		// Closing the sink makes the app's next write fail. The sleep gives the sending thread
		// time to hit the failure, and Idle shows its posted toast.
		shadowOf(mSocket).getOutputStreamSink().close();
		Thread.sleep(300);
		Idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Send Error - "));
		assertFalse(mSocket.isConnected());
		AssertState(false);
	}

	@Test
	public void BackAsksBeforeExit()
	{
		Launch(true);
		mActivity.onBackPressed();
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure exit?", shadowOf(dialog).getMessage().toString());
		// "No" keeps the activity; "Yes" finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Idle();
		assertFalse(mActivity.isFinishing());

		mActivity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void DestroyEndsThreadsDisconnectsAndUnregisters() throws Exception
	{
		Connect(true);
		// Feeds one byte first, as TearDown does, so the receiving thread can finish before
		// destroy.
		CarSays(".");
		Thread out=ReflectionHelpers.getField(mActivity, "thrBluetoothOut");
		Thread in=ReflectionHelpers.getField(mActivity, "thrBluetoothIn");
		mController.pause().stop().destroy();
		// Each thread gets up to two seconds to end. TearDown then returns early, because the
		// activity is already destroyed.
		out.join(2000);
		in.join(2000);
		assertFalse(out.isAlive());
		assertFalse(in.isAlive());
		assertFalse(mSocket.isConnected());
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(wrapper.broadcastReceiver==mActivity.bReceiver);
	}
}
