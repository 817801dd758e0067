package com.fendara.sdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the float ball. A drag (beyond the touch slop) moves the ball and on release keeps it
 * to the side; a tap hides it and opens the window on the ball's half of the screen.
 */
final class FloatTouchListener implements View.OnTouchListener {
	private float downX;
	private float downY;
	private int startX;
	private int startY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = FendaRaFloatManager.params.x;
			startY = FendaRaFloatManager.params.y;
			FendaRaFloatManager.dragOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// dragOffset holds the farthest the finger got, so a drag stays a drag.
			FendaRaFloatManager.dragOffset = Math.max(FendaRaFloatManager.dragOffset, (float) Math.hypot(dx, dy));
			if (FendaRaFloatManager.dragOffset > slop) {
				if (FendaRaFloatManager.timer != null) {
					FendaRaFloatManager.timer.cancel();
				}
				FendaRaFloatManager.params.x = startX + (int) dx;
				FendaRaFloatManager.params.y = startY + (int) dy;
				FendaRaFloatManager.wm.updateViewLayout(FendaRaFloatManager.btn_floatView, FendaRaFloatManager.params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (FendaRaFloatManager.dragOffset > slop) {
				FendaRaFloatManager.keepToSide();
			} else {
				Context context = v.getContext();
				FendaRaFloatManager.hideFloat();
				FendaRaFloatManager.ballX = FendaRaFloatManager.params.x;
				FendaRaFloatManager.ballY = FendaRaFloatManager.params.y;
				if (FendaRaFloatManager.params.x + v.getWidth() / 2 < FendaRaFloatManager.wm.getDefaultDisplay().getWidth() / 2) {
					FendaRaFloatManager.createWindowL(context);
				} else {
					FendaRaFloatManager.createWindowR(context);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
