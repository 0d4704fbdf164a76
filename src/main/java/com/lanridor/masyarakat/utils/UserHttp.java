package com.lanridor.masyarakat.utils;

/**
 * Both constants currently hold the same URL, so choosing one or the other reaches the same
 * server. The system property "server_url", when set, points both at another server.
 */
public class UserHttp {
    public static final String server_url = System.getProperty("server_url", "https://server.example");
    public static final String server_debug_url = System.getProperty("server_url", "https://server.example");
}
