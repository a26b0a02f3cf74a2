/*
 * Hosts the pre-game settings screen and then the play screen for one chosen game, swapping them
 * in one container and routing dartboard events to whichever is active. onCreate binds the board
 * service and registers for its local broadcasts. It then either restores the ScorerSet from saved
 * state or builds one from stored preferences plus the intent's game name. The settings fragment
 * is picked from ScorerSet.game_name, and switchToUIGameFragment saves changed settings and shows
 * the play fragment for that game. The receiver and service callback go to the play fragment when
 * uigameFragmentLoaded is set, otherwise to the settings fragment when setgameFragmentLoaded is
 * set, and onDestroy undoes the binding and registration.
 */
package com.melralin.idart;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.melralin.idart.gameSet.Set01Fragment;
import com.melralin.idart.gameSet.SetAroundTheWorldFragment;
import com.melralin.idart.gameSet.SetCountupFragment;
import com.melralin.idart.gameSet.SetCricketFragment;
import com.melralin.idart.gameSet.SetGameFragment;
import com.melralin.idart.gameSet.SetHalveItFragment;
import com.melralin.idart.gameSet.SetKillerFragment;
import com.melralin.idart.gameSet.SetLudoFragment;
import com.melralin.idart.gameSet.SetShanghaiFragment;
import com.melralin.idart.gameSet.SetShootingFragment;
import com.melralin.idart.gameUI.UIBoardFragment;
import com.melralin.idart.gameUI.UICricketFragment;
import com.melralin.idart.gameUI.UIGameFragment;
import com.melralin.idart.gameUI.UIScoreFragment;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.Key;
import com.melralin.idart.scorer.ScorerSet;

public class GameSetActivity extends Activity
{ 
	static final String TAG = "melralin";
	static final String SOURCE = "[GameSetActivity] - ";
	
	private FragmentManager mFragmentManger;
	/**
	 * Reused for each fragment switch; every switch begins a new transaction and commits it.
	 */
	private FragmentTransaction mFragmentTransation;
	private Handler mHandler;
	
	private UIGameFragment uigameFragment;
	private SetGameFragment setgameFragment;
	/**
	 * True while the settings fragment occupies R.id.myFragment; it is saved in
	 * onSaveInstanceState so onCreate knows which fragment type to look up after recreation.
	 */
	private boolean isSetGameFragment;
	/**
	 * Both loaded flags start false in onCreate and nothing in this class sets them true, so board
	 * events reach a fragment only after something else raises the matching flag.
	 */
	public boolean  setgameFragmentLoaded;
	public boolean  uigameFragmentLoaded;

	public MyDatabaseHelper dbHelper;
	public ScorerSet scorerSet;
	/**
	 * Ids passed in under CANDIDATE_LIST on first launch and carried across recreation through the
	 * saved Bundle.
	 */
	public int[] candidateIdList;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected or onDestroy, so
	 * each use here checks it first.
	 */
	public MelralinDartboardService  mService = null;  
	
	Resources res;

	
//注册service
	private ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// The binder is cast to the service's LocalBinder, which only works while the service
			// runs in this process.
			mService = ((MelralinDartboardService.LocalBinder) rawBinder).getService();
			
			
			// Hands the newly connected service's state to the active fragment; the play fragment
			// wins when both flags are set.
			if(uigameFragmentLoaded) {
				uigameFragment.onBoardConnected(isBoardConnected(), true);
			} else if(setgameFragmentLoaded) {
				setgameFragment.onBoardConnected(isBoardConnected());
			}
			
			mService.getmConnectionState();
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Android calls this only if the service's hosting process dies, not on unbindService.
			mService = null;
		}
	};

