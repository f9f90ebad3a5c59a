/*
 * Connects the game's in-app purchases to the NdCommplatform SDK and reports each outcome to the
 * Unity object GluIap as "SUCCESSFUL|product" or "CANCELED|product". Init starts the SDK and an
 * update check. The update check's callback either goes on to login or finishes the activity.
 * Products live in parallel arrays, and their last entry is a one-time unlock that is checked with
 * ndProductIsPayed. The other entries are consumables: after payment the code issues a
 * seachProduct command, which reads each owned item's remaining count and posts it as a seachBuy
 * command that consumes and credits the holdings. Every SDK result arrives later, through listener
 * callbacks.
 */
package com.nordanix.android.glucn._91;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;
import com.google.android.vending.expansion.downloader_impl.DownloaderActivity;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdProductAuthInfo;
import com.nd.commplatform.entry.NdProductOwnershipInfo;
import com.nd.commplatform.entry.NdProductUseResult;
import com.nd.commplatform.entry.NdVirtualPayResult;
import com.unity3d.player.UnityPlayer;

/**
 * Every SDK call and toast uses the static GlucnIAP.mActivity, so that activity must be set before
 * Init runs.
 */
public class GlucnIAP_91  extends GlucnIAPBase{

	
	/**
	 * Passed to NdAppInfo in Init together with appKey.
	 */
	private final int appId = 106573;                                 
	private final String appKey = "YOUR_91_APP_KEY";
	
	private final boolean  isDebug = false;
	
	
	//product list
	private String[] product_name =  new String[] { "点数包1", "点数包2", "点数包3", "点数包4", "点数包5", "点数包6" ,"龙洞",
    		"独角兽窝","可收集物品包","小丑包","巫师包" ,"公主包","永久激活游戏\""};
	
	/**
	 * Index i of product_name, product_price, product_id and const_productName describes the same
	 * item. There are 13 entries each, and the last is the one-time unlock.
	 */
	private double[] product_price = new double[] {5,10,20,50,80,100,12,18,30,60,60,100,3};
	
	/**
	 * SDK commodity ids, which BuyProduct picks by position in const_strProduct. The last id is
	 * left out of seachProduct's ownership scan.
	 */
	private String[] product_id =  new String[] {"106573-20121129-180403685-62","106573-20121129-180505498-89","106573-20121129-180600859-53","106573-20121129-180651907-60","106573-20121129-180741501-51",
			"106573-20121129-180834768-94","106573-20121129-180927972-56","106573-20121129-191843956-24","106573-20121129-192048927-11","106573-20121129-192137302-54","106573-20121129-192235319-43",
			"106573-20121129-192311303-11","106573-20121129-180151932-65"};
    //product info
	protected  final String[] const_productName = new String[] {"购买\"点数包1\"","购买\"点数包2\"","购买\"点数包3\"","购买\"点数包4\"","购买\"点数包5\"","购买\"点数包6\"","购买\"龙洞\"","购买\"独角兽窝\"",
			"购买\"可收集物品包\"","购买\"小丑包\"","购买\"巫师包\"","购买\"公主包\"","购买\"永久激活游戏\""};

	
	/**
	 * Charges for one unit of the given id through ndBuyCommodity, shown to the user under title.
	 * All follow-up happens in the listener.
	 */
	private void buy(String id,final String name,final double price,final String title,final String strProduct){
		NdCallbackListener<NdVirtualPayResult> productBuyListener = new NdCallbackListener<NdVirtualPayResult>(){  
			 
			 @Override  
			public void callback(int iRet, NdVirtualPayResult payResult){ 
				if(0 == iRet){
					// The unlock (last id) is credited at once. A consumable is credited later,
					// through the seachProduct query that reads remaining counts from the server.
					if(id.equals(product_id[product_id.length -1])){
						BuySuccess(strProduct);
					}else{
						UnityLauncherActivity.InCommand("seachProduct", "") ;
					}
					Toast.makeText(GlucnIAP.mActivity, "购买成功"+name, 
				              Toast.LENGTH_SHORT).show();
					// Sent after every successful purchase, whichever branch ran above.
					UnityLauncherActivity.InCommand("WaitBuyComplete", "") ;
				}else{
					
				// Failure handling runs only when the SDK returned no result object. The first
				// group of codes shows no toast, but every code in this branch ends with
				// BuyCancel.
				if (null == payResult){
					switch (iRet) {
					case -24003:
					case -24002:
					case -24001:
					case -6004:
					case -4004:
						break;
					case -18004://取消购买道具
						Toast.makeText(GlucnIAP.mActivity, "取消购买"+name, 
					              Toast.LENGTH_SHORT).show();
						break;
					case -18003://购买失败
						Toast.makeText(GlucnIAP.mActivity, "购买失败"+name, 
					              Toast.LENGTH_SHORT).show();
						
						break;
					default:
						Toast.makeText(GlucnIAP.mActivity, "购买失败"+name, 
					              Toast.LENGTH_SHORT).show();
						break;
					}
					BuyCancel(strProduct);
				}
			}
		}};
			   
		   
		
		// Quantity is fixed at 1, and the callback may run after this method has returned.
		NdCommplatform.getInstance().ndBuyCommodity(id, title, 1, GlucnIAP.mActivity, productBuyListener);

	}

