/*
 * Sends GET, form POST and multipart POST requests through one lazily built pooled Apache
 * HttpClient, and returns each response body as text. Every request goes through execute, which
 * gets the client from client(). client() and shutdownConnection share the connManager and
 * httpClient fields under the instance lock. A shutdown clears those fields, and the next request
 * then builds a fresh pool.
 */
package com.dralaza.dajia.client.sdk;

import com.dralaza.dajia.client.sdk.proxy.RequestAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * HTTP access for the Tencent weibo API over Apache HttpClient. The pooled client is made on
 * first use and again after shutdownConnection(), so a shut-down instance stays usable.
 */
public class QHttpClient implements RequestAPI {
    /**
     * Thirty seconds, used alike for the connect timeout, the read timeout and the wait for a
     * pooled connection.
     */
    private static final int TIMEOUT = 30000;
    private static final String CHARSET = "UTF-8";
    private PoolingHttpClientConnectionManager connManager;
    private CloseableHttpClient httpClient;

    /**
     * Synchronized so that two threads can't build two pools at once, and so that a build can't
     * interleave with shutdownConnection.
     */
    private synchronized CloseableHttpClient client() {
        if (httpClient == null) {
            RegistryBuilder<ConnectionSocketFactory> rb = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory());
            try {
                rb.register("https", SSLConnectionSocketFactory.getSocketFactory());
            } catch (Throwable e) {
                // 平台自带的旧 Apache 类与之冲突时只支持 http
            }
            // The registry decides which schemes work; if the https registration failed, https
            // addresses are rejected by this pool.
            connManager = new PoolingHttpClientConnectionManager(rb.build());
            // At most 20 open connections in all and 10 to any one host; a request waits up to
            // TIMEOUT for a free one.
            connManager.setMaxTotal(20);
            connManager.setDefaultMaxPerRoute(10);
            RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
            httpClient = HttpClients.custom().setConnectionManager(connManager)
                    .setDefaultRequestConfig(config).build();
        }
        return httpClient;
    }

    /** Runs the request and returns the body as UTF-8 text, whatever the status code. */
    private String execute(HttpRequestBase request) throws Exception {
        // Failing statuses raise no exception, so callers receive the error body as text; a
        // response with no entity becomes "".
        CloseableHttpResponse response = client().execute(request);
        try {
            return response.getEntity() == null ? ""
                    : EntityUtils.toString(response.getEntity(), CHARSET);
        } finally {
            // Closing in finally releases the connection to the pool, even when reading the body
            // throws.
            response.close();
        }
    }

    @Override
    public String postContent(String url, List<NameValuePair> params, OAuth auth)
            throws Exception {
        HttpPost post = new HttpPost(url);
        // Sends the pairs as a UTF-8 "a=b&c=d" form body.
        post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
        return execute(post);
    }

    @Override
    public String getResource(String url, List<NameValuePair> params, OAuth auth)
            throws Exception {
        if (params != null && !params.isEmpty()) {
            // Picks '?' or '&' depending on whether the address already has a query; for example,
            // "x?a=1" plus b=2 gives "x?a=1&b=2".
            url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, CHARSET);
        }
        return execute(new HttpGet(url));
    }

    /** listFiles: part name -> local file path. */
    @Override
    public String postFile(String url, List<NameValuePair> params,
            List<NameValuePair> listFiles, OAuth auth) throws Exception {
        // Marker that separates the parts; it varies with the current time in milliseconds.
        String boundary = "----QHttpBoundary" + System.currentTimeMillis();
        // The whole body, file contents included, is built in memory before anything is sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (NameValuePair p : params) {
                // Each text part is a boundary line, a disposition header naming the field, a
                // UTF-8 text type, a blank line, the value and then CRLF.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + p.getName() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + p.getValue() + "\r\n");
            }
        }
        if (listFiles != null) {
            for (NameValuePair f : listFiles) {
                // Only the file's last path segment goes into filename; the pair's name is the
                // form field name.
                File file = new File(f.getValue());
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + f.getName() + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // A missing or unreadable file throws here, before any request is made.
                out.write(Files.readAllBytes(file.toPath()));
                write(out, "\r\n");
            }
        }
        // The closing delimiter is the boundary followed by two dashes.
        write(out, "--" + boundary + "--\r\n");
        ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
        // The header must carry the same boundary string that the body uses.
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return execute(post);
    }

    /**
     * Writes the string's UTF-8 bytes. This write(byte[], int, int) overload of
     * ByteArrayOutputStream declares no IOException.
     */
    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    @Override
    public synchronized void shutdownConnection() {
        // Does nothing when no client exists, so repeated calls are harmless.
        if (httpClient != null) {
            try {
                // A failed close is ignored, so the pool is still shut down and the fields are
                // still cleared.
                httpClient.close();
            } catch (Exception e) {
                // 忽略
            }
            connManager.shutdown();
            // Clearing both fields makes the next client() call build a new pool.
            httpClient = null;
            connManager = null;
        }
    }
}
