/*
 * Collects the app's shared constants in one interface: string keys for passing values, integer
 * codes for list loading, user, topic, poll, gender, form-field and message states, page sizes,
 * length limits, and local file names and directories. Every field of an interface is implicitly
 * public, static and final, so any class can read these, and an implementing class can name them
 * without qualification. Most are compile-time constants that get inlined into callers, so
 * changing one means recompiling its users. POLL_DEADLINE, which calls System.currentTimeMillis(),
 * is computed once when the interface is initialized. Several codes share a numeric value, so a
 * value only makes sense within its own group.
 */
package com.brasanix.base.android.constant;

import com.brasanix.forum.android.util.MCLibIOUtil;

public interface MCConstant {    
    /**
     * int DEFAULT_PAGE_SIZE：默认每页记录数
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    
    /**
     * 0x01 is just 1, so REFRESH and MORE are the distinct values 1 and 2.
     */
    public static final int REFRESH = 0x01;
    public static final int MORE = 2;
    
    /**
     * Alternatives to DEFAULT_PAGE_SIZE for lists that need 10 or 50 records per page.
     */
    public static final int PAGE_SIZE_10 = 10;
    
    public static final int PAGE_SIZE_50 = 50;
    
    /**
     * 传值
     */
    
    public static final String BOARD_ID = "boardId";
    public static final String BOARD_NAME = "boardName";
    public static final String TOPIC_USER_ID = "topicUserId";
    public static final String USER_ID = "userId";
    public static final String PLATFORM_ID = "platformId";
    public static final String CHAT_USER_ID = "chatUserId";
    public static final String CHAT_USER_NICKNAME = "chatUserNickname";
    public static final String CHAT_USER_ICON = "chatUserIcon";
    public static final String ANNOUNCE_ID = "announceId";
    public static final String TOPIC_ID = "topicId";
    public static final String ESSENCE_TOPIC="essence";
    public static final String BASE_URL="baseUrl";
    public static final String AID = "aid";
    public static final String USER = "user";
    /**
     * The stored key is "type", not "topicType", so anything matching it must use this value.
     */
    public static final String TOPIC_TYPE = "type";
    public static final String POSTS_USER_LIST = "postsUserList";
    
    
    
    public static final String TO_REPLYID="toReplyId";
    
    public static final String TAG = "tag";
    public static final String PHPWIND = "phpwind";
    public static final String DISCUZ = "discuz";
    
    //用户级别
    public static final int USER_NORMAL = 1;
    /**
     * USER_FAN equals USER_NORMAL (both 1), so a value of 1 matches either one, and the two cannot
     * both be case labels in one switch.
     */
    public static final int USER_FAN = 1;
    public static final int USER_FOLLOW = 2;
    
    public static final String BLACK_USER_STATUS="blackUserStatus";
    
    /**
     * Four distinct values, 0 to 3, one for each kind of user topic list.
     */
    public static final int USER_REPLY_TOPIC_ID = 0;
    public static final int USER_PUBLISH_TOPIC_ID = 1;
    public static final int USER_FAVORITE_TOPIC_ID = 2;
    public static final int USER_SURROUND_TOPIC_ID = 3;
    
    
    public static final String KEY_WORD="keyword";
    
    /**
     * Field-type codes run from 1 to 7, but SELECT_BOARD shares 4 with SELECT and IMAGETAG shares
     * 6 with IMAGE, so neither pair can be told apart by value.
     */
    public static final int TEXT = 1;    
    public static final int RADIO = 2;    
    public static final int CHECKBOX = 3;    
    public static final int SELECT = 4;    
    public static final int SELECT_BOARD = 4;    
    public static final int TEXTAREA = 5;
    public static final int IMAGE = 6;  
    public static final int MULTIPLE_CHOICE = 7;
    public static final int IMAGETAG = 6;  
    // 对应 是否必填的常量
    public static final int MUSTREQUIRED = 1; 
    
    public static final int USER_ANONYMITY = 0;
    public static final String REPORT_TYPE="reportType";
    /**
     * The key stored here is "oid", not a spelling of the constant's name.
     */
    public static final String REPOR_OBJECT_ID="oid";
    public static final String REPORT_REASON="reason";
    
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE_POSTION = "position";
    
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DAY_TIME = 86400000;
    
    public static final int ZOOM_PHOTO = 3;
    
