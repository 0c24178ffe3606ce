/*
 * Runs a keyword search in two stages: one request fetches the searchable groups, then each group
 * that has a search URL gets its own request for page 0 of up to PAGE_SIZE hits. Every hit is
 * appended to three parallel lists (its group, the item, the shown title) whose index equals the
 * list row, so a tap at row n reads the action of group n and the query values of item n.
 * searchSeq tags each search so late answers from an earlier one are dropped, and pending counts
 * the group requests still out so the empty view appears only after the last one answers with
 * nothing.
 */
package com.zenvafen.app.activity.homepage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.JsBridgeWebActivity;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.activity.mail.MailDetailsActivity;
import com.zenvafen.app.config.AppSPManager;
import com.zenvafen.app.data.HomePageSearchData;
import com.zenvafen.app.network.RetrofitManager;
import com.zenvafen.app.network.oaserver.QueryAgendaService;
import com.zenvafen.app.network.oaserver.queryagenda.HomePageSearchMainResult;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaMainResult;
import com.zenvafen.app.network.oaserver.queryagenda.QueryAgendaSubResult;
import com.zenvafen.app.network.oaserver.user.Principal;
import com.zenvafen.app.utils.ReplaceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the home page's agenda: asks for the searchable groups (focus/searchList), then each
 * group's searchUrl with the keyword, and lists the hits. A hit opens as on the home page: a mail
 * its details, a web item its page.
 */
public class HomePageSearchActivity extends AbsButterKnifeActivity {

    /**
     * Only page 0 is ever requested, so hits past this count in a group are not fetched.
     */
    private static final int PAGE_SIZE = 20;

    private EditText searchEdit;
    private TextView noData;
    /**
     * Entry n of hitGroups, hits and titles all describe list row n; they are cleared together and
     * appended together, so their sizes stay equal.
     */
    private final List<HomePageSearchMainResult> hitGroups = new ArrayList<>();
    private final List<QueryAgendaSubResult.ItemBean> hits = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Backed directly by titles, so every change to titles has to be followed by
     * notifyDataSetChanged.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Created once in mOnCreate and reused by every search and group request.
     */
    private QueryAgendaService service;
    /** Groups of the current search that have not answered yet. */
    private int pending;
    /** Answers of an older search are dropped. */
    private int searchSeq;

