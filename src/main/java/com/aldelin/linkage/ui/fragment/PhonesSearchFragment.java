/*
 * Shows a paged list of common phone entries for the current area's department, filtered by a
 * company name that is set from outside the fragment. The base list class calls loadData with its
 * page fields, and the result or error is passed into handleData. Tapping an entry keeps it in
 * `phone` and opens a reusable action sheet. The sheet's call row then dials that stored entry's
 * number.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PhonesSearchAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.CommonPhone;
import com.aldelin.linkage.api.response.CommonPhoneListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.ActionSheetDialog;
import com.aldelin.mobilelibrary.widget.ActionSheetHelper;

public class PhonesSearchFragment extends BaseListFragment<CommonPhone> {
    private ActionSheetDialog operationDialog;
    private CommonPhone phone;
    private TextView mCallPhone;

    private String mCompanyName = "";

    @Override
    protected BaseQuickAdapter<CommonPhone, BaseViewHolder> initAdapter() {
        // Each request asks for 15 rows, and loadData forwards this value to the server call.
        pageSize = 15;
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        PhonesSearchAdapter adapter = new PhonesSearchAdapter(mDataList);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // The tapped entry is stored so that the sheet's click listener can read its number later,
        // after the item-click callback has returned.
        phone = mAdapter.getItem(position);
        // The sheet is inflated and wired only on the first tap. Later taps reuse it and only
        // refresh the number shown on the call row.
        if (operationDialog == null) {
            View operationView = getActivity().getLayoutInflater().
                    inflate(R.layout.dialog_my_comment_operation, null);
            // The comment-operation layout is reused here. Its reply row shows the number and acts
            // as the call button, and the delete row is hidden.
            mCallPhone = (TextView) operationView.findViewById(R.id.reply_comment);
            operationView.findViewById(R.id.reply_comment).setOnClickListener(mOnClickListener);
            operationView.findViewById(R.id.delete_comment).setVisibility(View.GONE);
            operationView.findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
            operationDialog = ActionSheetHelper.createActionDialog(getActivity(), operationView);
        }
        // The call row is relabelled on every tap, so the sheet always shows the number of the
        // entry tapped most recently.
        mCallPhone.setText(phone.telePhone);
        operationDialog.show();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    operationDialog.dismiss();
                    break;
                case R.id.reply_comment:
                    operationDialog.dismiss();
                    if (phone != null) {
                        // ACTION_CALL places the call directly. If that throws a
                        // SecurityException, for example when call permission is missing, the code
                        // falls back to ACTION_DIAL, which only opens the dialer with the number
                        // filled in.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + phone.telePhone));
                        try {
                            startActivity(intent);
                        } catch (SecurityException e) {
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + phone.telePhone)));
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private void loadPublicPageData(int page, int pageSize) {
        // The department number comes from the application's area entity. mCompanyName stays ""
        // until setCompanyName supplies a non-empty value.
        API.getPhoneByNameList(getActivity(), App.getApplication().getAreaSpecialEntity().departmentNo, mCompanyName, page, pageSize,
                new SimpleResponseListener<CommonPhoneListResponse>() {
                    @Override
                    public void onSuccess(CommonPhoneListResponse response) {
                        // Results that arrive after the host is finishing are dropped, so no toast
                        // or list update runs on a closing screen.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response);
                            } else {
                                ToastUtil.toast(getActivity(), response.getErrorMessage());
                                // Passing null rows together with the error info lets the base
                                // list handle a failed page in the same way as a network error.
                                handleData(null, response.errorInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        ToastUtil.toast(getActivity(), error.getErrorMsg());
                        handleData(null, error);
                    }
                });
    }

    /**
     * Hands the module's rows to handleData with a null error, or null rows with the response's
     * error info when the response is not a success.
     */
    private void onDataSuccess(CommonPhoneListResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    public void setCompanyName(String companyName) {
        // A null or empty name is ignored. The previous filter stays in place and no reload
        // happens.
        if (!TextUtils.isEmpty(companyName)) {
            this.mCompanyName = companyName;
            refreshData();
        }
    }

}
