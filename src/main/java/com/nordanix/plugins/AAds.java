/*
 * Bridges a Unity game to several Android ad and reward libraries through static methods that
 * Unity calls, and sends results back with UnityPlayer.UnitySendMessage to game object names saved
 * by each init call. Ten ad slots are kept in parallel static arrays (requested size, gravity,
 * anchor slot, images, views, text overlays, active flags): slot 9 holds the TapJoy banner and
 * slots 0–8 hold custom image ads loaded by C_Init. InitAll must have run before the slot arrays
 * are read, and SetupAd, TJ_Init, C_Init and C_SetText each call it. C_ShowAd, and the TapJoy
 * handler for slot 9, end in UpdateResultsInUi, which sizes the view with GetDisplayDimension and
 * adds it and its text overlay to the window. TapJoy points go through a get, spend all, store as
 * pending, report cycle, with the pending total kept in SharedPreferences until TJ_ClearPoints
 * removes it.
 */
package com.nordanix.plugins;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAd;
import com.tapjoy.TapjoyDisplayAdSize;
import com.tapjoy.TapjoyLog;
import com.unity3d.player.UnityPlayer;
import com.wildtangent.brandboost.BrandBoost;
import com.wildtangent.brandboost.BrandBoostAPI.Position;
import com.wildtangent.brandboost.BrandBoostCallbacks;
import com.wildtangent.brandboost.GameSpecification;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Every field and method is static, so all callers in the process share one set of slots, one set
 * of Unity targets and one copy of each library handle.
 */
public class AAds {
    private static final String VERSION = "1.2.2";
    /**
     * Preference key for the running total of spent TapJoy points not yet cleared; it only grows
     * until TJ_ClearPoints removes it.
     */
    private static final String SHAREDPREF_KEY_TJ_PENDING = "tjpending";
    private static final String SHAREDPREF_NAME = "aads";
    /**
     * Unity game object names that receive callbacks; each is set by its own init call and read
     * when a message is sent, so a later init call redirects all later messages.
     */
    private static String unityGameObjectTapJoy;
    private static String unityGameObjectCustom;
    private static String unityGameObjectBrandBoost;
    private static String unityGameObjectAdColony;
    /**
     * Created on the first preference write and reused afterwards.
     */
    private static BackupManager bm;
    private static BrandBoost bb;
    /**
     * True from TJ_GetPoints until a terminating callback (failure, zero balance or spend
     * response), so only one get/spend cycle is in flight at a time.
     */
    private static boolean getPending;
    /**
     * Balance seen by getUpdatePoints, held until getSpendPointsResponse adds it to the stored
     * total.
     */
    private static int pendingNew;
    /**
     * Gates Log output and stack traces, and is passed to TapjoyLog in TJ_Init, so SetDebug must
     * run before TJ_Init to affect TapJoy logging.
     */
    private static boolean DEBUG = false;
    /**
     * Set when HideAd requests a new TapJoy banner and cleared by TJ_ShowBannerAd, so repeated
     * hides between two shows request at most one fetch.
     */
    private static boolean fetchingTJBannerAd;
    /**
     * Size sent to TapJoy before each banner fetch; TJ_SetBannerSize refetches only when a
     * different value arrives.
     */
    private static String currentAdSize = TapjoyDisplayAdSize.TJC_AD_BANNERSIZE_640X100;
    /**
     * Codes Unity passes as ad_typeface to C_SetText; any other value falls back to
     * Typeface.DEFAULT.
     */
    private static final int TYPEFACE_DEFAULT = 0;
    private static final int TYPEFACE_DEFAULT_BOLD = 1;
    private static final int TYPEFACE_MONOSPACE = 2;
    private static final int TYPEFACE_SANS_SERIF = 3;
    private static final int TYPEFACE_SERIF = 4;

    /**
     * Slot count; every per-slot array has this length and the last index (9) is reserved for
     * TapJoy.
     */
    private static final int MAX_ADS = 10;
    private static final int RESERVED_TAPJOY = MAX_ADS - 1;
    
    /**
     * Requested display width per slot; 0 means none requested and the image's own width is used.
     */
    private static int[] custom_ad_widths;
    private static int[] custom_ad_heights;
    /**
     * Android Gravity flags per slot; 0 adds no positioning flags.
     */
    private static int[] custom_ad_gravities;
    /**
     * Anchor slot per slot; -1 places the ad against the whole window, otherwise it is placed
     * inside the display box of the slot at this index.
     */
    private static int[] custom_ad_relative;
    /**
     * Text overlay per slot, created once and reused, so text set by C_SetText survives hiding and
     * showing.
     */
    private static TextView[] text_views;
    /**
     * View currently shown (or being built) per slot; null means the slot can be shown again.
     */
    private static View[] banner_views;
    /**
     * Action text from a "url|action" text file, sent to Unity when the custom ad is tapped.
     */
    private static String[] custom_action;
    /**
     * Image shown normally per slot; bitmap_images_alt holds the image shown while the ad is
     * pressed.
     */
    private static Bitmap[] bitmap_images;
    private static Bitmap[] bitmap_images_alt;
    /**
     * True once UpdateResultsInUi has added the slot to the window and false again after HideAd.
     */
    private static boolean[] ad_active;
    
    
    /**
     * The argument sets the flag, then the marker file can only turn it on, never off, so a device
     * with the file logs even when the game passes false.
     */
    public static void SetDebug(boolean enable) {
        DEBUG = enable;
        
        // activate debug with a marker file on external storage
        File sdcard = Environment.getExternalStorageDirectory();
        File debugFile = new File(sdcard.toString() + "/.gludebug");
        // The marker file's presence overrides a false argument.
        if ( debugFile != null && debugFile.exists() ) {
            DEBUG = true;
        }
        
        // Printed only when debug ended up enabled, because Log is gated on DEBUG.
        Log("AAds Version: " + VERSION);
    }
    
    private static void Log(String msg) {
        if ( DEBUG ) {
            Log.d("AAds", msg);
        }
    }
    
