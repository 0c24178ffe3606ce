package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The body of app-manager/appFace/save and appFace/compare: a face image (base64), and for a
 * compare the user whose saved face it is compared with (empty: the signed-in user).
 */
public class AddAfrPictureParam {
    private String image;
    private String userId;

    public AddAfrPictureParam(String image) {
        this.image = image;
    }

    public AddAfrPictureParam(String image, String userId) {
        this.image = image;
        this.userId = userId;
    }
}
