package com.zenvafen.app.network.oaserver.minesetting;

/**
 * The answer of auth/baseUser/updateAvatar; only its status is checked.
 */
public class UpDataUserHeadImgToServer {
}
