package stocks2.download2;

/**
 * Counts summed over tracked downloads. progress is in whole downloads, so progress / total is the
 * fraction done.
 */
public class DownloadStats {

    public int total;
    public int pending;
    public double progress;
    public int succeeded;
    public int failed;
}
