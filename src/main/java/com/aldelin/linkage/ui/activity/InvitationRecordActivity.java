/*
 * Shows the signed-in user's invitation records as a paged list. The base list activity calls
 * loadData, which requests the page for user.getId() and passes the returned rows, or the error,
 * to handleData, while RecordAdapter renders mDataList.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.RecordAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserListResponse;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

public class InvitationRecordActivity extends BaseListActivity<UserBasicInfo> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(getString(R.string.invitation_record));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_listview_invitation_record;
    }

    @Override
    protected BaseQuickAdapter<UserBasicInfo, BaseViewHolder> initAdapter() {
        // The adapter is built over the base class's mDataList.
        RecordAdapter recordAdapter = new RecordAdapter( mDataList);
        return recordAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are the base class's paging fields, passed on unchanged.
        loadPublicPageData(page, pageSize);
    }

    //获取邀请记录列表
    private void loadPublicPageData(int page,int pageSize) {
        API.getInviteCodeList( this ,user.getId(),page ,pageSize ,new SimpleResponseListener<UserListResponse>() {
            @Override
            public void onSuccess(UserListResponse response) {
                // A reply that arrives while the screen is finishing is dropped without reaching
                // handleData.
                if(isFinishing()){
                    return;
                }
                if(response.isSuccess()){
                    onDataSuccess( response);
                }else{
                    // A failed response shows a toast and is passed to handleData.
                    toastIfResumed(response.getErrorMessage());
                    handleData(null,response.errorInfo);
                }
            }
            @Override
            public void onError(HError error) {
                // Network errors go straight to handleData with no toast, unlike failed responses
                // above.
                handleData(null,error);
            }
        });
    }

    //成功获取列表后操作
    private void onDataSuccess(UserListResponse response){
        if(response.isSuccess()){
            // Hands the module's rows to handleData with no error.
            handleData(response.response.getModule().rows,null);
        }else{
            handleData(null,response.errorInfo);
        }
    }

}
