/*
 * Holds the setup of one darts game: the chosen game, players and robot levels, X01 in/out rules
 * and per-game options, plus values derived from them (round limit, PPD/MPR weighting, target
 * numbers). The constructor sets defaults and then fills round_num and the three target arrays.
 * round_num and ppdMprRate are not updated when other fields change, so setRoundNum and setPpdMpr
 * must be called again after game_name, x01_score, round_num_sel, shooting_set, countup_dart_num
 * or shanghai_round_num change. selfCheck resets out-of-range options to defaults. The static
 * helpers map a Game or a byte game id to resources, help layouts and difficulty text.
 */
package com.melralin.idart.scorer;

import com.melralin.idart.MyLog;
import com.melralin.idart.R;

import java.io.Serializable;
import java.util.Random;

public class ScorerSet implements Serializable{
	/**
	 * Keep this value fixed so that instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = 3659103755340580591L;
	public enum Game {
		GAME_01, GAME_01_LEAGUE, GAME_CRICKET, GAME_CRICKET_FAST, GAME_CRICKET_CT, GAME_COUNT_UP, GAME_COUNT_UP_CRICKET, 
		GAME_COUNT_UP_MULTIPLY, GAME_HALVE_IT, GAME_LUDO, GAME_SHANGHAI, GAME_KILLER, GAME_AROUND_THE_WORLD, GAME_FIXED_SHOOTING
	}
	public enum X01Set {
		X01_OPEN, X01_DOUBLE, X01_TRIPLE, X01_MASTER
	}
	public enum ShootSet {
		SHOOT_ALL, SHOOT_SINGLE, SHOOT_DOUBLE, SHOOT_TRIPLE
	}
	/**
	 * ROUND_INDEX_* are row indexes into MAX_ROUND_NUM. DART_DOUBLE and DART_TRIPLE lie outside
	 * the board numbers 0..25, so halve_it_target can store them as codes for a double or triple
	 * round. PLAYER_NUM_UNDEFINED is one above PLAYER_MAX_NUMBER and is the starting value of
	 * player_num.
	 */
	public static final byte
			ROUND_INDEX_301 = 0, ROUND_INDEX_501 = 1, ROUND_INDEX_701 = 2, ROUND_INDEX_901 = 3, ROUND_INDEX_1101 = 4, ROUND_INDEX_1501 = 5,
			ROUND_INDEX_CRICKET = 6, ROUND_INDEX_LUDO = 7, ROUND_INDEX_KILLER = 8, ROUND_INDEX_ATW_A = 9, ROUND_INDEX_ATW_S = 10,
			ROUND_INDEX_ATW_D = 11, ROUND_INDEX_ATW_T = 12,
			
			DART_DOUBLE = 26, DART_TRIPLE = 27, 
			PLAYER_MAX_NUMBER = 4, PLAYER_NUM_UNDEFINED = 5 , ROBOT_MAX_LEVEL = 9;
	/**
	 * Rows follow the ROUND_INDEX_* constants and columns follow round_num_sel (0..2). For
	 * example, 501 with round_num_sel 1 reads row 1, column 1, giving 25 rounds.
	 */
	public final static short [][] MAX_ROUND_NUM ={
		{10,  20,  100}, //ROUND_INDEX_301
		{15,  25,  100}, //ROUND_INDEX_501
		{15,  25,  100}, //ROUND_INDEX_701
		{20,  30,  100}, //ROUND_INDEX_901
		{20,  30,  100}, //ROUND_INDEX_1101
		{20,  40,  100}, //ROUND_INDEX_1501
		{15,  30,  100}, //ROUND_INDEX_CRICKET
		{15,  30,  100}, //ROUND_INDEX_LUDO
		{15,  30,  100}, //ROUND_INDEX_KILLER
		{15,  30,  100}, //ROUND_INDEX_ATW_A
		{15,  30,  100}, //ROUND_INDEX_ATW_S
		{30,  50,  100}, //ROUND_INDEX_ATW_D
		{40,  60,  100}  //ROUND_INDEX_ATW_T
	};
	private Random random = new Random();
	public byte[]	player_level = new byte[PLAYER_MAX_NUMBER];
	public String[] player_name = new String[PLAYER_MAX_NUMBER];
	public byte board_mark_location = 0;
	public Game game_name = Game.GAME_01;
	public byte player_num = PLAYER_NUM_UNDEFINED;
	/**
	 * Used directly as the column index into MAX_ROUND_NUM, so it must stay in 0..2. selfCheck
	 * enforces this.
	 */
	public byte round_num_sel = 1; 
	/**
	 * Derived value, written only by setRoundNum.
	 */
	public int round_num;
	public short x01_score = 501; 
	public X01Set x01_set_in = X01Set.X01_OPEN, x01_set_out = X01Set.X01_DOUBLE;
	public boolean x01_table_enable = false, sbull_is_50 = true;
	
