/*
 * The right-side panel of the floating button, built like the left one but anchored to the right
 * edge. The constructor inflates the layout, stores its declared width and height in statics that
 * createWindowR reads, and wires the logo, account, website, forum and record buttons. Message 1
 * on the handler slides the panel away. Once done, it removes the panel, sets initx so the next
 * createFloatView docks the button half off the right edge, and makes the button visible.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

/**
 * 右边悬浮窗
 */
public class FloatViewR extends LinearLayout implements View.OnClickListener,FendaRaHorizontalScrollView.OnScrollListener {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;
    private Context context;
    public static final String TAG = "FloatViewR";
    
    private Typeface typeface;
    private LinearLayout scrollItemView;
    private FendaRaHorizontalScrollView scrollView;
    
    int downX = 0;
    int downY = 0;
    
    int startX = 0;
    
    /**
     * Static, so it points at the most recently built right panel.
     */
    public static View view;
    
    private ImageButton logoButton;
    
    private ImageButton accountButton;
    
    private LinearLayout websiteLayout;
    
    private ImageButton websiteButton;
    
    private LinearLayout forumLayout;
    
    private ImageButton forumButton;
    
    private ImageButton recordButton;
    
    private TextView accountText;
    
    private TextView websiteText;
    
    private TextView forumText;
    
    private TextView recordText;
    