	@Override
	public void seachBuy(String command){
		// Expects "productId,count". For example, "abc,3" splits into abc and 3 and consumes three
		// units. Input with no comma or a non-numeric count throws inside the try and is only
		// logged.
		try{
		String[] str = command.split(",");
		int count = Integer.parseInt(str[1]);
		
		seachBuy(str[0],count);
		}catch (Exception e) {
			Log.e("seachBuy ERROR", command);
		}
		
	}
	/**
	 * Consumes count units of product from the user's holdings and credits them only if the SDK
	 * reports success. Any other code is ignored.
	 */
	private void seachBuy(final String product,final int count){
	
		NdCallbackListener<NdProductUseResult> productBuyAuthListener = new NdCallbackListener<NdProductUseResult>() {
			@Override
			public void callback(int iRet, NdProductUseResult payResult) {
					if(iRet == 0){
						// The outer loop sends one BuySuccess and one toast per consumed unit, so
						// count 3 yields three SUCCESSFUL messages. The inner loop finds product's
						// position to pick the matching const_strProduct entry.
						for(int j=0;j< count;j++){
						for(int i=0;i<product_id.length;i++){
							
							if(product_id[i].equals(product)){
								BuySuccess(const_strProduct[i]);
								Toast.makeText(GlucnIAP.mActivity,const_productName[i]+ "已经到账!", 
							              Toast.LENGTH_SHORT).show();
								System.out.println("seachBuy success = " + product);
							}
						}
						}
					}
				}
			};

			
		NdCommplatform.getInstance().ndUseHolding(product, count, "", GlucnIAP.mActivity, productBuyAuthListener);
	}


