/*
 * Shows data usage against a user-set limit in three stacked panels (usage bar, day and month
 * charts, settings), switched by the bottom buttons through setButton. Values live in
 * TrafficAlertService: started in onCreate, bound in onResume, unbound in onPause, so mService is
 * null until the binding callback runs. A Timer thread calls updateTrafficData, which through
 * updateDisplayHandler posts refreshes to the main-thread handler; these reload values from the
 * service and reposition overlay, arrows and alert line. Touch handlers and repeat threads change
 * the shared limit, alert, usage and reset-day fields, pass text to MyTextView handlers and save
 * to the service on release.
 */
package com.brabenex.trafficalertfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Hauptansicht der App TrafficAlert
 */
public class TrafficAlert extends Activity
{
	
	//provides access to the public methods of our our bound service
    public volatile TrafficAlertService mService; 
	
	/**
	 * Set only by setButton and read by updateDisplayHandler, which after the first refresh
	 * redraws just the panel whose number is stored here.
	 */
	int screenActive=1;				// 1=Traffic Window; 2=Statistic Window; 3=Settings Window
	/**
	 * Read by updateMainDisplay and updateSettingsDisplay to choose how the height of the empty
	 * overlay image is derived from usage.
	 */
	int mode = 1;					// 0=Traffic Window von unten nach oben ; 1=von oben nach unten
	long startTime = 0;
	/**
	 * Bytes used in the current period; reloaded from the service by updateMainDisplay and
	 * updateSettingsDisplay, overwritten while the usage arrow is dragged and saved back on
	 * release.
	 */
	long trafficBytesGesamt = 0;
	/**
	 * Limit in bytes, volatile so that writes from the plus and minus repeat threads are seen by
	 * the main thread; those threads keep it between 5,000,000 and 99,000,000,000.
	 */
	volatile long maxTrafficMBs = 0;	// 1.000.000 = 1MB
	/**
	 * Alert level in bytes; once trafficBytesGesamt exceeds it, the refresh methods switch the bar
	 * image from green to red.
	 */
	long alertTrafficMBs = 0;		// 1.000.000 = 1MB
	
	//Kalender-Reset-Day im Settingsfenster
	volatile int kalenderResetDay = 1;
	int kalenderResetMonth = 1;
	
	//Daten
	AbsoluteLayout main;			//Hauptansicht
	/**
	 * All three panels cover the same 320x480 area of main; setButton decides which is visible,
	 * and the settings panel has a transparent background so it can lie over the usage panel.
	 */
	AbsoluteLayout trafficWindow;	//Traffic-Fenster
	AbsoluteLayout statisticWindow;	//Statistik-Fenster
	AbsoluteLayout settingsWindow;	//Setting-Fenster
	
	//Dialog
	AlertDialog clearWindow;

	//Farben und Bild Objekte hauptansicht
	MyTextView topTextView;
	/**
	 * Value views whose text can be set from background threads through MyTextView.writeText and
	 * is then shown by a message to the view's own handler.
	 */
	MyTextView maxTrafficTextView;
	MyTextView trafficLeftTextView;
	MyTextView trafficUsedTextView;
	MyTextView trafficTodayTextView;
	MyTextView trafficWeekTextView;
	MyTextView resetDayTextView;
	/**
	 * backgroundViewVoll shows the whole bar in green or red; backgroundViewLeer is added above it
	 * and its height is cut by the refresh methods so it hides part of the coloured bar.
	 */
	ImageView backgroundViewVoll;
	ImageView backgroundViewLeer;
	ImageView backgroundTrafficTop;
	ImageView backgroundSettingsTop;
	ImageView backgroundStatisticTop;
	ImageView daysButton;
	ImageView monthButton;
	ImageView clearButton;
	ImageButton plusButtonView;
	ImageButton minusButtonView;
	ImageButton kalenderButtonView;
	ImageView button1;
	ImageView button2;
	ImageView button3;
	ImageButton trafficPfeilView;
	ImageButton alertPfeilView;
	/**
	 * Red line with two labels marking the alert level; it follows the alert arrow while dragging
	 * and is placed by updateMainDisplay and updateSettingsDisplay otherwise.
	 */
	AlertLine alertLine;
	TextView trafficLeftText;
	TextView trafficUsedText;
	TextView trafficTodayText;
	TextView trafficWeekText;
	TextView trafficLimitText;
	TextView resetDayText;
	public static final String PREFS_NAME = "TrafficAlertPrefsFile";
	ImageView backgroundViewClear;
	
	//Diagramm-Blöcke
	GradiendBlock tageBlock;
	GradiendBlock monateBlock;
	/**
	 * True while the day chart is on screen; daysButton and monthButton flip it, and clear uses it
	 * to decide whether the day list or the month list is wiped.
	 */
	boolean showDays = true;
	Animation showDaysIn;
	Animation showDaysOut;
	Animation showMonthIn;
	Animation showMonthOut;
	
	//Scrollbalken der Traffic-Balkenbilder
	int yStart = 120;
	/**
	 * yEnd minus yStart gives the 227-pixel bar height used to convert bytes to pixels in the
	 * refresh methods and pixels back to bytes while dragging the arrows.
	 */
	int yEnd = 347;
	/**
	 * Last accepted arrow position, shared by both arrows; a move that lands within one pixel of
	 * it is ignored, so tiny jitters do not recompute values.
	 */
	int altPos = 0;
	
	/**
	 * Each flag is true from a button's ACTION_DOWN until its ACTION_UP; it stops a second DOWN
	 * from starting another repeat thread, and resetting it ends the running one.
	 * updateTrafficData also skips refreshes while plus or minus is held, so a reload from the
	 * service does not overwrite the limit being edited.
	 */
	volatile boolean plusButtonPressed = false;
	volatile boolean minusButtonPressed = false;
	volatile boolean kalenderButtonPressed = false;
	
	//Ressourcen für die Traffic-Gesamt-Anzeige
	long rememberTrafficBytes = 0;
	
	//Display-Update-Vorgänge
	Handler handler;
	/**
	 * False until the first updateDisplayHandler call, which then refreshes all three panels once
	 * so the hidden panels also hold current values.
	 */
	boolean displaysUpadateAtStart = false;
	
	//Info-Button und Info-Objekt
	ImageButton infoButton;
	