    public FloatViewR(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "fendara_floatwindowright"), this);
       
        // 获取大悬浮窗的宽高
        view = findViewById(ResourcesUtil.getViewID(context, "windowlayoutright"));
        // Declared sizes from the layout, read before any layout pass; createWindowR copies them
        // into windowParamsR.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
       
        this.scrollItemView = findViewById(ResourcesUtil.getViewID(context, "floatscrollietmview"));
        
        scrollView = findViewById(ResourcesUtil.getViewID(context, "floatscrollview"));
        scrollView.setOnScrollListener(FloatViewR.this);
        logoButton = findViewById(ResourcesUtil.getViewID(context, "float_logo"));
        logoButton.setOnClickListener(FloatViewR.this);
        
        accountButton = findViewById(ResourcesUtil.getViewID(context, "float_account"));
        accountButton.setOnClickListener(FloatViewR.this);
        
        websiteLayout = findViewById(ResourcesUtil.getViewID(context, "websitelay"));
        // Decided once at construction. Later changes to showWebSite or showForum do not reach an
        // existing view.
        if(FendaRaFloatManager.showWebSite){
      	  websiteLayout.setVisibility(View.VISIBLE);
        }else{
      	  websiteLayout.setVisibility(View.GONE);
        }
        websiteButton = findViewById(ResourcesUtil.getViewID(context, "float_website"));
        websiteButton.setOnClickListener(FloatViewR.this);
        
        forumLayout = findViewById(ResourcesUtil.getViewID(context, "forumlay"));
        if(FendaRaFloatManager.showForum){
      	  forumLayout.setVisibility(View.VISIBLE);
        }else{
      	  forumLayout.setVisibility(View.GONE);
        }
        forumButton = findViewById(ResourcesUtil.getViewID(context, "float_forum"));
        forumButton.setOnClickListener(FloatViewR.this);
        
        recordButton = findViewById(ResourcesUtil.getViewID(context, "float_recorf"));
        recordButton.setOnClickListener(FloatViewR.this);
        
        accountText = findViewById(ResourcesUtil.getViewID(context, "float_account_text"));
        websiteText = findViewById(ResourcesUtil.getViewID(context, "float_website_text"));
        forumText = findViewById(ResourcesUtil.getViewID(context, "float_forum_text"));
        recordText = findViewById(ResourcesUtil.getViewID(context, "float_recorf_text"));
        
        // Loaded from the app's assets each time a panel is built and applied to all four labels.
        typeface = Typeface .createFromAsset(context.getAssets(), "fonts/Verdana.ttf");
        accountText.setTypeface(typeface);
        websiteText.setTypeface(typeface);
        forumText.setTypeface(typeface);
        recordText.setTypeface(typeface);
    }
    
    Handler handler = new Handler () {
		 @Override
		public void handleMessage(Message msg) {
			 switch(msg.what){
			 case 1:
				 // Slide step every 50 ms: the ball's x rises and the window's x drops by 10 px.
				 // windowParamsR uses Gravity.RIGHT, so its x counts from the right edge and
				 // lowering it moves the window right, with the ball, until the ball passes viewWidth.
				 FendaRaFloatManager.params.x += 10;
				   //更新悬浮球控件位置
				 if(FendaRaFloatManager.params.x <= FloatViewR.viewWidth ){
					 // Example: with viewWidth 300 and params.x 250, the values 260 to 300 each
					 // move the window 10 px (50 px in all), and 310 ends the slide.
					 FendaRaFloatManager.windowParamsR.x -= 10;
					 FendaRaFloatManager.wm.updateViewLayout(FloatViewR.this, FendaRaFloatManager.windowParamsR);   
					 handler.sendMessageDelayed(handler.obtainMessage(1), 50);
				 }else{
					 FendaRaFloatManager.removeWindowR(context);
					 // Docks like the countdown's landscape case: screen width minus half the
					 // button, so 1920 and 100 give 1870. It is recorded so a later
					 // createFloatView places the button here.
					 FendaRaFloatManager.initx = FendaRaFloatManager.wm.getDefaultDisplay().getWidth() - FendaRaFloatManager.btn_floatView.getWidth()/2;
					 // Only the button's visibility is restored; it is not re-added to the window.
					 FendaRaFloatManager.btn_floatView.setVisibility(android.view.View.VISIBLE);
				 }
				 break;
			 }
		 }
	};

    @Override
    public void onClick(View v) {
    	if(v.getId() == this.logoButton.getId()){
    		// The window is removed before the ball is re-added. createFloatView skips the add
    		// while isShown is true.
    		FendaRaFloatManager.removeWindowR(context);
            FendaRaFloatManager.createFloatView(context);
    	}
		if (v.getId() == accountButton.getId()) {
			// Without platform init, only a toast appears.
			if (!FendaRaPlatform.isInit()) {
				FendaRaGeneraryUsing.showToast(context,
						context.getString(R.string.Initializationfailed));
			} else {
				String lastUser = FendaRaGeneraryUsing.getLastLoginUser(context);
				// A stored non-empty user leads to the guest or the regular login screen, chosen
				// by the guest flag; a null or empty one leads to new-user login. Every screen
				// opened here gets the same floatinit extra.
				if (lastUser != null && !"".equals(lastUser)) {// 有帐户登录过的
					if(FendaRaGeneraryUsing.getGuestFlag(context)){
					Intent intent = new Intent(context,
							LoginGuestActivity.class);
					intent.putExtra("floatinit", "FloatView");
					context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,
								LoginUserActivity.class);
						intent.putExtra("floatinit", "FloatView");
						context.startActivity(intent);
					}
				} else {

					Intent intent = new Intent(context,
							LoginNewUserActivity.class);
					intent.putExtra("floatinit", "FloatView");
					context.startActivity(intent);

				}

			}
		}
		if (v.getId() == websiteButton.getId()) {
			// An empty URL makes the tap do nothing. A parse or launch failure, such as no app
			// able to view the link, is only logged.
			if (!FendaRaApi.WebSiteUrl.equals("")) {
				try {
					Uri uri = Uri.parse(FendaRaApi.WebSiteUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e("FloatViewR", "Open website url error");
				}
			}
		}
		if (v.getId() == forumButton.getId()) {
			if (!FendaRaApi.ForumUrl.equals("")) {
				try {
					Uri uri = Uri.parse(FendaRaApi.ForumUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e("FloatViewR", "Open forum url error");
				}
			}
		}
		if(v.getId() == recordButton.getId()){
			// The tap is ignored when no one is logged in.
			if (FendaRaPlatform.isLogined()) {
			Intent intent = new Intent(context,
					RecordActivity.class);
			intent.putExtra("floatinit", "FloatView");
			context.startActivity(intent);
			}
		}
    }

	@Override
	public void onScroll(int x) {
	}
}
