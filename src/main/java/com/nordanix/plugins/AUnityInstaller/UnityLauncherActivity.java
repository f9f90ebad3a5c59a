/*
 * Sets up in-app purchase and goods-delivery helpers for a Unity game and relays string commands
 * from Unity to them through a static Handler. Unity calls InCommand or BuyDynamicProduct, which
 * store arguments in static fields and post a message code; handleMessage then reads those fields,
 * calls GlucnIAP or GoodsHelper, and resets them. Because arguments travel in shared fields rather
 * than in the message, a second command of the same kind that is posted before the first is
 * handled overwrites the first one's arguments.
 */
package com.nordanix.plugins.AUnityInstaller;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.nordanix.android.glucn.WebRequest.GameSenderInterface;
import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.android.glucn._91.GlucnIAP_91;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FilenameFilter;

public class UnityLauncherActivity extends UnityPlayerActivity {
	private static String OBB_FILE_NAME = null;
	/**
	 * Product id written by the Unity-facing entry points and read, then reset, by the handler for
	 * codes 10 and 140.
	 */
	private static String m_strProduct = null;
    private static String m_strHc = "";
    private static String m_strSc = "";
    private static String m_strFriends = null;
	public static UnityLauncherActivity instance = null;

    /**
     * Gives the absolute path only when exactly one file in external storage's
     * Android/obb/<package> starts with "main" and ends with ".obb"; otherwise, including when
     * storage is not mounted, it gives null.
     */
    private String getMainExpansionFile() {
        String packageName = getPackageName();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            File mainExpFile = new File(root.toString() + "/Android/obb/" + packageName);
            File[] dirs = mainExpFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("main") && name.endsWith(".obb");
                }
            });

            // listFiles returns null when the obb directory does not exist
            if (dirs != null && dirs.length == 1) {
                return dirs[0].getAbsolutePath();
            } else if (dirs != null && dirs.length > 1) {
                mainExpFile.delete();
            }
        }

        return null;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
        try {
            // Launcher_91 chose the 91 provider before the game started: it stays, on this activity.
            if (GlucnIAP.iap instanceof GlucnIAP_91)
                GlucnIAP.mActivity = this;
            else
                GlucnIAP.Init(this, "cm");

            // Delivered goods arrive as package ids, and each id is forwarded separately to
            // Unity's GluIap object.
            GoodsHelper.Init(this, new GameSenderInterface() {
                @Override
                public void sendGoods(String[] pkgs) {
                    for (int i =0;i<pkgs.length;i++)
                    {
                        UnityPlayer.UnitySendMessage("GluIap", "GoodsComplete", pkgs[i]);
                    }

                }
            });

        }catch(Exception e){
            // Setup failures are only printed, so the activity still starts without IAP or goods
            // support.
            e.printStackTrace();
        }
	}

    // Runs the commands queued from Unity on the main thread
    public static Handler	handler = new Handler() {
        public void handleMessage(Message m)
        {
            if( 51 == m.what ) {
                GoodsHelper.Start();
             }else if( 10 == m.what ){
                // Resetting to null and empty strings keeps one purchase's values from reaching
                // the next.
                GlucnIAP.BuyProduct(m_strProduct,m_strHc,m_strSc);
                m_strProduct = null;
                m_strHc="";
                m_strSc="";
            }else if( 93 == m.what ){
                GlucnIAP.seachBuy(args);
                args="";
            }else if( 94 == m.what ){
                GlucnIAP.seachProduct();
                args="";
            }else if( 95 == m.what ){
                // The "buycall" argument is passed as the product, with an empty second value.
                GlucnIAP.BuyProduct(args,"");
                args="";
            }else if( 140 == m.what ){
                GlucnIAP.BuyProduct(m_strProduct);
                m_strProduct="";
            }else if( 150 == m.what ){
                UnityPlayer.UnitySendMessage("GluIap", "WaitBuyComplete", "");
            }
        }
    };

    /**
     * Shared argument for codes 93 to 95; it is cleared to "" after each use.
     */
    private static String args="";
    /**
     * The parameter args hides the static field, so that field has to be written as
     * UnityLauncherActivity.args below; unrecognised command strings post nothing.
     */
    public static void InCommand( String args, String args2 ) {
        if( args.equals("StartSendGoods") )
        {
            handler.obtainMessage(51).sendToTarget();
        }else if( args.equals("ReadFriendRecv") )
        {
            m_strFriends = args2;
            handler.obtainMessage(122).sendToTarget();
        }else if( args.equals("PopupFriends") )
        {
            handler.obtainMessage(123).sendToTarget();
        }else if(args.equals("seachBuy")){
            Message msg = new Message ();
            msg.what = 93;
            // Set before the message is sent so the handler sees this value when it runs.
            UnityLauncherActivity.args = args2;
            handler.sendMessage( msg );
        }else if(args.equals("seachProduct")){
            Message msg = new Message ();
            msg.what = 94;
            UnityLauncherActivity.args = args2;
            handler.sendMessage( msg );
        }else if(args.equals("buycall")){
            Message msg = new Message ();
            msg.what = 95;
            UnityLauncherActivity.args = args2;
            handler.sendMessage( msg );
        }else if(args.equals("BuyProduct")){
            m_strProduct = args2;
            handler.obtainMessage(140).sendToTarget();
        }else if(args.equals("WaitBuyComplete")){
            handler.obtainMessage(150).sendToTarget();
        }

    }
    public static void InCommand111( String args, String args2 ) {

    }

    /**
     * Entry point for a purchase with two extra strings; all three are read on the handler's
     * thread under code 10.
     */
    public static void BuyDynamicProduct( String product,String strHc,String strSc) {
        m_strProduct = product;
        m_strHc = strHc;
        m_strSc = strSc;
        handler.obtainMessage(10).sendToTarget();
    }
}