    @Override
    protected int contentId() {
        return R.layout.activity_home_page_search;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        QMUITopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle("搜索");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        service = RetrofitManager.share.oaRetrofitV3(this).create(QueryAgendaService.class);

        noData = findViewById(R.id.search_no_data);
        searchEdit = findViewById(R.id.search_edit);
        // The keyboard's search action and the search button both go through search(); returning
        // true consumes the action.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_btn).setOnClickListener(v -> search());

        ListView listView = findViewById(R.id.search_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        // position is a row index and so also an index into hitGroups and hits.
        listView.setOnItemClickListener((parent, view, position, id) -> open(position));
    }

    private void search() {
        // Trimmed, so input of only spaces counts as empty and sends no request.
        String keyword = searchEdit.getText().toString().trim();
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The counter is raised before any request, so every callback still running for the
        // previous search now sees a different number and returns.
        final int seq = ++searchSeq;
        // Old rows are removed straight away, so they are not shown while the new answers come in.
        hitGroups.clear();
        hits.clear();
        titles.clear();
        adapter.notifyDataSetChanged();
        noData.setVisibility(View.GONE);
        service.searchAgendaItem().enqueue(new Callback<List<HomePageSearchMainResult>>() {
            @Override
            public void onResponse(@NonNull Call<List<HomePageSearchMainResult>> call, @NonNull Response<List<HomePageSearchMainResult>> response) {
                // An answer from a superseded search must not touch the lists or the empty view.
                if (seq != searchSeq) {
                    return;
                }
                // A failed or bodyless group list means nothing can be searched, so the empty view
                // is shown at once.
                if (RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, HomePageSearchActivity.this)) {
                    noData.setVisibility(View.VISIBLE);
                    return;
                }
                // The groups' answers come on this thread, after the loop has counted them all.
                pending = 0;
                for (HomePageSearchMainResult group : response.body()) {
                    // Groups without a search URL are neither requested nor counted; for example,
                    // three groups of which one has no URL give pending = 2.
                    if (group.getSearchUrl() != null) {
                        pending++;
                        searchGroup(seq, group, keyword);
                    }
                }
                // With no searchable group no callback would ever call answered(), so the empty
                // view has to be shown here.
                if (pending == 0) {
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<HomePageSearchMainResult>> call, @NonNull Throwable t) {
                RetrofitManager.intentToLoginActivity(HomePageSearchActivity.this, t);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void searchGroup(int seq, HomePageSearchMainResult group, String keyword) {
        HomePageSearchData data = new HomePageSearchData();
        data.setKeyword(keyword);
        data.setPage(0);
        data.setSize(PAGE_SIZE);
        // as the home page fills a group's loadItemsUrl
        String url = ReplaceUtil.replaceUrl(group.getSearchUrl(), replaceInfos(true));
        // Each group is requested separately, and the answers can arrive in any order, so rows
        // appear in the order the groups answer.
        service.searchSubItem(url, data).enqueue(new Callback<QueryAgendaSubResult>() {
            @Override
            public void onResponse(@NonNull Call<QueryAgendaSubResult> call, @NonNull Response<QueryAgendaSubResult> response) {
                // Dropping a stale answer before answered() keeps it from decrementing the newer
                // search's pending count.
                if (seq != searchSeq) {
                    return;
                }
                // A failed answer, or one whose data or inner list is null, adds no rows but still
                // counts as answered below.
                if (!RetrofitManager.isNotSuccessCodeAndNoBodyResponse(response, HomePageSearchActivity.this)
                        && response.body().getData() != null && response.body().getData().getData() != null) {
                    for (QueryAgendaSubResult.ItemBean item : response.body().getData().getData()) {
                        // The group is added once per hit, so hitGroups keeps the same index as
                        // hits and titles.
                        hitGroups.add(group);
                        hits.add(item);
                        // Shown as the group name and the item title joined by " · ".
                        titles.add(group.getName() + " · " + item.getTitle());
                    }
                    adapter.notifyDataSetChanged();
                }
                // Called for each answered group, with or without hits, so pending reaches 0 when
                // the last group answers.
                answered();
            }

            @Override
            public void onFailure(@NonNull Call<QueryAgendaSubResult> call, @NonNull Throwable t) {
                // Stale failures return before answered() for the same reason as stale successes.
                if (seq != searchSeq) {
                    return;
                }
                RetrofitManager.intentToLoginActivity(HomePageSearchActivity.this, t);
                answered();
            }
        });
    }

    private void answered() {
        // For example, with pending 2: the first group answers with 3 hits and the second with
        // none, so pending ends at 0, but hits is not empty and the empty view stays hidden.
        pending--;
        if (pending == 0 && hits.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
        }
    }

    private void open(int position) {
        // The action is taken from the group the hit came from; a group without an action type
        // makes its rows do nothing.
        QueryAgendaMainResult.ActionBean action = hitGroups.get(position).getItemAction();
        if (action == null || action.getType() == null) {
            return;
        }
        QueryAgendaSubResult.ItemBean item = hits.get(position);
        if ("native".equals(action.getType())) {
            // Of the native actions only the mail business id is handled, opening the mail by the
            // mailBoxId query value; other native ids do nothing.
            if ("yz_native_mail_message_v1".equals(action.getBusinessId()) && item.getQuerys() != null) {
                MailDetailsActivity.start(this, (String) item.getQuerys().get("mailBoxId"));
            }
        } else if ("web".equals(action.getType())) {
            // A web hit needs both the action URL and a noticeId query value, or the tap is
            // ignored.
            String noticeId = item.getQuerys() == null ? null : (String) item.getQuerys().get("noticeId");
            if (action.getUrl() == null || noticeId == null) {
                return;
            }
            List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
            list.add(new ReplaceUtil.replaceInfo("{noticeId}", noticeId));
            // {noticeId} is filled first, then the user values with the userId given without the
            // trailing "/".
            String url = ReplaceUtil.replaceUrl(action.getUrl(), list);
            JsBridgeWebActivity.start(this, ReplaceUtil.replaceUrl(url, replaceInfos(false)));
        }
    }

    /**
     * {account}, {password} and {userId}; an item-list URL takes the userId with a trailing "/",
     * as the home page gives it.
     */
    private List<ReplaceUtil.replaceInfo> replaceInfos(boolean itemsUrl) {
        List<ReplaceUtil.replaceInfo> list = new ArrayList<>();
        list.add(new ReplaceUtil.replaceInfo("{account}", AppSPManager.share(this).getString("app_account", "")));
        list.add(new ReplaceUtil.replaceInfo("{password}", AppSPManager.share(this).getString("app_password", "")));
        // The principal is read as JSON from the separate user-info preferences file that the
        // sign-in writes.
        String principalJson = AppSPManager.share(this, "com.zenvafen.yunplatform.hbfc.user_info").getString("app_principal", "");
        Principal principal = TextUtils.isEmpty(principalJson) ? null : new Gson().fromJson(principalJson, Principal.class);
        // With no stored principal or no userId, no {userId} entry is added to the list.
        if (principal != null && principal.getUserId() != null) {
            // For example, userId 42 gives "42/" for an item-list URL and "42" otherwise.
            list.add(new ReplaceUtil.replaceInfo("{userId}", principal.getUserId() + (itemsUrl ? "/" : "")));
        }
        return list;
    }
}
