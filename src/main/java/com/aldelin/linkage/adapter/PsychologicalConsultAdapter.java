/*
 * Binds a list of ConvenienceVo entries into grid tiles, each with a title and an image, and sends
 * a tile tap to one of three list screens. The icon fallback and the tap routing both compare the
 * entry's title with the same four string resources, so the title text decides how a tile looks
 * and where it leads. The adapter keeps the list it was given and reads it on every bind and
 * count.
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
import com.aldelin.linkage.ui.activity.AppointmentConsultroomListActivity;
import com.aldelin.linkage.ui.activity.MedalMediatorListActivity;
import com.aldelin.linkage.ui.activity.OpenGovernmentListActivity;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.ArrayList;

public class PsychologicalConsultAdapter extends RecyclerView.Adapter<PsychologicalConsultAdapter.VolunteerViewHolder> {

    private Context mContext;
    private ArrayList<ConvenienceVo> mDatas;

    /**
     * Stores the caller's list reference as is. The list must be non-null, because getItemCount
     * and onBindViewHolder read it with no check.
     */
    public PsychologicalConsultAdapter(Context context, ArrayList<ConvenienceVo> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public VolunteerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        VolunteerViewHolder nameHolder = new VolunteerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_convenience_gridview, viewGroup, false));
        return nameHolder;
    }

    @Override
    public void onBindViewHolder(VolunteerViewHolder nameHolder, final int position) {
        final ConvenienceVo convenienceVo = mDatas.get(position);
        // A null title skips setText and leaves the text view's existing content in place.
        if (convenienceVo.title != null) {
            nameHolder.name.setText(convenienceVo.title);
        }
        // A server image URL takes priority over every built-in icon. Backslashes are turned into
        // forward slashes first, so a value like a\b.png loads as a/b.png. Without a URL the icon
        // is picked by title, and a title that matches none of the four strings gets the default
        // loading drawable.
        if (!TextUtils.isEmpty(convenienceVo.androidImgUrl)) {
            nameHolder.imageView.setImageUri(convenienceVo.androidImgUrl.replace("\\", "/"));
        } else if (getStringFromId(R.string.appointment_consultroom).equals(convenienceVo.title)) {
            nameHolder.imageView.setImageResource(R.drawable.ic_disputes_time);
        } else if (getStringFromId(R.string.specialist_on_line).equals(convenienceVo.title)) {
            nameHolder.imageView.setImageResource(R.drawable.ic_volunteer_show_stype);
        } else if (getStringFromId(R.string.publicity_case).equals(convenienceVo.title)) {
            nameHolder.imageView.setImageResource(R.drawable.ic_disputes_case);
        } else if (getStringFromId(R.string.dispute_regulations).equals(convenienceVo.title)) {
            nameHolder.imageView.setImageResource(R.drawable.ic_disputes_gauge);
        } else {
            nameHolder.imageView.setImageResource(R.drawable.custom_default_image_loading);
        }
        // A new listener is attached on each bind and captures this row's entry, so a tap acts on
        // the entry the view shows right now.
        nameHolder.ll_convenience.setOnClickListener(new ItemOnClickLListener(convenienceVo));
    }

    /**
     * Dispatches on the captured entry's title. The appointment_consultroom and publicity_case
     * titles both open AppointmentConsultroomListActivity and pass their own title as the
     * modelType extra. The specialist_on_line title goes through MedalMediatorListActivity.lunach.
     * The dispute_regulations title opens OpenGovernmentListActivity with moudle_type 14.
     */
    class ItemOnClickLListener implements View.OnClickListener {

        private ConvenienceVo mConvenienceVo;

        public ItemOnClickLListener(ConvenienceVo convenienceVo) {
            mConvenienceVo = convenienceVo;
        }

        @Override
        public void onClick(View v) {
            //我要约谈跳转
            String detailTitle = mConvenienceVo.title;
            // A null title does nothing, and so does a title that matches none of the four
            // strings.
            if (detailTitle != null) {
                if (detailTitle.equals(getStringFromId(R.string.appointment_consultroom))) {
                    Intent intent = new Intent(mContext, AppointmentConsultroomListActivity.class);
                    intent.putExtra("modelType", getStringFromId(R.string.appointment_consultroom));
                    mContext.startActivity(intent);
                }

                //专家在我身边跳转
                if (detailTitle.equals(getStringFromId(R.string.specialist_on_line))) {
                    MedalMediatorListActivity.lunach(mContext, MedalMediatorListActivity.MOUDLE_SPECIA);
                }
                if (detailTitle.equals(getStringFromId(R.string.publicity_case))) {
                    Intent intent = new Intent(mContext, AppointmentConsultroomListActivity.class);
                    intent.putExtra("modelType", getStringFromId(R.string.publicity_case));
                    mContext.startActivity(intent);
                }
                if (detailTitle.equals(getStringFromId(R.string.dispute_regulations))) {
                    //法律法规直接跳到列表页面
                    Intent intent = new Intent(mContext, OpenGovernmentListActivity.class);
                    intent.putExtra("moudle_type", 14);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Resolves the resource through the adapter's context on each call, so comparisons use the
     * text for the current configuration's language.
     */
    private String getStringFromId(int StrId) {
        return mContext.getString(StrId);
    }

    /**
     * Finds the three child views once, when the holder is built. The casts require
     * item_convenience_gridview to declare these ids with these view types.
     */
    class VolunteerViewHolder extends RecyclerView.ViewHolder {

        private RemoteImageView imageView;
        private TextView name;
        private LinearLayout ll_convenience;

        public VolunteerViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            imageView = (RemoteImageView) view.findViewById(R.id.imageView);
            ll_convenience = (LinearLayout) view.findViewById(R.id.ll_convenience);
        }
    }

}
