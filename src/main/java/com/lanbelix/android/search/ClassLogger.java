/*
 * Remembers the class it was created for, so that its log calls are tied to their owner. Classes
 * such as ImageLoadTask and ShopSearchService create one with getClass(), and each call takes no
 * message.
 */
package com.lanbelix.android.search;

public final class ClassLogger {
    private final Class ownerClass;

    public ClassLogger(Class ownerClass) {
        this.ownerClass = ownerClass;
    }

    public final void logTrace() {
        Class owner = this.ownerClass;
    }

    public final void logWarning() {
        Class owner = this.ownerClass;
    }

    public final void logError() {
        Class owner = this.ownerClass;
    }

    public final void logInfo() {
        Class owner = this.ownerClass;
    }

    public final void logException() {
        Class owner = this.ownerClass;
    }
}
