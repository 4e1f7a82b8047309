/*
 * Caches the views of one reply row, with a left and a right set of identical blocks, so
 * HomeworkReplyAdapter can switch sides without searching again.
 */
package cn.com.ixvelor.yxt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HomeworkReplysHolder {

		/**时间*/
		public TextView time;

		/**
		 * HomeworkReplyAdapter hides this whole block when a reply belongs on the right, and shows
		 * or hides the content, voice and photo blocks inside it separately.
		 */
		public LinearLayout leftLayout;
		public LinearLayout leftLayoutContent;
		public LinearLayout leftLayoutVoice;
		public LinearLayout leftLayoutPhoto;
		/**文字回复头像*/
		public ImageView leftFaceContent;
		/**语音*/
		public ImageView leftFaceVoice;
		/**图片*/
		public ImageView leftFacePhoto;
		
		/**回复内容*/
		public TextView leftContent;
		/**语音点击图片*/
		public LinearLayout leftVoice;
		/**图片*/
		public ImageView leftPhoto;

		public LinearLayout rightLayout;
		public LinearLayout rightLayoutContent;
		public LinearLayout rightLayoutVoice;
		public LinearLayout rightLayoutPhoto;
		/**文字回复头像*/
		public ImageView rightFaceContent;
		/**语音*/
		public ImageView rightFaceVoice;
		/**图片*/
		public ImageView rightFacePhoto;
		/**回复内容*/
		public TextView rightContent;
		/**语音点击图片*/
		public LinearLayout rightVoice;
		/**图片*/
		public ImageView rightPhoto;
	}
