/*
 * Maps the mail operations onto Retrofit POST calls under mail/services/mail, each taking a single
 * parameter object as its body: folders, tags, messages, blacklist, personal settings, sorting,
 * search and the pinned list. Reads return a BasicConfigBackData wrapper around typed data. Every
 * mail list, whether from listing, tag lists, sorting, search or the pinned list, parses as a List
 * of MailListData. Writes return a raw ResponseBody. Some pairs share one parameter type and
 * differ only in path: folder and tag listing, tag save and tag change, and blacklist save and
 * remove.
 */
package com.zenvafen.app.network.oaserver;

import com.zenvafen.app.network.oaserver.allconfig.BasicConfigBackData;
import com.zenvafen.app.network.oaserver.mail.BlackListData;
import com.zenvafen.app.network.oaserver.mail.BlackListParam;
import com.zenvafen.app.network.oaserver.mail.BlackListRemoveOrSaveParam;
import com.zenvafen.app.network.oaserver.mail.EmailboxSortParam;
import com.zenvafen.app.network.oaserver.mail.FavoriteListParam;
import com.zenvafen.app.network.oaserver.mail.FolderAndTagParam;
import com.zenvafen.app.network.oaserver.mail.FolderData;
import com.zenvafen.app.network.oaserver.mail.FolderRemoveParam;
import com.zenvafen.app.network.oaserver.mail.FolderSaveParam;
import com.zenvafen.app.network.oaserver.mail.FolderUpdateParam;
import com.zenvafen.app.network.oaserver.mail.MailListData;
import com.zenvafen.app.network.oaserver.mail.MailMessageData;
import com.zenvafen.app.network.oaserver.mail.MailMessageParam;
import com.zenvafen.app.network.oaserver.mail.MailboxListParam;
import com.zenvafen.app.network.oaserver.mail.MailboxSearchParam;
import com.zenvafen.app.network.oaserver.mail.MessageBackParam;
import com.zenvafen.app.network.oaserver.mail.MessageFavoriteParam;
import com.zenvafen.app.network.oaserver.mail.MessageMoveParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadAllParam;
import com.zenvafen.app.network.oaserver.mail.MessageReadParam;
import com.zenvafen.app.network.oaserver.mail.MessageRecipientParam;
import com.zenvafen.app.network.oaserver.mail.MessageRemoveParam;
import com.zenvafen.app.network.oaserver.mail.MessageSaveParam;
import com.zenvafen.app.network.oaserver.mail.MessageTagChangeAndSaveParam;
import com.zenvafen.app.network.oaserver.mail.MessageTagListParam;
import com.zenvafen.app.network.oaserver.mail.PersonalData;
import com.zenvafen.app.network.oaserver.mail.PersonalParam;
import com.zenvafen.app.network.oaserver.mail.RecipientStatusData;
import com.zenvafen.app.network.oaserver.mail.TagData;
import com.zenvafen.app.network.oaserver.mail.TagRemoveParam;
import com.zenvafen.app.network.oaserver.mail.TagSaveParam;
import com.zenvafen.app.network.oaserver.mail.TagUpdateParam;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit sends each path exactly as written, with no case folding. Search uses mailBox/search
 * while listing uses mailbox/list and sorting uses emailbox/sort, so new calls must copy the
 * spelling exactly. Results typed as ResponseBody are not converted and hold the connection until
 * the caller closes them or reads them fully. Each Call is single-use, so resending a failed
 * request, for example a send through messageSave, needs clone().
 */
public interface MailService {


    /**
     * 3.2 文件夹列表
     * 用于在应用启动时，获取自定义的文件夹列表信息
     *
     * @param entity 文件夹列表params
     * @return
     */
    @POST("mail/services/mail/folder")
    Call<BasicConfigBackData<List<FolderData>>> folder(@Body FolderAndTagParam entity);

