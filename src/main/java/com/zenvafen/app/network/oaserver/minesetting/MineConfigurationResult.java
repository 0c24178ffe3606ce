/*
 * Wraps the profile answer. data holds the face-login switch, the avatar and QR code URLs, and a
 * SignBean with today's sign-in, the day count and the rank. It has no setters, so the values are
 * only those the parser filled in.
 */
package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The answer of app-manager/profile: the user's face-login switch, sign-in record, avatar and QR
 * code.
 */
public class MineConfigurationResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isFace;
        private SignBean sign;
        private String headerUrl;
        private String qrCodeUrl;

        public boolean isIsFace() {
            return isFace;
        }

        public SignBean getSign() {
            return sign;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }
    }

    public static class SignBean {
        private boolean signToday;
        /**
         * signDays and signRank are boxed, so they stay null when not filled in, and unboxing
         * either one to int without a null check throws NullPointerException.
         */
        private Integer signDays;
        private Integer signRank;

        public boolean isSignToday() {
            return signToday;
        }

        public Integer getSignDays() {
            return signDays;
        }

        public Integer getSignRank() {
            return signRank;
        }
    }
}