	@Override
	public void seachProduct(){
		
		// Makes one asynchronous ownership query per consumable, stopping before the last id so
		// the unlock is never queried here.
		for(int i=0;i<product_id.length - 1;i++){
			seachProduct(product_id[i]);
		}
	}
	private void seachProduct(final String id){
		NdCallbackListener<NdProductOwnershipInfo> productOwnerShipListener = new NdCallbackListener<NdProductOwnershipInfo>(){  
			@Override  
			public void callback(int iRet, NdProductOwnershipInfo payResult){ 
				 
				if(iRet == 0){
					 // Only owned items with a success code produce a command, and its "id,count"
					 // text matches the format seachBuy(String) parses.
					 if (payResult.hasOwnership())
				        {
						 NdProductAuthInfo authInfo = payResult.getAuthInfo();
						  System.out.println("seachProduct = " + id  +","+ authInfo.getRemainCnt());
					     UnityLauncherActivity.InCommand("seachBuy", id + "," +authInfo.getRemainCnt()) ;
				        }
				}
				
			}};
			
	
		NdCommplatform.getInstance().ndGetUserProduct(id, GlucnIAP.mActivity, productOwnerShipListener);
	}
	/**
	 * Asks the SDK whether the unlock is already paid before charging. If it is not owned, a
	 * buycall command carrying strProduct is issued. If it is owned, the unlock is credited
	 * without a new charge.
	 */
	public void isCanBuy(String productId,final String name,final double price,final String title,final String strProduct){
		NdCallbackListener<NdProductOwnershipInfo > productBuyAuthListener = new NdCallbackListener<NdProductOwnershipInfo>() {
			@Override
			public void callback(int iRet, NdProductOwnershipInfo payResult) {
				if (iRet == 0)
		            {
		            	// When hasOwnership is false, the code goes straight to buycall. When it
		            	// is true, errorCode picks the outcome, and codes 1 and 3 only print the
		            	// description.
		            	if (payResult.hasOwnership()){
		            		int errorCode = payResult.getErrorCode();
		                	if (errorCode == 1 || errorCode == 3)
		                {
		    
		                	System.out.println("isCanBuy = error " + payResult.getErrorDesc());

		                }
		                //Not buy or expire
		                else if (errorCode == 2)
		                {
		                	
		                	
		                	//can buy
		                	System.out.println("isCanBuy  = is not buy");
		                	System.out.println("isCanBuy = Error_Product_Not_Own_Or_Expired" + payResult.getErrorDesc());
		                	UnityLauncherActivity.InCommand("buycall", strProduct) ;
		                }
		               	 else if (errorCode == 0){
		                	
		                	//already bought
		                	System.out.println("isCanBuy  = is buy ");
		                	System.out.println("isCanBuy = Error_None " + payResult.getErrorDesc());
		                	BuySuccess(strProduct);
		                	 Toast.makeText(GlucnIAP.mActivity, "已经购买"+name, 
						              Toast.LENGTH_SHORT).show();
		                }
		            	}
		            	
		            	else{
		            		System.out.println("~~~~~~isCanBuy  = is not buy ~~~~~~~~~~~~~~");
		                	System.out.println("isCanBuy = Error_None " + payResult.getErrorDesc());
		                	
		                	UnityLauncherActivity.InCommand("buycall", strProduct) ;
		            	}
		            }
			}
			};
			
		
		NdCommplatform.getInstance().ndProductIsPayed(productId, GlucnIAP.mActivity, productBuyAuthListener);
	}
	@Override
	public void BuyProduct(String strProduct){
		// Consumables go straight to buy, while the last const_strProduct entry goes through
		// isCanBuy first. The loop stops one before the end because the else branch handles that
		// entry. A name that matches nothing sends nothing.
		if(!strProduct.equals(const_strProduct[const_strProduct.length-1])){
		
		for(int i=0;i< const_strProduct.length-1;i++){
			if(strProduct.equals(const_strProduct[i])){
				buy(product_id[i], product_name[i],product_price[i], const_productName[i], strProduct);
				break;
			}
		}
		}else{
			// Indexes the local arrays with const_strProduct's last index, so both must have the
			// same length, which is 13 here.
			isCanBuy(product_id[const_strProduct.length-1], product_name[const_strProduct.length-1],product_price[const_strProduct.length-1], const_productName[const_strProduct.length-1], strProduct);
		}
	}
	
	@Override
	public void BuyProduct(String strProduct, String extra) {
		// Unlike the one-argument form, every entry goes straight to buy, including the unlock,
		// with no ownership check.
		for(int i=0;i< const_strProduct.length;i++){
			if(strProduct.equals(const_strProduct[i])){
				buy(product_id[i], product_name[i],product_price[i], const_productName[i],strProduct);
				break;
			}
		}
	}
	
