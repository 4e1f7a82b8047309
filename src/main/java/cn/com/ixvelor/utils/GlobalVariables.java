/*
 * Holds process-wide mutable state in static fields: session and user details, counters, cached
 * bitmaps and drawables, and fixed key strings. Nothing here is final or synchronized, so any code
 * can read or replace a field at any time, and values last only as long as the process. Fields
 * without an initializer start as null, 0 or false until they are assigned elsewhere.
 */
package cn.com.ixvelor.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalVariables {
    /**
     * These are raw List fields with no element type, so callers cast what they read.
     */
    public static List CLASSLIST;
    public static List ITEMTEXT;
    public static String TEXT_NAME;

    public static String YXT_USER_ID;//用户
    public static String YXT_USER_USERHEAD;//头像
    public static String YXT_USER_IDPARENT;//家长的ID

    public static String[] CODES;// 孩子的代码
    public static String[] NAMES;// 孩子的名字

    public static int setPosition;// 获取当前孩子的位置
    public static String cacheposition;// 孩子的位置
    public static String cachename;// 孩子的名字
    public static String huancunName;// 缓存的名字
    public static String CACHENAME;// 缓存作业的名字
    public static String CACHENAMETEACHER;// 老师缓存作业的名字
    public static String CACHECHILDNAME;// 老师作业缓存的孩子的名字
    public static String CACHE_CLAEN_FLAG;// 缓存发布作业的标识
    public static String cachehomeworkprogress;// 老师作业缓存的位置

    // 用户信息
    public static String CLASS_NAME;// 班级名称
    public static String CLASS_CODE;// 班级代码
    public static String USER_ID;
    public static String USER_IMAGE_FILEPATH;
    public static String PWD;
    public static String USER_PASSWORD;
    public static String CLIENT_UPD_URL;// 客户端更新地址
    public static String CLIENT_UPD_DESC;// 客户端更新描述
    public static String CLIENT_UPD_VER;// 客户端版本号
    public static String CLIENT_UPD_LX;// 客户端版本类型
    public static String ROLE_TYPE;// 用户角色
    public static String USER_ROLE;// 用户角色（家长/孩子）
    /**
     * Created empty at class load, so it is never null unless reassigned.
     */
    public static Map<String, String> USER_ROLES = new HashMap<String, String>();// 用户角色
    public static String PROVINCE_CODE;// 地区代码
    public static String PROVINCE_CODE1;// 地区代码
    /**
     * Starts with a preset value instead of null, unlike most string fields.
     */
    public static String Realcustcode = "hnsyxttyxx";// 现在的reaCUSTcode
    public static String CLIENT_VER;// 客户端版本号
    public static String STUDENT_CODE;// 学生代码
    public static String STUDENT_NAME;// 学生名称
    public static String USER_ACCOUNT;// 用户账号
    public static String CLIENT_SYS;// 操作系统
    /**
     * This flag is held as text, "0" by default, so checks against it are string comparisons.
     */
    public static String WIDTH_FLAG = "0";
    public static String CLIENT_MODEL;// 客户端型号
    public static String SKIN_ID = "zh";//皮肤ID
    public static String APP_ID = "10";// 应用ID
    public static String APNMSGCOUNT;// 短信资费
    public static String Authentication_Token;// 认证令牌
    public static String CustCode;// 客户代码
    /**
     * This is a boxed Boolean preset to false. Reading it as a boolean unboxes it, so storing null
     * would make those reads throw.
     */
    public static Boolean isready = false;// 状态
    public static Boolean isxiaoyituijian = false;
    public static Boolean ISVIS = false;// 第一次用的状态
    // 孩子评论数量
    public static String COMMENTNUMBER;
    // 发布的通知数量
    public static String NOTICENUMBER;
    // 老师留言数量
    public static String LEAVEWORDNUMBER;
    // 短信数量
    public static String SMSNUMBER;
    // 未读信息
    public static String MSGUNREADNUMBER;
    // 作业数量
    public static String HOMEWORKNUMBER;
    // 版本标识
    public static HashMap<String, String> VERSIONFLAG = new HashMap<String, String>();
    // 圆形角Bitmap
    public static Bitmap bitmapchild = null;
    /**
     * Both bitmaps start null. A bitmap stored here stays reachable for the life of the process
     * unless the field is reset.
     */
    public static Bitmap bitmapkid = null;
    // SD卡存储
    public static Boolean SDCARD = false;

    public static Boolean ICONNUMBERFLAG = true;

    /**
     * These are lists of maps with Object values, null until assigned, and readers cast each
     * value.
     */
    public static ArrayList<HashMap<String, Object>> addiconsList;
    public static ArrayList<HashMap<String, Object>> addiconsListChild;

    /**
     * These string fields hold their own names as values and serve as fixed keys, yet they stay
     * non-final and can be reassigned.
     */
    public static String CLASS_CODE_ADDRES = "CLASS_CODE_ADDRES";
    public static String STUDENT_CODE_ADDRES = "STUDENT_CODE_ADDRES";

    public static String knowledgeAttach = "";//知识库附件为json串

    public static boolean RADIO_FLAG = true;//飞信短信的状态的选择标识
    /**
     * Each of these values is also its own field name.
     */
    public static String AddressTeacherXML = "AddressTeacherXML";// 保存老师通讯录
    public static String AddressParentXML = "AddressParentXML";// 保存家长通讯录
    public static String MsgCenterXML = "MsgCenterXML";// 保存短信中心
    public static String UserAccountXML = "UserAccountXML";// 保存账户
    public static String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";// 保存登录账户
    public static boolean SETTING_FLAG = true;//设置短信资费提醒标识
    public static int WIDTH = 0;
    public static int HIGH = 0;

    /**
     * Each of these values is also its own field name.
     */
    public static String KNOWLEDGE_CONDITION_GRADE_XML = "KNOWLEDGE_CONDITION_GRADE_XML";//知识库模块条件查询缓存的年级
    public static String KNOWLEDGE_CONDITION_GRADEINDEX_XML = "KNOWLEDGE_CONDITION_GRADEINDEX_XML";
    public static String KNOWLEDGE_CONDITION_COURSE_XML = "KNOWLEDGE_CONDITION_COURSE_XML";//知识库模块条件查询缓存的课程
    public static String KNOWLEDGE_CONDITION_COURSEINDEX_XML = "KNOWLEDGE_CONDITION_COURSEINDEX_XML";
    public static String KNOWLEDGE_CONDITION_XML = "KNOWLEDGE_CONDITION_XML";//知识库模块条件查询缓存的状态

    public static String gradeID;//知识库年级ID
    public static String categoryID;//知识库查询类型ID
    public static String courseID;//知识库搜索课程ID

    /**
     * Values are SoftReferences, so the garbage collector may clear a Drawable under memory
     * pressure while its key stays. A lookup must check both the map entry and get() for null.
     */
    public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

    public static String RESTYPE = "1";//1:课程精品 2：作业精品 3：教学活动 4：教案和课件管理库5:期末原卷、答案、评分标准

    public static Boolean isYXinstalling = false;// 学堂软件是否正在安装
}
