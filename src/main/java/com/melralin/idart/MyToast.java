package com.melralin.idart;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the player's colours that stays for a given number of milliseconds: dart toasts in
 * large text at the centre, player toasts smaller near the top.
 */
public class MyToast {

	private Toast toast;
	private Handler handler = new Handler();
	private int duration;

	public MyToast(Context context) {
		toast = new Toast(context);
	}

	public static MyToast makeText(Context context, String text, int duration, boolean isDart, int background, int foreground) {
		MyToast myToast = new MyToast(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(foreground);
		textView.setBackgroundColor(background);
		textView.setPadding(30, 10, 30, 10);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isDart ? 48 : 28);
		myToast.toast.setView(textView);
		myToast.toast.setGravity(isDart ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, isDart ? 0 : 200);
		myToast.toast.setDuration(Toast.LENGTH_LONG);
		myToast.duration = duration;
		return myToast;
	}

	public void show() {
		toast.show();
		handler.postDelayed(hideRunnable, duration);
	}

	public void hide() {
		handler.removeCallbacks(hideRunnable);
		toast.cancel();
	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};
}
