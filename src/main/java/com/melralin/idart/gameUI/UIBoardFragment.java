/*
 * Draws game-specific highlights over a dartboard image for each scoring game, reading the game
 * state from dg. Three image views are stacked. The background holds a static board image. The
 * middleground holds a bitmap of coloured ring and wedge arcs sized to the on-screen board. The
 * foreground holds a bitmap at the 800-unit raw board size, in which number-label images are
 * masked by arcs. initTextSize sets boardRealDiameter, and initBoardParameters turns the raw
 * radius and width tables into scaled rectangles. updateDisplay then picks one display method by
 * game name, and each paints through displaySegment and displayNumber. In Killer,
 * displayBoardKiller fills widthKiller and rectKiller before displayKillerNumber reads them.
 */
package com.melralin.idart.gameUI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.idart.R;
import com.melralin.idart.scorer.Dart;
import com.melralin.idart.scorer.ScorerSet;
import com.melralin.idart.scorer.game.GameCountUp;
import com.melralin.idart.scorer.game.GameShooting;
import com.melralin.idart.vs;

public class UIBoardFragment extends UIGameFragment {
	final static String SOURCE = "[UIBoardFragment] - ";

	/**
	 * Side length of the raw board coordinate system used by the radius and width tables, by
	 * rectBoard and rectMiss, and by the foreground bitmaps; the middleground is scaled from it by
	 * boardRealDiameter / 800.
	 */
	private static final float BOARD_RAW_DIAMETER = 800F;

	/**
	 * Ring selectors for displaySegment: ALL is a whole number wedge or the whole bull, SINGLEL
	 * and SINGLEH are the inner and outer single rings; for the bull, DOUBLE and TRIPLE both pick
	 * the inner bull and any other flag except ALL picks the outer bull.
	 */
	private static final byte SEGMENT_ALL = 0;
	private static final byte SEGMENT_SINGLEL = 1;
	private static final byte SEGMENT_TRIPLE = 2;
	private static final byte SEGMENT_SINGLEH = 3;
	private static final byte SEGMENT_DOUBLE = 4;

	/**
	 * These colours have a zero alpha byte, so displaySegment sets the alpha right after the
	 * colour; without that step they would draw fully transparent. The same holds for COLOR_LEVEL,
	 * COLOR_INVALID and COLOR_SHOOT_TARGET.
	 */
	private static final int COLOR_WHITE = 0x00ffffff;
	private static final int COLOR_GREEN = 0x0000ff00;
	private static final int COLOR_RED = 0x00ff0000;

	private static final int ALPHA_DARK = 190;
	private static final int ALPHA_LIGHT = 230;
	private static final int ALPHA_KILLER = 150;
	private static final int ALPHA_NONE = 255;

	/**
	 * Centre radius and stroke width per BOARD_INDEX, in raw units; a stroked arc covers radius ±
	 * width/2, so the treble ring spans 175.5 ± 14.5 = 161 to 190, the whole wedge 167 ± 133 = 34
	 * to 300, and the whole bull 0 to 34.
	 */
	private static final float BOARD_SEGMENT_RADIUS[] =
		{	6F, 23F, 97.5F, 175.5F, 230.5F, 285.5F, 350F, 17F, 167F};
	private static final float BOARD_SEGMENT_WIDTH[] =
		{	12F, 22F, 127F, 29F, 81F, 29F, 100F, 34F, 266F};
	// angular position (in 18 degree steps) of the numbers 1 to 20
	private static final byte ANGLE_TAB[] =
		{	16,3,5,18,14,0,7,9,12,1,10,13,19,11,2,8,4,17,6,15};
	/**
	 * Indexes into the two tables above and into rectSegment and widthsegment: DB and SB are the
	 * inner and outer bull, L, T, H and D the rings from 34 out to 300, MISS the band from 300 to
	 * 400, AB the whole bull and AS the whole number wedge.
	 */
	private static final byte BOARD_INDEX_DB = 0;
	private static final byte BOARD_INDEX_SB = 1;
	private static final byte BOARD_INDEX_L = 2;
	private static final byte BOARD_INDEX_T = 3;
	private static final byte BOARD_INDEX_H = 4;
	private static final byte BOARD_INDEX_D = 5;
	private static final byte BOARD_INDEX_MISS = 6;
	private static final byte BOARD_INDEX_AB = 7;
	private static final byte BOARD_INDEX_AS = 8;

	/**
	 * Per-player colours indexed by player number; onCreate fills the first four from resources,
	 * and the dark set marks players other than the running one in Around the World.
	 */
	public int uicolor_player_light[] = new int[ScorerSet.PLAYER_MAX_NUMBER];
	public int uicolor_player_dark[] = new int[ScorerSet.PLAYER_MAX_NUMBER];

