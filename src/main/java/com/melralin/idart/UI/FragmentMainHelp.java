/*
 * Builds the help screen: a version line, a setup entry and a rules entry, a header row, and eight
 * game rows. All sizes are derived at runtime from the screen metrics in vs.gs(). onCreate caches
 * the resources and the host MainActivity before onCreateView needs them. onCreateView binds the
 * views, sizes them and fills each game row from ScorerSet by index 0 to 7. A tap opens a help
 * dialog through vs.gs(): the game rows pass the game name for the same index, and the setup and
 * rules entries share one dialog, which is told by a boolean flag which of the two to show.
 */
package com.melralin.idart.UI;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralin.idart.MainActivity;
import com.melralin.idart.MyLog;
import com.melralin.idart.R;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.vs;

public class FragmentMainHelp extends Fragment implements View.OnClickListener {
	static final String SOURCE = "[FragmentMainHelp] - ";
	static final String TAG = "melralin";
	MainActivity p;
	/**
	 * Cached in onCreate, which the fragment lifecycle runs before onCreateView, where it is read
	 * for integers and strings.
	 */
	Resources res;
	TextView textviewVersion;
	LinearLayout linearlayoutSetup;
	TextView textviewSetup;
	TextView textviewRules;
	LinearLayout linearlayoutGameTitle;
	TextView textviewGameNameTitle;
	TextView textviewGameDiffTitle;
	/**
	 * These four arrays run in parallel: slot i of each belongs to the same row, and i is the game
	 * index passed to the ScorerSet lookups and to getGameNameById in onClick.
	 */
	LinearLayout[] linearlayoutGame = new LinearLayout[8];
	ImageView[] imageviewGameName = new ImageView[8];
	TextView[] textviewGameName = new TextView[8];
	TextView[] textviewGameDiff = new TextView[8];

	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Initialize variables
	    res = getResources();
	    // Shared with onActivityCreated, onClick and getVersion; the cast throws if the host is
	    // not a MainActivity.
	    p = (MainActivity) getActivity();
	    MyLog.d(TAG, SOURCE+"### onCreate ###");
	  }

	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mainhelp, container, false);
		textviewVersion = (TextView) v.findViewById(R.id.textviewVersion);
		linearlayoutSetup = (LinearLayout) v.findViewById(R.id.linearlayoutSetup);
		textviewSetup = (TextView) v.findViewById(R.id.textviewSetup);
		textviewRules = (TextView) v.findViewById(R.id.textviewRules);
		linearlayoutGameTitle = (LinearLayout) v.findViewById(R.id.linearlayoutGameTitle);
		textviewGameNameTitle = (TextView) v.findViewById(R.id.textviewGameNameTitle);
		textviewGameDiffTitle = (TextView) v.findViewById(R.id.textviewGameDiffTitle);
		linearlayoutGame[0] = (LinearLayout) v.findViewById(R.id.linearlayoutGame01);
		linearlayoutGame[1] = (LinearLayout) v.findViewById(R.id.linearlayoutGame02);
		linearlayoutGame[2] = (LinearLayout) v.findViewById(R.id.linearlayoutGame03);
		linearlayoutGame[3] = (LinearLayout) v.findViewById(R.id.linearlayoutGame04);
		linearlayoutGame[4] = (LinearLayout) v.findViewById(R.id.linearlayoutGame05);
		linearlayoutGame[5] = (LinearLayout) v.findViewById(R.id.linearlayoutGame06);
		linearlayoutGame[6] = (LinearLayout) v.findViewById(R.id.linearlayoutGame07);
		linearlayoutGame[7] = (LinearLayout) v.findViewById(R.id.linearlayoutGame08);
		imageviewGameName[0] = (ImageView) v.findViewById(R.id.imageviewGameName01);
		textviewGameName[0] = (TextView) v.findViewById(R.id.textviewGameName01);
		textviewGameDiff[0] = (TextView) v.findViewById(R.id.textviewGameDiff01);
		imageviewGameName[1] = (ImageView) v.findViewById(R.id.imageviewGameName02);
		textviewGameName[1] = (TextView) v.findViewById(R.id.textviewGameName02);
		textviewGameDiff[1] = (TextView) v.findViewById(R.id.textviewGameDiff02);
		imageviewGameName[2] = (ImageView) v.findViewById(R.id.imageviewGameName03);
		textviewGameName[2] = (TextView) v.findViewById(R.id.textviewGameName03);
		textviewGameDiff[2] = (TextView) v.findViewById(R.id.textviewGameDiff03);
		imageviewGameName[3] = (ImageView) v.findViewById(R.id.imageviewGameName04);
		textviewGameName[3] = (TextView) v.findViewById(R.id.textviewGameName04);
		textviewGameDiff[3] = (TextView) v.findViewById(R.id.textviewGameDiff04);
		imageviewGameName[4] = (ImageView) v.findViewById(R.id.imageviewGameName05);
		textviewGameName[4] = (TextView) v.findViewById(R.id.textviewGameName05);
		textviewGameDiff[4] = (TextView) v.findViewById(R.id.textviewGameDiff05);
		imageviewGameName[5] = (ImageView) v.findViewById(R.id.imageviewGameName06);
		textviewGameName[5] = (TextView) v.findViewById(R.id.textviewGameName06);
		textviewGameDiff[5] = (TextView) v.findViewById(R.id.textviewGameDiff06);
		imageviewGameName[6] = (ImageView) v.findViewById(R.id.imageviewGameName07);
		textviewGameName[6] = (TextView) v.findViewById(R.id.textviewGameName07);
		textviewGameDiff[6] = (TextView) v.findViewById(R.id.textviewGameDiff07);
		imageviewGameName[7] = (ImageView) v.findViewById(R.id.imageviewGameName08);
		textviewGameName[7] = (TextView) v.findViewById(R.id.textviewGameName08);
		textviewGameDiff[7] = (TextView) v.findViewById(R.id.textviewGameDiff08);

		
		// Multiplying before dividing keeps the integer result exact enough; if the two resource
		// integers were 3 and 4 on a 1080 px screen, the width would be 1080 * 3 / 4 = 810 px.
		int itemTextWidth = (vs.gs().widthTotal*
				res.getInteger(R.integer.bodyhelp_width_game)/
				res.getInteger(R.integer.bodyhelp_width_total));
		// Eight game rows share the body height, so 1600 px gives rows of 200 px and an image
		// padding of 20 px.
		int itemTextHeight = vs.gs().heightBodyContent/8;
		int padding = (int)(itemTextHeight*0.1);
		// Fits the longest game name into 85% of the row width and 70% of the row height, e.g. 688
		// by 140 px for the figures above; every label uses this size or 1.2 times it.
		float textsize =  vs.gs().textSizeForString(
	    		"Around The World", Typeface.DEFAULT, 
	    		(int)(itemTextWidth*0.85), 
	    		(int)(itemTextHeight*0.7), 0);
		
		textviewVersion.setText("Version "+getVersion(p));
		textviewVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		// The setup row is one and a half game rows high and the header row is 0.6 of one, e.g.
		// 300 px and 120 px for 200 px rows.
		linearlayoutSetup.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)(1.5*itemTextHeight)));
		textviewSetup.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize*1.2f);
		textviewRules.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize*1.2f);
		textviewSetup.setOnClickListener(this);
		textviewRules.setOnClickListener(this);
		linearlayoutGameTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.6*itemTextHeight)));
		textviewGameNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		textviewGameDiffTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		
		// For each row, ScorerSet supplies the drawable, the name resource and the difficulty text
		// from the same index i, so the rows follow ScorerSet's game order and not the layout ids.
		for(byte i=0;i<8;i++) {
			linearlayoutGame[i].setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemTextHeight));
			linearlayoutGame[i].setOnClickListener(this);
			imageviewGameName[i].setImageResource(ScorerSet.getGameDrawableRes(i));
			textviewGameName[i].setText(res.getString(ScorerSet.getGameNameRes(i)));
			textviewGameDiff[i].setText(ScorerSet.getGameDifficulty(i));
			imageviewGameName[i].setPadding(padding,padding,padding,padding);
			
			textviewGameName[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			textviewGameDiff[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			
		}

	    return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);
	  
	  // Clears the host's title once the activity exists; p was set in onCreate.
	  p.textviewTitle.setText("");
	  
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  
	}

	@Override
	public void onClick(View v) {
		// Listeners are set only on the eight rows and on the setup and rules text views, so the
		// default branch is reached only by linearlayoutGame08, which maps to game index 7.
		switch (v.getId()) {
		case R.id.linearlayoutGame01:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 0), false);
			break;
		case R.id.linearlayoutGame02:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 1), false);
			break;
		case R.id.linearlayoutGame03:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 2), false);
			break;
		case R.id.linearlayoutGame04:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 3), false);
			break;
		case R.id.linearlayoutGame05:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 4), false);
			break;
		case R.id.linearlayoutGame06:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 5), false);
			break;
		case R.id.linearlayoutGame07:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 6), false);
			break;
		case R.id.textviewRules:
			// Both entries open the setup help dialog; the flag is false for the rules entry and
			// true for the setup entry.
			vs.gs().showSetupHelpDialog(p, false);
			break;
		case R.id.textviewSetup:
			vs.gs().showSetupHelpDialog(p, true);
			break;
		default:
			vs.gs().showGameHelpDialog(p, ScorerSet.getGameNameById((byte) 7), false);
			break;
			
		}
	}

    /**
     * Reads this package's versionName from the PackageManager; the result is prefixed with
     * "Version " for the label in onCreateView.
     */
    public static String getVersion(Context context)
    {
        String result = "";
        try {
           PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            result = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "unknown";
        }
        return result;
    }
}
