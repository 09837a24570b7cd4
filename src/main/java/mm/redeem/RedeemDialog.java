/*
 * Shows a text-input dialog for a redemption code and handles its result. showInputDialog builds a
 * fresh EditText and AlertDialog on each call and wires confirm, cancel and paste buttons to
 * listener classes that reach into the package-private code, cdkeyInput and callback fields. The
 * confirm listener submits the trimmed code with this object as the CCRedeemListener, so the
 * result comes back through redeemFailed or redeemSuccess. Failures become a message, checking
 * connectivity before the error code; successes choose a reward from the last two decimal digits
 * of the result and grant items, coins, flags or heroes through SaveData, SaveData2 and Bag.
 */
package mm.redeem;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.EditText;

import com.valnetec.CCRedeemListener;

import app.city.ShopView;

import iptv.draw.GeneralMergeDrawable;
import iptv.main.MainMIDlet;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.player.SaveData2;
import iptv.player.Slot;
import iptv.util.Logger;

public class RedeemDialog implements CCRedeemListener {

    
    /**
     * Trimmed code last submitted by ConfirmClickListener; it is written before redeemWithCode is
     * called, so it is set before any result for that call arrives.
     */
    String code;
    /**
     * Recreated on every showInputDialog call; the three listeners reach it through the owner at
     * click time, so they always act on the newest field.
     */
    EditText cdkeyInput;
    private AlertDialog.Builder builder;
    private Context context;
    /**
     * Package-visible so KeepOpenClickListener can call onRetry when cancel is pressed.
     */
    RedeemCallback callback;
 
    public RedeemDialog(Context context, RedeemCallback callback) {
        this.context = context;
        this.callback=callback;
    }
 
   /**
    * Builds a new builder and input field on each call; if called again, listeners of an earlier
    * dialog will read the newer input field because they share this object.
    */
   public void showInputDialog() {
    	cdkeyInput=new EditText(context);
    	builder = new AlertDialog.Builder(context);
    	builder.setTitle("请输入兑换码");
    	builder.setIcon(android.R.drawable.ic_menu_edit);
    	// The EditText is the whole content view and is the same instance the paste and confirm
    	// listeners fill and read.
    	builder.setView(cdkeyInput);
    	builder.setPositiveButton("确定", new ConfirmClickListener(this));
    	// Cancel goes to KeepOpenClickListener, which triggers callback.onRetry and restores
    	// normal closing after a paste.
    	builder.setNegativeButton("取消", new KeepOpenClickListener(this));
    	builder.setNeutralButton("粘贴", new PasteClickListener(this));
    	// show returns without waiting for a button press, so onDialogShown runs while the dialog
    	// is open and before any code is entered.
    	builder.show();
    	callback.onDialogShown();	
    }
	
	/**
	 * Network state decides the message first; only with a connection does the error code c choose
	 * it. msg is final and assigned exactly once on each path.
	 */
	@Override
	public void redeemFailed(int c, String s) {
		final String msg;
		// Connectivity is read through MainMIDlet's instance, not the context passed to the
		// constructor.
		ConnectivityManager cm = (ConnectivityManager)MainMIDlet.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline means Wi-Fi is not connected or connecting and the mobile info is either null or
		// not connected or connecting; the single | evaluates both sides, which only matters for
		// the null check on the mobile side.
		if ( !(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting() 
                | (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())) ){
			msg="请连接网络使用兑换码!";
		}else{
			// Example: with a connection, c = 3 gives the signature-error text, while c = 2 or 0
			// has no case and falls to the unknown-error default.
			switch(c)
			{

			case	1:	//过期
				msg="您输入的兑换码已过期。";
				break;
			case	3:	//签名错误
				msg="签名错误";
				break;
			case	4:	//格式错误
				msg="格式错误";
				break;
			case	-1:	//网络错误
				msg="兑换码错误或网络连接错误!";
				break;
			case	-2:	//未初始化
				msg="未初始化";
				break;
			default:
				msg="未知错误";
			}
		}
		// Every failure path, offline or not, ends in this one notice under the failure title.
		Logger.show("兑换失败", msg);
	}
	
