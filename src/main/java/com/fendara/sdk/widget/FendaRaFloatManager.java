/*
 * Keeps the state of a small floating button and two larger side panels in static fields, all
 * placed through one WindowManager. createFloatView adds the button at initx and inity and starts
 * an auto-hide countdown; when that ends, the button is re-added at a side edge. keepToSide snaps
 * the button half off-screen at the nearer edge. wm is assigned only in createFloatView, so that
 * call has to run first.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

public class FendaRaFloatManager {
    /**
     * 小悬浮窗View的参数
     */
    public static LayoutParams params;
    
    static float dragOffset;
  
    /**
     * Created with the first panel of each side and reused afterwards, so y keeps the ballY value
     * of that first creation.
     */
    static LayoutParams windowParamsL;
    static LayoutParams windowParamsR;
    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    public static WindowManager wm;

    /**
     * 小悬浮窗View的实例
     */
    public static ImageButton btn_floatView = null;

    /**
     * 大悬浮窗View的实例
     */
    public static FloatViewL floatViewL = null;
    
    public static FloatViewR floatViewR = null;
    
    /**
     * x位置
     */
    public static int initx = 0;
    /**
     * y位置
     */
    public static int inity = 0;
    
    /**
     * 记录logo条x位置
     */
    public static int ballX = 0;
    /**
     * 记录logo条y位置
     */
    public static int ballY = 0;
    
    /**
     * True only after addView succeeds in createFloatView and until hideFloat removes the button;
     * it blocks a second add and a removal of an absent button.
     */
    public static Boolean isShown = false;
    
    public static boolean showForum;
    
    public static boolean showWebSite;
    
    static Animation showAnimation;
    static Animation hideAnimation;
    
    public static CountDownTimer timer;
    
    static Context appContext;
    
    public static void countDown(){
    	 int time =  JFConfigUtil.getConfig().getHideIconSec();
    	 // Zero or a negative configured number of seconds turns auto-hide off; 5 gives a 5000 ms
    	 // timer.
    	 if(time > 0 ){
    		 timer = new HideIconCountDownTimer(time * 1000).start();
    	}
    }
    
	 static class HideIconCountDownTimer extends CountDownTimer {
		 
		public HideIconCountDownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if(isShown && FendaRaFloatManager.btn_floatView != null){
				hideFloat();
				// Portrait docks at x 0. Landscape docks at screen width minus half the button,
				// for example 1920 - 100/2 = 1870, which leaves half the button visible at the
				// right edge. inity is left as it was.
				if(FendaRaGeneraryUsing.isOrientationPortrait()){ 
					FendaRaFloatManager.initx = 0;
				}else{
					FendaRaFloatManager.initx = FendaRaFloatManager.wm.getDefaultDisplay().getWidth() - FendaRaFloatManager.btn_floatView.getWidth()/2;
				}
				// hideFloat cleared isShown, so this re-adds the button and starts a fresh
				// countdown.
				FendaRaFloatManager.createFloatView(appContext);
			}
		}
	}
    

    /*
     * 将悬浮窗设置成贴边隐藏模式
     */
	public static void keepToSide() {
		if (isShown && FendaRaFloatManager.btn_floatView != null) {
			// The threshold is the screen middle minus half the button. Width 1080 and button 120
			// give 480, so x 300 moves to -60 and x 700 to 1020, each leaving half the button on
			// screen.
			if (params.x < wm.getDefaultDisplay().getWidth() / 2 - btn_floatView.getWidth() / 2) {
				
				params.x = -btn_floatView.getWidth() / 2;
			} else {
				params.x = wm.getDefaultDisplay().getWidth() - btn_floatView.getWidth() / 2;
			}
			wm.updateViewLayout(btn_floatView, params);
			// Saved so the next createFloatView places the ball at the same spot.
			initx = params.x;
			inity = params.y;
		}
	}

    /*
     * 将悬浮窗设置成显示模式
     */
	public static void createFloatView(Context context) {
        if(!isShown){
            appContext = context;
        	btn_floatView = new ImageButton(context);
 	    	btn_floatView.setBackgroundResource(ResourcesUtil.getDrawableId(context, "com_fendara_sdk_c_1_small"));
    	        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	        params = new LayoutParams();
    	        // 设置LayoutParams(全局变量）相关参数 
    	        params.x = initx;
    	        params.y = inity;
    	        params.gravity = Gravity.LEFT | Gravity.TOP;
    	        params.type = LayoutParams.TYPE_APPLICATION_PANEL;
    	        params.format = PixelFormat.RGBA_8888; // 设置图片格式
    	        // Not focusable and not touch-modal, so keys and touches outside the button reach
    	        // the app below; no-limits lets it sit partly off-screen as keepToSide expects.
    	        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    	       
    	        params.width = LayoutParams.WRAP_CONTENT;
    	        params.height = LayoutParams.WRAP_CONTENT;
    	        
    	        btn_floatView.setOnTouchListener(new FloatTouchListener());
    	        
    	        try {
    	        	// A failing addView is swallowed, leaving isShown false and no countdown
    	        	// started.
    	        	wm.addView(btn_floatView, params);
    	        	isShown = true;
	               	countDown();
    	        } catch (Exception e) {
    	        	
    	        } 	
        }
    }

    /**
     * 移除悬浮球。
     */
	public static void hideFloat() {
        // wm must already be set by createFloatView.
        if(isShown){
     	   if(FendaRaFloatManager.btn_floatView != null){
                wm.removeView(btn_floatView);
                isShown = false;
     	   }
        }
    }
	
    /**
     * 创建左侧大悬浮窗。
     */
    public static void createWindowL(Context context) {
        // A view is built only when floatViewL is null, but the addView below runs on every call.
        if (floatViewL == null) {
        	floatViewL = new FloatViewL(context);
        	if (windowParamsL == null) {
                windowParamsL = new LayoutParams();
                // Placed half the panel width in from the left edge; FloatViewL's slide handler
                // moves it right from there.
                windowParamsL.x = FloatViewL.viewWidth/2;
                windowParamsL.y = ballY;
                windowParamsL.type = LayoutParams.TYPE_APPLICATION_PANEL;
                windowParamsL.format = PixelFormat.RGBA_8888;
                windowParamsL.gravity = Gravity.LEFT | Gravity.TOP;
                windowParamsL.width = FloatViewL.viewWidth;
                windowParamsL.height = FloatViewL.viewHeight;
                windowParamsL.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
        }

        wm.addView(floatViewL, windowParamsL);
    }

    /**
     * 将大悬浮窗从屏幕上移除。
     */
    public static void removeWindowL(Context context) {
        if (floatViewL != null) {
            wm.removeView(floatViewL);
            floatViewL = null;
        }
    }
    
    /**
     * 创建右侧大悬浮窗。
     */
    public static void createWindowR(Context context) {
        if (floatViewR == null) {
        	floatViewR = new FloatViewR(context);
        	if (windowParamsR == null) {
        		windowParamsR = new LayoutParams();
                // With Gravity.RIGHT, x 0 puts the panel flush with the right edge, and larger x
                // moves it left.
                windowParamsR.x = 0;
                windowParamsR.y = ballY;
                windowParamsR.type = LayoutParams.TYPE_APPLICATION_PANEL;
                windowParamsR.format = PixelFormat.RGBA_8888;
                windowParamsR.gravity = Gravity.TOP | Gravity.RIGHT;
                windowParamsR.width = FloatViewR.viewWidth;
                windowParamsR.height = FloatViewR.viewHeight;
                windowParamsR.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
        }

        wm.addView(floatViewR, windowParamsR);
    }

    /**
     * 将大悬浮窗从屏幕上移除。
     */
    public static void removeWindowR(Context context) {
        if (floatViewR != null) {
            wm.removeView(floatViewR);
            floatViewR = null;
        }
    }

}
