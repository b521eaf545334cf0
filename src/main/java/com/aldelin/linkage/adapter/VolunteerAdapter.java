/*
 * Feeds a grid of volunteer feature tiles from a list of ConvenienceVo items and routes taps on
 * each tile to a matching screen. onBindViewHolder shows the item's title and either its remote
 * image or a bundled icon, chosen by comparing the title with localized string resources. It then
 * attaches an ItemOnClickLListener holding that item, which compares the same title against the
 * same resources to pick an activity. Tile titles therefore act as the keys for both the icon and
 * the destination. Every tap except registration first requires the current user's verification
 * field to equal "2".
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.ui.activity.AboutKnowActivity;
import com.aldelin.linkage.ui.activity.IssueInfoListActivity;
import com.aldelin.linkage.ui.activity.OpenGovernmentListActivity;
import com.aldelin.linkage.ui.activity.RecruitJoinActivity;
import com.aldelin.linkage.ui.activity.StyleOpenActivity;
import com.aldelin.linkage.ui.activity.VolunteerMyTaskActivity;
import com.aldelin.linkage.ui.activity.VolunteerRecruitActivity;
import com.aldelin.linkage.ui.activity.VolunteerRegisetActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.ArrayList;

public class VolunteerAdapter extends RecyclerView.Adapter<VolunteerAdapter.VolunteerViewHolder> {

    /**
     * Held by reference from the constructor, not copied; item count and binding read it directly,
     * so a caller that changes the list must notify the adapter.
     */
    private ArrayList<ConvenienceVo> mDatas;
    /**
     * Used for inflating, resource lookups and starting activities; the issue tile casts it to
     * Activity, so it should be an Activity.
     */
    private Context mContext;

    public VolunteerAdapter(Context context, ArrayList<ConvenienceVo> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public VolunteerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VolunteerViewHolder holder;
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself; viewType
        // is ignored, so every row uses the same layout.
        holder = new VolunteerViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.item_convenience_gridview, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(VolunteerViewHolder holder, int position) {
        ConvenienceVo convenienceVo = mDatas.get(position);
        // A null title skips setText, so the row keeps the text it was last bound with.
        if(convenienceVo.title!=null){
            holder.name.setText(convenienceVo.title);
        }

        if(!TextUtils.isEmpty(convenienceVo.androidImgUrl)){
            // Backslashes in the path are turned into forward slashes before loading, so a\b.png
            // becomes a/b.png.
            holder.imageView.setImageUri(convenienceVo.androidImgUrl.replace("\\", "/"));
        }else{
            // Without an image URL the icon comes from matching the title against string
            // resources, and a title matching none of them gets the loading placeholder.
            if(convenienceVo.title.equals(getStringFromId(R.string.volunteer_regiset))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_regiset);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.volunteer_recruit))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_recruit);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.volunteer_join))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_join);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.volunteer_my_task))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_task);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.volunteer_issue))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_up_issue);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.my_show_style))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_my_stype);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.show_style))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_show_stype);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.volunteer_about))){
                holder.imageView.setImageResource(R.drawable.ic_volunteer_about);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.about_know_issue))){
                holder.imageView.setImageResource(R.drawable.ic_about_know_issue);
            }else if (convenienceVo.title.equals(getStringFromId(R.string.about_know_notic))){
                holder.imageView.setImageResource(R.drawable.ic_about_know_notic);
            }else{
                holder.imageView.setImageResource(R.drawable.custom_default_image_loading);
            }
        }
        // A new listener is made on every bind and captures this row's item, so a recycled row
        // routes by the data it currently shows.
        holder.ll_convenience.setOnClickListener(new ItemOnClickLListener(convenienceVo));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Resolves through mContext, so every title comparison uses the strings of the resource locale
     * in effect.
     */
    private String getStringFromId(int StrId){
        return mContext.getString(StrId);
    }

    /**
     * Handles one tile tap, using the item fixed when the row was bound.
     */
    class ItemOnClickLListener implements View.OnClickListener {

        private ConvenienceVo mConvenienceVo;
        public ItemOnClickLListener(ConvenienceVo  convenienceVo) {
            this.mConvenienceVo=convenienceVo;
        }

        @Override
        public void onClick(View v) {
            // A null title makes the tap do nothing.
            String detailTitle = mConvenienceVo.title;
            if (detailTitle != null) {
                // Registration is checked before verification is read, so it opens for any user.
                if (detailTitle.equals(getStringFromId(R.string.volunteer_regiset))){
                    Intent intent = new Intent(mContext,VolunteerRegisetActivity.class);
                    mContext.startActivity(intent);

                } else {
                    // Reads the logged-in user's verification status from the App singleton on
                    // each tap, so a status change applies without rebinding the grid.
                    String verification =
                            App.getApplication().getUser_2().getBasicInfo().verification;
                    // Only the value "2" unlocks the remaining tiles; any other value, including
                    // null, shows the not-verified toast instead.
                    if(verification != null && "2".equals(verification)) {
                        // These are separate ifs rather than else-if, so a verified tap whose
                        // title matches none of them does nothing.
                        if (detailTitle.equals(getStringFromId(R.string.volunteer_recruit))) {
                            // The recruit screen opens only when Constants.SERVICE_TYPES_REGISTER
                            // has been loaded; otherwise a toast reports that the service types
                            // are missing.
                            if(Constants.SERVICE_TYPES_REGISTER !=null) {
                                Intent intent = new Intent(mContext, VolunteerRecruitActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                ToastUtil.toast(mContext,"没有获取到服务类型");
                            }
                        }
                        if (detailTitle.equals(getStringFromId(R.string.volunteer_join))){
                            Intent intent = new Intent(mContext, RecruitJoinActivity.class);
                            mContext.startActivity(intent);

                        }
                        if (detailTitle.equals(getStringFromId(R.string.volunteer_my_task))){
                            Intent intent = new Intent(mContext, VolunteerMyTaskActivity.class);
                            mContext.startActivity(intent);

                        }
                        if (detailTitle.equals(getStringFromId(R.string.my_show_style))){
                            Intent intent = new Intent(mContext, StyleOpenActivity.class);
                            // Both style tiles open StyleOpenActivity and differ only in
                            // style_type: 0 here, 1 for the other tile.
                            intent.putExtra("style_type",0);
                            mContext.startActivity(intent);

                        }
                        if (detailTitle.equals(getStringFromId(R.string.show_style))){
                            Intent intent = new Intent(mContext, StyleOpenActivity.class);
                            intent.putExtra("style_type",1);
                            mContext.startActivity(intent);

                        }
                        if(detailTitle.equals(getStringFromId(R.string.volunteer_issue))){
                            // Casts mContext to Activity, which throws ClassCastException if the
                            // adapter was built with another kind of Context; -1L and the two "0"
                            // strings are passed as given.
                            IssueInfoListActivity.start((Activity) mContext, -1L,
                                    mContext.getString(R.string.module_issue), "0","0");
                        }
                        if (detailTitle.equals(getStringFromId(R.string.volunteer_about))){
                            Intent intent = new Intent(mContext, AboutKnowActivity.class);
                            mContext.startActivity(intent);
                        }
                        if(detailTitle.equals(getStringFromId(R.string.about_know_issue))){
                            Intent intent = new Intent(mContext,OpenGovernmentListActivity.class);
                            // Both information tiles open OpenGovernmentListActivity and are told
                            // apart only by moudle_type 11 or 12.
                            intent.putExtra("moudle_type",11);
                            mContext.startActivity(intent);
                        }
                        if(detailTitle.equals(getStringFromId(R.string.about_know_notic))){
                            Intent intent = new Intent(mContext,OpenGovernmentListActivity.class);
                            intent.putExtra("moudle_type",12);
                            mContext.startActivity(intent);
                        }
                    } else {
                        ToastUtil.toast(mContext, "您还未通过审核！");
                    }
                }
            }

        }
    }

    /**
     * Looks up the three views of item_convenience_gridview once per inflated row, so each bind
     * reuses them instead of searching the layout again.
     */
    class VolunteerViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RemoteImageView imageView;
        private LinearLayout ll_convenience;

        public VolunteerViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            imageView = (RemoteImageView) view.findViewById(R.id.imageView);
            ll_convenience = (LinearLayout) view.findViewById(R.id.ll_convenience);
        }
    }
}