    /**
     * 3.3 标签列表
     * 某一邮箱用户的全部或指定部分的邮件标签列表
     *
     * @param entity 标签列表params
     * @return
     */
    @POST("mail/services/mail/tag")
    Call<BasicConfigBackData<List<TagData>>> tag(@Body FolderAndTagParam entity);

    /**
     * 4.1邮件列表展示
     * 用于展示指定邮箱（文件夹或标签）的邮件列表，邮件列表为通过服务器进行统一的分页、排序查询
     *
     * @param entity 邮件列表params
     * @return
     */
    @POST("mail/services/mail/mailbox/list")
    Call<BasicConfigBackData<List<MailListData>>> mailboxList(@Body MailboxListParam entity);

    /**
     * 4.2 邮件详细信息展示
     * 用于展示指定标识的邮件详细信息
     *
     * @param entity 邮件详细信息params
     * @return
     */
    @POST("mail/services/mail/message")
    Call<BasicConfigBackData<MailMessageData>> mailMessage(@Body MailMessageParam entity);

    /**
     * 4.4 邮件操作 标记删除/取消删除
     * 用于邮件执行标记删除、取消删除操作
     *
     * @param entity 邮件操作标记删除，取消删除params
     * @return
     */
    @POST("mail/services/mail/message/remove")
    Call<ResponseBody> messageRemove(@Body MessageRemoveParam entity);

    /**
     * 4.8 收件人邮件状态展示
     *
     * @param entity 收件人邮件状态params
     * @return
     */
    @POST("mail/services/mail/message/recipient")
    Call<BasicConfigBackData<RecipientStatusData>> messageRecipient(@Body MessageRecipientParam entity);

    /**
     * 4.10 获取类标签邮件列表
     * 当邮件标签与邮箱ag标志相同时，返回标签这一类标签对应邮箱标签的邮件列表。该接口与 4.1 邮件列表展示 接口包含的字段内容不相同，其中 prestige 字段为空，
     * pagination中增加了 ag 属性以标识 搜索邮件列表 的对应 邮箱标志
     *
     * @param entity 获取类标签邮件列表params
     * @return
     */
    @POST("mail/services/mail/message/tag/list")
    Call<BasicConfigBackData<List<MailListData>>> messageTagList(@Body MessageTagListParam entity);

    /**
     * 4.11 标签邮件的批量设置
     * 将指定的邮件批量设置为已读、未读、收藏状态，或者取消收藏状态
     *
     * @param entity 标签邮件的批量设置params
     * @return
     */
    @POST("mail/services/mail/message/read/all")
    Call<ResponseBody> messageReadAll(@Body MessageReadAllParam entity);

    /**
     * 4.12 邮件设置tag
     * 为指定的邮件设置标签
     *
     * @param entity 邮件设置tagparams
     * @return
     */
    @POST("mail/services/mail/message/tag/save")
    Call<ResponseBody> messageTagSave(@Body MessageTagChangeAndSaveParam entity);

    /**
     * 4.13 邮件tag的替换
     * 将邮件的标签更换为指定的标签
     *
     * @param entity 邮件tag的替换params
     * @return
     */
    @POST("mail/services/mail/message/tag/change")
    Call<ResponseBody> messageTagChange(@Body MessageTagChangeAndSaveParam entity);

    /**
     * 5.1 文件夹保存
     * 用于创建新邮件文件夹或修改已创建的邮件文件夹
     *
     * @param entity 文件夹保存params
     * @return
     */
    @POST("mail/services/mail/folder/save")
    Call<ResponseBody> folderSave(@Body FolderSaveParam entity);

    /**
     * 5.2 文件夹修改
     * 用于修改已创建的邮件文件夹
     *
     * @param entity 文件夹修改params
     * @return
     */
    @POST("mail/services/mail/folder/update")
    Call<ResponseBody> folderUpdate(@Body FolderUpdateParam entity);

    /**
     * 5.3 文件夹删除
     * 用于删除已创建的邮件文件夹
     *
     * @param entity 文件夹删除params
     * @return
     */
    @POST("mail/services/mail/folder/remove")
    Call<ResponseBody> folderRemove(@Body FolderRemoveParam entity);

