/*
 * Lets the user pick a mediator, or an expert when a "modleType" extra is present, by loading a
 * list of organizations and then the people of the chosen one. onCreate reads the intent extras,
 * builds the views, wires listeners and requests the organizations. The first organization is
 * selected automatically, and refreshPeopleView loads its people into an adapter that is created
 * once and then reused. With from_type 0, tapping a person returns it with result code 11. With
 * from_type 2, a right-hand button joins the checked people's ids, asks for a handling note in a
 * dialog and posts a forward request. mSelectOrg is the state that the type list, the organization
 * dialog and the refresh all share.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PeopleSelectViewAdapter;
import com.aldelin.linkage.adapter.SelectOrgAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.StarMediator;
import com.aldelin.linkage.api.entity.StarMediatorResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ChooseOrganizationDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectMediatorActivity extends ActionBarActivity implements AdapterView.OnItemClickListener, ChooseOrganizationDialog.OnOrganizationSelected {

    private static final String TAG = "SelectMediatorActivity";
    /**
     * The organization whose people are shown. It is null until organizations load, and it is set
     * by the first loaded item, by a tap on the type list, or by the dialog callback.
     */
    private Organization mSelectOrg;
    private TextView mSelectOrgText;
    private ChooseOrganizationDialog mChooseOrganizationDialog;
    private ListView mTypeListView;
    private ListView mPeopleListView;
    private List<StarMediator> mMediators;
    private SelectOrgAdapter mOrgListTypeAdapter;
    /**
     * Comes from the "from_type" extra and defaults to 0. A value of 0 lets a tap on a person
     * return a single pick. A value of 2 adds the forward button, shows check buttons in the
     * people adapter and sends the dispute id with the people query. Any other value gets neither
     * behaviour.
     */
    private int mFromType = 0;

    private ArrayList<Organization> mOrgType;
    private String mDisputeMediationId;
    /**
     * When non-null, switches the title to the expert wording. It is passed unchanged to the
     * people query, the forward call and the people adapter.
     */
    private String mModleType;
    private String mSelectDictId;
    /**
     * The latest people list from the server. Taps on list_people index into it, so it must stay
     * in step with the adapter's data.
     */
    private List<StarMediator> mStartMediatorDatas;
    private PeopleSelectViewAdapter mPeopleSelectViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_select);
        // The extras are read before initView and initListener because both branch on mModleType
        // and mFromType.
        mFromType = getIntent().getIntExtra("from_type", 0);
        mDisputeMediationId = getIntent().getStringExtra("disputeMediationId");
        mModleType = getIntent().getStringExtra("modleType");
        mSelectDictId = getIntent().getStringExtra("extra_majorid");
        initView();
        initListener();
        // Runs after initView because its callback sets the adapter on mTypeListView and may call
        // refreshPeopleView.
        initOrgSelectData();
    }

    private void initOrgSelectData() {
        SRAPI.findOrganizationCountyAndStreet(this, new SimpleResponseListener<OrganizationResponse>() {
            @Override
            public void onSuccess(OrganizationResponse response) {
                if (response.isSuccess()) {
                    mOrgType = response.response.getModule();
                    // A null or empty module returns early. The type list then gets no adapter,
                    // mSelectOrg stays null and no people are requested.
                    if (mOrgType == null || mOrgType.size() <= 0)
                        return;
                    mOrgListTypeAdapter = new SelectOrgAdapter(SelectMediatorActivity.this, mOrgType);
                    mTypeListView.setAdapter(mOrgListTypeAdapter);
                    if (mOrgType != null && mOrgType.size() > 0) {
                        mTypeListView.setSelection(0);
                        // Taking the first organization as the selection lets the people list fill
                        // without a tap.
                        mSelectOrg = mOrgType.get(0);
                        refreshPeopleView();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    private void initView() {
        if (mModleType!=null){
            setTitle("选择专家");
        }else{
            setTitle("选择调解员");
        }
        mSelectOrgText = (TextView) findViewById(R.id.text_select_org);
        mTypeListView = (ListView) findViewById(R.id.listview_type);
        mPeopleListView = (ListView) findViewById(R.id.list_people);
        // The forward button exists only when from_type is 2.
        if (mFromType == 2) {
            addRightButton(new ActionBarHost.RightButton("转发", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The people adapter is null until the first people response arrives, so
                    // pressing the button earlier only shows the prompt.
                    if (mPeopleSelectViewAdapter == null) {
                        toastIfResumed("请选择转发人");
                        return;
                    }
                    List<StarMediator> starMediatorList = mPeopleSelectViewAdapter.getSelectCleck();
                    StringBuilder builder = new StringBuilder();
                    // Joins the ids with a comma placed after every item but the last. For
                    // example, ids 5, 8 and 9 give "5,8,9". An empty selection gives "", which the
                    // isEmpty check below catches.
                    for (int i = 0; i < starMediatorList.size(); i++) {
                        StarMediator mediator = starMediatorList.get(i);
                        builder.append(mediator.getId());
                        if (i != starMediatorList.size() - 1) {
                            builder.append(",");
                        }
                    }
                    String starMediatorIds = builder.toString();
                    if (TextUtils.isEmpty(starMediatorIds)) {
                        toastIfResumed("请选择转发人");
                    } else {
                        showContentDialog(starMediatorIds);

                    }
                }
            }));
        }
    }

    private void showContentDialog(final String starMediatorIds) {
        final AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_completer_layout, null);
        TextView title_text = (TextView) mView.findViewById(R.id.title_text);
        title_text.setText("处理意见");
        final EditText contentEdit = (EditText) mView.findViewById(R.id.edit_completer_content);
        contentEdit.setHint("请输入处理意见");
        builder.setView(mView);
        builder.setAutoDismiss(false);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        // The positive slot carries the cancel label and only dismisses. The negative slot carries
        // the confirm label and does the post.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty note shows a toast, and this handler does not dismiss the dialog, so
                // the user can type again.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    toastIfResumed("请输入处理意见");
                } else {
                    postForward(contentEdit.getText().toString(), starMediatorIds);
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    private void postForward(String content, String starMediatorIds) {
        // Sends the module type, the dispute id, the comma-joined mediator ids and the note. The
        // screen finishes only when the server's module is true.
        SRAPI.forwardDispatch(this, mModleType, mDisputeMediationId, starMediatorIds, content, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (response.isSuccess()) {
                    Boolean module = response.response.getModule();
                    if (module) {
                        toastIfResumed("转发成功");
                        finish();
                    } else {
                        toastIfResumed("转发失败");
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mSelectOrgText.setOnClickListener(this);
        mTypeListView.setOnItemClickListener(this);
        // Taps on people are wired only for from_type 0, so in forward mode a tap returns nothing
        // and the choice comes from the checkboxes.
        if (mFromType == 0) {
            mPeopleListView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.text_select_org:
                // The organization dialog opens only after the organizations have loaded. It is
                // created on first use and reused on later clicks.
                if (null != mOrgType) {
                    if (mChooseOrganizationDialog == null) {
                        mChooseOrganizationDialog = new ChooseOrganizationDialog(this, this);
                    }
                    mChooseOrganizationDialog.showDialogWidthData(mOrgType, null, null);

                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview_type:
                // The position indexes mOrgType directly because SelectOrgAdapter was built on
                // that same list.
                mSelectOrg = mOrgType.get(position);
                // Marks as checked every entry whose orgName equals the tapped one and clears the
                // rest. Two organizations sharing a name would therefore both be checked.
                for (int i = 0; i < mOrgType.size(); i++) {
                    if (mOrgType.get(i).orgName.equals(mSelectOrg.orgName)) {
                        mOrgType.get(i).setCheck(true);
                    } else {
                        mOrgType.get(i).setCheck(false);
                    }
                }
                mOrgListTypeAdapter.notifyDataSetChanged();
                refreshPeopleView();
                break;
            case R.id.list_people:
                // Returns the tapped mediator under "starMediator" with result code 11, then
                // closes.
                StarMediator mediator = mStartMediatorDatas.get(position);
                Intent intent=new Intent();
                intent.putExtra("starMediator",mediator);
                setResult(11,intent);
                finish();
                break;
        }
    }

    private void refreshPeopleView() {
        // mSelectOrg is still null when no organization has been chosen or loaded, so a toast is
        // shown instead of a request.
        if (mSelectOrg==null){
            toastIfResumed("请选择网格");
        }else{
            // The dispute id is sent only in forward mode; every other mode sends an empty string.
            String disputeMediationId="";
            if (mFromType==2){
                disputeMediationId=mDisputeMediationId;
            }
            SRAPI.getStarMediatorList(this, mModleType, mSelectDictId, mSelectOrg.id, disputeMediationId, new SimpleResponseListener<StarMediatorResponse>() {
                @Override
                public void onSuccess(StarMediatorResponse response) {
                    if (response.isSuccess()) {
                        mStartMediatorDatas = response.response.getModule();
                        // A null module shows a toast and leaves the adapter's current rows in
                        // place.
                        if (mStartMediatorDatas == null) {
                            toastIfResumed("获取调解员失败");
                        } else {
                            // The adapter is built once, and its check-button flag is fixed by
                            // mFromType at that moment. Later responses only swap in new data.
                            if (mPeopleSelectViewAdapter == null) {
                                boolean showCheckButton=(mFromType == 2);
                                mPeopleSelectViewAdapter = new PeopleSelectViewAdapter(SelectMediatorActivity.this, mStartMediatorDatas, showCheckButton,mModleType);
                                mPeopleListView.setAdapter(mPeopleSelectViewAdapter);
                            } else {
                                mPeopleSelectViewAdapter.setNewData(mStartMediatorDatas);
                                mPeopleSelectViewAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            });
        }
    }

    @Override
    public void OnOrganizationSelect(Organization org, Object tag) {
        // The dialog's choice updates the label and reloads the people. It does not change the
        // check flags in the type list.
        mSelectOrg = org;
        mSelectOrgText.setText(org.orgName);
        refreshPeopleView();
    }
}