	/**
	 * Grants a reward chosen by c % 100 and then shows a notice; c itself is only logged. Example:
	 * c = 1207 gives 7, granting 10000 coins. Java keeps the sign of c in %, so c = -7 yields -7
	 * and reaches the default failure notice.
	 */
	@Override
	public void redeemSuccess(int c)
	{
		Log.e("CDKEY", "redeemSuccess:int arg0="+c);
		//奖励类型取结果的后两位
		switch(c%100) 
		{
		// Types 0, 6, 11, 12 and every value without a case grant nothing and show the same
		// contact-support failure notice.
		case 0:
			Logger.show("兑换失败","请联系客服检查该兑换码的奖励类型!");
			break;
		case 1:
			// For types 1 to 5 the reward is one unit of the item whose id equals the type.
			SaveData.addItemCount(1, 1);
			Logger.show("兑换成功","获得九转真魂丹×1");
			break;
		case 2:
			SaveData.addItemCount(2, 1);
			Logger.show("兑换成功","获得五雷轰顶×1");
			break;
		case 3:
			SaveData.addItemCount(3, 1);
			Logger.show("兑换成功","获得蟠桃×1");
			break;
		case 4:
			SaveData.addItemCount(4, 1);
			Logger.show("兑换成功","获得猴儿酒×1");
			break;
		case 5:
			SaveData.addItemCount(5, 1);
			Logger.show("兑换成功","获得琼浆玉液×1");
			break;
		case 6:
			Logger.show("兑换失败","请联系客服检查该兑换码的奖励类型!");
			break;
		case 7:
			// Coin rewards pass a reason string to addCoinsWithLog along with the amount.
			SaveData.addCoinsWithLog(10000,"兑换码兑换10000金币");
			Logger.show("兑换成功", "获得 金币×10000");
			break;
		case 8:
			SaveData.addCoinsWithLog(20000,"兑换码兑换20000金币");
			Logger.show("兑换成功", "获得 金币×20000");
			break;
		case 9://九齿钉耙+金币+4星猪八戒
		{
			// Type 9 grants 15 of item 3, marks gift 1 bought, adds 3000 coins and records the
			// first-gift event before handling the hero.
			SaveData.addItemCount(3, 15);
			SaveData.setGiftBought(1);
			SaveData.addCoinsWithLog(3000,"兑换"+ShopView.itemNames[9]+"获得金币");
			PayManager.record(PayManager.firstGiftEvent);
			// Bag.load must come before any read of Bag.heroes; hero index 1 is granted at rarity
			// 3, which the notice text calls four-star.
			Bag.load();
			PlayerStats addedGeneral = (PlayerStats) Bag.heroes.elementAt(1);
			addedGeneral.setRarity(3);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			// The lookup runs before placeGeneral, so it sees SaveData.generals as it was before
			// this grant; a result of -1 adds no merge entry, while showGainNotice is called
			// either way.
			int bagGeneralIdx = SaveData.indexOfGeneral(addedGeneral);
			if (bagGeneralIdx != -1) {
				merge.addEntry(addedGeneral, SaveData.generals[bagGeneralIdx]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral);
			// applyResult on slot 1 runs between Bag.load and Bag.release. This is the only case that
			// touches Bag.list.
			Bag.load();
			SaveData.applyResult((Slot) Bag.list.elementAt(1));
			Bag.release();
			Logger.show("兑换成功", "获得  九齿钉耙  金币*3000 4星猪八戒");
			break;
		}
		case 10://地仙礼包
		{		
			// Type 10 sets the openTongTianTa flag, grants 15 of item 3, forces passive 1, adds
			// 50000 coins, records the second-gift event and grants hero 26 at rarity 4.
			SaveData2.setFlag("openTongTianTa", true);
			SaveData.addItemCount(3, 15);
			SaveData.setPassiveForced(1);
			SaveData.addCoinsWithLog(50000,"兑换地仙礼包获得金币");
			PayManager.record(PayManager.secondGiftEvent);
			Bag.load();
			PlayerStats addedGeneral = (PlayerStats) Bag.heroes.elementAt(26);
			addedGeneral.setRarity(4);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx = SaveData.indexOfGeneral(addedGeneral);
			if(bagGeneralIdx != -1){
				merge.addEntry(addedGeneral, SaveData.generals[bagGeneralIdx]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral);
			Logger.show("兑换成功", "获得 琼浆玉液x2 蟠桃x10 金币*30000 5星镇元子");
			break;
		}
		case 11:
			Logger.show("兑换失败","请联系客服检查该兑换码的奖励类型!");
			break;
		case 12:
			Logger.show("兑换失败","请联系客服检查该兑换码的奖励类型!");
			break;
		case 13:
			// Type 13 sets the boxVIP flag and adds one of item 4 plus 5000 coins.
			SaveData2.setFlag("boxVIP", true);
			SaveData.addItemCount(4, 1);
			SaveData.addCoinsWithLog(5000, "兑换VIP礼包获得金币");
			Logger.show("兑换成功", "获得 猴儿酒x1 金币*5000");
			break;
		case 14:
		{		
			// Type 14 sets the boxSWK flag and grants heroes 0 and 25 at rarity 4; both are looked
			// up before either is placed.
			SaveData2.setFlag("boxSWK", true);
			Bag.load();
			PlayerStats addedGeneral1 = (PlayerStats) Bag.heroes.elementAt(0);
			PlayerStats addedGeneral2 = (PlayerStats) Bag.heroes.elementAt(25);
			addedGeneral1.setRarity(4);
			addedGeneral2.setRarity(4);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx1 = SaveData.indexOfGeneral(addedGeneral1);
			if(bagGeneralIdx1 != -1){
				merge.addEntry(addedGeneral1, SaveData.generals[bagGeneralIdx1]);
			}
			int bagGeneralIdx2 = SaveData.indexOfGeneral(addedGeneral2);
			if(bagGeneralIdx2 != -1){
				merge.addEntry(addedGeneral2, SaveData.generals[bagGeneralIdx2]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral1);
			SaveData.placeGeneral(addedGeneral2);
			Logger.show("兑换成功", "获得 孙悟空、六耳猕猴");
			break;
		}
			
		case 15:
			// Type 15 gives two each of items 1 and 2, with no coins.
			SaveData.addItemCount(1, 2);
			SaveData.addItemCount(2, 2);
			
			Logger.show("兑换成功", "获得 五雷轰顶x2 九转真魂丹x2");
			break;
		case 16:
			// Type 16 gives five each of items 5 and 4 plus 20000 coins.
			SaveData.addItemCount(5, 5);	
			SaveData.addItemCount(4, 5);	
			SaveData.addCoinsWithLog(20000, "兑换超级礼包获得金币");
			Logger.show("兑换成功", "获得 琼浆玉液x5 猴儿酒x5 金币*20000");
			break;
		case 17://红孩儿、铁扇公主、牛魔王
		{
			// Types 17 to 21 repeat one sequence with fixed hero indices at rarity 3: load the
			// bag, collect merge entries for heroes already found in SaveData.generals, show one
			// combined notice, then place every hero. Here the indices are 19, 20 and 21.
			Bag.load();
			PlayerStats addedGeneral1 = (PlayerStats) Bag.heroes.elementAt(19);
			PlayerStats addedGeneral2 = (PlayerStats) Bag.heroes.elementAt(20);
			PlayerStats addedGeneral3 = (PlayerStats) Bag.heroes.elementAt(21);
			addedGeneral1.setRarity(3);
			addedGeneral2.setRarity(3);
			addedGeneral3.setRarity(3);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx1 = SaveData.indexOfGeneral(addedGeneral1);
			if(bagGeneralIdx1 != -1){
				merge.addEntry(addedGeneral1, SaveData.generals[bagGeneralIdx1]);
			}
			int bagGeneralIdx2 = SaveData.indexOfGeneral(addedGeneral2);
			if(bagGeneralIdx2 != -1){
				merge.addEntry(addedGeneral2, SaveData.generals[bagGeneralIdx2]);
			}
			int bagGeneralIdx3 = SaveData.indexOfGeneral(addedGeneral3);
			if(bagGeneralIdx3 != -1){
				merge.addEntry(addedGeneral3, SaveData.generals[bagGeneralIdx3]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral1);
			SaveData.placeGeneral(addedGeneral2);
			SaveData.placeGeneral(addedGeneral3);
			Logger.show("兑换成功", "获得 4星红孩儿、4星铁扇公主、4星牛魔王");
			break;
		}
		case 18://狮王、象王、大鹏金翅雕
		{
			// Same sequence with heroes 22, 23 and 24.
			Bag.load();
			PlayerStats addedGeneral1 = (PlayerStats) Bag.heroes.elementAt(22);
			PlayerStats addedGeneral2 = (PlayerStats) Bag.heroes.elementAt(23);
			PlayerStats addedGeneral3 = (PlayerStats) Bag.heroes.elementAt(24);
			addedGeneral1.setRarity(3);
			addedGeneral2.setRarity(3);
			addedGeneral3.setRarity(3);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx1 = SaveData.indexOfGeneral(addedGeneral1);
			if(bagGeneralIdx1 != -1){
				merge.addEntry(addedGeneral1, SaveData.generals[bagGeneralIdx1]);
			}
			int bagGeneralIdx2 = SaveData.indexOfGeneral(addedGeneral2);
			if(bagGeneralIdx2 != -1){
				merge.addEntry(addedGeneral2, SaveData.generals[bagGeneralIdx2]);
			}
			int bagGeneralIdx3 = SaveData.indexOfGeneral(addedGeneral3);
			if(bagGeneralIdx3 != -1){
				merge.addEntry(addedGeneral3, SaveData.generals[bagGeneralIdx3]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral1);
			SaveData.placeGeneral(addedGeneral2);
			SaveData.placeGeneral(addedGeneral3);
			Logger.show("兑换成功", "获得 4星狮王、4星象王、4星大鹏金翅雕");
			break;
		}
		case 19://哪吒、杨戬、巨灵神、李靖
		{
			// Four heroes here, indices 3, 4, 13 and 14; all lookups finish before any placement,
			// so each sees the roster as it was before this grant.
			Bag.load();
			PlayerStats addedGeneral1 = (PlayerStats) Bag.heroes.elementAt(3);
			PlayerStats addedGeneral2 = (PlayerStats) Bag.heroes.elementAt(4);
			PlayerStats addedGeneral3 = (PlayerStats) Bag.heroes.elementAt(13);
			PlayerStats addedGeneral4 = (PlayerStats) Bag.heroes.elementAt(14);
			addedGeneral1.setRarity(3);
			addedGeneral2.setRarity(3);
			addedGeneral3.setRarity(3);
			addedGeneral4.setRarity(3);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx1 = SaveData.indexOfGeneral(addedGeneral1);
			if(bagGeneralIdx1 != -1){
				merge.addEntry(addedGeneral1, SaveData.generals[bagGeneralIdx1]);
			}
			int bagGeneralIdx2 = SaveData.indexOfGeneral(addedGeneral2);
			if(bagGeneralIdx2 != -1){
				merge.addEntry(addedGeneral2, SaveData.generals[bagGeneralIdx2]);
			}
			int bagGeneralIdx3 = SaveData.indexOfGeneral(addedGeneral3);
			if(bagGeneralIdx3 != -1){
				merge.addEntry(addedGeneral3, SaveData.generals[bagGeneralIdx3]);
			}
			int bagGeneralIdx4 = SaveData.indexOfGeneral(addedGeneral4);
			if(bagGeneralIdx4 != -1){
				merge.addEntry(addedGeneral4, SaveData.generals[bagGeneralIdx4]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral1);
			SaveData.placeGeneral(addedGeneral2);
			SaveData.placeGeneral(addedGeneral3);
			SaveData.placeGeneral(addedGeneral4);
			Logger.show("兑换成功", "获得 4星哪吒、4星杨戬、4星巨灵神、4星李靖");
			break;
		}
		case 20://黑无常、白无常、阎王
		{
			// Same sequence with heroes 10, 11 and 12.
			Bag.load();
			PlayerStats addedGeneral1 = (PlayerStats) Bag.heroes.elementAt(10);
			PlayerStats addedGeneral2 = (PlayerStats) Bag.heroes.elementAt(11);
			PlayerStats addedGeneral3 = (PlayerStats) Bag.heroes.elementAt(12);
			addedGeneral1.setRarity(3);
			addedGeneral2.setRarity(3);
			addedGeneral3.setRarity(3);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx1 = SaveData.indexOfGeneral(addedGeneral1);
			if(bagGeneralIdx1 != -1){
				merge.addEntry(addedGeneral1, SaveData.generals[bagGeneralIdx1]);
			}
			int bagGeneralIdx2 = SaveData.indexOfGeneral(addedGeneral2);
			if(bagGeneralIdx2 != -1){
				merge.addEntry(addedGeneral2, SaveData.generals[bagGeneralIdx2]);
			}
			int bagGeneralIdx3 = SaveData.indexOfGeneral(addedGeneral3);
			if(bagGeneralIdx3 != -1){
				merge.addEntry(addedGeneral3, SaveData.generals[bagGeneralIdx3]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral1);
			SaveData.placeGeneral(addedGeneral2);
			SaveData.placeGeneral(addedGeneral3);
			Logger.show("兑换成功", "获得 4星黑无常、4星白无常、4星阎王");
			break;
		}
		case 21://蜘蛛精、百眼魔君、银角、金角
		{
			// Second four-hero grant, with heroes 15 to 18.
			Bag.load();
			PlayerStats addedGeneral1 = (PlayerStats) Bag.heroes.elementAt(15);
			PlayerStats addedGeneral2 = (PlayerStats) Bag.heroes.elementAt(16);
			PlayerStats addedGeneral3 = (PlayerStats) Bag.heroes.elementAt(17);
			PlayerStats addedGeneral4 = (PlayerStats) Bag.heroes.elementAt(18);
			addedGeneral1.setRarity(3);
			addedGeneral2.setRarity(3);
			addedGeneral3.setRarity(3);
			addedGeneral4.setRarity(3);
			GeneralMergeDrawable merge = new GeneralMergeDrawable();
			int bagGeneralIdx1 = SaveData.indexOfGeneral(addedGeneral1);
			if(bagGeneralIdx1 != -1){
				merge.addEntry(addedGeneral1, SaveData.generals[bagGeneralIdx1]);
			}
			int bagGeneralIdx2 = SaveData.indexOfGeneral(addedGeneral2);
			if(bagGeneralIdx2 != -1){
				merge.addEntry(addedGeneral2, SaveData.generals[bagGeneralIdx2]);
			}
			int bagGeneralIdx3 = SaveData.indexOfGeneral(addedGeneral3);
			if(bagGeneralIdx3 != -1){
				merge.addEntry(addedGeneral3, SaveData.generals[bagGeneralIdx3]);
			}
			int bagGeneralIdx4 = SaveData.indexOfGeneral(addedGeneral4);
			if(bagGeneralIdx4 != -1){
				merge.addEntry(addedGeneral4, SaveData.generals[bagGeneralIdx4]);
			}
			merge.showGainNotice();
			SaveData.placeGeneral(addedGeneral1);
			SaveData.placeGeneral(addedGeneral2);
			SaveData.placeGeneral(addedGeneral3);
			SaveData.placeGeneral(addedGeneral4);
			Logger.show("兑换成功", "获得 4星蜘蛛精、4星百眼魔君、4星银角、4星金角");
			break;
		}
		
		// Any other type, including negative remainders and 22 to 99, lands here.
		default:
			Logger.show("兑换失败","请联系客服检查该兑换码的奖励类型!");
			break;
		
		}
	}

}
