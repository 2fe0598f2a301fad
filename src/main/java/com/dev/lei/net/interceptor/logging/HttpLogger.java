/*
 * Defines the hooks an HTTP logging interceptor calls to print OkHttp traffic. The request hooks
 * take the Request and a tag, while the response hooks receive timing, status, headers, tag and
 * method already extracted rather than a Response object.
 */
package com.dev.lei.net.interceptor.logging;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interceptor http 日志打印的扩展类型
 *
 */
public interface HttpLogger {
  void logRequestBody(
          @NotNull
          Request request,
          @NotNull
          String tag
  );
  void logRequest(@NotNull
                  Request request);
  /**
   * Receives the same values as logResponse plus the media type and body text, either of which may
   * be null.
   */
  void logResponseBody(
          long tookMs,
          boolean isSuccessful,
          int code,
          @NotNull String message,
          @Nullable MediaType mediaType,
          @Nullable String body,
          @NotNull List<String> headers,
          @NotNull
          String tag,
          @NotNull String method
  );
  void logResponse(
          long tookMs,
          boolean isSuccessful,
          int code,
          @NotNull String message,
          @NotNull List<String> headers,
          @NotNull
          String tag,
          @NotNull String method
  );
}
