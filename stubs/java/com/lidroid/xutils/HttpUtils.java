/*
 * Stand-in for xUtils' HttpUtils (no registry serves xUtils): sends a request with
 * HttpURLConnection, so the JVM's http.proxyHost and http.proxyPort settings apply, and tries a
 * failed connection again up to the configured retry count.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private int retryCount;

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** Only asynchronous requests use a pool; this stand-in sends synchronously alone. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        return this;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        RequestParams form = params != null ? params : new RequestParams("utf-8");
        byte[] body = form.encode();
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method.name());
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + form.getCharset());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                return new ResponseStream(connection);
            } catch (IOException e) {
                if (attempt >= retryCount) {
                    throw e;
                }
            }
        }
    }
}
