/*
 * Performs HTTP GET requests off the main thread and hands the response body to an ApiListener on
 * the main thread. The static get helpers build a connector, optionally attach an OAuth two-legged
 * Authorization header, and then call executeAsync. executeAsync posts to the main looper, where
 * an AsyncTask runs execute in the background and delivers its result in onPostExecute. A failure
 * or a non-200 status yields an empty string, so listeners receive a blank result rather than an
 * exception.
 */
package com.galratix.games.android.dxp.common.connection;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galratix.games.android.dxp.common.util.OAuthGenerator;
import com.galratix.games.android.dxp.common.util.URLHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.SortedMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * DXP Library内部で利用するAPIを呼び出すクラス
 *
 */
public class ApiConnector {

    public interface Scheme {
        String Http = "http";
        String Https = "https";
    }

    public interface Method {
        String GET = "GET";
    }

    private String mMethod = Method.GET;
    private String mUrl;
    private ApiListener mListener;
    private String mAuthorizationHeader;

    /**
     * The given method replaces the GET default on mMethod.
     */
    public ApiConnector(String url, String method, ApiListener listener) {
        mUrl = url;
        mMethod = method;
        mListener = listener;
    }

    public static void get(String url, ApiListener listener) {
        ApiConnector req = new ApiConnector(url, Method.GET, listener);
        try {
            // executeAsync only posts a Runnable, so this catch covers scheduling failures;
            // network errors are caught inside the background task instead.
            req.executeAsync();
        } catch (Exception e) {
            return;
        }
    }

    public static void get(String consumerKey, String consumerSecret, String url, SortedMap<String, String> params, ApiListener listener) {
        String method = Method.GET;
        // The request goes to url with the joined params appended, while the signature below is
        // computed from the bare url and the params map passed separately.
        ApiConnector req = new ApiConnector(String.format("%s?%s", url, URLHelper.joinParam(params)), method, listener);
        req.setAuthorizationHeader(OAuthGenerator.getInstance().twoLegged(consumerKey, consumerSecret, url, method, params));
        try {
            req.executeAsync();
        } catch (Exception e) {
            return;
        }
    }

    public String execute() throws IOException {
        URL url = new URL(mUrl);
        HttpURLConnection con;
        // The HTTPS cast is taken only when the protocol is exactly https; every other protocol
        // goes through plain HttpURLConnection.
        boolean isHttps = Scheme.Https.equals(url.getProtocol());
        if (isHttps) {
            con = (HttpsURLConnection) url.openConnection();
        } else {
            con = (HttpURLConnection) url.openConnection();
        }

        con.setRequestMethod(mMethod);
        // A null or empty header is skipped, so the unauthenticated get path sends no
        // Authorization header.
        if (mAuthorizationHeader != null && mAuthorizationHeader.length() > 0) {
            con.setRequestProperty("Authorization", mAuthorizationHeader);
        }

        con.connect();

        String result = "";
        int status = con.getResponseCode();
        // Only status 200 reads the body. Any other code, such as 204 or 404, returns the empty
        // string without touching the error stream.
        if (status == HttpURLConnection.HTTP_OK) {
            InputStream is = con.getInputStream();
            result = toString(is);
        }
        con.disconnect();

        return result;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks until read returns -1, then closes the
     * reader, which also closes the underlying stream.
     */
    private String toString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        char[] b = new char[1024];
        for (int count; (count = reader.read(b)) >= 0; ) {
            sb.append(b, 0, count);
        }
        reader.close();
        return sb.toString();
    }

    public void executeAsync() {
        // Posting to the main looper lets executeAsync be called from any thread while the
        // AsyncTask is still created and started on the main thread, which is also where
        // onPostExecute runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String result;
                        try {
                            // Any exception, such as a malformed URL or a connection failure,
                            // becomes an empty result, the same as the non-200 case.
                            result = ApiConnector.this.execute();
                        } catch (Exception e) {
                            result = "";
                        }
                        return result;
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // With no listener, the result is dropped.
                        if (mListener != null) {
                            mListener.onComplete(s);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onProgressUpdate(Void... values) {
                        super.onProgressUpdate(values);
                    }
                };
                task.execute();
            }
        });
    }

    public void setAuthorizationHeader(String s) {
        this.mAuthorizationHeader = s;
    }
}
