/*
 * Checks that a GuiListener re-enables its GuiFrame when work ends, and that an error also opens a
 * blocking error dialog with the given text. Each test gets a fresh frame and disposes of it
 * afterwards.
 */
package pl.kl.tools.quicktools.gui.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GuiListenerTest {

    private final GuiFrame frame = new GuiFrame();
    private final JButton button = new JButton("Run");
    private final JTextField field = new JTextField();
    private final GuiListener<String> listener = new GuiListener<>(frame) {
    };

    @BeforeEach
    void setUp() {
        // The controls sit in a nested panel, so they are disabled only if enableGui reaches into
        // child containers.
        JPanel panel = new JPanel();
        panel.add(button);
        panel.add(field);
        frame.getContentPane().add(panel);
        // Starting disabled lets each test see that the listener turned the controls back on.
        frame.enableGui(false);
        assertFalse(button.isEnabled());
        assertFalse(field.isEnabled());
    }

    @AfterEach
    void tearDown() {
        frame.dispose();
    }

    @Test
    void doneEnablesGui() {
        listener.done("result");
        assertTrue(button.isEnabled());
        assertTrue(field.isEnabled());
    }

    @Test
    void errorEnablesGuiAndShowsErrorDialog() throws Exception {
        // error runs on its own thread because the dialog is expected to block its caller until it
        // is closed.
        Thread thread = new Thread(() -> listener.error(new Exception("failed"), "text"));
        thread.start();
        JDialog dialog = null;
        // Polls for about ten seconds at most, 100 tries of 100 ms each, until a dialog is
        // showing.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        assertNotNull(dialog);
        assertTrue(button.isEnabled());
        assertTrue(field.isEnabled());
        assertEquals("Error", dialog.getTitle());
        // The JOptionPane is the first child of the dialog's content pane.
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        assertEquals("text", pane.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
        // Disposed on the event thread; closing the dialog should let error return, and the join
        // then confirms this within five seconds.
        SwingUtilities.invokeAndWait(dialog::dispose);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

}
