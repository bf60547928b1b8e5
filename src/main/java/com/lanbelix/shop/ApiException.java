/*
 * Unchecked error for a failed API call, carrying an HTTP status code.
 */
package com.lanbelix.shop;

import java.net.HttpURLConnection;

/**
 * APIに異常が発生した場合の例外です。
 */
public final class ApiException extends RuntimeException {
  
  private final int statusCode;
  
  public ApiException(int statusCode) {
    this.statusCode = statusCode;
  }
  
  public ApiException(Throwable cause) {
    super(cause);
    // A wrapped cause has no status of its own, so it is recorded as HTTP 500.
    this.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
  }
}
