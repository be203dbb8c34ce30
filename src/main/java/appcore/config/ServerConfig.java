package appcore.config;

/**
 * Where the backend is. The base URL defaults to this machine and is overridden by the system
 * property "server.url", so runs and tests point it at their own port.
 */
public final class ServerConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private ServerConfig() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty("server.url", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getHelpUrl() {
        return getBaseUrl() + "help";
    }
}
