// Stand-in for Justson's Downloader (JitPack only): what a download was asked for.
package com.download.library;

public class Extra {
    protected String mUrl;
}
