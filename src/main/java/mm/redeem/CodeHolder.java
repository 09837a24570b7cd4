/*
 * Mutable holder for one String, set by the constructor and exposed as a public field.
 */
package mm.redeem;

public class CodeHolder {
	public String value;
	public CodeHolder(String value) {
		this.value = value;
	}
}
