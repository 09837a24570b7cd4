package mm.redeem;

/**
 * Answer of one purchase; result is the product's pay code.
 */
public interface PurchaseListener {
	void onSuccess(String result);
	void onFailure(String result);
}
