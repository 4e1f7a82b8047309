/*
 * Feeds a chat list view from a list of string-keyed maps, one map per message, and turns each map
 * into a row on the left or right side showing text, a picture, or both. getView reads the row's
 * fields and reuses a cached SmsRecDetailHolder for recycled rows. It picks the layout by the
 * integer stored under "what". Message text passes through setBiaoQingToTextView, which swaps
 * bracketed tags from ChatUtils for inline drawables that imageGetter resolves. The list is
 * replaced or grown through replaceItems and the addFirstItem and addLastItem methods, each of
 * which redraws only when its flag asks for it.
 */
package cn.com.ixvelor.yxt.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;

public class ChatInAdapter extends BaseAdapter {
    private Context myContext;
    private LinkedList<HashMap<String, Object>> items;
    /**
     * Largest image width in pixels, set to two thirds of the constructor argument (720 gives
     * 480). getView's square thumbnails use half of it (240), and setViewImage scales wider
     * bitmaps down to it.
     */
    private int width;

    public ChatInAdapter(Context context, int width) {
        myContext = context;
        // Multiplying before dividing keeps integer math from truncating, since 2 / 3 on its own
        // would be 0.
        this.width = width * 2 / 3;
        items = new LinkedList<HashMap<String, Object>>();
    }

    public int getCount() {
        return items.size();
    }

