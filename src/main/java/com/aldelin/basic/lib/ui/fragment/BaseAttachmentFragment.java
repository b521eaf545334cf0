/*
 * Hands the host activity's picture, file, audio and video attachment proxies to subclasses, and
 * makes each subclass supply the listener for attachment results of a request type. Every proxy
 * getter goes through one checked cast of the host, so this fragment works only inside a
 * BaseAttachmentActivity.
 */
package com.aldelin.basic.lib.ui.fragment;

import com.aldelin.basic.lib.ui.activity.BaseAttachmentActivity;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;

public abstract class BaseAttachmentFragment extends BaseFragment {

    /**
     * Looks up the host on every call instead of caching it. It throws while detached, because a
     * null activity fails instanceof.
     */
    private BaseAttachmentActivity getBaseAttachmentActivity() {
        if (!(getActivity() instanceof BaseAttachmentActivity)) {
            throw new RuntimeException("BaseAttachmentFragment must be used in a Activity extends BaseAttachmentActivity!");
        }
        return (BaseAttachmentActivity) getActivity();
    }

    protected IPictureAttachmentProxy getPictureAttachmentProxy() {
        return getBaseAttachmentActivity().getPictureAttachmentProxy();
    }

    protected IFileAttachmentProxy getFileAttachmentProxy() {
        return getBaseAttachmentActivity().getFileAttachmentProxy();
    }

    protected IAudioAttachmentProxy getAudioAttachmentProxy() {
        return getBaseAttachmentActivity().getAudioAttachmentProxy();
    }

    protected IVideoAttachmentProxy getVideoAttachmentProxy() {
        return getBaseAttachmentActivity().getVideoAttachmentProxy();
    }

    /**
     * Each concrete fragment picks, per requestType, the listener that receives attachment
     * results.
     */
    public abstract IAttachmentResultListener getAttachmentResultListener(int requestType);

}
