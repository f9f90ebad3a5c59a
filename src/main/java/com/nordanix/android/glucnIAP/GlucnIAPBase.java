/*
 * Defines the contract that each payment backend implements for the GlucnIAP facade. Init, UnInit,
 * single-argument BuyProduct and the purchase and button callbacks are abstract. The other hooks
 * do nothing by default and NeedUseSDKExit returns false, so a backend overrides only what its SDK
 * supports. Subclasses share the product id and label tables declared here.
 */
package com.nordanix.android.glucnIAP;

public abstract class GlucnIAPBase {
	/**
	 * Static, so one value is shared by every backend instance rather than held per object.
	 */
	public static String m_strProduct;

	/**
	 * Holds 13 entries, as does const_productName; keep both the same length when adding items so
	 * an index valid for one is valid for the other.
	 */
	protected final String[] const_strProduct = {
		"com.nordanix.tinydungeon.40_GEMS",
		"com.nordanix.tinydungeon.110_GEMS",
		"com.nordanix.tinydungeon.260_GEMS",
		"com.nordanix.tinydungeon.640_GEMS",
		"com.nordanix.tinydungeon.2000_GEMS",
		"com.nordanix.tinydungeon.5200_GEMS",
		"com.nordanix.tinydungeon.DRAGONS_HOARD",
		"com.nordanix.tinydungeon.UNICORNS_TROVE",
		"com.nordanix.tinydungeon.COLLECTIBLES_DEAL",
		"com.nordanix.tinydungeon.JESTER_DEAL",
		"com.nordanix.tinydungeon.WIZARD_DEAL",
		"com.nordanix.tinydungeon.PRINCESS_DEAL",
		"com.nordanix.tinydungeon.hard1"
	};
	
	protected final String[] const_productName= {
		"购买\"点数包1\"",
		"购买\"点数包2\"",
		"购买\"点数包3\"",
		"购买\"点数包4\"",
		"购买\"点数包5\"",
		"购买\"点数包6\"",
		"购买\"龙洞\"",
		"购买\"独角兽窝\"",
		"购买\"可收集物品包\"",
		"购买\"小丑包\"",
		"购买\"巫师包\"",
		"购买\"公主包\"",
		"购买\"永久激活游戏\""
	};
	
	protected abstract void BuySuccess(String product);
	protected abstract void BuyFailed(String product);
	protected abstract void BuyCancel(String product);
	
	/**
	 * 退出游戏
	 */
	public void ExitGame(){
	}
	
	/**
	 * 查询消费
	 */
	public void seachBuy(String smsId){
	}
	
	/**
	 * 查询道具
	 */
	public void seachProduct(){
	}
	
	/*
	 * 回调函数
	 */
	protected abstract void BtnConfirm();
	protected abstract void BtnCancel();
	
	/*
	 * 检查Sdk是否需要在游戏声音配置界面之前调用
	 */
	public void CheckSDKBeginMusicSeting() {
	}
	
	/*
	 * 是否使用sdk的退出游戏方法, 默认为false
	 */
	public boolean NeedUseSDKExit()
	{
		return false;
	}
	
	public void ViewMoreGame() {
		
	}
	
	/*
	 * 初始化函数
	 */
	public abstract void Init();
	public abstract void UnInit();
	public abstract void BuyProduct(String product);
	/**
	 * These order-based overloads are no-ops by default, so on a backend that does not override
	 * them the facade's matching BuyProduct calls silently do nothing.
	 */
	public void BuyProduct(String orderId, String name, String dec){}; 
	public void BuyProduct(String orderId, String name){}; 
	
}
