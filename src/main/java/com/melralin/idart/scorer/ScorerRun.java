/*
 * Holds run state: leg_num, the running and viewed player, round count, darts in hand, the three
 * target darts, and the cricket and killer counters, with the same five-slot undo stack as Player.
 * backup_cnt counts the shifted snapshots below slot 0, capped at 4, and restore pops the stack
 * only while it is above zero. round_score, isBust, isShanghai and dart_in_hand are not saved;
 * restore resets them instead.
 */
package com.melralin.idart.scorer;

import java.io.Serializable;

public class ScorerRun implements Serializable {
	private static final long serialVersionUID = -4836216855991216435L;
	public byte leg_num;
	public byte run_player;
	public byte view_player;
	public int round_cnt;
	public int round_score;
	public boolean isBust;
	public boolean isShanghai;
	public boolean isGameOver;
	public byte dart_in_hand;
	public Dart target_dart[] = new Dart[3];
	public byte cricket_flag;
	public byte cricket_strickout_drawn;
	public byte cricket_hidebox_opened;
	public byte killer_left;
	// for history buffer store
	public byte backup_cnt;
	/**
	 * leg_num and isGameOver are kept as single values, not per slot, so any restore brings back
	 * the last ones backed up.
	 */
	private byte backup_leg_num;
	private boolean backup_isGameOver;
	private int backup_round_cnt[] = new int[5];
	private byte backup_run_player[] = new byte[5];
	private byte backup_cricket_flag[] = new byte[5];
	private byte backup_cricket_strickout_drawn[] = new byte[5];
	private byte backup_cricket_hidebox_opened[] = new byte[5];
	private byte backup_killer_left[] = new byte[5];

	/**
	 * killer_left and every saved killer_left start at 1; leg_num, run_player and view_player keep
	 * their current values, while the saved run_player slots are set to 0.
	 */
	public void init() {

		isGameOver = false;

		round_cnt = 0;
		round_score = 0;
		isBust = false;
		isShanghai = false;
		dart_in_hand = 3;
		byte i;
		for (i = 0; i < 3; i++) {
			target_dart[i] = new Dart();
		}

		cricket_flag = 0;
		cricket_strickout_drawn = 0;
		cricket_hidebox_opened = 0;
		killer_left = 1;

		backup_cnt = 0;
		backup_leg_num = 0;
		backup_isGameOver = false;
		for (i = 0; i < 5; i++) {
			backup_round_cnt[i] = 0;
			backup_run_player[i] = 0;
			backup_cricket_flag[i] = 0;
			backup_cricket_strickout_drawn[i] = 0;
			backup_cricket_hidebox_opened[i] = 0;
			backup_killer_left[i] = 1;
		}

	}

	/**
	 * Example: starting from backup_cnt 0, five shifted backups give counts of 1, 2, 3, 4 and 4,
	 * because only five slots exist and the oldest is dropped after that.
	 */
	public void backup(boolean withShift) {
		if (withShift) {
			if (backup_cnt < 4)
				backup_cnt++;
			for (byte i = 4; i > 0; i--) {

				backup_round_cnt[i] = backup_round_cnt[i - 1];
				backup_run_player[i] = backup_run_player[i - 1];
				backup_cricket_flag[i] = backup_cricket_flag[i - 1];
				backup_cricket_strickout_drawn[i] = backup_cricket_strickout_drawn[i - 1];
				backup_cricket_hidebox_opened[i] = backup_cricket_hidebox_opened[i - 1];
				backup_killer_left[i] = backup_killer_left[i - 1];

			}
		}

		backup_round_cnt[0] = round_cnt;
		backup_run_player[0] = run_player;
		backup_cricket_flag[0] = cricket_flag;
		backup_cricket_strickout_drawn[0] = cricket_strickout_drawn;
		backup_cricket_hidebox_opened[0] = cricket_hidebox_opened;
		backup_killer_left[0] = killer_left;
		backup_leg_num = leg_num;
		backup_isGameOver = isGameOver;

	}

	public void restore(boolean withShift) {

		// When backup_cnt is 0, even withShift true only reloads slot 0, so undoing past the
		// oldest snapshot keeps returning to it.
		if (withShift && backup_cnt != 0) {
			backup_cnt--;
			for (byte i = 0; i < 4; i++) {
				backup_round_cnt[i] = backup_round_cnt[i + 1];
				backup_run_player[i] = backup_run_player[i + 1];
				backup_cricket_flag[i] = backup_cricket_flag[i + 1];
				backup_cricket_strickout_drawn[i] = backup_cricket_strickout_drawn[i + 1];
				backup_cricket_hidebox_opened[i] = backup_cricket_hidebox_opened[i + 1];
				backup_killer_left[i] = backup_killer_left[i + 1];
			}
		}

		round_cnt = backup_round_cnt[0];
		run_player = backup_run_player[0];
		cricket_flag = backup_cricket_flag[0];
		cricket_strickout_drawn = backup_cricket_strickout_drawn[0];
		cricket_hidebox_opened = backup_cricket_hidebox_opened[0];
		killer_left = backup_killer_left[0];
		leg_num = backup_leg_num;
		isGameOver = backup_isGameOver;
		// These per-turn values are not in the snapshot, so the restored state starts a fresh turn
		// with three darts in hand.
		round_score = 0;
		isBust = false;
		isShanghai = false;
		dart_in_hand = 3;

	}
}
