/*
 * On an x86 device the activity first downloads the Crosswalk core as an LZMA file through
 * DownloadManager. It then unpacks the core into the xwalkcore app dir, records version 1, and
 * only then builds the game view. These tests act as the download service and check that one
 * download serves two starts. They also check that a failed download, a truncated archive and a
 * refused URL each end in an error dialog.
 */
package com.cysavo.pokemon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;

import SevenZip.Compression.LZMA.Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.xwalk.core.XWalkLauncher;

public class XWalkLauncherTest extends GameTest {
    @Before
    public void x86Device() throws Exception {
        // JUnit runs GameTest's armDevice first, so this replaces its ABI with x86.
        device("x86");
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Does the download service's part for request id: the file it fetched, then its status. */
    void download(long id, byte[] file, int status) throws Exception {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The shadow download service fetches nothing, so the file is written where the launcher
        // reads it before the status is set.
        Files.write(new File(dir, "xwalk_download.tmp").toPath(), file);
        shadowOf(downloads().getRequest(id)).setStatus(status);
    }

    /**
     * Builds the .lzma layout: the coder properties, then the size as 8 little-endian bytes, then
     * the stream. A size of 20000 gives 0x20, 0x4E and then six zeros.
     */
    static byte[] lzma(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Encoder encoder = new Encoder();
        encoder.WriteCoderProperties(out);
        for (int i = 0; i < 8; i++) {
            out.write((int) ((long) data.length >>> (8 * i)));
        }
        encoder.Code(new ByteArrayInputStream(data), out, -1, -1, null);
        return out.toByteArray();
    }

    @Test
    public void x86DownloadsDecodesAndLoadsCoreOnce() throws Exception {
        start();
        ViewGroup main = activity.findViewById(R.id.activitymain);
        assertEquals(0, main.getChildCount());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("http://cdn.example/xwalk/x86/libxwalkcore.so.lzma",
                shadowOf(downloads().getRequest(0)).getUri().toString());

        byte[] core = new byte[20000];
        // A fixed seed keeps the data the same on every run.
        new Random(7).nextBytes(core);
        download(0, lzma(core), DownloadManager.STATUS_SUCCESSFUL);
        waitUntil(() -> main.getChildCount() == 1);
        File installed = new File(activity.getDir("xwalkcore", Context.MODE_PRIVATE), "libxwalkcore.so");
        assertArrayEquals(core, Files.readAllBytes(installed.toPath()));
        assertEquals(1, activity.getSharedPreferences("libxwalkcore", 0).getInt("version", 0));
        assertEquals("canvas", host().getRenderMode());
        idle();
        assertTrue(lastUrl().startsWith("javascript:enterGame("));

        // A second start finds the installed core, so the view appears at once and no further
        // request is made.
        start();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.activitymain)).getChildCount());
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void failedDownloadBadArchiveAndRefusedRequestOfferRetry() throws Exception {
        start();
        download(0, new byte[0], DownloadManager.STATUS_FAILED);
        AlertDialog retry = retryDialog();
        assertEquals("更新遇到错误：文件下载失败，错误: 0", shadowOf(retry).getMessage());
        // The negative button retries, which makes request 1.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, downloads().getRequestCount());
        // Only the first 16 bytes survive, so unpacking fails, the version stays 0 and no view is
        // added.
        download(1, Arrays.copyOf(lzma(new byte[20000]), 16), DownloadManager.STATUS_SUCCESSFUL);
        retry = retryDialog();
        assertEquals("更新遇到错误：解压错误", shadowOf(retry).getMessage());
        assertEquals(0, activity.getSharedPreferences("libxwalkcore", 0).getInt("version", 0));
        assertEquals("退出", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.activitymain)).getChildCount());

        // A non-HTTP base makes DownloadManager.Request refuse the URI, and the launcher reports
        // this in its error dialog.
        new XWalkLauncher(activity).launch("ftp://cdn.example/xwalk/", true, null);
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("更新遇到错误：下载遇到错误: Can only download HTTP/HTTPS URIs"));
        assertTrue(logged("XWalk", "DownloadTask cancelled"));
    }

    static AlertDialog retryDialog() throws InterruptedException {
        // ProgressDialog extends AlertDialog, so this waits until the latest dialog is the error
        // dialog posted after the background work.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
