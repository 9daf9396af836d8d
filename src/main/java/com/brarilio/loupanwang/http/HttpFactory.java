/*
 * Sends GET, POST, upload and file-download requests through one xUtils HttpUtils and turns each
 * request's progress into calls on a single HttpListener. Each send method stores the URL and task
 * id, pushes the current retry, timeout, charset and thread-pool settings into the HttpUtils, then
 * picks the send overload with or without parameters and keeps the returned handler. A new
 * StrCallBack or DownloadCallBack is made for each request and copies the task and vocational ids
 * at that moment, so setHttpVocationalId must be called before the send it is meant to tag.
 * Parameters persist between calls: passing null reuses the last ones given.
 */
package com.brarilio.loupanwang.http;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.util.AppUtil;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.Util;

import java.io.File;

/**
 * Wraps one HttpUtils with per-instance settings. Each request gets its own callback, which keeps
 * the task and vocational ids the request was sent with; mListener is read when an event fires.
 */
public class HttpFactory {

    /**
     * One HttpUtils serves every request; the send methods reconfigure it each time, so a setter
     * change takes effect from the next send.
     */
    private HttpUtils mHttpInstance;
    /**
     * Stays -1 until a send method runs; each callback copies the value current when it is built.
     */
    private int mTaskId = -1;
    /**
     * Stays -1 unless setHttpVocationalId is called, and is never reset, so later requests keep
     * carrying the same id.
     */
    private int mVocationalId = -1;
    private int mRetryCount = 3;
    /**
     * 15 * 1000 = 15000, in milliseconds as HttpUtils' timeout setters take; mSoTimeout uses the
     * same value.
     */
    private int mConnectTimeout = 15 * 1000;
    private int mSoTimeout = 15 * 1000;
    /**
     * doGet sets this value as the content type of the params it is given; upload and download set
     * none.
     */
    private String mGetRequestContentType = "UTF-8";
    private String mPostRequestContentType = "application/x-www-form-urlencoded";
    private String mResponseCharset = "UTF-8";
    private int mThreadPoolSize = 3;
    /**
     * Kept across requests: only non-null params replace it and nothing clears it.
     */
    private RequestParams mParams;
    private RequestCallBack mCallBack;
    private HttpListener mListener;
    /**
     * Holds the handler of the latest request only; earlier handlers are overwritten, so a caller
     * cancelling an older request needs the handler that send returned.
     */
    private HttpHandler mHttpHandler;
    private String mUrl;
    // downloadParams
    private String mTargetFilePath;

    /**
     * The codes are distinct negative values. Start and cancel carry null content and extra;
     * loading carries the fraction as a String plus a Boolean for uploading; result and error
     * carry the text, path or HttpException plus a DataUnit.
     */
    public interface HttpListener {
        static final int TAG_HTTP_START = -1001;
        static final int TAG_HTTP_LOADING = -1002;
        static final int TAG_HTTP_RESULT = -1003;
        static final int TAG_HTTP_CANCELLED = -1004;
        static final int TAG_HTTP_ERRO = -1005;

        void httpOpr(int opCode, int taskId, int vocationalId, Object content, Object extra);
    }

    public HttpFactory() {
        mHttpInstance = new HttpUtils();
    }

    /**
     * A null argument is ignored, so the last listener set keeps receiving events.
     */
    public void setHttpListener(HttpListener l) {
        if (l != null) {
            mListener = l;
        }
    }

    /**
     * A null argument is ignored, leaving any earlier params in place.
     */
    public void setParams(RequestParams params) {
        if (params != null) {
            mParams = params;
        }
    }

    public void setHttpVocationalId(int vocationalId) {
        mVocationalId = vocationalId;
    }

    public void setHttpRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public void setHttpConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public void setHttpSoTimeout(int timeout) {
        mSoTimeout = timeout;
    }

    public void setHttpResponseCharset(String charset) {
        mResponseCharset = charset;
    }

    public void setThreadPoolSize(int size) {
        mThreadPoolSize = size;
    }

    public String getTargetFilePath() {
        return mTargetFilePath;
    }

    public HttpHandler getHttpHandler() {
        return mHttpHandler;
    }

