/*
 * Static HTTP helper. request hands off to requestWithRetry, which makes up to retry + 1 attempts.
 * Each attempt opens a connection, using GET when there are no parameters and POST with a
 * form-encoded body otherwise. It then requires status 200 and reads the body in the given
 * charset. An IOException is logged with the stage where it happened and retried after a pause.
 * After the last attempt fails, it is rethrown as IllegalStateException. The connection is closed
 * after every attempt.
 */
package com.lanbelix.shop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Web APIクライアント
 */
public final class WebServiceClient {
    /** Logger. */
    private static final Logger logger = Logger.getLogger(WebServiceClient.class.getPackage().getName());

    /**
     * ユーティリティクラス
     */
    private WebServiceClient() {
        // The private constructor keeps the class from being created, since it has only static
        // methods.
        super();
    }

	/**
	 * 接続先のサービスからレスポンスを取得します。
	 * 
     * @param url 接続先URL
     * @param params HTTPクエリパラメータ。nullの場合や空の場合にはGET、データがある場合はPOSTを使う。
     * @param connectionTimeout コネクションタイムアウト
     * @param readTimeout リードタイムアウト
     * @param retry リトライ回数。0以下の場合はリトライしない。
     * @param retryInterval リトライ間隔(ミリ秒)
     * @param charset 文字セット。POSTの場合にはURLエンコードにも使う。
     * @return 結果
     */
    public static String request(final URL url, final Map<String, String> params, final int connectionTimeout, final int readTimeout, final int retry, final int retryInterval,
            final String charset) {
        return requestWithRetry(url, params, connectionTimeout, readTimeout, retry, retryInterval, charset);
    }

    /**
     * コネクションを確立します。
     * 
     * @param theUrl 接続先URL
     * @param connectTimetout 接続タイムアウト(ミリ秒)
     * @param readTimeout リードタイムアウト(ミリ秒)
     * @param post POSTメソッドを利用する場合はtrue。
     * @return コネクション
     * @throws IOException IO例外
     */
    private static HttpURLConnection openConnection(URL theUrl, int connectTimetout, int readTimeout, boolean post) throws IOException {
        try {
            // The cast requires a URL whose connection is an HttpURLConnection, such as http or
            // https.
            HttpURLConnection con = (HttpURLConnection) theUrl.openConnection();
            if (post) {
                con.setRequestMethod("POST");
            } else {
                con.setRequestMethod("GET");
            }
            con.setConnectTimeout(connectTimetout);
            con.setReadTimeout(readTimeout);
            // Output is enabled only for POST, so that writeParams can get the output stream.
            con.setDoOutput(post);
            // Connecting here makes connection failures show up while errorStage is still 0.
            con.connect();
            return con;
        } catch (ProtocolException e) {
            // ProtocolException is an IOException. Wrapping it as unchecked means an unsupported
            // method escapes the retry loop at once.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * クエリパラメータを書き込みます。
     * 
     * @param connection コネクション
     * @param params クエリパラメータ
     * @param charset 文字セット
     * @throws IOException IO例外
     */
    private static void writeParams(HttpURLConnection connection, Map<String, String> params, final String charset) throws IOException {
        OutputStreamWriter postWriter = null;
        try {
            // Charset.forName throws an unchecked exception for an unknown charset name.
            postWriter = new OutputStreamWriter(connection.getOutputStream(), Charset.forName(charset));
            boolean isFirst = true;
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    // Pairs are joined with '&' in map order. For example, {q: "a b", page: ""}
                    // gives "q=a+b&page=".
                    postWriter.write('&');
                }
                postWriter.write(URLEncoder.encode(entry.getKey(), charset));
                postWriter.write('=');
                // A blank value, including one that is only whitespace, is written as just "key=".
                if (StringUtils.isNotBlank(entry.getValue())) {
                    postWriter.write(URLEncoder.encode(entry.getValue(), charset));
                }
            }
            postWriter.flush();
        } finally {
            if (postWriter != null) {
                // Closing the writer also closes the connection's output stream, which completes
                // the request body.
                postWriter.close();
            }
        }
    }

