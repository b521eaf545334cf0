/*
 * Shows a grid of dispute-mediation entry tiles from a list of ConvenienceVo, each with a title
 * and an icon, and opens a screen when a tile is tapped. Both the bundled icon and the tap target
 * are chosen by comparing the tile title with localized string resources. A tile therefore gets
 * one only if its title exactly equals one of five strings. A non-empty remote image URL takes
 * priority over the bundled icon.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.ui.activity.DisputeAppointmentActivity;
import com.aldelin.linkage.ui.activity.DisputeCaseActivity;
import com.aldelin.linkage.ui.activity.DisputeProtocolListActivity;
import com.aldelin.linkage.ui.activity.MedalMediatorListActivity;
import com.aldelin.linkage.ui.activity.OpenGovernmentListActivity;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.ArrayList;

public class DisputeMediationAdapter extends RecyclerView.Adapter<DisputeMediationAdapter.VolunteerViewHolder> {

    private Context mContext;

    /**
     * The caller's list is held by reference. Binding and getItemCount read it directly, so the
     * owner must notify the adapter after changing it.
     */
    private ArrayList<ConvenienceVo> mDatas;

    public DisputeMediationAdapter(Context context, ArrayList<ConvenienceVo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public VolunteerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView attaches the view itself.
        VolunteerViewHolder holder = new VolunteerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_convenience_gridview, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(VolunteerViewHolder holder, int position) {
        ConvenienceVo convenienceVo = mDatas.get(position);
        // A null title leaves the recycled TextView's old text in place.
        if (convenienceVo.title != null) {
            holder.name.setText(convenienceVo.title);
        }
        // Backslashes in the URL become forward slashes before loading, e.g. a\b.png becomes
        // a/b.png. Only an empty URL falls through to the title-based icon, and a title matching
        // none of the five strings leaves a recycled view's old icon.
        if (!TextUtils.isEmpty(convenienceVo.androidImgUrl)) {
            holder.imageView.setImageUri(convenienceVo.androidImgUrl.replace("\\", "/"));
        }
        else if(getStringFromId(R.string.dispute_appointment_mediate).equals(convenienceVo.title)){
            holder.imageView.setImageResource(R.drawable.ic_disputes_time);
        }else if(getStringFromId(R.string.dispute_confirm_mediation).equals(convenienceVo.title)){
            holder.imageView.setImageResource(R.drawable.ic_disputes_confirm);
        }else if(getStringFromId(R.string.dispute_gold_medal_mediator).equals(convenienceVo.title)){
            holder.imageView.setImageResource(R.drawable.ic_disputes_medal);
        }else if(getStringFromId(R.string.dispute_regulations).equals(convenienceVo.title)){
            holder.imageView.setImageResource(R.drawable.ic_disputes_gauge);
        }else if(getStringFromId(R.string.dispute_classic_case).equals(convenienceVo.title)){
            holder.imageView.setImageResource(R.drawable.ic_disputes_case);
        }
        // A new listener is made on each bind so the click handler holds the item now at this
        // position.
        holder.ll_convenience.setOnClickListener(new ItemOnClickLListener(convenienceVo));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class VolunteerViewHolder extends RecyclerView.ViewHolder {
        private TextView  name;
        private RemoteImageView imageView;
        private LinearLayout ll_convenience;

        public VolunteerViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.imageView);
            ll_convenience = view.findViewById(R.id.ll_convenience);
        }
    }

    /**
     * Compares the tile title with each entry string and starts the matching screen; a null title
     * does nothing. The checks are separate ifs rather than else-ifs, so only distinct resource
     * strings keep a tap to one launch.
     */
    class ItemOnClickLListener implements View.OnClickListener{
        private ConvenienceVo mConvenienceVo;
        public ItemOnClickLListener(ConvenienceVo convenienceVo){
            mConvenienceVo = convenienceVo;
        }
        @Override
        public void onClick(View view) {
            String detailTitle = mConvenienceVo.title;
            if (detailTitle == null){
                return;
            }
            if(detailTitle.equals(getStringFromId(R.string.dispute_appointment_mediate))){
                mContext.startActivity(new Intent(mContext, DisputeAppointmentActivity.class));
            }

            if(detailTitle.equals(getStringFromId(R.string.dispute_confirm_mediation))){
                mContext.startActivity(new Intent(mContext, DisputeProtocolListActivity.class));
            }
            if(detailTitle.equals(getStringFromId(R.string.dispute_gold_medal_mediator))){
                MedalMediatorListActivity.lunach(mContext, MedalMediatorListActivity.MOUDLE_MEDIATOR);
            }
            if(detailTitle.equals(getStringFromId(R.string.dispute_regulations))){
                Intent intent = new Intent(mContext,OpenGovernmentListActivity.class);
                intent.putExtra("moudle_type", 13);
                mContext.startActivity(intent);
            }
            if(detailTitle.equals(getStringFromId(R.string.dispute_classic_case))){
                mContext.startActivity(new Intent(mContext, DisputeCaseActivity.class));
            }
        }
    }

    /**
     * Resolves against mContext, so a data title matches only if it is in the language of the
     * app's current resources.
     */
    private  String getStringFromId(int StrId){
        return mContext.getString(StrId);
    }

}