	/**
	 * Seven cricket numbers, written by generateCricketTarget.
	 */
	public byte[] cricket_target = new byte[7];
	public boolean cricket_random_mode = false, cricket_hide_mode = false;
	
	/**
	 * Nine targets, one for each of the 9 rounds that setRoundNum gives halve-it. Each entry is a
	 * number from 1..20, 25, DART_DOUBLE or DART_TRIPLE.
	 */
	public byte[] halve_it_target = new byte[9];
	public boolean halve_it_random_mode = false;
		
	public ShootSet shooting_set = ShootSet.SHOOT_ALL;
	public byte shooting_target = 20;
	public short shooting_round_num = 8;

	/**
	 * One distinct number from 1..20 for each player slot, written by generateKillerTarget.
	 */
	public byte[] killer_target=new byte[PLAYER_MAX_NUMBER];
	public byte killer_life_num = 3;
	
	public byte countup_dart_num = 18;
	
	public byte shanghai_round_num = 7;
	
	/**
	 * Both values are derived by setPpdMpr from game_name and the X01, bull and shooting options.
	 */
	public boolean isPPD = true;
	public float ppdMprRate = 1;
	
	public byte first_player_num = 0;
	
	// new 值也要在 selfCheck() 里进行 check && 更改// equals() 里进行比较
	public ScorerSet() {
		// Empty slots get the literal string "null", not a null reference.
		for (byte i = 0; i < PLAYER_MAX_NUMBER ; i++) {
			player_level[i] = 0;
			player_name[i] = "null";
		}
		// Runs after the field initializers, so it uses GAME_01, score 501 and selection 1, which
		// gives round_num 25.
		setRoundNum();
		generateCricketTarget();
		generateHalveItTarget();
		generateKillerTarget();
	}

	/**
	 * Each check replaces a value outside its allowed set with the field's default. This lets
	 * settings loaded from storage be used without indexing MAX_ROUND_NUM out of range. The enum
	 * checks call equals on the field, so a null enum field throws NullPointerException here.
	 */
	public void selfCheck() {
		if (board_mark_location < 0 || board_mark_location > 9)
			board_mark_location = 0;
		if (round_num_sel < 0 || round_num_sel > 2)
			round_num_sel = 1;
		if (x01_score != 301  && x01_score != 501  && x01_score != 701
		&&  x01_score != 901  && x01_score != 1101 && x01_score != 1501)
			x01_score = 501;
		if (!x01_set_in.equals(ScorerSet.X01Set.X01_OPEN) 	  && !x01_set_in.equals(ScorerSet.X01Set.X01_DOUBLE) &&
			!x01_set_in.equals(ScorerSet.X01Set.X01_TRIPLE)   && !x01_set_in.equals(ScorerSet.X01Set.X01_MASTER))
			x01_set_in = ScorerSet.X01Set.X01_OPEN;
		// X01_TRIPLE is not accepted as an out rule, so a triple-out setting is reset to
		// X01_DOUBLE.
		if (!x01_set_out.equals(ScorerSet.X01Set.X01_OPEN)    && !x01_set_out.equals(ScorerSet.X01Set.X01_DOUBLE) &&
			!x01_set_out.equals(ScorerSet.X01Set.X01_MASTER))
			x01_set_out = ScorerSet.X01Set.X01_DOUBLE;
		if (!shooting_set.equals(ShootSet.SHOOT_ALL) 	   && !shooting_set.equals(ShootSet.SHOOT_SINGLE) &&
			!shooting_set.equals(ShootSet.SHOOT_DOUBLE)    && !shooting_set.equals(ShootSet.SHOOT_TRIPLE))
			shooting_set = ShootSet.SHOOT_ALL;
		// Accepts 0..20 and 25 only. For example, 22 is reset to 20.
		if (shooting_target < 0 || (shooting_target > 20 && shooting_target != 25))
			shooting_target = 20;
		if (shooting_round_num != 8   && shooting_round_num != 12  && shooting_round_num != 25
		&&  shooting_round_num != 50  && shooting_round_num != 100)
			shooting_round_num = 8;
		if (killer_life_num < 3  || killer_life_num > 5)
			killer_life_num = 3;
		if (countup_dart_num != 9 && countup_dart_num != 18 && countup_dart_num != 36
		&&  countup_dart_num != 72 && countup_dart_num != 100)
			countup_dart_num = 18;
		if (shanghai_round_num != 7  && shanghai_round_num != 14  && shanghai_round_num != 21)
			shanghai_round_num = 7;
	}

