package com.selnonor.carbluetoothrc;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

/**
 * Lists paired devices, runs a Bluetooth discovery on demand and broadcasts the chosen device's
 * address through MainActivity.
 */
public class SearchDeviceDialog extends Dialog {
	private BluetoothAdapter mBtAdapter;
	private Button btnSearch;
	private ProgressBar prbProgressbar;
	private ListView pairedListView;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private Context mParent;
	private boolean isHadDeviceInList = false;
    private final static String TAG = "carbluetoothrc";
	public SearchDeviceDialog(Context context) {
		super(context);
		mParent=context;
	}
	/**
	 * Registered on each Search press. It fills the list during discovery, restores the controls
	 * when discovery ends and then unregisters itself.
	 */
	BroadcastReceiver bReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        
	        // When discovery finds a device
	         if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	            // Get the BluetoothDevice object from the Intent
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            // Add the name and address to an array adapter to show in a ListView
	            mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
	            mPairedDevicesArrayAdapter.notifyDataSetChanged();
	        }
	         // Also sent when discovery is cancelled, so the controls disabled on click come back
	         // either way. If nothing was found, a placeholder is added and the flag keeps clicks
	         // on it from being read as a device.
	         if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
	       	  btnSearch.setEnabled(true);
	       	  pairedListView.setEnabled(true);
	       	  prbProgressbar.setVisibility(View.GONE);
	       	  if(mPairedDevicesArrayAdapter.isEmpty()){
	       		  isHadDeviceInList = false;
	       		  mPairedDevicesArrayAdapter.add("Not found device\r\nRestart your device and press search again");
	       	  }
	       	  else
	       		  isHadDeviceInList = true;
	       	  mParent.unregisterReceiver(this);
	         }
	    }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
        setContentView(R.layout.uisearch);
        setTitle("Devices list");
        // Must run before getBondedDevices below, because it is what sets mBtAdapter.
        checkBTState();
        
        btnSearch = findViewById(R.id.btnSearch);
        prbProgressbar = findViewById(R.id.prbProgressbar);
        pairedListView = findViewById(R.id.lstDevices);

        // Initialize array adapter for paired devices
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(mParent, R.layout.device_name);
        
        // Find and set up the ListView for paired devices
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        // Without an adapter there is nothing to list or search; checkBTState has said so.
        if(mBtAdapter==null){
        	btnSearch.setEnabled(false);
        	return;
        }
      //get paired devices
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // Each entry is "name\naddress". The click handler depends on the address being the last
        // part.
        if(pairedDevices.size() > 0){
        	isHadDeviceInList = true;
        	for(BluetoothDevice device : pairedDevices)
        		mPairedDevicesArrayAdapter.add(device.getName()+"\n"+device.getAddress());
        }else{
        	// The placeholder has no address at its end, so the flag turns clicks off.
        	isHadDeviceInList = false;
            mPairedDevicesArrayAdapter.add("None paidred\r\nPress search or setting/bluetooth/scan");
       }
        btnSearch.setOnClickListener(new Button.OnClickListener()
		{
		          public void onClick(View v) {
		        	  // These stay off until ACTION_DISCOVERY_FINISHED turns them back on. Keeping
		        	  // the list disabled means the flag is never read against a half-filled list.
		        	  btnSearch.setEnabled(false);
		        	  pairedListView.setEnabled(false);
		        	  prbProgressbar.setVisibility(View.VISIBLE);
		        	  // Cleared when Search is pressed, so the paired entries give way to the devices found.
		        	  mPairedDevicesArrayAdapter.clear();
		        	  // Register the BroadcastReceiver, either way: cancelling a discovery that was already
		        	  // running also ends in ACTION_DISCOVERY_FINISHED.
		        	  mParent.registerReceiver(bReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		        	  mParent.registerReceiver(bReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		        	  if (mBtAdapter.isDiscovering()) {
							mBtAdapter.cancelDiscovery();
					} else {
							mBtAdapter.startDiscovery();
					}
		          }  
		 });
	}
	// The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        // Acts only when the list holds devices rather than a placeholder.
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        	if(isHadDeviceInList == true){
	            // Create the result Intent and include the MAC address
	            String info = ((TextView) v).getText().toString();
				// A MAC address written as six hex pairs with colons is 17 characters, e.g.
				// 00:11:22:33:44:55, so this cuts it off the end of the entry.
				String address = info.substring(info.length() - 17);
	        	Intent intent = new Intent("MyCustomIntent");
				intent.putExtra("BluetoothAddress", address);
				// Replaces the action given to the constructor, so receivers must filter on this
				// action string.
				intent.setAction("com.selnonor.carbluetoothrc.ACTION_CONNECT_TO_DEVICE");
				mParent.sendBroadcast(intent);
	            dismiss();
            }
        }
    };
	/**
	 * Sets mBtAdapter and, if Bluetooth is off, asks the user to turn it on. The result returns to
	 * the Activity with request code 1.
	 */
	private void checkBTState() {
		// Check device has Bluetooth and that it is turned on
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBtAdapter==null) {
			Toast.makeText(mParent, "Device does not support Bluetooth", Toast.LENGTH_SHORT).show();
		} else {
			if (mBtAdapter.isEnabled()) {
				Log.d(TAG, "...Bluetooth ON...");
			} else {
				//Prompt user to turn on Bluetooth
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				
				((Activity)mParent).startActivityForResult(enableBtIntent, 1);
			}
		}
	}
}
