/*
 * Maps byte sound codes to raw audio resources, loads all nineteen into one SoundPool, and plays
 * them by code. init must run before either playWave, because soundPool and soundPoolMap are only
 * created there. Valid codes run from 1 to 19, and slot i of soundPoolMap holds the sample for
 * code i+1. The two-code playWave plays a second sound 800 ms after the first.
 */
package com.melralin.idart;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/***************************************************************
 * Class to manage the audio files for the games.
 **************************************************************/
public class MyAudio {
	/**
	 * Code 0 has no sound; playWave ignores it because it lies below the valid range.
	 */
	public static final byte AUDIO_NONE = 0;
	
	// Dart board detection.
	public static final byte AUDIO_DART_VALID_SINGLE = 1;
	public static final byte AUDIO_DART_VALID_DOUBLE = 2;
	public static final byte AUDIO_DART_VALID_TRIPLE = 3;
	public static final byte AUDIO_DART_INVALID_SINGLE = 4;
	public static final byte AUDIO_DART_INVALID_DOUBLE = 5;
	public static final byte AUDIO_DART_INVALID_TRIPLE = 6;
	public static final byte AUDIO_DART_BULL = 7;
	public static final byte AUDIO_DART_DBULL = 8;
	public static final byte AUDIO_DART_MISS = 9;
	
	// Touch screen button.
	public static final byte AUDIO_KEY_NORMAL = 10;
	public static final byte AUDIO_KEY_DELETE = 11;
	public static final byte AUDIO_KEY_INVALID = 12;
	public static final byte AUDIO_KEY_START_EXIT = 13;
	public static final byte AUDIO_KEY_NEXT = 14;
	
	// System Sound
	public static final byte AUDIO_POWER_ON = 15;
	
	// Game Sound
	public static final byte AUDIO_GAME_OVER = 16;
	public static final byte AUDIO_ROUND_BUST = 17;
	public static final byte AUDIO_HALVE_IT = 18;
	public static final byte AUDIO_LUDO_HIT = 19;
	
	SoundPool soundPool;
	/**
	 * Sample IDs returned by SoundPool.load, indexed by sound code minus one.
	 */
	private int[] soundPoolMap;  
    
	/* Function: Initialize the audio variable. */
    public void init(Context context) {
    	soundPoolMap = new int[19]; 
    	// With maxStreams set to 1, only one sound plays at a time, so a new play can cut off the
    	// one still sounding.
    	soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
    	for(byte i = 0; i < 19; i++){
    		// Adding 1 turns the slot index into a code: slot 0 loads code 1 (dart_s) and slot 18
    		// loads code 19 (ludo).
    		soundPoolMap[i] = soundPool.load(context, getAudioId((byte)(i+1)), 1);
    	}
	}

    /* Function: To play the audio file specified by index. */
	public void playWave(byte index) {
		// This range check keeps index-1 within 0..18; for example, index 0 returns without
		// playing.
		if(index < AUDIO_DART_VALID_SINGLE || index > AUDIO_LUDO_HIT){
			return;
		}
		// Both volumes are 1 and priority is 0; loop 0 plays the sound once, and rate 1 is normal
		// speed.
		soundPool.play(soundPoolMap[index-1], 1, 1, 0, 0, 1);
	}
	
	/* Function: To play the audio file specified by idx1 and idx2. */
	public void playWave(byte idx1, byte idx2) {
		if(idx1 < AUDIO_DART_VALID_SINGLE || idx1 > AUDIO_LUDO_HIT){
			return;
		}
		soundPool.play(soundPoolMap[idx1-1], 1, 1, 0, 0, 1);
		// An out-of-range second code, such as AUDIO_NONE, plays only the first sound.
		if(idx2 < AUDIO_DART_VALID_SINGLE || idx2 > AUDIO_LUDO_HIT){
			return;
		}
		else {
			try {
				// The calling thread blocks here, so the first sound has 800 ms to play before the
				// single stream is reused.
				Thread.sleep(800);// Pause time between first item and next.
			} catch (Exception e) {
				//Nothing.
			}
			soundPool.play(soundPoolMap[idx2-1], 1, 1, 0, 0, 1);
		}
	}
	
	
	/**
	 * Returns the raw resource ID for a sound code, or 0 for any code without a case.
	 */
	private int getAudioId(byte index) {
		int result = 0;
		switch(index) {
			case AUDIO_DART_VALID_SINGLE:
				result = R.raw.dart_s;
				break;
			case AUDIO_DART_VALID_DOUBLE:
				result = R.raw.dart_d;
				break;
			case AUDIO_DART_VALID_TRIPLE:
				result = R.raw.dart_t;
				break;
			case AUDIO_DART_INVALID_SINGLE:
				result = R.raw.dart_n_s;
				break;
			case AUDIO_DART_INVALID_DOUBLE:
				result = R.raw.dart_n_d;
				break;
			case AUDIO_DART_INVALID_TRIPLE:
				result = R.raw.dart_n_t;
				break;
			case AUDIO_DART_BULL:
				result = R.raw.dart_25;
				break;
			case AUDIO_DART_DBULL:
				result = R.raw.dart_50;
				break;
			case AUDIO_DART_MISS:
				result = R.raw.dart_miss;
				break;
				
			case AUDIO_KEY_NORMAL:
				result = R.raw.key_normal;
				break;
			case AUDIO_KEY_DELETE:
				result = R.raw.key_delete;
				break;
			case AUDIO_KEY_INVALID:
				result = R.raw.key_null;
				break;
			case AUDIO_KEY_START_EXIT:
				result = R.raw.key_start;
				break;
			case AUDIO_KEY_NEXT:
				result = R.raw.key_next;
				break;
				
			case AUDIO_POWER_ON:
				result = R.raw.power_on;
				break;
				
			case AUDIO_GAME_OVER:
				result = R.raw.finish;
				break;
			case AUDIO_ROUND_BUST:
				result = R.raw.bust;
				break;
			case AUDIO_HALVE_IT:
				result = R.raw.halve_it;
				break;
			case AUDIO_LUDO_HIT:
				result = R.raw.ludo;
				break;
				
			default:
				break;
		}
		return result;

	}
   
}
