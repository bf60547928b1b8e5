/*
 * Platforms a shop can be shown on, each with a display label and an encoding name.
 */
package com.lanbelix.shop;

/** プラットフォームです。 */
public enum Platform {
  
  PC("PC", "utf8"),
  SP("スマートフォン", "utf8");
  
  private final String label;
  private final String encoding;
  
  private Platform(String label, String encoding) {
    this.label = label;
    this.encoding = encoding;
  }
}
