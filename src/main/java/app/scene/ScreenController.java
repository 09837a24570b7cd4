/*
 * Owns the one DialogBox used for message prompts and OK/cancel prompts; the static calls reach it
 * through MainCanvas.getInstance().screenController. showConfirm shows the text, then builds a new
 * OK button and cancel button from the dialog's bounds, each wrapping the given Runnable. These
 * replace the pair from any earlier prompt. render draws the dialog with the state byte, isReady
 * tells whether it is showing, and close hides it.
 */
package app.scene;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.widget.DialogBox;

public class ScreenController {

    private byte state;

    private DialogBox dialog;
    
    /* Buttons */
    private Button okButton;
    private Button cancelButton;

    public ScreenController() {
        // The dialog must exist before the buttons are created, because they take their areas
        // from it.
        createDialog();
        init();
    }

    public void init() {
    }

    /* Shows a message */
    public static void showMessage(String message) {
        MainCanvas.getInstance().screenController.dialog.show(message, (byte)2, (byte)0);
    }

    /* Shows a message with ok/cancel callbacks */
    public static void showConfirm(String message, Runnable ok, Runnable cancel) {
        showMessage(message);
        MainCanvas.getInstance().screenController.createOkButton(ok);
        MainCanvas.getInstance().screenController.createCancelButton(cancel);
    }

    public void createDialog() {
        dialog = new DialogBox();
    }

    public void render(Painter painter) {
        dialog.draw(painter, state);
    }

    public void createOkButton(Runnable callback) {
        okButton = new Button(dialog.getOkBounds(), new RunnableButtonListener(this, callback));
    }

    public void createCancelButton(Runnable callback) {
        cancelButton = new Button(dialog.getCancelBounds(), new CancelButtonListener(this, callback));
    }

    public boolean isReady() {
        return dialog.isShowing();
    }

    public void close() {
        dialog.close();
    }

    public Button getOkButton() {
        return okButton;
    }
    
    public Button getCancelButton() {
        return cancelButton;
    }
}
