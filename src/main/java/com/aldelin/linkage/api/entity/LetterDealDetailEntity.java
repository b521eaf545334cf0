/*
 * Holds one letter record together with a list of processing entries, as plain get/set pairs with
 * no checks or derived values. LetterDealDetailEntity wraps a single LetterBean, which in turn
 * owns a list of AttachmentsBean entries, so the data nests three levels deep: detail, letter,
 * attachments. Each setter stores the reference exactly as passed, and each getter returns that
 * same reference. A caller that changes a returned list therefore changes the state held here. No
 * field is initialized, so every field reads null until it is set.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

public class LetterDealDetailEntity {

    /**
     * Holds a single nested letter. It is null until setLetter is called, so callers must check it
     * before reading the letter's fields.
     */
    private LetterBean letter;
    /**
     * A wildcard list: elements come out as Object and need a cast, and the setter accepts a list
     * of any element type. It is separate from the Object-typed dealProcesses inside LetterBean,
     * and nothing here links the two.
     */
    private List<?> dealProcesses;

    public LetterBean getLetter() {
        return letter;
    }

    public void setLetter(LetterBean letter) {
        this.letter = letter;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's state.
     */
    public List<?> getDealProcesses() {
        return dealProcesses;
    }

    public void setDealProcesses(List<?> dealProcesses) {
        this.dealProcesses = dealProcesses;
    }

    /**
     * Static nested class, so it can be created without an outer instance. It mixes String fields
     * with Object fields, and the Object fields accept a value of any type with no check on set.
     */
    public static class LetterBean {

        private String content;
        private String id;
        private String isPublic;
        private String letterCategory;
        private String scene;
        private String status;
        private String title;
        /**
         * The fields from here through recheckNo are typed Object. Readers get back exactly what
         * was stored and must test its type with instanceof before casting, because a wrong cast
         * throws ClassCastException.
         */
        private Object letterNo;
        private Object infoCode;
        private Object handleDept;
        private Object handleDate;
        private Object replayDate;
        private Object complainant;
        private Object petitionDate;
        private Object petitionType;
        private Object replyAdvice;
        /**
         * Holds whatever object was set, and has no connection to the outer class's dealProcesses
         * list.
         */
        private Object dealProcesses;
        private Object recheckNo;
        /**
         * The fields from here to the end of the group are plain Strings with no format checks.
         */
        private String fcfhType;
        private String ssjgid;
        private String yjsbh;
        private String mydType;
        private String tab406or500id;

        public Object getHandleDate() {
            return handleDate;
        }

        public void setHandleDate(Object handleDate) {
            this.handleDate = handleDate;
        }

        public Object getHandleDept() {
            return handleDept;
        }

        public void setHandleDept(Object handleDept) {
            this.handleDept = handleDept;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public String getLetterCategory() {
            return letterCategory;
        }

        public void setLetterCategory(String letterCategory) {
            this.letterCategory = letterCategory;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getLetterNo() {
            return letterNo;
        }

        public void setLetterNo(Object letterNo) {
            this.letterNo = letterNo;
        }

        public Object getInfoCode() {
            return infoCode;
        }

        public void setInfoCode(Object infoCode) {
            this.infoCode = infoCode;
        }

        public Object getReplayDate() {
            return replayDate;
        }

        public void setReplayDate(Object replayDate) {
            this.replayDate = replayDate;
        }

        public Object getComplainant() {
            return complainant;
        }

        public void setComplainant(Object complainant) {
            this.complainant = complainant;
        }

        public Object getPetitionDate() {
            return petitionDate;
        }

        public void setPetitionDate(Object petitionDate) {
            this.petitionDate = petitionDate;
        }

        public Object getPetitionType() {
            return petitionType;
        }

        public void setPetitionType(Object petitionType) {
            this.petitionType = petitionType;
        }

        public Object getReplyAdvice() {
            return replyAdvice;
        }

        public void setReplyAdvice(Object replyAdvice) {
            this.replyAdvice = replyAdvice;
        }

        public Object getDealProcesses() {
            return dealProcesses;
        }

        public void setDealProcesses(Object dealProcesses) {
            this.dealProcesses = dealProcesses;
        }

        public Object getRecheckNo() {
            return recheckNo;
        }

        public void setRecheckNo(Object recheckNo) {
            this.recheckNo = recheckNo;
        }

        public String getFcfhType() {
            return fcfhType;
        }

        public void setFcfhType(String fcfhType) {
            this.fcfhType = fcfhType;
        }

        public String getSsjgid() {
            return ssjgid;
        }

        public void setSsjgid(String ssjgid) {
            this.ssjgid = ssjgid;
        }

        public String getYjsbh() {
            return yjsbh;
        }

        public void setYjsbh(String yjsbh) {
            this.yjsbh = yjsbh;
        }

        public String getMydType() {
            return mydType;
        }

        public void setMydType(String mydType) {
            this.mydType = mydType;
        }

        public String getTab406or500id() {
            return tab406or500id;
        }

        public void setTab406or500id(String tab406or500id) {
            this.tab406or500id = tab406or500id;
        }

        /**
         * Declared after the accessors but behaves like any other field, and stays null until set.
         */
        private List<AttachmentsBean> attachments;

        public List<AttachmentsBean> getAttachments() {
            return attachments;
        }

        /**
         * Stores the list reference as passed. A null argument leaves attachments null, and later
         * changes to the caller's list show through getAttachments.
         */
        public void setAttachments(List<AttachmentsBean> attachments) {
            this.attachments = attachments;
        }

        /**
         * Static nested class, so it needs no LetterBean instance. Only name and url are typed
         * String; every other field is Object and needs a type check before use.
         */
        public static class AttachmentsBean {

            private Object id;
            private Object appId;
            private String name;
            private Object path;
            private Object createTime;
            private Object size;
            private String url;
            private Object alias;
            private Object domain;
            private Object time;
            private Object uuid;

            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public Object getAppId() {
                return appId;
            }

            public void setAppId(Object appId) {
                this.appId = appId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Object getPath() {
                return path;
            }

            public void setPath(Object path) {
                this.path = path;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getSize() {
                return size;
            }

            public void setSize(Object size) {
                this.size = size;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public Object getAlias() {
                return alias;
            }

            public void setAlias(Object alias) {
                this.alias = alias;
            }

            public Object getDomain() {
                return domain;
            }

            public void setDomain(Object domain) {
                this.domain = domain;
            }

            public Object getTime() {
                return time;
            }

            public void setTime(Object time) {
                this.time = time;
            }

            public Object getUuid() {
                return uuid;
            }

            public void setUuid(Object uuid) {
                this.uuid = uuid;
            }
        }
    }
}
