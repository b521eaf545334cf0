package com.aldelin.linkage.api.entity.onlineWorking;

import java.io.Serializable;
import java.util.List;

/**
 * Groups a service guide into four lists of ServiceGuideDetail and one single ServiceGuideDetail
 * for the item itself. It has getters only: no setter or constructor in this class assigns the
 * fields, so they stay null unless something outside its methods sets them.
 */
public class ServiceGuide implements Serializable {

    private List<ServiceGuideDetail> ApplyCondition;
    private List<ServiceGuideDetail> Material;
    private List<ServiceGuideDetail> Law;
    private List<ServiceGuideDetail> HandlingProcess;
    private ServiceGuideDetail ItemInfo;

    public ServiceGuideDetail getItemInfo() {
        return ItemInfo;
    }

    public List<ServiceGuideDetail> getLaw() {
        return Law;
    }

    public List<ServiceGuideDetail> getHandlingProcess() {
        return HandlingProcess;
    }

    public List<ServiceGuideDetail> getMaterial() {
        return Material;
    }

    public List<ServiceGuideDetail> getApplyCondition() {
        return ApplyCondition;
    }
}