    /**
     * The groups below reuse the small values 1 to 3. For example, CLASSFIY_TOPIC and
     * REPLY_TYPE_CONSTANCE are both 2, so a value is only meaningful together with the group it
     * came from.
     */
    public static final int TOPIC_TYPE_CONSTANCE = 1;
    public static final int CLASSFIY_TOPIC = 2;
    public static final int REPLY_TYPE_CONSTANCE = 2;
    public static final int USER_TYPE_CONSTANCE = 3;
    public static final int ORDINARY_NOTICE_TYPE = 1;
    public static final int UPDATE_NOTICE_TYPE = 2;
    public static final int NORMAL_TOPIC = 1;
    public static final int POLL_TOPIC = 3;
    
    public static final int POLL_TYPE_SINGLE = 1;
    public static final int POLL_TYPE_DOUBLE = 2;
    
    
    public static final int BAIKE_TYPE_TOPIC = 1;
    public static final String ZOOM_MAX_WIDTH = "max_width";
    public static final String PUBLISH = "publish";
    public static final String REPLY = "reply";
    public static final String INIT_SHOW_NAV="initShowNav";
    
    public static final String INTENT_IMAGEURLLIST = "imageUrlList";
    public static final String INTENT_IMAGEINDEX = "imageIndex";
    public static final int PERM_CAN_DO = 1;
    
    public static final int LEVEL_NOW = 0;
    public static final int LEVEL_NOWRAP = 1;
    
    public static final String WEB_VIEW_URL="webViewUrl";
    
    public static final int TAKE_PHOTO = 1;
    public static final int LOCAL_PHOTO = 2;
    public static final String LOCAL = "local";
    
    public static final String INPUT_PATH="inputPath";
    public static final String OUT_PATH="outPath";
    
    public static final int ISDATEYAPE=1;
    
    public static final String PAGE="page";
    public static final String PAGE_SIZE="pageSize";    
    public static final String PAGE_FROM = "pageFrom";
    /**
     * The key's value is the literal "my_friedns", so reading code must use this constant or that
     * exact string.
     */
    public static final String IS_MY_FRIENDS="my_friedns";
    public static final String FRIEND_TYPE="friendType";
    public static final int FLAG_USER_FRIENDS_STATUS=0;
    public static final int FLAG_RECOMMEND_USER_STATUS=1;
    public static final int FLAG_SURROUND_USER_STATUS=2;
    
    public static final int BLACK_STATE = 1;
    public static final int UN_BLACK_STATE = 0;
    
    public static final int BOARD_SIMPLE= 0;
    public static final int BOARD_DOUBLE = 2;
    
    public static final String MSG_FRAGMENT_ID = "msgFragmentID";
    public static final int MSG_USER_LIST_ID = 0;
    public static final int MSG_CHAT_ROOM_ID = 1;

    /**
     * Fixed names that are the same for every image, not unique per file.
     */
    public static final String MOB_SELECTED_FILE_NAME = "brasanix_gallery_selected_img.jpg";
    public static final String MOB_CAMERA_FILE_NAME = "brasanix_gallery_camera_img.jpg";
    public static final String MOB_COMPRESS_FILE_NAME = "brasanix_gallery_compress_img.jpg";
    public static final String MOB_ZOOM_FILE_NAME = "brasanix_pic_zoom_img.jpg";
    
   public static final String REPLY_MODEL = "replyModel";
   public static final String TOPICMODEL = "topicmodel";
   public static final String USER_NICK_NAME = "nickname";
   public static final String USER_ICON = "icon";
   public static final String USER_GENDER = "gender";
   public static final String USER_EMAIL = "email";
   /**
    * The key's value is "replyTopic", although the constant is named USER_TOPIC.
    */
   public static final String USER_TOPIC = "replyTopic";
   
   public static final String IS_QUOTE_TOPIC = "isQuoteTopic";
   public static final String REPOST_BOARD_ID = "repostBoardId";
   
   
   /**
    * 性别：
    * 
    */
   public static final int GENDER_FEMALE = 2; // 女
   public static final int GENDER_MALE = 1;   // 男
   public static final int GENDER_NONE = -1;  // 不设置
   // 无：用于Discuz 接口查询。值: "PHPWIND"中 值为 GENDER_NONE;"DISCUZ"中 值为 GENDER_DESCUZ_NONE
   public static final int GENDER_DESCUZ_NONE = 0;
   
   public static final int NAV_SHOW = 1;
   public static final int NAV_HIDE = 0;
   
   public static final String PUBLISH_TYPE="publish_type";
   
   public static final String USER_INFO_MODEL="userInfoModel";
   
   public static final int USER_DELETED=-1; 
   
   public static final String MESSAGE_TAP="messageTap";
   
