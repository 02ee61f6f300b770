package pl.kl.tools.quicktools.gui.worker;

/**
 * Told by a background task of its progress and of how it ended.
 */
public interface WorkerListener<T> {

    void error(Exception e, String errMessage);

    void message(String msg);

    void done(T result);

}