    /**
     * Allocates each array only when it is still null, so repeated calls from several init methods
     * keep sizes, gravities and texts set earlier. Text views are built from
     * UnityPlayer.currentActivity, so the Unity activity must exist before the first call.
     */
    private static void InitAll( ) {
    	Log("InitAll()");
    	
    	if ( custom_ad_widths == null ) {
    		custom_ad_widths = new int[MAX_ADS];
    	}
    	
        if ( custom_ad_heights == null ) {
        	custom_ad_heights = new int[MAX_ADS];
        }
        
        if ( custom_ad_gravities == null ) {
        	custom_ad_gravities = new int[MAX_ADS];
        }
        
        // Java zero-fills new int arrays, which would anchor every slot to slot 0, so slots start
        // at -1 to mean window-relative.
        if ( custom_ad_relative == null ) {
        	custom_ad_relative = new int[MAX_ADS];
        	for ( int i = 0, l = custom_ad_relative.length; i < l; i++ ) {
        		custom_ad_relative[i] = -1;
        	}
        }
        
        if ( text_views == null ) {
            text_views = new TextView[MAX_ADS];
            for ( int i = 0, l = text_views.length; i < l; i++ ) {
            	text_views[i] = new TextView(UnityPlayer.currentActivity);
            }
        }
        
        if ( banner_views == null ) {
        	banner_views = new View[MAX_ADS];
        }
        
        if ( ad_active == null ) {
        	ad_active = new boolean[MAX_ADS];
        }
    }
    
    /**
     * Only values that look set overwrite: width, height or gravity above 0 and relative of 0 or
     * more. Passing 0 or -1 keeps the previous value, so a width, gravity or anchor set earlier
     * cannot be cleared back through this method.
     */
    public static void SetupAd( int index, int width, int height, int gravity, int relative ) {
        Log("SetupAd( " + index + ", " + width + ", " + height + ", " + gravity + ", " + relative + " )");
        
        InitAll();
        
        if ( width > 0 ) {
        	custom_ad_widths[index] = width;
        }
        
        if ( height > 0 ) {
        	custom_ad_heights[index] = height;
        }
        
        if ( gravity > 0 ) {
        	custom_ad_gravities[index] = gravity;
        }
        
        if ( relative > -1 ) {
        	custom_ad_relative[index] = relative;
        }
    }
    
    /**
     * Slot 9 counts as available once TapJoy reports display ad data; other slots once their main
     * bitmap exists, which for http images happens only after LoadBitmap's background thread
     * finishes.
     */
    public static boolean IsAdAvailable( int index ) {
        Log("IsAdAvailable( " + index  + " )");
        boolean result = true;
        
        if ( index == RESERVED_TAPJOY ) {
        	if ( TapjoyConnect.getTapjoyConnectInstance() == null || !TapjoyConnect.getTapjoyConnectInstance().didReceiveDisplayAdData() ) {
        		result = false;
        	}
        }
        else {
        	if ( bitmap_images == null || bitmap_images[index] == null ) {
        		result = false;
        	}
        }
        
        return result;
    }
    
    public static boolean IsAdActive( int index ) {
    	Log("IsAdActive( " + index + " )");

    	// False before InitAll has allocated the flags.
    	return ad_active != null && ad_active[index];
    }
    
    /**
     * Starts from the image's own size, applies any requested width or height, then clamps to the
     * screen using the original aspect ratio and integer division. Example: a 640x100 image with
     * requested width 320 and height 0 gives 320x(320*100/640)=320x50; the same image with no
     * request on a 480-wide screen gives 480x(480*100/640)=480x75.
     */
    private static int GetDisplayDimension( boolean width, int index ) {
        Log("GetDisplayDimension( " + width + ", " + index + " )");
        
        int mw = getScreenWidth();
        int mh = getScreenHeight();
        
        int new_width = GetOriginalWidth(index);
        int new_height = GetOriginalHeight(index);
        
        Log("Original Dimensions: " + new_width + "x" + new_height);
        
        // A requested size on either side replaces the natural size.
        if ( custom_ad_widths[index] != 0 || custom_ad_heights[index] != 0 ) {
            Log("Scaling ad based on custom input");
            
            // A missing side is derived from the given side with the image's aspect ratio, so
            // width 0 and height 50 on a 640x100 image gives width 50*640/100=320.
            new_width = custom_ad_widths[index] != 0 ? custom_ad_widths[index] : ((custom_ad_heights[index] * GetOriginalWidth(index)) / GetOriginalHeight(index));
            new_height = custom_ad_heights[index] != 0 ? custom_ad_heights[index] : ((custom_ad_widths[index] * GetOriginalHeight(index)) / GetOriginalWidth(index));
            
            Log("New Dimensions: " + new_width + "x" + new_height);
        }
        
        // Width is clamped first and the height is recomputed from the original image ratio, so a
        // requested aspect that differs from the image is replaced by the image's aspect here.
        if ( new_width > mw ) {
            Log("Scaling ad to fit screen width");
            
            new_height = (mw * GetOriginalHeight(index)) / GetOriginalWidth(index);
            new_width = mw;
            
            Log("New Dimensions: " + new_width + "x" + new_height);
        }
        
        // Checked after the width clamp, so an ad can be shrunk twice; the final size always fits
        // both screen dimensions when both divisions are exact.
        if ( new_height > mh ) {
            Log("Scaling ad to fit screen height");
            
            new_width = (mh * GetOriginalWidth(index)) / GetOriginalHeight(index);
            new_height = mh;
            
            Log("New Dimensions: " + new_width + "x" + new_height);
        }
        
        return width ? new_width : new_height;
    }
    
    public static int GetDisplayWidth( int index ) {
        Log("GetDisplayWidth( " + index + " )");
        
        return GetDisplayDimension(true, index);
    }
    
    public static int GetDisplayHeight( int index ) {
        Log("GetDisplayHeight( " + index + " )");

        return GetDisplayDimension(false, index);
    }
    
    /**
     * True when the computed display size differs from the image size in either dimension;
     * UpdateResultsInUi uses it to decide whether to replace the view's layout params.
     */
    public static boolean IsScaled(int index) {
        Log("IsScaled( " + index + " )");

        return !(GetDisplayWidth(index) == GetOriginalWidth(index) && GetDisplayHeight(index) == GetOriginalHeight(index));
    }
    
    public static int GetOriginalWidth( int index ) {
        Log("GetOriginalWidth( " + index + " )");
        
        // Slot 9 takes the size of the last TapJoy ad received; a custom slot without a bitmap
        // reports 1, which keeps the divisions in GetDisplayDimension from dividing by zero for
        // that slot.
        return index == RESERVED_TAPJOY ? TapjoyDisplayAd.PREVIOUS_RECEIVED_WIDTH : (bitmap_images != null && bitmap_images[index] != null ? bitmap_images[index].getWidth() : 1);
    }
    
