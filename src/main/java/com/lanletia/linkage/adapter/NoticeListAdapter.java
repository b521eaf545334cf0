/*
 * Binds notice list rows: title, publish date and time, content text, and the first attached
 * image, if any, shown in a nine-grid wrapper. Clicking that image opens a preview of the same
 * first attachment. The row position stored as a view tag links the shared click listener back to
 * the item.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.AttachFile;
import com.lanletia.linkage.api.entity.InformationVo;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.utils.ImageLoader;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.ninegrid.ImageInfo;
import com.lanletia.ninegrid.NineGridViewWrapper;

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
        NineGridViewWrapper imageView = helper.getView(R.id.iv_content);
        TextView content = helper.getView(R.id.content);
        // Only the first position shows the divider.
        helper.getView(R.id.divider).setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        title.setText(item.information.title);
        msg.setText(TimeFormatter.formatDateTime(item.information.publishDate));
        content.setText(item.information.contentText);
        // A null attachment list counts as zero, which hides the image view.
        int attachCount = item.imgAttachFiles == null? 0:item.imgAttachFiles.size();
        if(attachCount> 0){
            imageView.setVisibility(View.VISIBLE);
            // The listener is shared by all rows, so the row position is kept under R.id.position
            // to find the item on click.
            imageView.setTag(R.id.position,helper.getAdapterPosition());
            // Only the first attachment is displayed, however many there are.
            ImageLoader.display(mContext,item.imgAttachFiles.get(0).thumbnailImgUrl,imageView);
            imageView.setOnClickListener(imageOnClickListener);
        }else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the item by the stored position and previews only its first attachment, at index 0.
     * The clicked view's parent serves as the preview's view group, and an empty list is passed
     * when the item has no files.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.position);
            ArrayList<ImageInfo> thumbnails = new ArrayList<>();
            List<AttachFile> files = getItem(position).imgAttachFiles;
            if (files !=null && files.size() > 0) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(files.get(0).thumbnailImgUrl);
                info.setOriginalName(files.get(0).physicsFullFileName);
                thumbnails.add(info);
            }
            ImagePreviewAdapter.openPreview(mContext, false, (ViewGroup) v.getParent(), 0, thumbnails);
        }
    };

}
