/*
 * Extends the base screen with four attachment proxies, for pictures, audio, video and files,
 * which subclasses create through factory methods. The proxies are built at the start of init,
 * before the base init hooks, so initView and the other hooks can reach them through the getters.
 * Each Activity result is paired with the listener that getAttachmentResultListener returns for
 * its request code and passed to every non-null proxy, and onDestroy asks the picture, audio and
 * video proxies to delete their cache files.
 */
package com.aldelin.basic.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;

public abstract class BaseAttachmentActivity
    extends BaseActivity {

  private IPictureAttachmentProxy mPictureAttachmentProxy;
  private IAudioAttachmentProxy mAudioAttachmentProxy;
  private IVideoAttachmentProxy mVideoAttachmentProxy;
  private IFileAttachmentProxy mFileAttachmentProxy;

  protected abstract IPictureAttachmentProxy createPictureAttachmentProxy();
  protected abstract IAudioAttachmentProxy createAudioAttachmentProxy();
  protected abstract IVideoAttachmentProxy createVideoAttachmentProxy();
  protected abstract IFileAttachmentProxy createFileAttachmentProxy();

  @Override protected void init() {
    // Created before super.init, so initPresenter, initView, initListener and initData can already
    // use the getters; a factory may return null, which the other methods tolerate.
    mPictureAttachmentProxy = createPictureAttachmentProxy();
    mAudioAttachmentProxy = createAudioAttachmentProxy();
    mVideoAttachmentProxy = createVideoAttachmentProxy();
    mFileAttachmentProxy = createFileAttachmentProxy();
    super.init();
  }

  public abstract IAttachmentResultListener getAttachmentResultListener(int proxyCode);

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void onDestroy() {
    // Runs after the base onDestroy has dismissed dialogs and stopped the location service; null
    // proxies are skipped.
    super.onDestroy();
    if (mPictureAttachmentProxy != null) {
      mPictureAttachmentProxy.deleteCacheFile();
    }
    if (mAudioAttachmentProxy != null) {
      mAudioAttachmentProxy.deleteCacheFile();
    }
    if (mVideoAttachmentProxy != null) {
      mVideoAttachmentProxy.deleteCacheFile();
    }
  }
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The request code selects the listener; when it returns null, no proxy is told of the result.
    IAttachmentResultListener attachmentResultListener =
        getAttachmentResultListener(requestCode);
    // Results are not routed by type: every non-null proxy receives the same listener, request
    // code, result code and data.
    if (mPictureAttachmentProxy != null && attachmentResultListener != null) {
      mPictureAttachmentProxy.onActivityResult(attachmentResultListener, requestCode, resultCode,
          data);
    }
    if (mAudioAttachmentProxy != null && attachmentResultListener != null) {
      mAudioAttachmentProxy.onActivityResult(attachmentResultListener, requestCode, resultCode,
          data);
    }
    if (mVideoAttachmentProxy != null && attachmentResultListener != null) {
      mVideoAttachmentProxy.onActivityResult(attachmentResultListener, requestCode, resultCode,
          data);
    }
    if (mFileAttachmentProxy != null && attachmentResultListener != null) {
      mFileAttachmentProxy.onActivityResult(attachmentResultListener, requestCode, resultCode,
          data);
    }
  }

  public IPictureAttachmentProxy getPictureAttachmentProxy() {
    return mPictureAttachmentProxy;
  }

  public IAudioAttachmentProxy getAudioAttachmentProxy() {
    return mAudioAttachmentProxy;
  }

  public IVideoAttachmentProxy getVideoAttachmentProxy() {
    return mVideoAttachmentProxy;
  }

  public IFileAttachmentProxy getFileAttachmentProxy() {
    return mFileAttachmentProxy;
  }
}