    public static int GetOriginalHeight( int index ) {
        Log("GetOriginalHeight( " + index + " )");
        
        return index == RESERVED_TAPJOY ? TapjoyDisplayAd.PREVIOUS_RECEIVED_HEIGHT : (bitmap_images != null && bitmap_images[index] != null ? bitmap_images[index].getHeight() : 1);
    }
    
    /**
     * Tries four sources in order and moves on only when one throws, for example a
     * NullPointerException when no view has focus. A source that returns 0 without throwing is
     * accepted as is, and 0 is returned when all four fail.
     */
    private static int getScreenHeight( ) {
        Log("getScreenHeight()");
        
        int mh = 0;
        
        try {
            Log("Checking getCurrentFocus()");
            mh = UnityPlayer.currentActivity.getWindow().getCurrentFocus().getHeight();
        }
        catch ( Exception ex ) {
            if ( DEBUG ) {
                ex.printStackTrace();
            }
            
            try {
                Log("Checking getDecorView()");
                mh = UnityPlayer.currentActivity.getWindow().getDecorView().getHeight();
            }
            catch ( Exception ex2 ) {
                if ( DEBUG ) {
                    ex2.printStackTrace();
                }
                
                try {
                    Log("Checking getWindowManager().getDefaultDisplay()");
                    mh = UnityPlayer.currentActivity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
                }
                catch ( Exception ex3) {
                    if ( DEBUG ) {
                        ex3.printStackTrace();
                    }
                    
                    try {
                        Log("Checking getSystemService(WINDOW_SERVICE).getDefaultDisplay()");
                        mh = ((WindowManager)UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                    }
                    catch ( Exception ex4) {
                        if ( DEBUG ) {
                            ex4.printStackTrace();
                        }
                        Log("ERROR: Could not determine screen height");
                    }
                    
                }
            }
        }
        
        return mh;
    }
    
    /**
     * Same fallback order and rules as getScreenHeight, reading widths instead.
     */
    private static int getScreenWidth( ) {
        Log("getScreenWidth()");
        
        int mw = 0;
        
        try {
            Log("Checking getCurrentFocus()");
            mw = UnityPlayer.currentActivity.getWindow().getCurrentFocus().getWidth();
        }
        catch ( Exception ex ) {
            if ( DEBUG ) {
                ex.printStackTrace();
            }
            
            try {
                Log("Checking getDecorView()");
                mw = UnityPlayer.currentActivity.getWindow().getDecorView().getWidth();
            }
            catch ( Exception ex2 ) {
                if ( DEBUG ) {
                    ex2.printStackTrace();
                }
                
                try {
                    Log("Checking getWindowManager().getDefaultDisplay()");
                    mw = UnityPlayer.currentActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
                }
                catch ( Exception ex3) {
                    if ( DEBUG ) {
                        ex3.printStackTrace();
                    }
                    
                    try {
                        Log("Checking getSystemService(WINDOW_SERVICE).getDefaultDisplay()");
                        mw = ((WindowManager)UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                    }
                    catch ( Exception ex4) {
                        if ( DEBUG ) {
                            ex4.printStackTrace();
                        }
                        Log("ERROR: Could not determine screen width");
                    }
                    
                }
            }
        }
        
        return mw;
    }
    
    /**
     * Posted by the handler installed in TJ_Init, which is created on the UI thread, so the TapJoy
     * slot is redrawn on that thread.
     */
    static final Runnable mUpdateTJResults = new Runnable() {
        public void run() {
            UpdateResultsInUi(RESERVED_TAPJOY);
        }
    };
    
    /**
     * Must run on the UI thread because it moves views; it does nothing for a slot without a view.
     * It adds two full-window layers to the activity, first the ad and then a text box the size of
     * the ad with the slot's text view centered in it, so the text is drawn over the ad.
     */
    private static void UpdateResultsInUi( final int index ) {
    	Log("UpdateResultsInUi( " + index + " )");

    	if ( banner_views == null || banner_views[index] == null ) {
    		return;
    	}
    	
        int mw = getScreenWidth();
        int mh = getScreenHeight();
        
        // scale both width and height if necessary
        if ( IsScaled(index) ) {
            LayoutParams layoutParams = new LayoutParams( GetDisplayWidth(index), GetDisplayHeight(index) );
            banner_views[index].setLayoutParams( layoutParams );
        }
        
        Log("Removing old views");
        
        // remove from previous parents
        ViewGroup parent = (ViewGroup) banner_views[index].getParent();
        if ( parent != null ) {
            parent.removeView(banner_views[index]);
        }
        
        parent = (ViewGroup) text_views[index].getParent();
        if ( parent != null ) {
            parent.removeView(text_views[index]);
        }
        
        if ( custom_ad_relative[index] == -1 ) {
            Log("Setting up non-relative ad");
            
            // setup banner top level layout
            LinearLayout banner_layout = new LinearLayout(UnityPlayer.currentActivity);
            // The wrapper covers the whole screen so the slot's gravity can put the ad at any edge
            // or corner.
            banner_layout.setLayoutParams(new LayoutParams(mw, mh));
            banner_layout.setGravity(custom_ad_gravities[index]);
            
            banner_layout.addView(banner_views[index]);
    
            Log("Adding ad to screen");
            
            // add banner top level layout to window
            UnityPlayer.currentActivity.getWindow().addContentView(banner_layout, new LayoutParams(mw, mh));
            
            Log("Setting up text");
            
            // setup text top level layout
            banner_layout = new LinearLayout(UnityPlayer.currentActivity);
            banner_layout.setLayoutParams(new LayoutParams(mw, mh));
            banner_layout.setGravity(custom_ad_gravities[index]);
            
            // The text box has the same size and gravity as the ad, and centering inside it puts
            // the text in the middle of the ad.
            LinearLayout banner_txt_layout = new LinearLayout(UnityPlayer.currentActivity);
            banner_txt_layout.setLayoutParams(new LayoutParams(GetDisplayWidth(index), GetDisplayHeight(index)));
            banner_txt_layout.setGravity(Gravity.CENTER);
            banner_txt_layout.addView(text_views[index]);
            
            banner_layout.addView(banner_txt_layout);
            
            Log("Adding text to screen");
            
            // add text top level layout to window
            UnityPlayer.currentActivity.getWindow().addContentView(banner_layout, new LayoutParams(mw, mh));
        }
        else {
            // Two levels of gravity: the outer full-screen layout uses the anchor slot's gravity
            // to place a box the size of the anchor's display size, and this slot's gravity places
            // the ad inside that box. Example: anchor at bottom center sized 320x50 and this slot
            // with Gravity.RIGHT puts this ad at the right end of the anchor's area.
            Log("Setting up relative ad");
            
            LinearLayout banner_layout = new LinearLayout(UnityPlayer.currentActivity);
            banner_layout.setLayoutParams(new LayoutParams(mw, mh));
            banner_layout.setGravity(custom_ad_gravities[custom_ad_relative[index]]);
            
            LinearLayout top_layout = new LinearLayout(UnityPlayer.currentActivity);
            top_layout.setLayoutParams(new LayoutParams(GetDisplayWidth(custom_ad_relative[index]), GetDisplayHeight(custom_ad_relative[index])));
            top_layout.setGravity(custom_ad_gravities[index]);
            
            top_layout.addView(banner_views[index]);

            banner_layout.addView(top_layout);
            
            Log("Adding ad to screen");
            
            // add layout to window
            UnityPlayer.currentActivity.getWindow().addContentView(banner_layout, new LayoutParams(mw, mh));
            
            // The text layer repeats the same two-level nesting so the text lands exactly over the
            // ad placed above.
            banner_layout = new LinearLayout(UnityPlayer.currentActivity);
            banner_layout.setLayoutParams(new LayoutParams(mw, mh));
            banner_layout.setGravity(custom_ad_gravities[custom_ad_relative[index]]);
            
            top_layout = new LinearLayout(UnityPlayer.currentActivity);
            top_layout.setLayoutParams(new LayoutParams(GetDisplayWidth(custom_ad_relative[index]), GetDisplayHeight(custom_ad_relative[index])));
            top_layout.setGravity(custom_ad_gravities[index]);

            Log("Setting up text");

            LinearLayout banner_txt_layout = new LinearLayout(UnityPlayer.currentActivity);
            banner_txt_layout.setLayoutParams(new LayoutParams(GetDisplayWidth(index), GetDisplayHeight(index)));
            banner_txt_layout.setGravity(Gravity.CENTER);
            banner_txt_layout.addView(text_views[index]);
            
            top_layout.addView(banner_txt_layout);
            banner_layout.addView(top_layout);
            
            Log("Adding text to screen");
            
            // add text top level layout to window
            UnityPlayer.currentActivity.getWindow().addContentView(banner_layout, new LayoutParams(mw, mh));
        }
        
        // Marked active only after both layers are in the window.
        ad_active[index] = true;
    }
    
    /**
     * Removes the slot's ad and text on the UI thread and clears its view so the next show builds
     * or fetches a new one. For slot 9 it also asks TapJoy for a fresh banner unless a fetch is
     * already outstanding since the last TJ_ShowBannerAd.
     */
    public static void HideAd( final int index ) {
        Log("HideAd( " + index + " )");
        
        if ( index == RESERVED_TAPJOY && TapjoyConnect.getTapjoyConnectInstance() != null ) {
            // Undoes the showImmediately request that TJ_ShowBannerAd makes when no TapJoy ad data
            // has arrived yet.
            TapjoyConnect.getTapjoyConnectInstance().cancelShowImmediately();
        }

        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
            	if ( banner_views != null && banner_views[index] != null ) {
            		Log("Removing ad from screen");
            		
            		ViewGroup parent = (ViewGroup) banner_views[index].getParent();
            		if ( parent != null ) {
            			parent.removeView(banner_views[index]);
            		}
            		
            		// Clearing the view is what lets C_ShowAd and TJ_ShowBannerAd build the slot
            		// again; they skip slots whose view is set.
            		banner_views[index] = null;
            		
            		parent = (ViewGroup) text_views[index].getParent();
            		if ( parent != null ) {
            			parent.removeView(text_views[index]);
            		}
            		
            		ad_active[index] = false;
            	}
            	
            	if ( index == RESERVED_TAPJOY && TapjoyConnect.getTapjoyConnectInstance() != null && !fetchingTJBannerAd ) {
                    Log("Fetching new TapJoy banner ad");
                    fetchingTJBannerAd = true;
                    TapjoyConnect.getTapjoyConnectInstance().getDisplayAd();
            	}
            	
            }
        });
    }
    
    /**
     * Order matters: the Unity target and slot arrays are set up first, then a handler is
     * installed on the UI thread, then the connection is requested. Right after
     * requestTapjoyConnect the shared TapJoy instance is used to set the banner size, fetch the
     * first banner and prepare video ads.
     */
    public static void TJ_Init( String unityGameObject, String tjAppId, String tjSecretKey ) {
        Log("TJ_Init( " + unityGameObject + ", " + tjAppId + " )");
        Log("TapJoy Version: 8.2.1");
        
        // debug logging
        TapjoyLog.enableLogging(DEBUG);
        
        unityGameObjectTapJoy = unityGameObject;
        
        InitAll();
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
            	// Every message TapJoy sends to this handler, whatever its content, triggers a
            	// redraw of slot 9; UpdateResultsInUi returns early until TJ_ShowBannerAd has
            	// stored the banner view.
            	TapjoyConnect.setHandler(new Handler() { 
            		@Override
            		public void handleMessage(Message msg) {
            			post(mUpdateTJResults);
            		}
            	});
            }
        });
        
        TapjoyConnect.requestTapjoyConnect( UnityPlayer.currentActivity, tjAppId, tjSecretKey );
        
        Log("Fetching TapJoy banner ad");
        TapjoyConnect.getTapjoyConnectInstance().setBannerAdSize(currentAdSize);
        TapjoyConnect.getTapjoyConnectInstance().getDisplayAd();
        
        Log("Initializing TapJoy video ads");
        
        TapjoyConnect.getTapjoyConnectInstance().initVideoAd();
        // Keeps two videos cached after video ads are initialized.
        TapjoyConnect.getTapjoyConnectInstance().setVideoCacheCount(2);
    }
    
    public static void TJ_ActionComplete( String action ) {
        Log(" TJ_ActionComplete( " + action + " )");
        if ( TapjoyConnect.getTapjoyConnectInstance() != null ) {
            TapjoyConnect.getTapjoyConnectInstance().actionComplete(action);
        }
    }
    
    public static void TJ_ShowOffers( ) {
        // show offers
        Log("TJ_ShowOffers()");
        if ( TapjoyConnect.getTapjoyConnectInstance() != null ) {
            TapjoyConnect.getTapjoyConnectInstance().showOffers();
        }
    }
    
    /**
     * Starts a points cycle unless one is already in flight; the reply arrives at getUpdatePoints
     * or getUpdatePointsFailed, and pendingNew starts at 0 for this cycle.
     */
    public static void TJ_GetPoints( ) {
        // get points
        Log("TJ_GetPoints()");
        if ( !getPending && TapjoyConnect.getTapjoyConnectInstance() != null ) {
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints();
            getPending = true;
            pendingNew = 0;
        }
    }
    
    /**
     * Sends the whole stored total, not just the latest amount, and does not clear it; Unity must
     * call TJ_ClearPoints after crediting or the same points are reported again on the next cycle.
     */
    private static void reportPending( ) {
        Log("reportPending()");
        
        // report any pending points
        if ( UnityPlayer.currentActivity != null ) {
            SharedPreferences mPrefs = UnityPlayer.currentActivity.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
            int pending = mPrefs.getInt(SHAREDPREF_KEY_TJ_PENDING, 0);
            
            if ( pending > 0 ) {
                UnityPlayer.UnitySendMessage(unityGameObjectTapJoy, "onTapJoyPointsReceived", Integer.toString(pending));
            }
        }
    }
    
    /**
     * A zero or negative balance ends the cycle by reporting what is already stored. A positive
     * balance is spent in full so the server balance returns to zero and the amount moves into
     * local storage. Example: balance 25 with 10 stored leads to spending 25, then
     * getSpendPointsResponse stores 35 and Unity receives "35".
     */
    @SuppressWarnings("unused")
    public static void getUpdatePoints( String currencyName, int pointTotal ) {
        Log("getUpdatePoints( " + currencyName + ", " + pointTotal + " )");

        // don't bother continuing, 0 points were received
        if ( pointTotal <= 0 ) {
            reportPending();
            getPending = false;
        }
        else {
            pendingNew = pointTotal;
            
            // spend all points to reset the pot
            TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal);
        }
    }
    
    /**
     * A failed balance request still ends the cycle and re-reports any stored points.
     */
    @SuppressWarnings("unused")
    public static void getUpdatePointsFailed( String error ) {
        Log("getUpdatePointsFailed( " + error + " )");

        // request failed, report pending
        reportPending();
        getPending = false;
    }
    
    /**
     * Adds pendingNew, the balance seen in getUpdatePoints, and not this callback's pointTotal.
     * commit writes synchronously before the backup request, and the cycle ends even when no
     * activity is available to store the points.
     */
    public static void getSpendPointsResponse( String currencyName, int pointTotal ) {
        Log("getSpendPointsResponse( " + currencyName + ", " + pointTotal + " )");

        // save spent points as pending
        if ( UnityPlayer.currentActivity != null ) {
            SharedPreferences mPrefs = UnityPlayer.currentActivity.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
            Editor mEditor = mPrefs.edit();
            
            int pending = mPrefs.getInt(SHAREDPREF_KEY_TJ_PENDING, 0);
            pending += pendingNew;
            mEditor.putInt(SHAREDPREF_KEY_TJ_PENDING, pending);
            mEditor.commit();
            
            // notify backup manager of the changed preferences
            if ( bm == null ) {
                bm = new BackupManager(UnityPlayer.currentActivity);
            }
            // Asks the Android backup service to schedule a backup of the app's data so the stored
            // total can be restored.
            bm.dataChanged();
        }
        
        reportPending();
        getPending = false;
    }
    
    /**
     * A failed spend leaves the stored total unchanged; it is re-reported and the cycle ends.
     */
    public static void getSpendPointsResponseFailed( String error ) {
        Log("getSpendPointsResponseFailed( " + error + " )");

        // request failed, report pending
        reportPending();
        getPending = false;
    }
    
    /**
     * Removes the stored total; intended to follow Unity crediting a reported amount so it is not
     * sent again.
     */
    public static void TJ_ClearPoints( ) {
        Log("TJ_ClearPoints()");
        
        if ( UnityPlayer.currentActivity != null ) {
            SharedPreferences mPrefs = UnityPlayer.currentActivity.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
            Editor mEditor = mPrefs.edit();
            
            mEditor.remove(SHAREDPREF_KEY_TJ_PENDING);
            mEditor.commit();
            
            // notify backup manager of the changed preferences
            if ( bm == null ) {
                bm = new BackupManager(UnityPlayer.currentActivity);
            }
            bm.dataChanged();
        }
    }
    
    /**
     * Only requests the featured app from TapJoy; nothing here shows it or reports back to Unity.
     */
    public static void TJ_ShowFeaturedApp( ) {
        Log("TJ_ShowFeaturedApp()");
        
        if ( TapjoyConnect.getTapjoyConnectInstance() != null ) {
            Log("Fetching Featured App()");
            TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp();
        }
    }
    
    /**
     * Clears the fetch flag so the next HideAd may request a new banner. On the UI thread it acts
     * only when slot 9 has no view: without ad data it asks TapJoy to show on delivery, otherwise
     * it stores TapJoy's banner view in slot 9. Drawing it into the window happens in
     * UpdateResultsInUi when the handler from TJ_Init receives a message.
     */
    public static void TJ_ShowBannerAd( ) {
        Log("TJ_ShowBannerAd()");
        
        if ( TapjoyConnect.getTapjoyConnectInstance() != null ) {
            fetchingTJBannerAd = false;
            
            UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
                public void run() {
                    if ( banner_views != null && banner_views[RESERVED_TAPJOY] == null ) {
                        if ( !TapjoyConnect.getTapjoyConnectInstance().didReceiveDisplayAdData() ) {
                            Log("Ad not ready, will display on delivery");
                            TapjoyConnect.getTapjoyConnectInstance().showImmediately();
                        }
                        else {
                            Log("Displaying TJ banner ad");
                            banner_views[RESERVED_TAPJOY] = TapjoyConnect.getTapjoyConnectInstance().getBannerAdView();
                            TapjoyConnect.getTapjoyConnectInstance().showBannerAd();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Ignores null, empty or unchanged sizes; a new size triggers a fresh fetch but does not
     * replace a banner already in slot 9.
     */
    public static void TJ_SetBannerSize( String size ) {
        Log("TJ_SetBannerSize( " + size + " )");
        
        if ( TapjoyConnect.getTapjoyConnectInstance() != null && size != null && !size.equals("") && !size.equals(currentAdSize) ) {
            currentAdSize = size;
            TapjoyConnect.getTapjoyConnectInstance().setBannerAdSize(currentAdSize);
            Log("Fetching TapJoy banner ad");
            TapjoyConnect.getTapjoyConnectInstance().getDisplayAd();
        }
    }
    
    
    /**
     * Token and secret are written to the library's static config on the UI thread just before the
     * open request is sent, so they apply to every later placement request.
     */
    public static void PH_Init( final String playhaven_token, final String playhaven_secret ) {
        Log("PH_Init( " + playhaven_token + " )");
        Log("PlayHaven Version: " + PHConfig.sdk_version);
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
                PHConfig.token = playhaven_token;
                PHConfig.secret = playhaven_secret;
                new PHPublisherOpenRequest(UnityPlayer.currentActivity).send();
            }
        });
    }
    
    /**
     * Rejects the request when content was dismissed within the last 2000 ms. The content request
     * is built and sent on a new background thread started from the UI thread, and errors at
     * either level are only printed in debug mode, never reported to Unity.
     */
    public static void PH_ShowPlacement( final String placement ) {
        Log("PH_ShowPlacement( " + placement + " )");
        
        // fail if dismissed within last 2 seconds
        if ( PHPublisherContentRequest.didDismissContentWithin(2000L) ) {
            Log("Just dismissed a placement, rejecting new request");
            return;
        }
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
                try {
                    new Thread() {
                        public void run() {
                            try {
                                PHPublisherContentRequest request = new PHPublisherContentRequest(UnityPlayer.currentActivity, placement);
                                request.setOverlayImmediately(true);
                                request.send();
                            }
                            catch ( Exception ex2 ) {
                                if ( DEBUG ) {
                                    ex2.printStackTrace();
                                }
                            }
                        }
                   }.start();
                }
                catch ( Exception ex ) {
                    if ( DEBUG ) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
    
    
    /**
     * Configuring happens on the UI thread with the app's versionName, or "1.0.0" when the package
     * lookup throws. The reward listener forwards only successful rewards with a positive amount,
     * as "name|amount", for example "coins|5".
     */
    public static void AC_Init( String unityGameObject, final String[] ids ) {
        Log("AC_Init( " + unityGameObject + " )");
        
        if ( DEBUG ) {
            for ( int i = 0, l = ids.length; i < l; i++ ) {
                Log("ids: " + ids[i]);
            }
        }
        
        unityGameObjectAdColony = unityGameObject;
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
                String version = "1.0.0";
                
                try {
                    PackageInfo pinfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
                    version = pinfo.versionName;
                }
                catch ( Exception ex ) {
                }
                
                AdColony.configure(UnityPlayer.currentActivity, version, ids );
                AdColony.addV4VCListener( new AdColonyV4VCListener() {
                   public void onV4VCResult(boolean success, String name, int amount) {
                       Log("onV4VCResult( " + success + ", " + name + ", " + amount + " )");
                       
                       if ( UnityPlayer.currentActivity != null && success && amount > 0 ) {
                           UnityPlayer.UnitySendMessage(unityGameObjectAdColony, "onAdColonyV4VCResult", name + '|' + amount);
                       }
                   }
                });
            }
        });
    }
    
    /**
     * A null or empty zone uses the default constructor. prompt chooses offerV4VC over showV4VC,
     * and v4vc is passed unchanged to either call.
     */
    public static void AC_Show( final String zoneID, final boolean prompt, final boolean v4vc ) {
        Log("AC_Show( " + zoneID + ", " + prompt + ", " + v4vc + " )");
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
                AdColonyVideoAd ad;
                
                if ( zoneID == null || zoneID.equals("") ) {
                    ad = new AdColonyVideoAd();
                }
                else {
                	ad = new AdColonyVideoAd(zoneID);
                }
                
                if ( prompt ) {
                    ad.offerV4VC(null, v4vc);
                }
                else {
                    ad.showV4VC(null, v4vc);
                }
            }
        });
    }

    /**
     * The BrandBoost object is built on the UI thread with the device's ANDROID_ID, so bb stays
     * null and the BB_* methods do nothing until that runnable has run. Every campaign is
     * accepted, and each ready item is sent to Unity and then granted at once with itemGranted.
     */
    public static void BB_Init( String unityGameObject, final String partner_name, final String site_name, final String game_name ) {
        Log("BB_Init( " + unityGameObject + ", " + partner_name + ", " + site_name + ", " + game_name + " )");
        
        unityGameObjectBrandBoost = unityGameObject;
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
                String mDeviceId = Secure.getString(UnityPlayer.currentActivity.getContentResolver(),Secure.ANDROID_ID);
                GameSpecification gs = new GameSpecification(partner_name, site_name, game_name);
                bb = new BrandBoost(UnityPlayer.currentActivity, gs, mDeviceId, false, new BrandBoostCallbacks() {
                    public void onBrandBoostClosed( final ClosedReason reason ) {
                        Log("onBrandBoostClosed( " + reason + " )");
                    }
                    
                    public boolean onBrandBoostCampaignReady( final String promotionpath ) {
                        Log("onBrandBoostCampaignReady( " + promotionpath + " )");
                        // accept all
                        return true;
                    }
                    
                    public void onBrandBoostHoverTapped( ) {
                        Log("onBrandBoostHoverTapped()");
                    }
                    
                    public void onBrandBoostItemReady( final String itemkey ) {
                        Log("onBrandBoostItemReady( " + itemkey + " )");
                        
                        // report to Unity
                        if ( UnityPlayer.currentActivity != null ) {
                            UnityPlayer.UnitySendMessage(unityGameObjectBrandBoost, "onBrandBoostItemReady", itemkey);
                        }
                        
                        // claim the item immediately
                        bb.itemGranted(itemkey);
                    }
                });
            }
        });
    }
    
    /**
     * Only exact Gravity combinations map to compass positions, for example Gravity.BOTTOM |
     * Gravity.RIGHT becomes Southeast. Gravity.CENTER, 0 or any other value becomes Center. Auto
     * hover is then enabled at that position.
     */
    public static void BB_ShowHover( int gravity ) {
        Log("BB_ShowHover( " + gravity + " )");
        
        if ( bb != null ) {
            Position pos;
            switch ( gravity ) {
                case (Gravity.CENTER_VERTICAL | Gravity.LEFT):
                    pos = Position.West;
                    break;
                    
                case (Gravity.CENTER_VERTICAL | Gravity.RIGHT):
                    pos = Position.East;
                    break;
                    
                case (Gravity.TOP | Gravity.CENTER_HORIZONTAL):
                    pos = Position.North;
                    break;
                    
                case (Gravity.TOP | Gravity.LEFT):
                    pos = Position.Northwest;
                    break;
                    
                case (Gravity.TOP | Gravity.RIGHT):
                    pos = Position.Northeast;
                    break;
                    
                case (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL):
                    pos = Position.South;
                    break;
                    
                case (Gravity.BOTTOM | Gravity.LEFT):
                    pos = Position.Southwest;
                    break;
                    
                case (Gravity.BOTTOM | Gravity.RIGHT):
                    pos = Position.Southeast;
                    break;
                    
                default:
                    pos = Position.Center;
            }
            bb.setHoverPosition(pos);
            bb.setAutoHover(true);
        }
    }
    
    /**
     * Turns auto hover off; the position set by BB_ShowHover is left as it was.
     */
    public static void BB_HideHover( ) {
        Log("BB_HideHover()");

        if ( bb != null ) {
            bb.setAutoHover(false);
        }
    }
    
    /**
     * An item counts as available while BrandBoost returns a non-null item key.
     */
    public static boolean BB_IsItemAvailable( ) {
        Log("BB_IsItemAvailable()");

        return bb != null && bb.retrieveItemKey() != null;
    }
    
    /**
     * Launches only when an item key is pending.
     */
    public static void BB_Launch( ) {
        Log("BB_Launch()");

        if ( bb != null ) {
            String itemkey = bb.retrieveItemKey();
            
            if (itemkey != null) {
                Log("Promotion available for: " + itemkey);
                // tell BrandBoost to launch the associated promotion now
                bb.launch();
            }
        }
    }
    
    public static void BB_Shutdown( ) {
        Log("BB_Shutdown()");

        // requested shutdown
        if ( bb != null ) {
            bb.shutdown();
        }
    }
    
    /**
     * Slot 9 and indices of MAX_ADS or more are rejected before any state changes. Allocates the
     * image and action arrays on first use, then loads the main image and the pressed image for
     * the slot.
     */
    public static void C_Init( String unityGameObject, int index, String img, String img_alt ) {
        Log("C_Init( " + unityGameObject + ", " + index + ", " + img + ", " + img_alt + " )");
        
        if ( index == RESERVED_TAPJOY || index >= MAX_ADS ) {
            Log("Invalid Index: " + (index == RESERVED_TAPJOY ? "9 is reserved for TapJoy" : "Maximum is 9"));
            return;
        }
        
        // One target serves all custom slots, so the game object from the latest C_Init call
        // receives taps from every slot.
        unityGameObjectCustom = unityGameObject;
        
        InitAll();
        
        if ( bitmap_images == null ) {
            bitmap_images = new Bitmap[MAX_ADS];
        }
        
        if ( bitmap_images_alt == null ) {
            bitmap_images_alt = new Bitmap[MAX_ADS];
        }
        
        if ( custom_action == null ) {
        	custom_action = new String[MAX_ADS];
        }
        
        LoadBitmap( img, index, true );
        LoadBitmap( img_alt, index, false );
    }
    
    /**
     * An empty or null name leaves the slot's existing image unchanged. Names starting with "http"
     * download on a new thread, so the image appears later. Other names are looked up as drawable
     * resources of the app package and decoded on the caller's thread.
     */
    private static void LoadBitmap( final String image, final int index, final boolean main ) {
        Log("LoadBitmap( " + image + ", " + index + ", " + main + " )");
        
        if ( image == null || image.equals("") ) {
            return;
        }
        
        // identify if http, or drawable resource
        if ( image.startsWith("http") ) {
            try {
                new Thread() {
                    public void run() {
                        try {
                            // A URL ending in "txt" names a text file whose first line holds
                            // "image_url|action".
                            if ( image.endsWith("txt") ) {
                                Log("Checking Text File");
                                
                                URL url = new URL(image);
            
                                BufferedReader url_read = new BufferedReader(new InputStreamReader(url.openStream()));
                                String text;
                                try {
                                    text = url_read.readLine();
                                }
                                finally {
                                    url_read.close();
                                }
                                
                                Log("Got: " + text);
                                
                                // expected format: image_url|action
                                String[] text_chunks = text.split("\\|");
                                
                                // Only a line with exactly two parts is used. For example
                                // "img|buy" gives image URL "img" and action "buy", while "img|"
                                // splits to one part because Java drops trailing empty strings,
                                // and that line is skipped.
                                if ( text_chunks.length == 2 ) {
                                    // The action is stored before the download, so if the image
                                    // request then fails the slot keeps the new action but not a
                                    // new image.
                                    custom_action[index] = text_chunks[1];
                                    
                                    Log("Loading bitmap from URL");
                                    
                                    HttpURLConnection connection = (HttpURLConnection) new URL(text_chunks[0]).openConnection();
                                    InputStream is = connection.getInputStream();
                                    
                                    // main chooses between the normal image and the pressed image.
                                    if ( main ) {
                                        bitmap_images[index] = BitmapFactory.decodeStream(is);
                                    }
                                    else {
                                        bitmap_images_alt[index] = BitmapFactory.decodeStream(is);
                                    }
                                    is.close();
                                    connection.disconnect();
                                }
                            }
                            else {
                            	// Any other http name is treated as a direct image URL.
                            	Log("Loading bitmap from URL");
                                HttpURLConnection connection = (HttpURLConnection) new URL(image).openConnection();
                                InputStream is = connection.getInputStream();
                                
                                if ( main ) {
                                    bitmap_images[index] = BitmapFactory.decodeStream(is);
                                }
                                else {
                                    bitmap_images_alt[index] = BitmapFactory.decodeStream(is);
                                }
                                is.close();
                                connection.disconnect();
                            }
                        }
                        catch ( Exception ex ) {
                            if ( DEBUG ) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
            catch ( Exception ex ) {
                if ( DEBUG ) {
                    ex.printStackTrace();
                }
            }
        }
        else {
            // getIdentifier resolves the name against the app's drawable resources at runtime.
            Log("Decoding bitmap from drawables");
            if ( main ) {
                bitmap_images[index] = BitmapFactory.decodeResource(UnityPlayer.currentActivity.getResources(), UnityPlayer.currentActivity.getResources().getIdentifier(image, "drawable", UnityPlayer.currentActivity.getPackageName()));
            }
            else {
                bitmap_images_alt[index] = BitmapFactory.decodeResource(UnityPlayer.currentActivity.getResources(), UnityPlayer.currentActivity.getResources().getIdentifier(image, "drawable", UnityPlayer.currentActivity.getPackageName()));
            }
        }
    }
    
    /**
     * Does nothing until the main image has loaded. On the UI thread it builds a plain View with
     * the image as background, sized to the image, and draws it with UpdateResultsInUi; a slot
     * that already has a view is left as it is.
     */
    public static void C_ShowAd( final int index ) {
    	Log("C_ShowAd( " + index + " )");

    	if ( bitmap_images == null || bitmap_images[index] == null ) {
    		return;
    	}
    	
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
            public void run() {
                if ( banner_views == null || banner_views[index] == null ) {
                	Log("Creating custom ad");
                	
                    banner_views[index] = new View(UnityPlayer.currentActivity);
                    
                    // dynamic layout params
                    LayoutParams layoutParams = new LayoutParams( bitmap_images[index].getWidth(), bitmap_images[index].getHeight() );
                    banner_views[index].setLayoutParams( layoutParams );
                    
                    banner_views[index].setBackgroundDrawable( new BitmapDrawable( bitmap_images[index] ) );
                    
                    // Pressing swaps in the pressed image when one exists; releasing restores the
                    // normal image and sends Unity "index|action|x|y", for example
                    // "2|buy|15.0|7.5", with coordinates relative to the view.
                    banner_views[index].setOnTouchListener(new OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                        	if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                        	    if ( banner_views[index] != null && bitmap_images_alt[index] != null ) {
                        	        banner_views[index].setBackgroundDrawable( new BitmapDrawable( bitmap_images_alt[index] ) );
                        	    }
                        	}
                        	else if ( event.getAction() == MotionEvent.ACTION_UP ) {
                        	    if ( banner_views[index] != null && bitmap_images_alt[index] != null && bitmap_images[index] != null ) {
                                    banner_views[index].setBackgroundDrawable( new BitmapDrawable( bitmap_images[index] ) );
                        	    }
                        	    
                                if ( UnityPlayer.currentActivity != null ) {
                                    UnityPlayer.UnitySendMessage(unityGameObjectCustom, "onCustomBannerTap", String.valueOf(index) + '|' + (custom_action[index] != null ? custom_action[index] : "") + '|' + String.valueOf(event.getX()) + '|' + String.valueOf(event.getY()));
                                }
                        	}
                            // Returning true consumes ACTION_DOWN, which Android requires for this
                            // listener to receive the later ACTION_UP that sends the tap.
                            return true;
                        }
                    });
                    
                    Log("Drawing custom ad");
                    
                    // Called directly because this runnable already runs on the UI thread.
                    UpdateResultsInUi(index);
                }
            }
        });
    }
    
    /**
     * Works for any slot, including 9, because InitAll creates every text view. A size of 0 or less,
     * or a color of 0, leaves the current value. The text and style remain after HideAd.
     */
    public static void C_SetText( final int index, final String ad_text, final int ad_typeface, final int ad_style, final float ad_size, final int ad_color ) {
        Log("C_SetText( " + index + ", " + ad_text + ", " + ad_typeface + ", " + ad_style + ", " + ad_size + ", " + ad_color + " )");
        
        // Makes sure the text view exists even when no ad has been set up for the slot yet; the
        // view changes are made on the UI thread.
        InitAll();
        
        UnityPlayer.currentActivity.runOnUiThread( new Runnable() {
        	public void run() {
        	    text_views[index].setText(ad_text);
        	    
        	    // A face or style of 0 or more replaces the typeface; when both are negative the
        	    // current typeface is kept.
        	    if ( ad_typeface >= 0 || ad_style >= 0 ) {
        	    	Typeface typeface;
    	            switch ( ad_typeface ) {
    	                case TYPEFACE_DEFAULT_BOLD:
    	                    typeface = Typeface.DEFAULT_BOLD;
    	                    break;
    	                    
    	                case TYPEFACE_MONOSPACE:
    	                    typeface = Typeface.MONOSPACE;
    	                    break;
    	                    
    	                case TYPEFACE_SANS_SERIF:
    	                    typeface = Typeface.SANS_SERIF;
    	                    break;
    	                    
    	                case TYPEFACE_SERIF:
    	                    typeface = Typeface.SERIF;
    	                    break;
    	                    
    	                case TYPEFACE_DEFAULT:
    	                default:
    	                	typeface = Typeface.DEFAULT;
    	                    break;
    	            }
    	            // A positive style is applied as Typeface style flags, for example face 3 with
    	            // style 1 gives bold sans serif; style 0 or below applies the face with no
    	            // style flags.
    	            if ( ad_style > 0 ) {
    	            	text_views[index].setTypeface(typeface, ad_style);
    	            }
    	            else {
    	            	text_views[index].setTypeface(typeface);
    	            }
        	    }
        	    
        	    if ( ad_size > 0 ) {
        	    	// setTextSize with a plain float uses scaled pixel (sp) units.
        	    	text_views[index].setTextSize(ad_size);	
        	    }
        	    
        	    // 0 is the ARGB value for fully transparent, so a transparent color cannot be
        	    // chosen through this method.
        	    if ( ad_color != 0 ) {
        	        text_views[index].setTextColor(ad_color);
        	    }        	    
        	}
        });
        
    }
}