	@Override
	protected void BuySuccess(String strProduct) {
		// Unity receives the status and product joined by "|", for example "SUCCESSFUL|" followed
		// by strProduct.
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "SUCCESSFUL"+ "|"+ strProduct) ;
	}

	@Override
	protected void BuyFailed(String strProduct) {
		// Failure and cancel send the same CANCELED status to Unity.
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "CANCELED"+ "|"+ strProduct) ;
	}

	@Override
	protected void BuyCancel(String strProduct) {
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "CANCELED"+ "|"+ strProduct) ;
	}

	@Override
	protected void BtnConfirm() {
		
	}

	@Override
	protected void BtnCancel() {
		
	}

	@Override
	public void Init() {
		// The SDK is initialised before the orientation call and the update check. The update
		// check's callback then drives login.
		NdAppInfo appInfo = new NdAppInfo();
		 
		 appInfo.setAppId(appId);              
		 appInfo.setAppKey(appKey);  
		 appInfo.setCtx(GlucnIAP.mActivity);

		 NdCommplatform.getInstance().initial(0, appInfo);
		 NdCommplatform.getInstance().ndSetScreenOrientation(0);
		 checkUpdate();
	}

	@Override
	public void UnInit() {
		
	}

	@Override
	public void ViewMoreGame() {
		// Opens the SDK's own platform screen over the current activity.
		NdCommplatform.getInstance().ndEnterPlatform(0, GlucnIAP.mActivity);
	}
	
	public void login(){
		 NdCommplatform.getInstance().ndLogin(GlucnIAP.mActivity,new NdMiscCallbackListener.OnLoginProcessListener(){  
                 
             @Override
             public void finishLoginProcess(int actionCode) {  
             
             // Only actionCode 0 continues, by starting DownloaderActivity. Every other code shows
             // a toast and finishes the activity.
             switch (actionCode) {  
                 
             case 0:   
            	 
                 Toast.makeText(GlucnIAP.mActivity, "登录成功!", Toast.LENGTH_SHORT).show();  
                 Intent intent = new Intent();   
                 intent.setClass(GlucnIAP.mActivity, DownloaderActivity.class);  
                 GlucnIAP.mActivity.startActivity(intent);                
                 break;  
                 
             case -12:  
                 //Finish the activity.  
                 Toast.makeText(GlucnIAP.mActivity, "取消登录!", Toast.LENGTH_SHORT).show();
                 GlucnIAP.mActivity.finish();  
                 break;  
           
             case -102:  
                 //Show the error, and finish the activity.  
                 Toast.makeText(GlucnIAP.mActivity, "登录失败!", Toast.LENGTH_SHORT).show();
                 GlucnIAP.mActivity.finish();  
                 break;  
             default:
             	Toast.makeText(GlucnIAP.mActivity, "登录失败!", Toast.LENGTH_SHORT).show();
                 GlucnIAP.mActivity.finish();
                 break;
   
             } 
         }  
           	 
            });            
	}
	
	public void checkUpdate(){
		// CallFrom codes 0, 2 and 3 go on to login. Codes 1, 4, 5 and 6 finish the activity. Any
		// other code only shows a toast and neither logs in nor finishes.
		NdCallbackListener<Integer> onCheckUpdateListener = new NdCallbackListener<Integer>() {

            @Override
            public void callback(int result, Integer CallFrom) {
                //Something wrong happened when calling appVersionUpdate
                if (result != 0) {
                	// A failed check ends the activity before CallFrom is read.
                	Toast.makeText(GlucnIAP.mActivity, "网络异常或者服务端出错", Toast.LENGTH_SHORT).show();
                	GlucnIAP.mActivity.finish();
                    return;
                }
                switch (CallFrom) {
                    case 0:{
                    	Toast.makeText(GlucnIAP.mActivity, "无需更新!", Toast.LENGTH_SHORT).show();
                    	login();
                    }
                        break;
                    case 1:
                    	Toast.makeText(GlucnIAP.mActivity, "没有检测到SD卡!", Toast.LENGTH_SHORT).show();
                    	GlucnIAP.mActivity.finish();
                        break;
                    case 2:{
                    	Toast.makeText(GlucnIAP.mActivity, "已经取消强制更新!", Toast.LENGTH_SHORT).show();
                    	login();
                    }
                        break;
                    case 3:{
                    	Toast.makeText(GlucnIAP.mActivity, "已经取消更新!", Toast.LENGTH_SHORT).show();
                    	login();
                    }
                        break;
                    case 4:
                    	Toast.makeText(GlucnIAP.mActivity, "版本检测失败!", Toast.LENGTH_SHORT).show();
                    	GlucnIAP.mActivity.finish();
                        break;
                    case 5:{
                    	Toast.makeText(GlucnIAP.mActivity, "正在下载更新!", Toast.LENGTH_SHORT).show();
                    	GlucnIAP.mActivity.finish();
                    }
                        break;
                    case 6:{
                    	Toast.makeText(GlucnIAP.mActivity, "正在下载更新!", Toast.LENGTH_SHORT).show();
                    	GlucnIAP.mActivity.finish();
                    }
                        break;
                    default:
                    	Toast.makeText(GlucnIAP.mActivity, "更新检测失败!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
		NdCommplatform.getInstance().ndAppVersionUpdate(GlucnIAP.mActivity, onCheckUpdateListener);
	}

}
