/*
 * Renders service-guide detail rows whose label format depends on the module type given at
 * construction. In ONLINE_REPORTING mode each row also gets a PictureAttachHelper bound to its
 * AttachmentView, cached by adapter position in mHelperArray and reused on later binds.
 * getImageList collects the locally picked files from those helpers in row order. getFilePath and
 * getFileName reduce that list to its last file.
 */
package com.aldelin.linkage.adapter.onlineWorking;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.basic.lib.ui.activity.BaseFragmentActivity;
import com.aldelin.lib.attachment.helper.PictureAttachHelper;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SimpleBaseQuickAdapter;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuideDetail;
import com.aldelin.linkage.constant.CommConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ServiceGuideDetailAdapter extends SimpleBaseQuickAdapter<ServiceGuideDetail> {

    private int mModuleType;
    /**
     * Keyed by adapter position. An entry exists only for positions bound in ONLINE_REPORTING
     * mode, so lookups for any other position return null.
     */
    public final SparseArray<PictureAttachHelper> mHelperArray = new SparseArray<>();

    public ServiceGuideDetailAdapter(int moduleType, List<ServiceGuideDetail> data) {
        super(R.layout.item_service_guide_detail, data);
        mModuleType = moduleType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceGuideDetail item) {
        if (item != null){
            TextView orgName = helper.getView(R.id.tv_name);
            String name = null;
            if(mModuleType == CommConstant.APPLY_COND){
                // For example, assort 2 and name X give the label "2、X"; the other modes join
                // their own fields the same way with their own separators.
                name = item.getAssort() + "、" + item.getName();
            }else if(mModuleType == CommConstant.MATERIAL){
                name = item.getMaterialSortOrder() + "." + item.getPublisher();
            }else if(mModuleType == CommConstant.HANDLING_PROCESS){
                name = item.getSortOrder() + "、" + item.getProcessName() + " : " + item.getContent();
            }else if(mModuleType == CommConstant.LAW){
                name = item.getSortOrder() + "、" + item.getName();
            }else if(mModuleType == CommConstant.ONLINE_REPORTING){
                // Rows whose getMust is not "1" keep name null, and setText(null) then shows an
                // empty label.
                if("1".equals(item.getMust())){
                    name = item.getPublisher();
                }
                final int position = helper.getAdapterPosition();
                PictureAttachHelper helper1;
                // A helper is created only on the first bind of a position, so the helper and the
                // images picked through it stay with that position on later binds.
                if (null == mHelperArray.get(position)) {
                    AttachmentView attachmentView = helper.getView(R.id.attachment_view);
                    attachmentView.setVisibility(View.VISIBLE);
                    helper1 = new PictureAttachHelper(mContext, attachmentView, 2);
                    //注册回调
                    helper1.registerProxy(((BaseFragmentActivity) mContext).getPictureAttachmentProxy());
                    // The position doubles as the photo request code, matching the key that
                    // getPictureAttachHelper takes.
                    helper1.setRequestCodeSelectPhoto(position);
                    mHelperArray.put(position, helper1);
                } else {
                    helper1 = mHelperArray.get(position);
                }
                // Delete is re-enabled and the listener replaced on every bind. A delete click
                // only removes that URL from the helper's view.
                helper1.setEnableDelete(true);
                helper.addOnClickListener(R.id.attachment_view);
                helper1.setDeleteNetAttachmentListener(new PictureAttachHelper.DeleteNetAttachmentListener() {
                    @Override
                    public void onAttachmentDeleteClicked(String deleteUrl, String netIds, int type) {
                        helper1.refreshAttachmentView(deleteUrl);
                    }
                });
            }
            orgName.setText(name);
        }
    }

    /**
     * Returns null for a position that never got a helper.
     */
    public IAttachmentResultListener getPictureAttachHelper(int index) {
        return mHelperArray.get(index);
    }

    public List<File> getImageList(){
        List<File> pictureFileList = new ArrayList<>();
        for(int i = 0; i < mData.size(); i++ ) {
            // helpers exist only for rows that have been bound
            if (mHelperArray.get(i) != null) {
                pictureFileList.addAll(mHelperArray.get(i).getLocalImageFileList());
            }
        }
        return pictureFileList;
    }

    /**
     * The loop overwrites on each pass, so the result is the last image's absolute path, or ""
     * when there are no images. With a.jpg then b.jpg it returns b.jpg's path.
     */
    public String getFilePath(){
        List<File> imgeList = getImageList();
        String filePath = "";
        for(int i = 0; i < imgeList.size(); i++){
            filePath = imgeList.get(i).getAbsolutePath();
        }
        return  filePath;
    }

    /**
     * Same reduction as getFilePath, but it returns the last file's bare name.
     */
    public String getFileName(){
        List<File> imgeList = getImageList();
        String fileName = "";
        for(int i = 0; i < imgeList.size(); i++){
            fileName = imgeList.get(i).getName();
        }
        return  fileName;
    }
}