	ImageView imageviewBoardBackground;
	ImageView imageviewBoardMiddleground;
	ImageView imageviewBoardForeground;
	TextView textviewMulti;
	/**
	 * Available board area in pixels, set in initTextSize; boardRealDiameter is the smaller of the
	 * two and is the side of the middleground bitmap.
	 */
	int boardScreenWidth, boardScreenHeight;
	int boardRealDiameter;
	/**
	 * Stroke width of one Killer life ring, written by displayBoardKiller and read by
	 * displayKillerNumber.
	 */
	float widthKiller;
	private RectF rectBoard;
	/**
	 * Circle through the middle of the full miss band in raw coordinates, used for the foreground
	 * number masks; it does not get the narrowing applied to rectSegment[BOARD_INDEX_MISS].
	 */
	private RectF rectMiss;
	/**
	 * Scaled bounding squares and stroke widths for each BOARD_INDEX, centred on the middleground
	 * bitmap; filled by initBoardParameters.
	 */
	private RectF[] rectSegment = new RectF[9];
	/**
	 * One circle per Killer life, innermost first; the five slots match the five rings
	 * displayKillerNumber can draw.
	 */
	RectF rectKiller[] = new RectF[5];
	private float[] widthsegment = new float[9];

	/**
	 * Ten heat colours for missed shooting darts, indexed 0 to 9 by calculateShootColorLevel.
	 */
	private static final int COLOR_LEVEL[] =
		{	0xfbd185, 0xfcaf6f, 0xfd8e5a, 0xfd6c45, 0xfe4b30, 0xff291a,
			0xff0805, 0xd30000, 0x9b0000, 0x640000};
	/**
	 * Hit-count thresholds per heat level, one row per shooting_round_num of 8, 12, 25, 50 or 100;
	 * a count at or above entry k but below entry k+1 gets level k.
	 */
	private static final byte COLOR_LEVEL_TAB[][] =
		{ 	{1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
			{1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
			{1, 2, 3, 4, 5, 6, 7, 10, 12, 15},
			{1, 2, 3, 4, 5, 7, 10, 13, 16, 20},
			{1, 2, 3, 5, 8, 11, 15, 19, 24, 30}};

	private static final int COLOR_INVALID = 0x00808080;
	private static final int ALPHA_INVALID = 220;
	private static final int COLOR_SHOOT_TARGET = 0x00ffffff;
	private static final int ALPHA_SHOOT_TARGET = 230;
	private static final int ALPHA_SHOOT_MISS = 230;

	@SuppressLint("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The colour resources are read as plain ints through getInteger, which is why the
		// resource-type lint check is suppressed on this method.
		uicolor_player_light[0] = res.getInteger(R.color.ui_player1_light);
		uicolor_player_light[1] = res.getInteger(R.color.ui_player2_light);
		uicolor_player_light[2] = res.getInteger(R.color.ui_player3_light);
		uicolor_player_light[3] = res.getInteger(R.color.ui_player4_light);

		uicolor_player_dark[0] = res.getInteger(R.color.ui_player1_dark);
		uicolor_player_dark[1] = res.getInteger(R.color.ui_player2_dark);
		uicolor_player_dark[2] = res.getInteger(R.color.ui_player3_dark);
		uicolor_player_dark[3] = res.getInteger(R.color.ui_player4_dark);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and its four child views are looked up here, before delegating; what the
		// superclass returns is what the framework receives.
		gameView = inflater.inflate(R.layout.fragment_uiboard, container, false);
		imageviewBoardBackground = (ImageView) gameView.findViewById(R.id.imageviewBoardBackground);
		imageviewBoardMiddleground = (ImageView) gameView.findViewById(R.id.imageviewBoardMiddleground);
		imageviewBoardForeground = (ImageView) gameView.findViewById(R.id.imageviewBoardForeground);
		textviewMulti = (TextView) gameView.findViewById(R.id.textviewMulti);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Multiply starts on the normal board and number images, every other game on the invalid
		// ones; updateDisplay inverts the same choice for the masked numbers.
		if(p.scorerSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP_MULTIPLY)) {
			imageviewBoardBackground.setImageResource(R.drawable.maingame_board_normal);
			imageviewBoardForeground.setImageResource(R.drawable.maingame_board_number_normal);
		} else {
			imageviewBoardBackground.setImageResource(R.drawable.maingame_board_invalid);
			imageviewBoardForeground.setImageResource(R.drawable.maingame_board_number_invalid);
		}
		// Builds the scaled segment rectangles from boardRealDiameter, so a zero diameter here
		// would give zero-size rectangles.
		initBoardParameters();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initTextSize() {
		// Usable board area: the full width and the score share of the main height, each less a 20
		// dp margin.
		boardScreenWidth = vs.gs().widthTotal - (int)(20 * vs.gs().density);
		boardScreenHeight = vs.gs().heightMain * res.getInteger(R.integer.uigame_height_score)
			/ res.getInteger(R.integer.uigame_height_total)
			- (int)(20 * vs.gs().density);

		boardRealDiameter = (boardScreenWidth < boardScreenHeight)?
				boardScreenWidth : boardScreenHeight;

		// Box for the multiplier label: 15% of the diameter plus the empty margin on that side; a
		// 1000×800 area gives diameter 800, width 120 + 100 = 220 and height 120 + 0 = 120.
		int width = (int)((float)boardRealDiameter * 0.15
				+ (boardScreenWidth - boardRealDiameter)/2);
		int height = (int)((float)boardRealDiameter * 0.15
				+ (boardScreenHeight - boardRealDiameter)/2);

		Typeface typeface = Typeface.createFromAsset(p.getAssets(), "ARIALNB.TTF");
		// The size is requested for the widest label "x20" within 85% of that width and 70% of
		// that height.
		float textsize = vs.gs().textSizeForString("x20", typeface,
				(int)(width*0.85), (int)(height*0.7), 0);
		textviewMulti.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		textviewMulti.setTypeface(typeface);

		super.initTextSize();
	}

	@Override
	public void updateDisplay() {
		// mBitmap receives the coloured segment arcs at screen resolution, using the scaled
		// rectangles in rectSegment.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		Bitmap mBitmap = Bitmap.createBitmap(boardRealDiameter, boardRealDiameter,
				Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);

		// fBitmap is an 800-unit mask: displayNumber strokes arcs on rectMiss with this paint, and
		// because SRC_IN later replaces their pixels, only where they lie matters, not their red
		// colour.
		Paint fPaint = new Paint();
		fPaint.setAntiAlias(true);
		fPaint.setColor(Color.RED);
		fPaint.setStyle(Paint.Style.STROKE);
		fPaint.setStrokeWidth(BOARD_SEGMENT_WIDTH[BOARD_INDEX_MISS]);
		Bitmap fBitmap = Bitmap.createBitmap((int)BOARD_RAW_DIAMETER,
				(int)BOARD_RAW_DIAMETER,
				Config.ARGB_8888);
		Canvas fCanvas = new Canvas(fBitmap);

		switch(dg.scSet.game_name) {
		case GAME_COUNT_UP_CRICKET:
			displayBoardCountUpCricket(fCanvas, fPaint, mCanvas, mPaint);
			break;

		case GAME_COUNT_UP_MULTIPLY:
			displayBoardCountUpMultiply(fCanvas, fPaint, mCanvas, mPaint);
			break;

		case GAME_HALVE_IT:
			displayBoardHalveIt(fCanvas, fPaint, mCanvas, mPaint);
			break;

		case GAME_SHANGHAI:
			displayBoardShanghai(fCanvas, fPaint, mCanvas, mPaint);
			break;

		case GAME_KILLER:
			displayBoardKiller(fCanvas, fPaint, mCanvas, mPaint);
			break;

		case GAME_AROUND_THE_WORLD:
			displayBoardAroundTheWorld(fCanvas, fPaint, mCanvas, mPaint);
			break;

		case GAME_FIXED_SHOOTING:
			displayBoardFixedShooting(fCanvas, fPaint, mCanvas, mPaint);
			break;

		// Other game names draw nothing, so the foreground shows only the second number image.
		default:
			break;
		}
		imageviewBoardMiddleground.setImageBitmap(mBitmap);

		// SRC_IN keeps the first number image only where mask arcs were drawn, then DST_OVER fills
		// everything else underneath with the second; Multiply thus shows invalid-style labels on
		// marked numbers and normal ones elsewhere, while other games do the reverse.
		if(dg.scSet.game_name.equals(ScorerSet.Game.GAME_COUNT_UP_MULTIPLY)) {
			fPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			fCanvas.drawBitmap(
					BitmapFactory.decodeResource(res, R.drawable.maingame_board_number_invalid),
					null, rectBoard, fPaint);
			fPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
			fCanvas.drawBitmap(
					BitmapFactory.decodeResource(res, R.drawable.maingame_board_number_normal),
					null, rectBoard, fPaint);
		} else {
			fPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			fCanvas.drawBitmap(
					BitmapFactory.decodeResource(res, R.drawable.maingame_board_number_normal),
					null, rectBoard, fPaint);
			fPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
			fCanvas.drawBitmap(
					BitmapFactory.decodeResource(res, R.drawable.maingame_board_number_invalid),
					null, rectBoard, fPaint);
		}

		// Killer repeats the masking on a fresh bitmap: the running player's target label gets the
		// highlight image, and the already composed fBitmap is drawn beneath it.
		if(dg.scSet.game_name.equals(ScorerSet.Game.GAME_KILLER)) {
			Paint hPaint = new Paint();
			hPaint.setAntiAlias(true);
			hPaint.setColor(Color.RED);
			hPaint.setStyle(Paint.Style.STROKE);
			hPaint.setStrokeWidth(BOARD_SEGMENT_WIDTH[BOARD_INDEX_MISS]);
			Bitmap hBitmap = Bitmap.createBitmap((int)BOARD_RAW_DIAMETER,
					(int)BOARD_RAW_DIAMETER,
					Config.ARGB_8888);
			Canvas hCanvas = new Canvas(hBitmap);
			displayNumber(hCanvas, hPaint, dg.scSet.killer_target[dg.scRun.run_player]);
			hPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			hCanvas.drawBitmap(BitmapFactory.decodeResource(res,
					R.drawable.maingame_board_number_highlight), null, rectBoard, hPaint);
			hPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
			hCanvas.drawBitmap(fBitmap, null, rectBoard, hPaint);

			imageviewBoardForeground.setImageBitmap(hBitmap);
		} else {
			imageviewBoardForeground.setImageBitmap(fBitmap);
		}

		super.updateDisplay();
	}

	/**
	 * Scales each raw radius and width by diameter / 800; a 400-pixel board gives rate 0.5, so the
	 * treble ring becomes radius 87.75 with width 14.5.
	 */
	private void initBoardParameters() {
		// Integer division, so an odd diameter such as 401 puts the centre at 200.
		float x = boardRealDiameter/2;
		float rate = boardRealDiameter / BOARD_RAW_DIAMETER;

		for(byte i = 0; i < 9; ++i) {
			float r = BOARD_SEGMENT_RADIUS[i] * rate;
			widthsegment[i] = BOARD_SEGMENT_WIDTH[i] * rate;
			// The miss band is narrowed to its inner quarter: at rate 1, radius 350 and width 100
			// become 312.5 and 25, covering 300 to 325 instead of 300 to 400.
			if(i == BOARD_INDEX_MISS) {
				r -= widthsegment[i] * 3F/8F;
				widthsegment[i] -= widthsegment[i] * 3F/4F;
 			}
			rectSegment[i] = new RectF(x-r, x-r, x+r, x+r);
		}

		// rectBoard and rectMiss stay in raw units because they are drawn only on the 800-unit
		// foreground bitmaps.
		rectBoard = new RectF(0, 0, BOARD_RAW_DIAMETER, BOARD_RAW_DIAMETER);

		x = BOARD_RAW_DIAMETER/2;
		float r = BOARD_SEGMENT_RADIUS[BOARD_INDEX_MISS];
		rectMiss = new RectF(x-r, x-r, x+r, x+r);
	}

	/**
	 * Marks number num on a foreground mask with an 18-degree arc over the miss band; values
	 * outside 1 to 20, including bull 25, draw nothing.
	 */
	void displayNumber(Canvas canvas, Paint paint, byte num) {
		if(num < 1 || num > 20) return;

		// ANGLE_TAB gives the wedge position in 18-degree steps from the canvas's 0-degree
		// direction at 3 o'clock, clockwise; subtracting 9 centres the arc, so number 6 at
		// position 0 spans -9 to 9 degrees.
		canvas.drawArc(rectMiss, ANGLE_TAB[num-1]*18-9, 18, false, paint);
	}

	/**
	 * Paints one ring of a number 1 to 20, one part of the bull 25, or a miss marker encoded as
	 * target + 64 with flag ALL; any other num, or an unmatched flag, draws nothing.
	 */
	void displaySegment(Canvas canvas, Paint paint,
			byte num, byte flag, int color, int alpha) {
		paint.setColor(color);
		paint.setAlpha(alpha);

		// The bull ignores wedge angles and is drawn as a full circle.
		if(num == 25) {
			if(flag == SEGMENT_ALL) {
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_AB]);
				canvas.drawArc(rectSegment[BOARD_INDEX_AB], 0, 360, false, paint);
			} else if(flag == SEGMENT_DOUBLE || flag == SEGMENT_TRIPLE) {
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_DB]);
				canvas.drawArc(rectSegment[BOARD_INDEX_DB], 0, 360, false, paint);
			} else {
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_SB]);
				canvas.drawArc(rectSegment[BOARD_INDEX_SB], 0, 360, false, paint);
			}
		} else if(num >= 1 && num <= 20) {
			switch(flag) {
			case SEGMENT_ALL:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_AS]);
				canvas.drawArc(rectSegment[BOARD_INDEX_AS],
						ANGLE_TAB[num-1]*18-9, 18, false, paint);
				break;

			case SEGMENT_SINGLEL:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_L]);
				canvas.drawArc(rectSegment[BOARD_INDEX_L],
						ANGLE_TAB[num-1]*18-9, 18, false, paint);
				break;

			case SEGMENT_TRIPLE:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_T]);
				canvas.drawArc(rectSegment[BOARD_INDEX_T],
						ANGLE_TAB[num-1]*18-9, 18, false, paint);
				break;

			case SEGMENT_SINGLEH:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_H]);
				canvas.drawArc(rectSegment[BOARD_INDEX_H],
						ANGLE_TAB[num-1]*18-9, 18, false, paint);
				break;

			case SEGMENT_DOUBLE:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_D]);
				canvas.drawArc(rectSegment[BOARD_INDEX_D],
						ANGLE_TAB[num-1]*18-9, 18, false, paint);
				break;
			}
		} else if(num > 64 && flag == SEGMENT_ALL) {
			// display miss
			byte target = (byte)(num-64);
			// The target comes back as num - 64, so 89 means the bull, and is drawn on the
			// narrowed miss band.
			paint.setStrokeWidth(widthsegment[BOARD_INDEX_MISS]);

			if(target == 25) {
				canvas.drawArc(rectSegment[BOARD_INDEX_MISS],
						0, 360, false, paint);
			} else if(target >= 1 && target <= 20) {
				// The miss arc is 24 degrees, 3 degrees wider on each side than the number wedge.
				canvas.drawArc(rectSegment[BOARD_INDEX_MISS],
						ANGLE_TAB[target-1]*18-12, 24, false, paint);
			}
		}

	}

	/**
	 * Same rings as the other overload, but the area is split into pieceNum equal parts and only
	 * pieceWidth of them from startPiece are drawn, so several players can share one target; there
	 * is no miss case here.
	 */
	void displaySegment(Canvas canvas, Paint paint,
			byte num, byte flag, int color, int alpha,
			int startPiece, int pieceWidth, int pieceNum) {
		paint.setColor(color);
		paint.setAlpha(alpha);
		float startAngle, sweepAngle;

		if(num == 25) {
			// The bull is split as fractions of the full circle, for example three pieces of 120
			// degrees.
			startAngle = 360F/pieceNum * startPiece;
			sweepAngle = 360F/pieceNum * pieceWidth;

			if(flag == SEGMENT_ALL) {
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_AB]);
				canvas.drawArc(rectSegment[BOARD_INDEX_AB], startAngle, sweepAngle, false, paint);
			} else if(flag == SEGMENT_DOUBLE || flag == SEGMENT_TRIPLE) {
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_DB]);
				canvas.drawArc(rectSegment[BOARD_INDEX_DB], startAngle, sweepAngle, false, paint);
			} else {
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_SB]);
				canvas.drawArc(rectSegment[BOARD_INDEX_SB], startAngle, sweepAngle, false, paint);
			}
		} else if(num < 1 || num > 20) {
			return;
		} else {
			// A wedge is split within its 18 degrees: number 6 with pieceNum 3, startPiece 1 and
			// pieceWidth 2 gives start -9 + 6 = -3 and sweep 12.
			startAngle = ANGLE_TAB[num-1]*18-9 + 18F/pieceNum * startPiece;
			sweepAngle = 18F/pieceNum * pieceWidth;

			switch(flag) {
			case SEGMENT_ALL:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_AS]);
				canvas.drawArc(rectSegment[BOARD_INDEX_AS], startAngle, sweepAngle, false, paint);
				break;

			case SEGMENT_SINGLEL:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_L]);
				canvas.drawArc(rectSegment[BOARD_INDEX_L], startAngle, sweepAngle, false, paint);
				break;

			case SEGMENT_TRIPLE:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_T]);
				canvas.drawArc(rectSegment[BOARD_INDEX_T], startAngle, sweepAngle, false, paint);
				break;

			case SEGMENT_SINGLEH:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_H]);
				canvas.drawArc(rectSegment[BOARD_INDEX_H], startAngle, sweepAngle, false, paint);
				break;

			case SEGMENT_DOUBLE:
				paint.setStrokeWidth(widthsegment[BOARD_INDEX_D]);
				canvas.drawArc(rectSegment[BOARD_INDEX_D], startAngle, sweepAngle, false, paint);
				break;
			}
		}
	}

	/**
	 * Paints every ring of a target in fixed colours: the bull as green inner and red outer, a
	 * number as white singles, green treble and red double.
	 */
	void displayWholeSegment(Canvas canvas, Paint paint,
			byte num) {
		if(num == 25) {
			displaySegment(canvas, paint, num, SEGMENT_DOUBLE, COLOR_GREEN, ALPHA_LIGHT);
			displaySegment(canvas, paint, num, SEGMENT_SINGLEL, COLOR_RED, ALPHA_LIGHT);
		} else {
			displaySegment(canvas, paint, num, SEGMENT_SINGLEL, COLOR_WHITE, ALPHA_LIGHT);
			displaySegment(canvas, paint, num, SEGMENT_TRIPLE, COLOR_GREEN, ALPHA_LIGHT);
			displaySegment(canvas, paint, num, SEGMENT_SINGLEH, COLOR_WHITE, ALPHA_LIGHT);
			displaySegment(canvas, paint, num, SEGMENT_DOUBLE, COLOR_RED, ALPHA_LIGHT);
		}
	}

	private void displayBoardCountUpCricket(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		// round_cnt 7 shows all seven cricket targets at once, while rounds 0 to 6 show only that
		// round's target; displayNumber skips any target outside 1 to 20.
		for(byte i = 0; i < 7; ++i) {
			if(dg.scRun.round_cnt == 7
					|| dg.scRun.round_cnt == i) {
				// display ring.
				displayWholeSegment(mCanvas, mPaint, GameCountUp.COUNT_UP_CRICKET_TARGET[i]);
				// display miss.
				displayNumber(fCanvas, fPaint, GameCountUp.COUNT_UP_CRICKET_TARGET[i]);
			}
		}
	}

	private void displayBoardCountUpMultiply(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		// The label and greyed segments follow the viewed player, which need not be the running
		// one.
		textviewMulti.setText("x" + dg.player[dg.scRun.view_player].multi);
		textviewMulti.setTextColor(uicolor_player[dg.scRun.view_player]);

		// Here dart_cnt index 0 is the bull and 1 to 20 the numbers; each one hit at least once is
		// greyed as a whole and, for numbers, its label masked.
		for(byte i = 0; i <= 20; ++i) {
			if(dg.player[dg.scRun.view_player].dart_cnt[i] == 0) continue;

			if(i == 0) {
				displaySegment(mCanvas, mPaint, (byte)25, SEGMENT_ALL, COLOR_INVALID, ALPHA_INVALID);
			} else {
				displaySegment(mCanvas, mPaint, i, SEGMENT_ALL, COLOR_INVALID, ALPHA_INVALID);
				displayNumber(fCanvas, fPaint, i);
			}
		}
	}

	private void displayBoardHalveIt(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		// A doubles round also lights the inner bull, which displaySegment draws for
		// SEGMENT_DOUBLE.
		if(dg.scSet.halve_it_target[dg.scRun.round_cnt] == ScorerSet.DART_DOUBLE) {
			displaySegment(mCanvas, mPaint, (byte)25, SEGMENT_DOUBLE, COLOR_GREEN, ALPHA_LIGHT);
			for(byte i = 0; i < 20; ++i) {
				// Angle positions alternate between even and odd around the board, so neighbouring
				// wedges get different colours.
				if(ANGLE_TAB[i]%2 == 0) {
					displaySegment(mCanvas, mPaint, (byte)(i+1), SEGMENT_DOUBLE, COLOR_GREEN, ALPHA_LIGHT);
				} else {
					displaySegment(mCanvas, mPaint, (byte)(i+1), SEGMENT_DOUBLE, COLOR_RED, ALPHA_LIGHT);
				}
				displayNumber(fCanvas, fPaint, (byte)(i+1));
			}
		} else if(dg.scSet.halve_it_target[dg.scRun.round_cnt] == ScorerSet.DART_TRIPLE) {
			for(byte i = 0; i < 20; ++i) {
				if(ANGLE_TAB[i]%2 == 0) {
					displaySegment(mCanvas, mPaint, (byte)(i+1), SEGMENT_TRIPLE, COLOR_GREEN, ALPHA_LIGHT);
				} else {
					displaySegment(mCanvas, mPaint, (byte)(i+1), SEGMENT_TRIPLE, COLOR_RED, ALPHA_LIGHT);
				}
				displayNumber(fCanvas, fPaint, (byte)(i+1));
			}
		} else {
			// Otherwise the round's target value is drawn in full as a number or the bull.
			displayWholeSegment(mCanvas, mPaint, dg.scSet.halve_it_target[dg.scRun.round_cnt]);
			displayNumber(fCanvas, fPaint, dg.scSet.halve_it_target[dg.scRun.round_cnt]);
		}
	}

	private void displayBoardShanghai(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		// Round 20 is the bull round; rounds 0 to 19 target numbers 1 to 20.
		if(dg.scRun.round_cnt == 20) {
			displayWholeSegment(mCanvas, mPaint, (byte)25);
		} else {
			displayWholeSegment(mCanvas, mPaint, (byte)(dg.scRun.round_cnt+1));
		}
		// In the bull round this passes 21, which displayNumber ignores, so no label is masked.
		displayNumber(fCanvas, fPaint, (byte)(dg.scRun.round_cnt+1));
	}

	/**
	 * Lays out one thin ring per life inside the whole-wedge band, then draws the other players,
	 * the running player's red marker and finally the running player's target so the last two end
	 * up on top.
	 */
	private void displayBoardKiller(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		float x = boardRealDiameter/2;
		// n rings plus n - 1 gaps exactly fill the band: at raw scale with 5 lives, gap = 266 ×
		// 0.3 / 5 = 15.96 and each ring is (266 - 63.84) / 5 ≈ 40.43 wide.
		float gap = (float) (widthsegment[BOARD_INDEX_AS] * 0.3 / dg.scSet.killer_life_num);
		// rStart is the band's inner edge, 34 at raw scale.
		float rStart = (rectSegment[BOARD_INDEX_AS].right-rectSegment[BOARD_INDEX_AS].left)/2F
				- widthsegment[BOARD_INDEX_AS]/2F;
		widthKiller = (widthsegment[BOARD_INDEX_AS] - (dg.scSet.killer_life_num-1) * gap)
				/ dg.scSet.killer_life_num;
		for(byte i = 0; i < dg.scSet.killer_life_num; ++i) {
			// Ring i is centred half a ring width past its inner edge, so ring 0 sits at about 34
			// + 20.2 = 54.2 raw units.
			float r = (widthKiller + gap) * i + rStart + widthKiller/2F;
			rectKiller[i] = new RectF(x-r, x-r, x+r, x+r);
		}

		// The running player's marker lies on the wedge band's circle and is 5% wider than the
		// band.
		float width = (float) (widthsegment[BOARD_INDEX_AS] * 1.05);
		float r = (rectSegment[BOARD_INDEX_AS].right-rectSegment[BOARD_INDEX_AS].left)/2F;
		RectF rectRunPlayer = new RectF(x-r, x-r, x+r, x+r);

		// The loop includes player_num itself and skips the running player, who is drawn last.
		for(byte i = 0; i <= dg.scSet.player_num; ++i) {
			if(i == dg.scRun.run_player) continue;

			displayKillerNumber(fCanvas, fPaint, mCanvas, mPaint, i);
		}
		mPaint.setColor(res.getColor(R.color.red));
		mPaint.setAlpha(ALPHA_KILLER);
		mPaint.setStrokeWidth(width);
		// killer_target indexes ANGLE_TAB directly, so it must be 1 to 20 here.
		mCanvas.drawArc(rectRunPlayer, ANGLE_TAB[dg.scSet.killer_target[dg.scRun.run_player]-1]*18-12,
				24, false, mPaint);

		displayKillerNumber(fCanvas, fPaint, mCanvas, mPaint, dg.scRun.run_player);
	}

	/**
	 * Draws one player's target and lives: the label and solid wedge only while leg_rank is at
	 * most 1, the yellow life arcs in every case.
	 */
	private void displayKillerNumber(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint, byte play_id) {
		if(dg.player[play_id].leg_rank <= 1) {
			displayNumber(fCanvas, fPaint, dg.scSet.killer_target[play_id]);
			displaySegment(mCanvas, mPaint, dg.scSet.killer_target[play_id], SEGMENT_ALL,
					uicolor_player[play_id], ALPHA_NONE);
		}

		mPaint.setColor(res.getColor(R.color.yellow));
		mPaint.setAlpha(ALPHA_LIGHT);
		mPaint.setStrokeWidth(widthKiller);

		// one ring per life, falling through to the inner rings
		switch(dg.player[play_id].score) {
		case 0:
			break;
		// Any score other than 0 to 4 lands here and draws all five rings by falling through;
		// score 1 draws only the innermost ring.
		default:
			// Life arcs are 14 degrees, 2 degrees narrower on each side than the wedge.
			mCanvas.drawArc(rectKiller[4],
					ANGLE_TAB[dg.scSet.killer_target[play_id]-1]*18-7,
					14, false, mPaint);
		case 4:
			mCanvas.drawArc(rectKiller[3],
					ANGLE_TAB[dg.scSet.killer_target[play_id]-1]*18-7,
					14, false, mPaint);
		case 3:
			mCanvas.drawArc(rectKiller[2],
					ANGLE_TAB[dg.scSet.killer_target[play_id]-1]*18-7,
					14, false, mPaint);
		case 2:
			mCanvas.drawArc(rectKiller[1],
					ANGLE_TAB[dg.scSet.killer_target[play_id]-1]*18-7,
					14, false, mPaint);
		case 1:
			mCanvas.drawArc(rectKiller[0],
					ANGLE_TAB[dg.scSet.killer_target[play_id]-1]*18-7,
					14, false, mPaint);
			break;
		}
	}

	/**
	 * Each player's current target gets a slice of the chosen rings; players on the same score
	 * split it, and a running player among them gets a wider slice.
	 */
	private void displayBoardAroundTheWorld(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		boolean runplayerIncluded;
		int startPiece, pieceWidth, pieceNum, myPlace;
		byte targetScore;
		int color;
		int alpha;

		for(byte i = 0; i <= dg.scSet.player_num; ++i) {
			startPiece = 0;
			pieceWidth = 1;
			pieceNum = 0;

			runplayerIncluded = false;
			myPlace = 0;
			// pieceNum counts players with the same score as i, and myPlace is how many of them
			// come before i.
			for(byte j = 0; j <= dg.scSet.player_num; ++j) {
				if(j == i) {
					myPlace = pieceNum;
				}
				if(dg.player[j].score == dg.player[i].score) {
					++pieceNum;

					if(j == dg.scRun.run_player) {
						runplayerIncluded = true;
					}
				}
			}

			// When the running player is in the tie it gets extra width: two tied split into 3
			// pieces, running 2 and other 1; three tied into 4, running 2; four tied into 6,
			// running 3.
			if(runplayerIncluded) {
				if(i == dg.scRun.run_player) {
					switch(pieceNum) {
					case 1:
						startPiece = 0;
						pieceWidth = 1;
						pieceNum = 1;
						break;
					case 2:
						startPiece = myPlace;
						pieceWidth = 2;
						pieceNum = 3;
						break;
					case 3:
						startPiece = myPlace;
						pieceWidth = 2;
						pieceNum = 4;
						break;
					case 4:
						startPiece = myPlace;
						pieceWidth = 3;
						pieceNum = 6;
						break;
					}
				} else if(i < dg.scRun.run_player) {
					// Players before the running one start at their own place.
					switch(pieceNum) {
					case 1:
						startPiece = 0;
						pieceWidth = 1;
						pieceNum = 1;
						break;
					case 2:
						startPiece = myPlace;
						pieceWidth = 1;
						pieceNum = 3;
						break;
					case 3:
						startPiece = myPlace;
						pieceWidth = 1;
						pieceNum = 4;
						break;
					case 4:
						startPiece = myPlace;
						pieceWidth = 1;
						pieceNum = 6;
						break;
					}
				} else {
					// Players after the running one shift past its extra pieces; running player 0
					// tied with player 1 takes pieces 0 to 1 and player 1 takes piece 2.
					switch(pieceNum) {
					case 1:
						startPiece = 0;
						pieceWidth = 1;
						pieceNum = 1;
						break;
					case 2:
						startPiece = myPlace+1;
						pieceWidth = 1;
						pieceNum = 3;
						break;
					case 3:
						startPiece = myPlace+1;
						pieceWidth = 1;
						pieceNum = 4;
						break;
					case 4:
						startPiece = myPlace+2;
						pieceWidth = 1;
						pieceNum = 6;
						break;
					}
				}
			} else {
				// Without the running player, the tie is split evenly in player order.
				startPiece = myPlace;
				pieceWidth = 1;
			}

			targetScore = GameShooting.aroundTheWorldTarget((byte) dg.player[i].score);

			// Others use their dark colour at alpha 190; the running player uses its full colour
			// and also gets its target's label masked.
			if(i != dg.scRun.run_player) {
				color = uicolor_player_dark[i];
				alpha = ALPHA_DARK;
			} else {
				color = uicolor_player[dg.scRun.run_player];
				alpha = ALPHA_NONE;

				displayNumber(fCanvas, fPaint, targetScore);
			}

			switch(dg.scSet.shooting_set) {
			case SHOOT_ALL:
				displaySegment(mCanvas, mPaint, targetScore,
						SEGMENT_ALL, color, alpha,
						startPiece, pieceWidth, pieceNum);
				break;
			case SHOOT_SINGLE:
				displaySegment(mCanvas, mPaint, targetScore,
						SEGMENT_SINGLEL, color, alpha,
						startPiece, pieceWidth, pieceNum);

				displaySegment(mCanvas, mPaint, targetScore,
						SEGMENT_SINGLEH, color, alpha,
						startPiece, pieceWidth, pieceNum);
				break;

			case SHOOT_DOUBLE:
				displaySegment(mCanvas, mPaint, targetScore, SEGMENT_DOUBLE,
						color, alpha,
						startPiece, pieceWidth, pieceNum);
				break;

			case SHOOT_TRIPLE:
				displaySegment(mCanvas, mPaint, targetScore, SEGMENT_TRIPLE, color,
						alpha,
						startPiece, pieceWidth, pieceNum);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps a hit count to a heat level 0 to 9 using the threshold row for the configured round
	 * count; round counts other than the five listed use row 0.
	 */
	private byte calculateShootColorLevel(int cnt) {
		byte i;
		byte ref = 0;

		switch(dg.scSet.shooting_round_num) {
		case 8:
			ref = 0;
			break;
		case 12:
			ref = 1;
			break;
		case 25:
			ref = 2;
			break;
		case 50:
			ref = 3;
			break;
		case 100:
			ref = 4;
			break;
		}

		// Zero hits and one hit both give level 0, since the first threshold is 1.
		if(cnt == 0) {
			return 0;
		}

		if(cnt >= COLOR_LEVEL_TAB[ref][9]) {
			return 9;
		}

		// With 25 rounds (row 2), 11 hits lie between 10 and 12, so the level is 7; 15 or more
		// returned 9 above.
		for(i = 0; i < 9; ++i) {
			if(cnt >= COLOR_LEVEL_TAB[ref][i]
					&& cnt < COLOR_LEVEL_TAB[ref][i+1]) return i;
		}

		// Reached only for negative counts, since every row rises strictly.
		return 0;
	}

	/**
	 * Shows each dart that scores for the target in white and each other dart the viewed player
	 * has thrown in a heat colour by hit count.
	 */
	private void displayBoardFixedShooting(Canvas fCanvas, Paint fPaint,
			Canvas mCanvas, Paint mPaint) {
		Dart dart = new Dart();
		displayNumber(fCanvas, fPaint, dg.scSet.shooting_target);

		// Each index 0 to 82 is turned into a dart and also indexes dart_cnt; index 82 is drawn as
		// the miss band around the target.
		for(byte i = 0; i < 83; ++i) {
			dart = Dart.translate83ToDart(i);
			int dart_cnt = dg.player[dg.scRun.view_player].dart_cnt[i];
			int color, alpha;
			boolean isValid = GameShooting.isShootingValid(dart,
					dg.scSet.shooting_target, dg.scSet.shooting_set);

			// A valid dart stays white even when it has hits; invalid darts with no hits are
			// skipped.
			if(isValid || dart_cnt != 0) {
				if(isValid) {
					color = COLOR_SHOOT_TARGET;
					alpha = ALPHA_SHOOT_TARGET;
				} else {
					color = COLOR_LEVEL[calculateShootColorLevel(dart_cnt)];
					alpha = ALPHA_SHOOT_MISS;
				}
			} else continue;

			// The +64 offset selects displaySegment's miss branch, so target 20 becomes 84.
			if(i == 82) {
				displaySegment(mCanvas, mPaint, (byte) (dg.scSet.shooting_target+64),
						SEGMENT_ALL, color, alpha);
			} else {
				switch(dart.getMulti()) {
				case Dart.SINGLEH:
					displaySegment(mCanvas, mPaint, dart.getValue(),
							SEGMENT_SINGLEH, color, alpha);
					break;
				case Dart.SINGLEL:
					displaySegment(mCanvas, mPaint, dart.getValue(),
							SEGMENT_SINGLEL, color, alpha);
					break;
				case Dart.DOUBLE:
					displaySegment(mCanvas, mPaint, dart.getValue(),
							SEGMENT_DOUBLE, color, alpha);
					break;
				case Dart.TRIPLE:
					displaySegment(mCanvas, mPaint, dart.getValue(),
							SEGMENT_TRIPLE, color, alpha);
					break;
				}
			}
		}
	}
}