	 //Timer für das Nachladen des Traffic auf dem Display-------------------------
	 Timer trafficShowTimer;
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) 
	 {
		   super.onConfigurationChanged(newConfig);
	 }
	
	 /** Defines callbacks for service binding, passed to bindService() */
	 public ServiceConnection mConnection = new ServiceConnection() 
	 {
		 // Runs on the main thread once the binding is made; because mService is volatile, the
		 // wait loop in updateTrafficData on the timer thread sees the new value and ends.
		 @Override
		 public void onServiceConnected(ComponentName className,IBinder service)
		 {
		            // Bound to TrafficAlertService, cast the IBinder and get the service instance
		            TrafficAlertService.TrafficAlertBinder binder = (TrafficAlertService.TrafficAlertBinder) service;
		            mService = binder.getService();
		 }
	
		 @Override
		 public void onServiceDisconnected(ComponentName arg0)
		 {
		            // Called when the connection to the service is lost; the null makes
		            // updateTrafficData wait again before its next refresh.
		            mService = null;
		 }
	 };
	
	
	 @Override 
	 public void onResume()
	 {
		 // Binding is made each time the activity comes to the foreground and paired with the
		 // unbind in onPause; BIND_AUTO_CREATE creates the service if it is not running.
		 super.onResume();
		    
	     // Bind to TrafficAlertService
	     bindService(new Intent(this, TrafficAlertService.class), mConnection, Context.BIND_AUTO_CREATE);
	 }
	 
	 @Override
	 public void onPause()
	 {
		 // Removes the binding made in onResume, so each resume/pause cycle holds one binding.
		 super.onPause();
	     // Unbind from the service
	     unbindService(mConnection);
	 }
	 
	 /**
     * Called when the activity is no longer visible.
     */
	 @Override
	 protected void onStop() 
	 {
		 super.onStop();
	 }    
	 
	 /**
     * Called when the activity is ending.
     */
	 @Override
	 public void onDestroy()
	 {
		 // Cancelling the timer stops further updateTrafficData runs from posting work against the
		 // views of a finished activity.
		 super.onDestroy();
		 stopTrafficShowTimer();
	 }
    
	 /** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 
		 //Den Titelbalken wegnehmen
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		    
		    //Handler für die Displayausgabe erzeugen
		    handler = new Handler();
	        
		    //Layout der Hauptansicht
	       	main = new AbsoluteLayout(this);						//Hauptlayout
	       	// The title bar is removed before setContentView, which requestWindowFeature requires;
	       	// main is a fixed 320x480 black area, every child below is placed by absolute pixel
	       	// coordinates, and later children draw above earlier ones.
	       	main.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
	       	main.setBackgroundColor(Color.argb(255, 0, 0, 0));
	       	setContentView(main);
	       	
	       	//*****************   Instanziieren und Programmierung der Objekte   *****************
	       		
	       	//Font
	       	Typeface myTypefaceArial = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
	       	
	        //Display Traffic---------------------------------------------------------------
	        
	        //Layout
	       	trafficWindow = new AbsoluteLayout(this);
	       	trafficWindow.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
	       	trafficWindow.setBackgroundColor(Color.argb(255, 0, 0, 0));
	       	main.addView(trafficWindow);    	
	       	
	       	//Balken-Hintergrundbild - grün
	       	Bitmap bmBackgroundGreen = BitmapFactory.decodeResource(getResources(),
	                R.drawable.backgrund_green);
	       	backgroundViewVoll = new ImageView(this);
	       	backgroundViewVoll.setImageBitmap(bmBackgroundGreen);
	       	backgroundViewVoll.setScaleType(ImageView.ScaleType.MATRIX);
	       	// The bar images start at y 14, so the 43-pixel top image added later covers their top
	       	// edge.
	       	backgroundViewVoll.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,14));
	       	trafficWindow.addView(backgroundViewVoll);
	       	
	       	//Balken-Hintergrundbild - transparent
	       	Bitmap bmBackgroundEmpty = BitmapFactory.decodeResource(getResources(),
                    R.drawable.backgrund_empty);
	       	// Added after the coloured bar so it draws above it; with the MATRIX scale type and no
	       	// matrix set, the bitmap is drawn unscaled from the top-left, so lowering this view's
	       	// height in the refresh methods crops it from the bottom and uncovers more of the
	       	// coloured bar.
	       	backgroundViewLeer = new ImageView(this);
	       	backgroundViewLeer.setImageBitmap(bmBackgroundEmpty);
	       	backgroundViewLeer.setScaleType(ImageView.ScaleType.MATRIX);
	       	backgroundViewLeer.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,14));
	       	trafficWindow.addView(backgroundViewLeer);
	        
	        //Überschriften
	        trafficLeftText = new TextView(this);
	        // Heading and value views come in pairs: the plain TextView holds a fixed label, and
	        // the MyTextView beside or below it holds the number written by updateTrafficText.
	        trafficLeftText.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 70, 40,37));
	        trafficLeftText.setTextColor(Color.argb(255, 255, 255, 255));
	        trafficLeftText.setTextSize(16);
	        trafficLeftText.setTypeface(myTypefaceArial, Typeface.BOLD);
	        trafficLeftText.setGravity(Gravity.CENTER);
	        trafficLeftText.setText("剩余流量:");
	        trafficWindow.addView(trafficLeftText);    
	        
	        trafficLeftTextView = new MyTextView(this);
	        trafficLeftTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 70, 40,70));
	        trafficLeftTextView.setTextColor(Color.argb(255, 255, 255, 255));
	        trafficLeftTextView.setTextSize(14);
	        trafficLeftTextView.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficLeftTextView.setGravity(Gravity.CENTER);
	        trafficLeftTextView.setText("");
	        trafficWindow.addView(trafficLeftTextView);
	        
	        trafficTodayText = new TextView(this);
	        trafficTodayText.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 70, 165,130));
	        trafficTodayText.setTextColor(Color.argb(255, 255, 255, 255));
	        trafficTodayText.setTextSize(12);
	        trafficTodayText.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficTodayText.setGravity(Gravity.LEFT);
	        trafficTodayText.setText("今日:");
	        trafficWindow.addView(trafficTodayText);    
	        
	        trafficTodayTextView = new MyTextView(this);
	        // The value box starts 40 pixels right of its label and is right-aligned in a box
	        // ending at x 290, so the numbers line up at the right edge.
	        trafficTodayTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(85, 70, 205,130));
	        trafficTodayTextView.setTextColor(Color.argb(255, 255, 255, 255));    
	        trafficTodayTextView.setTextSize(12);
	        trafficTodayTextView.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficTodayTextView.setGravity(Gravity.RIGHT);
	        trafficTodayTextView.setText("");
	        trafficWindow.addView(trafficTodayTextView);      
	        
	        trafficUsedText = new TextView(this);
	        trafficUsedText.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 70, 165,160));
	        trafficUsedText.setTextColor(Color.argb(255, 255, 255, 255));
	        trafficUsedText.setTextSize(12);
	        trafficUsedText.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficUsedText.setGravity(Gravity.LEFT);
	        trafficUsedText.setText("已用:");
	        trafficWindow.addView(trafficUsedText);    
	        
	        trafficUsedTextView = new MyTextView(this);
	        trafficUsedTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(85, 70, 205,160));
	        trafficUsedTextView.setTextColor(Color.argb(255, 255, 255, 255));    
	        trafficUsedTextView.setTextSize(12);
	        trafficUsedTextView.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficUsedTextView.setGravity(Gravity.RIGHT);
	        trafficUsedTextView.setText("");
	        trafficWindow.addView(trafficUsedTextView);      
	              
	        trafficWeekText = new TextView(this);
	        trafficWeekText.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 70, 165,190));
	        trafficWeekText.setTextColor(Color.argb(255, 255, 255, 255));
	        trafficWeekText.setTextSize(12);
	        trafficWeekText.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficWeekText.setGravity(Gravity.LEFT);
	        trafficWeekText.setText("最近7天:");
	        trafficWindow.addView(trafficWeekText);
	        
	        trafficWeekTextView = new MyTextView(this);
	        trafficWeekTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(85, 70, 205,190));
	        trafficWeekTextView.setTextColor(Color.argb(255, 255, 255, 255));    
	        trafficWeekTextView.setTextSize(12);
	        trafficWeekTextView.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        trafficWeekTextView.setGravity(Gravity.RIGHT);
	        trafficWeekTextView.setText("");
	        trafficWindow.addView(trafficWeekTextView); 
	        
	        //Alert-Linie
	        alertLine = new AlertLine(this);
	        // Starts at y -100, outside the panel, until the first refresh computes its real
	        // position.
	        alertLine.setLayoutParams(new AbsoluteLayout.LayoutParams(70, 60, 55,-100));
	        alertLine.setWidth(70);
	        trafficWindow.addView(alertLine);
	        
	      //Oberes Hintergrundbild Traffic-Window
		    Bitmap bmTrafficTop = BitmapFactory.decodeResource(getResources(),R.drawable.top);
		    // Added last in this panel so it draws above the bar images.
		    backgroundTrafficTop = new ImageView(this);
		    backgroundTrafficTop.setImageBitmap(bmTrafficTop);
		    backgroundTrafficTop.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 43, 0,0));
		    trafficWindow.addView(backgroundTrafficTop);        
	        	        	      
		//Statistic-Fenster erzeugen-----------------------------------------------------------------------
		    statisticWindow = new AbsoluteLayout(this);
		    statisticWindow.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
		    statisticWindow.setBackgroundColor(Color.argb(255, 0, 0, 0));
		    main.addView(statisticWindow);
	        
		    //Hintergrundbild
		    Bitmap bmBackgroundClear = BitmapFactory.decodeResource(getResources(),R.drawable.backgrund_clear);
		    backgroundViewClear = new ImageView(this);
		    backgroundViewClear.setImageBitmap(bmBackgroundClear);
		    backgroundViewClear.setScaleType(ImageView.ScaleType.MATRIX);
		    backgroundViewClear.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,14));
		    statisticWindow.addView(backgroundViewClear);
		    
	        //Diagramm-Blöcke
	        tageBlock = new GradiendBlock(this, true);
	        tageBlock.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
	        monateBlock = new GradiendBlock(this, false);
	        monateBlock.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 320,0));
	      
	        statisticWindow.addView(tageBlock);
	        statisticWindow.addView(monateBlock);
	        
	        //Oberes Hintergrundbild Statistic-Window
		    Bitmap bmStatisticTop = BitmapFactory.decodeResource(getResources(),R.drawable.top);
		    // Added after both charts so the title area stays above them while they slide.
		    backgroundStatisticTop = new ImageView(this);
		    backgroundStatisticTop.setImageBitmap(bmStatisticTop);
		    backgroundStatisticTop.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 43, 0,0));
		    statisticWindow.addView(backgroundStatisticTop);
	        
	        //Days-Button erzeugen
	        daysButton = new ImageView(this);
	        daysButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.days_button));
	        daysButton.setLayoutParams(new AbsoluteLayout.LayoutParams(55,30,20,7));
	        // Returning false leaves the event to the ImageView's own handling; an ImageView is
	        // not clickable by default, so it gets no further events of that gesture and
	        // daysButton runs once per touch-down. Repeated calls are harmless, since daysButton
	        // does nothing while the day chart is shown.
	        daysButton.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   daysButton();
	            	   return false;
	               }
	        });
	        statisticWindow.addView(daysButton);
	        
	        //Month-Button erzeugen
	        monthButton = new ImageView(this);
	        monthButton.setLayoutParams(new AbsoluteLayout.LayoutParams(55,30,245,7));
	        monthButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.month_off_button));
	        monthButton.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   monthButton();
	                   return false;
	               }
	        });
	        statisticWindow.addView(monthButton);
	        
	        //Clear-Button erzeugen
	        clearButton = new ImageView(this);
	        // Sits below the chart at y 310 and opens a confirmation dialog rather than clearing
	        // at once.
	        clearButton.setLayoutParams(new AbsoluteLayout.LayoutParams(60,27,130,310));
	        clearButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.clear_button));
	        clearButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        clearButton.setOnTouchListener(new View.OnTouchListener() 
	        {
	                public boolean onTouch(View v, MotionEvent event) 
	                {
	             	   clearButton();
	                    return false;
	                }
	        });
	        statisticWindow.addView(clearButton);
	        
	  //Settings-Fenster----------------------------------------------------------
	        settingsWindow = new AbsoluteLayout(this);
	        // Transparent background: setButton(3) shows this panel together with trafficWindow,
	        // so the arrows drawn here sit over the bar images of the usage panel.
	        settingsWindow.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
	        settingsWindow.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        main.addView(settingsWindow);
	        
	        //Überschrift - Tralffic Limit
	        trafficLimitText = new TextView(this);
	        trafficLimitText.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 70, 180,37));
	        trafficLimitText.setTextColor(Color.argb(255, 255, 255, 255));
	        trafficLimitText.setTextSize(16);
	        trafficLimitText.setTypeface(myTypefaceArial, Typeface.BOLD);
	        trafficLimitText.setGravity(Gravity.CENTER);
	        trafficLimitText.setText("流量限制:");
	        settingsWindow.addView(trafficLimitText);  
	        
	        maxTrafficTextView = new MyTextView(this);
	        maxTrafficTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(125, 70, 178,70));
	        maxTrafficTextView.setTextColor(Color.argb(255, 255, 255, 255));
	        maxTrafficTextView.setTextSize(14);
	        maxTrafficTextView.setTypeface(myTypefaceArial, Typeface.NORMAL);
	        maxTrafficTextView.setGravity(Gravity.CENTER);
	        maxTrafficTextView.setText("");
	        settingsWindow.addView(maxTrafficTextView);	        
	        
	        //Plus-Button für die Maximale Trafficanzeige
	        plusButtonView = new ImageButton(this);
	        plusButtonView.setLayoutParams(new AbsoluteLayout.LayoutParams(50, 80, 190,105));
	        plusButtonView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.plus));
	        plusButtonView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        // ImageButton is clickable, so returning false still lets the button consume the
	        // touch-down and receive the later ACTION_UP that stops the repeat thread started by
	        // plusButton.
	        plusButtonView.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   plusButtonView.requestFocus();
	            	   plusButton(event);
	            	   return false;
	               }
	        });
	        settingsWindow.addView(plusButtonView);
	        
	        //Minus-Button für die Maximale Trafficanzeige
	        minusButtonView = new ImageButton(this);
	        minusButtonView.setLayoutParams(new AbsoluteLayout.LayoutParams(50, 80, 245,105));
	        minusButtonView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.minus));
	        minusButtonView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        // Same pattern as the plus button; the ACTION_UP that reaches minusButton ends its
	        // repeat thread and saves the limit.
	        minusButtonView.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   minusButtonView.requestFocus();
	            	   minusButton(event);
	            	   return false;
	               }
	        });
	        settingsWindow.addView(minusButtonView);
	               
	        //Überschrift - Reset Day
	        resetDayText = new TextView(this);
	        resetDayText.setLayoutParams(new AbsoluteLayout.LayoutParams(120, 70, 180,192));
	        resetDayText.setTextColor(Color.argb(255, 255, 255, 255));
	        resetDayText.setTextSize(16);
	        resetDayText.setTypeface(myTypefaceArial, Typeface.BOLD);
	        resetDayText.setGravity(Gravity.CENTER);
	        resetDayText.setText("重置日期:");
	        settingsWindow.addView(resetDayText); 
	        
	        //Kalender-Button für den Reset-Tag
	        kalenderButtonView = new ImageButton(this);
	        kalenderButtonView.setLayoutParams(new AbsoluteLayout.LayoutParams(82, 140, 200,235));
	        kalenderButtonView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.kalender_button));
	        kalenderButtonView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        // Same press-and-hold pattern; kalenderButton starts a thread on touch-down that steps
	        // the reset day until release.
	        kalenderButtonView.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   kalenderButtonView.requestFocus();
	            	   kalenderButton(event);
	            	   return false;
	               }
	        });
	        settingsWindow.addView(kalenderButtonView);
	      	 
	        //Schwarze Schrift im Kalender-Button für den Reset-Tag
	        resetDayTextView = new MyTextView(this);
	        // Added after the calendar image so the day number draws on top of it, 17 pixels below
	        // the image's top.
	        resetDayTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(81, 81, 200,252));
	        resetDayTextView.setTextColor(Color.argb(255, 0, 0, 0));
	        resetDayTextView.setTextSize(25);
	        resetDayTextView.setTypeface(myTypefaceArial, Typeface.BOLD);
	        resetDayTextView.setGravity(Gravity.CENTER);
	        resetDayTextView.setText("");
	        settingsWindow.addView(resetDayTextView);  
	        
	        //Pfeile für Traffic-Bildanzeige
	        trafficPfeilView = new ImageButton(this);
	        // Usage arrow; dragging it sets the used total by hand, mapped from its y position.
	        trafficPfeilView.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 80, -5,100));
	        trafficPfeilView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.trafficpfeil));
	        trafficPfeilView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        trafficPfeilView.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   trafficPfeilView.requestFocus();
	            	   
	            	   if(event.getAction() == MotionEvent.ACTION_MOVE)
	            	   {
	            		   // 40 is half of the arrow's 80-pixel height and getY is relative to the
	            		   // view's top, so the arrow's centre follows the finger.
	            		   int newPos = trafficPfeilView.getTop()+((int)event.getY())-40;
	            			
	        			   if (Math.abs(altPos-newPos)>1)
	        			   {
	        				   altPos=newPos;
	        				   // At 95 the factor newPos-yStart+25 in the calculation below is 0,
	        				   // so the top of the range means no usage; 325 gives the factor 230.
	        				   if (newPos < 95)		   newPos = 95;
	        				   else if (newPos > 325)  newPos = 325;
	        				   trafficPfeilView.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 80, -5,newPos));
	        				   
	        				   // With a 1,000,000,000-byte limit, integer division by 227 gives
	        				   // 4,405,286 bytes per pixel, done before the multiply so the
	        				   // remainder is dropped. newPos 210 gives factor 115 and 506,607,890
	        				   // bytes; 325 gives 230 and 1,013,215,780, which the next lines cap
	        				   // at the limit; 95 gives 0, raised to 1.
	        				   trafficBytesGesamt = maxTrafficMBs/(yEnd-yStart)*(newPos-yStart+25);
	        				   if (trafficBytesGesamt <1) trafficBytesGesamt=1;
	        				   if (trafficBytesGesamt>maxTrafficMBs) trafficBytesGesamt=maxTrafficMBs;
	            			   updateTrafficText();
	        			   }
	            	   }    
	            	   
	            	   // On release the hand-set total is saved to the service and the active
	            	   // panel refreshed, which reloads the saved value.
	            	   if(event.getAction() == MotionEvent.ACTION_UP)
	            	   {
	            		   mService.saveTrafficBytesGesamt(trafficBytesGesamt);
	            		   updateDisplayHandler();
	            	   }
	   	            return false;
	               }
	        });
	        settingsWindow.addView(trafficPfeilView);
	        
	        //Pfeile für Alert-Traffic-Bildanzeige
	        alertPfeilView = new ImageButton(this);
	        alertPfeilView.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 80, 125,280));
	        alertPfeilView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.alertpfeil));
	        alertPfeilView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        alertPfeilView.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   alertPfeilView.requestFocus();
	            	   
	            	   if(event.getAction() == MotionEvent.ACTION_MOVE)
	            	   {
	            		   int newPos = alertPfeilView.getTop()+((int)event.getY())-40;
	            			
	        			   if (Math.abs(altPos-newPos)>1)
	        			   {
	        				   altPos=newPos;
	        				   // Lower bound 324 here, one less than for the usage arrow, giving a
	        				   // factor of at most 229 in the calculation below.
	        				   if (newPos < 95)		   newPos = 95;
	        				   else if (newPos > 324)  newPos = 324;
	        				   alertPfeilView.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 80, 125,newPos));
	        				   alertLine.setLayoutParams(new AbsoluteLayout.LayoutParams(70, 60, 55,newPos+12));
	        				   
	        				   // Same mapping as the usage arrow: with a 1,000,000,000-byte limit,
	        				   // newPos 277 gives 182 × 4,405,286 = 801,762,052 bytes, about 802
	        				   // MB, close to the 800 MB alert that updateSettingsDisplay turns
	        				   // into position 277.
	        				   alertTrafficMBs = maxTrafficMBs/(yEnd-yStart)*(newPos-yStart+25);
	        				   if (alertTrafficMBs <1) alertTrafficMBs=1;
	        				   if (alertTrafficMBs>maxTrafficMBs) alertTrafficMBs=maxTrafficMBs;
	        				   updateAlertTrafficText();
	            			   updateTrafficText();
	        			   }
	            	   } 
	            	   
	            	   if(event.getAction() == MotionEvent.ACTION_UP)
	            	   {
	            		   // Saving happens only on release, so while dragging only the local
	            		   // field and the views change.
	            		   mService.saveAlertTrafficBytes(alertTrafficMBs);
	            		   updateDisplayHandler();
	            	   }
	   	            return false;
	               }
	        });
	        settingsWindow.addView(alertPfeilView);
	        
	      //Oberes Hintergrundbild Settings-Window
		    Bitmap bmSettingsTop = BitmapFactory.decodeResource(getResources(),R.drawable.top);
		    backgroundSettingsTop = new ImageView(this);
		    backgroundSettingsTop.setImageBitmap(bmSettingsTop);
		    backgroundSettingsTop.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 43, 0,0));
		    settingsWindow.addView(backgroundSettingsTop);
	        	        
	        //Sichtbarkeiten festlegen
	        trafficWindow.setVisibility(View.VISIBLE);
	        statisticWindow.setVisibility(View.INVISIBLE);
	        settingsWindow.setVisibility(View.INVISIBLE);
	        
	        //Gemeinsamer Titel
	        topTextView = new MyTextView(this);
	        // Added to main after all panels, so the shared title draws over each panel's top
	        // image; setButton changes its text.
	        topTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 43, 0,0));
	        topTextView.setTextColor(Color.argb(255, 255, 255, 255));
	        topTextView.setTextSize(14);
	        topTextView.setTypeface(myTypefaceArial, Typeface.BOLD);
	        topTextView.setGravity(Gravity.CENTER);
	        topTextView.setText("流量(30天)");
	        main.addView(topTextView);
	        	       
	        //Buttons
	        button1 = new ImageView(this);
	        button1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button1_selected));
	        // The three bottom buttons, 108, 104 and 108 pixels wide, fill the 320-pixel width at
	        // y 412; each calls setButton with its panel number on touch-down, and setButton sets
	        // all three images.
	        button1.setLayoutParams(new AbsoluteLayout.LayoutParams(108,43,0,412));
	        button1.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   setButton(1);
	                   return false;
	               }
	        });
	        main.addView(button1);
	        
	        button2 = new ImageView(this);
	        button2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button2));
	        button2.setLayoutParams(new AbsoluteLayout.LayoutParams(104,43,108,412));
	        button2.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   setButton(2);
	                   return false;
	               }
	        });
	        main.addView(button2);
	        
	        button3 = new ImageView(this);
	        button3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button3));
	        button3.setLayoutParams(new AbsoluteLayout.LayoutParams(108,43,212,412));
	        button3.setOnTouchListener(new View.OnTouchListener() 
	        {
	               public boolean onTouch(View v, MotionEvent event) 
	               {
	            	   setButton(3);
	            	   return false;
	               }
	        });
	        main.addView(button3);
	        
	        //Service starten
	        //Bindung zum onResume, Entbindung onPause
			Intent myStarterIntent = new Intent(this,TrafficAlertService.class);
			// startService keeps the service running on its own, independent of the binding made
			// in onResume and dropped in onPause; the display timer is started right after, so its
			// first run comes 500 ms later.
			startService(myStarterIntent);
			
			//Traffic anzeigen
			startTrafficShowTimer();
			
			//Disclaimer
			Disclaimer disclaimer = new Disclaimer(this,this);
			// The Disclaimer window opens each time onCreate runs.
			disclaimer.openWindow();
			
			//Info-Ansicht
			infoButton = new ImageButton(this);
			infoButton.setLayoutParams(new AbsoluteLayout.LayoutParams(25, 25, 280,375));
			infoButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.info));
			infoButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
			infoButton.setAlpha(175);
			// Unlike the other controls this one uses a click listener, so showInfo runs once
			// after a completed tap; setAlpha(175) out of 255 draws the icon partly transparent.
			infoButton.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view)
				{
					showInfo();
				}
			});
			main.addView(infoButton);
	 }
	 
	 //***************    Informationen
	 public void showInfo ()
	 {
		// Opens a new Info window on each click of the info button.
		Info info = new Info(this,this);
		info.openWindow();
	 }
	 

	 //***************   days Button
	 public void daysButton ()
	 {
		 // Only acts while the month chart is shown, so touches on the already active button do
		 // nothing, not even the click sound.
		 if (showDays == false)
		 {
			 AudioManager audioManager = (AudioManager) main.getContext().getSystemService(Context.AUDIO_SERVICE);
			 audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
			      	
			 daysButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.days_button));
	    	 monthButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.month_off_button));
	  
			 showDays = true;
			 // The views jump to their final offsets first; both animations then start 320 pixels
			 // left of these, so the day chart slides in from the left to x 0 while the month
			 // chart slides from x 0 to x 320, out to the right. setFillAfter keeps the end state
			 // once the 1000 ms run finishes.
			 tageBlock.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
			 monateBlock.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 320,0));
			      	
			 showDaysIn = new TranslateAnimation(-320,0,0,0);
			 showDaysIn.setDuration(1000);
			 showDaysIn.setFillAfter(true);
			 showMonthOut = new TranslateAnimation(-320,0,0,0);
			 showMonthOut.setDuration(1000);
			 showMonthOut.setFillAfter(true);
			 monateBlock.setAnimation(showMonthOut);
			 tageBlock.setAnimation(showDaysIn);
		 }
	 }
	  
	 //***************   month Button
	 public void monthButton ()
	 {
		 // Mirror of daysButton for the month chart; it only acts while the day chart is shown.
		 if (showDays == true) 
		 {
	    	AudioManager audioManager = (AudioManager) main.getContext().getSystemService(Context.AUDIO_SERVICE);
	        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	     	
	        daysButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.days_off_button));
	     	monthButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.month_button));
	     	
			showDays = false;
			// Final offsets are set first, then both animations start 320 pixels right of them:
			// the month chart slides from x 320 to 0 and the day chart from x 0 to -320, out to
			// the left.
			tageBlock.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, -320,0));
			monateBlock.setLayoutParams(new AbsoluteLayout.LayoutParams(320, 480, 0,0));
			      	
			showDaysOut = new TranslateAnimation(320,0,0,0);
			showDaysOut.setDuration(1000);
			showDaysOut.setFillAfter(true);
			showMonthIn = new TranslateAnimation(320,0,0,0);
			showMonthIn.setDuration(1000);
			showMonthIn.setFillAfter(true);
			tageBlock.setAnimation(showDaysOut);
			monateBlock.setAnimation(showMonthIn);
	    }
	}
	
	//************    Clear Button
	public void clearButton ()
	{
		// Plays the click sound and builds a fresh confirmation dialog on each touch-down.
		AudioManager audioManager = (AudioManager)main.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    	        	
        clearWindow = new AlertDialog.Builder(this).create();
        clearWindow.setTitle(" 清除数据   ");
        clearWindow.setMessage("你确定要清除吗?");
        // The positive button wipes the list behind the chart currently shown; the negative one
        // closes the dialog without changes. setButton and setButton2 are the older AlertDialog
        // methods for these two buttons.
        clearWindow.setButton("是", new DialogInterface.OnClickListener() 
	    {
	           public void onClick(DialogInterface dialog, int which) 
	           {
	        	   //Aktionen beim ACK-Button
	        	   clear();
	           } 
	    });
        clearWindow.setButton2("否", new DialogInterface.OnClickListener() 
	    {
	           public void onClick(DialogInterface dialog, int which) 
	           {
	        	   //Aktionen beim Cancel-Button
	        	   clearWindow.cancel();
	           } 
	    });
        clearWindow.show();
	}
	
	public void clear()
	{
		if (showDays == true)
		{
			// Clears only the list behind the visible chart, then redraws it; updateTrafficText
			// follows because its today and last-seven-days figures come from the day list.
			mService.clearTagesliste();
    	   updateTageBlock();
		}
		else
		{
			mService.clearMonatsliste();
			updateMonateBlock();
		}
		updateTrafficText();
	}
	
	//Update der Blöcke
	public void updateTageBlock()
	{
		// Any exception while loading or parsing, such as a NumberFormatException from a bad
		// record, is dropped and the chart keeps its previous data, but it is still invalidated so
		// it redraws.
		try { tageBlock.setData(convertListe2ChartData (mService.loadTagesListe ())); }
 		catch (Exception e) {}
		tageBlock.invalidate();
	}
	public void updateMonateBlock()
	{
		try { monateBlock.setData(convertListe2ChartData (mService.loadMonatsListe())); }
 		catch (Exception e) {}
		monateBlock.invalidate();
	}
	
	//Fenster umschalten
	@SuppressWarnings("deprecation")
	public void setButton (int number)
	{
		// Panel 1 shows the usage figures; panel 2 loads both chart lists before showing the
		// charts; panel 3 keeps trafficWindow visible under the transparent settings panel but
		// hides its used, today and week texts, so only the remaining figure stays beside the
		// arrows. Any other number changes no panel but still plays the click and refreshes.
		switch (number)
		{
		case 1 : screenActive=1;
	    		 trafficWindow.setVisibility(View.VISIBLE);
	    		 statisticWindow.setVisibility(View.INVISIBLE);
	    		 settingsWindow.setVisibility(View.INVISIBLE);
	    		 trafficUsedText.setVisibility(View.VISIBLE);
	    		 trafficUsedTextView.setVisibility(View.VISIBLE);
	    		 trafficTodayText.setVisibility(View.VISIBLE);
	    		 trafficTodayTextView.setVisibility(View.VISIBLE);
	    		 trafficWeekText.setVisibility(View.VISIBLE);
	    		 trafficWeekTextView.setVisibility(View.VISIBLE);
	    		 topTextView.setText("流量(30天)");
	    		 button1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button1_selected));
	    		 button2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button2));
	    		 button3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button3));
	    		 
	    		 break;
		case 2 : screenActive=2;
	    		 // These loads call the service directly on the main thread; the statistic refresh
	    		 // posted at the end of this method loads the same lists again.
	    		 try { tageBlock.setData(convertListe2ChartData (mService.loadTagesListe ())); }
	    		 catch (Exception e) {}
	    		 try { monateBlock.setData(convertListe2ChartData (mService.loadMonatsListe())); }
	    		 catch (Exception e) {}
 	    		 trafficWindow.setVisibility(View.INVISIBLE);
	    		 statisticWindow.setVisibility(View.VISIBLE);
	    		 settingsWindow.setVisibility(View.INVISIBLE);
	    		 topTextView.setText("流量统计");
	    		 button1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button1));
	    		 button2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button2_selected));
	    		 button3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button3));
	    		 
	    		 break;
		case 3 : screenActive=3;
				 trafficWindow.setVisibility(View.VISIBLE);
				 statisticWindow.setVisibility(View.INVISIBLE);
				 settingsWindow.setVisibility(View.VISIBLE);
				 trafficUsedText.setVisibility(View.INVISIBLE);
				 trafficUsedTextView.setVisibility(View.INVISIBLE);
				 trafficTodayText.setVisibility(View.INVISIBLE);
				 trafficTodayTextView.setVisibility(View.INVISIBLE);
				 trafficWeekText.setVisibility(View.INVISIBLE);
				 trafficWeekTextView.setVisibility(View.INVISIBLE);
				 topTextView.setText("设置");
				 button1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button1));
				 button2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button2));
				 button3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.button3_selected));
	    		 
	    		 break;
		}
		
		AudioManager audioManager = (AudioManager) main.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
       
        // Posts a refresh for the panel just selected, or for all three if no refresh has happened
        // yet.
        updateDisplayHandler();
	}
	
	//*************   Setings speichern und plus/minus bzw. Kalender drücken für Settings------------------------------------------
	public void plusButton (final MotionEvent event)
	{
		// A press is ignored while a thread from an earlier press is still flagged, so one hold
		// never runs two threads.
		if(event.getAction() == MotionEvent.ACTION_DOWN && plusButtonPressed==false)
    	{
    		plusButtonPressed = true;
    		//entprellen auf Software-Ebene mit einem eigenen Thread
			Thread plusButtonThread = new Thread() 
			{
	    		public void run() 
	    		{
    				try 
    				{
    					// Steps come at 50 ms, then 350 ms later, then another 350 ms later, and
    					// from then on every 50 ms. The step is 1 MB for the first 100 steps, 10
    					// MB for steps 101 to 175, 100 MB for 176 to 250 and 1 GB after that;
    					// holding from 100 MB for 100 steps ends at 200 MB.
    					long step = 1000000;
    					long stepCount = 0;
				        while (plusButtonPressed)
				        {
				          	 Thread.sleep(50);
				          	 // Released while asleep: the limit is already saved, so no further step.
				          	 if (!plusButtonPressed) break;
				          	 //Traffic erhöhen
	       					 maxTrafficMBs += step;
	       					 // Once the total passes 99,000,000,000 bytes it is pinned there and
	       					 // the loop ends even if the button is still held; the flag stays true
	       					 // until ACTION_UP, so no new thread starts before then.
	       					 if (maxTrafficMBs > 99000000000L)			//Grenze bei 99GByte setzen
	       					 {
	       						 maxTrafficMBs = 99000000000L;
	       						 updateMaxTrafficText();
	       						 break;
	       					 }
	       					 // The thread never touches the view itself; updateMaxTrafficText
	       					 // stores the text and posts a message to the view's handler on the
	       					 // main thread.
	       					 updateMaxTrafficText();
	       					 
	           				 stepCount++;
	           				 //etwas Entprellen mit kleinen Delay
	           				 if (stepCount==1) Thread.sleep(300);
	           				 if (stepCount==2) Thread.sleep(300);
	           				 //Erhöhung der Schrittgröße
	           				 if (stepCount==100) step=step*10;			//10MByte
	           				 if (stepCount==175) step=step*10;			//100MByte
	           				 if (stepCount==250) step=step*10;			//1GByte
				        }
				     }
				    catch (Exception e) {}
				  }					
			};
	        plusButtonThread.start();
	    }
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		// Clearing the flag ends the thread at its next check; the limit is saved as it
    		// stands, and the refresh then reloads it from the service.
    		plusButtonPressed = false;
    		//Traffic speichern
    		mService.saveMaxTrafficBytes(maxTrafficMBs);
    		updateDisplayHandler();
    	}
	}
	
	//**********   minus Button
	public void minusButton (final MotionEvent event)
	{
		// Mirror of plusButton that lowers the limit with the same timing and step growth.
		if(event.getAction() == MotionEvent.ACTION_DOWN && minusButtonPressed==false)
    	{
    		minusButtonPressed = true;
    		//entprellen auf Software-Ebene mit einem eigenen Thread
			Thread minusButtonThread = new Thread() 
			{
	    		public void run() 
	    		{
    				try 
    				{
    					long step = 1000000;
    					long stepCount = 0;
				        while (minusButtonPressed)
				        {
				          	 Thread.sleep(50);
				          	 if (!minusButtonPressed) break;
				          	 //Traffic verringern
	       					 maxTrafficMBs -= step;
	       					 // The floor is 5,000,000 bytes. With 1 GB steps from 3,500,000,000
	       					 // the values go 2.5, 1.5 and 0.5 GB; the next step falls below 5 MB,
	       					 // is pinned at 5,000,000 and ends the loop.
	       					 if (maxTrafficMBs < 5000000)			//Grenze bei 5MB setzen
	       					 {
	       						 maxTrafficMBs = 5000000;
	       						 updateMaxTrafficText();
	       						 break;
	       					 }
	       					 updateMaxTrafficText();
	           				 stepCount++;
	           				 //etwas Entprellen mit kleinen Delay
	           				 if (stepCount==1) Thread.sleep(300);
	           				 if (stepCount==2) Thread.sleep(300);
	           				 //Erhöhung der Schrittgröße
	           				 if (stepCount==100) step=step*10;			//10MByte
	           				 if (stepCount==175) step=step*10;			//100MByte
	           				 if (stepCount==250) step=step*10;			//1GByte
				        }
				     }
				     catch (Exception e) {}
				}  
	        };
	        minusButtonThread.start();
    	}
	    else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
	    	// Same release handling as the plus button: flag cleared, limit saved, active panel
	    	// refreshed.
	    	minusButtonPressed = false;
	    	mService.saveMaxTrafficBytes(maxTrafficMBs);
	    	updateDisplayHandler();
	    }
	}
	
	//*******   Kalender
	public void kalenderButton (final MotionEvent event)
	{
    	// Holding steps the reset day upward, 0 standing for off, so a day of 0 steps to 1. The
    	// first step comes at 50 ms, the next two 350 ms apart, and then one every 200 ms.
    	if(event.getAction() == MotionEvent.ACTION_DOWN && kalenderButtonPressed==false)
    	{
    		kalenderButtonPressed = true;
    		//entprellen auf Software-Ebene mit einem eigenen Thread
			Thread kalenderButtonThread = new Thread() 
			{
	    		public void run() 
	    		{
    				try 
    				{
    					//min 1 max 31 0=OFF
					    long stepCount=0;
				        while (kalenderButtonPressed==true)
				        {
				          	 Thread.sleep(50);
				          	 if (!kalenderButtonPressed) break;
				          	 //Tag erhöhen, der heutige Tag wird übersprungen
	       					 kalenderResetDay++;
	       					 Date dt = new Date();
	       					 SimpleDateFormat df = new SimpleDateFormat("d");
	       					 
	       					 String heute = df.format(dt);
	       					 // Today's day of the month, from the "d" pattern, is skipped: if
	       					 // today is the 15th, stepping from 14 goes straight to 16. If today
	       					 // is the 31st, 30 steps to 31, is bumped to 32 and falls into the
	       					 // wrap below.
	       					 if(kalenderResetDay==Integer.parseInt(heute)) kalenderResetDay++;
	       					 // Past 31 the day wraps to 0 and the thread stops; releasing and
	       					 // pressing again continues at 1.
	       					 if (kalenderResetDay>31)
	       					 {
	       						 kalenderResetDay=0;
	       						 updateKalenderResetDayText();
	       						 break;
	       					 }
	       					 updateKalenderResetDayText();
	           				 stepCount++;
	           				 if (stepCount==1) Thread.sleep(300);
	           				 if (stepCount==2) Thread.sleep(300);
	           				 if (stepCount>2) Thread.sleep(150);
				        }
				    }
				    catch (Exception e) {}
				}					
			}; 
	       	kalenderButtonThread.start();
	    }
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		// Only the day is saved here; the thread has already pushed the new text to the view,
    		// so no refresh is posted.
    		kalenderButtonPressed = false;
    		//Daten speichern
    		mService.saveKalenderResetDay(kalenderResetDay);
	    }
	}
	
	
	/* Zurücktaste um App zu beenden
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		// Back ends the activity; every other key, such as volume, goes on to the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//********************************************************************************************
	//************************       Methoden        *********************************************
	//********************************************************************************************
	
	//Steuerung des Zeigen des Traffic---------------------------------------
	public void startTrafficShowTimer ()
	{
		// java.util.Timer runs the task on its own background thread, first after 500 ms and then
		// every 310,000 ms (5 minutes 10 seconds), so updateTrafficData can block there without
		// stalling the interface.
		trafficShowTimer = new Timer();
		trafficShowTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				updateTrafficData ();
			}

		}, 500, 310000);
	 }
	 public void stopTrafficShowTimer ()
	 {
		 // The timer is null only if onCreate did not reach startTrafficShowTimer.
		 if (trafficShowTimer!=null) trafficShowTimer.cancel();
	 }
	
	//Traffic auf dem Display Aktualisieren---------------------------------------------
	public void updateTrafficData ()
	{
		// Refreshes are skipped while plus or minus is held; the calendar button does not suspend
		// them. The wait loop polls every 500 ms on the timer thread until onServiceConnected sets
		// mService, which also holds back later timer runs.
		if (!plusButtonPressed && !minusButtonPressed)
		{
			//warten bis der Service gebunden ist
			while (mService==null)
			{
				try { 			Thread.sleep(500);} 
      			catch (InterruptedException e) 
				{ e.printStackTrace(); }
			} 
	
			updateDisplayHandler();
		}
	}
	
	//****************************************************************************************************
	//**** -->> Texte Updaten, Balken verschieben, Handler funktionen für die Displayobjekte
	//****************************************************************************************************
  
	public void updateTrafficText ()							//FLOAT
	{
		// Remaining is limit minus used with two decimals and goes negative once usage exceeds the
		// limit; used is cut to whole MB. With a 1,000,000,000-byte limit and 250,000,000 used,
		// the views show 750.0 MB and 250 MB. Each value is stored with writeText and then posted
		// to the view's handler.
		long diffBytes = maxTrafficMBs-trafficBytesGesamt;
		double f_neu = convertBytes2MBytes (diffBytes);
		trafficLeftTextView.writeText(f_neu + " MB");
		trafficLeftTextView.mHandler.sendEmptyMessage(0);
		
		int f_neu2 = (int)convertBytes2MBytes (trafficBytesGesamt);
		trafficUsedTextView.writeText(f_neu2 + " MB");
		trafficUsedTextView.mHandler.sendEmptyMessage(0);
		// The today and last-seven-days figures each load the day list from the service again.
		trafficTodayTextView.writeText(getTrafficToday()+ " MB");
		trafficTodayTextView.mHandler.sendEmptyMessage(0);
		trafficWeekTextView.writeText(getTrafficWeek() + " MB");
		trafficWeekTextView.mHandler.sendEmptyMessage(0);
	}
	
	public void updateMaxTrafficText ()
	{
		// Shown as whole MB, so 99,000,000,000 bytes reads 99000 MB. Called from the plus and
		// minus threads, so the text goes through the view's handler.
		double f_neu2 = convertBytes2MBytes (maxTrafficMBs);
		maxTrafficTextView.writeText ((int)f_neu2 + " MB");
		maxTrafficTextView.mHandler.sendEmptyMessage(0);
	}
	
	public void updateAlertTrafficText ()
	{
		// The alert line's label shows how much is left at the alert level: a 1,000,000,000-byte
		// limit with an 800,000,000-byte alert reads 200 MB. The view picks up the text when it
		// next draws.
		double f_neu2 = convertBytes2MBytes (maxTrafficMBs-alertTrafficMBs);
		alertLine.setTextString ((int)f_neu2 + " MB");
	}
	
	public void updateKalenderResetDayText ()
	{
		// Day 0 shows a fixed off label instead of a number.
		if (kalenderResetDay==0) 	resetDayTextView.writeText("关");
        else    					resetDayTextView.writeText(""+kalenderResetDay);  
        resetDayTextView.mHandler.sendEmptyMessage(0);
	}
	
	//Methode um die Liste in das Diagram Format umzuwandeln-------------------------------------
	public Vector<Integer> convertListe2ChartData (Vector <String> liste)
	{
		// Each record is split at ':'; anything other than exactly two parts yields 0, so entry i
		// of the result still matches record i and bar i of the chart. A value of 3,500,000 bytes
		// becomes 3 MB, since the cast truncates. A non-numeric value throws
		// NumberFormatException, which the chart update methods catch.
		Vector <Integer> data = new Vector <Integer>();
		for (int i=0; i<liste.size(); i++)
		{
			int zahl = 0;
 			String datenSatz = liste.elementAt(i);
 			String[] split = datenSatz.split(":");
 			if (split.length==2)
 			{
 				// Parsed as a long, like getTrafficWeek, so records above 2147483647 bytes (about
 				// 2.1 GB) reach the chart.
 				zahl =(int)(Long.parseLong(split[1])/1000000f);
 			}
 			data.addElement(zahl);
		}
		return data;
	}
	
	public int getTrafficToday ()
	{
		// Only the first record is checked, so this expects the day list to hold the most recent
		// day first, the same order the chart relies on when it colours bar 0 as today. The
		// record's key must equal today's date in yyyyMMdd form; otherwise, or for an empty, null
		// or malformed list, the result is 0.
		Vector <String> liste = mService.loadTagesListe();
		if (liste!=null && liste.size()>0)
		{
			Date dt = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			String datum = df.format(dt);
	 			
			String datenSatz = liste.elementAt(0);
  			String[] split = datenSatz.split(":");
  			String wert_datum = "";
  			int wert = 0;
 		    if (split.length==2)
 		    {
 		    	wert_datum = split [0];
     		    wert = (int)(Long.parseLong(split[1])/1000000f);		
     		  	
     		    if (wert_datum.compareTo(datum)==0)			
    			{
 				  	return wert;
    			}
    			else return 0;
 		    }
		}
		return 0;
	}
	
	public int getTrafficWeek()
	{
		// Sums at most the first seven records (indices 0 to 6), each cut to whole MB before
		// adding: seven records of 1,900,000 bytes give 7, not 13. A shorter list sums what it
		// has; an empty or null list gives 0.
		Vector <String> liste = mService.loadTagesListe();
		if (liste!=null && liste.size()>0)
		{
			int wert = 0;
			for (int i=0; i<liste.size(); i++)
 			{
 				String datenSatz = liste.elementAt(i);
 				String[] split = datenSatz.split(":");
 				int wert1 = 0; 
 				if (split.length==2)
 				{
 					wert1 = (int)(Long.parseLong(split[1])/1000000f);
 				}
 				wert = wert + wert1;
 				if (i==6) break;
 			}
			return wert;
		}
		return 0;
	}
	
	public double convertBytes2MBytes (long bytes)
	{
		// Divides as float, then rounds to hundredths: 1,234,567 bytes gives 1.234567, times 100
		// is 123.4567, rounded to 123, and 1.23 is returned.
		float f = bytes/1000000f;
		double f_neu = Math.round(f*100);
		return f_neu/100;
	}
	
	// ************************ Updates und Handler **********************************
	
	/**
	 * Beim ersten Aufruf werden alle Seitenbereiche gezeichnet, danach nur
	 * noch der gerade aktive Bereich.
	 */
	public void updateDisplayHandler ()
	{
		// Only posts runnables; the service reads and view changes happen later on the main
		// thread. It is called both from the main thread and from the timer thread.
		if (displaysUpadateAtStart==false)
		{
			updateHandler_MainDisplay ();
			updateHandler_StatisticDisplay ();
			updateHandler_SettingsDisplay ();
			displaysUpadateAtStart = true;
		}
		else
		{
			if (screenActive==1) updateHandler_MainDisplay ();
	    	if (screenActive==2) updateHandler_StatisticDisplay ();
	    	if (screenActive==3) updateHandler_SettingsDisplay();
		}
	}
		
	
	public void updateHandler_MainDisplay ()
	{
		// handler was created in onCreate on the main thread, so the runnable runs there and may
		// touch views even when this method is called from the timer thread.
		handler.post(new Runnable() 
    	{
    		public void run() 
    		{
    			updateMainDisplay();
    		}
    	});
	}
	
	public void updateHandler_StatisticDisplay ()
	{
		handler.post(new Runnable() 
    	{
    		public void run()
    		{
    			updateStatisticDisplay();
    		}
    	});
	}
		
	public void updateHandler_SettingsDisplay ()
	{
		handler.post(new Runnable() 
    	{
    		public void run()
    		{
    			updateSettingsDisplay();
    		}
    	});
	}
	
	/**
	 * Main panel refresh on the main thread: asks the service to update its count before reloading
	 * total, limit and alert level, so the bar reflects the newest usage.
	 */
	public void updateMainDisplay ()
	{
		//Traffic-Daten vom Service laden
		mService.updateTrafficBytes();
		trafficBytesGesamt = mService.loadTrafficBytesGesamt();
		maxTrafficMBs = mService.loadMaxTrafficBytes();
		alertTrafficMBs = mService.loadAlertTrafficBytes();
		
		//Farbhintergrund Ampel von grün auf rot schalten
		if (trafficBytesGesamt<=alertTrafficMBs)
		{
			// Green while usage is at or below the alert level, red above it.
			backgroundViewVoll.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.backgrund_green));
		}
		else
		{
			backgroundViewVoll.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.backgrund_red));
		}
		
		if (mode==0)
		{
			// In mode 0 the used share in pixels is itself yCut, so the overlay gets shorter as
			// usage grows.
			int yCut = (int)((double)(yEnd-yStart)/maxTrafficMBs*trafficBytesGesamt);
			if (yCut<1) yCut =1;									//mindestens 1 Pixel Höhe
			backgroundViewLeer.setLayoutParams(new AbsoluteLayout.LayoutParams(320, yEnd-yCut, 0,14));
		}
		else
		{
			// In mode 1 yCut is 227 minus the used share: a 1,000,000,000-byte limit with
			// 250,000,000 used gives 56.75, cut to 56, so yCut is 171 and the overlay is 347−171 =
			// 176 pixels high from y 14. No usage gives a 120-pixel overlay; full usage gives 0,
			// raised to 1, and a 346-pixel overlay, so the visible coloured part shrinks as usage
			// grows.
			int yCut = (yEnd-yStart)-(int)((double)(yEnd-yStart)/maxTrafficMBs*trafficBytesGesamt);
			if (yCut<1) yCut =1;
			backgroundViewLeer.setLayoutParams(new AbsoluteLayout.LayoutParams(320, yEnd-yCut, 0,14));
		}
		
		//AlertLine-Position berechnen
		int newPos = (int)((double)(yEnd-yStart)/maxTrafficMBs*alertTrafficMBs+yStart-24.0);
		// newPos is the alert's pixel share plus yStart minus 24: an 800,000,000-byte alert on a
		// 1,000,000,000-byte limit gives 181.6 + 96, cut to 277. The cap keeps it at most 322, and
		// the line is drawn 12 pixels lower.
		if (newPos>yEnd-25) newPos=yEnd-25;
		alertLine.setLayoutParams(new AbsoluteLayout.LayoutParams(70, 60, 55,newPos+12));
		
		// The texts are rewritten after the values were reloaded above, so they show the service's
		// numbers.
		updateTrafficText();
		updateAlertTrafficText();
	}
	
	public void updateStatisticDisplay ()
	{
		updateTageBlock();
		updateMonateBlock(); 
	}
	
	public void updateSettingsDisplay ()
	{
		// Reloads the same values as the main panel plus the reset day, but does not ask the
		// service to update its count first.
		trafficBytesGesamt = mService.loadTrafficBytesGesamt();
		maxTrafficMBs = mService.loadMaxTrafficBytes();
		alertTrafficMBs = mService.loadAlertTrafficBytes();
		kalenderResetDay  = mService.loadKalenderResetDay();
		
		//Farbhintergrund Ampel von grün auf rot schalten
		if (trafficBytesGesamt<=alertTrafficMBs)
		{
			backgroundViewVoll.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.backgrund_green));
		}
		else
		{
			backgroundViewVoll.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.backgrund_red));
		}
		
		//Pfeilemblem verschieben und den grünen Hintergrund beschneiden
		int yCut;
		if (mode==0)
		{
			yCut = (int)((double)(yEnd-yStart)/maxTrafficMBs*trafficBytesGesamt);
			if (yCut<1) yCut =1;
			backgroundViewLeer.setLayoutParams(new AbsoluteLayout.LayoutParams(320, yEnd-yCut, 0,14));									
		}
		else
		{
			yCut = (yEnd-yStart)-(int)((double)(yEnd-yStart)/maxTrafficMBs*trafficBytesGesamt);
			if (yCut<1) yCut =1;
			backgroundViewLeer.setLayoutParams(new AbsoluteLayout.LayoutParams(320, yEnd-yCut, 0,14));
		}
		// The usage arrow's top goes 25 pixels above yEnd−yCut: with yCut 171 it sits at y 151,
		// and dragging it there maps back through 151−120+25 = 56 to 246,696,016 bytes, close to
		// the 250,000,000 it came from.
		trafficPfeilView.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 80, -5,yEnd-yCut-25));
		
		int newPos = (int)((double)(yEnd-yStart)/maxTrafficMBs*alertTrafficMBs+yStart-24.0);
		if (newPos>yEnd-25) newPos=yEnd-25;
		alertPfeilView.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 80, 125,newPos));
		alertLine.setLayoutParams(new AbsoluteLayout.LayoutParams(70, 60, 55,newPos+12));
		
		// All four texts are rewritten so the settings panel shows the values just loaded.
		updateTrafficText();
		updateMaxTrafficText ();
		updateAlertTrafficText ();
		updateKalenderResetDayText ();
	}
	
	//**************************************************************************************
	//******************************      Innere Klassen     *******************************
	//**************************************************************************************
	
	//******************* Text in einem Handler *************************************
	//******************* klapte erst mit über View ********************************
	public class MyTextView extends TextView
	{
		/**
		 * Holds the pending text; writeText sets it from any thread and a message to mHandler
		 * copies it into the view. The starting space is what a message before any writeText would
		 * show.
		 */
		String text = " ";
		
		/**
		 * A Handler built without a looper argument attaches to the thread that creates it; every
		 * MyTextView here is built in onCreate on the main thread, so handleMessage and its
		 * setText run there. The message content is ignored and only the stored text counts, so
		 * callers call writeText before sendEmptyMessage.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				MyTextView.this.setText(text);
			}
        };
		
		public MyTextView (Context context)
		{
			super(context);
		}
		
		@Override
		protected void onDetachedFromWindow()
		{
			super.onDetachedFromWindow();
		}
		
		@Override
		protected void onWindowVisibilityChanged(int visibility)
		{
		    super.onWindowVisibilityChanged(visibility);
		}
		
		private void writeText (String t)
		{
			text = t;
		}
	}
	
	//**************** Zeichnen der AlertLine *********************
	public class AlertLine extends View 
	{
		/**
		 * Each label is drawn twice, black one pixel right and down, then in red, so the red text
		 * gets a dark edge.
		 */
		Paint tPaint;
		Paint tPaint2;
		Paint mPaint = new Paint();
		/**
		 * width starts at 0, so the line only gets length once setWidth is called, as onCreate
		 * does with 70; height 2 is the line's thickness.
		 */
		int width = 0;
		int height = 2;
		String text = " ";
		     
		public AlertLine (Context c) 
		{
			super(c);
			mPaint.setARGB(255, 255, 0, 0);
			tPaint = new Paint(); 
			tPaint.setTextSize(16);
			tPaint.setFakeBoldText(true);
			tPaint.setColor(Color.BLACK);
			tPaint.setTextAlign(Paint.Align.CENTER);
			tPaint2 = new Paint(); 
			tPaint2.setTextSize(16);
			tPaint2.setFakeBoldText(true);
			tPaint2.setColor(Color.argb(255, 217, 41, 41));
			tPaint2.setTextAlign(Paint.Align.CENTER);
		}     
		public void setWidth (int width)
		{
			this.width = width;
		}
		public void setHeight (int height)
		{
			this.height = height;
		}
		public void setTextString (String text)
		{
			this.text = text;
		}
		/**
		 * Draws a red bar 25 pixels below the view's top across width, the value text above it
		 * centred near x 35, and a fixed label below it at baseline 45, all inside the 70x60 view.
		 */
		@Override
		public void draw(Canvas canvas)
		{
			super.draw(canvas); 
	   		canvas.drawRect(0, 25, width, height+25, mPaint);
	   		canvas.drawText(text, 35, 20, tPaint);
	   		canvas.drawText(text, 34, 19, tPaint2);
	   		canvas.drawText("报警", 35, 45, tPaint);
	   		canvas.drawText("报警", 34, 44, tPaint2);
		}
	}
	
	//***** Dieser Block zeichent die Blockdaten RELATIV (auf die Größe des Blocks bezogen *********** 
	class GradiendBlock extends View 
	{
		/**
		 * Chart values in whole MB, one per bar, index 0 first; setData replaces the whole vector,
		 * and the view draws whatever it holds on its next draw.
		 */
		Vector <Integer> data = new Vector <Integer>();

		//Objekte für den Block definieren
		Paint mPaint;							//grau
		Paint mPaintBlack;						//schwarz
		Paint mPaintGreen;						//grün
        Paint mPaintScala;
        Paint mPaintScalaText;
        boolean isDays = true;
		   
		public GradiendBlock (Context c, boolean isDays)
		{
			super(c);
			this.isDays=isDays;
		}
		
		public void setData (Vector<Integer> data)
		{
			this.data = data;
		}
		
		/**
		 * Draws everything from scratch on each call: gradient background, scale labels, bars and
		 * axis text, with the paints created anew each time.
		 */
		@Override
		public void draw(Canvas canvas)
		{
			super.draw(canvas);  
			
			//Größe des Blocks definieren und im element speichern
			int blockStartX = 53;
			int blockStartY = 93;
			int chartHeight = 140;
			// blockWidth and blockHeight are right and bottom edges, not sizes: the chart area
			// spans x 53 to 291 and y 93 to 233.
			int blockWidth = blockStartX+238;
			int blockHeight = blockStartY+chartHeight;
			
			//Gradiend-Farbe setzen
			int color[] = new int[2];
			// The gradient runs from light grey at the bottom to dark grey at the top; bars are
			// formed by painting black above each value, leaving the gradient visible beneath it.
			color [0] = 0xffcccccc;
			color [1] = 0xff444444;
			@SuppressWarnings("deprecation")
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, color);
			grad.setSize(blockWidth, blockHeight);
			grad.setBounds(blockStartX, blockStartY, blockWidth, blockHeight);
			grad.draw(canvas);
			
			//Objekte für den Block definieren
	        mPaint = new Paint();
	        mPaint.setARGB(255, 160, 160, 160);
	        mPaintScala = new Paint();
	        mPaintScala.setARGB(255, 160, 160, 160);
	        mPaintScala.setTextAlign(Paint.Align.RIGHT);
	        mPaintScalaText = new Paint();
	        mPaintScalaText.setARGB(255, 210, 210, 210);
	        mPaintBlack = new Paint();
	        mPaintBlack.setARGB(255, 0, 0, 0);
	        mPaintGreen = new Paint();
	        mPaintGreen.setARGB(255, 120, 200, 120);
	        
	        //Algorithmus um die richtige Skalen-Zahlen zu finden
	        //Finde AusreißerMax im Blöck
			int mbMax = 1;
			// Every entry counts when finding the maximum. mbMax starts at 1, so an empty list
			// gives the 5 MB scale.
			for (int i=0; i<data.size(); i++) 
			{
				if (data.elementAt(i)>mbMax) mbMax=data.elementAt(i);
			}
			//Zielwerte Skalengrößen
 			int zahlen[] = {5,10,25,50,100,250,500,1000,2500,5000,10000,25000,50000,100000};
 			//Skalaunterteilungen Input, Output ist der gefundenen Maximalwort
 			int skalaMax = -1;
 			// Picks the first step strictly greater than the largest value: a maximum of 37 MB
 			// gives 50, exactly 50 gives 100, and 3200 gives 5000.
 			for (int i=0; i<zahlen.length; i++)
 			{
 				if (mbMax<zahlen[i]) 
 				{
 					skalaMax = zahlen[i];
 					break;
 				}
 			}
 			
 			//Auf Ebene der zweistelligkeit des Teilschritt-Ausgangs Balkendarstellung umstellen
 			float kleinstesTeilTextFloat=0; 
 			int kleinstesTeilTextInt=0;
 			boolean floatText = false;
			// Up to 1000 the five labels are whole MB steps of skalaMax/5, such as 10 to 50 for a
			// 50 MB scale. Above 1000 they become GB: 2500 gives steps of 0.5 shown as floats from
			// 0.5 to 2.5, while 5000 gives 1.0, which is at least 1 and so shows as whole numbers
			// 1 to 5.
			if (skalaMax<=1000)
			{
				kleinstesTeilTextInt = skalaMax/5;
			}
 			else
 			{
 				floatText = true;
 				//Skalenbeschriftung umwandeln in GByte
 				kleinstesTeilTextFloat = skalaMax/5f/1000f;
 				if (kleinstesTeilTextFloat >=1) 
 				{
 					floatText = false;
 					kleinstesTeilTextInt = (int)kleinstesTeilTextFloat;
 				}
 			}
			
			//Skalen-Zahlen
 			for (int i=1; i<=5; i++)
 			{
 				// Every scale step divides by 5 exactly, so the five labels always sit 28 pixels
 				// apart: on a 5 MB scale, 140/5×1×i gives 28, 56, up to 140 pixels above the chart
 				// bottom, with the text baseline 5 pixels lower.
 				int height = (int)((float)chartHeight/skalaMax*(skalaMax/5)*i);
 				if (floatText==true)
 				{
 					canvas.drawText(""+i*kleinstesTeilTextFloat, blockStartX-12, blockStartY+chartHeight-height+5, mPaintScala);
 				}
 				else	
 				{
 					canvas.drawText(""+kleinstesTeilTextInt*i, blockStartX-12, blockStartY+chartHeight-height+5, mPaintScala);
 				}
 			}
 			
 			//Beschriftung für Bargraph
			if ( skalaMax<=1000)
			{
				// The unit label follows the same 1000 boundary as the scale labels.
				canvas.drawText("MBytes ", 10, blockStartY-20, mPaintScalaText);
			}
			else
			{
				canvas.drawText("GBytes ", 10, blockStartY-20, mPaintScalaText);
			}
			
			
			//Anzeigen
	        if(isDays)
	        {
	        	//Linker Zeichenrand
	        	canvas.drawRect(blockStartX, blockStartY, blockStartX+6+1, blockHeight, mPaintBlack);
	    	    	
	    	    //Es sollen 30 bars abgebildet werden
	        	int chartAbstand = 8;
	    	    // Always draws 30 slots 8 pixels apart, the last ending at x 291; slots beyond the
	    	    // data get a 1-pixel bar. Each slot paints a 3-pixel black gap to its left, then
	    	    // black from the top down to the bar's top, so the gradient shows only inside the
	    	    // bar.
	    	    for (int i=0; i<30; i++)
	    	    {
	    	    	int x = blockStartX+i*chartAbstand;
	    	    	int y = blockStartY+chartHeight;
	    	    	int height = 1;
	    	    	if (i<data.size()	)
	    	    	{
	    	    		// Height is the value's share of the 140-pixel chart: 30 MB on a 50 MB
	    	    		// scale gives 84 pixels.
	    	    		height = (int)((float)chartHeight/skalaMax*data.elementAt(i));
	    	    	}
	    	    	if (height<=0) height = 1;
	    	    	canvas.drawRect(x-2-1, blockStartY, x, blockHeight, mPaintBlack);	        		
	                canvas.drawRect(x, blockStartY, x+6, y-height, mPaintBlack);			//bargraph
	                //Der Bar des heutigen Tages soll grün sein
	                if (i==0)
	                {
	                	// Bar 0 is overdrawn in solid green, the slot the chart treats as today.
	                	canvas.drawRect(x, y-height, x+6, y, mPaintGreen);					//bargraph
	                }
	                canvas.drawLine(x+2, blockStartY, x+4, blockStartY, mPaint);			//Skala
	    	    }
	    	    
	    	  //X-Achsen Beschriftung
       	    	canvas.drawText("最近30天", 127, blockStartY+chartHeight+25, mPaintScalaText);
       	    	 
       	    	//Beschriftung HEUTE
       	    	Path path = new Path();
       	    	
       	    	// Statement connecting all the points
       	    	path.moveTo(blockStartX+5, blockStartY+chartHeight+40);
       	    	// The path runs straight up along x 58 from below the chart, so the text drawn on
       	    	// it reads bottom to top beside the first bar.
       	    	path.cubicTo(blockStartX+5, blockStartY+chartHeight+10, blockStartX+5, blockStartY+chartHeight-50, blockStartX+5, blockStartY+chartHeight-90); 

       	    	Paint paint = new Paint();
       	    	paint.setStrokeWidth(1);
       	    	paint.setTextSize(12);
		    	paint.setARGB(255, 120, 200, 120);
		    	
		    	paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawTextOnPath("今日", path, 0, 0, paint);
	        }
	        else
	        {
	        	// Month chart: 12 slots 20 pixels apart with 18-pixel bars, the last ending at x
	        	// 291 like the day chart, and no bar coloured specially.
	        	int chartAbstand = 20;
	    	    for (int i=0; i<12; i++)
	    	    {
	    	    	int x = blockStartX+i*chartAbstand;
	    	    	int y = blockStartY+chartHeight;
	    	    	int height = 1;
	    	    	if (i<data.size()	)
	    	    	{
	    	    		height = (int)((float)chartHeight/skalaMax*data.elementAt(i));
	    	    	}
	    	    	if (height<=0) height = 1;
	    	    	canvas.drawRect(x-3-1, blockStartY, x, blockHeight, mPaintBlack);
	                canvas.drawRect(x, blockStartY, x+18, y-height, mPaintBlack);			//bargraph
	                canvas.drawLine(x+8, blockStartY, x+10, blockStartY, mPaint);			//Skala
	    	    }
	    	    
	    	  //X-Achsen Beschriftung
       	    	canvas.drawText("最近12个月", 122, blockStartY+chartHeight+25, mPaintScalaText);
	        }
		} 
	}    
}
