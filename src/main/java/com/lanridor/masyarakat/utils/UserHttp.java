package com.lanridor.masyarakat.utils;

/**
 * Both constants currently hold the same URL, so choosing one or the other reaches the same
 * server.
 */
public class UserHttp {
    public static final String server_url = "https://server.example";
    public static final String server_debug_url = "https://server.example";
}
