/*
 * Keeps one shared list of recently opened files, plus free-form string settings, in a single
 * Properties object backed by a UTF-8 properties file. configure should run first: it loads the
 * file, sets the list limit and seeds lastFile with the newest existing entry. Until a path to an
 * existing file has been loaded, store writes nothing and changes live only in memory. Recent
 * files are kept under the prefix plus an index, with index 0 the newest. setLastFile with
 * addToRecent moves a file to the front, trims the list, rewrites the keys and notifies listeners
 * only if saving succeeds.
 */
package pl.kl.tools.quicktools.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecentFileManager {

    private static final RecentFileManager instance = new RecentFileManager();

    public static RecentFileManager getInstance() {
        return instance;
    }

    private static final Logger LOG = Logger.getLogger(RecentFileManager.class.getName());

    private static final String RECENT_FILE = "recent.file.";

    private String lastFile = ".";
    private Properties properties;
    private String propertiesPath;
    /**
     * List limit; configure replaces it only with a positive value.
     */
    private int max = 5;
    private List<RecentFileListener> listeners;

    private RecentFileManager() {
    }

    public String getLastFile() {
        return lastFile;
    }

    public void setLastFile(String lastFile) {
        setLastFile(lastFile, false);
    }

    public void setLastFile(String lastFile, boolean addToRecent) {
        this.lastFile = lastFile;
        if (addToRecent) {
            // Made absolute so it can equal stored entries, which storeFiles always writes as
            // absolute paths; File.equals compares path strings.
            File file = new File(lastFile).getAbsoluteFile();
            // Missing files and directories still update lastFile but never enter the list.
            if (file.exists() && file.isFile()) {
                LOG.info("Adding new recent file: " + lastFile);
                List<File> files = getLastFiles();
                // Removing an existing match first keeps the list free of duplicates when the file
                // is moved to the front.
                int index = files.indexOf(file);
                if (index > -1) {
                    files.remove(index);
                }
                files.add(0, file);
                // Example with max 5: [a,b,c,d,e] plus new f becomes [f,a,b,c,d,e], and subList
                // keeps [f,a,b,c,d].
                if (files.size() > max) {
                    files = files.subList(0, max);
                }
                storeFiles(files);
            }
        }
    }

    public void configure(String path, int max, boolean create) {
        File file = new File(path);
        try {
            // A path that exists but is a directory skips loading, leaving the manager
            // unconfigured.
            if (create && !file.exists()) {
                file.createNewFile();
            }
            if (file.exists() && file.isFile()) {
                try (FileReader reader = new FileReader(file, Charset.forName("UTF-8"))) {
                    getProperties().load(reader);
                }
                // Set only after a successful load, which enables store and storeSupported.
                propertiesPath = path;
                if (max > 0) {
                    this.max = max;
                }
                // Entries whose files have vanished are skipped, so lastFile becomes the first
                // still-existing file.
                List<File> lastFiles = getLastFiles();
                if (lastFiles.size() > 0) {
                    this.lastFile = lastFiles.get(0).getAbsolutePath();
                }
                LOG.info("RecentFileManager is configured to use file: " + path + ", max recent: " + max
                        + ", current recent files count: " + lastFiles.size());
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Cannot load properties file: " + path, e);
        }
    }

    private String buildFileKey(int index) {
        return RECENT_FILE + index;
    }

    private void storeFiles(List<File> files) {
        // Indices 0 to 49 are cleared so that keys left over from a longer earlier list do not
        // survive the rewrite.
        for (int i = 0; i < 50; i++) {
            getProperties().remove(buildFileKey(i));
        }
        for (int i = 0; i < files.size(); i++) {
            getProperties().setProperty(buildFileKey(i), files.get(i).getAbsolutePath());
        }
        // The in-memory keys change even when saving fails; only the listener call depends on the
        // save.
        if (store()) {
            for (RecentFileListener listener : getListeners()) {
                listener.recentChanged(files);
            }
        }
    }

    private boolean store() {
        if (storeSupported()) {
            File fileToSave = new File(propertiesPath);
            try (FileWriter writer = new FileWriter(fileToSave, Charset.forName("UTF-8"))) {
                getProperties().store(writer, null);
                return true;
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Cannot save properties file: " + propertiesPath, e);
                return false;
            }
        }
        return false;
    }

    public List<File> getLastFiles() {
        List<File> files = new ArrayList<>();
        // Only indices below max are read, so a lowered limit hides later entries; gaps and
        // vanished files are skipped without renumbering, giving a list shorter than max.
        for (int i = 0; i < max; i++) {
            String key = buildFileKey(i);
            String filePath = getProperties().getProperty(key);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
        }
        return properties;
    }

    public String getPropertiesPath() {
        return propertiesPath;
    }

    private List<RecentFileListener> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }

    public void addListener(RecentFileListener listener) {
        getListeners().add(listener);
    }

    public void removeListener(RecentFileListener listener) {
        getListeners().remove(listener);
    }

    public String getValue(String key) {
        return getProperties().getProperty(key);
    }

    public String getValue(String key, String defaultValue) {
        return getProperties().getProperty(key, defaultValue);
    }

    public void setValue(String key, String value) {
        getProperties().setProperty(key, value);
        // Each call writes the whole property set to disk; a failed write is only logged.
        store();
    }

    public boolean storeSupported() {
        if (propertiesPath != null) {
            File file = new File(propertiesPath);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    // test
    public static void main(String[] args) {
        // Uses a limit of 3 and no file creation, so nothing is saved unless recent.properties
        // already exists.
        RecentFileManager instance = RecentFileManager.getInstance();
        instance.configure("recent.properties", 3, false);
        instance.addListener(new RecentFileListener() {

            @Override
            public void recentChanged(List<File> currentRecent) {
                System.err.println("CurrentRecent: " + currentRecent);
            }
        });
        instance.setLastFile("J:\\workspace\\QuickTools\\QuickTools.iml");
        instance.setLastFile("J:\\workspace\\QuickTools\\ant.xml");
        instance.setLastFile("J:\\workspace\\QuickTools\\recent.properties");
        instance.setValue("malibu2", "true");
        System.out.println(instance.getValue("malibu3"));
        System.out.println(instance.getValue("miami", "test"));
    }

}