    public HashMap<String, Object> getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int arg0) {
        return 0;
    }
    public int position;

    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> oLVItem = items.get(position);
        // Read from the map but not used anywhere in this method.
        String id = (String) oLVItem.get("msgid");
        String str = (String) oLVItem.get("content");
        if (str == null) {
            str = "";
        }
        String from = (String) oLVItem.get("from");
        if (from == null) {
            from = "";
        }
        // Unlike the string fields, "what" has no fallback, so a map without it throws
        // NullPointerException when unboxed.
        int what = (Integer) oLVItem.get("what");
        String time = (String) oLVItem.get("time");
        if (time == null) {
            time = "";
        }
        String path = (String) oLVItem.get("path");
        if (path == null) {
            path = "";
        }
        String imageurl = (String) oLVItem.get("imageurl");
        if (imageurl == null) {
            imageurl = "";
        }
        SmsRecDetailHolder holder;
        // Child views are looked up only when a row view is first inflated. A recycled view brings
        // its holder back through the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(
                    R.layout.item_chat_detail, null);
            holder = new SmsRecDetailHolder();
            holder.leftLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_left);
            holder.rightLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_right);
            holder.tv_left_face = (TextView) convertView
                    .findViewById(R.id.tv_left_face);
            holder.leftContent = (TextView) convertView
                    .findViewById(R.id.tv_left_content);
            holder.tv_right_face = (TextView) convertView
                    .findViewById(R.id.tv_right_face);
            holder.rightContent = (TextView) convertView
                    .findViewById(R.id.tv_right_content);
            holder.iv_left_update = (SquaredImageView) convertView
                    .findViewById(R.id.iv_left_update);
            holder.leftImage = (ImageView) convertView
                    .findViewById(R.id.iv_left_face);
            holder.iv_right_update = (SquaredImageView) convertView
                    .findViewById(R.id.iv_right_update);
            holder.rightImage = (ImageView) convertView
                    .findViewById(R.id.iv_right_face);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_addTime);
            convertView.setTag(holder);
        } else {
            holder = (SmsRecDetailHolder) convertView.getTag();
        }
        // Row kinds by "what": 1 and 2 are text on the left or right, 10 and 20 are a picture with
        // the text hidden, and 11 and 21 show picture and text. Each listed case sets the
        // visibility of both side layouts, because a recycled view may still show the other side.
        // Any other value returns the view unchanged from inflation or its last use.
        switch (what) {
            case 20:
                holder.tv_right_face.setText(from);
                holder.rightContent.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.iv_right_update.setVisibility(View.VISIBLE);
                // A local file path takes priority over the remote imageurl.
                if (!"".equals(path)) {
                    Picasso.with(myContext).load(new File(path)).fit().into(holder.iv_right_update);
                } else {
                    // Picasso rejects an empty path string, so an empty imageurl is passed as null
                    // instead.
                    Picasso.with(myContext).load("".equals(imageurl) ? null : imageurl).fit().into(holder.iv_right_update);
                }
                // The text is still set while rightContent is hidden, so the view holds this
                // message's text instead of an earlier row's.
                setBiaoQingToTextView(holder.rightContent, str);
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightImage.setImageResource(R.drawable.defualt_hpoto);
                holder.timeText.setText(time);

                break;

            case 21:
                holder.tv_right_face.setText(from);
                holder.rightContent.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.iv_right_update.setVisibility(View.VISIBLE);
                // The picture is loaded only when path names an existing regular file, so an empty
                // path loads nothing here.
                if ((new File(path)).isFile()) {

                    // centerCrop together with resize produces a square thumbnail of width / 2 on
                    // each side, for example 240 x 240 when width is 480.
                    Picasso.with(myContext).load(new File(path)).centerCrop().resize(width / 2, width / 2).into(holder.iv_right_update);
                }
                setBiaoQingToTextView(holder.rightContent, str);
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightImage.setImageResource(R.drawable.defualt_hpoto);
                holder.timeText.setText(time);
                break;
            case 1:
                holder.tv_left_face.setText(from);
                holder.leftContent.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.iv_left_update.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.GONE);
                setBiaoQingToTextView(holder.leftContent, str);
                holder.leftImage.setImageResource(R.drawable.defualt_hpoto);
                holder.timeText.setText(time);
                break;
            case 2:
                holder.tv_right_face.setText(from);
                holder.rightContent.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.iv_right_update.setVisibility(View.GONE);
                setBiaoQingToTextView(holder.rightContent, str);
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightImage.setImageResource(R.drawable.defualt_hpoto);
                holder.timeText.setText(time);
                break;
            case 10:
                holder.tv_left_face.setText(from);
                holder.leftContent.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.iv_left_update.setVisibility(View.VISIBLE);
                // Same square thumbnail as case 21, loaded without first checking that the file
                // exists.
                Picasso.with(myContext).load(new File(path)).centerCrop().resize(width / 2, width / 2).into(holder.iv_left_update);
                holder.rightLayout.setVisibility(View.GONE);
                setBiaoQingToTextView(holder.leftContent, str);

                holder.leftImage.setImageResource(R.drawable.defualt_hpoto);
                holder.timeText.setText(time);
                break;
            case 11:
                holder.tv_left_face.setText(from);
                holder.leftContent.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.iv_left_update.setVisibility(View.VISIBLE);
                Picasso.with(myContext).load(new File(path)).centerCrop().resize(width / 2, width / 2).into(holder.iv_left_update);
                setBiaoQingToTextView(holder.leftContent, str);
                holder.rightLayout.setVisibility(View.GONE);
                holder.leftImage.setImageResource(R.drawable.defualt_hpoto);
                holder.timeText.setText(time);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * The adapter keeps the caller's list object itself, so the caller's later edits and this
     * class's add methods all act on that same list. With isRef false nothing redraws until
     * notifyDataSetChanged is called.
     */
    public void replaceItems(LinkedList<HashMap<String, Object>> items,
                             boolean isRef) {
        this.items = items;
        if (isRef) {
            notifyDataSetChanged();
        }
    }

    /**
     * The new item becomes position 0 and every existing row shifts down by one. When adding
     * several items, pass isRef false and refresh once at the end.
     */
    public void addFirstItem(HashMap<String, Object> item, boolean isRef) {
        items.addFirst(item);
        if (isRef) {
            notifyDataSetChanged();
        }
    }

    public void addLastItem(HashMap<String, Object> item, boolean isRef) {
        items.addLast(item);
        if (isRef) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stored in each row view's tag to cache its child views. The two update fields are declared
     * as ImageView but hold SquaredImageView instances in getView.
     */
    public class SmsRecDetailHolder {
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public TextView tv_left_face;
        public TextView tv_right_face;
        public TextView leftContent;
        public TextView rightContent;
        public ImageView iv_left_update;
        public ImageView leftImage;
        public ImageView iv_right_update;
        public ImageView rightImage;
        public TextView timeText;
    }

    // Resolves "draw:///<resId>" to a local drawable, anything else is loaded as a URL
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            Drawable drawable;
            try {
                if (source != null && source.startsWith("draw:///")) {
                    int identifier = Integer.parseInt(source.replace("draw:///",
                            ""));
                    drawable = myContext.getResources().getDrawable(identifier);
                } else {
                    URL url = new URL(source);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
                    BitmapDrawable bd = new BitmapDrawable(bm);
                    drawable = bd;
                }
                // A Drawable starts with empty bounds and would take up no space in the text, so
                // its bounds are set to its own intrinsic size.
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            } catch (Exception e) {
                drawable = null;
            }
            return drawable;
        }
    };

    private void setBiaoQingToTextView(TextView tv, String str) {
        String text = str;
        str = TextUtils.htmlEncode(str);
        // Counts distinct tag names found, not occurrences; it is used only to choose between
        // plain and HTML output.
        int cout = 0;
        for (int i = 0, len = ChatUtils.biaoqingName1.length; i < len; i++) {
            String bqn = ChatUtils.biaoqingName1[i];
            int rid = ChatUtils.biaoqings1[i];
            if (str.contains(bqn)) {
                str = str.replace(bqn,
                        "<span> </span><img src='draw:///" + rid + "'/><span> </span>");
                cout++;
            }
        }
        for (int i = 0, len = ChatUtils.biaoqingName2.length; i < len; i++) {
            String bqn = ChatUtils.biaoqingName2[i];
            int rid = ChatUtils.biaoqings2[i];
            if (str.contains(bqn)) {
                str = str.replace(bqn,
                        "<span> </span><img src='draw:///" + rid + "'/><span> </span>");
                cout++;
            }
        }
        for (int i = 0, len = ChatUtils.biaoqingName3.length; i < len; i++) {
            String bqn = ChatUtils.biaoqingName3[i];
            int rid = ChatUtils.biaoqings3[i];
            if (str.contains(bqn)) {
                str = str.replace(bqn,
                        "<span> </span><img src='draw:///" + rid + "'/><span> </span>");
                cout++;
            }
        }
        for (int i = 0, len = ChatUtils.biaoqingName4.length; i < len; i++) {
            String bqn = ChatUtils.biaoqingName4[i];
            int rid = ChatUtils.biaoqings4[i];
            if (str.contains(bqn)) {
                str = str.replace(bqn,
                        "<span> </span><img src='draw:///" + rid + "'/><span> </span>");
                cout++;
            }
        }
        for (int i = 0, len = ChatUtils.biaoqingName5.length; i < len; i++) {
            String bqn = ChatUtils.biaoqingName5[i];
            int rid = ChatUtils.biaoqings5[i];
            if (str.contains(bqn)) {
                str = str.replace(bqn,
                        "<span> </span><img src='draw:///" + rid + "'/><span> </span>");
                cout++;
            }
        }
        // With no tags, the unescaped original is shown as plain text, so no HTML parsing runs and
        // escape entities never appear on screen.
        if (cout == 0) {
            tv.setText(text);
        } else {
            tv.setText(Html.fromHtml(str, imageGetter, null));
        }
    }

    /**
     * Decodes value as a file path; when that yields no bitmap, value is passed to the ImageView
     * as a URI instead. A bitmap wider than width is scaled down keeping its aspect ratio, so 960
     * x 600 with width 480 becomes 480 x 300 (480 * 600 / 960). Narrower bitmaps are shown as
     * decoded.
     */
    public void setViewImage(ImageView v, String value) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(value);
            if (bitmap == null) {
                v.setImageURI(Uri.parse(value));
                return;
            }
            Bitmap newBit;
            int lw = bitmap.getWidth();
            int lh = bitmap.getHeight();
            if (lw > width) {
                // Multiplying before dividing keeps the scaled height as exact as integer math
                // allows.
                newBit = Bitmap.createScaledBitmap(bitmap, width, width * lh
                        / lw, true);
            } else {
                newBit = bitmap;
            }
            v.setImageBitmap(newBit);
        } catch (NumberFormatException nfe) {
            v.setImageURI(Uri.parse(value));
        }
    }

}
