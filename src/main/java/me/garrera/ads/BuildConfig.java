package me.garrera.ads;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.garrera.ads";
  public static final String BUILD_TYPE = "release";
  public static final String API_HOST = "aHR0cHM6Ly9zc3AuYmVzdHNzcC5jb20=";
  public static final String BUILD_VERSION = "3.0.0";
}
