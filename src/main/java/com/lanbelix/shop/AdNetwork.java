/*
 * Lists the ad networks, each carrying a label for display.
 */
package com.lanbelix.shop;

/** 広告のメディアを表します。 */
public enum AdNetwork {
  
  ADMOB("AdMob"),
  AMOAD("AMoAd");
  
  private final String label;
  
  private AdNetwork(String label) {
    this.label = label;
  }

  public final String getLabel() {
    return label;
  }
}