    public HttpHandler<String> doGet(String url, RequestParams params, int taskId) {
        mUrl = url;
        mTaskId = taskId;
        mHttpInstance.configRequestRetryCount(mRetryCount);
        mHttpInstance.configTimeout(mConnectTimeout);
        mHttpInstance.configSoTimeout(mSoTimeout);
        mHttpInstance.configResponseTextCharset(mResponseCharset);
        mHttpInstance.configRequestThreadPoolSize(mThreadPoolSize);

        // setContentType changes the caller's object, which is then kept and reused by later calls
        // that pass null.
        if (params != null) {
            mParams = params;
            mParams.setContentType(mGetRequestContentType);
        }
        mCallBack = new StrCallBack();
        // Uses the overload without params only when no params have ever been given to this
        // factory.
        if (mParams == null) {
            mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.GET, mUrl, mCallBack);
        } else {
            mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.GET, mUrl, mParams, mCallBack);
        }
        return mHttpHandler;
    }

    public HttpHandler<String> upload(String url, RequestParams params, int taskId) {
        mUrl = url;
        mTaskId = taskId;
        mHttpInstance.configRequestRetryCount(mRetryCount);
        mHttpInstance.configTimeout(mConnectTimeout);
        mHttpInstance.configSoTimeout(mSoTimeout);
        mHttpInstance.configResponseTextCharset(mResponseCharset);
        mHttpInstance.configRequestThreadPoolSize(mThreadPoolSize);

        // No content type is set here, so the params keep whatever they had, including one set by
        // an earlier doGet or doPost on the same object.
        if (params != null) {
            mParams = params;
        }
        mCallBack = new StrCallBack();
        if (mParams == null) {
            mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.POST, mUrl, mCallBack);
        } else {
            mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.POST, mUrl, mParams, mCallBack);
        }
        return mHttpHandler;
    }

    public HttpHandler<String> doPost(String url, RequestParams params, int taskId) {
        mUrl = url;
        mTaskId = taskId;
        // Built after mTaskId is assigned, so it still captures this request's task id even though
        // the config calls follow.
        mCallBack = new StrCallBack();
        mHttpInstance.configRequestRetryCount(mRetryCount);
        mHttpInstance.configTimeout(mConnectTimeout);
        mHttpInstance.configSoTimeout(mSoTimeout);
        mHttpInstance.configResponseTextCharset(mResponseCharset);
        mHttpInstance.configRequestThreadPoolSize(mThreadPoolSize);

        if (params != null) {
            mParams = params;
            mParams.setContentType(mPostRequestContentType);
        }
        if (mParams == null) {
            mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.POST, mUrl, mCallBack);
        } else {
            // Logs the URL alone: the parameters may carry passwords and tokens.
            Log.d("doPost",mUrl);
            mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.POST, mUrl, mParams, mCallBack);

        }
        return mHttpHandler;
    }

    /**
     * @param autoResume
     *            breakpoint resume
     * @param autoRename
     *            rename downloaded file if it's name is already exists.
     */
    public HttpHandler<File> download(String url, String targetPath,
            RequestParams params, boolean autoResume, boolean autoRename,
            int taskId) {
        mUrl = url;
        mTaskId = taskId;
        // Stored so getTargetFilePath can report where the last download was sent.
        mTargetFilePath = targetPath;
        mHttpInstance.configRequestRetryCount(mRetryCount);
        mHttpInstance.configTimeout(mConnectTimeout);
        mHttpInstance.configSoTimeout(mSoTimeout);
        // No response text charset is configured here because the result is a file, not text.
        mHttpInstance.configRequestThreadPoolSize(mThreadPoolSize);

        if (params != null) {
            mParams = params;
        }
        mCallBack = new DownloadCallBack();
        if (mParams == null) {
            mHttpHandler = mHttpInstance.download(mUrl, mTargetFilePath,
                    autoResume, autoRename, mCallBack);
        } else {
            mHttpHandler = mHttpInstance.download(mUrl, mTargetFilePath,
                    mParams, autoResume, autoRename, mCallBack);
        }
        return mHttpHandler;
    }

    /**
     * The user-tag overrides only delegate to the superclass. The ids are the ones the request was
     * sent with.
     */
    private class StrCallBack extends RequestCallBack<String> {
        /**
         * Field initialisers run when the callback is constructed inside a send method, freezing
         * both ids; later changes to the factory's fields do not reach requests already sent.
         */
        private final int mTaskId = HttpFactory.this.mTaskId;
        private final int mVocationalId = HttpFactory.this.mVocationalId;

        @Override
        public void setUserTag(Object userTag) {
            super.setUserTag(userTag);
        }

        @Override
        public Object getUserTag() {
            return super.getUserTag();
        }

        @Override
        public void onStart() {
            if (mListener != null) {
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_START,
                        mTaskId,
                        mVocationalId,
                        null,
                        null);
            }
        }

        @Override
        public void onLoading(long totalSize, long currentSize, boolean isUploading) {
            // totalSize of zero or below means the length is unknown and would divide by zero, so
            // no event is sent. Example: 512 of 2048 bytes gives 0.25f, passed as "0.25".
            if (mListener != null && totalSize > 0 && currentSize >= 0) {
                float total = totalSize * 1.0f;
                float current = currentSize * 1.0f;
                float percent = current / total;

                mListener.httpOpr(
                        HttpListener.TAG_HTTP_LOADING,
                        mTaskId,
                        mVocationalId,
                        percent + "",
                        isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> rep) {
            if (mListener != null) {
                // The listener and the SD write get the converted text, never rep.result as
                // received. The log gets only its length, as replies may carry tokens.
                final String decodeContent = Util.ascii2Native(rep.result);
                Log.d("HttponSuccess",mVocationalId+": "+decodeContent.length());
                // Only for this vocational id is the text also written to SD storage, before the
                // listener is told.
                if (mVocationalId == NetworkConfig.MAIN_DATA_GET_YOUHUIDETAIL_VOCATIONAL_ID)
                    AppUtil.writeFileToSD(decodeContent);
                // The extra DataUnit pairs the vocational id with the same converted text, so a
                // listener can route on either argument.
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_RESULT,
                        mTaskId,
                        mVocationalId,
                        decodeContent,
                        new DataUnit(mVocationalId, decodeContent));
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (mListener != null) {
                // Only the exception is logged and forwarded; the msg argument is not passed to
                // the listener.
                Log.d("HttponFailure",mVocationalId+": "+error.toString());
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_ERRO,
                        mTaskId,
                        mVocationalId,
                        error,
                        new DataUnit(mVocationalId, error));
            }
        }

        @Override
        public void onCancelled() {
            if (mListener != null) {
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_CANCELLED,
                        mTaskId,
                        mVocationalId,
                        null,
                        null);
            }
        }
    }

    private class DownloadCallBack extends RequestCallBack<File> {
        /**
         * Same snapshot as in StrCallBack: the ids are those current when download built this
         * callback.
         */
        private final int mTaskId = HttpFactory.this.mTaskId;
        private final int mVocationalId = HttpFactory.this.mVocationalId;

        @Override
        public void setUserTag(Object userTag) {
            super.setUserTag(userTag);
        }

        @Override
        public Object getUserTag() {
            return super.getUserTag();
        }

        @Override
        public void onStart() {
            if (mListener != null) {
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_START,
                        mTaskId,
                        mVocationalId,
                        null,
                        null);
            }
        }

        @Override
        public void onLoading(long totalSize, long currentSize, boolean isUploading) {
            // Same guard and arithmetic as StrCallBack.onLoading: an unknown length sends nothing.
            if (mListener != null && totalSize > 0 && currentSize >= 0) {
                float total = totalSize * 1.0f;
                float current = currentSize * 1.0f;
                float percent = current / total;

                mListener.httpOpr(
                        HttpListener.TAG_HTTP_LOADING,
                        mTaskId,
                        mVocationalId,
                        percent + "",
                        isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> rep) {
            if (mListener != null) {
                // Content is the absolute path of the saved file; the DataUnit wraps the whole
                // ResponseInfo rather than text.
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_RESULT,
                        mTaskId,
                        mVocationalId,
                        rep.result.getAbsolutePath(),
                        new DataUnit(mVocationalId, rep));
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (mListener != null) {
                // Logs the exception together with msg; the listener receives only the exception.
                Log.d("kwan", error.toString() + " msg: " + msg);
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_ERRO,
                        mTaskId,
                        mVocationalId,
                        error,
                        new DataUnit(mVocationalId, error));
            }
        }

        @Override
        public void onCancelled() {
            if (mListener != null) {
                mListener.httpOpr(
                        HttpListener.TAG_HTTP_CANCELLED,
                        mTaskId,
                        mVocationalId,
                        null,
                        null);
            }
        }
    }
}