	/**
	 * Overloads equals with a ScorerSet parameter and does not override Object.equals. It compares
	 * only the option fields listed, not game_name, player_num, names, levels, target arrays or
	 * first_player_num. A null argument throws NullPointerException.
	 */
	public boolean equals(ScorerSet saved_set) {
		return (saved_set.board_mark_location == board_mark_location && 
				saved_set.round_num_sel == round_num_sel &&
				saved_set.x01_score == x01_score &&
				saved_set.x01_set_in.equals(x01_set_in) &&
				saved_set.x01_set_out.equals(x01_set_out) &&
				saved_set.x01_table_enable == x01_table_enable &&
				saved_set.sbull_is_50 == sbull_is_50 &&
				
				saved_set.cricket_random_mode == cricket_random_mode &&
				saved_set.cricket_hide_mode == cricket_hide_mode &&
				
				saved_set.halve_it_random_mode == halve_it_random_mode &&
				
				saved_set.shooting_set.equals(shooting_set) &&
				saved_set.shooting_target == shooting_target &&
				saved_set.shooting_round_num == shooting_round_num &&
				
				saved_set.killer_life_num == killer_life_num &&
				
				saved_set.countup_dart_num == countup_dart_num &&
				
				saved_set.shanghai_round_num == shanghai_round_num
				);
	}
	
