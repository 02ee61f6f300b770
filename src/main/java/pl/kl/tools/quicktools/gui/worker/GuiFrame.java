/*
 * Extends JFrame with a switch that enables or disables the whole content tree, plus a helper for
 * modal message dialogs.
 */
package pl.kl.tools.quicktools.gui.worker;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GuiFrame extends JFrame {

    /**
     * Enables or disables every control in the content pane, nested panels' children included.
     */
    public void enableGui(boolean enable) {
        enableAll(getContentPane(), enable);
    }

    /**
     * Depth first: each child is switched and then its own children, so controls inside nested
     * panels follow too.
     */
    private void enableAll(Container container, boolean enable) {
        for (Component component : container.getComponents()) {
            component.setEnabled(enable);
            if (component instanceof Container) {
                enableAll((Container) component, enable);
            }
        }
    }

    /**
     * Takes the title before the message, unlike JOptionPane, which takes the message first.
     */
    public void showMessage(String title, String message, int messageType) {
        JOptionPane.showMessageDialog(this, message, title, messageType);
    }

}
