/*
 * Models the full details of one schedule. data holds its name, span, place, reminder and
 * repetition codes, content, creator name, attachments and participants. The outer class and every
 * nested class implement Serializable, so the whole object can be written by Java serialization,
 * down to each FilesBean and UsersBean.
 */
package com.zenvafen.app.network.oaserver.schedule;

import java.io.Serializable;
import java.util.List;

/**
 * One schedule in full. Serializable: it is handed whole to the modification screen, and its
 * participants to the participant list.
 */
public class SelectScheduleDetailsResult implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Must stay Serializable, like every nested class, because the outer object is serialized as a
     * whole. A field of a non-serializable type would throw NotSerializableException when the
     * object is written.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String scheduleName;
        /** "1" for an all-day schedule, else "0". */
        private String isDay;
        /**
         * Primitive longs, so a start or end left unset reads as 0, not null.
         */
        private long scheduleStartDate;
        private long scheduleEndDate;
        private String scheduleAddress;
        /** Reminder code "0".."6". */
        private String remendTime;
        /** Repetition code "0".."5". */
        private String repetitiveMode;
        private String scheduleContent;
        private String scheduleCreateUserName;
        /**
         * Both lists are null unless filled in. getFiles and getUsers return the stored lists
         * themselves, so a caller that changes one changes this object.
         */
        private List<FilesBean> files;
        private List<UsersBean> users;

        public String getId() {
            return id;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public String getIsDay() {
            return isDay;
        }

        public long getScheduleStartDate() {
            return scheduleStartDate;
        }

        public long getScheduleEndDate() {
            return scheduleEndDate;
        }

        public String getScheduleAddress() {
            return scheduleAddress;
        }

        public String getRemendTime() {
            return remendTime;
        }

        public String getRepetitiveMode() {
            return repetitiveMode;
        }

        public String getScheduleContent() {
            return scheduleContent;
        }

        public String getScheduleCreateUserName() {
            return scheduleCreateUserName;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        /**
         * The two-argument constructor lets code build an attachment entry directly, not only get
         * one from parsing. fileId and fileName are set only there and never changed afterwards.
         */
        public static class FilesBean implements Serializable {
            private String fileId;
            private String fileName;

            /** An attachment the add screens have uploaded. */
            public FilesBean(String fileId, String fileName) {
                this.fileId = fileId;
                this.fileName = fileName;
            }

            public String getFileId() {
                return fileId;
            }

            public String getFileName() {
                return fileName;
            }
        }

        /**
         * Like FilesBean, it can be built in code from an id and a name, and it stays serializable
         * so that the participant list can be passed on by itself.
         */
        public static class UsersBean implements Serializable {
            private String userId;
            private String userName;

            /** A participant the add screens have picked. */
            public UsersBean(String userId, String userName) {
                this.userId = userId;
                this.userName = userName;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
