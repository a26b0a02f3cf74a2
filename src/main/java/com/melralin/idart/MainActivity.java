package com.melralin.idart;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melralin.idart.UI.FragmentMainSetting;

import java.lang.reflect.Method;

/***********************************************************
 * The major activity of the software, it integrates:
 * 	
 * (1) the communication with melralin dartboard via BLE;
 * (2) UI operations on the smart phone.
 * 
 * In order to make the smart phone transmit data via BLE, 
 * it needs to scan first to get the device information of 
 * melralin dartboard. After the device is found, the bound
 * service makes a persistent connection with the dartboard.
 ***********************************************************/
public class MainActivity extends Activity{
    
	final static String TAG = "melralin";
	final static String SOURCE = "[MainActivity] - ";
	
	// Pause period between two scan process.
	private static final long PAUSE_PERIOD = 7000;
	// Scan time period.
	private static final long SCAN_PERIOD = 3000;
	// Request enable BLE.
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int WINDOWPERMISSION = 100;
    
	private boolean mDeviceConnected;
    private BluetoothAdapter mBluetoothAdapter = null;
    public MelralinDartboardService mService = null;
    public byte batteryLevel;
    
    //declare database object
    public MyDatabaseHelper dbHelper;
    
    //declare global UI elements
    public TextView textviewTitle;
    public ImageView imageviewTitleConnect;
    
    //declare Radio Button Elements
    MyRadioButton radioButtonGame;
    MyRadioButton radioButtonHelp;
    MyRadioButton radioButtonSetting;
    MyRadioButton radioButtonHistory;
    RadioGroup radioGroup;
    FragmentManager fragmentManager;
    
    Resources res;
    
    private Handler mHandler;
	private boolean mScanning;
	private Context mContext;
    
