/*
 * Lets the user pick phone contacts from an organisation tree kept in the local t_HGComunicateBook
 * table, and hands the chosen entries to Msg through the shared Listapp list. mPdfOutlinesCount is
 * a flat list of the tree rows now on screen, and both the activity and TreeViewAdapter work on
 * that one list. initialData seeds it with the first rows. onListItemClick expands a node by
 * inserting the children fetched through ECPService right after it, or collapses it by removing
 * the deeper rows that follow it. The search box replaces the whole list with matching contacts. A
 * refresh path empties the table, downloads data on a worker thread, and relies on the handler to
 * restart the activity so the list is rebuilt from the table.
 */
package cn.com.ixvelor.yxt;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.HGComunicateBook;
import cn.com.ixvelor.entity.Listapp;
import cn.com.ixvelor.entity.PDFOutlineElement;
import cn.com.ixvelor.service.ContactService;
import cn.com.ixvelor.service.DBService;
import cn.com.ixvelor.service.ECPService;
import cn.com.ixvelor.service.SMService;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * A ListActivity whose list rows are PDFOutlineElement nodes; depth is shown only through each
 * node's level, and parent links are kept as id strings.
 */
public class ExListView extends ListActivity {
    /**
     * Created in onCreate after initialData; every place that changes mPdfOutlinesCount calls
     * notifyDataSetChanged on it afterwards.
     */
    private TreeViewAdapter treeViewAdapter = null;
    /**
     * Flattened visible tree in display order: a node's loaded descendants follow it directly,
     * each with a higher level, until the next node at the same or a lower level.
     */
    private ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
    /**
     * Gets this activity through setnActivity in onCreate, before getSecond2 or getDbphonelist are
     * called on it.
     */
    ECPService ecp = new ECPService();
    String phonelist = "phonelist";// 电话号码
    /**
     * Shown by refreshListener and dismissed either by phonehandler on success or by the download
     * thread; it is null until a refresh starts.
     */
    private ProgressDialog pdRefresh;
    /**
     * Created on the main thread in onCreate, so messages sent from the download thread run on the
     * UI thread.
     */
    private Handler phonehandler;
    private TextView SearchResult;
    private EditText SearchText;
    /**
     * Table that refreshListener empties before a download.
     */
    private String TABLE_NAME = "t_HGComunicateBook";
    /**
     * SharedPreferences file name; onListItemClick reads the "account" value from it when it
     * expands a node.
     */
    public static final String INFOS = "Info"; // 登陆类别
    SMService sm = new SMService();

    private static String TAG = "---ExListView---";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature request must come before setContentView, otherwise Android throws
        // when the content is added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.nameframe);
        sm.setnActivity(ExListView.this);
        ecp.setnActivity(this);

