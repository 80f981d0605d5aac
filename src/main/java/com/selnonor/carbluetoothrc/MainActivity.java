/*
 * Turns touches on on-screen buttons, or accelerometer tilt, into one-letter drive commands and
 * speed digits, and writes them to a Bluetooth remote-control car over an RFCOMM socket from a
 * full-screen OpenGL view. Touch handling and the sensor callback do not write to the socket: they
 * put commands in shared string fields. A sender thread polls those fields every 100 ms and writes
 * them, while a reader thread stores the latest text the device returns, which the sender compares
 * against to stop repeating a drive command. A connection starts when an ACTION_CONNECT_TO_DEVICE
 * broadcast carrying an address arrives. DisconnectDevice closes the streams and socket and clears
 * IsConnected, so both threads go idle. onCreate fills the GlobalMembers textures and screen sizes
 * that onTouchEvent relies on, and it starts both threads.
 */
package com.selnonor.carbluetoothrc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnonor.mygamelib.CommonUtility;
import com.selnonor.mygamelib.Size2D;
import com.selnonor.mygamelib.TextureManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

/**
 * Implements SensorEventListener so that the accelerometer toggle button can register the activity
 * itself as the listener.
 */
public class MainActivity extends Activity implements SensorEventListener {
    GLSurfaceView mView;
    private BluetoothAdapter btAdapter = null;
    /**
     * Set by ConnectToDevice and nulled by DisconnectDevice; the sender and reader threads copy
     * the streams into locals before each use, because these fields can change under them.
     */
    private BluetoothSocket btSocket = null;
    private OutputStream outStream = null;
    private InputStream inStream = null;

    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord; the socket connects only to
     * a device that offers a matching record.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Filled from the BluetoothAddress extra of the connect broadcast and read by ConnectToDevice,
     * so that broadcast has to arrive before any connect.
     */
    private static String address = "";
    private Thread thrBluetoothOut, thrBluetoothIn;
    /**
     * Checked once per loop by the sender and reader threads; onDestroy sets both to end the
     * loops.
     */
    private boolean IsEndBluetoothOutThread = false;
    private boolean IsEndBluetoothInThread = false;
    /**
     * Gates all socket traffic in both threads. It is set only after ConnectToDevice has a socket
     * and output stream, and cleared first in DisconnectDevice.
     */
    private boolean IsConnected = false;
    final int handlerState = 0;

    //Sensor
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Steady drive command, repeated by the sender thread; it starts as the stop command "S".
     */
    String MsgToSend = "S";
    /**
     * One-shot command (light or sound toggle letter, speed digit); the sender thread clears it as
     * it sends it.
     */
    String MsgToSend2 = "";
    /**
     * Last chunk of text read from the device, compared with MsgToSend to stop resending the same
     * drive command.
     */
    String MsgGet = "";

    /**
     * Speed level kept in the range 0 to 9 by the speed buttons and sent as a single digit; it
     * starts at 4.
     */
    private int CarSpeed = 4;


    @Override
    protected void onResume() {
        super.onResume();

        // Bluetooth may have been turned off while the activity was in the background, so the
        // adapter is checked again on each resume.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        checkBTState();
    }

