/*
 * Shows a grid of attachment image paths, followed by an "add" cell while fewer than max_attach
 * images are held. Binding is done in onBindViewHolder, with the library's convert left empty.
 * Each cell's tag holds its position, and the shared onClick uses it to open the photo picker,
 * open a preview of all images, or delete one. After hindDetele is called, the grid is read-only:
 * no add cell and no delete buttons.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class AttachAdapter extends SimpleBaseQuickAdapter<String> implements View.OnClickListener {

    private int max_attach;

    /**
     * Only the value "addissue" changes behaviour: delete clicks then go to the listener from
     * viewOnclickListener.
     */
    private String mType = "";



    public AttachAdapter(List<String> data, int max_attach) {
        super(R.layout.item_image_view, data);
        this.max_attach = max_attach;
    }
    public AttachAdapter(List<String> data, int max_attach,String type) {
        super(R.layout.item_image_view, data);
        this.max_attach = max_attach;
        this.mType = type;
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }

    @Override
    public int getItemCount() {
        // One extra cell is shown for adding, up to the cap. For example, with max_attach 9, three
        // images give 4 cells and nine images give 9, with no add cell. An empty list shows
        // nothing.
        return CollectionUtils.isEmpty(mData) ? 0 : Math.min(max_attach, mData.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type makes every position use the same item layout.
        return 0;
    }
    /**
     * Once set, it is never cleared, so the adapter stays read-only.
     */
    private boolean hindDeteleView;
    public void hindDetele(){
        hindDeteleView = true;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int positions) {
        NineGridViewWrapper remoteImageView = helper.getView(R.id.image_view);
        View delete = helper.getView(R.id.delete);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) remoteImageView.getLayoutParams();
        // The cell height is one third of the screen width.
        lp.height = mContext.getResources().getDisplayMetrics().widthPixels / 3;
        remoteImageView.setLayoutParams(lp);

        // The position equal to the data size can exist only as the extra add cell, since it is
        // past the last image.
        if (positions == mData.size()) {//最后一张
            if (!hindDeteleView){
                remoteImageView.setImageResource(R.drawable.add_photo);
                delete.setVisibility(View.GONE);
            }else {
                remoteImageView.setVisibility(View.GONE);
            }
        } else {
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop();
            myOptions.placeholder(R.drawable.custom_default_image_loading)
                    .error(R.drawable.custom_default_image_loading)
                    .dontAnimate();
            Glide.with(mContext).load(mData.get(positions)).apply(myOptions).into(remoteImageView);
            remoteImageView.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        remoteImageView.setTag(positions);
        remoteImageView.setOnClickListener(this);
        delete.setTag(positions);
        // In "addissue" mode, setViewOnclickListener must have been called before binding, because
        // its onDeleteClicked result is used directly.
        if (mType != null && mType.equals("addissue")) {
            delete.setOnClickListener(viewOnclickListener.onDeleteClicked());
        }else {
            delete.setOnClickListener(this);
        }
        if (hindDeteleView){
            delete.setVisibility(View.GONE);
        }
    }
    private ViewOnclickListener viewOnclickListener;
    public void setViewOnclickListener(ViewOnclickListener viewOnclickListener) {
        this.viewOnclickListener = viewOnclickListener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.image_view:
                if (position == mData.size()) {
                    // The picker is limited to the remaining slots; for example, max_attach 9 with
                    // three images allows six more.
                    PhotoPickerUtils.pickerMultiMode(mContext, max_attach - mData.size());
                } else {
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    if (mData != null){
                        for (String attachFile : mData) {
                            ImageInfo info = new ImageInfo();
                            info.setThumbnailUrl(attachFile);
                            info.setBigImageUrl(attachFile);
                            imageInfo.add(info);
                        }
                    }
                    // The preview gets every image, with the same path for thumbnail and full
                    // size, and opens at the clicked position.
                    NineGridViewClickAdapter.launchToPreViewActivity(mContext, false, getRecyclerView(),position,imageInfo);
                }
                break;
            case R.id.delete:
                mData.remove(position);
                // A full refresh rebinds every cell, so the position tags after the removed image
                // are renumbered.
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Supplies the delete-click handler for "addissue" mode; that handler gets the delete view,
     * whose tag is the position.
     */
    public interface ViewOnclickListener {
        View.OnClickListener onDeleteClicked();
    }
}