   public static final int TOPIC_OR_REPLY_DELETE=1;
   public static final int TOPIC_OR_REPLY_UPDTE=5;
   public static final String SELECT_BOARD_NAME = "select_board_name";
   public static final String UPDATE_REPLY = "update_reply";
   
   
   public static final String UPDATE_PUBLISH = "update_publish";
   public static final String RICH_IMAGE_LIST = "richImageList";      
   
   /**
    * POLL_INVISIBLE and POLLED are both 1, so a state of 1 reads as either one. NOT_POLL and
    * DEAD_POLL are 2 and 3.
    */
   public static final int POLL_VISIBLE = 0;   
   public static final int POLL_INVISIBLE = 1;   
   public static final int NOT_POLL = 2;
   public static final int DEAD_POLL = 3;
   public static final int POLLED = 1;
   public static final String THUMBNAIL_IMAGE_URL="thumbnailImageUrl";
   
   /**
    * PUBLIC_NORMAL_TOPIC and PUBLISH_POLL_TYPE use 1 and 3, like NORMAL_TOPIC and POLL_TOPIC, and
    * PUBLIC_VOTE_TOPIC takes 2.
    */
   public static final int PUBLIC_NORMAL_TOPIC=1;
   public static final int PUBLIC_VOTE_TOPIC=2;
   public static final int PUBLISH_POLL_TYPE=3;
   
   /**
    * System.currentTimeMillis() runs once, when the interface is initialized. The value is
    * therefore that moment plus 1187194880 ms: it stays fixed for the rest of the process and is
    * different on each process start.
    */
   public static final long POLL_DEADLINE = System.currentTimeMillis() + 1187194880L;
   
   public static final String LOCATION_MODEL = "locationModel";
   /**
    * This is a relative path with no leading separator, unlike LOCAL_PUBLISH_POSITION_DIR, and it
    * ends with MCLibIOUtil.FS.
    */
   public static final String PUBLISH_POSITION_DIR = "publish" + MCLibIOUtil.FS;
   
   public static final String VERSION = "1.0.1";
   
   public static final int SEARCH_KEYWORD_MAX_NUM = 10;
   
   /**
    * Built at initialization from MCLibIOUtil.FS. If FS is "/", this gives
    * "/brasanix/forum/imageCache/". It ends with a separator, so a file name can be appended
    * directly.
    */
   public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS + "forum" + MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;
   /**
    * Same layout as LOCAL_POSITION_DIR, with "publish" as the last segment in place of
    * "imageCache".
    */
   public static final String LOCAL_PUBLISH_POSITION_DIR = MCLibIOUtil.FS + "brasanix" + MCLibIOUtil.FS + "forum" + MCLibIOUtil.FS + "publish" + MCLibIOUtil.FS;
   
   /**
    * Stored as the string "0" and paired with PORTAL_TOPIC_YES "1" below, so tests against them
    * need string equality, not integer comparison.
    */
   public static final String PORTAL_TOPIC_NO="0";
   public static final int SHARE_CONTENT_LENGTH = 140;
   public static final String GO_PARAM = "goParam";
   public static final String MC_DISCUZ_VERSION_25 = "2.5";
   public static final String MC_DISCUZ_VERSION_20 = "2.0";
   /**
    * Length limits for email and password. The password must fall between pwdMinLen 6 and
    * pwdMaxLen 20.
    */
   public static final int emailMaxLen = 64; 
   public static final int pwdMaxLen = 20;
   public static final int pwdMinLen = 6;
   
   public static final String PIC_GIF = "gif";
   /**
    * 设置是否启动心跳服务
    */
   public static final String IS_STAR_HEAR_BEAT_SERVICE = "isStartHeartBeatService";
   /**
    * Send states: 0 for success, and the negative values -1 and -2 for loading and failure.
    */
   public static final int SEND_MESSAGE_LOADING = -1;
   public static final int SEND_MESSAGE_FAIL = -2;
   public static final int SEND_MESSAGE_SUCC = 0;
   /**
    * 是否为portal的字段
    */
   public static final String PORTAL_TOPIC_YES="1"; 
   
   
   /**
    * The mode codes 0, 1 and 2 are distinct. CLASSIFICATION_MODLE_OF_COMMON_ID is a separate -1,
    * outside that range.
    */
   public static final int CLASSIFICATION_MODLE_OF_TYPE = 0x01;   
   public static final int CLASSIFICATION_MODLE_OF_TOP = 0x02;
   public static final String CLASSIFICATIONTYPE = "classification_type";
   public static final int CLASSIFICATION_MODLE_OF_COMMON = 0x00; 
   public static final int CLASSIFICATION_MODLE_OF_COMMON_ID = -1; 
}
