/*
 * Shows mediation protocols as read-only rows. Party names, ID card numbers and the dispute text
 * go into disabled EditTexts, and a signature button appears only when the protocol's sign flag is
 * set. Taps on that button pass the protocol to an ItemEventListener set through
 * setItemEventListener.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MediateProtocol;

import java.util.List;

public class DisputeProtocolAdapter extends SimpleBaseQuickAdapter<MediateProtocol> {
    private ItemEventListener mItemEventListener;

    public DisputeProtocolAdapter(List<MediateProtocol> data){
        super(R.layout.item_protocol_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediateProtocol item) {
        // A null item is skipped, leaving the recycled row unchanged.
        if (item != null) {
            EditText firstPartyNameEdit = helper.getView(R.id.edit_first_Party);
            EditText firstPartyIdCardEdit = helper.getView(R.id.edit_second_first_idCard);
            EditText secondPartyNameEdit = helper.getView(R.id.edit_second_Party);
            EditText secondPartyIdCardEdit = helper.getView(R.id.edit_second_second_idCard);
            EditText contentEdit = helper.getView(R.id.edit_content);
            Button signatureBtn = helper.getView(R.id.button_signature);

            // The fields are disabled on every bind so the form cannot be edited in the list,
            // whatever state the layout starts in.
            firstPartyNameEdit.setEnabled(false);
            firstPartyIdCardEdit.setEnabled(false);
            secondPartyNameEdit.setEnabled(false);
            secondPartyIdCardEdit.setEnabled(false);
            contentEdit.setEnabled(false);
            firstPartyNameEdit.setText(item.getFirstName());
            firstPartyIdCardEdit.setText(item.getFirstCardNo());
            secondPartyNameEdit.setText(item.getSecondName());
            secondPartyIdCardEdit.setText(item.getSecondCardNo());
            contentEdit.setText(item.getDissension());
            // The listener is set before the visibility check, so it is attached even while the
            // button is hidden. It reads mItemEventListener at tap time and does nothing while
            // that is null.
            signatureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItemEventListener != null){
                        mItemEventListener.signatureBtnClick(item);
                    }
                }
            });
            // Both branches set visibility so a recycled row never keeps the previous protocol's
            // button state.
            if(item.isSignFlag()){
                signatureBtn.setVisibility(View.VISIBLE);
            }else {
                signatureBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setItemEventListener(ItemEventListener itemEventListener) {
        mItemEventListener = itemEventListener;
    }

    public interface ItemEventListener {
        void signatureBtnClick(MediateProtocol mediateProtocol);
      }
}