	/**
	 * The games counted by PPD are 01, 01 league, count-up and ludo. All others use MPR. The rate
	 * starts from a per-game base and is adjusted by the options. For example, GAME_01 with double
	 * in, double out and a 50-point single bull gives 1.0 + 0.05 - 0.05 = 1.0, while open in, open
	 * out and a split bull gives 1.0 - 0.1 = 0.9.
	 */
	public void setPpdMpr() {
		if (game_name.equals(Game.GAME_01) || game_name.equals(Game.GAME_01_LEAGUE) || 
			game_name.equals(Game.GAME_COUNT_UP) || game_name.equals(Game.GAME_LUDO))
			isPPD = true;
		else 
			isPPD = false;
		switch (game_name) {
			case GAME_01:
			case GAME_01_LEAGUE:
				ppdMprRate = 1.0f;
				if (!x01_set_in.equals(X01Set.X01_OPEN))
					ppdMprRate += 0.05f;
				if (x01_set_out.equals(X01Set.X01_OPEN))
					ppdMprRate -= 0.1f;
				if (sbull_is_50)
					ppdMprRate -= 0.05f;
				break;
			case GAME_COUNT_UP:
				ppdMprRate = 0.9f;
				if (sbull_is_50)
					ppdMprRate -= 0.05f;
				break;
			case GAME_LUDO:
				ppdMprRate = 1.0f;
				if (sbull_is_50)
					ppdMprRate -= 0.05f;
				break;
			case GAME_CRICKET:
			case GAME_CRICKET_FAST:
			case GAME_CRICKET_CT:
				ppdMprRate = 1.0f;
				break;
			case GAME_COUNT_UP_CRICKET:
			case GAME_COUNT_UP_MULTIPLY:
				ppdMprRate = 0.9f;
				break;
			case GAME_HALVE_IT:
				ppdMprRate = 1.05f;
				break;
			case GAME_SHANGHAI:
				ppdMprRate = 1.0f;
				break;
			case GAME_KILLER:
				ppdMprRate = 1.0f;
				break;
			case GAME_AROUND_THE_WORLD:
			case GAME_FIXED_SHOOTING:
				// Around-the-world and fixed shooting are weighted only by which segment must be
				// hit: single 1.2, double 2.2, triple 3.0, and 1.0 when any segment counts.
				switch (shooting_set) {
				case SHOOT_ALL:
					ppdMprRate = 1.0f;
					break;
				case SHOOT_SINGLE:
					ppdMprRate = 1.2f;
					break;
				case SHOOT_DOUBLE:
					ppdMprRate = 2.2f;
					break;
				case SHOOT_TRIPLE:
					ppdMprRate = 3.0f;
					break;
				default:
					ppdMprRate = 1.0f;
				}
				break;
			default:
				ppdMprRate = 1.0f;
		}
	}
	