    /**
     * 6.1 标签保存
     * 用于创建新邮件文件夹或修改已创建的邮件标签
     */
    @POST("mail/services/mail/tag/save")
    Call<ResponseBody> tagSave(@Body TagSaveParam entity);

    /**
     * 6.2 标签修改
     * 用于修改已创建的标签
     */
    @POST("mail/services/mail/tag/update")
    Call<ResponseBody> tagUpdate(@Body TagUpdateParam entity);

    /**
     * 6.3 标签删除
     * 用于删除已创建的邮件标签
     */
    @POST("mail/services/mail/tag/remove")
    Call<ResponseBody> tagRemove(@Body TagRemoveParam entity);

    /**
     * 8.1 发送邮件/草稿保存
     * 用于草稿邮件的保存以及邮件编辑内容发送
     */
    @POST("mail/services/mail/message/save")
    Call<ResponseBody> messageSave(@Body MessageSaveParam entity);

    /**
     * 8.3 黑名单保存
     * 用于添加标记邮件发件人为黑名单
     */
    @POST("mail/services/mail/blacklist/save")
    Call<ResponseBody> blackListSave(@Body BlackListRemoveOrSaveParam entity);

    /**
     * 8.4 黑名单移除
     * 用于查询并移除邮件发件人黑名单标记
     */
    @POST("mail/services/mail/blacklist/remove")
    Call<ResponseBody> blackListRemove(@Body BlackListRemoveOrSaveParam entity);
    /**
     * 8.5 分页条件查询黑名单
     * 用于查询用户对应的黑名单用户列表
     * @param entity
     * @return
     */
    @POST("mail/services/mail/blacklist")
    Call<BasicConfigBackData<List<BlackListData>>> blackList(@Body BlackListParam entity);

    /**
     * 8.6 邮件操作标记未读/已读
     * 用于标记邮件为未读或已读
     *
     * @param entity
     * @return
     */
    @POST("mail/services/mail/message/read")
    Call<ResponseBody> messageRead(@Body MessageReadParam entity);


    /**
     * 8.7 邮件置顶/取消置顶
     * 保存的收件箱或已发送的邮件
     */
    @POST("mail/services/mail/message/favorite")
    Call<ResponseBody> messageFavorite(@Body MessageFavoriteParam entity);

    /**
     * 8.8 邮件移动至指定文件夹
     * 邮箱系统整合邮件推送，邮件接收人收到推送后，APP调用此接口将邮件移动到指定文件夹
     * @param entity
     * @return
     */
    @POST("mail/services/mail/message/move")
    Call<ResponseBody> messageMove(@Body MessageMoveParam entity);

    /**
     * 8.9 邮件发送撤回
     * @param entity
     * @return
     */
    @POST("mail/services/mail/message/back")
    Call<ResponseBody> messageBack(@Body MessageBackParam entity);


    /**
     * 9.1 个人邮箱设置
     * 参照接口ID：9.1
     * @param entity
     * @return
     */
    @POST("mail/services/mail/personal")
    Call<BasicConfigBackData<PersonalData>> personal(@Body PersonalParam entity);

    /**
     * 9.2 邮件排序
     * 保存的收件箱或已发送的邮件
     */
    @POST("mail/services/mail/emailbox/sort")
    Call<BasicConfigBackData<List<MailListData>>> emailboxSort(@Body EmailboxSortParam entity);

    /**
     * 10.1 邮件查询
     * 用于按指定的条件查询邮件
     */
    @POST("mail/services/mail/mailBox/search")
    Call<BasicConfigBackData<List<MailListData>>> mailboxSearch(@Body MailboxSearchParam entity);

    /**
     * 11.1 邮件置顶列表
     * 用于查询收件箱和已发送中的邮件置顶列表
     */
    @POST("mail/services/mail/message/favorite/list")
    Call<BasicConfigBackData<List<MailListData>>> favoriteList(@Body FavoriteListParam entity);
}
