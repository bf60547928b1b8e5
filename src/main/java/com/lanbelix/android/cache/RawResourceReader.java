/*
 * Reads a raw resource whole as UTF-8 text so the stores' onCreate methods can run the schema SQL
 * it holds. A missing resource or a read or close failure is rethrown as an unchecked
 * IllegalStateException.
 */
package com.lanbelix.android.cache;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class RawResourceReader {
    public static String readRawResource(final Context context, final int resId) {
        // Stays null if openRawResource throws, so finally then has nothing to close.
        BufferedReader rawReader = null;

        try {
            final Resources resources = context.getResources();
            final InputStream resourceStream = resources.openRawResource(resId);
            rawReader = new BufferedReader(new InputStreamReader(resourceStream, "UTF-8"));
            final StringBuffer buffer = new StringBuffer();
            String sql = null;

            // readLine strips line endings, so '\n' is added back after each line, including the
            // last.
            while ((sql = rawReader.readLine()) != null) {
                buffer.append(sql).append('\n');
            }

            return buffer.toString();

        } catch (Resources.NotFoundException e) {
            // Unchecked, so callers such as onCreate need not declare the exception.
            throw new IllegalStateException(e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (rawReader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped resource stream.
                    rawReader.close();
                } catch (IOException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        }
    }
}
