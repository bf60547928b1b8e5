/*
 * Severity names sent as the level parameter of each remote log entry.
 */
package com.lanbelix.shop;

public enum LogLevel {
  DEBUG,
  INFO,
  WARN,
  ERROR
}
