package dkc.video.utils;

public class SInfo {
    static {
        System.loadLibrary("sinfo");
    }

    public native String sn(Object[] args);

    public native String ak();

    public static String sign(String timestamp, String uriPath, String context){
        return new SInfo().sn(new Object[]{timestamp, uriPath, context});
    }
}
