/*
 * Holds one player's state (score, mark, multi, dart_num, cricket, dart_cnt, win and rank fields),
 * a per-round record of up to 100 rounds of three darts, and a five-slot undo stack. backup copies
 * the live fields into slot 0, and when shifting, first pushes the older slots down so the
 * contents of slot 4 are dropped. restore copies slot 0 back, and when shifting, first pops the
 * stack so the snapshot before it becomes current. init must run before use, since it fills
 * round_darts and clears the stack.
 */
package com.melralin.idart.scorer;

import java.io.Serializable;

public class Player implements Serializable {
	private static final long serialVersionUID = -7293305014798891691L;
	public byte leg_rank;
	public byte win_num;
	public boolean win_flag;

	public int score;
	public int mark;
	public byte multi;
	public int dart_num;
	public byte cricket[] = new byte[3];
	public int dart_cnt[] = new int[83];
	/**
	 * The round_* arrays and isRoundScoresBust are cleared by init but never saved by backup, so
	 * restore leaves them as they are.
	 */
	public int round_scores[] = new int[100];
	public byte round_marks[][] = new byte[100][3];
	/**
	 * Entries stay null until init fills each one with a new Dart.
	 */
	public Dart round_darts[][] = new Dart[100][3];

	public boolean isRoundScoresBust[] = new boolean[100];
	// for history buffer store
	private byte backup_win_num;
	private boolean backup_win_flag[];
	private byte backup_leg_rank[];
	public int backup_score[];
	private int backup_mark[];
	private byte backup_multi[];
	private int backup_dart_num[];
	private byte backup_cricket[][];
	private int backup_dart_cnt[][];

	/**
	 * Allocates only the five-slot snapshot arrays; the live fields keep Java defaults until init.
	 */
	public Player() {
		backup_win_flag = new boolean[5];
		backup_leg_rank = new byte[5];
		backup_score = new int[5];
		backup_mark = new int[5];
		backup_multi = new byte[5];
		backup_dart_num = new int[5];
		backup_cricket = new byte[5][3];
		backup_dart_cnt = new int[5][83];
	}

	/**
	 * Clears the live state and all five snapshot slots, with multi and every saved multi starting
	 * at 1 rather than 0.
	 */
	public void init() {
		win_num = 0;
		win_flag = false;
		leg_rank = 0;

		score = 0;
		mark = 0;
		multi = 1;
		dart_num = 0;
		int i;
		for (i = 0; i < 3; i++) {
			cricket[i] = 0;
		}

		for (i = 0; i < 83; i++) {
			dart_cnt[i] = 0;
		}

		for (i = 0; i < 100; i++) {
			round_scores[i] = 0;
			isRoundScoresBust[i] = false;
			for (int j = 0; j < 3; j++) {
				round_marks[i][j] = 0;
				round_darts[i][j] = new Dart();

			}
		}

		backup_win_num = 0;
		byte j;
		for (byte k = 0; k < 5; k++) {
			backup_win_flag[k] = false;
			backup_leg_rank[k] = 0;
			backup_score[k] = 0;
			backup_mark[k] = 0;
			backup_multi[k] = 1;
			backup_dart_num[k] = 0;
			for (j = 0; j < 3; j++) {
				backup_cricket[k][j] = 0;
			}
			for (j = 0; j < 83; j++) {
				backup_dart_cnt[k][j] = 0;
			}
		}

	}

	/**
	 * Example: backing up state A and then state B, each time with withShift true, leaves B in
	 * slot 0 and A in slot 1; with withShift false, slot 0 is simply overwritten.
	 */
	public void backup(boolean withShift) {

		byte j;
		if (withShift) {
			// Copying from the top down reads each slot before it is overwritten.
			for (byte i = 4; i > 0; i--) {

				backup_win_flag[i] = backup_win_flag[i - 1];

				backup_leg_rank[i] = backup_leg_rank[i - 1];
				backup_score[i] = backup_score[i - 1];
				backup_mark[i] = backup_mark[i - 1];
				backup_multi[i] = backup_multi[i - 1];
				backup_dart_num[i] = backup_dart_num[i - 1];
				for (j = 0; j < 3; j++) {
					backup_cricket[i][j] = backup_cricket[i - 1][j];
				}
				for (j = 0; j < 83; j++) {
					backup_dart_cnt[i][j] = backup_dart_cnt[i - 1][j];
				}
			}
		}

		backup_win_num = win_num;
		backup_win_flag[0] = win_flag;
		backup_leg_rank[0] = leg_rank;
		backup_score[0] = score;
		backup_mark[0] = mark;
		backup_multi[0] = multi;
		backup_dart_num[0] = dart_num;
		for (j = 0; j < 3; j++) {
			backup_cricket[0][j] = cricket[j];
		}
		for (j = 0; j < 83; j++) {
			backup_dart_cnt[0][j] = dart_cnt[j];
		}

	}

	/**
	 * With withShift true, slot 1 moves into slot 0 before loading, so after backups of A and then
	 * B the player returns to A; with withShift false the player returns to B. Slot 4 keeps its
	 * contents, so repeated shifting keeps reloading the oldest snapshot.
	 */
	public void restore(boolean withShift) {

		byte j;
		if (withShift) {
			for (byte i = 0; i < 4; i++) {
				backup_win_flag[i] = backup_win_flag[i + 1];

				backup_leg_rank[i] = backup_leg_rank[i + 1];
				backup_score[i] = backup_score[i + 1];
				backup_mark[i] = backup_mark[i + 1];
				backup_multi[i] = backup_multi[i + 1];
				backup_dart_num[i] = backup_dart_num[i + 1];
				for (j = 0; j < 3; j++) {
					backup_cricket[i][j] = backup_cricket[i + 1][j];
				}
				for (j = 0; j < 83; j++) {
					backup_dart_cnt[i][j] = backup_dart_cnt[i + 1][j];
				}
			}
		}

		win_num = backup_win_num;
		win_flag = backup_win_flag[0];
		leg_rank = backup_leg_rank[0];
		score = backup_score[0];
		mark = backup_mark[0];
		multi = backup_multi[0];
		dart_num = backup_dart_num[0];
		for (j = 0; j < 3; j++) {
			cricket[j] = backup_cricket[0][j];
		}
		for (j = 0; j < 83; j++) {
			dart_cnt[j] = backup_dart_cnt[0][j];
		}

	}

}
