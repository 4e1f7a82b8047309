package cn.com.ixvelor.yxt;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
