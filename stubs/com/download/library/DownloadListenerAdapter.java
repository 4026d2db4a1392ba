// Stand-in for Justson's Downloader (JitPack only): a listener that by default does nothing.
package com.download.library;

public class DownloadListenerAdapter implements DownloadingListener {
}
