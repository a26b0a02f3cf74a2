/*
 * Manages a Bluetooth LE connection to a dartboard GATT server as an Android bound service, and
 * passes its data to the app through local broadcasts. A client binds, calls initialize() and then
 * connect(address). The connection callback starts service discovery, which begins a chain of
 * reads in which each read result, handled in broadcastUpdate, requests the next value: model
 * number, then firmware revision, then board rotation (skipped when the model number contains
 * "(S)"), then battery level, after which board-value notifications are enabled. GATT callbacks
 * arrive on a binder thread, while the timed steps around the battery read run through a Handler
 * created in onCreate. The public fields hold the values gathered by that chain, and
 * mConnectionState records how far it got.
 */
package com.melralin.idart;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

// Helper class for connecting to and communicating with Melralin dartboard Gatt
// Server hosted on a given Bluetooth LE device.
//
// All Bluetooth LE transactions are asynchronous. Results are reported to
// clients through local broadcasts.
//
// Gatt callbacks are received on binder context
public class MelralinDartboardService extends Service {

	/**
	 * Values held by mConnectionState. After a complete successful setup the last value written is
	 * STATE_READ_BATTERY_OK, because the battery step sets it right after
	 * enableBoardValueNotification sets STATE_NOTIFICATION_ENABLED.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_NOTIFICATION_ENABLED = 3;
	public static final int STATE_READ_BATTERY_OK = 4;
	
	/**
	 * Local broadcast actions. EXTRA_DATA is attached only for the board-value characteristic; the
	 * battery-level result is broadcast as the action alone.
	 */
	public static final String ACTION_GATT_CONNECTED = "com.melralin.idart.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.melralin.idart.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.melralin.idart.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.melralin.idart.ACTION_DATA_AVAILABLE";
	public static final String ACTION_DATA_READ = "com.melralin.idart.ACTION_DATA_READ";
	public static final String EXTRA_DATA = "com.melralin.idart.EXTRA_DATA";
	public static final String ACTION_DEVICE_NOT_SUPPORTED = "com.melralin.idart.ACTION_DEVICE_NOT_SUPPORTED";
	
	/**
	 * Service and characteristic UUIDs looked up on the connected server; any lookup that returns
	 * null leads to an ACTION_DEVICE_NOT_SUPPORTED broadcast.
	 */
	public static final UUID UUID_DEVICEINFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DEVICEINFO_MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DEVICEINFO_FIRMWARE_REV = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	
	public static final UUID UUID_DARTBOARD_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DARTBOARD_BOARDVALUE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DARTBOARD_LEDSTATE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DARTBOARD_ROTATION = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_DARTBOARD_DEBUGWRITE = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Client characteristic configuration descriptor, written in enableBoardValueNotification to
	 * switch on notifications at the device end.
	 */
	public static final UUID UUID_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	public static final UUID UUID_BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

	
	static final String TAG = "melralin";
	static final String SOURCE = "[MelralinDartboardService] - ";
	
	/**
	 * Used only for the delayed steps around the battery read.
	 */
	private Handler mHandler;

	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothGatt mBluetoothGatt = null;
	private String mBluetoothDeviceAddress = null;
	/**
	 * Written both from GATT callbacks and from the thread that calls connect().
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Filled in by the read chain in broadcastUpdate. The two Byte fields stay null until they are
	 * read, and are reset to null on disconnect and in initialize().
	 */
	public boolean isPlasticBoard;
	public Byte batteryLevel;
	public Byte boardRotation;
	public boolean isBoardInitialized;
	public String modelNumber;
	public String firmwareRevStr;
	public float firmwareRev;

