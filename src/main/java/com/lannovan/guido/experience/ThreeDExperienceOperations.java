/*
 * Static helpers for the 3DEXPERIENCE integration, covering three concerns. They launch server
 * apps on background threads, check network reachability, and build server URLs from SSI options.
 * URL getters read options named PoweredByURL_ plus a page name, fall back to other options when
 * one is unset, and pass results through normaliseUrl. A getter that finds nothing returns an
 * empty string instead of null.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class ThreeDExperienceOperations {

    public static final String PoweredbyWebpage  = "GEOWebEmbeddedUI/index.html";
        
    /**
     * Combined with a page name by makePoweredbyOptionName; for example, "3DPassport" gives
     * "PoweredByURL_3DPassport".
     */
    public static final String PoweredbyOptionPrefix = "PoweredByURL_";

    public static void safeInvokeServer(String serverAppName) {
        safeInvokeServer(new ServerApp(serverAppName));
    }

    /**
     * The server command runs on a new thread, so the caller never waits on it and its outcome or
     * exceptions are not reported back.
     */
    public static void safeInvokeServer(final ServerApp serverApp) {
        new Thread() {
            @Override
            public void run() {
                ClientManager.getSharedInstance().invokeServerCommand(serverApp);
            }
        }.start();
    }

    public static boolean isLocalServer() {
        String localServer = ClientManager.getSSIOption("PWDBY_LOCAL_SERVER");
        String noServer = ClientManager.getSSIOption("PWDBY_NO_SERVER");
        // True when either option is exactly "true"; a missing option counts as false.
        return (localServer != null && localServer.equals("true")) || (noServer != null && noServer.equals("true"));
    }

    /**
     * True when any interface that is up and not loopback has an IPv4 or IPv6 address; a
     * SocketException leaves whatever was found so far.
     */
    public static boolean IsNetworkConnected() {
        boolean result = false;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface interf = interfaces.nextElement();
                if (!interf.isUp() || interf.isLoopback()) {
                    continue;
                }

                List<InterfaceAddress> adrs = interf.getInterfaceAddresses();
                Iterator<InterfaceAddress> iter = adrs.iterator();
                while (iter.hasNext()) {
                    InterfaceAddress adr = iter.next();
                    InetAddress inadr = adr.getAddress();
                    if (inadr instanceof Inet4Address || inadr instanceof Inet6Address) {
                        result = true;
                        break;
                    }
                }

            }
        } catch (SocketException e) {
        }

        return result;
    }

    public static Boolean ExecuteDownload(String[] ids, String[] names, String[] types, String[] modifiedDates, String[] attributeNames, String[] attributeValues, String[] parameterNames, String[] parameterValues, final String destination, boolean appendToCurrentLayer) {
        final ServerApp app = new ServerApp("POWEREDBY DOWNLOAD IMPLICITMODELLING");

        // Only the first min(ids, names) entries are sent, so every other array must be at least
        // that long; entry 0 becomes parameters such as "id(0)" and "name(0)".
        for (int idx = 0; idx < Math.min(ids.length, names.length); ++idx) {

            app.setParamValue("id(" + idx + ")", ids[idx]);
            app.setParamValue("name(" + idx + ")", names[idx]);
            app.setParamValue("type(" + idx + ")", types[idx]);
            app.setParamValue("modifiedDate(" + idx + ")", modifiedDates[idx]);
            app.setParamValue("attributeName(" + idx + ")", attributeNames[idx]);
            app.setParamValue("attributeValue(" + idx + ")", attributeValues[idx]);
            app.setParamValue("parameterName(" + idx + ")", parameterNames[idx]);
            app.setParamValue("parameterValue(" + idx + ")", parameterValues[idx]);

        }

        app.setParamValue("destination", destination);
        app.setParamValue("appendToLayer", appendToCurrentLayer ? "Y" : "N");

        new Thread() {
            @Override
            public void run() {
                ClientManager.getSharedInstance().invokeServerCommand(app);
            }
        }.start();

        // Returns true as soon as the thread starts, whatever the command later does.
        return true;
    }

    public static String makePoweredbyOptionName(String serverPage){
        // The assert only runs when assertions are enabled; otherwise a null page yields
        // "PoweredByURL_null".
        assert(serverPage != null && serverPage.length() > 0);
        
        return PoweredbyOptionPrefix + serverPage;
    }
    
    public static String normaliseUrl(String serverUrl) {
        String url = serverUrl;
        // Input that fails to parse, including null or empty, comes back unchanged.
        URI serverUri = tryParseUri(serverUrl);
        if( serverUri != null ) {
            // NOTE: resolves to the URI's containing directory
            serverUri = serverUri.resolve(".");
            String absUri = serverUri.toString();
            // Taken when the directory form is the input plus one trailing slash.
            if(absUri.length() == (url.length() + 1) && absUri.endsWith("/")) {
                url = absUri;
            } else if( serverUri.getAuthority() != null && url.endsWith(serverUri.getAuthority())) {
                url = url + "/";
            }
        }   
        return url;
    }
    
    public static URI tryParseUri(String serverUrl) {
        URI serverUri = null;
        if(serverUrl != null && serverUrl.length() > 0) {
            try {
                // The string is trimmed before parsing, but normaliseUrl compares against the
                // untrimmed input, so callers trim first.
                serverUri = URI.create(serverUrl.trim());
            } catch (Exception ex) {
                serverUri = null;
            }
        }
        return serverUri;        
    }

    public static String getImplicitModellingServerURL() {
        String url = ClientManager.getSSIOption("PWDBY_IMPLICITMODELLING_WEBSERVER");
        // An unset option gives an empty string.
        return url==null? "" : normaliseUrl(url.trim());
    }
    
    public static String getPassportServerURL() {
        String url = ClientManager.getSSIOption(makePoweredbyOptionName("3DPassport"));
        return url==null? "" : normaliseUrl(url.trim());
    }
    public static void setPassportServerUrl(String url) {
        ClientManager.setSSIOption(makePoweredbyOptionName("3DPassport"),  url==null? "" : url.trim());
    }

    public static String getGeologyServerURL() {
        String webServer;
        webServer = ClientManager.getSSIOption(makePoweredbyOptionName("geoservice"));
        // An unset or empty geoservice option falls back to the implicit-modelling server, which
        // itself gives "" when unset.
        if (webServer == null || webServer.isEmpty()) {
            webServer = getImplicitModellingServerURL();
        }

        return normaliseUrl(webServer.trim());
    }
    
    public static String getGeologyServicePageURL() {
        String webService = ClientManager.getSSIOption(makePoweredbyOptionName("geologyPage"));
        if (webService == null || webService.isEmpty()) {
            String geologyServerURL = normaliseUrl(getGeologyServerURL());
            if(geologyServerURL == null || geologyServerURL.isEmpty()) {
                return "";
            }
            webService = geologyServerURL + PoweredbyWebpage;
        }
        return webService.trim();
    }
}
