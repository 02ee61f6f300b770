/*
 * Wires the shared recent-file manager to a small Swing window with a path field, a count button,
 * a result label and a label of recent files. Pressing the button disables the window and counts
 * lines on a SwingWorker thread. The outcome goes to a GuiListener on the event thread. A success
 * records the path, and the manager's listener then refreshes the recent label.
 */
import java.awt.GridLayout;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import pl.kl.tools.quicktools.gui.worker.GuiFrame;
import pl.kl.tools.quicktools.gui.worker.GuiListener;
import pl.kl.tools.quicktools.utils.RecentFileManager;

// Counts a file's lines in the background and keeps the counted files in recent.properties.
public class QuickToolsExample {

    public static void main(String[] args) {
        RecentFileManager manager = RecentFileManager.getInstance();
        // Keeps at most five entries, and the settings file is resolved against the working
        // directory.
        manager.configure("recent.properties", 5, true);
        // Every component is built and touched on the event dispatch thread only.
        SwingUtilities.invokeLater(() -> {
            GuiFrame frame = new GuiFrame();
            JTextField path = new JTextField(manager.getLastFile(), 30);
            JButton count = new JButton("Count lines");
            JLabel result = new JLabel(" ");
            JLabel recent = new JLabel("Recent: " + manager.getLastFiles());
            // Fired whenever the recent list changes, so this label stays in step with the field's
            // saved history.
            manager.addListener(files -> recent.setText("Recent: " + files));
            GuiListener<Integer> listener = new GuiListener<>(frame) {
                @Override
                public void done(Integer lines) {
                    // The superclass call is expected to re-enable the window before the result is
                    // shown.
                    super.done(lines);
                    result.setText(lines + " lines");
                    // The field was disabled during the count, so its text still names the file
                    // just counted.
                    manager.setLastFile(path.getText(), true);
                }
            };
            count.addActionListener(event -> {
                frame.enableGui(false);
                // Read here on the event thread, and the worker uses only this captured copy.
                String file = path.getText();
                new SwingWorker<Integer, Void>() {
                    @Override
                    protected Integer doInBackground() throws Exception {
                        // Runs off the event thread, and readAllLines decodes as UTF-8, so a file
                        // with invalid bytes fails just like an unreadable one.
                        return Files.readAllLines(Path.of(file)).size();
                    }

                    @Override
                    protected void done() {
                        try {
                            // get() rethrows a background failure wrapped in an
                            // ExecutionException, which lands in error along with the file name.
                            listener.done(get());
                        } catch (Exception e) {
                            listener.error(e, "Cannot read " + file);
                        }
                    }
                }.execute();
            });
            // Four rows, one column: one row for each component added below.
            frame.setLayout(new GridLayout(4, 1));
            frame.add(path);
            frame.add(count);
            frame.add(result);
            frame.add(recent);
            frame.setTitle("QuickTools example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }

}
