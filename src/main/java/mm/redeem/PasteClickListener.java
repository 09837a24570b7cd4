/*
 * Paste-button handler: copies BitmapUtil's clipboard text into the owner's input field, then
 * reflectively sets the inherited mShowing field to false so the click leaves the dialog open;
 * reflection failures are only printed.
 */
package mm.redeem;

import android.content.DialogInterface;

import java.lang.reflect.Field;

import iptv.util.BitmapUtil;

class PasteClickListener implements DialogInterface.OnClickListener{
	
	final RedeemDialog owner;
	
	PasteClickListener( RedeemDialog owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.cdkeyInput.setText((BitmapUtil.getClipboardText()));
		
		 try {
			 // getSuperclass is needed because getDeclaredField finds only fields declared on the
			 // exact class queried, not inherited ones.
			 Field field = dialog.getClass().getSuperclass() .getDeclaredField(
			 "mShowing"); 
			 field.setAccessible(true);
			 // 将mShowing变量设为false，使点击后对话框不被关闭
			 field.set(dialog, false); 
			 } catch (Exception e) {

				 e.printStackTrace();
				 }
	}

	
}
