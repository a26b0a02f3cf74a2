/*
 * Settings screen that lists up to twelve human players plus two robot opponents and a guest from
 * the Player table. It lets the user tick who takes part, reorder, rename, add and delete humans,
 * and step the robots' levels. It also edits and saves a board rotation and shows a battery level
 * taken from the activity's service. Every edit writes straight to the database through the
 * activity's dbHelper and then calls updateDisplay, which re-reads the table. updateDisplay
 * refills both the on-screen rows and the parallel arrays player_id, player_name and
 * player_is_candidate. Those arrays map a screen slot to a database row, so every handler that
 * takes a slot number relies on the most recent updateDisplay call.
 */
package com.melralin.idart.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melralin.idart.MainActivity;
import com.melralin.idart.MyLog;
import com.melralin.idart.R;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.DartGame;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

import java.text.DecimalFormat;

/**
 * The class is the single click and long-click listener for every row, check box, arrow and button
 * on the screen, and dispatches on the view id.
 */
@SuppressLint("NewApi")
public class FragmentMainSetting extends Fragment implements View.OnClickListener, View.OnLongClickListener{

	final static String TAG = "melralin";
	final static String SOURCE = "[FragmentMainSetting] - ";
	
	/**
	 * Slot indexes in the 15-entry player arrays: 0–11 hold humans in list order, 12 and 13 the
	 * two robots in ascending level order, and 14 the guest, as laid out by updateDisplay.
	 */
	public final static byte ROBOT1 = 12;
	public final static byte ROBOT2 = 13;
	public final static byte GUEST = 14;

	MainActivity activity;
	
	/**
	 * Indexed by screen slot as described for ROBOT1, ROBOT2 and GUEST; entries are meaningful
	 * only after updateDisplay has filled them, and slots past the current human count keep
	 * whatever an earlier refresh left.
	 */
	private int[] player_id = new int[15];
	private String[] player_name = new String[15];
    private boolean[] player_is_candidate = new boolean[15];
	/**
	 * Count of valid human rows, read from the database in onActivityCreated and then adjusted by
	 * addPlayer and removePlayer; it bounds the move handlers and the renumbering in
	 * updatePosition, and unlike the displayed rows it is not capped at 12.
	 */
	private int player_list_number;
	/**
	 * Levels of the robots in slots ROBOT1 and ROBOT2, lower level first, as last read by
	 * updateDisplay; changeRobot uses them to keep the two robots on different levels.
	 */
	private int[] robot_level = new int[2];
	/**
	 * Receives the text confirmed in the name dialog; it is set to null before the add dialog
	 * opens.
	 */
	String new_player_name;
	
	/**
	 * Rotation being edited but not yet saved, kept within 0..9; null means no pending edit, so
	 * updateDisplay shows the service's stored rotation and hides the save button.
	 */
	Byte boardRotationSet;
	
	/**
	 * Views for the twelve human rows, each array indexed the same as slots 0–11 of the player
	 * arrays.
	 */
	TextView[] divider = new TextView[12];
	LinearLayout[] linearlayoutSetP = new LinearLayout[12];
	ImageView[] imageviewCheckP = new ImageView[12];
	TextView[] textviewNameP = new TextView[12];
	TextView[] textviewPpdP = new TextView[12];
	TextView[] textviewMprP = new TextView[12];
	TextView[] textviewRankP = new TextView[12];
	/**
	 * Views for the two robot rows, index 0 for slot ROBOT1 and 1 for ROBOT2.
	 */
	LinearLayout[] linearlayoutSetR = new LinearLayout[2];
	ImageView[] imageviewCheckR = new ImageView[2];
	TextView[] textviewNameR = new TextView[2];
	TextView[] textviewLevelT = new TextView[2];
	TextView[] textviewDecR = new TextView[2];
	TextView[] textviewLevelR = new TextView[2];
	TextView[] textviewIncR = new TextView[2];
	LinearLayout linearlayoutSetTitle;
	TextView textviewSetName;
	TextView textviewSetPPD;
	TextView textviewSetMPR;
	TextView textviewSetRank;
	ImageView imageviewAddPlayer;
	LinearLayout linearlayoutSetGuest;
	ImageView imageviewCheckGuest;
	TextView textviewNameGuest;
	TextView dividerRotation;
	LinearLayout linearlayoutRotation;
	TextView textviewRotation;
	TextView textviewRotationDec;
	TextView textviewRotationInc;
	TextView textviewRotationLocation;
	Button buttonRotationSave;
	LinearLayout linearlayoutBattery;
	ImageView imageviewBattery;
	TextView textviewBattery;
	TextView textviewBatteryName;
	
	Resources res;
	