	// -----------------------------------------------
	// Implements callback methods for GATT events that the app cares about.
	//
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// On connect, moves to STATE_CONNECTED and starts service discovery, whose result arrives
		// in onServicesDiscovered. On disconnect, clears the battery and rotation readings so
		// stale values are not kept. Any other newState is ignored.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				mBluetoothGatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = STATE_DISCONNECTED;
				batteryLevel = null;
				boardRotation = null;
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		// Discovery must finish before getService can find anything, so the read chain starts
		// here. If discovery fails, nothing further is requested and no broadcast is sent.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
				readModelNumber();
			}
		}

		// Board-value notifications arrive here once enableBoardValueNotification has run. They go
		// through the same dispatcher as reads, so only the characteristic UUID decides what
		// happens.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			MyLog.i(TAG, SOURCE + "ACTION_DATA_AVAILABLE - " + characteristic);
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		// Each successful read goes to the dispatcher, which continues the setup chain. A failed
		// read is only logged, so the chain stops at that step.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			MyLog.i(TAG, SOURCE + "ACTION_DATA_READ - " + characteristic + " " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_READ, characteristic);
			}
		}
	};

	// -----------------------------------------------
	@Override
	public void onCreate() {
		super.onCreate();
		// Handler tied to the looper of the thread running onCreate; readBatteryLevelProcess posts
		// its timed steps to it.
		mHandler = new Handler();
	}

	// -----------------------------------------------
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// -----------------------------------------------
	@Override
	public boolean onUnbind(Intent intent) {
		// After using a given device, you should make sure that
		// BluetoothGatt.close() is called
		// such that resources are cleaned up properly. Here,
		// close()
		// is invoked when the UI is disconnected from the Service.
		close();
		// The GATT client is released on unbind, so a client that binds again must call connect
		// again.
		return super.onUnbind(intent);
	}

	// -------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ----------------------------------
	// Initializes a reference to the local Bluetooth adapter.
	public boolean initialize() {

		// Get a reference to BluetoothAdapter through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			// The manager is cached, so later calls only refresh the adapter and reset the
			// readings.
			mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		// Get the Bluetooth adapter
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		// Clears the readings so callers see null until the read chain fills them in.
		batteryLevel = null;
		boardRotation = null;
		return true;
	}

	// -------------------------------------------------
	// Connect to the GATT server hosted on the Bluetooth LE device.
	// address - The device address of the destination device.
	// true if the connection is initiated successfully. The connection result is
	// reported asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,
	// int, int)} callback.
	public boolean connect(final String address) {
		// initialize() must have succeeded first, because it is what sets mBluetoothAdapter.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}

		// Close any previous connection
		if (mBluetoothGatt != null) {
			// Only one GATT client is kept. A previous one is closed, not just disconnected,
			// before a new one is created.
			close();
		}

		// Make the connection
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		
		// autoConnect false requests a direct connection attempt. True is returned as soon as the
		// attempt starts; the outcome arrives later in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	// ---------------------------------------------
	public static int toInt(byte[] arr) {
		// Builds a little-endian int from the first four bytes, with byte 0 least significant. For
		// {0x10, 0x02, 0, 0} the sum is 0x10 + (0x02 << 8) = 528. Masking each byte with 0xFF
		// stops negative bytes from sign-extending. A last byte of 0x80 or more gives a negative
		// result, and an array shorter than four throws ArrayIndexOutOfBoundsException.
		int i, sum;
		sum = 0;

		for (i = 0; i < 4; i++)
			sum += (arr[i] & 0xFF) << (i * 8);

		return sum;
	}

	// ---------------------------------------------
	private void broadcastUpdate(String action) {
		// Sends the action with no extras to receivers registered through LocalBroadcastManager in
		// this process.
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	// ---------------------------------------------
	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		// Dispatches on the characteristic UUID. Each device-info, rotation and battery branch
		// requests the next value, so the setup chain only moves forward while each read succeeds.
		// The order is model number, firmware revision, rotation (non-plastic boards only),
		// battery level, then notifications.
		MyLog.d(TAG,SOURCE+"characteristic.getUuid() - "+characteristic.getUuid());
		// dataChanged
		if (UUID_DARTBOARD_BOARDVALUE.equals(characteristic.getUuid())) {
			// Raw notification bytes are passed on unchanged under EXTRA_DATA; receivers decode
			// them.
			final Intent intent = new Intent(action);
			intent.putExtra(EXTRA_DATA, characteristic.getValue());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			
			byte[] tmp;
			tmp = characteristic.getValue();
			MyLog.i(TAG, SOURCE+"UUID_DARTBOARD_BOARDVALUE - "+tmp[0]+"  "+tmp[1]);
		}
		//read modelNumber Process step 1
		else if (UUID_DEVICEINFO_MODEL_NUMBER.equals(characteristic.getUuid())) {
			// Read as a string from offset 0. A model number containing "(S)" marks a plastic
			// board, which later skips the rotation read and the debug writes around the battery
			// read.
			modelNumber = characteristic.getStringValue(0);
			if(!modelNumber.contains("(S)")){
				isPlasticBoard = false;
			}
			else{
				isPlasticBoard = true;
			}
			MyLog.d(TAG,SOURCE+"modelNumber - "+modelNumber+"   isPlasticBoard = "+isPlasticBoard);
			//read firmwareRev Process Step 2
			readFirmwareRev();
		}
		//read firmwareRev Process Step 2
		else if (UUID_DEVICEINFO_FIRMWARE_REV.equals(characteristic.getUuid())) {
			firmwareRevStr = characteristic.getStringValue(0);
			// Drops the first character and parses the rest as a float, so a value such as "x1.25"
			// gives 1.25. Text after the first character that is not a number throws
			// NumberFormatException.
			firmwareRev = Float.parseFloat(firmwareRevStr.substring(1));
			if(isPlasticBoard){
				//step 4.1
				readBatteryLevelProcess();
			}
			else 
			{
				//read boardRotation Process step 3
				readBoardRotation();
			}
		}
		//read boardRotation Process step 3
		else if (UUID_DARTBOARD_ROTATION.equals(characteristic.getUuid())) {
			byte[] tmp = characteristic.getValue();
			// Only the first byte is kept, as a signed byte.
			boardRotation = tmp[0];
			MyLog.d(TAG, SOURCE+"boardRotation - "+boardRotation);
			
			// Readings outside 0 to 9 become 0; this is the same range writeBoardRotation accepts.
			// For example, a byte of 12 or -3 is stored as 0.
			if (boardRotation>9 || boardRotation<0) boardRotation = 0; //protection value
			
			//step 4.2
			readBatteryLevelProcess();
		}
		//read batteryLevel Last step. Step 4.3
		else if (UUID_BATTERY_LEVEL.equals(characteristic.getUuid())) {
			// The broadcast carries no extra, so receivers read batteryLevel from the bound
			// service.
			final Intent intent = new Intent(action);
			byte[] tmp = characteristic.getValue();
			batteryLevel = tmp[0];
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			// Called from the read callback, so the descriptor write starts only after the battery
			// read has completed.
			enableBoardValueNotification();
			// Overrides the STATE_NOTIFICATION_ENABLED set inside the previous call. It is set
			// even when that call broadcast ACTION_DEVICE_NOT_SUPPORTED and returned early.
			mConnectionState = STATE_READ_BATTERY_OK; 
		}

	}

	// -----------------------------------------------
	// Disconnects an existing connection or cancel a pending connection.
	// The disconnection result is reported asynchronously through the
	// {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int) callback.}
	public void disconnect() {
		// Asks the device to disconnect but keeps the GATT object, so close() is still needed to
		// release it.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
	}

	// -------------------------------------
	// After using a given BLE device, the app must call this method to ensure
	// resources are released properly.
	public void close() {
		if (mBluetoothGatt != null) {
			// Clears the stored address and drops the GATT object; mConnectionState is not changed
			// here.
			mBluetoothDeviceAddress = null;
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	// -----------------------------------------------
	// Enables notification of changes on the data characteristic for Melralin
	// dartboard service.
	//
	public void enableBoardValueNotification() {

		// Each GATT helper below makes the same three lookups (client, then service, then
		// characteristic). At the first one that is missing, it broadcasts
		// ACTION_DEVICE_NOT_SUPPORTED and returns.
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DARTBOARD_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DARTBOARD_BOARDVALUE);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// Enable the notification...
			mBluetoothGatt.setCharacteristicNotification(gattChar, true);
			// setCharacteristicNotification only registers the characteristic locally. Writing the
			// CCC descriptor tells the device to send notifications, which then arrive in
			// onCharacteristicChanged.
			final BluetoothGattDescriptor descriptor = gattChar.getDescriptor(UUID_CCC);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
			// Set as soon as the write is queued, because descriptor-write results are not
			// handled.
			mConnectionState = STATE_NOTIFICATION_ENABLED;
		}
	}

	//-----------------------------------------------
	public void writeLedToGreen(boolean isSuccessHitOnPlasticboard){
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DARTBOARD_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DARTBOARD_LEDSTATE);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// Writes one byte: 3 when isSuccessHitOnPlasticboard is true, otherwise 2. The initial
			// value is always overwritten.
			final byte[] gattWriteValue = {2};
			if(isSuccessHitOnPlasticboard){
				gattWriteValue[0] = 3;
			}
			else{
				gattWriteValue[0] = 2;
			}
			gattChar.setValue(gattWriteValue);
			mBluetoothGatt.writeCharacteristic(gattChar);
		}	
	}

	//-----------------------------------------------
	public void readBatteryLevelProcess(){
		// Plastic boards read the battery level directly. Other boards run a timed sequence on
		// mHandler: a debug write now, the battery read 300 ms later, then a second debug write 50
		// ms after that, 350 ms after the start.
		if(isPlasticBoard){
			readBatteryLevel(); //direct read battery level
		}
		else{
			writeDebugWrite((byte) 0xDC,(byte) 0x55);
			//add necessary delay between start unlock debug write channel sequence and actual read battery level
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs on the handler's thread. The result still arrives through
					// onCharacteristicRead and finishes the setup chain.
					readBatteryLevel(); //step 4.4
					//close the unlocked debug write channel afterwards
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Issued 50 ms after the battery read request, whether or not that
							// read has completed.
							writeDebugWrite((byte) 0xDC,(byte) 0xAA);
						}
					}, 50);
				}
			}, 300);
		}
	}

	//-----------------------------------------------
	// Read BatteryLevel
	//-----------------------------------------------
	public void readBatteryLevel() {
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		// The battery level is in its own service, not in the dartboard service.
		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_BATTERY_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_BATTERY_LEVEL);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// Only starts the read; broadcastUpdate stores the value in batteryLevel when the read
			// callback fires.
			mBluetoothGatt.readCharacteristic(gattChar);
		}
	}

	//-----------------------------------------------
	// Read modelNumber
	//-----------------------------------------------
	public void readModelNumber() {
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DEVICEINFO_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DEVICEINFO_MODEL_NUMBER);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// First request of the setup chain, called from onServicesDiscovered.
			mBluetoothGatt.readCharacteristic(gattChar);
		}
	}

	//-----------------------------------------------
	// Read firmwareRev
	//-----------------------------------------------
	public void readFirmwareRev() {
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DEVICEINFO_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DEVICEINFO_FIRMWARE_REV);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// When the result arrives, the dispatcher chooses the rotation read or the battery
			// step based on isPlasticBoard.
			mBluetoothGatt.readCharacteristic(gattChar);
		}
	}

	//-----------------------------------------------
	// Read boardRotation
	//-----------------------------------------------
	public void readBoardRotation() {
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DARTBOARD_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DARTBOARD_ROTATION);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// The dispatcher range-checks and stores the result, then moves on to the battery
			// step.
			mBluetoothGatt.readCharacteristic(gattChar);
		}
	}

	//-----------------------------------------------
	public void writeBoardRotation(byte rotValue){
		
		// Values outside 0 to 9 are dropped with no broadcast.
		if (rotValue>9 || rotValue<0) return; //protection value
			
		// The local value is updated before the GATT checks, so boardRotation changes even when no
		// device is connected and no write happens.
		boardRotation = rotValue; // store local value for rotation
		
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DARTBOARD_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DARTBOARD_ROTATION);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			final byte[] gattWriteValue = {3};
			// Sends the rotation as a single byte; the initial value is replaced right away.
			gattWriteValue[0] = rotValue;
			boardRotation = rotValue;
			gattChar.setValue(gattWriteValue);
			mBluetoothGatt.writeCharacteristic(gattChar);
		}	
	}

	//-----------------------------------------------
	// Debug write
	//-----------------------------------------------
	public void writeDebugWrite(byte address, byte value) {
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattService gattService = mBluetoothGatt.getService(UUID_DARTBOARD_SERVICE);
		if (gattService == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}

		BluetoothGattCharacteristic gattChar = gattService.getCharacteristic(UUID_DARTBOARD_DEBUGWRITE);
		if (gattChar == null) {
			broadcastUpdate(ACTION_DEVICE_NOT_SUPPORTED);
			return;
		}
		else{
			// Two-byte payload, address first and then value, as readBatteryLevelProcess uses it.
			final byte[] gattWriteValue = { address, value };
			
			gattChar.setValue(gattWriteValue);
			mBluetoothGatt.writeCharacteristic(gattChar);
		}	
	}
	
	// -----------------------------------------------
	public int getmConnectionState() {
		// Returns one of the STATE_ constants, which can mark a request that has been queued but
		// not confirmed.
		return mConnectionState;
	}

	// -----------------------------------------------
	// Binder giving bound clients access to this service.
	//
	public class LocalBinder extends Binder {
		/**
		 * Gives a client in the same process a direct reference to the service, through which it
		 * calls initialize, connect and the read and write helpers.
		 */
		MelralinDartboardService getService() {
			return MelralinDartboardService.this;
		}
	}
}
