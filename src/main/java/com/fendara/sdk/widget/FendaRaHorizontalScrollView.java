/*
 * A horizontal scroll view that reports its scroll x to one listener, including movement after the
 * finger lifts. Every touch event reports the current x. On ACTION_UP, a message polls getScrollX
 * every 50 ms and reports each sample until two samples in a row match; it then reports once more
 * and stops.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class FendaRaHorizontalScrollView extends HorizontalScrollView {

	OnScrollListener scrollListener;
	
	int scrollX;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// With no listener set, polling ends at once.
			if(scrollListener != null){
				// Equal samples 50 ms apart mean scrolling has settled, so the final x is reported
				// and no further message is queued.
				if(scrollX == FendaRaHorizontalScrollView.this.getScrollX()){
					scrollListener.onScroll(scrollX);
					return;
				}
				scrollX = FendaRaHorizontalScrollView.this.getScrollX();
				scrollListener.onScroll(scrollX);
				handler.sendMessageDelayed(handler.obtainMessage(), 50);
			}
		}
	};

	public FendaRaHorizontalScrollView(Context context) {
		this(context, null);
	}

	public FendaRaHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FendaRaHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
   
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(scrollListener != null){
			scrollX = this.getScrollX();
			scrollListener.onScroll(scrollX);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			break;
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(handler.obtainMessage(), 50);
			break;
        
		}
		return super.onTouchEvent(ev);
	}
	
	public void setOnScrollListener(OnScrollListener listener){
		scrollListener = listener;
	}
	

	public  interface  OnScrollListener{
		public void onScroll(int x);
	}

}
