/*
 * Maps the id of one of four radio buttons to a new fragment for that screen, creating a fresh
 * object on every call.
 */
package com.melralin.idart;

import android.app.Fragment;

import com.melralin.idart.UI.FragmentMainGame;
import com.melralin.idart.UI.FragmentMainHelp;
import com.melralin.idart.UI.FragmentMainHistory;
import com.melralin.idart.UI.FragmentMainSetting;

public class FragmentFactory {
	
	public static Fragment getInstanceByIndex(int idx) {      
        Fragment fragment = null;  
        switch(idx) {  
        case R.id.rbGame:    
            fragment = new FragmentMainGame();    
            break;    
        case R.id.rbHistory:    
            fragment = new FragmentMainHistory();    
            break;   
        case R.id.rbSetting:    
            fragment = new FragmentMainSetting();    
            break;   
        case R.id.rbHelp:  
            fragment = new FragmentMainHelp();  
            break;
        }    
        // Any id other than the four buttons falls through the switch and yields null, so callers
        // must check before adding it.
        return fragment;    
    }    
}
