/*
 * Fills each row of a StyleOpen list with an image carousel of attachment thumbnails, a title, a
 * start-to-end time range, an address and a service type name. The type names come from a map
 * built once in the constructor from Constants.SERVICE_TYPES. The carousel gets its images through
 * mAdCycleViewListener, which turns each URL into a full one and loads it with ImageLoaderManager.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.entity.StyleOpen;
import com.aldelin.linkage.util.ImageLoaderManager;
import com.aldelin.linkage.util.TextValidateUtils;
import com.aldelin.linkage.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleOpenAdapter extends SimpleBaseQuickAdapter<StyleOpen> {
    /**
     * Maps a service type id to its name. It is filled only in the constructor, so types added to
     * Constants.SERVICE_TYPES later are not seen. An unknown id gives null from get.
     */
    private Map<String,String> serviceType = new HashMap<>();
    /**
     * The adapter's own context field, set in the constructor and used by displayImage.
     */
    private Context mContext;


    public StyleOpenAdapter(List<StyleOpen> data, Context context) {
        super(R.layout.item_style_open, data);
        this.mContext = context;
        // A null Constants.SERVICE_TYPES leaves the map empty.
        if (Constants.SERVICE_TYPES != null) {
            for (ServiceType serviceTypes : Constants.SERVICE_TYPES) {
                serviceType.put(serviceTypes.id, serviceTypes.name);
            }
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, StyleOpen item) {
        if (item != null) {
            ImageCycleView noticeImage = helper.getView(R.id.notice_image);
            TextView titleText = helper.getView(R.id.text_title);
            TextView timeText = helper.getView(R.id.text_time);
            TextView locationText = helper.getView(R.id.text_location);
            TextView serviceTypeText = helper.getView(R.id.text_type);

            List<AttachFile> files = item.getImgAttachFiles();
            ArrayList<String> imageUrls = new ArrayList<>();
            if (files != null) {
                for (AttachFile file : files) {
                    imageUrls.add(file.thumbnailImgUrl);
                }
                // The carousel is paused before its URL list is replaced. When files is null, the
                // carousel is not touched on this bind.
                noticeImage.pauseImageCycle();
                noticeImage.setImageResources(imageUrls, mAdCycleViewListener);
            }
            titleText.setText(item.getTitle());
            // Both ends pass through formatDuring and are joined as "start - end".
            timeText.setText(TextValidateUtils.formatDuring(item.getStartDate()) + " - " + TextValidateUtils.formatDuring(item.getEndDate()));
            locationText.setText(item.getAddress());
            serviceTypeText.setText(serviceType.get(item.getServiceType()));
        }
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        // Taps on carousel images do nothing.
        @Override
        public void onImageClick(int position, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // An empty URL shows the local custom_home_pic drawable. Any other URL is made
            // absolute with API.getRealUrl before loading.
            if(imageURL.equals("")){
                imageView.setImageResource(R.drawable.custom_home_pic);
            }else{
                ImageLoaderManager.loadImage(mContext, API.getRealUrl(imageURL), imageView);
            }

        }
    };

}