    /**
     * リトライ可能なWebService呼び出し。
     * 
     * @param url URL
     * @param params クエリパラメータ
     * @param connectionTimeout TCPコネクションタイムアウト
     * @param readTimeout 読み込みタイムアウト
     * @param retry リトライ回数
     * @param retryInterval リトライ間隔
     * @param charset 文字セット
     * @return デコードされた文字列
     */
    private static String requestWithRetry(final URL url, final Map<String, String> params, final int connectionTimeout, final int readTimeout, final int retry,
            final int retryInterval, final String charset) {
        HttpURLConnection connection = null;
        // retry 0 gives one attempt and retry 2 gives three.
        for (int i = 0; i < retry + 1; i++) {
            if (i == 0) {
                logger.info("WsRequest Calling Web Service [" + url + "]");
            } else {
                // The count is 1-based, so the second attempt logs "2 times".
                logger.info("WsRequest Calling Web Service [" + url + "] " + (i + 1) + " times.");
            }
            // Records how far the attempt got, so the catch block can say which step failed.
            int errorStage = 0;
            try {
                boolean isPost;
                // A null or empty map gives GET, and any entry gives POST.
                if (params != null && params.isEmpty() == false) {
                    isPost = true;
                } else {
                    isPost = false;
                }

                connection = openConnection(url, connectionTimeout, readTimeout, isPost);
                errorStage = 1;
                if (isPost) {
                    writeParams(connection, params, charset);
                }
                errorStage = 2;
                int responseCode = connection.getResponseCode();
                // Every status other than 200, including 201 and 204, is treated as a failure.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    logger.warning("Server returned HTTP response code: " + responseCode + " for URL: " + url);
                    throw new ApiException(responseCode);
                }

                errorStage = 3;
                String results = readResponse(connection, charset);
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("return := '" + results + "'");
                }
                return results;
            } catch (IOException e) {
                // 失敗した段階をログに出してリトライする
                final StringBuffer buf = new StringBuffer(25);
                if (errorStage == 0) {
                    buf.append("failed to connect '");
                } else if (errorStage == 1) {
                    buf.append("failed to write '");
                } else if (errorStage == 2) {
                    buf.append("failed to get response code '");
                } else if (errorStage == 3) {
                    buf.append("failed to read '");
                }
                buf.append(url).append("' ").append(i + 1).append(" times. ").append(e.getMessage());
                logger.warning(buf.toString());
                // The attempt pauses only while attempts remain. The last failure ends in an
                // IllegalStateException that wraps the IOException.
                if (i < retry) {
                    logger.info("waiting " + retryInterval + " millis for retry '" + url + "'.");
                    try {
                        Thread.sleep(retryInterval);
                    } catch (final InterruptedException ie) {
                        // An interrupt during the pause ends the retries, with the earlier
                        // IOException as the cause.
                        throw new IllegalStateException(ie.getMessage(), e);
                    }
                } else {
                    logger.warning("gave up to request '" + url + "'.");
                    throw new IllegalStateException(e.getMessage() + " url='" + url + "'", e);
                }
            } finally {
                // The finally block also runs on the return path, after the body has been read
                // into a string.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // Reached only when the loop runs no attempts at all, which happens when retry is below 0.
        throw new IllegalStateException("results must not be null.");
    }

    /**
     * HTTTPレスポンスを読み込みます。
     * 
     * @param connection (HTTP)コネクション
     * @param charset 文字セット。
     * @return 解析された文字列
     * @throws IOException IO例外
     */
    private static String readResponse(final HttpURLConnection connection, final String charset) throws IOException {
        StringBuffer results = new StringBuffer();
        BufferedReader read = null;
        try {
            read = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
            String str;
            // readLine strips line breaks, so the body's lines are joined with nothing between
            // them. For example, "a\nb" becomes "ab".
            while ((str = read.readLine()) != null) {
                results.append(str);
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked exception rather than an IOException,
            // so it is not retried.
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (final IOException e) {
                    // A failure to close is raised as an unchecked exception.
                    throw new IllegalStateException(e);
                }
            }
        }
        return results.toString();
    }

}
