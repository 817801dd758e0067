/*
 * The left-side panel of the floating button. The constructor inflates its layout, records the
 * panel size in statics that FendaRaFloatManager reads for the window params, and wires five
 * buttons. The logo button closes the panel and brings the small button back. The account button
 * picks a login screen from stored login state, website and forum open their URLs in a viewer, and
 * record opens the record screen only when logged in. Message -1 on the handler slides the panel
 * until the button's x passes zero.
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

public class FloatViewL extends LinearLayout implements View.OnClickListener ,FendaRaHorizontalScrollView.OnScrollListener{
	private Context context;

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;
    
    private Typeface typeface;
    
    private LinearLayout scrollItemView;
    private FendaRaHorizontalScrollView scrollView;

    int downX = 0;
    int downY = 0;
    
    int startX = 0;
    int startY = 0;
    
    /**
     * Static, so it points at the most recently built left panel.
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
    


	public FloatViewL(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "fendara_floatwindowleft"), this);
		  view = findViewById(ResourcesUtil.getViewID(context, "windowlayoutleft"));
		  // These are the layout's declared sizes, read before any layout pass; createWindowL
		  // builds this view before its params so it can copy them.
		  viewWidth = view.getLayoutParams().width;
          viewHeight = view.getLayoutParams().height;
          
          logoButton = findViewById(ResourcesUtil.getViewID(context, "float_logo"));
          logoButton.setOnClickListener(FloatViewL.this);
          
          scrollItemView = findViewById(ResourcesUtil.getViewID(context, "floatscrollietmview"));
          scrollView = findViewById(ResourcesUtil.getViewID(context, "floatscrollview"));
          scrollView.setOnScrollListener(FloatViewL.this);

          accountButton = findViewById(ResourcesUtil.getViewID(context, "float_account"));
          accountButton.setOnClickListener(FloatViewL.this);
          
          websiteLayout = findViewById(ResourcesUtil.getViewID(context, "websitelay"));
          // Shown or hidden once here, from the manager's flags.
          if(FendaRaFloatManager.showWebSite){
        	  websiteLayout.setVisibility(View.VISIBLE);
          }else{
        	  websiteLayout.setVisibility(View.GONE);
          }
          
          websiteButton = findViewById(ResourcesUtil.getViewID(context, "float_website"));
          websiteButton.setOnClickListener(FloatViewL.this);
          
          forumLayout = findViewById(ResourcesUtil.getViewID(context, "forumlay"));
          if(FendaRaFloatManager.showForum){
        	  forumLayout.setVisibility(View.VISIBLE);
          }else{
        	  forumLayout.setVisibility(View.GONE);
          }
          
          forumButton = findViewById(ResourcesUtil.getViewID(context, "float_forum"));
          forumButton.setOnClickListener(FloatViewL.this);
          
          recordButton = findViewById(ResourcesUtil.getViewID(context, "float_recorf"));
          recordButton.setOnClickListener(FloatViewL.this);
          
          accountText = findViewById(ResourcesUtil.getViewID(context, "float_account_text"));
          websiteText = findViewById(ResourcesUtil.getViewID(context, "float_website_text"));
          forumText = findViewById(ResourcesUtil.getViewID(context, "float_forum_text"));
          recordText = findViewById(ResourcesUtil.getViewID(context, "float_recorf_text"));
          
          // Loaded from the app's assets each time a panel is built and applied to all four
          // labels.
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
			 case -1:
				 // Each step, 50 ms apart, adds 10 px to both the button's x and the panel's x.
				 // From params.x -60, the values -50 to 0 each move the panel, and 10 ends the
				 // slide.
				 FendaRaFloatManager.params.x += 10;
				   //更新悬浮球控件位置
				 if(FendaRaFloatManager.params.x <= 0 ){
					 FendaRaFloatManager.windowParamsL.x += 10;
					 FendaRaFloatManager.wm.updateViewLayout(FloatViewL.this, FendaRaFloatManager.windowParamsL);   
					 handler.sendMessageDelayed(handler.obtainMessage(-1), 50);
				 }else{
					 // The panel is removed, and only the button's visibility is restored; it is
					 // not re-added to the window.
					 FendaRaFloatManager.removeWindowL(context);
					 FendaRaFloatManager.btn_floatView.setVisibility(android.view.View.VISIBLE);
				 }
				 break;
			 }
		 }
	};

    @Override
    public void onClick(View v) {
    	if(v.getId() == logoButton.getId()){
    		 // createFloatView does nothing while isShown is still true, so the ball is re-added
    		 // only if it had been removed.
    		 FendaRaFloatManager.removeWindowL(context);
    		 FendaRaFloatManager.createFloatView(context);
    	}
    	if(v.getId() == accountButton.getId()){
			// Without platform init, only a toast appears and no screen opens.
			if (!FendaRaPlatform.isInit()) {
				FendaRaGeneraryUsing.showToast(context,
						context.getString(R.string.Initializationfailed));
			} else {
				String lastUser = FendaRaGeneraryUsing.getLastLoginUser(context);
				// A stored non-empty user leads to the guest or the regular login screen, chosen
				// by the guest flag; a null or empty one leads to new-user login. Every screen
				// opened from this panel gets the same floatinit extra.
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
					Log.e("FloatViewL", "Open website url error");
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
					Log.e("FloatViewL", "Open forum url error");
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


	/**
	 * Registered as the scroll view's listener, but the reported positions are not used.
	 */
	@Override
	public void onScroll(int scrollX) {
		
	}
}
