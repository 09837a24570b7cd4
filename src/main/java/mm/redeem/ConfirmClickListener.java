/*
 * Confirm-button handler: trims the owner's input text, stores it in the owner's code field and
 * submits it to CCRedeem.redeemWithCode with the owner as the listener for the result.
 */
package mm.redeem;

import android.content.DialogInterface;
import android.util.Log;

import com.valnetec.CCRedeem;

class ConfirmClickListener implements DialogInterface.OnClickListener{
	
	final RedeemDialog owner;
	
	ConfirmClickListener( RedeemDialog owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.code=owner.cdkeyInput.getText().toString().trim();
		Log.e("CDKEY","发送");
		CCRedeem.redeemWithCode(owner.code, owner);				
	}
}
