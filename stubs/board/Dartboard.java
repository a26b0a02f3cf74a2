package board;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE dartboard, a device that is not rebuilt here. It lives on
 * Robolectric's Bluetooth shadows: while switched on it answers LE scans as "melralin Dartboard",
 * serves the device information, dartboard and battery GATT services, records the LED, rotation and
 * debug writes, and sends board values (number, multiplier) once notifications are enabled.
 */
public class Dartboard {

	public static final String NAME = "melralin Dartboard";
	static final String ADDRESS = "00:11:22:33:44:55";
	static final long ADVERTISE_PERIOD = 100;

	/** The writes it took, the reads it answered and notify on/off, in order ("read battery"). */
	public final List<String> log = new ArrayList<>();
	public boolean notifying;

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BluetoothGattCharacteristic model, firmware, boardValue, led, rotation, debug, battery;
	private final List<BluetoothGattService> services = new ArrayList<>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean on;

	/** A board with the given model number ("(S)" marks a plastic one), rotation and battery level. */
	public Dartboard(BluetoothAdapter adapter, String modelNumber, int rotationValue, int batteryLevel) {
		this.adapter = adapter;
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this::accept);

		BluetoothGattService info = service("180a");
		model = characteristic(info, "2a24", modelNumber.getBytes());
		firmware = characteristic(info, "2a26", "V1.2".getBytes());
		BluetoothGattService board = service("fff0");
		boardValue = characteristic(board, "fff1", new byte[2]);
		boardValue.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		led = characteristic(board, "fff2", new byte[1]);
		rotation = characteristic(board, "fff3", new byte[] {(byte) rotationValue});
		debug = characteristic(board, "fff4", new byte[2]);
		battery = characteristic(service("180f"), "2a19", new byte[] {(byte) batteryLevel});
	}

	public void on() {
		on = true;
		handler.post(advertise);
	}

	/** Switching off drops the connection, as a board losing power does. */
	public void off() {
		on = false;
		handler.removeCallbacks(advertise);
		if (gatt != null) {
			ShadowBluetoothGatt shadow = shadowOf(gatt);
			gatt = null;
			notifying = false;
			shadow.notifyDisconnection(ADDRESS);
		}
	}

	/** Sends a board value; it reaches the app only while notifications are enabled. */
	public boolean send(byte number, byte multiplier) {
		if (gatt == null || !notifying) {
			return false;
		}
		boardValue.setValue(new byte[] {number, multiplier});
		app.onCharacteristicChanged(gatt, boardValue);
		return true;
	}

	/** The board's key: bytes 0x55 0xAA. */
	public boolean key() {
		return send((byte) 0x55, (byte) 0xAA);
	}

	public boolean isConnected() {
		return gatt != null;
	}

	public int rotation() {
		return rotation.getValue()[0];
	}

	public int led() {
		return led.getValue()[0];
	}

	public int battery() {
		return battery.getValue()[0];
	}

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			if (on && gatt == null) {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
					scan.onLeScan(device, -50, new byte[0]);
				}
			}
			if (on) {
				handler.postDelayed(this, ADVERTISE_PERIOD);
			}
		}
	};

	/** A connection attempt: accepted while the board is on, answered a moment later. */
	private void accept(BluetoothGatt newGatt) {
		if (!on) {
			return;
		}
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		for (BluetoothGattService service : services) {
			shadow.addDiscoverableService(service);
		}
		shadow.allowCharacteristicNotification(boardValue);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Radio());
		handler.post(() -> {
			gatt = newGatt;
			shadow.notifyConnection(ADDRESS);
		});
	}

	/** Passes every event on to the app and notes what the app wrote. */
	private class Radio extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				gatt = null;
				notifying = false;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			log.add("read " + name(c));
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			log.add(name(c) + " " + Arrays.toString(c.getValue()));
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			log.add("notify " + (notifying ? "on" : "off"));
			app.onDescriptorWrite(g, d, status);
		}
	}

	private String name(BluetoothGattCharacteristic c) {
		return c == led ? "led" : c == rotation ? "rotation" : c == debug ? "debug" : c == battery ? "battery"
				: c == model ? "model" : c == firmware ? "firmware" : c.getUuid().toString();
	}

	private BluetoothGattService service(String shortUuid) {
		BluetoothGattService service = new BluetoothGattService(uuid(shortUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		services.add(service);
		return service;
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String shortUuid, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(shortUuid),
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		c.setValue(value);
		service.addCharacteristic(c);
		return c;
	}

	private static UUID uuid(String shortUuid) {
		return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
	}
}