    /**
     * Closes both cached streams, then the socket's own streams and the socket, and nulls each
     * field. Each step has its own null check and catch, so the method can be called repeatedly or
     * after a failed connect.
     */
    public void DisconnectDevice(){
        // Cleared before anything is closed, so the sender and reader threads stop touching the
        // streams on their next tick.
        IsConnected = false;
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outStream = null;
        }
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inStream = null;
        }
        if (btSocket != null) {
            try {
                btSocket.getInputStream().close();
                btSocket.getOutputStream().close();
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            btSocket = null;
        }
    }

    public void ConnectToDevice(){
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // checkBTState only launches the enable request and does not wait for the user's answer,
        // so the connect below goes ahead either way.
        checkBTState();

        // An ongoing discovery scan slows RFCOMM connects, so it is stopped first.
        if(btAdapter.isDiscovering()){
            btAdapter.cancelDiscovery();
        }

        BluetoothDevice device = btAdapter.getRemoteDevice(address);

        try {
            btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e) {
            msgShow("Connect error", "Socket create failed: " + e.getMessage() + ".");
        }

        try {
            // connect() blocks until the link is up or fails, on the thread that delivered the
            // broadcast.
            if(btSocket != null) btSocket.connect();
        } catch (IOException e1) {
            // The socket is nulled after a failed connect, so the stream lookups below are skipped
            // and the final check reports failure, as they are when the socket was never made.
            try {
                btSocket.close();
                btSocket = null;
            } catch (IOException e2) {
                msgShow("Connect error", "Unable to close socket during connection failure" + e2.getMessage() + ".");
            }
        }

        try {
            if(btSocket != null) outStream = btSocket.getOutputStream();
        } catch (IOException e) {
            msgShow("Connect error", "Output stream creation failed:" + e.getMessage() + ".");
        }
        try {
            if(btSocket != null) inStream = btSocket.getInputStream();
        } catch (IOException e) {
            msgShow("Connect error", "Output stream creation failed:" + e.getMessage() + ".");
        }

        // Connection counts as made only when both a socket and an output stream exist; a missing
        // input stream alone does not stop the connection.
        if(outStream == null || btSocket == null){
            SetUiIsNotConnected();
            msgShow("Can not connect", "Please try again");
        }
        else {
            // Sends the stop command first, so the car starts out halted. The write goes through
            // sendData before IsConnected is set, so the sender thread cannot interleave with it.
            sendData("S");
            IsConnected = true;
            msgShow("Connected", "OK");
        }
    }

    /**
     * Writes the message's bytes in the platform default charset; every command here is a single
     * ASCII letter or digit, so each is one byte. It is called mostly from the sender thread. On a
     * write failure it tears down the link and disables the buttons, which turns the sender loop
     * idle.
     */
    private void sendData(String message) {
        byte[] msgBuffer = message.getBytes();

        try {
            // Read once: DisconnectDevice may null the field from another thread.
            OutputStream out = outStream;
            if(out != null) out.write(msgBuffer);
            // Runs after each send, so the buttons go back to enabled whenever a write gets
            // through.
            SetUiIsConnected();
        } catch (IOException e) {
            msgShow("Send Error", "An exception occurred during send: " + e.getMessage());
            DisconnectDevice();
            SetUiIsNotConnected();
        }
    }

    private void SetUiIsConnected(){
        // Both UI helpers act on the shared paper object in GlobalMembers, which has to exist
        // before any connect or send.
        GlobalMembers.mPaperMain.EnableButton();
    }

    private void SetUiIsNotConnected(){
        GlobalMembers.mPaperMain.DisableButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The loops notice the flags within one 100 ms sleep. Closing the socket below makes a
        // read that is blocked inside the reader throw, so the reader reaches its flag check.
        IsEndBluetoothOutThread = true;
        IsEndBluetoothInThread = true;
        if(sensorManager != null) sensorManager.unregisterListener(this);
        DisconnectDevice();
        // One unregister call drops every filter registered for bReceiver, including both actions
        // added in onCreate.
        unregisterReceiver(bReceiver);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation instead of closing at once; only the positive button
        // finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure exit?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        }
    };

    /**
     * A missing adapter only shows a message. A disabled one starts the system enable dialog,
     * whose answer comes back in onActivityResult under REQUEST_ENABLE_BT.
     */
    private void checkBTState() {
        if(btAdapter==null) {
            msgShow("Fatal Error", "Bluetooth Not supported.");
        } else {
            if (!btAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    private void msgShow(final String title, final String message) {
        // Callers include the sender thread, and a Toast needs the UI thread, so the message is
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), title + " - " + message,

                        Toast.LENGTH_LONG).show();
            }
        });
    }

    int currentApiVersion;

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // currentApiVersion is set in onCreate. Regaining focus, for example after a dialog,
        // re-applies the immersive flags, which the system drops when other windows appear.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Granting needs no action; only a denial is reported.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Can't not paird bluetooth", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    final private int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtility.SetFullScreen(this);
        super.onCreate(savedInstanceState);

        // Reads the SDK level once for this check and for onWindowFocusChanged.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The listener puts the fullscreen flags back whenever the system
                            // reports that the fullscreen flag has been cleared.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        // The texture table is filled, each texture under its TextureIdName key, before MyBook is
        // built and set as the renderer.
        GlobalMembers.mTextureManger = new TextureManager();
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcconnect1, TextureIdName.Connect, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcconnectdisable1, TextureIdName.ConnectDisable, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcdisconnect1, TextureIdName.DisConnect, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcdisconnectdisable1, TextureIdName.DisConnectDisable, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcaccelerometer, TextureIdName.Accelerometer, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcaccelerometerdisable, TextureIdName.AccelerometerDisable, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rclightfront, TextureIdName.FirstLight, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rclightfrontblack, TextureIdName.FirstLightDisable, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rclightfrontpush, TextureIdName.FirstLightPush, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rclightback, TextureIdName.BackLight, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rclightbackblack, TextureIdName.BackLightDisable, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rclightbackpush, TextureIdName.BackLightPush, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcsound, TextureIdName.Sound, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcsoundblack, TextureIdName.SoundDisable, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcsoundpush, TextureIdName.SoundPush, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcbackground1, TextureIdName.BackGround, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcforwardbutton3, TextureIdName.Forward, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcbackbutton3, TextureIdName.Back, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcleftbutton3, TextureIdName.Left, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rcrightbutton3, TextureIdName.Right, true);

        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.arrow, TextureIdName.Arrow, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.car, TextureIdName.Car, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.dongho, TextureIdName.DongHo, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.kimdongho, TextureIdName.KimDongHo, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.ruler3, TextureIdName.Ruler, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.rulersign3, TextureIdName.RulerSign, true);
        GlobalMembers.mTextureManger.AddTexture(this, R.drawable.ruler3gray, TextureIdName.RulerGray, true);

        //Calculate Screen Rect
        Size2D outSizeScreenDevice = CommonUtility.GetSizeDevice(this);
        // Device pixel size; onTouchEvent divides by these values to map touches into OpenGL
        // units.
        GlobalMembers.WidthScreenDevice = outSizeScreenDevice.Width;
        GlobalMembers.HeightScreenDevice = outSizeScreenDevice.Height;
        //Ratio of Width/Height of screen Device
        GlobalMembers.RatioOfWidthPerHeightScreenDevice = GlobalMembers.WidthScreenDevice / GlobalMembers.HeightScreenDevice;

        //Set Height of Opengl screen
        GlobalMembers.HeightScreenOpenGL = 12.0f;

        //Set Width of Opengl Screen, depend on device have different shape
        GlobalMembers.WidthScreenOpenGL = GlobalMembers.HeightScreenOpenGL * GlobalMembers.RatioOfWidthPerHeightScreenDevice;


        // MyBook receives the computed world size, which is the same size onTouchEvent maps
        // touches into.
        GlobalMembers.Book = new MyBook(this, GlobalMembers.WidthScreenOpenGL, GlobalMembers.HeightScreenOpenGL);

        mView = new GLSurfaceView(this);
        mView.setRenderer(GlobalMembers.Book);
        setContentView(mView);

        // Runtime permission requests only exist from API 23; older versions grant it at install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }

        // Sender loop, polling every 100 ms while connected. A one-shot command in MsgToSend2
        // (toggle, speed) goes first and is cleared as it is taken, so one set during the write
        // goes on the next tick. Otherwise the steady drive command in MsgToSend is written each
        // tick, and it stops being repeated once the last text read from the device equals it.
        thrBluetoothOut = new Thread(new Runnable() {
            public void run() {
                while (!IsEndBluetoothOutThread) {
                    if (IsConnected) {
                        if (!MsgToSend2.equals("")) {
                            String oneShot = MsgToSend2;
                            MsgToSend2 = "";
                            sendData(oneShot);
                        } else {
                            if(!MsgToSend.equals("") && !MsgToSend.equals(MsgGet)) {
                                sendData(MsgToSend);
                            }
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        thrBluetoothOut.start();

        thrBluetoothIn = new Thread(new Runnable() {
            public void run() {
                // Each read takes up to 256 bytes; only the most recent chunk is kept.
                byte[] buffer = new byte[256];
                int bytes;

                while (!IsEndBluetoothInThread) {
                    if (IsConnected) {
                        // The read goes through a local copy, because DisconnectDevice may null
                        // inStream between the check and the call.
                        InputStream in = inStream;
                        if(in != null) {
                            try {
                                bytes = in.read(buffer);
                                // For example, if the car returns "F" while MsgToSend is "F", the
                                // sender stops repeating it. A chunk such as "FF" does not match,
                                // so sending goes on.
                                MsgGet = new String(buffer, 0, bytes);
                            } catch (IOException e) {

                            }
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thrBluetoothIn.start();

        // Not exported, so only broadcasts from inside the app reach bReceiver; the
        // ACTION_CONNECTED broadcast below names the own package for the same reason.
        ContextCompat.registerReceiver(this, bReceiver, new IntentFilter("com.selnonor.carbluetoothrc.ACTION_CONNECT_TO_DEVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, bReceiver, new IntentFilter("com.selnonor.carbluetoothrc.ACTION_CONNECTED"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    ProgressDialog progressDialog;
    BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.selnonor.carbluetoothrc.ACTION_CONNECT_TO_DEVICE")) {
                // The connect step runs in two broadcasts. Sending ACTION_CONNECTED instead of
                // connecting here lets this callback return and the progress dialog appear before
                // ConnectToDevice blocks.
                address = (String) intent.getExtras().get("BluetoothAddress");
                if (address != null) {
                    progressDialog = ProgressDialog.show(MainActivity.this, "Connecting ...", "Please Wait!", true); //show a progress dialog
                    Intent mIntent = new Intent("MyCustomIntent");
                    mIntent.setAction("com.selnonor.carbluetoothrc.ACTION_CONNECTED");
                    mIntent.setPackage(getPackageName());
                    sendBroadcast(mIntent);
                }
            }
            if (action.equals("com.selnonor.carbluetoothrc.ACTION_CONNECTED")) {
                // progressDialog is the one shown by the preceding ACTION_CONNECT_TO_DEVICE; it is
                // dismissed once the connect attempt has finished, whether it succeeded or failed.
                ConnectToDevice();

                progressDialog.dismiss();
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mPointerId fields store the pointer id, which stays the same while a finger is
        // down. For ACTION_MOVE the action index is 0, so only the first pointer's movement is
        // checked.
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        int action = event.getActionMasked();

        float x = event.getX(index);
        // Screen y grows downward while OpenGL y grows upward, so y is flipped against the screen
        // height.
        float y = GlobalMembers.HeightScreenDevice - event.getY(index);
        //Get point touch on screen mapped to opengl coordinates
        float touchX = x / GlobalMembers.WidthScreenDevice * GlobalMembers.WidthScreenOpenGL;
        // Example: on a 1080-pixel-high screen, a raw y of 270 flips to 810, and 810 / 1080 * 12
        // gives touchY = 9.
        float touchY = y / GlobalMembers.HeightScreenDevice * GlobalMembers.HeightScreenOpenGL;
        Vector<MyButton> lstButtons = MyButton.lstButtons;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first enabled button under the finger takes the pointer, so overlapping
                // buttons never both react.
                for (int i = 0; i < lstButtons.size(); i++) {
                    MyButton button = lstButtons.get(i);
                    if (button.IsEnable() && button.IsPointerOverlap(touchX, touchY)) {
                        button.mPointerId = id;
                        button.SetFocus(true);
                        break;
                    }

                }
                // The seek bar is tested apart from the buttons, so a touch can claim a button and
                // the seek bar at once.
                if (GlobalMembers.mSeekBar.IsPointerOverlap(touchX, touchY)) {
                    GlobalMembers.mSeekBar.mPointerId = id;
                    GlobalMembers.mSeekBar.SetFocus(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Button actions fire on release, and only for the pointer that pressed the
                // button. Sliding off in ACTION_MOVE clears mPointerId and so cancels the
                // action.
                for (int i = 0; i < lstButtons.size(); i++) {
                    MyButton button = lstButtons.get(i);
                    if (button.IsEnable() && button.mPointerId == id) {
                        button.mPointerId = -1;
                        button.SetFocus(false);

                        // accelerometer toggle
                        if (button.GetId() == 6) {

                            if(!button.IsPush()) {
                                if(IsConnected) {
                                    // The sensor service is only fetched here, so sensorManager
                                    // stays null until the first enable; onDestroy checks for
                                    // that.
                                    sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

                                    if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                                        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                                        sensorManager.registerListener(this, accelerometer,
                                                SensorManager.SENSOR_DELAY_NORMAL);
                                        // While tilt steering is on, the four direction buttons
                                        // are hidden and onSensorChanged sets MsgToSend instead.
                                        button.SetPush(true);
                                        GlobalMembers.mForwardButton.Hide(true);
                                        GlobalMembers.mBackButton.Hide(true);
                                        GlobalMembers.mLeftButton.Hide(true);
                                        GlobalMembers.mRightButton.Hide(true);

                                    } else {
                                        msgShow("Can't use accelerometer!", "Are you sure it had accelerometer.");
                                    }
                                }
                                else{
                                    msgShow("Not connect to device!", "Please connect.");
                                }
                            } else{
                                // Second press turns tilt steering off and brings the direction
                                // buttons back.
                                button.SetPush(false);
                                sensorManager.unregisterListener(this);
                                GlobalMembers.mForwardButton.Hide(false);
                                GlobalMembers.mBackButton.Hide(false);
                                GlobalMembers.mLeftButton.Hide(false);
                                GlobalMembers.mRightButton.Hide(false);
                            }
                        }

                        // Buttons 3, 4 and 5 are toggles: switching on sends an uppercase letter
                        // and switching off the matching lowercase one, as a one-shot command.
                        if (button.GetId() == 3) {
                            if(!button.IsPush()){
                                button.SetPush(true);
                                MsgToSend2 = "W";
                            }
                            else{
                                button.SetPush(false);
                                MsgToSend2 = "w";
                            }
                        }

                        if (button.GetId() == 4) {
                            if(!button.IsPush()){
                                button.SetPush(true);
                                MsgToSend2 = "U";
                            }
                            else{
                                button.SetPush(false);
                                MsgToSend2 = "u";
                            }
                        }

                        if (button.GetId() == 5) {
                            if(!button.IsPush()){
                                button.SetPush(true);
                                MsgToSend2 = "V";
                            }
                            else{
                                button.SetPush(false);
                                MsgToSend2 = "v";
                            }
                        }

                        // decrease speed
                        if (button.GetId() == 8) {
                            // Example: at speed 0 a press gives -1, which is clamped back to 0,
                            // and "0" is sent again.
                            if (--CarSpeed < 0) CarSpeed = 0;
                            MsgToSend2 = "" + CarSpeed;
                            GlobalMembers.mCounterMeterViewer.SetSpeed(CarSpeed);
                        }

                        // increase speed
                        if (button.GetId() == 7) {
                            // Clamped at 9, so the speed always goes out as a single digit.
                            if (++CarSpeed > 9) CarSpeed = 9;
                            MsgToSend2 = "" + CarSpeed;
                            GlobalMembers.mCounterMeterViewer.SetSpeed(CarSpeed);
                        }



                        // connect
                        if (button.GetId() == 1) {

                            // Both connect and disconnect are posted to the UI thread; the search
                            // dialog needs it, and disconnect then runs there too.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SearchDeviceDialog cdd = new SearchDeviceDialog(MainActivity.this);
                                    cdd.setOwnerActivity(MainActivity.this);
                                    cdd.show();
                                }
                            });

                        }
                        // disconnect
                        if (button.GetId() == 2) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DisconnectDevice();
                                    SetUiIsNotConnected();
                                }
                            });
                        }


                        // Only the one button owned by this pointer is released per event.
                        break;
                    }

                }
                // The seek bar loses its pointer on release, so later moves by another finger with
                // the same id don't drag it.
                if (GlobalMembers.mSeekBar.mPointerId == id) {
                    GlobalMembers.mSeekBar.SetFocus(false);
                    GlobalMembers.mSeekBar.mPointerId = -1;

                }
                break;

            case MotionEvent.ACTION_MOVE:
                // release the button when the pointer slides off it
                for (int i = 0; i < lstButtons.size(); i++) {
                    MyButton button = lstButtons.get(i);
                    // Drops the pointer once the finger leaves the button, so the release acts on
                    // nothing.
                    if (button.IsEnable() && button.mPointerId == id) {
                        if (!button.IsPointerOverlap(touchX, touchY)) {
                            button.mPointerId = -1;
                            button.SetFocus(false);
                        }
                        break;
                    }
                }
                break;
        }
        // On each press or release, the drive command is worked out again from which direction
        // buttons are held, and later matches overwrite earlier ones. Example: forward, back and
        // left held gives "N"; all four held gives "N" then "M".
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
                && (GlobalMembers.mForwardButton != null && GlobalMembers.mBackButton != null &&
                GlobalMembers.mLeftButton != null && GlobalMembers.mRightButton != null)){
            boolean IsForward = GlobalMembers.mForwardButton.IsFocus();
            boolean IsBack = GlobalMembers.mBackButton.IsFocus();
            boolean IsLeft = GlobalMembers.mLeftButton.IsFocus();
            boolean IsRight = GlobalMembers.mRightButton.IsFocus();

            // Opposing pairs get their own letters and leave the arrow display unchanged.
            if(IsForward && IsBack){
                MsgToSend = "N";
            }

            if(IsLeft && IsRight){
                MsgToSend = "M";
            }

            // SetCarDir codes step around the directions: 1 forward, 2 forward-left, 3 left, 4
            // back-left, 5 back, 6 back-right, 7 right, 8 forward-right, and 0 stop.
            if(IsForward && (!IsBack) && (!IsLeft) && (!IsRight)){
                MsgToSend = "F";
                GlobalMembers.mArrowsCar.SetCarDir(1);
            }

            if((!IsForward) && (IsBack) && (!IsLeft) && (!IsRight)){
                MsgToSend = "B";
                GlobalMembers.mArrowsCar.SetCarDir(5);
            }

            if((!IsForward) && (!IsBack) && (IsLeft) && (!IsRight)){
                MsgToSend = "L";
                GlobalMembers.mArrowsCar.SetCarDir(3);
            }

            if((!IsForward) && (!IsBack) && (!IsLeft) && (IsRight)){
                MsgToSend = "R";
                GlobalMembers.mArrowsCar.SetCarDir(7);
            }

            if((IsForward) && (!IsBack) && (IsLeft) && (!IsRight)){
                MsgToSend = "G";
                GlobalMembers.mArrowsCar.SetCarDir(2);
            }

            if((IsForward) && (!IsBack) && (!IsLeft) && (IsRight)){
                MsgToSend = "I";
                GlobalMembers.mArrowsCar.SetCarDir(8);
            }

            if((!IsForward) && (IsBack) && (IsLeft) && (!IsRight)){
                MsgToSend = "H";
                GlobalMembers.mArrowsCar.SetCarDir(4);
            }

            if((!IsForward) && (IsBack) && (!IsLeft) && (IsRight)){
                MsgToSend = "J";
                GlobalMembers.mArrowsCar.SetCarDir(6);
            }

            // Nothing held means stop, which is sent until the device echoes "S".
            if(!IsForward && !IsBack && !IsLeft && !IsRight){
                MsgToSend = "S";
                GlobalMembers.mArrowsCar.SetCarDir(0);
            }
        }

        // While a finger owns the seek bar, each press or move turns its x position into a speed
        // that is sent at once and shown on the meter.
        if((action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_MOVE) &&
                GlobalMembers.mSeekBar.mPointerId == id
                && GlobalMembers.mSeekBar.IsEnable()) {
            GlobalMembers.mSeekBar.ProcessValue(touchX);
            int speed = GlobalMembers.mSeekBar.GetValue();
            MsgToSend2 = "" + speed;
            GlobalMembers.mCounterMeterViewer.SetSpeed(speed);
        }


        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);

        // Only the Bluetooth enable request is handled. Refusing to turn Bluetooth on closes the
        // activity, since nothing can be sent without it.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "BlueTooth Turned On", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                    finish();
                }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Tilt on each axis counts only past a dead zone of 3 units either way. Axis 0 picks
        // forward or back, axis 1 picks left or right, and 'N' marks an axis with no tilt.
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];

        int dir_x;
        int dir_y;

        if(x <= -3.0f) dir_x = 'F';
        else dir_x = 'N';
        if(x >= 3.0f) dir_x = 'B';

        if(y <= -3.0f) dir_y = 'L';
        else dir_y = 'N';
        if(y >= 3.0f) dir_y = 'R';

        // Example: x = -4.2 and y = 1.0 give 'F' and 'N', so MsgToSend is "F" with direction 1. x
        // = 5 and y = -3.5 give 'B' and 'L', so "H" with direction 4.
        if(dir_x == 'N' && dir_y == 'N') {
            MsgToSend = "S";
            GlobalMembers.mArrowsCar.SetCarDir(0);
        }else if (dir_x != 'N' && dir_y == 'N'){
            MsgToSend = "" + (char)dir_x;
            if(dir_x == 'F') GlobalMembers.mArrowsCar.SetCarDir(1);
            else GlobalMembers.mArrowsCar.SetCarDir(5);
        }else if (dir_x == 'N' && dir_y != 'N'){
            MsgToSend = "" + (char)dir_y;
            if(dir_y == 'L') GlobalMembers.mArrowsCar.SetCarDir(3);
            else GlobalMembers.mArrowsCar.SetCarDir(7);
        }else if (dir_x == 'F' && dir_y == 'L'){
            MsgToSend = "G";
            GlobalMembers.mArrowsCar.SetCarDir(2);
        }else if (dir_x == 'F' && dir_y == 'R'){
            MsgToSend = "I";
            GlobalMembers.mArrowsCar.SetCarDir(8);
        }else if (dir_x == 'B' && dir_y == 'L'){
            MsgToSend = "H";
            GlobalMembers.mArrowsCar.SetCarDir(4);
        }else if (dir_x == 'B' && dir_y == 'R'){
            MsgToSend = "J";
            GlobalMembers.mArrowsCar.SetCarDir(6);
        }
    }

    /**
     * Accuracy changes are ignored; only the values delivered to onSensorChanged are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
