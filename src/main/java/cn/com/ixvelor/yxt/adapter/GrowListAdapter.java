/*
 * Lists records held as maps with the keys sendtime, title, content, imgurl and candel, drawing
 * each row into a GrowListHolder. A row's photo is requested through PhotoLoader from a URL built
 * from a configured base, the row's imgurl and a medium-size suffix. The adapter receives
 * PhotoLoader's callbacks but does nothing in them. A separate list of selected positions is kept
 * for callers to update and query; getView does not read it.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成长记录仪列表的适配器
 */

public class GrowListAdapter extends BaseAdapter implements IPhotoLoaderDealer {
	
    // ====================================================================
    // 变量定义
    // ====================================================================

    protected Context context;

    /**
     * Built from the application context taken in the constructor.
     */
    protected LayoutInflater inflater;

    /**
     * The activity passed to PhotoLoader with each image request.
     */
    protected Activity contactActivity;

    /**
     * Base image URL that each row's imgurl is appended to.
     */
    private String phpURL;

    /** 数据存放容器 **/
    private ArrayList<HashMap<String, Object>> myarrayList;

    /** 选择项Index **/
    protected ArrayList<Integer> selectedIndex;

    // ====================================================================
    // 构造方法
    // ====================================================================

    public GrowListAdapter(Activity activity, ArrayList<HashMap<String, Object>> myarrayList) {
        contactActivity = activity;
        // The application context is used for inflating and loading, while the activity itself is
        // kept only for PhotoLoader.
        context = activity.getApplicationContext();
        inflater = LayoutInflater.from(context);

        // Stored by reference, so changes the caller makes show after a refresh.
        this.myarrayList = myarrayList;

        selectedIndex = new ArrayList<Integer>();

        this.phpURL = MobileurlsBiz.getMobileurl(context, 103);

    }

    // ====================================================================
    // 方法定义
    // ====================================================================

    /*
     * 针对已选状态的操作
     */
    public void addSelectedIndex(int index) {
        // Duplicates are allowed; adding the same index twice needs two removals.
        selectedIndex.add(index);
    }
    
    public void removeSelectedIndex(int index) {
        // Integer.valueOf makes this remove by value; a bare int would call remove by list index.
        selectedIndex.remove(Integer.valueOf(index));
    }
    
    public boolean contains(int position) {
        return selectedIndex.contains(position);
    }
    
    public ArrayList<Integer> getSelectedIndex() {
        // Returns the adapter's own list, so changes by the caller change the selection.
        return selectedIndex;
    }

    /*
     * 以下为继承方法
     */

    @Override
    public int getCount() {
        return myarrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return myarrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GrowListHolder holder;
        if (view == null) {
            // 通过inflater获得item布局
            view = inflater.inflate(R.layout.item_w82czjl, null);
            // 初始化Holder
            holder = new GrowListHolder();
            // 进行类似findViewById()的操作
            holder.candelTxt = (TextView) view.findViewById(R.id.item_summary_candel);
            holder.image = (ImageView) view.findViewById(R.id.item_phone_img);
            holder.titleTxt = (TextView) view.findViewById(R.id.item_summary_title);
            holder.timeTxt = (TextView) view.findViewById(R.id.item_summary_date);
            holder.contentTxt = (TextView) view.findViewById(R.id.item_summary_content);

            // 让holder保存这些指针
            view.setTag(holder);
        } else {
            // 取出holder
            holder = (GrowListHolder) view.getTag();
        }

        // 每次getView时都有可能itemView的内的组件被复用的, 所以内容的设置应放在外面
        HashMap<String, Object> map = myarrayList.get(position);
        // Every row map needs non-null values for these keys, because toString is called on each.
        String time = map.get("sendtime").toString();
        String title = map.get("title").toString();
        String content = map.get("content").toString();

        if (time != null) {
            holder.timeTxt.setText(time);
        }

        if (title != null) {
            holder.titleTxt.setText(title);
        }

        if (content != null) {
            holder.contentTxt.setText(content);
        }

        // 动态添加图片
        String url = map.get("imgurl").toString();

        // For example, imgurl "a.jpg" becomes phpURL + "a.jpg&Size=Medium".
        if (url != null && !url.equals("")) {
            url = phpURL + url;
            url = url + "&Size=Medium";
            PhotoLoader.loadHttpImage(holder.image, url, null, -1, context, this, null, contactActivity);
        } else {
            // Clears a recycled row's previous photo when this row has none.
            holder.image.setImageBitmap(null);
        }

        // The candel key is required as well, since toString is called on it.
        holder.candelTxt.setText(map.get("candel").toString());

        return view;
    }

    // 获取下载图片后的回调
    @Override
    public void loadPhotoSuccess(ImageView arg0, String arg1) {
    }

    /**
     * Failures are ignored, so the image view is left unchanged.
     */
    @Override
    public void loadPhotoFail(ImageView arg0, String arg1, String arg2, String arg3) {
    }

    /**
     * Also empty; PhotoLoader was given -1 in place of a default image.
     */
    @Override
    public void loadPhotoFailButLoadDefault(ImageView arg0, String arg1, String arg2, String arg3) {
    }
}