	/**
	 * Most games take their limit from MAX_ROUND_NUM using round_num_sel. Count-up, Shanghai and
	 * fixed shooting take it from their own options, and the count-up variants and halve-it use
	 * fixed counts.
	 */
	public void setRoundNum() {
		switch (game_name) {
			case GAME_01:
			case GAME_01_LEAGUE:
				switch (x01_score) {
					case 301:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_301][round_num_sel];
						break;
					case 501:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_501][round_num_sel];
						break;
					case 701:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_701][round_num_sel];
						break;
					case 901:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_901][round_num_sel];
						break;
					case 1101:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_1101][round_num_sel];
						break;
					case 1501:	
						round_num = MAX_ROUND_NUM[ROUND_INDEX_1501][round_num_sel];
								break; 
					// An x01_score outside the six listed values gives 100 rounds.
					default:
						round_num = 100; 
				}
				break;
			case GAME_COUNT_UP:
				// Three darts make a round, so 18 darts give 6 rounds. 100 / 3 truncates to 33
				// rounds, which cover only 99 darts, so 34 is used instead.
				if(countup_dart_num==100){
					round_num = 34;
				}else{
				round_num = countup_dart_num/3;
				}
				break;
			case GAME_LUDO:
				round_num = MAX_ROUND_NUM[ROUND_INDEX_LUDO][round_num_sel];
				break;
			case GAME_CRICKET:
			case GAME_CRICKET_FAST:
			case GAME_CRICKET_CT:
				round_num = MAX_ROUND_NUM[ROUND_INDEX_CRICKET][round_num_sel];
				break;
			case GAME_COUNT_UP_CRICKET:
				round_num = 8;
				break;
			case GAME_COUNT_UP_MULTIPLY:
				round_num = 7;
				break;
			case GAME_HALVE_IT:
				round_num = 9;
				break;
			case GAME_SHANGHAI:
				round_num = shanghai_round_num;
				break;
			case GAME_KILLER:
				round_num = MAX_ROUND_NUM[ROUND_INDEX_KILLER][round_num_sel];
				break;
			case GAME_AROUND_THE_WORLD:
				switch (shooting_set) {
					case SHOOT_ALL:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_ATW_A][round_num_sel];
						break;
					case SHOOT_SINGLE:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_ATW_S][round_num_sel];
						break;
					case SHOOT_DOUBLE:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_ATW_D][round_num_sel];
						break;
					case SHOOT_TRIPLE:
						round_num = MAX_ROUND_NUM[ROUND_INDEX_ATW_T][round_num_sel];
						break;
					default:
						round_num = 100;
				}
				break;
			case GAME_FIXED_SHOOTING:
				round_num = shooting_round_num;
				break;
			default:
				round_num = 30;
		}
	}
	
	/**
	 * When not random, the targets are 20 down to 15 and then 25. When random, seven distinct
	 * values are drawn from 0..20.
	 */
	public void generateCricketTarget() {
		if (!cricket_random_mode) {
			cricket_target[0] = 20;
			cricket_target[1] = 19;
			cricket_target[2] = 18;
			cricket_target[3] = 17;
			cricket_target[4] = 16;
			cricket_target[5] = 15;
			cricket_target[6] = 25;
		} else {
			byte tempb;
			cricket_target[0] = (byte) random.nextInt(21);
			byte i,j;
			// Rejection sampling: a draw is retried until it differs from all earlier entries.
			// With 21 possible values and only 7 needed, the loop always ends.
			for (i = 1; i < 7; i++) {
				boolean isValid = false;
				while (!isValid) {
					cricket_target[i] = (byte) random.nextInt(21);
					isValid = true;
					for (j = 0; j < i; j++)
						if (cricket_target[i] == cricket_target[j]) {
							isValid = false;
							break;
						}
				}
			}
			// In the visible mode the seven draws are bubble-sorted into descending order, and the
			// last, smallest entry is overwritten with 25. A drawn 0 is therefore always dropped.
			// For example, draws 3,0,19,… sort so that 0 ends last and becomes 25. In hide mode
			// the order is left as drawn, and a drawn 0 is changed to 25.
			if (!cricket_hide_mode) {
				for (i = 0; i < 6; i++)
					for (j = 0; j < 6 - i; j++)
						if (cricket_target[j] < cricket_target[j+1]) {
							tempb = cricket_target[j];
							cricket_target[j] = cricket_target[j+1];
							cricket_target[j+1] = tempb;
						}
				cricket_target[6] = 25;
			} else 
				for (i = 0; i < 7; i++) 
					if (cricket_target[i] == 0)
						cricket_target[i] = 25;
		}
	}

	/**
	 * When not random, the targets are fixed numbers with a double round at index 2, a triple
	 * round at index 5 and bull last. When random, the method draws nine distinct numbers from
	 * 1..20, picks three distinct, non-adjacent positions, and may turn those positions into
	 * special rounds.
	 */
	public void generateHalveItTarget() {
		byte i,j;
		byte[] index = new byte[3];
		if (!halve_it_random_mode) {
			halve_it_target[0] = 20;
			halve_it_target[1] = 19;
			halve_it_target[2] = DART_DOUBLE;
			halve_it_target[3] = 18;
			halve_it_target[4] = 17;
			halve_it_target[5] = DART_TRIPLE;
			halve_it_target[6] = 16;
			halve_it_target[7] = 15;
			halve_it_target[8] = 25;
		} else {
			halve_it_target[0] = (byte)(random.nextInt(20) + 1);
			for(i = 1; i < 9; i++){
				boolean isValid = false;
				while(!isValid){
					halve_it_target[i] = (byte)(random.nextInt(20)+1);
					isValid = true;
					for(j = 0; j < i; j++)
						if(halve_it_target[i] == halve_it_target[j]){
							isValid = false;
							break;
						}
				}
			}
			index[0] = (byte) random.nextInt(9);
			// A candidate position is rejected if it equals an earlier pick or is next to one.
			// Three such positions always exist in 0..8, so the loop ends.
			for(i = 1; i < 3; i++){
				boolean isValid = false;
				while(!isValid){
					index[i] = (byte) random.nextInt(9);
					isValid = true;
					for(j = 0; j < i; j++)
						if(index[i] == index[j] || (index[i] + 1) == index[j] ||
						  index[i] == (index[j] + 1)){
							isValid = false;
							break;
						}
				}
			}
			// The first pick becomes a double round, the second a triple and the third bull, but
			// only when target + position is not a multiple of 4. For example, 7 at position 2
			// gives 9 % 4 = 1, so it becomes DART_DOUBLE, while 6 at position 2 gives 8 and stays
			// 6. A random set can therefore have fewer than three special rounds.
			for(i = 0; i < 3; i++){
				if((halve_it_target[index[i]] + index[i]) % 4 != 0){
					switch(i){
						case(0):
							halve_it_target[index[i]] = DART_DOUBLE;
							break;
						case(1):
							halve_it_target[index[i]] = DART_TRIPLE;
							break;
						case(2):
							halve_it_target[index[i]] = 25;
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Gives each of the four slots a distinct number from 1..20 by rejection sampling and logs
	 * every pick.
	 */
	public void generateKillerTarget() {
		killer_target[0]=(byte)(random.nextInt(20) + 1);
		MyLog.d("killer - ", "target0 - "+killer_target[0]);
		for(byte i=1;i<PLAYER_MAX_NUMBER;i++){
			boolean isValid = false;
			while(!isValid){
				killer_target[i] = (byte)(random.nextInt(20) + 1);
				isValid = true;
				for(byte j = 0; j < i; j++)
					if(killer_target[i] == killer_target[j]){
						isValid = false;
						break;
					}
			}
			MyLog.d("killer - ", "target"+i+" - "+killer_target[i]);
		}
	}
	
	/**
	 * Ids 0..6 map in menu order to 01, count-up, Shanghai, cricket, halve-it, around-the-world
	 * and killer. Any other id gives fixed shooting. The league, fast, cut-throat, ludo and
	 * count-up variants have no id here.
	 */
	public static Game getGameNameById(byte game_id) {
		Game game;
		switch (game_id) {
			case 0:
				game = Game.GAME_01;
				break;
			case 1:
				game = Game.GAME_COUNT_UP;
				break;
			case 2:
				game = Game.GAME_SHANGHAI;
				break;
			case 3:
				game = Game.GAME_CRICKET;
				break;
			case 4:
				game = Game.GAME_HALVE_IT;
				break;
			case 5:
				game = Game.GAME_AROUND_THE_WORLD;
				break;
			case 6:
				game = Game.GAME_KILLER;
				break;
			default:
				game = Game.GAME_FIXED_SHOOTING;
		}
		return game;
	}
	
	/**
	 * Only the seven main games have their own name. Any other value, including the variant games,
	 * falls through to the shooting name.
	 */
	public static int getGameNameRes(Game game_name) {
		int i;
		switch (game_name) {
			case GAME_01:
				i = R.string.gamename_01;
				break;
			case GAME_COUNT_UP:
				i = R.string.gamename_countup;
				break;
			case GAME_CRICKET:
				i = R.string.gamename_cricket;
				break;
			case GAME_HALVE_IT:
				i = R.string.gamename_halve_it;
				break;
			case GAME_SHANGHAI:
				i = R.string.gamename_shanghai;
				break;
			case GAME_KILLER:
				i = R.string.gamename_killer;
				break;
			case GAME_AROUND_THE_WORLD:
				i = R.string.gamename_around_the_world;
				break;
			default:
				i = R.string.gamename_shooting;
		}
		return i;
	}

	/**
	 * Uses the same id order as getGameNameById, so an id and its Game give the same name.
	 */
	public static int getGameNameRes(byte game_id) {
		int i;
		switch (game_id) {
			case 0:
				i = R.string.gamename_01;
				break;
			case 1:
				i = R.string.gamename_countup;
				break;
			case 2:
				i = R.string.gamename_shanghai;
				break;
			case 3:
				i = R.string.gamename_cricket;
				break;
			case 4:
				i = R.string.gamename_halve_it;
				break;
			case 5:
				i = R.string.gamename_around_the_world;
				break;
			case 6:
				i = R.string.gamename_killer;
				break;
			default:
				i = R.string.gamename_shooting;
		}
		return i;
	}

	/**
	 * Icons exist for the seven main games only. Any other value gets the shooting icon.
	 */
	public static int getGameIconRes(Game game_name) {
		int i;
		switch (game_name) {
			case GAME_01:
				i = R.drawable.maingame_game_01_icon;
				break;
			case GAME_COUNT_UP:
				i = R.drawable.maingame_game_countup_icon;
				break;
			case GAME_CRICKET:
				i = R.drawable.maingame_game_cricket_icon;
				break;
			case GAME_HALVE_IT:
				i = R.drawable.maingame_game_halveit_icon;
				break;
			case GAME_SHANGHAI:
				i = R.drawable.maingame_game_shanghai_icon;
				break;
			case GAME_KILLER:
				i = R.drawable.maingame_game_killer_icon;
				break;
			case GAME_AROUND_THE_WORLD:
				i = R.drawable.maingame_game_atw_icon;
				break;
			default:
				i = R.drawable.maingame_game_shooting_icon;
		}
		return i;
	}
	
	/**
	 * Returns the unselected-state image, keyed by the same id order as getGameNameById.
	 */
	public static int getGameDrawableRes(byte game_id) {
		int i;
		switch (game_id) {
			case 0:
				i = R.drawable.maingame_game_01_unselected;
				break;
			case 1:
				i = R.drawable.maingame_game_countup_unselected;
				break;
			case 2:
				i = R.drawable.maingame_game_shanghai_unselected;
				break;
			case 3:
				i = R.drawable.maingame_game_cricket_unselected;
				break;
			case 4:
				i = R.drawable.maingame_game_halveit_unselected;
				break;
			case 5:
				i = R.drawable.maingame_game_atw_unselected;
				break;
			case 6:
				i = R.drawable.maingame_game_killer_unselected;
				break;
			default:
				i = R.drawable.maingame_game_shooting_unselected;
		}
		return i;
	}
	/**
	 * Unlike the name and icon lookups, every variant game has its own help layout. Only fixed
	 * shooting reaches the default.
	 */
	public static int getHelpRes(Game game_name) {
		int i;
		switch (game_name) {
			case GAME_01:
				i = R.layout.help_game_01;
				break;
			case GAME_01_LEAGUE:
				i = R.layout.help_game_01_league;
				break;
			case GAME_COUNT_UP:
				i = R.layout.help_game_countup;
				break;
			case GAME_LUDO:
				i = R.layout.help_game_ludo;
				break;
			case GAME_CRICKET:
				i = R.layout.help_game_cricket;
				break;
			case GAME_CRICKET_FAST:
				i = R.layout.help_game_cricket_fast;
				break;
			case GAME_CRICKET_CT:
				i = R.layout.help_game_cricket_cutthroat;
				break;
			case GAME_COUNT_UP_CRICKET:
				i = R.layout.help_game_countup_cricket;
				break;
			case GAME_COUNT_UP_MULTIPLY:
				i = R.layout.help_game_countup_multiply;
				break;
			case GAME_HALVE_IT:
				i = R.layout.help_game_halve_it;
				break;
			case GAME_SHANGHAI:
				i = R.layout.help_game_shanghai;
				break;
			case GAME_KILLER:
				i = R.layout.help_game_killer;
				break;
			case GAME_AROUND_THE_WORLD:
				i = R.layout.help_game_around_the_world;
				break;
			default:
				i = R.layout.help_game_shooting;
		}
		return i;
	}
	
	/**
	 * Returns a five-character rating of filled and empty stars, keyed by the same id order. For
	 * example, id 4 (halve-it) gets all five filled. Unknown ids get the same rating as id 0.
	 */
	public static String getGameDifficulty(byte game_id) {
		String s;
		switch (game_id) {
			case 0:
				s = "★★★☆☆";
				break;
			case 1:
				s = "★☆☆☆☆";
				break;
			case 2:
				s = "★★☆☆☆";
				break;
			case 3:
				s = "★★★☆☆";
				break;
			case 4:
				s = "★★★★★";
				break;
			case 5:
				s = "★★★☆☆";
				break;
			case 6:
				s = "★★☆☆☆";
				break;
			default: 
				s = "★★★☆☆";
		}
		return s;
	}
}
