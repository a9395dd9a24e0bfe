/*
 * Stand-in for the fusion ad SDK, which no registry serves: one ad request. A placeholder ad needs only the slot id
 * and the count; the other settings are taken and do not change it.
 */
package com.pelvavik.fusionsdk.model;

public class AdCode {
    private final String codeId;
    private final int adCount;

    private AdCode(String codeId, int adCount) {
        this.codeId = codeId;
        this.adCount = adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setMute(boolean mute) {
            return this;
        }

        public Builder setExt(String ext) {
            return this;
        }

        public Builder setImgAcceptedSize(int width, int height) {
            return this;
        }

        public AdCode build() {
            return new AdCode(codeId, adCount);
        }
    }
}
