/*
 * Base WorkerListener for GUI tasks: completion or error re-enables the frame's GUI, and an error
 * also prints the stack trace and shows an error dialog.
 */
package pl.kl.tools.quicktools.gui.worker;

import javax.swing.JOptionPane;

public abstract class GuiListener<T> implements WorkerListener<T> {

    private GuiFrame frame;

    public GuiListener(GuiFrame frame) {
        this.frame = frame;
    }

    @Override
    public void error(Exception e, String errMessage) {
        e.printStackTrace();
        frame.enableGui(true);
        frame.showMessage("Error", errMessage, JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void message(String msg) {
    }

    @Override
    public void done(T result) {
        frame.enableGui(true);
    }

}
