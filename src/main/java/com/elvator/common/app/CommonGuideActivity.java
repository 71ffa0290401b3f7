/*
 * Shows a full-screen guide filled from intent extras, speaks the text named by paramGuide, and
 * stores the guide's version in default shared preferences under its identity key. The static
 * callbacks map, keyed by that identity, holds a GuideCallback that is told onDismiss from the
 * speech follow-up runnable on a first-time showing; its entry is removed in onDestroy.
 */
package com.elvator.common.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.elvator.common.IdRes;
import com.elvator.common.ItemLayoutIds;
import com.elvator.common.SpeakManager;

import java.util.HashMap;

public class CommonGuideActivity extends Activity
{
	static final HashMap<String, GuideCallback> callbacks = new HashMap<String, GuideCallback>();
	
	private boolean forced;
	
	private String guideKey;
	
	String actIdentity;
	
	int actVersion;
	
	boolean firstTime;
	
	@Override
	public void finish()
	{
		super.finish();
		// Fades the guide out and gives the next screen no enter animation.
		overridePendingTransition(0, android.R.anim.fade_out);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(ItemLayoutIds.guideLayout);
        
        TextView appNameTextView = (TextView)findViewById(IdRes.appNameView);
        TextView appVerTextView = (TextView)findViewById(IdRes.appVerView);
        TextView guideTextView = (TextView)findViewById(IdRes.guideView);
        
        Intent it=getIntent();
        appNameTextView.setText(it.getStringExtra("paramAppName"));
        appVerTextView.setText(it.getStringExtra("paramAppVer"));
        guideTextView.setText(it.getStringExtra("paramActName"));
        forced=it.getBooleanExtra("paramIsForced", false);
        // Missing extras give forced false, firstTime true and actVersion -1.
        firstTime=it.getBooleanExtra("paramIsForFirTime", true);
        actIdentity=it.getStringExtra("paramActIden");
        actVersion=it.getIntExtra("paramActVer",-1);
        guideKey=it.getStringExtra("paramGuide");
    }
    
    protected void onDestroy()
    {
    	callbacks.remove(actIdentity);
    	super.onDestroy();
    }
    
    protected void onPause()
    {
    	SpeakManager.getInstance().cancelSpeech();
    	super.onPause();
    }
    
    protected void onResume()
    {
    	super.onResume();
		final SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(this);
		// A first-time guide that is not forced stores its version as soon as it resumes, so
		// closing it early by touch still leaves the version stored.
		if(!forced && firstTime)
		{
			settings.edit().putInt(actIdentity, actVersion).commit();
		}
		SpeakManager.getInstance().speakQueuedThen(guideKey, new Runnable(){

			@Override
			public void run() {
				if(firstTime)
				{
					settings.edit().putInt(actIdentity, actVersion).commit();
					GuideCallback guideCallback=callbacks.get(actIdentity);
					if(guideCallback!=null)
					{
						guideCallback.onDismiss();
					}
				}
				finish();
			}
		});
    }
    
    public boolean onTouchEvent(android.view.MotionEvent event)
    {
    	// A guide that is not forced closes on any touch; a forced one waits for the speech
    	// runnable. Either way the touch is consumed.
    	if(!forced)
    	{
    		finish();
    	}
    	return true;
    }
}
