/*
 * Shows contacts, one map per row, each with a name, position, up to three phone numbers and a
 * photo loaded from a URL. A search keyword hides rows whose name does not contain it, while the
 * row count stays the full list size. notifyDataSearch sets the keyword and notifyDataNew clears
 * it. Tapping a non-empty number asks for confirmation and then starts a phone call. A separate
 * list of selected positions is kept, but it is not used when drawing rows.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录联系人bean adapter layout:item_w41_listview
 */
public class ContactListAdapter extends BaseAdapter implements IPhotoLoaderDealer, View.OnClickListener {

    /**
     * The Activity is kept for the confirmation dialog, the photo loader and starting the call.
     * Inflation uses the application context instead.
     */
    protected Activity contactActivity;
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<HashMap<String, Object>> contactList;
    protected ArrayList<Integer> selectedIndex;
    private int defaultPicResourceId = -1;
    /**
     * An empty keyword means no filter. Any other value is matched as a case-sensitive substring
     * of each contact's name.
     */
    protected String keyWord = "";


    public ContactListAdapter(Activity contactActivity, ArrayList<HashMap<String, Object>> contactList) {
        this.contactActivity = contactActivity;
        this.context = contactActivity.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.contactList = contactList;
        selectedIndex = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, so add and remove calls also change the caller's list.
     */
    public ContactListAdapter(Activity contactActivity, ArrayList<HashMap<String, Object>> contactList,
                              ArrayList<Integer> selectedIndex) {
        this(contactActivity, contactList);
        this.selectedIndex = selectedIndex;
    }

    public void addSelectedIndex(int selectInt) {
        selectedIndex.add(selectInt);
    }

    /**
     * The cast makes this remove the first matching value. With a plain int, ArrayList.remove
     * would treat the argument as an index. Removing an absent value does nothing.
     */
    public void removeSelectedIndex(int selectInt) {
        selectedIndex.remove((Integer) selectInt);
    }

    public boolean contains(int pos) {
        return selectedIndex.contains(pos);
    }

    public ArrayList<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Counts every contact, including rows hidden by the keyword, which still take a place in the
     * list but are drawn as GONE.
     */
    public int getCount() {
        return contactList.size();
    }

    public Object getItem(int position) {
        return contactList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void notifyDataNew() {
        keyWord = "";
        super.notifyDataSetChanged();
    }

    public void notifyDataSearch(String key) {
        keyWord = key;
        super.notifyDataSetChanged();
    }


    public View getView(final int position, View mView, ViewGroup parent) {

        ContactListHolder holder = null;
        // A new row view has its children found once and cached in a ContactListHolder tag. A
        // recycled view takes them back from that tag.
        if (mView == null) {
            mView = inflater.inflate(R.layout.item_w41_listview, null);
            holder = new ContactListHolder();

            holder.listItemLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_w41_base); // ListView
            // 中的每一项
            holder.headImageView = (ImageView) mView.findViewById(R.id.img_w41_icon); // 好友头像
            holder.positionTextView = (TextView) mView.findViewById(R.id.tv_w41_position); // 职位
            holder.nameTextView = (TextView) mView.findViewById(R.id.tv_w41_name); // 名称
            holder.mobileTextView = (TextView) mView.findViewById(R.id.tv_w41_phoneNum); // 电话号码
            holder.mobileTextView2 = (TextView) mView.findViewById(R.id.tv_w41_phoneNum2); // 电话号码
            holder.mobileTextView3 = (TextView) mView.findViewById(R.id.tv_w41_phoneNum3); // 虚拟网号码

            mView.setTag(holder);
        } else {
            holder = ((ContactListHolder) mView.getTag());
        }
        final int pos = position - 1;

        // The map must hold name, mobile, position and image, because toString is called on them
        // with no null check. mobile2 and xuniwang may be missing.
        HashMap<String, Object> map = contactList.get(position);

        final String name = map.get("name").toString();

        // For example, with keyWord "Li", a contact named "Li Wei" is shown and one named "Wang"
        // is set to GONE.
        if (keyWord.equals("") || name.contains(keyWord)) {
            holder.listItemLinearLayout.setVisibility(View.VISIBLE);

            // 显示好友姓名
            holder.nameTextView.setText(map.get("name").toString());
            // 显示好友电话号码

            holder.mobileTextView.setText(map.get("mobile").toString());
            // All three number views share this adapter as their click listener, which reads the
            // number from the view's own text.
            holder.mobileTextView.setOnClickListener(this);

            String ch_zhu1 = map.get("position").toString();
            holder.positionTextView.setText(ch_zhu1);

            // A missing second number is set to empty text so a recycled row does not keep showing
            // the previous contact's number. The same holds for xuniwang below.
            if (map.get("mobile2") != null) {
                String moblie2 = map.get("mobile2").toString();
                holder.mobileTextView2.setText(moblie2);
            } else {
                holder.mobileTextView2.setText("");
            }
            holder.mobileTextView2.setOnClickListener(this);


            if (map.get("xuniwang") != null) {
                String xuniwang = map.get("xuniwang").toString();
                holder.mobileTextView3.setText(xuniwang);
            } else {
                holder.mobileTextView3.setText("");
            }
            holder.mobileTextView3.setOnClickListener(this);

            // 头像
            String url = map.get("image").toString();
            // An empty url skips loading and clears the previous row's image.
            if (!"".equals(url)) {
                PhotoLoader.loadHttpImage(holder.headImageView, url, null, defaultPicResourceId, context, this, null, contactActivity);
            } else {
                holder.headImageView.setImageDrawable(null);
            }

        } else {
            holder.listItemLinearLayout.setVisibility(View.GONE);
        }


        return mView;
    }

    /**
     * Photo load results are ignored, and nothing is done on success or failure.
     */
    @Override
    public void loadPhotoFail(ImageView arg0, String arg1, String arg2, String arg3) {
    }

    @Override
    public void loadPhotoFailButLoadDefault(ImageView arg0, String arg1, String arg2, String arg3) {
    }

    @Override
    public void loadPhotoSuccess(ImageView arg0, String arg1) {
    }

    @Override
    public void onClick(View view) {

        TextView tv = (TextView) view;
        final String m = tv.getText() + "";
        // Empty text, such as a missing second number, opens no dialog.
        if (!"".equals(m)) {
            final ConfirmDialog dialog = new ConfirmDialog(contactActivity, R.style.MyDialog, "呼叫" + m);
            dialog.setonYesListener(new ConfirmDialog.OnYesListener() {

                @Override
                public void doYes() {
                    // ACTION_CALL places the call directly with no dialer screen, so this runs
                    // only after the user confirms.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + m));
                    contactActivity.startActivity(intent);
                    dialog.cancel();
                }
            });
            dialog.show();
        }

    }
}
