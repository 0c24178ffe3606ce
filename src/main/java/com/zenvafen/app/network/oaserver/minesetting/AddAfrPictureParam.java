package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The body of app-manager/appFace/save and appFace/compare: a face image (base64).
 */
public class AddAfrPictureParam {
    private String image;

    public AddAfrPictureParam(String image) {
        this.image = image;
    }
}
