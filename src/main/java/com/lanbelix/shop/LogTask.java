/*
 * Runnable that delivers one log entry through its owner's send method, so the send can run on a
 * separate thread.
 */
package com.lanbelix.shop;

final class LogTask implements Runnable {
  final RemoteLogger owner;
  final LogLevel level;
  final String message;

  LogTask(RemoteLogger owner, LogLevel level, String message) {
    this.owner = owner;
    this.level = level;
    this.message = message;
  }

  @Override
  public final void run() {
    owner.send(level, message);
  }
}
