package tb.sccengine.scc;

/**
 * Server recording. Every call returns an int status, 0 on success.
 */
public interface SccSvrRecordKit {

    public int setSccSvrRecordHandler(ISccSvrRecordEvHandler handler);

    public int start(String path, int layoutType);

    public int pause();

    public int resume();

    public int stop();

    public int setLayout(String uids);
}
