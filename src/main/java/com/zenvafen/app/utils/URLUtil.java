package com.zenvafen.app.utils;

/**
 * File name guessing for downloads, as Android's own URLUtil does it.
 */
public class URLUtil {

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
