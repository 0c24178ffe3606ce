/*
 * Reads every phone entry from the device contacts provider and turns each into a SortModel with
 * name, number and a grouping letter taken from its pinyin. It then sorts the entries with
 * PinyinComparator and shows them in a ListView. The side letter bar jumps to a letter's first
 * row, and the search box re-filters the full contact list on each keystroke. mOnCreate creates
 * the comparator and loads and sorts the data before building the adapter. The side bar listener
 * reads adapter only when it is touched, so registering it earlier is harmless.
 */
package com.zenvafen.app.activity.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenvafen.app.R;
import com.zenvafen.app.activity.base.AbsButterKnifeActivity;
import com.zenvafen.app.adapter.SortAdapter;
import com.zenvafen.app.data.SortModel;
import com.zenvafen.app.utils.ChineseToEnglish;
import com.zenvafen.app.utils.PinyinComparator;
import com.zenvafen.app.view.ClearableEditText;
import com.zenvafen.app.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取手机联系人
 */
public class PhoneContactActivity extends AbsButterKnifeActivity {

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    private Intent intent;
    private List<SortModel> sourceDataList;
    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    @BindView(R.id.sortListView)
    ListView sortListView;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.mClearEditText)
    ClearableEditText mClearEditText;
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * The column order must match the index constants above: display name at 0, number at 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};


    @Override
    protected int contentId() {
        return R.layout.activity_phone_contact;
    }

    @Override
    protected void mOnCreate(Bundle savedInstanceState) {
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }); // 左键
        topBar.setTitle("手机联系人");
        //汉字转换成拼音的类
        new ChineseToEnglish();
        //根据拼音排列的类
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        /**
         * 触摸首字母滚动list，获取list中首字母的位置
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 is skipped, so the list does not move for that letter.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        /**
         * listview的点击事件，获取listview中item的位置
         */
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplication(), ((SortModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();

            }
        });
        // 这是获取来的数据
        sourceDataList = loadPhoneContactData();
        // 根据a-z进行排序源数据
        Collections.sort(sourceDataList, pinyinComparator);
        adapter = new SortAdapter(this, sourceDataList);
        sortListView.setAdapter(adapter);
        // Tapping a row opens the dialer with "tel:" plus the stored number. ACTION_DIAL only
        // pre-fills the number and places no call.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((SortModel) adapter.getItem(position)).getMobile()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        /**
         * 根据输入框的值进行过滤，更新ListView
         */
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the full sourceDataList, not the previous result, so
                // deleting characters widens the list again.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 得到手机通讯录联系人信息
     **/
    private List<SortModel> loadPhoneContactData() {
        List<SortModel> mSortList = new ArrayList<>();
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null,
                null);
        // A null cursor yields an empty list, and the screen shows no contacts.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 取得手机号码
                String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
                // Spaces are stripped from the number. A number that is empty afterwards, such as
                // " ", is skipped, so every row has something to dial.
                phoneNumber = phoneNumber.replace(" ", "");
                if ("".equals(phoneNumber)) {
                    continue;
                }
                // 取得联系人名字
                String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);

                SortModel sortModel = new SortModel();
                sortModel.setMobile(phoneNumber);
                sortModel.setName(contactName);

                //汉字转换为拼音
                String pinyin = ChineseToEnglish.getPingYin(contactName);
                // The grouping letter is the first pinyin character, upper-cased. For example,
                // pinyin "zhang" gives "Z", while anything outside A–Z, or no name, is filed under "#".
                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

                //正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                // A contact with several numbers gives one row per number, because the query is
                // over phone entries rather than contacts.
                mSortList.add(sortModel);
            }

            cursor.close();
        }
        return mSortList;
    }

    /**
     * A row matches when its name contains the typed text or its pinyin starts with it, and both
     * checks are case-sensitive. Empty text restores the full list. In that case the list passed
     * on is sourceDataList itself, so the sort below reorders the source in place.
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDataList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            for (SortModel sortModel : sourceDataList) {
                String name = sortModel.getName();
                if ((name != null && name.contains(filterStr)) || ChineseToEnglish.getPingYin(name).startsWith(filterStr)) {
                    filterDataList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // The adapter keeps its instance and only swaps its data, so scroll state and listeners
        // stay attached.
        adapter.updateListView(filterDataList);
    }

}