//注册看板接收广播
	private final BroadcastReceiver dartboardStatusChangeReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			// Action strings here must match those registered in makeGattUpdateIntentFilter; an
			// action not listed there never arrives.
			final String action = intent.getAction();
			
			if (action.equals("com.melralin.idart.ACTION_GATT_CONNECTED"))
			{
			}
			else if (action.equals("com.melralin.idart.ACTION_GATT_DISCONNECTED"))
			{
				if(uigameFragmentLoaded) {
					uigameFragment.onBoardConnected(false, false);
				} else if(setgameFragmentLoaded) {
					setgameFragment.onBoardConnected(false);
				}
				
				MyLog.w(TAG, SOURCE + "Bluetooth disonnected.");
			}
			else if (action.equals("com.melralin.idart.ACTION_GATT_SERVICES_DISCOVERED"))
			{
			}
	        else if (action.equals("com.melralin.idart.ACTION_DATA_READ")) {
	        	
	        	// The connected notice is delayed by 50 ms and reads the loaded flags when it
	        	// runs, not when the broadcast arrived.
	        	mHandler.postDelayed(
	        			new Runnable() {
	        				@Override
	        				public void run()
	        				{
	        					if(uigameFragmentLoaded) {
	        						uigameFragment.onBoardConnected(true, true);
	        					} else if(setgameFragmentLoaded) {
	        						setgameFragment.onBoardConnected(true);
	        					}
	        				}
	        			},
	        			50);
	        } 
			else if(action.equals("com.melralin.idart.ACTION_DATA_AVAILABLE")) {
				// Only the first two bytes of the payload are read; together they form the Dart.
				byte[] txValue = intent.getByteArrayExtra("com.melralin.idart.EXTRA_DATA");

				Dart dart = new Dart(txValue[0], txValue[1]);
				// For a scored non-bull hit with a known rotation, the segment is remapped:
				// DART_INDEX gives the position of the value, each rotation step adds two
				// positions, and the sum wraps modulo 20 before DART_TAB turns it back into a
				// value. For example, position 5 with rotation 3 gives (5 + 6) % 20 = 11.
				if(dart.isValuable() && (!dart.isBull()) && mService != null && mService.boardRotation != null) {
					dart.setValue(Dart.DART_TAB[(Dart.DART_INDEX[dart.getValue() - 1] + mService.boardRotation.byteValue() * 2) % 20]);
				}

			    if(uigameFragmentLoaded) {
			    	// A dart that fails isValid is not scored; only the exact byte pair below
			    	// becomes a start key, and any other invalid payload is dropped.
			    	if(dart.isValid()) {
			        	uigameFragment.dartProcess(dart, true);
			    	} else {
			    		if((txValue[0] == 0x55) && (txValue[1] == (byte)0xaa)) {
			    			uigameFragment.keyProcess(new Key(Key.KEY_START));
			    		}
			    	}
			    } else if(setgameFragmentLoaded && dart.isValuable()) {
			    	setgameFragment.dartProcess(dart);
			    }
			}
			else if(action.equals("com.melralin.idart.ACTION_DEVICE_NOT_SUPPORTED")) {
				MyLog.w(TAG, SOURCE + "ACTION_DEVICE_NOT_SUPPORTED.");

				// The service may not be bound yet, so the disconnect is skipped when mService is
				// null.
				if (mService != null) {
					mService.disconnect();
				}
			}
		}
	};

	//保存数据
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);

		// These keys must match the ones onCreate reads back.
		outState.putBoolean("FRAGMENTFLAG", isSetGameFragment);
	    outState.putSerializable("PSCORERSET", scorerSet);
	    outState.putSerializable("CANDIDATE_LIST", candidateIdList);
	}

	// 重写onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameset);

		res = getResources();
		
		dbHelper      = new MyDatabaseHelper(this);

		mHandler = new Handler();
		
		initService();
		
		mFragmentManger = getFragmentManager();
		uigameFragmentLoaded = false;
		setgameFragmentLoaded = false;
		
		// After recreation the FragmentManager has already re-attached the previous fragment, so
		// it is looked up in R.id.myFragment rather than created again; isSetGameFragment decides
		// which type to cast it to.
		if(savedInstanceState != null) {
			isSetGameFragment = savedInstanceState.getBoolean("FRAGMENTFLAG");
			scorerSet = (ScorerSet)savedInstanceState.getSerializable("PSCORERSET");
			candidateIdList = savedInstanceState.getIntArray("CANDIDATE_LIST");
			
			if(isSetGameFragment) {
				setgameFragment = (SetGameFragment)getFragmentManager().findFragmentById(R.id.myFragment);
			} else {
				uigameFragment = (UIGameFragment)getFragmentManager().findFragmentById(R.id.myFragment);
			}
		} else {
			candidateIdList = getIntent().getIntArrayExtra("CANDIDATE_LIST");
			
			// A fresh start begins from the stored settings, then takes the game from the GAMENAME
			// extra; valueOf throws if that extra is absent or names no ScorerSet.Game constant.
			scorerSet = readParameters();
			scorerSet.game_name = ScorerSet.Game.valueOf(getIntent().getStringExtra("GAMENAME"));
			// Runs after game_name is assigned, so these calls see the chosen game; player 0 then
			// starts.
			scorerSet.selfCheck();
			scorerSet.setRoundNum();
			scorerSet.first_player_num = 0;
			
			switchToSetGameFragment();
		}

		// The screen stays on for as long as this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys go to the play fragment first; the default Activity handling runs only when that
		// fragment is not loaded or returns false.
		if (!uigameFragmentLoaded || 
			!uigameFragment.onKeyDown(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}	

	//选择模式使用的Fragment
	public void switchToSetGameFragment()
	{
		isSetGameFragment = true;

		mFragmentTransation = mFragmentManger.beginTransaction();

		// Several game variants share one settings fragment; a game not listed keeps whatever
		// setgameFragment held before.
		switch(scorerSet.game_name)
		{
		case GAME_01:
		case GAME_01_LEAGUE:
			setgameFragment = new Set01Fragment();
			break;
		case GAME_COUNT_UP:
		case GAME_COUNT_UP_CRICKET:
			setgameFragment = new SetCountupFragment();
			break;
		case GAME_CRICKET:
		case GAME_CRICKET_CT:
		case GAME_CRICKET_FAST:
			setgameFragment = new SetCricketFragment();
			break;
		case GAME_COUNT_UP_MULTIPLY:
		case GAME_SHANGHAI:
			setgameFragment = new SetShanghaiFragment();
			break;
		case GAME_HALVE_IT:
			setgameFragment = new SetHalveItFragment();
			break;
		case GAME_LUDO:
			setgameFragment = new SetLudoFragment();
			break;
		case GAME_KILLER:
			setgameFragment = new SetKillerFragment();
			break;
		case GAME_AROUND_THE_WORLD:
			setgameFragment = new SetAroundTheWorldFragment();
			break;
		case GAME_FIXED_SHOOTING:
			setgameFragment = new SetShootingFragment();
			break;
		default:
			break;
		}
		
		mFragmentTransation.replace(R.id.myFragment, setgameFragment);
		mFragmentTransation.commit();
	}

	//游戏界面使用的Fragment
	public void switchToUIGameFragment()
	{
		isSetGameFragment = false;
		
		// Preferences are rewritten only when ScorerSet.equals reports a difference from a freshly
		// read copy, so entering play with unchanged settings costs one read and no write.
		if(!scorerSet.equals(readParameters())) {
			writeParameters(scorerSet);
		}
		
		mFragmentTransation = mFragmentManger.beginTransaction();

		// Each game maps to one of three play fragments, grouped apart from the settings mapping;
		// for example GAME_LUDO has its own settings fragment but shares the play fragment of
		// GAME_01.
		switch(scorerSet.game_name)
		{
		case GAME_01:
		case GAME_01_LEAGUE:
		case GAME_COUNT_UP:
		case GAME_LUDO:
			uigameFragment = new UIScoreFragment();
			break;
		case GAME_COUNT_UP_CRICKET:
		case GAME_COUNT_UP_MULTIPLY:
		case GAME_SHANGHAI:
		case GAME_HALVE_IT:
		case GAME_KILLER:
		case GAME_AROUND_THE_WORLD:
		case GAME_FIXED_SHOOTING:
			uigameFragment = new UIBoardFragment();
			break;
		case GAME_CRICKET:
		case GAME_CRICKET_CT:
		case GAME_CRICKET_FAST:
			uigameFragment = new UICricketFragment();
			break;
		default:
			break;
		}
		
		mFragmentTransation.replace(R.id.myFragment, uigameFragment);
		mFragmentTransation.commit();
	}

	private void initService()
	{
		Intent bindIntent = new Intent(this, MelralinDartboardService.class);
		// BIND_AUTO_CREATE starts the service if needed; the connection callback arrives later, so
		// mService stays null until then.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		// 注册广播接收器
		LocalBroadcastManager.getInstance(this).registerReceiver(dartboardStatusChangeReceiver, makeGattUpdateIntentFilter());
	}

	private static IntentFilter makeGattUpdateIntentFilter()
	{
		// Lists the six actions onReceive handles; adding a case there needs a matching addAction
		// here.
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.melralin.idart.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.melralin.idart.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.melralin.idart.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.melralin.idart.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.melralin.idart.ACTION_DATA_READ");
		intentFilter.addAction("com.melralin.idart.ACTION_DEVICE_NOT_SUPPORTED");

		return intentFilter;
	}

	/**
	 * This and the following lifecycle overrides only defer to the superclass.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

	}

	@Override
	public void onResume()
	{ 
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override  
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{ 
		super.onDestroy();
		
		// Teardown mirrors initService: the receiver is unregistered and then the service unbound,
		// and an unregister failure is logged rather than stopping the unbind.
		dbHelper.close();
		
		try
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(dartboardStatusChangeReceiver);
		}
		catch (Exception ignore)
		{
			MyLog.e(TAG, SOURCE + ignore.toString());
		}
		unbindService(mServiceConnection);
		// Cleared by hand because unbinding does not invoke onServiceDisconnected.
		mService = null;
	}

	public boolean isBoardConnected()
	{
		// state 4 means the board is connected
		return (mService != null) && (mService.getmConnectionState() == MelralinDartboardService.STATE_READ_BATTERY_OK);
	}
	

	public ScorerSet  readParameters()
	{
		ScorerSet scorerSet;

		scorerSet = new ScorerSet();
		
	    // Every key read here is written by writeParameters under the same name; defaults apply on
	    // first run, e.g. x01_score starts at 501 and shooting_target at 20.
	    SharedPreferences pref = getSharedPreferences("localsetting", MODE_PRIVATE);
	    // Values are stored as int and narrowed by cast, so anything outside the byte or short
	    // range would wrap.
	    scorerSet.board_mark_location = (byte)pref.getInt("board_mark_location", 0);
	    scorerSet.round_num_sel = (byte)pref.getInt("round_num_sel", 1);
	    scorerSet.x01_score = (short)pref.getInt("x01_score", 501);
	    scorerSet.x01_set_in = ScorerSet.X01Set.valueOf(pref.getString("x01_set_in", ScorerSet.X01Set.X01_OPEN.name()));
	    scorerSet.x01_set_out = ScorerSet.X01Set.valueOf(pref.getString("x01_set_out", ScorerSet.X01Set.X01_DOUBLE.name()));
	    scorerSet.x01_table_enable = pref.getBoolean("x01_table_enable", false);
	    scorerSet.sbull_is_50 = pref.getBoolean("sbull_is_50", true);
	    scorerSet.cricket_random_mode = pref.getBoolean("cricket_random_mode", false);
	    scorerSet.cricket_hide_mode = pref.getBoolean("cricket_hide_mode", false);
	    scorerSet.halve_it_random_mode = pref.getBoolean("halve_it_random_mode", false);
	    scorerSet.shooting_set = ScorerSet.ShootSet.valueOf(pref.getString("shooting_set",  ScorerSet.ShootSet.SHOOT_ALL.name()));
	    scorerSet.shooting_target = (byte)pref.getInt("shooting_target", 20);
	    scorerSet.shooting_round_num = (short)pref.getInt("shooting_round_num", 8);
	    scorerSet.killer_life_num = (byte)pref.getInt("killer_life_num", 3);
	    scorerSet.countup_dart_num = (byte)pref.getInt("countup_dart_num", 18);
	    scorerSet.shanghai_round_num = (byte)pref.getInt("shanghai_round_num", 7);
	    
	    return scorerSet;
	}

	/**
	 * Overwrites all sixteen keys that readParameters reads; commit writes synchronously and its
	 * success result is ignored.
	 */
	public void writeParameters(ScorerSet scorerSet)
	{
	    SharedPreferences pref = getSharedPreferences("localsetting", MODE_PRIVATE);
	    android.content.SharedPreferences.Editor editor = pref.edit();
        
        editor.putInt("board_mark_location", scorerSet.board_mark_location);
        editor.putInt("round_num_sel", scorerSet.round_num_sel);
        editor.putInt("x01_score", scorerSet.x01_score);
        editor.putString("x01_set_in", scorerSet.x01_set_in.name());
        editor.putString("x01_set_out", scorerSet.x01_set_out.name());
        editor.putBoolean("x01_table_enable", scorerSet.x01_table_enable);
        editor.putBoolean("sbull_is_50", scorerSet.sbull_is_50);
        editor.putBoolean("cricket_random_mode", scorerSet.cricket_random_mode);
        editor.putBoolean("cricket_hide_mode", scorerSet.cricket_hide_mode);
        editor.putBoolean("halve_it_random_mode", scorerSet.halve_it_random_mode);
        editor.putString("shooting_set", scorerSet.shooting_set.name());
        editor.putInt("shooting_target", scorerSet.shooting_target);
        editor.putInt("shooting_round_num", scorerSet.shooting_round_num);
        editor.putInt("killer_life_num", scorerSet.killer_life_num);
        editor.putInt("countup_dart_num", scorerSet.countup_dart_num);
        editor.putInt("shanghai_round_num", scorerSet.shanghai_round_num);
        
        editor.commit();
	}
}