	/**
	 * Caches resources and the hosting MainActivity, which every later method uses for its service
	 * and its database helper; the cast requires the host to be a MainActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyLog.d(TAG, SOURCE + "### onCreate ###");
		res = getResources();
		activity = (MainActivity)getActivity();
		
		// Seed the pending rotation from the service so the arrows start from the board's current
		// value; with no service or no known rotation it stays null and the arrow handlers seed it
		// on the first press.
		if (activity.mService!=null&&activity.mService.boardRotation !=null)
		{
			boardRotationSet = activity.mService.boardRotation;
		}
		else
		{
			boardRotationSet = null;
		}
		
		// Ask the service to fetch the battery level; updateDisplay reads it from
		// mService.batteryLevel and keeps the battery row hidden while that value is null.
		if (activity.mService!=null)
		{
			activity.mService.readBatteryLevelProcess();
		}
	}

	/**
	 * Inflates the layout, binds each row view into its slot array, registers this fragment as
	 * listener and sizes the rows; data is loaded later, in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate without attaching, since the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_mainsetting, container,
				false);
		
		linearlayoutSetTitle = (LinearLayout)view.findViewById(R.id.linearlayoutSetTitle);
		textviewSetName = (TextView)view.findViewById(R.id.textviewSetName);
		textviewSetPPD = (TextView)view.findViewById(R.id.textviewSetPPD);
		textviewSetMPR = (TextView)view.findViewById(R.id.textviewSetMPR);
		textviewSetRank = (TextView)view.findViewById(R.id.textviewSetRank);
		// Each of the twelve row ids is bound into the arrays by index so later code can address a
		// row by its slot number.
		divider[0] = (TextView)view.findViewById(R.id.divider01);
		divider[1] = (TextView)view.findViewById(R.id.divider02);
		divider[2] = (TextView)view.findViewById(R.id.divider03);
		divider[3] = (TextView)view.findViewById(R.id.divider04);
		divider[4] = (TextView)view.findViewById(R.id.divider05);
		divider[5] = (TextView)view.findViewById(R.id.divider06);
		divider[6] = (TextView)view.findViewById(R.id.divider07);
		divider[7] = (TextView)view.findViewById(R.id.divider08);
		divider[8] = (TextView)view.findViewById(R.id.divider09);
		divider[9] = (TextView)view.findViewById(R.id.divider10);
		divider[10] = (TextView)view.findViewById(R.id.divider11);
		divider[11] = (TextView)view.findViewById(R.id.divider12);
		linearlayoutSetP[0] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP01);
		linearlayoutSetP[1] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP02);
		linearlayoutSetP[2] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP03);
		linearlayoutSetP[3] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP04);
		linearlayoutSetP[4] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP05);
		linearlayoutSetP[5] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP06);
		linearlayoutSetP[6] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP07);
		linearlayoutSetP[7] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP08);
		linearlayoutSetP[8] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP09);
		linearlayoutSetP[9] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP10);
		linearlayoutSetP[10] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP11);
		linearlayoutSetP[11] = (LinearLayout)view.findViewById(R.id.linearlayoutSetP12);
		imageviewCheckP[0] = (ImageView)view.findViewById(R.id.imageviewP01Check);
		imageviewCheckP[1] = (ImageView)view.findViewById(R.id.imageviewP02Check);
		imageviewCheckP[2] = (ImageView)view.findViewById(R.id.imageviewP03Check);
		imageviewCheckP[3] = (ImageView)view.findViewById(R.id.imageviewP04Check);
		imageviewCheckP[4] = (ImageView)view.findViewById(R.id.imageviewP05Check);
		imageviewCheckP[5] = (ImageView)view.findViewById(R.id.imageviewP06Check);
		imageviewCheckP[6] = (ImageView)view.findViewById(R.id.imageviewP07Check);
		imageviewCheckP[7] = (ImageView)view.findViewById(R.id.imageviewP08Check);
		imageviewCheckP[8] = (ImageView)view.findViewById(R.id.imageviewP09Check);
		imageviewCheckP[9] = (ImageView)view.findViewById(R.id.imageviewP10Check);
		imageviewCheckP[10] = (ImageView)view.findViewById(R.id.imageviewP11Check);
		imageviewCheckP[11] = (ImageView)view.findViewById(R.id.imageviewP12Check);
		textviewNameP[0] = (TextView)view.findViewById(R.id.textviewP01Name);
		textviewNameP[1] = (TextView)view.findViewById(R.id.textviewP02Name);
		textviewNameP[2] = (TextView)view.findViewById(R.id.textviewP03Name);
		textviewNameP[3] = (TextView)view.findViewById(R.id.textviewP04Name);
		textviewNameP[4] = (TextView)view.findViewById(R.id.textviewP05Name);
		textviewNameP[5] = (TextView)view.findViewById(R.id.textviewP06Name);
		textviewNameP[6] = (TextView)view.findViewById(R.id.textviewP07Name);
		textviewNameP[7] = (TextView)view.findViewById(R.id.textviewP08Name);
		textviewNameP[8] = (TextView)view.findViewById(R.id.textviewP09Name);
		textviewNameP[9] = (TextView)view.findViewById(R.id.textviewP10Name);
		textviewNameP[10] = (TextView)view.findViewById(R.id.textviewP11Name);
		textviewNameP[11] = (TextView)view.findViewById(R.id.textviewP12Name);
		textviewPpdP[0] = (TextView)view.findViewById(R.id.textviewP01PPD);
		textviewPpdP[1] = (TextView)view.findViewById(R.id.textviewP02PPD);
		textviewPpdP[2] = (TextView)view.findViewById(R.id.textviewP03PPD);
		textviewPpdP[3] = (TextView)view.findViewById(R.id.textviewP04PPD);
		textviewPpdP[4] = (TextView)view.findViewById(R.id.textviewP05PPD);
		textviewPpdP[5] = (TextView)view.findViewById(R.id.textviewP06PPD);
		textviewPpdP[6] = (TextView)view.findViewById(R.id.textviewP07PPD);
		textviewPpdP[7] = (TextView)view.findViewById(R.id.textviewP08PPD);
		textviewPpdP[8] = (TextView)view.findViewById(R.id.textviewP09PPD);
		textviewPpdP[9] = (TextView)view.findViewById(R.id.textviewP10PPD);
		textviewPpdP[10] = (TextView)view.findViewById(R.id.textviewP11PPD);
		textviewPpdP[11] = (TextView)view.findViewById(R.id.textviewP12PPD);
		textviewMprP[0] = (TextView)view.findViewById(R.id.textviewP01MPR);
		textviewMprP[1] = (TextView)view.findViewById(R.id.textviewP02MPR);
		textviewMprP[2] = (TextView)view.findViewById(R.id.textviewP03MPR);
		textviewMprP[3] = (TextView)view.findViewById(R.id.textviewP04MPR);
		textviewMprP[4] = (TextView)view.findViewById(R.id.textviewP05MPR);
		textviewMprP[5] = (TextView)view.findViewById(R.id.textviewP06MPR);
		textviewMprP[6] = (TextView)view.findViewById(R.id.textviewP07MPR);
		textviewMprP[7] = (TextView)view.findViewById(R.id.textviewP08MPR);
		textviewMprP[8] = (TextView)view.findViewById(R.id.textviewP09MPR);
		textviewMprP[9] = (TextView)view.findViewById(R.id.textviewP10MPR);
		textviewMprP[10] = (TextView)view.findViewById(R.id.textviewP11MPR);
		textviewMprP[11] = (TextView)view.findViewById(R.id.textviewP12MPR);
		textviewRankP[0] = (TextView)view.findViewById(R.id.textviewP01Rank);
		textviewRankP[1] = (TextView)view.findViewById(R.id.textviewP02Rank);
		textviewRankP[2] = (TextView)view.findViewById(R.id.textviewP03Rank);
		textviewRankP[3] = (TextView)view.findViewById(R.id.textviewP04Rank);
		textviewRankP[4] = (TextView)view.findViewById(R.id.textviewP05Rank);
		textviewRankP[5] = (TextView)view.findViewById(R.id.textviewP06Rank);
		textviewRankP[6] = (TextView)view.findViewById(R.id.textviewP07Rank);
		textviewRankP[7] = (TextView)view.findViewById(R.id.textviewP08Rank);
		textviewRankP[8] = (TextView)view.findViewById(R.id.textviewP09Rank);
		textviewRankP[9] = (TextView)view.findViewById(R.id.textviewP10Rank);
		textviewRankP[10] = (TextView)view.findViewById(R.id.textviewP11Rank);
		textviewRankP[11] = (TextView)view.findViewById(R.id.textviewP12Rank);
		imageviewAddPlayer = (ImageView)view.findViewById(R.id.imageviewAddPlayer);
		linearlayoutSetR[0] = (LinearLayout)view.findViewById(R.id.linearlayoutSetR01);
		linearlayoutSetR[1] = (LinearLayout)view.findViewById(R.id.linearlayoutSetR02);
		imageviewCheckR[0] = (ImageView)view.findViewById(R.id.imageviewR01Check);
		imageviewCheckR[1] = (ImageView)view.findViewById(R.id.imageviewR02Check);
		textviewNameR[0] = (TextView)view.findViewById(R.id.textviewR01Name);
		textviewNameR[1] = (TextView)view.findViewById(R.id.textviewR02Name);
		textviewLevelT[0] = (TextView)view.findViewById(R.id.textviewR01LevelT);
		textviewLevelT[1] = (TextView)view.findViewById(R.id.textviewR02LevelT);
		textviewDecR[0] = (TextView)view.findViewById(R.id.textviewR01Dec);
		textviewDecR[1] = (TextView)view.findViewById(R.id.textviewR02Dec);
		textviewLevelR[0] = (TextView)view.findViewById(R.id.textviewR01Level);
		textviewLevelR[1] = (TextView)view.findViewById(R.id.textviewR02Level);
		textviewIncR[0] = (TextView)view.findViewById(R.id.textviewR01Inc);
		textviewIncR[1] = (TextView)view.findViewById(R.id.textviewR02Inc);
		linearlayoutSetGuest = (LinearLayout)view.findViewById(R.id.linearlayoutSetGuest);
		imageviewCheckGuest = (ImageView)view.findViewById(R.id.imageviewGuestCheck);
		textviewNameGuest = (TextView)view.findViewById(R.id.textviewGuestName);
		linearlayoutRotation = (LinearLayout)view.findViewById(R.id.linearlayoutRotation);
		textviewRotation = (TextView)view.findViewById(R.id.textviewRotation);
		textviewRotationDec = (TextView)view.findViewById(R.id.textviewRotationDec);
		textviewRotationLocation = (TextView)view.findViewById(R.id.textviewRotationLocation);
		textviewRotationInc = (TextView)view.findViewById(R.id.textviewRotationInc);
		buttonRotationSave= (Button)view.findViewById(R.id.buttonRotationSave);
		dividerRotation = (TextView)view.findViewById(R.id.dividerRotation);
		linearlayoutBattery = (LinearLayout)view.findViewById(R.id.linearlayoutBattery);
		imageviewBattery = (ImageView)view.findViewById(R.id.imageviewBattery);
		textviewBatteryName = (TextView)view.findViewById(R.id.textviewBatteryName);
		textviewBattery= (TextView)view.findViewById(R.id.textviewBattery);
		
		
		// A long press on a human row opens its menu and a tap on its check box toggles
		// participation.
		imageviewAddPlayer.setOnClickListener(this);
		for (byte i=0; i<12; i++)
		{
			imageviewCheckP[i].setOnClickListener(this);
			linearlayoutSetP[i].setOnClickListener(this);
			linearlayoutSetP[i].setOnLongClickListener(this);
		}
		linearlayoutSetR[0].setOnClickListener(this);
		linearlayoutSetR[1].setOnClickListener(this);
		imageviewCheckR[0].setOnClickListener(this);
		imageviewCheckR[1].setOnClickListener(this);
		textviewDecR[0].setOnClickListener(this);
		textviewDecR[1].setOnClickListener(this);
		textviewIncR[0].setOnClickListener(this);
		textviewIncR[1].setOnClickListener(this);
		linearlayoutSetGuest.setOnClickListener(this);
		imageviewCheckGuest.setOnClickListener(this);
		linearlayoutSetR[0].setOnLongClickListener(this);
		linearlayoutSetR[1].setOnLongClickListener(this);
		linearlayoutSetGuest.setOnLongClickListener(this);
		linearlayoutRotation.setOnLongClickListener(this);
		textviewRotationDec.setOnClickListener(this);
		textviewRotationInc.setOnClickListener(this);
		buttonRotationSave.setOnClickListener(this);
		linearlayoutBattery.setOnLongClickListener(this);
		
		// Sizing must come after every view is bound, because initTextSize touches all of them.
		initTextSize();
		
		return view;
	}
	
	/**
	 * Sizes every row from the screen metrics in vs instead of the layout: a row is one twelfth of
	 * the body height on tablets and one eighth otherwise, and padding is 20% of the row height.
	 * One text size is shared by all labels so the columns line up; it is fitted so the string
	 * "Level:" fits in 70% of the PPD column width and 23% of the row height.
	 */
	private void initTextSize()
	{	
		int tempLayoutHeight, tempLayoutWidth;
		int tempLayoutPadding;
		float tempTextSize;

		// Multiply before dividing so integer division keeps the ratio; for example a 1080 px
		// total with a ratio of 3/20 gives 1080*3/20 = 162 px.
		tempLayoutWidth = vs.gs().widthTotal * res.getInteger(R.integer.bodyset_width_ppd) / res.getInteger(R.integer.bodyset_width_total);
		if(vs.gs().isTablet == true)
		{
			// Example: a 960 px body gives 80 px rows on a tablet and 120 px rows on a phone.
			tempLayoutHeight = vs.gs().heightBodyContent / 12;
		}
		else
		{
			tempLayoutHeight = vs.gs().heightBodyContent / 8;
		}
		// With 120 px rows the padding is 24 px at the sides and (int)(24*0.8) = 19 px above and
		// below.
		tempLayoutPadding = (int)(tempLayoutHeight*0.2);
		tempTextSize = vs.gs().textSizeForString("Level:", Typeface.DEFAULT, (int)(tempLayoutWidth*0.7), (int)(tempLayoutHeight*0.23), 0);

		// The heading row is 60% of a normal row, 72 px for 120 px rows.
		linearlayoutSetTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(tempLayoutHeight*0.6)));
		// All these sizes are taken in pixels.
		textviewSetName.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewSetPPD.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewSetMPR.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewSetRank.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		
		for (byte i=0; i<12; i++)
		{
			linearlayoutSetP[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tempLayoutHeight));
			linearlayoutSetP[i].setPadding(tempLayoutPadding, (int)(tempLayoutPadding*0.8), tempLayoutPadding, (int)(tempLayoutPadding*0.8));
			textviewNameP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewPpdP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewMprP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewRankP[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		}
		imageviewAddPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tempLayoutHeight));
		for (byte i=0; i<2; i++)
		{
			linearlayoutSetR[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tempLayoutHeight));
			linearlayoutSetR[i].setPadding(tempLayoutPadding, (int)(tempLayoutPadding*0.8), tempLayoutPadding, (int)(tempLayoutPadding*0.8));
			textviewNameR[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewLevelT[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewDecR[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewLevelR[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
			textviewIncR[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		}
		linearlayoutSetGuest.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tempLayoutHeight));
		linearlayoutSetGuest.setPadding(tempLayoutPadding, (int)(tempLayoutPadding*0.8), tempLayoutPadding, (int)(tempLayoutPadding*0.8));
		textviewNameGuest.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		linearlayoutRotation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tempLayoutHeight));
		linearlayoutRotation.setPadding(tempLayoutPadding, (int)(tempLayoutPadding*0.8), tempLayoutPadding, (int)(tempLayoutPadding*0.8));
		textviewRotation.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewRotationDec.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewRotationLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewRotationInc.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		// The save button text is 10% smaller than the labels.
		buttonRotationSave.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize*0.9F);
		linearlayoutBattery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,tempLayoutHeight));
		linearlayoutBattery.setPadding(tempLayoutPadding, (int)(tempLayoutPadding*0.8), tempLayoutPadding, (int)(tempLayoutPadding*0.8));
		textviewBatteryName.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
		textviewBattery.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempTextSize);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Clear the activity's shared title while this screen is shown.
		activity.textviewTitle.setText("");		
		// The count must be loaded before updateDisplay runs and before any add, delete or move
		// handler reads it.
		player_list_number = getPlayerCount();
		updateDisplay();
	}
	
	@Override
	public void onClick(View v) {
		// Check box ids map to the slot whose candidate flag is flipped: 0–11 for humans, ROBOT1,
		// ROBOT2 and GUEST for the others.
		switch(v.getId())
		{
		case R.id.imageviewP01Check:
			invertPlayerIsCandidate(0);
			break;
		case R.id.imageviewP02Check:
			invertPlayerIsCandidate(1);
			break;
		case R.id.imageviewP03Check:
			invertPlayerIsCandidate(2);
			break;
		case R.id.imageviewP04Check:
			invertPlayerIsCandidate(3);
			break;
		case R.id.imageviewP05Check:
			invertPlayerIsCandidate(4);
			break;
		case R.id.imageviewP06Check:
			invertPlayerIsCandidate(5);
			break;
		case R.id.imageviewP07Check:
			invertPlayerIsCandidate(6);
			break;
		case R.id.imageviewP08Check:
			invertPlayerIsCandidate(7);
			break;
		case R.id.imageviewP09Check:
			invertPlayerIsCandidate(8);
			break;
		case R.id.imageviewP10Check:
			invertPlayerIsCandidate(9);
			break;
		case R.id.imageviewP11Check:
			invertPlayerIsCandidate(10);
			break;
		case R.id.imageviewP12Check:
			invertPlayerIsCandidate(11);
			break;
		case R.id.imageviewAddPlayer:
			// Open the name dialog in add mode with an empty field; the slot argument 0 has no
			// effect here because only the rename branch reads it.
			new_player_name = null;
			showPlayerRenameDialog(true, 0, "");
			break;
		case R.id.imageviewR01Check:
			invertPlayerIsCandidate(ROBOT1);
			break;
		case R.id.imageviewR02Check:
			invertPlayerIsCandidate(ROBOT2);
			break;
		case R.id.imageviewGuestCheck:
			invertPlayerIsCandidate(GUEST);
			break;
		// The arrow ids pass the robot index 0 or 1 to changeRobot, not the slot number.
		case R.id.textviewR01Dec:
			changeRobot(0, false);
			break;
		case R.id.textviewR01Inc:
			changeRobot(0, true);
			break;
		case R.id.textviewR02Dec:
			changeRobot(1, false);
			break;
		case R.id.textviewR02Inc:
			changeRobot(1, true);
			break;
		case R.id.textviewRotationDec:
			// The rotation arrows act only when the service reports a rotation; if no edit is
			// pending, the first press copies the stored value in before stepping.
			if (activity.mService!=null&&activity.mService.boardRotation !=null)
			{
				if(boardRotationSet==null)
				{
					boardRotationSet = activity.mService.boardRotation;
				}
				
				// rotation wraps around within 0..9
				if (boardRotationSet > 0)
				{
					boardRotationSet--;
				}
				else
				{
					boardRotationSet = 9;
				}
				updateDisplay();
			}
			break;
		case R.id.textviewRotationInc:
			if (activity.mService!=null&&activity.mService.boardRotation !=null)
			{
				if(boardRotationSet==null)
				{
					boardRotationSet = activity.mService.boardRotation;
				}
				if (boardRotationSet < 9)
				{
					boardRotationSet++;
				}
				else
				{
					boardRotationSet = 0;
				}
				updateDisplay();
			}
			break;
		case R.id.buttonRotationSave:
			// Send the pending value to the service, then drop it so updateDisplay shows the
			// service's value again and hides the button.
			activity.mService.writeBoardRotation(boardRotationSet);
			boardRotationSet = null;
			updateDisplay();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId())
		{
		case R.id.linearlayoutSetP01:
			showSetPlayerDialog(0);
			break;
		case R.id.linearlayoutSetP02:
			showSetPlayerDialog(1);
			break;
		case R.id.linearlayoutSetP03:
			showSetPlayerDialog(2);
			break;
		case R.id.linearlayoutSetP04:
			showSetPlayerDialog(3);
			break;
		case R.id.linearlayoutSetP05:
			showSetPlayerDialog(4);
			break;
		case R.id.linearlayoutSetP06:
			showSetPlayerDialog(5);
			break;
		case R.id.linearlayoutSetP07:
			showSetPlayerDialog(6);
			break;
		case R.id.linearlayoutSetP08:
			showSetPlayerDialog(7);
			break;
		case R.id.linearlayoutSetP09:
			showSetPlayerDialog(8);
			break;
		case R.id.linearlayoutSetP10:
			showSetPlayerDialog(9);
			break;
		case R.id.linearlayoutSetP11:
			showSetPlayerDialog(10);
			break;
		case R.id.linearlayoutSetP12:
			showSetPlayerDialog(11);
			break;
		case R.id.linearlayoutSetR01:
			showSetRobotGuestDialog(ROBOT1);
			break;
		case R.id.linearlayoutSetR02:
			showSetRobotGuestDialog(ROBOT2);
			break;
		case R.id.linearlayoutSetGuest:
			showSetRobotGuestDialog(GUEST);
			break;
		}
		return true;
	}
	
	/**
	 * num is a slot number (ROBOT1, ROBOT2 or GUEST), so player_name[num] is the name shown; the
	 * dialog is two thirds of the screen wide and closes on a tap outside it.
	 */
	private void showSetRobotGuestDialog(final int num)
	{
		final Dialog dialog = new Dialog(activity,R.style.help_dialog);	
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.menu_edit_robot_guest, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(vs.gs().widthTotal*2/3, LayoutParams.WRAP_CONTENT);
		dialog.show();

		TextView textviewSetRobotGuestName = (TextView)view.findViewById(R.id.textviewSetRobotGuestName);
		textviewSetRobotGuestName.setText(player_name[num]);
		TextView textviewRenameRobotGuest = (TextView)view.findViewById(R.id.textviewRenameRobotGuest);
		
		textviewRenameRobotGuest.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismiss first so the rename dialog does not open on top of this menu.
				dialog.dismiss();
				showPlayerRenameDialog(false, num, player_name[num]);
			}});
	}
	
	/**
	 * Menu for human slot num. The move actions rewrite the 1-based position column through
	 * setPlayerPosition, using the slot-to-id map from the last refresh, then call updateDisplay
	 * to re-read the order. The map does not change while they run, so every index refers to the
	 * order before the move.
	 */
	private void showSetPlayerDialog(final int num)
	{
		final Dialog dialog = new Dialog(activity,R.style.help_dialog);	
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.menu_edit_player, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(vs.gs().widthTotal*2/3, LayoutParams.WRAP_CONTENT);
		dialog.show();

		TextView textviewSetPlayerName = (TextView)view.findViewById(R.id.textviewSetPlayerName);
		textviewSetPlayerName.setText(player_name[num]);
		TextView textviewMoveTop = (TextView)view.findViewById(R.id.textviewMoveTop);
		TextView textviewMoveBottom = (TextView)view.findViewById(R.id.textviewMoveBottom);
		TextView textviewMoveUp = (TextView)view.findViewById(R.id.textviewMoveUp);
		TextView textviewMoveDown = (TextView)view.findViewById(R.id.textviewMoveDown);
		TextView textviewRenamePlayer = (TextView)view.findViewById(R.id.textviewRenamePlayer);
		TextView textviewDeletePlayer = (TextView)view.findViewById(R.id.textviewDeletePlayer);
		
		textviewMoveTop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Move to top: num takes position 1 and every slot above it shifts down one.
				// Example num = 3: slot 3 gets position 1, and slots 0, 1 and 2 get positions 2, 3
				// and 4. Slots after 3 keep their positions.
				if (num != 0)
				{
					setPlayerPosition(num, 0);
					for (byte i=0; i<num; i++)
					{
						setPlayerPosition(i, i+1);
					}
					updateDisplay();
				}
			}});
		textviewMoveBottom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Move to bottom: num takes the last position and the slots after it shift up one.
				// Example with 5 players and num = 1: slot 1 gets position 5, and slots 2, 3 and 4
				// get positions 2, 3 and 4.
				if (num < player_list_number-1)
				{
					setPlayerPosition(num, player_list_number-1);
					for (byte i=(byte)(num+1); i<player_list_number; i++)
					{
						setPlayerPosition(i, i-1);
					}
					updateDisplay();
				}
			}});
		textviewMoveUp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Swap with the slot above; slot 0 has none, so nothing changes.
				if (num != 0)
				{
					setPlayerPosition(num, num-1);
					setPlayerPosition(num-1, num);
					updateDisplay();
				}
			}});
		textviewMoveDown.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Swap with the slot below; the last slot has none, so nothing changes.
				if (num < player_list_number-1)
				{
					setPlayerPosition(num, num+1);
					setPlayerPosition(num+1, num);
					updateDisplay();
				}
			}});
		textviewRenamePlayer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Rename passes the slot number on so the new name is written to the same row.
				showPlayerRenameDialog(false, num, player_name[num]);
			}});
		textviewDeletePlayer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPlayerDeleteDialog(num);
			}});
	}

	/**
	 * Shared by add and rename: in add mode the entered name becomes a new human row, and in
	 * rename mode it replaces the name of slot oldNum. Either way, a name already used by a valid
	 * human or by any robot or guest row is refused with a toast.
	 */
	private void showPlayerRenameDialog(final boolean addNewPlayer, final int oldNum, final String oldName) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_edittext, null);
		final EditText edittext = (EditText)view.findViewById(R.id.edittext);
		edittext.setText(oldName);
		dialog.setTitle(res.getString(R.string.player_name_title));
		dialog.setView(view);
		
		dialog.setPositiveButton(res.getString(R.string.button_ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				
				new_player_name = edittext.getText().toString();
				 
				// An empty entry is ignored, so neither an add nor a rename happens and the dialog
				// just closes.
				if ((new_player_name != null) && !new_player_name.equals(""))
				{
					if (addNewPlayer)
					{
						if (isNameExist(new_player_name))
						{
							Toast.makeText(activity, res.getString(R.string.toast_same_player_name), Toast.LENGTH_LONG).show();
						}
						else
						{
							addPlayer(new_player_name);
						}
					}
					else
					{
						// Confirming the unchanged name skips the duplicate check, which would
						// otherwise match the row itself and show the toast.
						if(!new_player_name.equals(oldName))
						{
							if (isNameExist(new_player_name))
							{
								Toast.makeText(activity, res.getString(R.string.toast_same_player_name), Toast.LENGTH_LONG).show();
							}
							else
							{
								setPlayerName(oldNum, new_player_name);
								// addPlayer refreshes on its own, so only the rename path calls
								// updateDisplay here.
								updateDisplay();
							}
						}
					}
				}
			}
		});
		
		dialog.setNegativeButton(res.getString(R.string.button_cancel), null);
		dialog.show();
	}
	
	/**
	 * Asks for confirmation with the player's name as the title; only OK deletes, while cancel or
	 * the back key leave the row in place.
	 */
	public void showPlayerDeleteDialog(final int num) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(player_name[num]);
		dialog.setMessage(res.getString(R.string.player_delete_message));
		dialog.setCancelable(true);
		dialog.setPositiveButton(res.getString(R.string.button_ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removePlayer(num);
			}});
		dialog.setNegativeButton(res.getString(R.string.button_cancel), null);
		dialog.show();
	}
	
	
	/**
	 * Counts valid human rows, meaning level 0 with is_valid stored as the text "true"; flags in
	 * this table are strings, so the query arguments must be the words, not booleans.
	 */
	private int getPlayerCount() {
		SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("Player", new String[]{"is_valid"}, "level=? and is_valid=?", new String[]{"0","true"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
	}

	/**
	 * Inserts a human row at position count+1 with zeroed statistics, already selected as a
	 * candidate; with 4 players, for example, it is written with position 5. updateDisplay must
	 * run before updatePosition because it loads the new row's id into player_id, and
	 * updatePosition then renumbers from that map.
	 */
	private void addPlayer(String name) {
		player_list_number++;
		SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("level", 0);
		values.put("name", name);
		values.put("position", player_list_number);
		values.put("is_candidate", "true");
		values.put("is_valid", "true");
		values.put("leg_total_ppd", 0);
		values.put("leg_total_mpr", 0);
		values.put("leg_total_nal", 0);
		values.put("leg_win_nal", 0);
		values.put("ppd", 0);
		values.put("mpr", 0);
		db.insert("Player", null, values);
		updateDisplay();
		updatePosition();
	}
	
	/**
	 * Deletes the row for slot num by id, then refreshes and renumbers so the remaining positions
	 * close the gap. Example: deleting slot 1 of positions 1, 2, 3, 4 leaves 1, 3, 4; after
	 * updateDisplay those rows occupy slots 0–2 and updatePosition writes 1, 2, 3.
	 */
	private void removePlayer(int num) {
		SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
		db.delete("Player", "id = ?", new String[]{""+player_id[num]});
		player_list_number--;
		updateDisplay();
		updatePosition();
	}

	/**
	 * Flips the in-memory flag for any slot, human, robot or guest, stores it as "true" or "false"
	 * on the row holding that slot's id, then refreshes so the check box image follows.
	 */
	private void invertPlayerIsCandidate(int player_num)
	{
		if (player_is_candidate[player_num])
		{
			player_is_candidate[player_num] = false;
		}
		else
		{
			player_is_candidate[player_num] = true;
		}

		SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_candidate", player_is_candidate[player_num]?"true":"false");
		db.update("Player", values, "id = ?", new String[]{""+player_id[player_num]});
		updateDisplay();
	}

	/**
	 * Matches the name exactly against valid humans and against every robot or guest row, active
	 * or not, so a name held by an inactive robot level is also reported as taken. moveToFirst is
	 * true when at least one row matched.
	 */
	private boolean isNameExist(String name)
	{
		SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("Player", new String[]{"name"}, "name=? and (is_valid=? or level!=?)", new String[]{name,"true","0"}, null, null, null);
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * Updates the cached name as well, though updateDisplay overwrites it from the table on the
	 * next refresh.
	 */
	private void setPlayerName(int player_num, String name) {
		this.player_name[player_num] = name;
		SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		db.update("Player", values, "id = ?", new String[]{""+player_id[player_num]});
	}
	
	/**
	 * Slots are 0-based but the position column is 1-based, so slot 0 is stored as position 1.
	 */
	private void setPlayerPosition(int player_num, int position) {
		SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("position", position+1);
		db.update("Player", values, "id = ?", new String[]{""+player_id[player_num]});
	}
	
	/**
	 * Rewrites positions 1..player_list_number in slot order, closing gaps left by inserts or
	 * deletes; it relies on player_id having been refreshed first.
	 */
	private void updatePosition() {
		for (byte i=0; i<player_list_number; i++)
		{
			setPlayerPosition(i,i);
		}
	}
	
	/**
	 * Updates every row with the given level, and only for levels 1..ScorerSet.ROBOT_MAX_LEVEL;
	 * any other level leaves the table untouched.
	 */
	private void setRobotIsValid(int level, boolean isValid)
	{
		if (level>=1 && level<=ScorerSet.ROBOT_MAX_LEVEL)
		{
			SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("is_valid", isValid?"true":"false");
			db.update("Player", values, "level=?", new String[]{""+level});
		}
	}

	/**
	 * Same range guard as setRobotIsValid, applied to the candidate flag of every row with that
	 * level.
	 */
	private void setRobotIsCandidate(int level, boolean isCandidate)
	{
		if (level>=1 && level<=ScorerSet.ROBOT_MAX_LEVEL)
		{
			SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("is_candidate", isCandidate?"true":"false");
			db.update("Player", values, "level=?", new String[]{""+level});
		}
	}

	/**
	 * Moves robot num (0 or 1) one level up or down, skipping the level the other robot holds, so
	 * the two stay on distinct levels within 1..ScorerSet.ROBOT_MAX_LEVEL; a step that would leave
	 * that range does nothing.
	 */
	private void changeRobot(final int num, final boolean isInc)
	{
		int new_level;
		boolean changeValid;
		int[] old_robot_level = new int[2];
		boolean[] old_robot_is_candidate = new boolean[2];
		
		// Snapshots are taken first because the updates below change rows whose meaning depends on
		// the old levels, and the candidate flags belong to display slots, not to levels.
		old_robot_level[0] = robot_level[0];
		old_robot_level[1] = robot_level[1];
		old_robot_is_candidate[0] = player_is_candidate[ROBOT1];
		old_robot_is_candidate[1] = player_is_candidate[ROBOT2];
		
		
		if (isInc)
		{
			new_level = old_robot_level[num] + 1;
			// Example with levels {2, 3}: raising robot 0 gives 3, which the other robot holds, so
			// it jumps to 4.
			if (new_level == robot_level[1-num])
			{
				new_level ++;
			}
		
			if (new_level > ScorerSet.ROBOT_MAX_LEVEL)
			{
				changeValid = false;
			}
			else
			{
				changeValid = true;
			}
		}
		else
		{
			new_level = old_robot_level[num] - 1;
			if (new_level == robot_level[1-num])
			{
				new_level --;
			}
			
			// Example with levels {1, 2}: lowering robot 1 gives 1, which is taken, so it becomes
			// 0, fails this check and nothing changes.
			if (new_level < 1)
			{
				changeValid = false;
			}
			else
			{
				changeValid = true;
			}
		}
		if (changeValid)
		{
			// Deactivate the old level, activate the new one and clear the old level's candidate
			// flag, so a row that is no longer active is not left selected.
			setRobotIsValid(old_robot_level[num],false);
			setRobotIsValid(new_level,true);
			
			setRobotIsCandidate(old_robot_level[num],false);
			
			// Robots are shown in ascending level order, so the lower of the two active levels
			// lands in slot ROBOT1. The old flags are reassigned by that order so each on-screen
			// check box keeps its state. Example: {2, 3} raised to 4 takes the else branch, which
			// gives level 3 robot 0's old flag and level 4 robot 1's.
			if (new_level < old_robot_level[1-num])
			{
				setRobotIsCandidate(new_level,old_robot_is_candidate[0]);
				setRobotIsCandidate(old_robot_level[1-num],old_robot_is_candidate[1]);
			}
			else
			{
				setRobotIsCandidate(old_robot_level[1-num],old_robot_is_candidate[0]);
				setRobotIsCandidate(new_level,old_robot_is_candidate[1]);
			}
			updateDisplay();
		}
	}
	
	/**
	 * Rebuilds the screen and the slot arrays from the Player table, humans by position and then
	 * robots and guest by level, and finally the rotation and battery rows from the service. Every
	 * edit calls it, so handlers can change just the database and rely on this method to resync.
	 */
	public void updateDisplay() 
	{
		int id, level, position;
		String name, is_candidate;
		float ppd, mpr;
    	    	
		SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
		// At most 12 rows are consumed by the loop; further valid humans stay off screen.
		Cursor cursor = db.query("Player", new String[]{"id","name","position","is_candidate","ppd","mpr"}, "level=? and is_valid=?", new String[]{"0","true"}, null, null, "position ASC");
        byte listNum = 0;
        if (cursor.moveToFirst()) {
            do {
            	id = cursor.getInt(cursor.getColumnIndex("id"));
            	name = cursor.getString(cursor.getColumnIndex("name"));
            	position = cursor.getInt(cursor.getColumnIndex("position"));
            	is_candidate = cursor.getString(cursor.getColumnIndex("is_candidate"));
            	ppd = cursor.getFloat(cursor.getColumnIndex("ppd"));
            	mpr = cursor.getFloat(cursor.getColumnIndex("mpr"));

            	player_id[listNum] = id;
            	player_name[listNum] = name;
            	divider[listNum].setVisibility(View.VISIBLE);
        		linearlayoutSetP[listNum].setVisibility(View.VISIBLE);
            	// Any stored value other than the exact text "true" counts as not selected.
            	if(is_candidate.equals(new String("true")))
            	{
            		player_is_candidate[listNum] = true;
            		imageviewCheckP[listNum].setImageResource(R.drawable.checkbox_on);
            	}
            	else
            	{
            		player_is_candidate[listNum] = false;
            		imageviewCheckP[listNum].setImageResource(R.drawable.checkbox_off);
            	}
            	textviewNameP[listNum].setText(name);
				DecimalFormat df = new DecimalFormat("0.00");// 设置保留位数
				textviewPpdP[listNum].setText(df.format(ppd));
				textviewMprP[listNum].setText(df.format(mpr));
				// The rank text is derived from the two averages by DartGame.
				String rank = DartGame.getPlayerRank(ppd, mpr);
				textviewRankP[listNum].setText(rank);
            	listNum++;
            } while (listNum<12 && cursor.moveToNext());
        }
        cursor.close();
        // With all 12 rows filled the add button is hidden; otherwise the remaining rows and their
        // dividers are removed from the layout.
        if(listNum>=12)
        {
        	imageviewAddPlayer.setVisibility(View.GONE);
        }
        else
        {
        	imageviewAddPlayer.setVisibility(View.VISIBLE);
			for(byte i=listNum;i<12;i++)
			{
				divider[i].setVisibility(View.GONE);
				linearlayoutSetP[i].setVisibility(View.GONE);
			}
        }

		// The first two active rows by level fill the robot slots and the third fills the guest
		// slot, so the guest row must sort after both active robots; at most three rows are read.
		cursor = db.query("Player", new String[]{"id","level","name","is_candidate"}, "level>? and is_valid=?", new String[]{"0","true"}, null, null, "level ASC");
        listNum = 0;
        if (cursor.moveToFirst()) {
            do {
            	id = cursor.getInt(cursor.getColumnIndex("id"));
            	level = cursor.getInt(cursor.getColumnIndex("level"));
            	name = cursor.getString(cursor.getColumnIndex("name"));
            	is_candidate = cursor.getString(cursor.getColumnIndex("is_candidate"));
            	
            	if(listNum < 2)//robot;
            	{
                	// Robot rows go to slots ROBOT1 and ROBOT1+1, and their levels are kept in
                	// robot_level for changeRobot.
                	player_id[listNum+ROBOT1] = id;
                	player_name[listNum+ROBOT1] = name;
                	if(is_candidate.equals(new String("true")))
                	{
                		player_is_candidate[listNum+ROBOT1] = true;
                		imageviewCheckR[listNum].setImageResource(R.drawable.checkbox_on);
                	}
                	else
                	{
                		player_is_candidate[listNum+ROBOT1] = false;
                		imageviewCheckR[listNum].setImageResource(R.drawable.checkbox_off);
                	}
                    robot_level[listNum] = level;
                    textviewNameR[listNum].setText(name);
                    textviewLevelR[listNum].setText(""+level);
            	}
            	else //guest;
            	{
                	player_id[GUEST] = id;
                	player_name[GUEST] = name;
                	if(is_candidate.equals(new String("true")))
                	{
                		player_is_candidate[GUEST] = true;
                		imageviewCheckGuest.setImageResource(R.drawable.checkbox_on);
                	}
                	else
                	{
                		player_is_candidate[GUEST] = false;
                		imageviewCheckGuest.setImageResource(R.drawable.checkbox_off);
                	}

                	textviewNameGuest.setText(name);
            	}
            	listNum++;
            } while (listNum<3 && cursor.moveToNext());
        }
        cursor.close();
        
        if (activity.mService!=null&&activity.mService.boardRotation !=null)
        {
			linearlayoutRotation.setVisibility(View.VISIBLE);
			dividerRotation.setVisibility(View.VISIBLE);
			// The save button shows only while an edit is pending and differs from the stored
			// value.
			if(boardRotationSet!=null && boardRotationSet!=activity.mService.boardRotation)
			{
				//show save button for update and change rotation angle
				buttonRotationSave.setVisibility(View.VISIBLE);
        		// Each rotation step moves two entries through indexes 0..19 of Dart.DART_TAB,
        		// starting at index 7: rotation 0 shows entry 7, rotation 6 shows entry 19, and
        		// rotation 9 shows entry (18+7)%20 = 5.
        		textviewRotationLocation.setText(""+Dart.DART_TAB[(((boardRotationSet*2)+7)%20)]);
			}
			else
			{
				//hide save button cause it is not activated
				buttonRotationSave.setVisibility(View.INVISIBLE);
        		textviewRotationLocation.setText(""+Dart.DART_TAB[(((activity.mService.boardRotation*2)+7)%20)]);
			}
        }
        else
        {
           	if (activity.mService!=null&&activity.mService.boardRotation == null)
        	{
        		MyLog.d(TAG, "p.boardRotation != null");
        	}
			// Without a service or a known rotation the rotation row and its divider are hidden.
			linearlayoutRotation.setVisibility(View.GONE);
			dividerRotation.setVisibility(View.GONE);
        }
        
        // The icon is chosen by threshold: below 20, 40, 60 and 80 percent each pick the matching
        // icon, and 80 or above picks the full one; 55%, for example, shows icon_battery_60.
        if (activity.mService!=null&&activity.mService.batteryLevel !=null)
        {
			linearlayoutBattery.setVisibility(View.VISIBLE);
			textviewBattery.setText(activity.mService.batteryLevel+"%");
			if(activity.mService.batteryLevel < 20)
			{
				imageviewBattery.setImageResource(R.drawable.icon_battery_20);
			}
			else if(activity.mService.batteryLevel < 40)
			{
				imageviewBattery.setImageResource(R.drawable.icon_battery_40);
			}
			else if(activity.mService.batteryLevel < 60)
			{
				imageviewBattery.setImageResource(R.drawable.icon_battery_60);
			}
			else if(activity.mService.batteryLevel < 80)
			{
				imageviewBattery.setImageResource(R.drawable.icon_battery_80);
			}
			else
			{
				imageviewBattery.setImageResource(R.drawable.icon_battery_100);
			}
        }
        else
        {
			// The battery row stays hidden until the service has a level.
			linearlayoutBattery.setVisibility(View.GONE);
        }
	}
}
