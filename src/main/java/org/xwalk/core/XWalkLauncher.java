/*
 * Downloads, installs and loads a native core library at runtime, choosing between fetching it and
 * loading it from a "version" flag in private preferences. When the flag is 0, the code picks an
 * x86 or arm path by device ABI and hands the URL to DownloadTask, which enqueues it with
 * DownloadManager and polls until it finishes. On success the file is either copied or
 * LZMA-decoded into the app-private xwalkcore directory, the flag is set to 1, and the core is
 * attached and docked before the caller's Runnable runs. Every failure path ends in a retry dialog
 * that restarts the download or exits the process. The downloadDialog field is shared across these
 * phases and is replaced or dismissed as each one ends.
 */
package org.xwalk.core;

import SevenZip.Compression.LZMA.Decoder;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class XWalkLauncher {
    Context mContext;
    ProgressDialog downloadDialog;
    /**
     * Selects both the remote file name (".lzma" suffix) and, after the download, whether
     * DecompressTask runs or a plain copy is made.
     */
    boolean mCompress;
    /**
     * Runs only after attachXWalkCore and dockXWalkCore both return without throwing.
     */
    Runnable completeCommand;
    /**
     * Concatenated directly with the relative path, so it must end with a separator: "prefix/"
     * gives "prefix/arm/libxwalkcore.so.lzma" when compression is on.
     */
    String mUrlPrefix;


    private static final String MANDATORY_LIBRARRY = "libxwalkcore.so";
    /**
     * The same name in the app's external Downloads directory is used by DownloadTask, the copy
     * step and DecompressTask.
     */
    final static String DEFAULT_DOWNLOAD_FILE_NAME = "xwalk_download.tmp";

    public XWalkLauncher(Context context) {
        mContext = context;
    }

    /**
     * Stores the URL prefix, compression flag and callback in fields before branching, because the
     * download, retry and completion paths read them later from callbacks.
     */
    public void launch(String url, boolean compress, Runnable command) {

        mUrlPrefix = url;
        mCompress = compress;

        // "version" is written as 1 only after the library file is in place, so any interrupted
        // install leaves 0 and triggers a fresh download on the next launch.
        SharedPreferences sp = mContext.getSharedPreferences("libxwalkcore", Context.MODE_PRIVATE);
        completeCommand = command;

        // version 0 means the core library has not been installed yet
        if (sp.getInt("version", 0) == 0) {
            downloadXWalkCore();
        } else {
            loadXWalkCore();
        }
    }

    /**
     * Attach must come before dock. An exception is only printed, and completeCommand is then
     * never run.
     */
    void loadXWalkCore() {
        try {
            XWalkCoreWrapper.attachXWalkCore(mContext);
            XWalkCoreWrapper.dockXWalkCore();
            completeCommand.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs getprop in a child process and returns its first output line lowercased. An IOException
     * becomes an unchecked RuntimeException.
     */
    public String getDeviceAbi() {
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);

            String result = input.readLine().toLowerCase();
            input.close();
            ir.close();
            return result;
        } catch(IOException e) {
            throw new RuntimeException("Can not detect device's ABI");
        }
    }

    /**
     * Also invoked by the retry button, so each retry re-detects the ABI and starts a new
     * DownloadTask.
     */
    void downloadXWalkCore() {
        Log.d("XWalkLib", "Start to download xwalk core.");

        String fn = "";
        // 先根据cpuabi选择x86或者arm
        if (getDeviceAbi().startsWith("x86")) {
            fn = "x86/" + MANDATORY_LIBRARRY;
        } else {
            fn = "arm/" + MANDATORY_LIBRARRY;
        }

        if(mCompress){
            fn += ".lzma";
        }

        new DownloadTask(mContext, mUrlPrefix  + fn).execute();
    }


    /**
     * Starts indeterminate; onDownloadUpdated switches it to determinate once the total size is
     * known.
     */
    void showDownloadProgress()
    {
        downloadDialog = new ProgressDialog(mContext);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setIndeterminate(true);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);

        downloadDialog.setTitle("更新游戏");
        downloadDialog.setMessage("正在下载更新包，请耐心等待...");
        downloadDialog.show();
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Opening a FileOutputStream truncates an
     * existing target anyway, so the delete only matters when rewrite is true. try-with-resources
     * closes both streams even if a write throws.
     */
    public static void copyfile(File fromFile, File toFile, Boolean rewrite) throws IOException {
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }
        try (FileInputStream fosfrom = new FileInputStream(fromFile);
             FileOutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
        }
    }

    /**
     * Decodes into a ".tmp" sibling and renames it to libxwalkcore.so only after decoding
     * succeeds, so a failed decode never leaves a partial file under the final name. Returns false
     * on any exception, and the finally block flushes and closes both streams whatever the
     * outcome.
     */
    boolean decompress(File libDir, File inputFile) {
        InputStream input = null;
        OutputStream output = null;
        try {
            File outfile = new File(libDir, "libxwalkcore.so");
            File tmpfile = new File(libDir, "libxwalkcore.so.tmp");
            // Clears a leftover temp file from an earlier failed attempt.
            if(tmpfile.exists()){
                tmpfile.delete();
            }
            Log.i("xWalk", "decompress " + inputFile.getAbsolutePath() + " to " + tmpfile.getAbsolutePath());
            input = new BufferedInputStream(new FileInputStream(inputFile));
            output = new BufferedOutputStream(new FileOutputStream(tmpfile));
            decodeWithLzma(input, output);
            tmpfile.renameTo(outfile);

            return true;
        } catch (Resources.NotFoundException notFoundEx) {
            Log.e("xWalk", "Could not find resource: " + notFoundEx.getMessage());
        } catch (Exception ex) {
            Log.e("xWalk", "Decompress failed: " + ex.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.flush();
                } catch(IOException ignored){
                }
                try {
                    output.close();
                } catch (IOException ignored) { }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) { }
            }
        }
        return false;
    }

    /**
     * Decode the lzma stream from {@code in}, and write it to {@code out}
     * format is standard format of other coders in C++
     * byte 0 - 4 : params of decoder
     * byte 5 - 12 : total size of decoded stream
     * other : payload of lzma stream
     * @param in lzma stream
     * @param out decoded stream.
     * @throws IOException
     */
    static void decodeWithLzma(InputStream in, OutputStream out) throws IOException {
        int propertiesSize = 5;
        byte[] properties = new byte[propertiesSize];
        // A single read must deliver all 5 property bytes; a short read is treated as a truncated
        // file.
        if (in.read(properties, 0, propertiesSize) != propertiesSize)
            throw new EOFException("Input .lzma file is too short");
        Decoder decoder = new Decoder();
        if (!decoder.SetDecoderProperties(properties)) {
            throw new IOException("Incorrect stream properties");
        }
        long outSize = 0;
        for (int i = 0; i < 8; i++)
        {
            int v = in.read();
            if (v < 0)
                throw new EOFException("Can't read stream size");
            // The 8 size bytes are little-endian. For example, 00 10 00 00 00 00 00 00 gives 0x10
            // << 8 = 4096 bytes.
            outSize |= ((long)v) << (8 * i);
        }
        // Code returns false when the payload does not decode to outSize bytes.
        if (!decoder.Code(in, out, outSize))
        {
            throw new IOException("Error in data stream");
        }
        else
        {
            Log.i("xWalk", "write file size:" + outSize);
        }
    }

    /**
     * onPreExecute runs on the UI thread and enqueues the request, doInBackground polls its
     * status, and onPostExecute or onCancelled dispatches the outcome back to the outer class.
     */
    class DownloadTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * At one poll per QUERY_INTERVAL_MS this allows 6000 × 100 ms = 600 s in the paused state.
         * The counter is never reset, so separate pauses add up.
         */
        private static final int MAX_PAUSED_COUNT = 6000;

        /**
         * Holds the same context the outer instance passed in.
         */
        private Context mContext;
        private String mDownloadUrl;
        private DownloadManager mDownloadManager;
        private long mDownloadId;
        private static final int QUERY_INTERVAL_MS = 100;

        DownloadTask(Context context, String url) {
            mContext = context;
            mDownloadUrl = url;
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        }

        @Override
        protected void onPreExecute() {
            Log.d("XWalk", "DownloadTask started, " + mDownloadUrl);
            showDownloadProgress();
            // validate the download URL
            try {
                // Parsing acts as validation. A null URL or a malformed one leaves mDownloadUrl
                // null, which makes doInBackground return STATUS_FAILED at once.
                new File(new URL(mDownloadUrl).getPath());
            } catch (MalformedURLException | NullPointerException e) {
                Log.e("XWalk", "Invalid download URL " + mDownloadUrl);
                mDownloadUrl = null;
                return;
            }

            try {
                File downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File downloadFile = new File(downloadDir,
                        DEFAULT_DOWNLOAD_FILE_NAME);

                // Removes the file from a previous attempt before a new request targets the same
                // path.
                if (downloadFile.isFile()) {
                    downloadFile.delete();
                }

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
                request.setDestinationInExternalFilesDir(mContext,
                        Environment.DIRECTORY_DOWNLOADS, DEFAULT_DOWNLOAD_FILE_NAME);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

                // This id is later used for polling, for removal on cancel and for the
                // failure-reason lookup.
                mDownloadId = mDownloadManager.enqueue(request);
                onDownloadStarted();
            } catch (Exception ex) {
                Log.e("XWalk", ex.getMessage());
                ex.printStackTrace();
                showRetryDialog("下载遇到错误: " + ex.getMessage());
                // After cancellation the polling loop is skipped and onCancelled runs instead of
                // onPostExecute, removing the enqueued download.
                cancel(true);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int pausedCount = 0;
            if (mDownloadUrl == null) return DownloadManager.STATUS_FAILED;

            DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);

            while(!isCancelled()) {
                try {
                    Thread.sleep(QUERY_INTERVAL_MS);
                } catch (InterruptedException e) {
                    break;
                }

                Cursor cursor = mDownloadManager.query(query);
                // A null or empty cursor just means another poll after the next sleep.
                if (cursor == null) continue;
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    continue;
                }

                int totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int bytesSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSizeBytes = cursor.getInt(totalSizeIndex);
                int bytesDownloadedSoFar = cursor.getInt(bytesSoFar);

                // The total can be non-positive before the size is known, and publishing it then
                // would set a zero or negative maximum.
                if (totalSizeBytes > 0) {
                    publishProgress(bytesDownloadedSoFar, totalSizeBytes);
                }

                // Check status every 100 ms and stop once the download succeeded, failed or stayed paused too long.
                int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(statusIndex);
                cursor.close();
                // Success and failure end polling at once. Other states such as pending or running
                // keep the loop going.
                if (status == DownloadManager.STATUS_FAILED) {
                    return status;
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    return status;
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    pausedCount++;
                    if (pausedCount == MAX_PAUSED_COUNT) {
                        return status;
                    }
                }
            }

            // Reached only on cancellation or interruption; onPostExecute then reports it as a
            // failure with ERROR_UNKNOWN.
            return DownloadManager.STATUS_RUNNING;
        }

        @Override
        protected void onProgressUpdate(Integer... progress){
            Log.i("XWalk", "DownloadTask updated: " + progress[0] + "/" + progress[1]);
            onDownloadUpdated(progress[0], progress[1]);
        }

        @Override
        protected void onCancelled(Integer result) {
            mDownloadManager.remove(mDownloadId);
            Log.d("XWalk", "DownloadTask cancelled");
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("XWalk", "DownloadTask finished, " + result);
            if (result == DownloadManager.STATUS_SUCCESSFUL) {
                onDownloadCompleted();
            } else {
                // The reason column is queried only for STATUS_FAILED. Pause timeouts and
                // interruptions keep ERROR_UNKNOWN.
                int reason = DownloadManager.ERROR_UNKNOWN;
                if(result == DownloadManager.STATUS_FAILED) {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                    Cursor cursor = mDownloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int reasonIdx = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                        reason = cursor.getInt(reasonIdx);
                        cursor.close();
                    }
                }

                onDownloadFailed(result, "文件下载失败，错误: " + reason);
            }
        }
    }

    void onDownloadStarted(){
    }

    /**
     * Shifting by 10 converts bytes to KiB. For example, 1,048,576 of 5,242,880 bytes shows as
     * 1024 of 5120, or 20%.
     */
    void onDownloadUpdated(int soFar, int total){
        downloadDialog.setIndeterminate(false);
        downloadDialog.setMax(total >> 10);
        downloadDialog.setProgress(soFar >> 10);
    }

    void onDownloadFailed(int result, String msg)
    {
        showRetryDialog(msg);
    }

    /**
     * Dismisses whichever progress dialog is current before building the alert. The dialog cannot
     * be cancelled, so the user must pick exit, which ends the process, or retry, which restarts
     * from downloadDialog creation via downloadXWalkCore.
     */
    void showRetryDialog(String msg) {
        downloadDialog.dismiss();
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setTitle("错误");
        dlg.setMessage("更新遇到错误：" + msg);
        dlg.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        dlg.setNegativeButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadXWalkCore();
            }
        });
        dlg.setCancelable(false);
        dlg.create().show();
    }

    void onDownloadCompleted()
    {
        // Swaps the horizontal download bar for a spinner, since neither copying nor decoding
        // reports progress.
        downloadDialog.dismiss();

        downloadDialog = new ProgressDialog(mContext);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        downloadDialog.setIndeterminate(true);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);

        downloadDialog.setTitle("更新游戏");

        downloadDialog.setMessage("下载完成，正在更新...");
        downloadDialog.setIndeterminate(true);
        downloadDialog.show();

        if (mCompress) {
            new DecompressTask().execute();
        } else {
            // 如果无需解压，则将下载的文件直接拷贝到xwalkcore目录中
            try {
                File outputDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File src = new File(outputDir, DEFAULT_DOWNLOAD_FILE_NAME);
                // getDir returns the app-private "xwalkcore" directory, the same target
                // DecompressTask decodes into.
                File dst = new File(mContext.getDir("xwalkcore", Context.MODE_PRIVATE), "libxwalkcore.so");

                copyfile(src, dst, true);

                // Commit the final update.
                SharedPreferences sp = mContext.getSharedPreferences("libxwalkcore", Context.MODE_PRIVATE);
                // Written only after copyfile returns, so a failed copy skips this and leaves
                // "version" at 0.
                sp.edit().putInt("version", 1).apply();

                // The download is deleted only on success; after a copy failure the retry path
                // downloads it again anyway.
                src.delete();
                downloadDialog.dismiss();
                loadXWalkCore();
            } catch (Exception e) {
                Log.e("xWalk", "failed to copy file: " + e.getMessage());
                showRetryDialog(e.getMessage());
            }
        }
    }

    void onDecompressFinish()
    {
        downloadDialog.dismiss();
        loadXWalkCore();
    }

    /**
     * Decodes on a background thread and reports the outcome through mSuccess, which
     * doInBackground sets and onPostExecute reads. The Integer result is always 0.
     */
    class DecompressTask extends AsyncTask<Void, Integer, Integer> {
        private boolean mSuccess;

        @Override
        protected Integer doInBackground(Void... arg0) {
            long start_time = System.currentTimeMillis();
            File outputDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File inputFile = new File(outputDir, DEFAULT_DOWNLOAD_FILE_NAME);

            boolean ret = decompress(mContext.getDir("xwalkcore", Context.MODE_PRIVATE), inputFile);
            long end_time = System.currentTimeMillis();
            Log.i("xWalk",
                    "Decompress library cost: " + (end_time - start_time) + " milliseconds.");


            // Deleted whether or not decoding succeeded, so a retry always downloads again.
            inputFile.delete();
            mSuccess = ret;
            if (ret) {
                // Commit the final update.
                SharedPreferences sp = mContext.getSharedPreferences("libxwalkcore", Context.MODE_PRIVATE);
                // Committed only after decompress returned true, that is, after the rename to
                // libxwalkcore.so.
                sp.edit().putInt("version", 1).apply();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("xWalk", "DecompressTask finished, " + result);
            // dialogs must be shown on the UI thread
            if (!mSuccess) {
                showRetryDialog("解压错误");
                return;
            }
            onDecompressFinish();
        }
    }
}
