package com.lanbelix.shop;

/**
 * 種別
 */
public enum ClientKind {
    /**
     * 全クライアント向け
     */
    WEB(false),
    /**
     * Android向け
     */
    ANDROID(true);
    /**
     * App限定フラグ。
     */
    private final boolean appOnly;

    /**
     * ClientKindを生成します。
     * 
     * @param appOnly App限定フラグ
     */
    private ClientKind(final boolean appOnly) {
        // appOnly is true only for ANDROID.
        this.appOnly = appOnly;
    }
}
