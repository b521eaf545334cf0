/*
 * Binds notice entries into list rows that show the title, the formatted publish date, the body
 * text and the thumbnail of the first image attachment only. Tapping that thumbnail opens a
 * preview of the single image. convert stores the row's adapter position as a view tag, and the
 * one shared click listener reads that tag back to find the item again with getItem.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.util.ImageLoaderManager;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends SimpleBaseQuickAdapter<InformationVo> {

    public NoticeListAdapter(List<InformationVo> data) {
        super(R.layout.item_notice_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationVo item) {
        TextView title = helper.getView(R.id.title);
        TextView msg = helper.getView(R.id.msg);
        NineGridViewWrapper mivcontent = helper.getView(R.id.iv_content);
        TextView content = helper.getView(R.id.content);
        View divider = helper.getView(R.id.divider);

        // Only the row at position 0 shows the divider. It is set explicitly on every bind because
        // recycled rows would otherwise keep whatever visibility they last had.
        divider.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

        title.setText(item.information.title);
        msg.setText(ServerTimeUtils.DateToDisplay(item.information.publishDate));
        content.setText(item.information.contentText);
        // A null attachment list counts as zero images, so rows without attachments hide the image
        // view instead of failing on size().
        int size = item.imgAttachFiles == null ? 0 : item.imgAttachFiles.size();
        if (size > 0) {
            mivcontent.setVisibility(View.VISIBLE);
            // The position is written on every bind because the view may be recycled for another
            // item. imageOnClickListener depends on this tag being present before any click.
            mivcontent.setTag(R.id.position, helper.getAdapterPosition());
            ImageLoaderManager.loadImage(mContext, item.imgAttachFiles.get(0).thumbnailImgUrl, mivcontent);
            mivcontent.setOnClickListener(imageOnClickListener);
        } else {
            // Hiding the view is needed so a recycled row does not keep showing the previous
            // item's thumbnail.
            mivcontent.setVisibility(View.GONE);
        }
    }
    /**
     * Shared by all rows. It rebuilds a preview list holding at most one ImageInfo, pairing the
     * first attachment's thumbnail URL with its full file name. It then opens the preview at index
     * 0, anchored to the clicked view's parent. If the item has no attachments by then, an empty
     * list is passed.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the adapter position set in convert, so getItem returns the item bound
            // at that moment.
            int position = (int) v.getTag(R.id.position);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<AttachFile> attachFiles = getItem(position).imgAttachFiles;
            if (attachFiles != null && attachFiles.size() > 0) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(attachFiles.get(0).thumbnailImgUrl);
                info.setBigImageUrl(attachFiles.get(0).physicsFullFileName);
                imageInfo.add(info);
            }
            NineGridViewClickAdapter.launchToPreViewActivity(mContext,false,
                    (ViewGroup) v.getParent(),0,imageInfo);
        }
    };
}
