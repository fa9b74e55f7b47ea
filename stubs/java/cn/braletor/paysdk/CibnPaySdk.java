package cn.braletor.paysdk;

/**
 * Stand-in for the CIBN pay SDK's entry point (the SDK is not served): it keeps the CIBN user and
 * answers a play request for an episode with its play address at once; no stream, no payment.
 */
public class CibnPaySdk {
    private static final CibnPaySdk INSTANCE = new CibnPaySdk();
    private int uid;

    public interface ResponseListener {
        void onResponse(int code, String msg);
    }

    public interface PlayCallback {
        void onPrepared(String playUrl);
    }

    public static CibnPaySdk getInstance() {
        return INSTANCE;
    }

    public void setUidAndToken(int uid, String token, ResponseListener listener) {
        this.uid = uid;
        listener.onResponse(0, "ok");
    }

    public void play(String programId, String episodeId, PlayCallback callback) {
        callback.onPrepared("cibn://" + programId + "/" + episodeId + (uid == 0 ? "" : "?uid=" + uid));
    }
}
