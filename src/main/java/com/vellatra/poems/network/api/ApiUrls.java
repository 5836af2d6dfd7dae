/*
 * Turns a numeric route into the base URL the API clients give Retrofit, with each pair of routes
 * sharing one URL. A system property can then replace the default host for every route built on
 * it.
 */
package com.vellatra.poems.network.api;

public class ApiUrls {
    public static String baseUrlFor(int route) {
        // An unmatched route leaves this empty, and replace finds nothing in it, so the empty
        // string is returned.
        String baseUrl="";
        switch (route) {
            case 1:
            case 2:
                baseUrl = "http://app-server.example/poems/";
                break;
            case 3:
            case 4:
                baseUrl = "http://app-server.example/file/";
                break;
            case 5:
            case 6:
                baseUrl = "http://app-server.example/poemsSearch/";
                break;
            case 7:
            case 8:
                baseUrl = "http://app-server.example/user/";
                break;
            case 9:
            case 10:
                baseUrl = "http://app-server.example/app/";
                break;
            case 10086:
                baseUrl = "http://203.0.113.10:3000/";
                break;
            case 10087:
                baseUrl = "http://203.0.113.10:3000/user/";
                break;
        }
        // Setting: -Dpoems.api.host=http://127.0.0.1:PORT points the app at a server on this machine.
        String host = System.getProperty("poems.api.host");
        if (host != null) baseUrl = baseUrl.replace("http://app-server.example", host);
        return baseUrl;
    }
}
