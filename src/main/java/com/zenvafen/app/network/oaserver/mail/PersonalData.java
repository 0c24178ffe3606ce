package com.zenvafen.app.network.oaserver.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's mailbox settings: own folders and tags.
 */
public class PersonalData {
    private List<FolderData> folder = new ArrayList<>();
    private List<TagData> tag = new ArrayList<>();

    public List<FolderData> getFolder() {
        return folder;
    }

    public List<TagData> getTag() {
        return tag;
    }
}
