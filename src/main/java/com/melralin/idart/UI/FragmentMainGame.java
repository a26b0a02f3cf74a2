/*
 * Shows eight game-choice buttons and, when one is tapped, starts GameSetActivity for the chosen
 * game. The host MainActivity is cached in onCreate and then used to clear its title, reach its
 * database helper and launch the next activity. Each button's click is mapped to a ScorerSet.Game
 * value. getCandidateList then reads the ids of valid candidate players, ordered by position, from
 * the Player table. Both the game name, as a string, and the id array go into the Intent as the
 * extras "GAMENAME" and "CANDIDATE_LIST".
 */
package com.melralin.idart.UI;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melralin.idart.GameSetActivity;
import com.melralin.idart.MainActivity;
import com.melralin.idart.MyImageButton;
import com.melralin.idart.R;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

public class FragmentMainGame extends Fragment implements View.OnClickListener {
	static final String SOURCE = "[FragmentMainGame] - ";
	static final String TAG = "melralin";
	/**
	 * Replaced by getCandidateList just before each launch, so its length always equals the number
	 * of matching Player rows at that moment.
	 */
	int[] candidateIdList;
	/**
	 * Slots 0 to 7 hold myImageButton1 to myImageButton8 in that order; the loop in onCreateView
	 * depends on all eight being filled.
	 */
	MyImageButton[] myImageButton = new MyImageButton[8];
	/**
	 * Host activity, cast in onCreate; the fragment only works inside a MainActivity, since the
	 * cast throws ClassCastException otherwise.
	 */
	MainActivity p;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    p = (MainActivity) getActivity();
	  }
	
	@SuppressLint("ResourceType")
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_maingame, container, false);
		myImageButton[0] = (MyImageButton) v.findViewById(R.id.myImageButton1);
		myImageButton[1] = (MyImageButton) v.findViewById(R.id.myImageButton2);
		myImageButton[2] = (MyImageButton) v.findViewById(R.id.myImageButton3);
		myImageButton[3] = (MyImageButton) v.findViewById(R.id.myImageButton4);
		myImageButton[4] = (MyImageButton) v.findViewById(R.id.myImageButton5);
		myImageButton[5] = (MyImageButton) v.findViewById(R.id.myImageButton6);
		myImageButton[6] = (MyImageButton) v.findViewById(R.id.myImageButton7);
		myImageButton[7] = (MyImageButton) v.findViewById(R.id.myImageButton8);
		Resources res = getResources();
	    myImageButton[0].setText(res.getString(R.string.gamename_01));
	    myImageButton[1].setText(res.getString(R.string.gamename_countup));
	    myImageButton[2].setText(res.getString(R.string.gamename_shanghai));
	    myImageButton[3].setText(res.getString(R.string.gamename_cricket));
	    myImageButton[4].setText(res.getString(R.string.gamename_halve_it));
	    myImageButton[5].setText(res.getString(R.string.gamename_around_the_world));
	    myImageButton[6].setText(res.getString(R.string.gamename_killer));
	    myImageButton[7].setText(res.getString(R.string.gamename_shooting));
	    
	    myImageButton[0].setImageResource(R.drawable.maingame_game_01_button_selector);
	    myImageButton[1].setImageResource(R.drawable.maingame_game_countup_button_selector);
	    myImageButton[2].setImageResource(R.drawable.maingame_game_shanghai_button_selector);
	    myImageButton[3].setImageResource(R.drawable.maingame_game_cricket_button_selector);
	    myImageButton[4].setImageResource(R.drawable.maingame_game_halveit_button_selector);
	    myImageButton[5].setImageResource(R.drawable.maingame_game_atw_button_selector);
	    myImageButton[6].setImageResource(R.drawable.maingame_game_killer_button_selector);
	    myImageButton[7].setImageResource(R.drawable.maingame_game_shooting_button_selector);


	    // One pixel size, fitted to the longest label, is shared by all buttons so they look
	    // uniform. For example, with widthTotal 1080, density 3 and heightBodyContent 1600, the
	    // box is (540 - 90) * 0.7 = 315 px wide and 400 * 0.12 = 48 px high.
	    float textsize =  vs.gs().textSizeForString(
	    		"Around The World", Typeface.DEFAULT, 
	    		(int)(( vs.gs().widthTotal/2 - 30 * vs.gs().density)*0.7), 
	    		(int)(( vs.gs().heightBodyContent/4)*0.12), 0); 
	    
	    // Every button gets the same colour state list, this fragment as listener, and the fitted
	    // size in raw pixels, because textsize is already in px.
	    for(byte i=0;i<8;i++) {
	    	myImageButton[i].setTextColor(getResources().getColorStateList(R.drawable.text_color_selector));
	    	myImageButton[i].setOnClickListener(this);
	    	myImageButton[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	    }
	    
	    return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  
	  p.textviewTitle.setText("");
	  
	}

	@Override
	public void onClick(View v) {
		// Stays null for any view id not in the switch, and then no activity is started.
		ScorerSet.Game gameName = null;
		switch (v.getId()) {

		case R.id.myImageButton1:
			gameName = ScorerSet.Game.GAME_01;
			break;
		case R.id.myImageButton2:
			gameName= ScorerSet.Game.GAME_COUNT_UP;
			break;
		case R.id.myImageButton3:
			gameName=ScorerSet.Game.GAME_SHANGHAI;
			break;
		case R.id.myImageButton4:
			gameName =ScorerSet.Game.GAME_CRICKET;
			break;
		case R.id.myImageButton5:
			gameName= ScorerSet.Game.GAME_HALVE_IT;
			break;
		case R.id.myImageButton6:
			gameName= ScorerSet.Game.GAME_AROUND_THE_WORLD;
			break;
		case R.id.myImageButton7:
			gameName=ScorerSet.Game.GAME_KILLER;
			break;
		case R.id.myImageButton8:
			gameName= ScorerSet.Game.GAME_FIXED_SHOOTING;
			break;
		}
		if(gameName!=null) {
			// Must run before the Intent is built, because the extra copies the array field as it
			// stands at that moment.
			getCandidateList();
			Intent i = new Intent(p, GameSetActivity.class);
			i.putExtra("GAMENAME", gameName.toString());
			i.putExtra("CANDIDATE_LIST", candidateIdList);
			p.startActivity(i);
		}
	}

	// Collects the ids of valid candidate players, ordered by position
	private void getCandidateList() {
		// The selection arguments compare both flags against the text "true", so rows storing the
		// flags any other way are skipped.
		SQLiteDatabase mydb = p.dbHelper.getReadableDatabase();
        Cursor cursor = mydb.query("Player", new String[] {"id", "name"}, 
                "is_valid=? and is_candidate=?",
                new String[]{String.valueOf("true"), String.valueOf("true")}, null, null, "position ASC");
		// Sized from the cursor's row count, so the loop fills the array exactly; with no matching
		// rows the array is empty and the game screen still opens with a zero-length list.
		candidateIdList = new int[cursor.getCount()];
		
		byte playerNum = 0;
	    if (cursor.moveToFirst()) {
	        do {
	        	int id = cursor.getInt(cursor.getColumnIndex("id"));
	        	candidateIdList[playerNum++] = id;
	        } while(cursor.moveToNext());
	    }
	    // Closed after reading; the array keeps the ids once the cursor is gone.
	    cursor.close();
	}
}
