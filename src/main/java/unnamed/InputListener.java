/*
 * Callback contract for text, index, submit and cancel input events.
 */
package unnamed;

public interface InputListener {
	void onTextChanged(String key);

	void onIndexChanged(int index);

	void onSubmit(String action);

	void onCancel();
}
