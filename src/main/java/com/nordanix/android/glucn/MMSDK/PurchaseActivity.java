/*
 * Shows a purchase confirmation dialog and reports billing results in dialogs attached to the host
 * activity held in GlucnIAP.mActivity. onCreate asks the user to confirm, using the message from
 * GlucnIAP_MMSDK.GetMsg, and passes the choice to GlucnIAP_MMSDK. Billing results arrive later as
 * messages on the static handler. The handler calls BuyOk or BuyFail and then displays the text
 * carried in the message.
 */
package com.nordanix.android.glucn.MMSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordanix.android.glucnIAP.GlucnIAP;

public class PurchaseActivity extends Activity{
	/**
	 * Set by the constructor, so it always points at the most recently created PurchaseActivity.
	 * showDialog finishes that instance, not necessarily the one that displayed the dialog.
	 */
	public static PurchaseActivity instance = null;
	public static final int BILL_FINISH_SUCCESS = 10000;
	public static final int BILL_FINISH_FAILED = 10001;
	
	private MMSDKPurchaseListener listener;
	
	public PurchaseActivity() {
		instance = this;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("请稍后...");
		
		// The dialog belongs to the host activity, not to this one. Confirming leaves this
		// activity open, while cancelling clears the pending data and finishes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(GlucnIAP.mActivity);
		builder.setMessage(GlucnIAP_MMSDK.GetMsg());
		builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlucnIAP_MMSDK.OnClick();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlucnIAP_MMSDK.ClearData();
				dialog.dismiss();
				finish();			
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	

    public void showDialog(String title, String content) {
        try {
        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setTitle(title);
             // A null content still produces a visible dialog, with a fixed fallback text.
             builder.setMessage(content == null ? "Undefined error" : content);
             builder.setPositiveButton(
                 "关闭",
                 new DialogInterface.OnClickListener() {

                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                         instance.finish();
                     }

                 }
             );
             AlertDialog alert = builder.create();
             alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Created when the class is loaded, so it is bound to that thread's looper. Messages whose
     * what is neither result code return without showing anything. For the two result codes, obj
     * must be a String because it becomes the dialog text.
     */
    public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BILL_FINISH_SUCCESS:
	    		GlucnIAP_MMSDK.BuyOk();
				break;
			case BILL_FINISH_FAILED:
	    		GlucnIAP_MMSDK.BuyFail();
				break;
			default:
				return;
			}
			
	        AlertDialog.Builder builder = new AlertDialog.Builder(GlucnIAP.mActivity);
	        builder.setTitle("商品购买");
	        builder.setMessage((String)msg.obj);
	        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog,
	                        int whichButton) {

	                    dialog.dismiss();
	                }
	            });
	        builder.create();
	        builder.show();
			return;
		}
	};
}
