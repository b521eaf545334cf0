/*
 * Lets a user either write and submit an activity summary with pictures, or view a saved summary
 * read-only, depending on the "status" extra passed by startSelf. In add mode the submit item runs
 * trySubmit, which checks the text and the picture count. compressAttachAndUpload then compresses
 * each local picture on a single background thread and posts back to call realSubmit. The volatile
 * mRequestTime is shared by these steps and by the loading dialog's cancel listener. Each submit
 * stamps it, and the work stops, or skips the upload, once the stamp no longer matches or the
 * activity is finishing. View mode instead loads the summary through SRAPI.viewSummary and fills
 * the text and online thumbnails.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldelin.basic.lib.ui.activity.BaseAttachmentActivity;
import com.aldelin.lib.attachment.helper.PictureAttachHelper;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.util.ThreadTaskUtils;
import com.aldelin.lib.util.struct.StringHashMap;
import com.aldelin.lib.widget.actionbar.CommonActionBar;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.NewAttachFile;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.VolunteerGroup;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.VolunteerGroupResponse;
import com.aldelin.linkage.until.PictureAttachmentProxy;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyTaskSummaryActivity extends BaseAttachmentActivity implements CommonActionBar.OnActionBarItemClickListener {
  /**
   * Callers pass state 0 for the add form or 1 for view mode; the activity id is read again later
   * from the same extra in viewSummary and realSubmit.
   */
  public static void startSelf(Context context, int state, String volunteer_activity_id) {
    Intent intent = new Intent(context, MyTaskSummaryActivity.class);
    intent.putExtra("volunteerActivityId", volunteer_activity_id);
    intent.putExtra("status", state);
    context.startActivity(intent);
  }

  private CommonActionBar mActionBar;
  private PictureAttachHelper mPictureAttachHelper;
  private EditText mSummaryEdit;
  private LoadingDialog mLoadingDialog;
  /**
   * Written on the main thread (new submit, dialog cancel) and read by the background compression
   * loop, so it is volatile to make each write visible across threads.
   */
  private volatile long mRequestTime;
  private AttachmentView mAttachmentView;

  @Override public int getContentViewResId() {
    return R.layout.activity_my_task_summary;
  }

  @Override public void initView() {
    mActionBar = findView(R.id.action_bar);
    // Defaults to -1 when the extra is missing, which matches neither branch below, so the screen
    // gets no title and no submit item.
    final int viewType = getIntent().getIntExtra("status", -1);

    mAttachmentView = findView(R.id.attachment_view);
    mPictureAttachHelper = new PictureAttachHelper(this, mAttachmentView, 6);
    mPictureAttachHelper.registerProxy(getPictureAttachmentProxy());

    mSummaryEdit = findView(R.id.edit_summary);

    if (viewType == 0) {
      mActionBar.setCenterText("新增活动总结");
      mActionBar.addTextItemRight(R.id.tv_menu_add,getString(R.string.submit));
    } else if (viewType == 1) {
      viewSummary();
    }
  }

  /**
   * 查看
   */
  private void viewSummary() {
    mActionBar.setCenterText("查看活动总结");
    mSummaryEdit.setEnabled(false);
    // Both views stay hidden until the summary loads; onSuccess makes them visible, so a failed
    // load leaves an empty screen with only the toast.
    mSummaryEdit.setVisibility(View.INVISIBLE);
    mAttachmentView.setVisibility(View.INVISIBLE);
    mAttachmentView.setCurrentAddIconShowMode(3);
    mAttachmentView.enableDelete(false);
    final String volunteer_activity_id = getIntent().getStringExtra("volunteerActivityId");
    showProgressDialog();
    SRAPI.viewSummary(this, volunteer_activity_id, new SimpleResponseListener<VolunteerGroupResponse>() {
      @Override public void onSuccess(VolunteerGroupResponse response) {
        hideProgressDialog();
        if (response.isSuccess()) {
          VolunteerGroup volunteerGroup = response.response.getModule();
          mSummaryEdit.setVisibility(View.VISIBLE);
          mAttachmentView.setVisibility(View.VISIBLE);
          mSummaryEdit.setText(volunteerGroup.getSayinfo());
          if (volunteerGroup.getImgAttachFiles() != null) {
            List<NewAttachFile> attachImgFile = volunteerGroup.getImgAttachFiles();
            // Keys are the list indices as strings and values are the thumbnail URLs resolved by
            // SRAPI.getRealUrl; for example, three files give keys "0", "1" and "2".
            StringHashMap map = new StringHashMap();
            for (int i = 0; i < attachImgFile.size(); i++) {
              NewAttachFile work = attachImgFile.get(i);
              String url = SRAPI.getRealUrl(work.thumbnailImgUrl);
              map.put(String.valueOf(i), url);
            }
            mPictureAttachHelper.showOnlineImages(map);
          }
        } else {
          showToast(response.getErrorMessage());
        }
      }

      @Override public void onError(HError hError) {
        super.onError(hError);
        hideProgressDialog();
        showToast(hError.getErrorMsg());
      }
    });
  }

  @Override public void initData() {
  }

  @Override public void initListener() {
    mActionBar.setOnActionBarItemClickListener(this);
  }

  @Override public void onActionBarItemClick(View v, int id) {
    switch (id) {
      case R.id.iv_menu_back:
        finish();
        break;

      case R.id.tv_menu_add:
        trySubmit();
    }
  }

  /**
   * 提交
   */
  private void trySubmit() {
    // The length checks run on the trimmed text, so 19 characters plus spaces is still rejected
    // and anything from 20 to 1300 characters passes.
    String summary = mSummaryEdit.getText().toString().trim();
    if (TextUtils.isEmpty(summary)) {
      showToast("活动总结不能为空");
    } else if (summary.length() < 20) {
      showToast("活动总结不能少于20字");
    } else if (summary.length() > 1300) {
      showToast("活动总结不能大于1300字");
    } else {
      List<File> fileList = mPictureAttachHelper.getLocalImageFileList();
      // A null list counts as no pictures, so at least three local picture files are needed before
      // compression starts.
      if (fileList == null || fileList.size() < 3) {
        showToast("至少上传3张图片");
      } else {
        compressAttachAndUpload();
      }
    }
  }

  /**
   * 压缩图片
   */
  private void compressAttachAndUpload() {
    showProgressDialog();
    // Stamps this run, and the final copy is what the background code compares against the field.
    // A cancel sets the field to 0, and a later submit stamps a new time; either change makes the
    // comparison fail so the stale run stops.
    mRequestTime = System.currentTimeMillis();
    final long requestTIme = mRequestTime;
    final ArrayList<UploadAttach> mUploadList = new ArrayList<>();
    ArrayList<String> mSelectList = new ArrayList<>();
    final ArrayList<String> mPathList = new ArrayList<>();
    List<File> fileList = mPictureAttachHelper.getLocalImageFileList();
    for (int i = 0; i < fileList.size(); i++) {
      mSelectList.add(fileList.get(i).getAbsolutePath());
    }
    mPathList.addAll(mSelectList);

    // Compression runs off the main thread; each file becomes one UploadAttach through
    // CompressAttach.compressToUploadAttach, in the order the helper listed them.
    ThreadTaskUtils.executeInSingleThread(new Runnable() {
      @Override public void run() {
        for (String path : mPathList) {
          // Checked before every file, so a cancel stops compression between pictures and the
          // attachments built so far are dropped.
          if (!isFinishing() && requestTIme == mRequestTime) {
            mUploadList.add(CompressAttach.compressToUploadAttach(path));
          } else {
            break;
          }
        }
        if (!isFinishing() && requestTIme == mRequestTime) {
          // Results go back through the application's post, and the stamp is checked again inside
          // because the dialog can be cancelled between posting and running.
          App.getApplication().post(new Runnable() {
            @Override public void run() {
              if (!isFinishing() && requestTIme == mRequestTime) {
                realSubmit(mUploadList);
              }
            }
          });
        }
      }
    });
  }

  /**
   * 提交
   */
  private void realSubmit(ArrayList<UploadAttach> mUploadList) {
    String volunteerActivityId = getIntent().getStringExtra("volunteerActivityId");
    // The summary is read and trimmed again here rather than passed in from trySubmit.
    String summary = mSummaryEdit.getText().toString().trim();
    SRAPI.addActivitySummary(this,summary,volunteerActivityId,mUploadList,new SimpleResponseListener<BooleanResponse>(){
      @Override public void onSuccess(BooleanResponse booleanResponse) {
        hideProgressDialog();
        // The submit only counts as done when the response succeeds and its module is true;
        // otherwise the server's error message is shown and the screen stays open.
        if (booleanResponse.isSuccess() && booleanResponse.response.getModule()){
          showToast(R.string.add_information_success);
          finish();
        }else {
          showToast(booleanResponse.getErrorMessage());
        }

      }

      @Override public void onError(HError hError) {
        super.onError(hError);
        hideProgressDialog();
        showToast(hError.getErrorMsg());
      }
    });
  }
  /**
   * The dialog is built once and reused by both the view and the submit flows. It can be dismissed
   * with back but not by touching outside. Its cancel listener resets mRequestTime to 0, which
   * stops pending compression and the posted submit. The SRAPI callbacks do not check
   * mRequestTime.
   */
  private void showProgressDialog() {
    if (mLoadingDialog == null) {
      mLoadingDialog = new LoadingDialog(this);
      mLoadingDialog.setCanceledOnTouchOutside(false);
      mLoadingDialog.setCancelable(true);
      mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialogInterface) {
          dialogInterface.dismiss();
          //保证不会回调
          mRequestTime = 0;
        }
      });
    }
    mLoadingDialog.show();
  }

  private void hideProgressDialog() {
    // Guarded so that hiding before the dialog was ever created or shown does nothing.
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  @Override protected IPictureAttachmentProxy createPictureAttachmentProxy() {
    return new PictureAttachmentProxy(this);
  }

  /**
   * Only pictures are supported here; the audio, video and file proxy factories return null.
   */
  @Override protected IAudioAttachmentProxy createAudioAttachmentProxy() {
    return null;
  }

  @Override protected IVideoAttachmentProxy createVideoAttachmentProxy() {
    return null;
  }

  @Override protected IFileAttachmentProxy createFileAttachmentProxy() {
    return null;
  }

  /**
   * Every request code goes to the picture helper, since it is the only attachment handler set up
   * in initView.
   */
  @Override public IAttachmentResultListener getAttachmentResultListener(int requestCode) {
    return mPictureAttachHelper;
  }

}