        RelativeLayout top_view = (RelativeLayout) findViewById(R.id.top_name);
        RelativeLayout menu_title = (RelativeLayout) top_view
                .findViewById(R.id.top_namelist_include);
        RelativeLayout bottom_view = (RelativeLayout) findViewById(R.id.bottom_name);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        // 标题栏尺寸
        int TitleWidth = width;
        // The title bar takes one twelfth of the screen height: on a 1920-pixel-high screen it is
        // 160 pixels tall, and it spans the full width.
        int titleHight = height / 12;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                TitleWidth, titleHight);
        menu_title.setLayoutParams(param);
        TextView name_tv = (TextView) top_view.findViewById(R.id.top_tv);
        name_tv.setText(R.string.selectphonenumber);
        Button contact_refrush = (Button) top_view
                .findViewById(R.id.contactrefresh);
        contact_refrush.setOnClickListener(refreshListener);
        ImageView back = (ImageView) top_view.findViewById(R.id.set);

        back.setBackgroundResource(R.drawable.selector_back_out);

        // Back arrow: opens Msg and closes this screen without adding anything to Listapp.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExListView.this, Msg.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        // The refresh button is hidden, so refreshListener is attached but cannot be tapped while
        // the button stays GONE.
        contact_refrush.setVisibility(View.GONE);

        // namelist内容
        Button namelist_bt1 = (Button) bottom_view.findViewById(R.id.namelist_bt1);
        Button namelist_bt2 = (Button) bottom_view.findViewById(R.id.namelist_bt2);

        // The two bottom buttons split the screen width: on a 1080-pixel-wide screen each is 540
        // pixels.
        namelist_bt1.setWidth(width / 2);
        namelist_bt2.setWidth(width / 2);
        // Shown only by the search watcher when a query finds no contact.
        SearchResult = (TextView) findViewById(R.id.searchResult);
        SearchResult.setVisibility(View.GONE);// 默认隐藏
        SearchText = (EditText) findViewById(R.id.searchText);

        SearchText.addTextChangedListener(textWatcher);

        ListView vncListView = (ListView) findViewById(android.R.id.list);
        vncListView.setDivider(this.getResources()
                .getDrawable(R.drawable.line3));

        // Fills the list before the adapter wraps the same list object, so the first render
        // already shows the top rows.
        initialData();

        treeViewAdapter = new TreeViewAdapter(this,
                R.layout.item_treeview, mPdfOutlinesCount);
        vncListView.setAdapter(treeViewAdapter);

        // Confirm button: walks every row once and acts only on rows that are checked. A checked
        // organisation row (empty phone, collapsed, has children) triggers
        // ECPService.getDbphonelist for that id when the table holds child rows for it. A checked
        // contact row (non-empty phone) is copied into Listapp. Either way the screen then returns
        // to Msg.
        namelist_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size0 = mPdfOutlinesCount.size();
                for (int i = 0; i < size0; i++) {
                    // 遍历所有节点
                    PDFOutlineElement item = mPdfOutlinesCount.get(i);

                    if (item.isIsselect()) {
                        // A null phone fails this test because "".equals(null) is false, and it
                        // also fails the else-if, so rows with a null phone are ignored.
                        if ("".equals(item.isPhone()) && !item.isExpanded() && item.isMhasChild()) {
                            String orgid = item.getId();
                            DBService dbService = new DBService();
                            dbService.setnActivity(ExListView.this);
                            // Counts rows whose PARENTID is this node's id; zero means the node
                            // has no children in the local table, so no phone-list load is
                            // started.
                            int num = dbService.getNum("t_HGComunicateBook", new String[]{
                                    "ORGID", "MHASCHILD"}, "PARENTID", orgid);
                            System.out.println("num大小+" + num);
                            if (num != 0) {
                                // 动态刷新
                                ecp.getDbphonelist(orgid);
                            }
                        } else if (!(item.isPhone() == null) && !"".equals(item.isPhone())) {
                            // Entry format that Msg receives through Listapp: the keys "name",
                            // "phone" and "nodeid", each holding a String.
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("name", item.getOutlineTitle().toString());
                            Log.i(TAG + "getOutlineTitle:", item.getOutlineTitle().toString());
                            map.put("phone", item.isPhone().toString());
                            map.put("nodeid", item.getNodeid().toString());
                            Log.i(TAG + "isPhone:", item.isPhone().toString());
                            Log.i(TAG + "getNodeid：", item.getNodeid().toString());
                            // 加入到application
                            if (Listapp.getList().size() != 0) {
                                // Counts the existing Listapp entries with the same phone. For
                                // example, if "13800000000" is already in the list, sign becomes 1
                                // and the new map is dropped, so a number is never added twice
                                // from this screen.
                                int sign = 0;
                                int size = Listapp.getList().size();
                                for (int j1 = 0; j1 < size; j1++) {
                                    HashMap<String, Object> map1 = Listapp.getList().get(j1);
                                    if (map1.get("phone").equals(item.isPhone().toString())) {
                                        sign++;
                                    }
                                }
                                // 号码不存在时才加入
                                if (sign == 0) {
                                    Listapp.getList().add(map);
                                }
                            } else {
                                // The list is empty, so there is nothing to compare against and
                                // the map is added directly.
                                Listapp.getList().add(map);
                            }
                        }
                    }
                }
                Intent intent = new Intent(ExListView.this, Msg.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
        // Cancel button: returns to Msg and leaves Listapp unchanged.
        namelist_bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent aIntent = new Intent(ExListView.this, Msg.class);
                startActivity(aIntent);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        // Message 0 arrives from getFirst after the downloaded XML has been parsed. Restarting
        // ExListView makes onCreate run initialData again on the new table content, instead of
        // patching the current list.
        phonehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        pdRefresh.dismiss();

                        Intent aIntent = new Intent(ExListView.this,
                                ExListView.class);
                        startActivity(aIntent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);

                        break;
                }
            }
        };
    }

    /**
     * Runs only when the network is available. It shows the progress dialog, deletes all rows of
     * TABLE_NAME, and then starts the download, so the table stays empty if the download fails.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ShareManage needs the activity set before getTicket is read.
            ShareManage.setnActivity(ExListView.this);
            String ticket = ShareManage.getTicket();
            if (!XmlService.isNetworkAvailable(ExListView.this)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ExListView.this, "网络未连接",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                pdRefresh = ProgressDialog.show(ExListView.this, "请稍等...",
                        "正在刷新...", true);
                DbAdapter adapter = new DbAdapter(ExListView.this);
                adapter.open();
                adapter.deleteAllDiary(TABLE_NAME);
                adapter.close();
                getFirst(ticket);
            }
        }
    };
    /**
     * Only onTextChanged does any work: on every edit it rebuilds the whole list from a database
     * query.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // Reads the full current text instead of the changed slice, so each query reflects the
            // whole search box.
            String searchkey = SearchText.getText().toString();
            DBService dbservice = DBService.getInstance();
            dbservice.setnActivity(ExListView.this);
            // Single quotes are doubled to keep the SQL literal intact: typing O'Neil gives LIKE
            // '%O''Neil%'. An empty box gives '%%', which matches every contact with a non-empty
            // name and mobile.
            String sql = "select *  from t_HGComunicateBook where CONTACTNAME !='' and CONTACTNAME like '%"
                    + searchkey.replace("'", "''")
                    + "%' and MOBILE !=''" + " order by CONTACTNAME";
            // 按联系人名称模糊查找有手机号的联系人
            List<HGComunicateBook> cur = dbservice.getAllbyasc(sql,
                    "HGComunicateBook");
            // Removing the list from itself empties it in place; the adapter holds this same list
            // object, so it sees the change once notified.
            mPdfOutlinesCount.removeAll(mPdfOutlinesCount);
            PDFOutlineElement pdfOutlineElement;
            if (cur.size() > 0) {
                SearchResult.setVisibility(View.GONE);// 隐藏
                for (int p = 0; p < cur.size(); p++) {
                    HGComunicateBook obj = cur.get(p);
                    String CONTACTID = obj.getCONTACTID();
                    String DISPLAYNAME = obj.getCONTACTNAME();

                    String phone = obj.getMOBILE();
                    // Search results are flat contact rows that carry a phone; they are built with
                    // false in the two boolean slots where initialData passes true, and with an
                    // empty string where initialData passes "00".
                    pdfOutlineElement = new PDFOutlineElement(CONTACTID, DISPLAYNAME,
                            false, false, "", 0, false, phone,
                            obj.getNODEID());
                    mPdfOutlinesCount.add(pdfOutlineElement);
                }
            } else {
                SearchResult.setVisibility(View.VISIBLE);// 显示
            }
            treeViewAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Renders each row with an indent, an expand or collapse icon, and a checkbox; tapping the
     * checkbox spreads the new state to loaded descendants and ancestors.
     */
    private class TreeViewAdapter extends ArrayAdapter {
        private LayoutInflater mInflater;
        private Bitmap mIconCollapse;
        private Bitmap mIconExpand;
        private List<PDFOutlineElement> mfilelist;

        /**
         * objects is expected to be mPdfOutlinesCount, which the checkbox logic reads and changes
         * directly.
         */
        public TreeViewAdapter(Context context, int textViewResourceId,
                               List objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mfilelist = objects;
            // Both bitmaps are decoded once per adapter and shared by every row.
            mIconCollapse = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.outline_list_collapse);
            mIconExpand = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.outline_list_expand);
        }

        @Override
        public int getCount() {
            return mfilelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the element; callers that need the node read
            // mfilelist or mPdfOutlinesCount themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final int index = position;
            ViewHolder holder;
            // Rows are reused by the ListView, so every branch below resets the icon, its
            // visibility and the check image instead of trusting the recycled state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_treeview, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.select = (ImageView) convertView
                        .findViewById(R.id.select_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setVisibility(View.VISIBLE);
            int level = mfilelist.get(position).getLevel();
            Log.i("++level++", "" + level);
            // The indent grows by 15 pixels per level: a level-2 node gets 30 pixels of left
            // padding, while the icon's top and bottom padding are kept.
            holder.icon.setPadding(level * 15, holder.icon.getPaddingTop(), 0,
                    holder.icon.getPaddingBottom());
            holder.text.setText(mfilelist.get(position).getOutlineTitle());

            // Leaves keep the icon's space but hide it, so their text lines up with nodes that
            // have children; nodes with children show the collapse or expand bitmap according to
            // isExpanded.
            if (!mfilelist.get(position).isMhasChild()) {
                holder.icon.setImageBitmap(mIconCollapse);
                holder.icon.setVisibility(View.INVISIBLE);
            } else if (mfilelist.get(position).isMhasChild()
                    && !mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconCollapse);
            } else if (mfilelist.get(position).isMhasChild()
                    && mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconExpand);
            }

            if (mfilelist.get(index).isIsselect()) {
                holder.select.setImageResource(R.drawable.select_check_on);

            } else {
                holder.select.setImageResource(R.drawable.select_check_off);
            }
            // A new listener is attached on every bind, so it always acts on the row now shown at
            // index.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取当前元素以及当前元素的id。
                    PDFOutlineElement currentElement;
                    currentElement = mfilelist.get(index);
                    // The state from before the tap is kept, because the two helpers below are
                    // given this old value and apply its negation.
                    boolean current_isselect = currentElement.isIsselect();
                    // 判断当前元素是否勾选
                    if (current_isselect) {
                        currentElement.setIsselect(false);
                    } else {
                        currentElement.setIsselect(true);
                    }

                    // 递归元素的子节点
                    String current_id = currentElement.getId();
                    // 递归节点勾选状态
                    setAllChild(current_id, current_isselect);
                    // 所有子节点以及父节点勾选完毕，接下来 判断当前节点的所有同层元素的勾选状况！
                    int current_level = currentElement.getLevel();
                    String current_parentids = currentElement.getParent();
                    // 递归所有同层节点
                    checkAllLevel(current_level, current_id, current_parentids, current_isselect);
                    // 最后刷新一把！
                    treeViewAdapter.notifyDataSetChanged();
                }

                // Sets each row whose parent reference equals id (compared with ==) to the clicked
                // node's new state, and recurses into rows that have children. Only descendants
                // already in the list are reached, so collapsed or unloaded children are not
                // changed.
                public void setAllChild(String id, boolean current_isselect) {
                    for (PDFOutlineElement pdfOutlineElement : mPdfOutlinesCount) {
                        if (pdfOutlineElement.getParent() == id) {
                            // 无子节点
                            if (!pdfOutlineElement.isMhasChild()) {
                                pdfOutlineElement.setIsselect(!current_isselect);   // 该节点勾选
                            } else {
                                // 有子节点
                                pdfOutlineElement.setIsselect(!current_isselect);
                                setAllChild(pdfOutlineElement.getId(), current_isselect);
                            }
                        }
                    }
                }

                // Walks up the tree after a tap. ischange_parent stays true only if no sibling at
                // this level with the same parent reference still holds the old state. In that
                // case the parent takes the new state and the check repeats one level up.
                // currentid is not read.
                public void checkAllLevel(int level, String currentid, String parentid,
                                          boolean current_isselect) {
                    PDFOutlineElement parentElement = null;
                    boolean ischange_parent = true;

                    for (PDFOutlineElement pdfOutlineElement : mPdfOutlinesCount) {
                        if (pdfOutlineElement.getLevel() == level) {
                            if (pdfOutlineElement.getParent() == parentid) {
                                if (pdfOutlineElement.isIsselect() == current_isselect) {
                                    // Any sibling still in the old state means the siblings
                                    // disagree, so the parent is not moved up to the new state.
                                    ischange_parent = false;
                                }
                            }
                        }

                        if (pdfOutlineElement.getId() == parentid) {
                            parentElement = pdfOutlineElement;
                        }
                    }

                    // 同层仍有未勾选的节点时，取消父节点的勾选
                    if (!ischange_parent && current_isselect)
                    {
                        if (parentElement != null) {
                            parentElement.setIsselect(!current_isselect);
                            treeViewAdapter.notifyDataSetChanged();
                        }
                    }

                    // 同层节点状态一致时，父节点随之变化并继续向上检查
                    if (ischange_parent && parentElement != null) {

                        // Sets the parent to the negation of the old state, which is the new
                        // state, whether checking or unchecking.
                        parentElement.setIsselect(!current_isselect ? true
                                : false);
                        treeViewAdapter.notifyDataSetChanged();
                        String parenttemp = parentElement.getParent();
                        int templevel = parentElement.getLevel();
                        // Recurses with the parent's own level, id and parent, and stops once a
                        // level disagrees or no parent row is found in the list.
                        checkAllLevel(templevel, parentElement.getId(), parenttemp,
                                current_isselect);

                    }

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;
            ImageView select;
        }
    }

    /**
     * Loads the first rows from the table through getnewAllbydesc and appends one node per row,
     * with ORGID as id, ORGNAME as title and the row's NODEID. Each node is built with the
     * arguments "00" and 0 and with an empty phone, so the confirm button treats it as an
     * organisation row.
     */
    private void initialData() {

        DBService dbservice = DBService.getInstance();
        dbservice.setnActivity(ExListView.this);
        List<HGComunicateBook> cur = dbservice.getnewAllbydesc(
                "HGComunicateBook", "ORGID", "LEVEL", 0);
        PDFOutlineElement pdfOutlineElement;
        for (int i = 0; i < cur.size(); i++) {
            HGComunicateBook obj = cur.get(i);
            pdfOutlineElement = new PDFOutlineElement(obj
                    .getORGID(), obj.getORGNAME(), false, true,
                    "00", 0, false, "", obj.getNODEID());
            mPdfOutlinesCount.add(pdfOutlineElement);

        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (mPdfOutlinesCount.get(position).isMhasChild()) // 有子节点
        {

            if (mPdfOutlinesCount.get(position).isExpanded()) // 判断是否展开,
                // 展开
            {
                // 设置该节点状态为折叠
                mPdfOutlinesCount.get(position).setExpanded(false);

                PDFOutlineElement pdfOutlineElement = mPdfOutlinesCount
                        .get(position);
                ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();

                // Collapse: removes the rows after this node until the first row at the same or a
                // lower level. For example, a level-1 node followed by rows at levels 2, 3, 2 and
                // then 1 loses the three deeper rows. Their expanded and selected states go with
                // them.
                for (int i = position + 1; i < mPdfOutlinesCount.size(); i++) {

                    Log.i("level----", mPdfOutlinesCount.get(i).getLevel() + "");
                    if (pdfOutlineElement.getLevel() >= mPdfOutlinesCount.get(i)
                            .getLevel()) {
                        break;
                    }
                    temp.add(mPdfOutlinesCount.get(i));
                }

                mPdfOutlinesCount.removeAll(temp);
                treeViewAdapter.notifyDataSetChanged();
            } else {

                SharedPreferences info = ExListView.this
                        .getSharedPreferences(INFOS, 0);
                // The login account stored under INFOS is passed to getSecond2; it is empty if
                // none was saved.
                String account = info.getString("account", "");
                // 设置该节点状态为展开
                mPdfOutlinesCount.get(position).setExpanded(true);
                PDFOutlineElement pdfOutlineElement_parent = mPdfOutlinesCount
                        .get(position);

                int level = mPdfOutlinesCount.get(position).getLevel();
                int nextLevel = level + 1;
                // Children are fetched each time the node expands, because collapsing removed them
                // from the list.
                ArrayList<PDFOutlineElement> mPdfOutlines_tmp = ecp.getSecond2(account,
                        mPdfOutlinesCount.get(position).getId(), level);
                System.out.println("level" + level);
                // 判读父亲是否勾选，确定添加的子元素是否勾选
                boolean parentselect = pdfOutlineElement_parent.isIsselect();

                // Only returned nodes whose parent reference equals this node's id (compared with
                // ==) are inserted. Each is placed at position + 1, so they end up in reverse
                // order: a result of A, B, C is shown as C, B, A under the parent.
                for (PDFOutlineElement pdfOutlineElement : mPdfOutlines_tmp) {
                    if (pdfOutlineElement.getParent() == mPdfOutlinesCount
                            .get(position).getId()) {
                        pdfOutlineElement.setLevel(nextLevel);
                        pdfOutlineElement.setExpanded(false);
                        // New children copy the parent's check state, so expanding a checked
                        // organisation shows all of its members already checked.
                        pdfOutlineElement.setIsselect(parentselect);
                        // 每个子节点都插在父节点之后
                        mPdfOutlinesCount.add(position + 1, pdfOutlineElement);
                    }

                }
                treeViewAdapter.notifyDataSetChanged();

            }
        } else // 无子节点
        {
            Log.i("+_+_+_+_+", "该节点没有子节点");
            // Toggles the check state directly; the parent chain is not re-evaluated here the way
            // the checkbox listener does it.
            boolean tempIsSelect = mPdfOutlinesCount.get(position).isIsselect();
            mPdfOutlinesCount.get(position).setIsselect(!tempIsSelect);
            treeViewAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Requests the URL stored under key 102 with the ticket appended, on a new thread so the
     * network call stays off the UI thread. Success is reported through phonehandler; failures are
     * shown with a toast posted back through runOnUiThread.
     */
    public void getFirst(String ticket) {
        final String httpUrl = MobileurlsBiz.getMobileurl(ExListView.this,
                102) + ticket;
        new Thread() {

            @Override
            public void run() {

                String err = null;
                // The network is checked again on the worker thread, because it can drop between
                // the tap and the start of the thread.
                if (!XmlService.isNetworkAvailable(ExListView.this)) {
                    if (pdRefresh != null && pdRefresh.isShowing()) {
                        pdRefresh.dismiss();
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ExListView.this, "网络未连接",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        HttpGet httpRequest = new HttpGet(httpUrl);
                        HttpClient httpclient = CustomerHttpClient
                                .getHttpClient();
                        HttpResponse httpResponse = httpclient
                                .execute(httpRequest);
                        int StatusCode = httpResponse.getStatusLine()
                                .getStatusCode();

                        // Only HTTP 200 counts as success. Any other status, such as 500, produces
                        // an error text with that status code, and the body is not parsed.
                        if (StatusCode == 200) {
                            // 请求和响应都成功了
                            String strResult = EntityUtils.toString(httpResponse
                                    .getEntity());
                            APKHelper.PrintDebug("------strResult:" + strResult);

                            // The table was emptied before the download, so this parse is what
                            // fills it again before the handler restarts the screen.
                            ContactService.ParseXml(strResult);

                            phonehandler.obtainMessage(0).sendToTarget();
                        } else {
                            err = "网络异常...DXTX " + StatusCode;
                        }

                    } catch (Exception e) {
                        // Any failure in the request, reading the body or parsing leads to the
                        // same generic error toast.
                        e.printStackTrace();
                        err = "网络异常...DXTX";
                    }
                    if (err != null) {
                        final String errStr = err;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ExListView.this, errStr,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // Runs after both success and failure. On success phonehandler may already
                    // have dismissed the dialog, hence the isShowing check.
                    if (pdRefresh != null && pdRefresh.isShowing()) {
                        pdRefresh.dismiss();
                    }

                }

            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back arrow: it opens Msg, ends this screen with a fade, and then
        // lets the default handling run.
        Intent intent = new Intent(this, Msg.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        super.onBackPressed();
    }

}
