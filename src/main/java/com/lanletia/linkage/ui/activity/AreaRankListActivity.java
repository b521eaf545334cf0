/*
 * Shows a paged list of county rankings and needs a session. The list base class calls loadData
 * with its page and pageSize fields. loadData asks ApiClient for that page. Each reply ends in a
 * single handleData call: rows with a null error on success, or null rows with the error on
 * failure. Failures are also shown as a toast when the screen is resumed.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.AreaRankAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Rank;
import com.lanletia.linkage.api.response.PageResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.http.ApiException;

/**
* <b>功能描述：</b>区县排行榜列表<br>
*/
public class AreaRankListActivity extends BaseListActivity<Rank> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.county_rank);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // This is set while the adapter is built, so each request that loadData sends asks for 15
        // rows.
        pageSize = 15;
        mEmptyView.setEmptyInfo(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
        return new AreaRankAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    /**
     * 加载公共分页数据
     *
     * @param page     页码
     * @param pageSize 每页大小
     */
    private void loadPublicPageData(int page, int pageSize) {
        ApiClient.getAreaRankList(this,page, pageSize, new ResponseCallback<PageResponse>() {
            @Override
            public void onSuccess(PageResponse response) {
                if (response.isSuccess()) {
                    handleData(response.response.getModule().rows, null);
                } else {
                    toastIfResumed(response.getErrorMessage());
                    // Here the error comes from the response body and not from an exception.
                    handleData(null, response.errorInfo);
                }
            }

            @Override
            public void onError(ApiException e) {
                // The callback's default error handling runs before the toast and handleData.
                super.onError(e);
                toastIfResumed(e.getMessage());
                handleData(null, e);
            }
        });

    }

}
