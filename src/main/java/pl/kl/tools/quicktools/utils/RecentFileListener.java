/*
 * Callback that receives the recent-file list after each change, newest first.
 */
package pl.kl.tools.quicktools.utils;

import java.io.File;
import java.util.List;

public interface RecentFileListener {

    void recentChanged(List<File> currentRecent);

}
