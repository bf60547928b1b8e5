/*
 * Sends log entries to a remote HTTP endpoint as form parameters, either on the caller's thread or
 * on a new thread per entry once enableAsync has been called. warn and error turn a message or a
 * throwable's stack trace into one string, log picks the thread, and send gathers device, app and
 * memory details plus a key from the subclass's computeKey before posting. endpoint has no
 * default, so setEndpoint is expected to be called before anything is logged.
 */
package com.lanbelix.shop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * リモートにログを出力します。
 */
public abstract class RemoteLogger {
  
  protected final Logger logger;
  private URL endpoint;
  private int connectTimeout;
  private int readTimeout;
  private String charset;
  private boolean asyncEnabled;
  
  public RemoteLogger() {
    // Named after the package of the concrete subclass; in this class it only records whether each
    // send succeeded.
    this.logger = Logger.getLogger(getClass().getPackage().getName());
    // These defaults of 10000 and 30000 stay until the setters replace them; charset has no setter
    // and stays UTF-8.
    this.connectTimeout = 10 * 1000;
    this.readTimeout = 30 * 1000;
    this.charset = "UTF-8";
  }
  
  /**
   * 警告ログを出力します。
   * 
   * @param message メッセージ
   */
  public void warn(String message) {
    log(LogLevel.WARN, message);
  }
  
  /**
   * 例外ログを出力します。
   * 
   * @param throwable 例外
   */
  public void error(Throwable throwable) {
    logThrowable(LogLevel.ERROR, throwable);
  }

  /**
   * 例外ログを出力します。
   * 
   * @param throwable 例外
   */
  public void warn(Throwable throwable) {
    logThrowable(LogLevel.WARN, throwable);
  }
  
  private void log(LogLevel level, String message) {
    if (asyncEnabled) {
      // Every entry starts its own unpooled thread, so a burst of N entries starts N threads, and
      // an exception thrown inside send never reaches the caller.
      new Thread(new LogTask(this, level, message)).start();
    } else {
      send(level, message);
    }
  }
  
  private void logThrowable(LogLevel level, Throwable throwable) {
    ByteArrayOutputStream fallbackBuffer = null;
    PrintStream fallbackStream = null;
    String fallback;
    try {
      fallbackBuffer = new ByteArrayOutputStream();
      // Autoflush is on, and UTF-8 is used both to write and to read back, so the bytes decode to
      // the same text.
      fallbackStream = new PrintStream(fallbackBuffer, true, "UTF-8");
      throwable.printStackTrace(fallbackStream);
      // trim drops the trailing line break that printStackTrace leaves.
      fallback = fallbackBuffer.toString("UTF-8").trim();
    } catch (UnsupportedEncodingException e) {
      // UTF-8がサポートされていなかったら例外を投げる
      throw new IllegalStateException(e);
    } finally {
      // Closeするの忘れんな
      if (fallbackStream != null) {
        // Closing the PrintStream also closes the buffer beneath it; a second close of a
        // ByteArrayOutputStream has no effect.
        fallbackStream.close();
      }
      if (fallbackBuffer != null) {
        try {
          fallbackBuffer.close();
        } catch (IOException impossible) {
          throw new IllegalStateException(impossible);
        }
      }
    }
    // The whole stack trace, not only the throwable's message, becomes the logged text.
    log(level, fallback);
  }
  
  final void send(LogLevel level, String message) {
    Map params = new HashMap();
    ClientKind appType = getAppType();
    // The key source is "key-", the lower-cased app type and the current time in whole seconds,
    // e.g. key-web-<seconds> when the app type prints as WEB; computeKey turns it into the key
    // that is sent.
    params.put("key", computeKey(new StringBuffer("key-")
        .append(appType.toString().toLowerCase(Locale.ENGLISH))
        .append('-').append(System.currentTimeMillis() / 1000)
        .toString()));
    params.put("level", level.toString());
    params.put("os.name", getOsName());
    params.put("os.version", getOsVersion());
    params.put("model", getModel());
    params.put("app", getAppType().toString().toLowerCase(Locale.ENGLISH));
    params.put("app.version", getAppVersion());
    if (totalMemory() != null && freeMemory() != null) {
      // The figures come from this JVM's Runtime at send time, in bytes.
      params.put("mem.total", String.valueOf(totalMemory()));
      params.put("mem.free", String.valueOf(freeMemory()));
    }
    params.put("message", message);

    // Only a reply of exactly OK counts as success; any other result is logged as a warning here
    // rather than thrown.
    String result = WebServiceClient.request(endpoint, params, connectTimeout, readTimeout, 0, 0, charset);
    if ("OK".equals(result)) {
      logger.info("wslog sent successfully");
    } else {
      logger.warning("wslog failed.");
    }
  }

  private static Long totalMemory() {
    return Runtime.getRuntime().totalMemory();
  }
  
  private static Long freeMemory() {
    return Runtime.getRuntime().freeMemory();
  }

  /**
   * Subclasses override these hooks to describe their own device; the defaults read the JVM's
   * system properties.
   */
  protected String getOsName() {
    return System.getProperty("os.name");
  }

  protected String getOsVersion() {
    return System.getProperty("os.version");
  }

  /**
   * A null model or app version is still put into the map under its key.
   */
  protected String getModel() {
    return null;
  }

  protected String getAppVersion() {
    return null;
  }

  /**
   * キーを計算します。
   * 
   * @param keySource キーのソース
   * @return keySource をもとに算出されたキー
   */
  protected abstract String computeKey(String keySource);

  /**
   * Called twice per send, once for the key and once for the app parameter, so an override should
   * return the same value each time.
   */
  protected ClientKind getAppType() {
    return ClientKind.WEB;
  }

  public final void setEndpoint(String endpoint) {
    try {
      // /logging.txt is appended directly, so a base ending in /api becomes .../api/logging.txt,
      // while a base with a trailing slash gives a double slash; a malformed result throws
      // IllegalArgumentException.
      this.endpoint = new URL(endpoint + "/logging.txt");
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public final void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public final void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public final void enableAsync() {
    // This class offers no way back to synchronous sending once it is enabled.
    asyncEnabled = true;
  }
}
