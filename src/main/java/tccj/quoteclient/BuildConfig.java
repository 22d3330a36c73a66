package tccj.quoteclient;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
