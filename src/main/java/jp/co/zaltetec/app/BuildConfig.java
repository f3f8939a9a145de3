package jp.co.zaltetec.app;

/**
 * Stands in for the class the Android build generates per flavor. Only FLAVOR is read
 * (BasicAuthorization adds Basic auth for "staging").
 */
public final class BuildConfig {
    public static final String FLAVOR = "production";
}
