package com.zalrevan.ishebao.util;

/**
 * The one setting for every server address the code names. When the system property
 * "ishebao.server" holds a server root (for example http://127.0.0.1:8080), each address keeps
 * its path and query and goes to that server instead; unset, the code's own addresses stand.
 */
public class AddressSetting {
    public static final String PROPERTY = "ishebao.server";

    public static String at(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null || url.isEmpty()) {
            return url;
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
