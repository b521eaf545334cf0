/*
 * Shows a paged, searchable list of common phone numbers for the current area's department and
 * lets the user call one. loadData requests a page filtered by mCompanyName and hands the rows or
 * the error to handleData. Tapping an item stores it in phone and opens a reusable dialog whose
 * first option places the call. setCompanyName swaps the filter and reloads through refreshData.
 */
package com.lanletia.linkage.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.PhonesSearchAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.CommonPhone;
import com.lanletia.linkage.api.response.PhoneListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.widget.ActionDialog;
import com.lanletia.mobilelibrary.widget.DialogFactory;

public class PhonesSearchFragment extends BaseListFragment<CommonPhone> {

    @Override
    protected BaseQuickAdapter<CommonPhone, BaseViewHolder> initAdapter() {
        // Each request asks for 15 rows, overriding the pageSize value the base class provides.
        this.pageSize = 15;
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        return new PhonesSearchAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Kept in a field because the dialog's click listener reads it later to build the tel:
        // URI.
        phone = mAdapter.getItem(position);
        // The dialog is inflated once and reused; later taps only update the number label and show
        // it again.
        if(operationDialog==null){
            View view2 = getActivity().getLayoutInflater().inflate(R.layout.dialog_my_comment_operation, null);
            // The comment-operation layout is reused here: its reply button becomes the call
            // button and displays the number, while the delete option is hidden.
            mCallPhone = ((TextView) view2.findViewById(R.id.reply_comment));
            view2.findViewById(R.id.reply_comment).setOnClickListener(mOnClickListener);
            view2.findViewById(R.id.delete_comment).setVisibility(View.GONE);
            view2.findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
            operationDialog = DialogFactory.create(getActivity(), view2);
        }
        mCallPhone.setText(phone.telePhone);
        operationDialog.show();
    }
    private ActionDialog operationDialog;
    private TextView mCallPhone;
    private CommonPhone phone;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_comment:
                    operationDialog.dismiss();
                    if(phone!=null){
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:" + phone.telePhone));
                        startActivity(intent);
                    }
                    break;
                case R.id.cancel:
                    operationDialog.dismiss();
                    break;
            }

        }
    };
    /**
     * Company filter sent with every request; it stays empty until setCompanyName receives a
     * non-empty value.
     */
    private String mCompanyName="";
    private void loadPublicPageData(final int page, int pageSize) {
        ApiClient.getCommonPhoneList(getActivity(), App.getApplication().getAreaSpecialEntity().departmentNo, mCompanyName, page, pageSize, new ResponseCallback<PhoneListResponse>() {

            @Override
            public void onSuccess(PhoneListResponse response) {
                // Responses that arrive after the fragment is finishing are dropped, so no toast
                // or list update touches a closing screen.
                if (!isFinishing()) {
                    if (response.isSuccess()) {
                        onDataSuccess(response);
                    } else {
                        ToastUtils.show(getActivity(),response.getErrorMessage());
                        // Reports the failure to handleData with no rows, the same path a failed
                        // network call takes below.
                        handleData(null, response.errorInfo);
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                ToastUtils.show(getActivity(),exception.getErrorMessage());
                handleData(null, exception);
            }

        });
    }
    private void onDataSuccess(PhoneListResponse response){
        if (response.isSuccess()){
            handleData(response.response.getModule().rows, null);
        }else{
            handleData(null, response.errorInfo);
        }
    }

    /**
     * Null or empty names are ignored, so this method cannot clear a filter; a new name replaces
     * the filter and reloads the list through refreshData.
     */
    public void setCompanyName(String companyName){
        if(!TextUtils.isEmpty(companyName)){
            mCompanyName=companyName;
            refreshData();
        }
    }

}
