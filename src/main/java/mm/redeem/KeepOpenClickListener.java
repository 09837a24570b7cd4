/*
 * Cancel-button handler: tells the callback to retry, then reflectively sets the dialog's
 * inherited mShowing field back to true, undoing what the paste handler sets; any reflection
 * failure is only printed.
 */
package mm.redeem;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class KeepOpenClickListener implements DialogInterface.OnClickListener{
	
	final RedeemDialog owner;
	
	KeepOpenClickListener( RedeemDialog owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.callback.onRetry();
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField(
					"mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使对话框可以正常关闭
			field.set(dialog, true);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

		
}
