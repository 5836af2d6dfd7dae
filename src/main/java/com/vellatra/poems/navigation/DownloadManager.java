/*
 * Downloads a URL into a file through a Retrofit call and reports start, progress, completion or
 * failure to a listener. download prepares the target by making the folder and replacing any old
 * file with an empty one, then enqueues the request. writeResponse copies the response body on a
 * new thread. savePath, targetFile, call and worker are instance fields set by each download, so a
 * later call on the same instance replaces them.
 */
package com.vellatra.poems.navigation;

import android.os.Environment;
import android.text.TextUtils;

import com.vellatra.commonlibrary.utils.FileUtils;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.network.api.NoProxyApiClient;
import com.vellatra.poems.network.api.PoemsApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadManager {

    private static String rootDir = Environment.getExternalStorageDirectory() + "/DownloadFile";
    protected PoemsApi apiService;
    private Call<ResponseBody> call;
    public DownloadManager() {
        if (apiService == null){
            // Fields are still null while the constructor runs, so the client is always taken from
            // NoProxyApiClient.
            apiService = NoProxyApiClient.getApi(3);
        }
    }
    private String savePath;
    private File targetFile;
    private Thread worker;

    /**
     * Writes the response body to the file and reports the progress to the listener.
     */
    private void writeResponse(Response<ResponseBody> response, File file, DownloadListener listener) {
        InputStream is = null;
        long written = 0;
        OutputStream os = null;
        try {
            int progress;
            is = response.body().byteStream();
            // contentLength is -1 when the response gives no length.
            long total = response.body().contentLength();
            os = new FileOutputStream(file);
            int len;
            // Copies in 1 KB chunks, and onProgress runs after each one on the worker thread.
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                written += len;
                // Percent of the total bytes written so far. For example, 512 of 2048 bytes gives
                // 25. onComplete fires from inside the loop once this reaches 100, or after the loop
                // when the server sent no length.
                progress = (int) (100 * written / total);
                listener.onProgress(progress, written, total);
                //如果下载完成
                if ( progress == 100) {
                    listener.onComplete(savePath, total);
                }
            }
            // With a length of -1 the percent never reaches 100, so completion is reported here
            // with the bytes written.
            if (total < 0) {
                listener.onComplete(savePath, written);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
        } finally {
            // The two streams are closed separately, so an error while closing the file still lets
            // the body stream close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * onStart runs on the thread that calls download; onProgress and onComplete run on the worker
     * thread.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int progress, float written, float total);

        void onComplete(String path, float total);

        void onFailure();
    }

    /**
     * Saves to dir + separator + fileName. onStart is reported before any check, and every early exit
     * reports onFailure.
     */
    public void download(String url,String fileName, String dir, DownloadListener listener) {

        listener.onStart();
        // savePath is an instance field and is only assigned when the folder is ready; otherwise
        // it keeps its earlier value.
        boolean dirExists = FileUtils.createOrExistsDir(dir);
        if (dirExists){
            savePath = dir + File.separator + fileName;
        }

        if (!TextUtils.isEmpty(savePath)) {
            targetFile = FileUtils.getFileByPath(savePath);
            if (FileUtils.isFileExists(targetFile))
                //  如果文件存在，删除文件
                FileUtils.deleteFile(targetFile);
            //reCreateFile

            if (FileUtils.isFileExists(targetFile) || !FileUtils.createFile(targetFile)) {
                listener.onFailure();
                return;
            }
        } else {
            LogUtils.i("downloadManager: 存储路径为空了", "DownloadManager");
            listener.onFailure();
            return;
        }

        if (apiService != null)
        {
            // Enqueued asynchronously, so download returns before any bytes arrive.
            call = apiService.downloadFile(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    worker = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            writeResponse(response, targetFile,listener);
                        }
                    };
                    worker.start();
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Only network or request errors land here; an HTTP error status goes to
                        // onResponse, where the null body makes writeResponse report onFailure.
                        listener.onFailure();
                }
            });
        } else {
            LogUtils.i("downloadManager: 下载接口为空了","DownloadManager");
            listener.onFailure();
        }
    }

}