    /**
     * Order matters here: the title image and radio buttons are looked up before onBoardConnected
     * and initViewSize use them, and the tab listener is set before the first click. Scanning does
     * not start here; it begins once the service binding completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Load system resource.
        res = getResources();
        
        mContext = this;
        
        // Request the location permission needed for BLE scanning.
      	requestPower();

		// Use this check to determine whether BLE is supported on the device.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
		    Toast.makeText(this, res.getString(R.string.toast_bluetooth_not_support), Toast.LENGTH_SHORT).show();
		    finish();
		}
		
		// set up bluetooth and related
		if(!setUpBLE()){
			Toast.makeText(this, res.getString(R.string.toast_bluetooth_setup_fail), Toast.LENGTH_SHORT).show();
			finish();
		}
		
		mHandler = new Handler();
		
		mDeviceConnected = false;
		// Binding is asynchronous, so mService stays null until onServiceConnected runs.
		initService();
		
		// get databases
		dbHelper =new MyDatabaseHelper(this);
    	
    	//get UI elements
    	textviewTitle=(TextView)findViewById(R.id.textviewTitle);
    	imageviewTitleConnect = (ImageView)findViewById(R.id.imageviewTitleConnect);
    	
    	// Shows the disconnected icon until the service broadcasts a GATT connection.
    	onBoardConnected(false);
    	
    	//get Fragment Manager
		fragmentManager = getFragmentManager();

		//get Radio Button Elements
		radioButtonGame=(MyRadioButton)findViewById(R.id.rbGame);
		radioButtonHelp=(MyRadioButton)findViewById(R.id.rbHelp);
		radioButtonHistory=(MyRadioButton)findViewById(R.id.rbHistory);
		radioButtonSetting=(MyRadioButton)findViewById(R.id.rbSetting);

		//initiate Radio Group
		radioGroup = (RadioGroup) findViewById(R.id.bottomRg);
		// checkedId is the view ID of the checked button and is passed unchanged to
		// FragmentFactory. The chosen fragment replaces whatever is in R.id.content.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						Fragment fragment = FragmentFactory.getInstanceByIndex(checkedId);
						transaction.replace(R.id.content, fragment);
						transaction.commit();
					}
		});
		
		// Clicking the game button checks it, which fires the listener above and loads the first
		// fragment, so this has to come after the listener is set.
		radioButtonGame.performClick();
		
		//adjust all UI elements dimensions
    	initViewSize();
    	
    	// To keep screen on while putting the dart.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	// Log the permissions requested by this package.
    	PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] strings = info.requestedPermissions;
            Log.e("name", info.packageName);

            if (strings != null) {
                for (int j = 0; j < strings.length; j++) {
                    Log.e("result", strings[j]);
                }
            } else {
                Log.e("name", info.packageName + ": no permissions");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /* Function: To obtain the height of virtual bar. */
    public int getVirtualBarHeigh() {
        // Height of the navigation bar: the real display height minus the height the app can use.
        // E.g. 2280 real and 2160 usable gives 120. getRealMetrics is called by reflection; any
        // failure is caught and the result stays 0.
        int vh = 0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - res.getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
    
	/* Function: To adjust all UI elements to fit screen */
	private void initViewSize() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Get screen width and height.
		vs.gs().widthTotal = metrics.widthPixels;
		vs.gs().heightTotal = metrics.heightPixels;
		// The heights below split the screen by resource ratios, multiplying before dividing so
		// integer rounding loses less. E.g. heightTotal 1920 with a title ratio of 1/12 gives
		// heightTitle 160. The tab bar takes the remainder, so title, body and tab bar always add
		// up to heightTotal.
		vs.gs().density = metrics.density;
		
		// Get the dimension of top title bar.
		vs.gs().heightTitle = vs.gs().heightTotal * res.getInteger(R.integer.height_title) / res.getInteger(R.integer.height_total);
		
		// Get the dimension of main body.
		vs.gs().heightBody = vs.gs().heightTotal * res.getInteger(R.integer.height_body) / res.getInteger(R.integer.height_total);

		// Get the dimension of tab bar.
		vs.gs().heightTabbar = vs.gs().heightTotal - vs.gs().heightTitle - vs.gs().heightBody;
		
		// Get main content dimension.
		vs.gs().heightMain = vs.gs().heightTotal - vs.gs().heightTitle;
		
		// Get the content height of body.
		vs.gs().heightBodyContent = vs.gs().heightBody * res.getInteger(R.integer.body_height_content) / res.getInteger(R.integer.body_height_total);
		
		// Tablet or mobile phone.
		vs.gs().isTablet = false;
		// Screen diagonal in inches. Pixels are divided by the float dpi on each axis, so nothing
		// is truncated. E.g. 1080 x 1920 at 420 dpi gives 2.57 and 4.57 inches, about 5.2
		// diagonal, so a phone. 7 inches and up counts as a tablet.
		double x = Math.pow(vs.gs().widthTotal / metrics.xdpi, 2);
		double y = Math.pow(vs.gs().heightTotal / metrics.ydpi,2);
		double diagonalInches = Math.sqrt(x + y);
		if(diagonalInches >= 7.0){
			vs.gs().isTablet = true;
		}
		
		// Get the height of virtual bar.
		vs.gs().heightVirtualBar = getVirtualBarHeigh();
		
		// Set the dimensional parameters for help UI.
		vs.gs().helpTextSize = vs.gs().textSizeForString("Win Conditions:", Typeface.DEFAULT_BOLD, (int)(vs.gs().widthTotal*0.4), vs.gs().heightTotal, 0);
		
		// Set the dimensional parameters for history UI.
		int textWidth = vs.gs().widthTotal / 7;
		// Tablets divide the body content height by 25 and phones by 20, so the same height gives
		// smaller history text on tablets. E.g. 1000 px yields 40 px versus 50 px.
		int textHeigh;
		if(vs.gs().isTablet)
			textHeigh = vs.gs().heightBodyContent / 5 / 5;
		else
			textHeigh = vs.gs().heightBodyContent / 4 / 5;
		vs.gs().historyTextSize = vs.gs().textSizeForString("Ranking", Typeface.DEFAULT, (int)(textWidth*0.8), (int)(textHeigh*0.6), 0);
		
		// Set the dimensional parameters for tab bar UI.
		int rbWidth = vs.gs().widthTotal / 4;
		int rbHeigh = vs.gs().heightTabbar;
		// Tab icons take half the tab bar height.
		int rbIconSize = (int)(rbHeigh * 0.5);
		radioButtonGame.setDrawableSize(rbIconSize);
		radioButtonHelp.setDrawableSize(rbIconSize);
		radioButtonHistory.setDrawableSize(rbIconSize);
		radioButtonSetting.setDrawableSize(rbIconSize);
		
		// The text size is fitted to "Settings" in half of a quarter-screen tab and 23% of the tab
		// bar height. All four tabs reuse it, so their labels match.
		float rbTextSize = vs.gs().textSizeForString("Settings", Typeface.DEFAULT, (int)(rbWidth*0.5), (int)(rbHeigh*0.23), 0);
		radioButtonGame.setTextSize(TypedValue.COMPLEX_UNIT_PX,  rbTextSize);
		radioButtonHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX,  rbTextSize);
		radioButtonHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX,  rbTextSize);
		radioButtonSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX,  rbTextSize);
		
		// Padding is 9% of the tab bar height and the icon gap is a fifth of that. E.g. a 150 px
		// bar gives 13 px padding and a 2 px gap.
		int padding = (int)(vs.gs().heightTabbar * 0.09);
		radioButtonGame.setPadding( padding, padding, padding, padding );  
		radioButtonHelp.setPadding( padding, padding, padding, padding );  
		radioButtonHistory.setPadding( padding, padding, padding, padding );  
		radioButtonSetting.setPadding( padding, padding, padding, padding );
		radioButtonGame.setCompoundDrawablePadding((int)(padding * 0.2));
		radioButtonHelp.setCompoundDrawablePadding((int)(padding * 0.2));
		radioButtonHistory.setCompoundDrawablePadding((int)(padding * 0.2));
		radioButtonSetting.setCompoundDrawablePadding((int)(padding * 0.2));
		
		// Set the dimensional parameters for title bar image view.
		int heigh = vs.gs().heightTitle;
		// A square the height of the title bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(heigh, heigh);
		imageviewTitleConnect.setLayoutParams(params);
		
	}

	/* Function: To set up bluetooth stuff and device scan. */
	public boolean setUpBLE(){
		// Returns false only when there is no adapter. A disabled adapter still returns true but
		// asks the user to turn it on. The answer arrives in onActivityResult under
		// REQUEST_ENABLE_BT.
		boolean isSupport = true;
		// Initializes a Bluetooth adapter.  For API level 18 and above,
		// only need to get the BluetoothAdapter using BluetoothManager.
		final BluetoothManager bluetoothManager = 
				(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
		    isSupport = false;
		}
		return isSupport;
	}
	
	// To access the outcome of enable BLE from user.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A refusal closes the activity. Other request codes are ignored.
		switch(requestCode) {
		case REQUEST_ENABLE_BT:
			if(resultCode == Activity.RESULT_OK) {// Bluetooth is turned on.
				Toast.makeText(this, res.getString(R.string.toast_bluetooth_trun_on_ok), Toast.LENGTH_SHORT).show();
			}
			else {// Bluetooth isn't allowed to turn on.
				Toast.makeText(this, res.getString(R.string.toast_bluetooth_turn_on_fail), Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}
    
    /**
     * Starting a scan arms runnable_stopScan for SCAN_PERIOD. Stopping calls stopLeScan only while
     * a scan is active, so repeated stops do nothing.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
        	// Stops scanning after a pre-defined scan period.
        	mHandler.postDelayed(runnable_stopScan, SCAN_PERIOD);
        	mScanning = true;
        	mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
        	if(mScanning){
        		mScanning = false;
        		mBluetoothAdapter.stopLeScan(mLeScanCallback);
        	}
        }
    }
    
	/**
	 * These two runnables form a cycle: scan for 3 s, stop, and if no board is connected, wait 7 s
	 * and scan again. That is one scan every 10 s until a board connects.
	 */
	private Runnable runnable_startScan = new Runnable(){
		@Override
		public void run() {
			scanLeDevice(true);
		}
	};
	
	private Runnable runnable_stopScan = new Runnable(){
		@Override
		public void run() {
			if(mScanning){
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);	
			}
			// Once connected, the cycle ends here. Scanning resumes only on a disconnect broadcast
			// or a failed connect.
			if(!mDeviceConnected){
				mHandler.postDelayed(runnable_startScan, PAUSE_PERIOD);
			}
		}
	};
	
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

	      @Override
	      public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
	          // Scan results can arrive off the main thread. The work is posted to the UI thread
	          // so mScanning and the handler are only touched there.
	          runOnUiThread(new Runnable() {
	              @Override
	              public void run() {
	            	  // Matches the exact advertised name. Calling equals on the literal also
	            	  // handles devices with a null name.
	            	  if((new String("melralin Dartboard")).equals(device.getName())){
	            		  //stop scan.
	            		  scanLeDevice(false);
	            		  // Both pending runnables are dropped so the timed cycle cannot restart a
	            		  // scan while connecting. If connect returns false, a fresh scan and stop
	            		  // timer start at once.
	            		  mHandler.removeCallbacks(runnable_startScan);
	            		  mHandler.removeCallbacks(runnable_stopScan); 
	            		  // Ask the service to connect the dartboard.
	            		  if(mService.connect(device.getAddress()) == false)
	            			  scanLeDevice(true);
	            	  }
	              }
	          });
	          
	      }
	  };
	  
	// Code to manage Service lifecycle.
	private ServiceConnection mServiceConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
	    	// Scanning starts only here, because the scan callback calls mService.connect.
	    	mService = ((MelralinDartboardService.LocalBinder)rawBinder).getService();
	        if (!mService.initialize()) {
	            finish();
	            return;
	        }
	        scanLeDevice(true);
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName classname) {
	    	// Called only when the service is lost unexpectedly, not on unbindService.
	    	mService = null;
	    }
	};
	
	private void initService() {
    	Intent bindIntent = new Intent(this, MelralinDartboardService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// Registered on LocalBroadcastManager, so only broadcasts sent in-process through it
		// arrive.
		LocalBroadcastManager.getInstance(this).registerReceiver(dartboardStatusChangeReceiver, makeGattUpdateIntentFilter());
	}
	
	// Handles various events fired by the Service.
	private final BroadcastReceiver dartboardStatusChangeReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();
	        // mDeviceConnected decides whether runnable_stopScan schedules another scan.
	        if (action.equals("com.melralin.idart.ACTION_GATT_CONNECTED")) {
	        	mDeviceConnected = true;
	        	onBoardConnected(true);
	        }
	 
	        if (action.equals("com.melralin.idart.ACTION_GATT_DISCONNECTED")) {
	        	// The cast relies on the settings tab being checked, which puts
	        	// FragmentMainSetting in R.id.content.
	        	if(radioButtonSetting.isChecked()){
	        		FragmentMainSetting setFragment = (FragmentMainSetting)getFragmentManager().findFragmentById(R.id.content);
	                setFragment.updateDisplay();
	        	}
	        	mDeviceConnected = false;
	        	onBoardConnected(false);
	    		// A lost connection puts the activity back into the scan cycle.
	    		scanLeDevice(true);
	        }
	 
	        if(action.equals("com.melralin.idart.ACTION_DATA_READ")){
	        	// To update battery level on setting top = bat_icon + level.
	        	if(radioButtonSetting.isChecked()){
	        		FragmentMainSetting setFragment = (FragmentMainSetting)getFragmentManager().findFragmentById(R.id.content);
	                setFragment.updateDisplay();
	        	}
	        }
	    }
	};
	
	/**
	 * The receiver acts only on CONNECTED, DISCONNECTED and DATA_READ. The other actions arrive
	 * and are ignored.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melralin.idart.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.melralin.idart.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.melralin.idart.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.melralin.idart.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.melralin.idart.ACTION_DATA_READ");
        intentFilter.addAction("com.melralin.idart.ACTION_DEVICE_NOT_SUPPORTED");
        return intentFilter;
    }
	
	public void onBoardConnected(boolean boardConnected) {
		if(boardConnected) {
			imageviewTitleConnect.setImageResource(R.drawable.title_board_w_connected_r);
		}
		else {
			imageviewTitleConnect.setImageResource(R.drawable.title_board_w_disconnected);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyLog.d(TAG, SOURCE + "onResume");
		
	}

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending runnables are removed first so none can start a new scan after the stop below.
		mHandler.removeCallbacks(runnable_startScan);
		mHandler.removeCallbacks(runnable_stopScan);
		// Call this to end scan.
		scanLeDevice(false);
		dbHelper.close();
        // The service is disconnected before unbinding, while the instance is still reachable.
        try {
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(dartboardStatusChangeReceiver);
        } catch (Exception ignore) {
        }
        // Disconnect and unbind service.
        if (mService != null) {
            mService.disconnect();
        }
        unbindService(mServiceConnection);
        mService = null;
        
        mBluetoothAdapter = null;
		fragmentManager = null;
	}
	
	/**
	 * Location is requested only when it is not yet granted and no rationale is due. Request code
	 * 0x01 is the one onRequestPermissionsResult checks.
	 */
	public void requestPower() {
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0x01);
            }
        }

    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x01) {
            for (int i = 0; i < permissions.length; i++) {
            }
        }
    }
}
