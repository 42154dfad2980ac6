package com.daltevex.data.text;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DataSourceFormat implements ResourceLocator {
    private final URL baseUrl;

    public DataSourceFormat(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public InputStream openResource(String name) {
        try {
            // The name is resolved against the base URL, as a link in a page is. Any failure to
            // build or open the URL gives null.
            URL url = new URL(baseUrl, name);
            return url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the directory holding the path, or null when the path has no slash or ends in one.
     * "/a/b.csv" gives "/a/", and "/b.csv" gives "/". Query and fragment are dropped.
     */
    public static URL parentUrl(URL url) throws MalformedURLException {
        int index = url.getPath().lastIndexOf('/');
        if (index == -1 || index == url.getPath().length() -1) {
            return null;
        } else {
            String path;
            if (index == 0) { // sub-path of "/"
                path = "/";
            } else {
                path = url.getPath().substring(0, index) + "/";
            }

            return new URL(url.getProtocol(), url.getHost(), url.getPort(), path);
        }


    }
}
